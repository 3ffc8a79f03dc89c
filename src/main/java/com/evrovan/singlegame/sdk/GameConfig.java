/*
 * Holds the game's name, numeric id and signing key; gameName is a public field, while the id and
 * key are read only through getters.
 */
package com.evrovan.singlegame.sdk;

/**
 * 游戏配置：游戏名、游戏id和签名用的key
 */
public class GameConfig {
	public String gameName;
	private int gid;
	private String gameKey;

	public GameConfig(String gameName, int gid, String gameKey) {
		this.gameName = gameName;
		this.gid = gid;
		this.gameKey = gameKey;
	}

	public int getGid() {
		return gid;
	}

	public String getGameKey() {
		return gameKey;
	}
}

/*
 * Plain holder pairing a promoted game with its image string.
 */
package com.evrovan.singlegame.sdk.bean;

/**
 * 插屏广告：推荐的游戏和海报
 */
public class InscreenBean {
	public GameBean gameInfo;
	public String image;
}

/*
 * Plain holder for one recommended game; Gson fills it from server JSON, and ApkDao stores it back
 * as JSON.
 */
package com.evrovan.singlegame.sdk.bean;

/**
 * 推荐游戏，字段名即接口返回的JSON字段名
 */
public class GameBean {
	public String appId;
	public String name;
	public String icon;
	public String category;
	public String size;
	public String packageName;
	public String downloadUrl;
	public String recommend;
	public String url;
	public String downloadTimes;
	/** 3 is a web game, opened by url */
	public int type;
}

/*
 * An eagerly built singleton with no state or behaviour beyond getInstance.
 */
package com.evrovan.singlegame.sdk.service;

/**
 * 广告服务
 */
public class AdService {
	private static final AdService instance = new AdService();

	public static AdService getInstance() {
		return instance;
	}
}

/*
 * Plain holder for one lottery item's value as a single string.
 */
package com.evrovan.singlegame.sdk.bean;

public class LotteryItemBean {
	public String itemValue;
}

/*
 * Plain holder for a lottery product's picture and name strings.
 */
package com.evrovan.singlegame.sdk.bean;

public class LotteryProductBean {
	public String productPic;
	public String productName;
}

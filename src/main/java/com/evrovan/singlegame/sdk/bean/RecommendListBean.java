/*
 * Wraps a game list; showMoreGameDialog treats a null contents as nothing to show.
 */
package com.evrovan.singlegame.sdk.bean;

import java.util.List;

public class RecommendListBean {
	public List<GameBean> contents;
}

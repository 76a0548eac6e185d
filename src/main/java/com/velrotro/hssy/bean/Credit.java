package com.velrotro.hssy.bean;

/**
 * 信用，UserLevel 的一部分: 信用分 0-5 (MyCreditActivity 的 "credit")。
 */
public class Credit {

	private float score;

	public float getScore() {
		return score;
	}
}

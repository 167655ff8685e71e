/*
 * Holds five optional strings set once in the constructor; each getter returns its value as given,
 * null included.
 */
package com.sylemex.module.popup;

/**
 * 팝업 요청에 함께 보내는 추가값 (extra1 ~ extra5)
 */
public class ExtraData {

	private String extra1;
	private String extra2;
	private String extra3;
	private String extra4;
	private String extra5;

	/**
	 * Arguments map by position to extra1 through extra5.
	 */
	public ExtraData(String extra1, String extra2, String extra3, String extra4, String extra5) {
		this.extra1 = extra1;
		this.extra2 = extra2;
		this.extra3 = extra3;
		this.extra4 = extra4;
		this.extra5 = extra5;
	}

	public String getExtra1() {
		return extra1;
	}

	public String getExtra2() {
		return extra2;
	}

	public String getExtra3() {
		return extra3;
	}

	public String getExtra4() {
		return extra4;
	}

	public String getExtra5() {
		return extra5;
	}
}

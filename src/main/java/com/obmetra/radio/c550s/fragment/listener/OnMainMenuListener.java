package com.obmetra.radio.c550s.fragment.listener;

/**
 * 메인 화면(Main2)으로 전달하는 요청
 */
public interface OnMainMenuListener {
	public void updateConfiguration();
	public void showFullBanner(String bannerCheckCode);
}

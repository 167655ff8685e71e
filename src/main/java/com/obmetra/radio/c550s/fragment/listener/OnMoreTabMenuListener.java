/*
 * Callbacks for settings sub-screens: push or pop a screen, set the title, reload resources.
 */
package com.obmetra.radio.c550s.fragment.listener;

import android.os.Bundle;

/**
 * 설정 탭의 하위 화면 관리
 */
public interface OnMoreTabMenuListener {
	public boolean addFragment(Bundle bundle);
	public boolean removeFragment();
	public void setActionBarTitle(String title);
	public void refreshResource();
}

/*
 * Answers from KeepPlayingPopupDialog; Main2.onBackPressed stores each answer as KEEP_PLAYING and
 * then finishes.
 */
package com.obmetra.radio.c550s.fragment.listener;

import com.obmetra.radio.c550s.dialog.KeepPlayingPopupDialog;

/**
 * 종료시 계속 재생 팝업 선택
 */
public interface OnPopupPlayingDialogListener {
	public void onClickPositive(KeepPlayingPopupDialog dialog);
	public void onClickNegative(KeepPlayingPopupDialog dialog);
}

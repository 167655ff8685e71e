/*
 * Two-button popup choice; the dialog is passed as the first argument.
 */
package com.obmetra.radio.c550s.fragment.listener;

/**
 * 팝업 선택 (args[0] : dialog)
 */
public interface OnPopupDialogSelectListener {
	public void onClickPositive(Object... args);
	public void onClickNegative(Object... args);
}

/*
 * Receives the choice made in a DefaultPopupDialog, passing the dialog itself so the handler can
 * dismiss it.
 */
package com.obmetra.radio.c550s.fragment.listener;

import com.obmetra.radio.c550s.dialog.DefaultPopupDialog;

/**
 * 기본 팝업 선택
 */
public interface OnPopupDefaultDialogListener {
	public void onKeyBack(DefaultPopupDialog dialog);
	public void onClickConfirm(DefaultPopupDialog dialog);
	public void onClickPositive(DefaultPopupDialog dialog);
	public void onClickNegative(DefaultPopupDialog dialog);
}

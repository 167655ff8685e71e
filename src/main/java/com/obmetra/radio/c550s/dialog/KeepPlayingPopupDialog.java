/*
 * Asks through a non-cancellable dialog fragment whether playback should go on. The positive and
 * negative buttons are forwarded to an OnPopupPlayingDialogListener, and a do-not-show checkbox is
 * saved. newInstance stores the arguments and the listener, onAttach keeps the Activity as
 * context, onCreateDialog themes and dims the window, and onCreateView binds the checkbox and the
 * two buttons. Each checkbox change writes its state under the KEEP_PLAYING_POPUP key through
 * CommonUtil; nothing in this class reads that value back.
 */
package com.obmetra.radio.c550s.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sylemex.module.common.CommonUtil;
import com.sylemex.module.common.LOG;
import com.obmetra.radio.c550s.R;
import com.obmetra.radio.c550s.fragment.listener.OnPopupPlayingDialogListener;

/**
 * 계속 재생 여부를 묻는 팝업 Dialog Fragment
 */
public class KeepPlayingPopupDialog extends DialogFragment implements CompoundButton.OnCheckedChangeListener
{
    public static final String TAG = "###" + KeepPlayingPopupDialog.class.getSimpleName() + "###";

    /**
     * 파라미터 Bundle 과 Listener 를 받아 Fragment 생성
     */
    public static KeepPlayingPopupDialog newInstance(Bundle bundle, OnPopupPlayingDialogListener listener)
    {
        // The listener is held in a field, not in the arguments, so it is lost if the system
        // recreates the fragment, and onCreate then closes the dialog.
        KeepPlayingPopupDialog fragment = new KeepPlayingPopupDialog();
                           
        fragment.setArguments(bundle);
        fragment.setStyle(DialogFragment.STYLE_NO_FRAME, 0);
        fragment.setOnPopupDialogSelectListener(listener);

        return fragment;
    }

    // Listener
    public OnPopupPlayingDialogListener onPopupPlayingDialogListener;
    public void setOnPopupDialogSelectListener(OnPopupPlayingDialogListener listener){
        this.onPopupPlayingDialogListener = listener;
    }

    // Objects
    public CheckBox cbDoNotShow;
    public LinearLayout layoutShutdownCustomDesc;
    public TextView txNegative, txPositive, txRemainTime;
    public Context context;
    
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Needed by the preference write in onCheckedChanged. onAttach runs before the view, and
        // so before the checkbox, exists.
        context = activity;
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState) 
    {
        super.onCreate(savedInstanceState);
        // A fresh fragment has null saved state and is shown even with a null listener. The click
        // methods call the listener without a check, so a listener must be set before use.
        if (savedInstanceState != null && onPopupPlayingDialogListener == null) dismiss();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState)
    {
       // Replaces the STYLE_NO_FRAME style from newInstance before the dialog is built.
       this.setStyle(DialogFragment.STYLE_NORMAL, R.style.FragmentPopupDialog);
       Dialog dialog = super.onCreateDialog(savedInstanceState);

       //Dialog 가 표시되었을때 Background 어둡게
       WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
       // Dims the background by half; FLAG_DIM_BEHIND is what enables the dim.
       lp.dimAmount = 0.5f;
       dialog.getWindow().setAttributes(lp);
       dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
       dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);

       return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState)
    {   
        View view = inflater.inflate(R.layout.fragment_popup_dialog_keep_playing, container, false);

        // Cancel and touch-outside are off and no key listener is set, so the back key does
        // nothing and only the two buttons reach the listener.
        getDialog().setCanceledOnTouchOutside(false);
        getDialog().setCancelable(false);
        setCancelable(false);

        cbDoNotShow = (CheckBox) view.findViewById(R.id.cbDoNotShow);
        // This fragment is the checkbox listener, so every toggle, on or off, is stored at once.
        cbDoNotShow.setOnCheckedChangeListener(this);

        txPositive = (TextView) view.findViewById(R.id.txPositive);
        txPositive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onClickPositive();
            }
        });
        txNegative = (TextView) view.findViewById(R.id.txNegative);
        txNegative.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onClickNegative();
            }
        });

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    public void onClickPositive() {
        LOG.e(TAG, "onClickPositive()");
        // Calls the listener unchecked, so it must be non-null here.
        onPopupPlayingDialogListener.onClickPositive(this);
    }

    public void onClickNegative()
    {
        LOG.e(TAG, "onClickNegative()");
        onPopupPlayingDialogListener.onClickNegative(this);
    }

    /**
     * Saves the new checked state as a boolean under KEEP_PLAYING_POPUP, using the context kept by
     * onAttach.
     */
    @Override
    public void onCheckedChanged (CompoundButton buttonView,
                                  boolean isChecked)
    {
        // PopDialog 표시여부
        CommonUtil.setKeyValue(context, "KEEP_PLAYING_POPUP", isChecked);
    }
}

/*
 * Shows a dialog where the user picks a shutdown delay in minutes from six presets (15, 30, 45,
 * 60, 90, 120) or types a value of up to three digits, then hands that number to a listener.
 * newInstance stores the arguments and listener, onAttach keeps the context that onCreateView
 * needs for label strings, onCreateDialog themes and dims the window, and onCreateView inflates
 * and wires the views. Each time the fragment starts, loadInit reapplies the current selection,
 * which also rewrites the edit field. The positive button parses the edit field, not selectItem,
 * so a typed value wins over the highlighted preset.
 */
package com.obmetra.radio.c550s.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.InputFilter;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sylemex.module.common.CommonUtil;
import com.sylemex.module.common.LOG;
import com.obmetra.radio.c550s.R;
import com.obmetra.radio.c550s.fragment.listener.OnPopupDialogSelectListener;

import java.util.Locale;
import java.util.regex.Pattern;

/**
 * Works only through the listener: neither button dismisses the dialog here, and both pass this
 * fragment so the listener can decide what to do with it.
 */
public class ShutdownPopupDialog extends DialogFragment {
    public static final String TAG = "###" + ShutdownPopupDialog.class.getSimpleName() + "###";

    /**
     * The values 1 to 6 serve as selection keys in updateItemSelect and as runtime view IDs for
     * the preset rows.
     */
    public static final int ID_LAYOUT_ITEM1 = 1;
    public static final int ID_LAYOUT_ITEM2 = 2;
    public static final int ID_LAYOUT_ITEM3 = 3;
    public static final int ID_LAYOUT_ITEM4 = 4;
    public static final int ID_LAYOUT_ITEM5 = 5;
    public static final int ID_LAYOUT_ITEM6 = 6;

    // context
    public Context context;

    // UI
    public TextView txRemainTime, txShutdownItem1, txShutdownItem2, txShutdownItem3, txShutdownItem4, txShutdownItem5, txShutdownItem6;
    public ImageButton btnShutdownItem1, btnShutdownItem2, btnShutdownItem3, btnShutdownItem4, btnShutdownItem5, btnShutdownItem6;
    public LinearLayout layoutShutdownItem1, layoutShutdownItem2, layoutShutdownItem3, layoutShutdownItem4, layoutShutdownItem5, layoutShutdownItem6;
    public LinearLayout layoutShutdownCustomDesc;
    public EditText etShutdownCustom;

    // bottom button
    public TextView txPositive;
    public TextView txNegative;

    // listener
    public OnPopupDialogSelectListener onPopupDialogSelectListener;

    // filter: digits only
    public InputFilter filterMinutes = new InputFilter() {
        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            // Android calls this for each edit with only the inserted text. Any chunk containing a
            // non-digit is replaced by "" and so dropped whole: pasting "1a" inserts nothing.
            // Returning null keeps the input unchanged. An empty source, as in a deletion, also
            // fails the pattern, and returning "" leaves that deletion as it was.
            Pattern digitsOnly = Pattern.compile("^[0-9]+$");
            if (!digitsOnly.matcher(source).matches()) {
                return "";
            }
            return null;
        }
    };

    // etc
    public int selectItem = ID_LAYOUT_ITEM1;




    /**************************************
     * factory - ShutdownPopupDialog
     **************************************/
    public static ShutdownPopupDialog newInstance(Bundle args, OnPopupDialogSelectListener listener) {
        ShutdownPopupDialog fragment = new ShutdownPopupDialog();
        fragment.setArguments(args);
        // onCreateDialog calls setStyle again before it builds the dialog, and the theme set there
        // is the one the dialog is built with.
        fragment.setStyle(DialogFragment.STYLE_NO_FRAME, 0);
        fragment.setOnPopupDialogSelectListener(listener);
        return fragment;
    }

    // attach listener
    public void setOnPopupDialogSelectListener(OnPopupDialogSelectListener listener) {
        this.onPopupDialogSelectListener = listener;
    }

    // on attach(Activity)
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Must be set before onCreateView runs, since the label and locale code read strings and
        // configuration through it.
        this.context = activity;
    }

    // on create
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A recreated fragment has lost its listener, so it closes instead of showing dead buttons.
        if (savedInstanceState != null && onPopupDialogSelectListener == null) dismiss();
    }

    // on create dialog
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // theme 설정
        setStyle(DialogFragment.STYLE_NORMAL, R.style.FragmentPopupDialog);
        Dialog dialog = super.onCreateDialog(savedInstanceState);

        // dim after dialog, 0.9f = dark, 0.1f = light
        WindowManager.LayoutParams wmLayoutParams = dialog.getWindow().getAttributes();
        // Dims what lies behind the dialog to half strength, between the light and dark ends noted
        // above.
        wmLayoutParams.dimAmount = 0.5f;
        dialog.getWindow().setAttributes(wmLayoutParams);
        dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);

        return dialog;
    }


    /**************************************
     * override - DialogFragment
     **************************************/
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // layout
        View view = inflater.inflate(R.layout.fragment_popup_dialog_shutdown, container, false);

        // dialog cancel
        getDialog().setCanceledOnTouchOutside(false);
        // The dialog closes on back press but not on a touch outside, so a tap outside the popup
        // does not lose the selection.
        getDialog().setCancelable(true);
        setCancelable(true);

        // UI
        txShutdownItem1 = (TextView) view.findViewById(R.id.txShutdownItem1);
        // The preset labels must match the numbers updateItemSelect writes into the edit field, or
        // the shown minutes and the value sent would differ.
        txShutdownItem1.setText(15 + " " + context.getString(R.string.text_turnoff_minute));

        txShutdownItem2 = (TextView) view.findViewById(R.id.txShutdownItem2);
        txShutdownItem2.setText(30 + " " + context.getString(R.string.text_turnoff_minute));

        txShutdownItem3 = (TextView) view.findViewById(R.id.txShutdownItem3);
        txShutdownItem3.setText(45 + " " + context.getString(R.string.text_turnoff_minute));

        txShutdownItem4 = (TextView) view.findViewById(R.id.txShutdownItem4);
        txShutdownItem4.setText(60 + " " + context.getString(R.string.text_turnoff_minute));

        txShutdownItem5 = (TextView) view.findViewById(R.id.txShutdownItem5);
        txShutdownItem5.setText(90 + " " + context.getString(R.string.text_turnoff_minute));

        txShutdownItem6 = (TextView) view.findViewById(R.id.txShutdownItem6);
        txShutdownItem6.setText(120 + " " + context.getString(R.string.text_turnoff_minute));

        btnShutdownItem1 = (ImageButton)view.findViewById(R.id.btnShutdownItem1);
        btnShutdownItem2 = (ImageButton)view.findViewById(R.id.btnShutdownItem2);
        btnShutdownItem3 = (ImageButton)view.findViewById(R.id.btnShutdownItem3);
        btnShutdownItem4 = (ImageButton)view.findViewById(R.id.btnShutdownItem4);
        btnShutdownItem5 = (ImageButton)view.findViewById(R.id.btnShutdownItem5);
        btnShutdownItem6 = (ImageButton)view.findViewById(R.id.btnShutdownItem6);

        etShutdownCustom = (EditText)view.findViewById(R.id.etShutdownCustom);
        // Filters run in array order: the digit check first, then a cap at three characters, which
        // keeps the typed value between 0 and 999. Because of that, parseInt cannot overflow.
        etShutdownCustom.setFilters(new InputFilter[] { filterMinutes, new InputFilter.LengthFilter(3) });    // 문자입력제한 / (최대)길이 제한

        layoutShutdownItem1 = (LinearLayout)view.findViewById(R.id.layoutShutdownItem1);
        // Replaces the XML ID with 1 to 6. After this, lookups by the R.id value no longer find
        // the row.
        layoutShutdownItem1.setId(ID_LAYOUT_ITEM1);
        layoutShutdownItem1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectItem = ID_LAYOUT_ITEM1;       // 1
                updateItemSelect(selectItem);
            }
        });

        layoutShutdownItem2 = (LinearLayout)view.findViewById(R.id.layoutShutdownItem2);
        layoutShutdownItem2.setId(ID_LAYOUT_ITEM2);
        layoutShutdownItem2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectItem = ID_LAYOUT_ITEM2;       // 2
                updateItemSelect(selectItem);
            }
        });

        layoutShutdownItem3 = (LinearLayout)view.findViewById(R.id.layoutShutdownItem3);
        layoutShutdownItem3.setId(ID_LAYOUT_ITEM3);
        layoutShutdownItem3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectItem = ID_LAYOUT_ITEM3;       // 3
                updateItemSelect(selectItem);
            }
        });

        layoutShutdownItem4 = (LinearLayout)view.findViewById(R.id.layoutShutdownItem4);
        layoutShutdownItem4.setId(ID_LAYOUT_ITEM4);
        layoutShutdownItem4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectItem = ID_LAYOUT_ITEM4;       // 4
                updateItemSelect(selectItem);
            }
        });

        layoutShutdownItem5 = (LinearLayout)view.findViewById(R.id.layoutShutdownItem5);
        layoutShutdownItem5.setId(ID_LAYOUT_ITEM5);
        layoutShutdownItem5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectItem = ID_LAYOUT_ITEM5;       // 5
                updateItemSelect(selectItem);
            }
        });

        layoutShutdownItem6 = (LinearLayout)view.findViewById(R.id.layoutShutdownItem6);
        layoutShutdownItem6.setId(ID_LAYOUT_ITEM6);
        layoutShutdownItem6.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectItem = ID_LAYOUT_ITEM6;       // 6
                updateItemSelect(selectItem);
            }
        });

        layoutShutdownCustomDesc = (LinearLayout)view.findViewById(R.id.layoutShutdownCustomDesc);

        // bottom button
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
        // Runs on every start, including a return from the background. It reapplies selectItem, so
        // any custom digits typed before are replaced by that preset's value.
        loadInit();
    }


    /**************************************
     * init
     **************************************/
    public void loadInit() {
        updateItemSelect(selectItem);
        // Called after the views exist, because it changes layoutShutdownCustomDesc.
        showCustomSettingDesc();
    }

    // the custom setting description is shown only for Korean
    public void showCustomSettingDesc() {
        // Any exception here is swallowed and the description keeps the visibility its layout
        // gives it.
        try {
            Locale locale = context.getResources().getConfiguration().locale;
            // Only makes the description visible and never hides it, so for other languages it
            // keeps its layout default.
            if (locale.getLanguage().equals("ko")) {
                layoutShutdownCustomDesc.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Highlights exactly one of the six buttons and writes that preset's minutes into the edit
     * field. For example, selectItem 5 selects btnShutdownItem5 and sets the text "90". A value
     * outside 1 to 6 matches no case, so buttons and text stay as they were, but the value is
     * still stored.
     */
    public void updateItemSelect(int selectItem) {
        switch (selectItem) {
            case ID_LAYOUT_ITEM1: {         // 1
                btnShutdownItem1.setSelected(true);
                btnShutdownItem2.setSelected(false);
                btnShutdownItem3.setSelected(false);
                btnShutdownItem4.setSelected(false);
                btnShutdownItem5.setSelected(false);
                btnShutdownItem6.setSelected(false);
                etShutdownCustom.setText(String.valueOf(15));
                break;
            }
            case ID_LAYOUT_ITEM2: {         // 2
                btnShutdownItem1.setSelected(false);
                btnShutdownItem2.setSelected(true);
                btnShutdownItem3.setSelected(false);
                btnShutdownItem4.setSelected(false);
                btnShutdownItem5.setSelected(false);
                btnShutdownItem6.setSelected(false);
                etShutdownCustom.setText(String.valueOf(30));
                break;
            }
            case ID_LAYOUT_ITEM3: {         // 3
                btnShutdownItem1.setSelected(false);
                btnShutdownItem2.setSelected(false);
                btnShutdownItem3.setSelected(true);
                btnShutdownItem4.setSelected(false);
                btnShutdownItem5.setSelected(false);
                btnShutdownItem6.setSelected(false);
                etShutdownCustom.setText(String.valueOf(45));
                break;
            }
            case ID_LAYOUT_ITEM4: {         // 4
                btnShutdownItem1.setSelected(false);
                btnShutdownItem2.setSelected(false);
                btnShutdownItem3.setSelected(false);
                btnShutdownItem4.setSelected(true);
                btnShutdownItem5.setSelected(false);
                btnShutdownItem6.setSelected(false);
                etShutdownCustom.setText(String.valueOf(60));
                break;
            }
            case ID_LAYOUT_ITEM5: {         // 5
                btnShutdownItem1.setSelected(false);
                btnShutdownItem2.setSelected(false);
                btnShutdownItem3.setSelected(false);
                btnShutdownItem4.setSelected(false);
                btnShutdownItem5.setSelected(true);
                btnShutdownItem6.setSelected(false);
                etShutdownCustom.setText(String.valueOf(90));
                break;
            }
            case ID_LAYOUT_ITEM6: {         // 6
                btnShutdownItem1.setSelected(false);
                btnShutdownItem2.setSelected(false);
                btnShutdownItem3.setSelected(false);
                btnShutdownItem4.setSelected(false);
                btnShutdownItem5.setSelected(false);
                btnShutdownItem6.setSelected(true);
                etShutdownCustom.setText(String.valueOf(120));
                break;
            }
        }

        // The click handlers have already set the field. This line covers callers that pass a
        // value straight in.
        this.selectItem = selectItem;
    }




    /**************************************
     * onClick
     **************************************/
    public void onClickPositive() {
        LOG.e(TAG, "onClickPositive()");

        // With no listener nothing is parsed and the click has no effect.
        if (onPopupDialogSelectListener != null) {
            try {
                // Reads whatever the field holds: the preset text or digits the user typed. For
                // example, "007" parses to 7. An empty field throws NumberFormatException, which
                // the catch below logs, so nothing is sent.
                int shutdownTime = Integer.parseInt(etShutdownCustom.getText().toString());
                // Zero returns without a message and without hiding the keyboard, and the dialog
                // stays open.
                if (shutdownTime == 0) {
                    return;
                }
                // The keyboard is hidden before the listener runs, while this fragment still has
                // its activity and the field still has a window token.
                CommonUtil.hideSoftKeyboard(getActivity(), etShutdownCustom.getWindowToken());
                onPopupDialogSelectListener.onClickPositive(this, shutdownTime);
            } catch (Exception e) {
                LOG.printStackTrace(e);
            }
        }
    }

    public void onClickNegative() {
        LOG.e(TAG, "onClickNegative()");
        // Hides the keyboard even when no listener is set, unlike the positive path.
        CommonUtil.hideSoftKeyboard(getActivity(), etShutdownCustom.getWindowToken());

        if (onPopupDialogSelectListener != null) {
            onPopupDialogSelectListener.onClickNegative(this);
        }
    }
}

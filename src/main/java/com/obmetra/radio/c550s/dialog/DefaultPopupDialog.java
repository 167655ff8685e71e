/*
 * Shows a configurable popup dialog fragment, with icon, texts and visible regions chosen by the
 * public key and type constants. newInstance stores the Bundle and the listener, and onCreate
 * copies the Bundle into fields. onCreateDialog applies the popup theme, dims the background and
 * drops the title bar. onCreateView inflates the layout, binds every view, fills the texts and
 * picks the regions from TYPE_CONTROL. The public show/hide methods only change visibility, so
 * callers can switch regions after the view exists, as showRunning does. Each listener call
 * receives this dialog instance.
 */
package com.obmetra.radio.c550s.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sylemex.module.common.CommonUtil;
import com.sylemex.module.common.LOG;
import com.obmetra.radio.c550s.R;
import com.obmetra.radio.c550s.fragment.listener.OnPopupDefaultDialogListener;

/**
 * A general popup whose content and layout come from an arguments Bundle keyed by the constants
 * below. Button and back-key events go to the listener, and the dialog closes itself only when it
 * is recreated without one.
 */
public class DefaultPopupDialog extends DialogFragment
{
    /**
     * Tag used for the click log lines below.
     */
    public static final String TAG = "###" + DefaultPopupDialog.class.getSimpleName() + "###";

    // Param key name
    public static final String TYPE_CONTROL = "type_control";
    /**
     * Drawable resource id for the icon; when absent it reads as -1, and the icon is hidden.
     */
    public static final String RESID = "resId";
    public static final String TITLE = "title";
    public static final String SUBTITLE = "sub_title";
    public static final String DESC = "desc";
    /**
     * Message shown in the running view when TYPE_CONTROL is TYPE_CONTROL_PROGRESSBAR.
     */
    public static final String RUNNING_MSG = "runningMsg";
    public static final String CONFIRMATIVE = "confirmative";
    public static final String POSITIVE = "positive";
    public static final String NEGATIVE = "negative";
    /**
     * Boolean; when absent it reads as false, and the contents region is hidden.
     */
    public static final String ENABLECONTENTS = "enableContents";

    // Type control
    public static final int TYPE_CONTROL_NOT_USE = 0;
    /**
     * Each _NOTITLE value acts like the value before it and also hides the main title region. Any
     * value outside 0 to 6, including the -1 read when the key is missing, matches no case in
     * onCreateView, so the button regions keep their layout visibility.
     */
    public static final int TYPE_CONTROL_NOT_USE_NOTITLE = 1;
    public static final int TYPE_CONTROL_ONE_BUTTON = 2;
    public static final int TYPE_CONTROL_ONE_BUTTON_NOTITLE = 3;
    public static final int TYPE_CONTROL_TWO_BUTTON = 4;
    public static final int TYPE_CONTROL_TWO_BUTTON_NOTITLE = 5;
    public static final int TYPE_CONTROL_PROGRESSBAR = 6;

    private LinearLayout layoutDiagMainTitleRegion, layoutDiagSubTitleRegion, layoutDiagContentsRegion,
                         layoutDiagControlRegion, layoutDiagOneButton, layoutDiagTwoButton, layoutDiagViewContainer;
    private RelativeLayout layoutDiagTitleRegion, layoutDiagViewContainerDesc, layoutDiagViewContainerRunning;
    private ImageView ivDiagIcon;
    private TextView  txDiagTitle, txDiagSubTitle, txDesc, txConfirmative, txPositive, txNegative, txDiagRunningMsg;
    private ProgressBar progressBar;

    /**
     * 파라미터 Bundle 과 Listener 를 받아 Fragment 생성
     */
    public static DefaultPopupDialog newInstance(Bundle bundle, OnPopupDefaultDialogListener popupDialogSelectListener)
    {
        // Arguments survive fragment recreation but the listener field does not, so a restored
        // dialog closes itself in onCreate.
        DefaultPopupDialog fragment = new DefaultPopupDialog();
        // This style is replaced in onCreateDialog before the dialog is built.
        fragment.setArguments(bundle);
        fragment.setStyle(DialogFragment.STYLE_NO_FRAME, 0);
        fragment.setOnPopupDialogListener(popupDialogSelectListener);
        return fragment;
    }
    
    // Listener
    private OnPopupDefaultDialogListener popupDialogSelectListener;
    public void setOnPopupDialogListener(OnPopupDefaultDialogListener popupDialogSelectListener) {
        this.popupDialogSelectListener = popupDialogSelectListener;
    }

    // parameter
    private int iTypeControl;
    private int resId;
    private String title, sub_title, desc, confirmative, positive, negative, runningMsg;
    private boolean enableContents;

    @Override
    public void onCreate(Bundle savedInstanceState) 
    {
        super.onCreate(savedInstanceState);
        // A fresh fragment has null saved state, so one created with a null listener is still
        // shown. Reading the arguments below continues even after dismiss.
        if (savedInstanceState != null && popupDialogSelectListener == null) dismiss();
        if (getArguments() != null) 
        {
            Bundle bundle = getArguments();
            // Missing keys fall back as follows: resId and iTypeControl to -1, enableContents to
            // false, strings to null.
            resId = bundle.getInt(RESID, -1);
            title = bundle.getString(TITLE);
            sub_title = bundle.getString(SUBTITLE);
            desc = bundle.getString(DESC);
            confirmative = bundle.getString(CONFIRMATIVE);
            positive = bundle.getString(POSITIVE);
            negative = bundle.getString(NEGATIVE);
            runningMsg = bundle.getString(RUNNING_MSG);
            iTypeControl = bundle.getInt(TYPE_CONTROL, -1);
            enableContents = bundle.getBoolean(ENABLECONTENTS, false);
        }
    }
    
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState)
    {
        // Set just before super.onCreateDialog so that the dialog built there uses the popup theme
        // instead of the STYLE_NO_FRAME style from newInstance.
        this.setStyle(DialogFragment.STYLE_NORMAL, R.style.FragmentPopupDialog);
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        
        //Dialog 가 표시되었을때 Background 어둡게
        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        // FLAG_DIM_BEHIND is what makes dimAmount take effect; 0.5 darkens what lies behind the
        // dialog by half.
        lp.dimAmount = 0.5f;
        dialog.getWindow().setAttributes(lp);
        dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        // A window feature has to be requested before content is set, which has not happened yet
        // at this point.
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        
        return dialog;
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.fragment_popup_dialog_default, container, false);
        
        // With touch-outside and cancel both off, a back press reaches only the key listener
        // below, and the dialog stays open until it is dismissed.
        getDialog().setCanceledOnTouchOutside(false);
        getDialog().setCancelable(false);
        getDialog().setOnKeyListener(new Dialog.OnKeyListener()
        {
            @Override
            public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent event)
            {
                boolean handled = false;
                // Acts on key release only, so one back press gives one onKeyBack call. The event
                // is consumed even when no listener is set.
                if(keyCode == KeyEvent.KEYCODE_BACK && event.getAction()==KeyEvent.ACTION_UP)
                {
                    handled = true;
                    if(popupDialogSelectListener!=null) {
                        popupDialogSelectListener.onKeyBack(DefaultPopupDialog.this);
                    }
                }
                return handled;
            }
        });
        // DialogFragment later applies its own cancelable flag to the dialog, so it must be false
        // too, or the dialog-level setting above would be overwritten.
        setCancelable(false);
        
        // All views are bound before any show/hide call below; the region methods without null
        // checks depend on this.
        layoutDiagMainTitleRegion = (LinearLayout) view.findViewById(R.id.layoutDiagMainTitleRegion);
        layoutDiagTitleRegion = (RelativeLayout) view.findViewById(R.id.layoutDiagTitleRegion);
        layoutDiagSubTitleRegion = (LinearLayout) view.findViewById(R.id.layoutDiagSubTitleRegion);
        layoutDiagContentsRegion = (LinearLayout) view.findViewById(R.id.layoutDiagContentsRegion);
        layoutDiagViewContainer = (LinearLayout) view.findViewById(R.id.layoutDiagViewContainer);

        layoutDiagViewContainerDesc = (RelativeLayout) view.findViewById(R.id.layoutDiagViewContainerDesc);
        layoutDiagViewContainerRunning = (RelativeLayout) view.findViewById(R.id.layoutDiagViewContainerRunning);

        layoutDiagControlRegion = (LinearLayout) view.findViewById(R.id.layoutDiagControlRegion);
        layoutDiagOneButton = (LinearLayout) view.findViewById(R.id.layoutDiagOneButton);
        layoutDiagTwoButton = (LinearLayout) view.findViewById(R.id.layoutDiagTwoButton);
        
        ivDiagIcon = (ImageView) view.findViewById(R.id.ivDiagIcon);

        txDiagTitle = (TextView) view.findViewById(R.id.txDiagTitle);
        txDiagSubTitle = (TextView) view.findViewById(R.id.txDiagSubTitle);
        txDesc = (TextView) view.findViewById(R.id.txDesc);
        txConfirmative = (TextView) view.findViewById(R.id.txConfirmative);
        txPositive = (TextView) view.findViewById(R.id.txPositive);
        txNegative = (TextView) view.findViewById(R.id.txNegative);
        txDiagRunningMsg  = (TextView) view.findViewById(R.id.txDiagRunningMsg);
        
        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        
        // -1 is the value onCreate uses for a missing icon id; any other value is passed to
        // setImageResource as is.
        if (resId != -1) ivDiagIcon.setImageResource(resId);
        else {
            ivDiagIcon.setVisibility(View.GONE);
        }

        // A null string from a missing key leaves the matching TextView empty.
        txDiagTitle.setText(title);
        txDiagSubTitle.setText(sub_title);
        txConfirmative.setText(confirmative);
        txPositive.setText(positive);
        txNegative.setText(negative);
        txDesc.setText(desc);

        // Each button only forwards to a public onClick method, which callers may also invoke
        // directly.
        txConfirmative.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view) {
                onClickConfirmative();
            }
        });
        txPositive.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view) {
                onClickPositive();
            }
        });
        txNegative.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onClickNegative();
            }
        });
        
        // subTitle 이 없을 경우 타이틀 밑의 서브타이틀 영역을 숨김처리.
        if(CommonUtil.isEmpty(sub_title)) hideSubTitleRegion();

        // Contents 영역 사용유무 체크
        if(enableContents) showContentsRegion();
        else hideContentsRegion();

        // iTypeControl 의 값에따라 버튼 영역를 설정한다.
        switch(iTypeControl)
        {
            case TYPE_CONTROL_NOT_USE :
                hideControlRegion();
                break;
                
            case TYPE_CONTROL_NOT_USE_NOTITLE :
                hideMainTitleRegion();
                hideControlRegion();
                break;
                
            // Example: with value 2, the control region and the one-button row become visible. The
            // two-button row keeps whatever visibility the layout gives it, since nothing here
            // hides it.
            case TYPE_CONTROL_ONE_BUTTON :
                showControlRegion();
                showOneButtonRegion();
                break;

            case TYPE_CONTROL_ONE_BUTTON_NOTITLE :
                hideMainTitleRegion();
                showControlRegion();
                showOneButtonRegion();
                break;

            case TYPE_CONTROL_TWO_BUTTON :
                showControlRegion();
                showTwoButtonRegion();
                break;

            case TYPE_CONTROL_TWO_BUTTON_NOTITLE :
                hideMainTitleRegion();
                showControlRegion();
                showTwoButtonRegion();
                break;

            // enableContents has no effect here, because showRunning shows the contents region
            // regardless and swaps in the running view.
            case TYPE_CONTROL_PROGRESSBAR :
                showRunning(runningMsg);
                break;
        }

        return view;
    }

    /**
     * 팝업 메인 타이틀 영역을 보여주는 메소드
     */
    public void showMainTitleRegion() {
        // Null-checked, so it does nothing if called before onCreateView.
        if(layoutDiagMainTitleRegion!=null) layoutDiagMainTitleRegion.setVisibility(View.VISIBLE);
    }

    /**
     * 팝업 메인 타이틀 영역을 숨기는 메소드
     */
    public void hideMainTitleRegion() {
        if(layoutDiagMainTitleRegion!=null)
        layoutDiagMainTitleRegion.setVisibility(View.GONE);
    }

    /**
     * 팝업 타이틀 영역을 보여주는 메소드
     */
    public void showTitleRegion() {
        if(layoutDiagTitleRegion!=null) layoutDiagTitleRegion.setVisibility(View.VISIBLE);
    }

    /**
     * 팝업 타이틀 영역을 숨기는 메소드
     */
    public void hideTitleRegion() {
        if(layoutDiagTitleRegion!=null) layoutDiagTitleRegion.setVisibility(View.GONE);
    }

    /**
     * 팝업 Contents 영역을 보여주는 메소드
     */
    public void showContentsRegion() {
        // layoutDiagContentsRegion is only bound in onCreateView, so this and the other unchecked
        // region methods below need the view to exist first.
        layoutDiagContentsRegion.setVisibility(View.VISIBLE);
    }

    /**
     * 팝업 Contents 영역을 숨기는 메소드
     */
    public void hideContentsRegion() {
        layoutDiagContentsRegion.setVisibility(View.GONE);
    }

    /**
     * 팝업 버튼 영역을 보여주는 메소드
     */
    public void showControlRegion() {
        layoutDiagControlRegion.setVisibility(View.VISIBLE);
    }
    
    /**
     * 팝업 버튼 영역을 숨기는 메소드
     */
    public void hideControlRegion() {
        layoutDiagControlRegion.setVisibility(View.GONE);
    }
    
    /**
     * 팝업 한개버튼 영역을 보여주는 메소드
     */
    public void showOneButtonRegion() {
        layoutDiagOneButton.setVisibility(View.VISIBLE);
    }

    /**
     * 팝업 한개버튼 영역을 숨기는 메소드
     */
    public void hideOneButtonRegion() {
        layoutDiagOneButton.setVisibility(View.GONE);
    }

    /**
     * 팝업 두개버튼 영역을 보여주는 메소드
     */
    public void showTwoButtonRegion(){
        layoutDiagTwoButton.setVisibility(View.VISIBLE);
    }

    /**
     * 팝업 두개버튼 영역을 숨기는 메소드
     */
    public void hideTwoButtonRegion(){
        layoutDiagTwoButton.setVisibility(View.GONE);
    }

    /**
     * Contents 안의 확인 버튼을 눌렀을 때
     */
    public void onClickConfirmative() {
        LOG.e(TAG, " onClickConfirmative()");
        // With no listener set, the click is only logged.
        if(popupDialogSelectListener!=null) popupDialogSelectListener.onClickConfirm(this);

    }

    /**
     * BottomView 의 Positive 버튼을 누를경우
     */
    public void onClickPositive() {
        LOG.e(TAG, " onClickPositive()");
        if(popupDialogSelectListener!=null) popupDialogSelectListener.onClickPositive(this);

    }

    /**
     * BottomView 의 Negative 버튼을 누를경우
     */
    public void onClickNegative() {
        LOG.e(TAG, " onClickNegative()");
        if(popupDialogSelectListener!=null) popupDialogSelectListener.onClickNegative(this);

    }

    /**
     * 팝업 타이틀 아래 서브 타이틀 영역을 숨기기는 메소드
     */
    public void hideSubTitleRegion() {
        if(layoutDiagSubTitleRegion!=null) layoutDiagSubTitleRegion.setVisibility(View.GONE);
    }

    /**
     * Contents View 안의 진행 표시 영역을 보여주고 메시지를 설정하는 메소드
     * @param msg 진행 중 표시할 메시지
     */
    public void showProgressBar(String msg) {
        // Hides both normal containers, shows the running container and sets its message. Each
        // view is null-checked, so before onCreateView the call does nothing.
        if(layoutDiagViewContainer!=null) layoutDiagViewContainer.setVisibility(View.GONE);
        if(layoutDiagViewContainerDesc!=null) layoutDiagViewContainerDesc.setVisibility(View.GONE);
        if(layoutDiagViewContainerRunning!=null) layoutDiagViewContainerRunning.setVisibility(View.VISIBLE);
        if(txDiagRunningMsg!=null) txDiagRunningMsg.setText(msg);
    }

    /**
     * Contents View 안의 표시되는 ProgressBar 를 숨기는 메소드
     */
    public void hideProgressBar() {
        // clearAnimation only stops a View animation on the bar; hiding the running container is
        // what removes it from sight. The containers hidden by showProgressBar are not shown again
        // here.
        if(progressBar!=null) progressBar.clearAnimation();
        if(layoutDiagViewContainerRunning!=null) layoutDiagViewContainerRunning.setVisibility(View.GONE);
    }

    public void showRunning(String runningMsg) {
        // Hides the title and buttons, shows the contents region, then the progress view.
        // showContentsRegion needs the bound views, so call this only after onCreateView.
        hideMainTitleRegion();
        hideControlRegion();
        showContentsRegion();
        showProgressBar(runningMsg);
    }

}

/*
 * Asks a server, in a background task, which popups an app should show, and turns the JSON reply
 * into a PopupData object. doInBackground checks that context, URL and market are present and
 * builds a form body from device and app details plus optional ExtraData. It posts that body
 * through URLConn3.SendData, and Parse then reads three popup flags, an end-popup type and their
 * URLs. onPostExecute calls RecvErrorPopupData when any step produced null and
 * RecvSuccessPopupData otherwise; both are empty hooks meant to be overridden.
 */
package com.sylemex.module.popup;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import com.sylemex.module.common.LOG;
import com.sylemex.module.common.URLConn3;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class ChkPopupNpromotion extends AsyncTask<Void, Void, ChkPopupNpromotion.PopupData> {

    private ProgressDialog progressDialog;
    private Context context;
    private String popupUrl;
    private String market;
    private ExtraData extraData;

    public ChkPopupNpromotion(Context ctx, String url, String mkt) {
        context = ctx;
        popupUrl = url;
        market = mkt;
        extraData = null;
    }

    /**
     * ext may be null; the five extra fields are then left out of the request, as with the
     * three-argument constructor.
     */
    public ChkPopupNpromotion(Context ctx, String url, String mkt, ExtraData ext) {
        context = ctx;
        popupUrl = url;
        market = mkt;
        extraData = ext;
    }

    @Override
    protected void onPreExecute() {
    }

    @Override
    protected PopupData doInBackground(Void... params) {
        PopupData popupData = null;

        if (context == null)
            return null;

        if (popupUrl == null || "".equals(popupUrl))
            return null;

        if (market == null || "".equals(market))
            return null;

        // The body is built as "corp=...&package=...&market=...&uuid=...&version=..." with
        // optional extra1 to extra5 after it. market, the unique ID and each extra value are
        // passed through CommonUtil.Base64Encoding, and the other values are appended as returned.
        StringBuffer param = new StringBuffer();
        param.append("corp="+CommonUtil.getOperatorCode(context));
        param.append("&package="+CommonUtil.getAppPackageName(context));
        param.append("&market="+CommonUtil.Base64Encoding(market));
        param.append("&uuid="+CommonUtil.Base64Encoding(CommonUtil.getUniqueID(context)));
        param.append("&version="+CommonUtil.getAppVersion(context));

        if(extraData != null) {
            param.append("&extra1=" + CommonUtil.Base64Encoding(extraData.getExtra1()));
            param.append("&extra2=" + CommonUtil.Base64Encoding(extraData.getExtra2()));
            param.append("&extra3=" + CommonUtil.Base64Encoding(extraData.getExtra3()));
            param.append("&extra4=" + CommonUtil.Base64Encoding(extraData.getExtra4()));
            param.append("&extra5=" + CommonUtil.Base64Encoding(extraData.getExtra5()));
        }

        String recvData = URLConn3.SendData(popupUrl, param.toString(), 15*1000);

        // A null or empty reply ends the task with null, which onPostExecute reports through
        // RecvErrorPopupData.
        if (recvData == null || "".equals(recvData)) {
            LOG.w("서버와 통신을 할 수 없어 팝업데이터를 가져올 수 없습니다.");
            return null;
        }else{
            popupData = Parse(recvData);
            if(popupData == null)
                return null;
        }
        return popupData;
    }

    /**
     * Parses the server reply into PopupData, or returns null when the text is not a JSON object
     * or an unexpected exception escapes. Missing fields do not fail the parse: each flag falls
     * back to a default, and a missing URL switches its popup off. For example,
     * {"start_popup_state":true,"start_popup_url":["u1",""]} yields bStartPopup true with the list
     * ["u1"], the agreement and end popups off, and bEndPopupType true.
     */
    public PopupData Parse(String jsonData) {

        JSONObject jobj;
        PopupData popupData;
        try {
            jobj = new JSONObject(jsonData);
            popupData = new PopupData();
        } catch (Exception e) {
            LOG.e("올바르지 않은 JSON형식 입니다.");
            return null;
        }

        boolean startPopupState;
        try {
            // A missing start_popup_state, or one getBoolean cannot read, is treated as false.
            startPopupState = jobj.getBoolean("start_popup_state");
        } catch (Exception e) {
            try {
                LOG.e("start_popup_state Exception : " + e.getMessage());
                startPopupState = false;
            } catch (Exception ee) {
                LOG.e("올바르지 않은 JSON형식 입니다.");
                return null;
            }
        }

        try {
            boolean agreementPopupState;
            try {
                agreementPopupState = jobj.getBoolean("promotion_popup_state");
            } catch (Exception e) {
                LOG.e("promotion_popup_state Exception : " + e.getMessage());
                agreementPopupState = false;
            }

            boolean endPopupState;
            try {
                endPopupState = jobj.getBoolean("end_popup_state");
            } catch (Exception e) {
                LOG.e("end_popup_state Exception : " + e.getMessage());
                endPopupState = false;
            }

            boolean endPopupType;
            try {
                // Unlike the three state flags, end_popup_type defaults to true when missing, and
                // every path that switches the end popup off also resets it to true.
                endPopupType = jobj.getBoolean("end_popup_type");
            } catch (Exception e) {
                LOG.e("end_popup_type Exception : " + e.getMessage());
                endPopupType = true;
            }

            LOG.w("startPopupState : "+ startPopupState);
            LOG.w("promotion_popup_state : "+ agreementPopupState);
            LOG.w("end_popup_state : "+ endPopupState);
            LOG.w("end_popup_type : "+ endPopupType);

            JSONArray jsonArrStartPopupUrl;
            try {
                // A missing or unreadable URL field switches the matching popup off here, before
                // the flags are copied into PopupData.
                jsonArrStartPopupUrl = jobj.getJSONArray("start_popup_url");
                LOG.w("jsonArrStartPopupUrl : "+ jsonArrStartPopupUrl.toString());
            } catch (Exception jsone) {
                LOG.e("jsonArrStartPopupUrl parsing failed");
                jsonArrStartPopupUrl = null;
                startPopupState = false;
            }

            String jsonStrAgreementPopupUrl;
            try {
                jsonStrAgreementPopupUrl = jobj.getString("promotion_popup_url");
                LOG.w("jsonStrAgreementPopupUrl : "+ jsonStrAgreementPopupUrl);
            } catch (Exception jsone) {
                LOG.e("jsonStrAgreementPopupUrl parsing failed");
                jsonStrAgreementPopupUrl = null;
                agreementPopupState = false;
            }

            String jsonStrEndPopupUrl;
            try {
                jsonStrEndPopupUrl = jobj.getString("end_popup_url");
                LOG.w("jsonStrEndPopupUrl : "+ jsonStrEndPopupUrl);
            } catch (Exception jsone) {
                LOG.e("jsonStrEndPopupUrl parsing failed");
                jsonStrEndPopupUrl = null;
                endPopupState = false;
                endPopupType = true;
            }

            popupData.setbStartPopup(startPopupState);
            popupData.setbAgreementPopup(agreementPopupState);
            popupData.setbEndPopup(endPopupState);
            popupData.setbEndPopupType(endPopupType);

            // 시작 팝업
            if (popupData.isbStartPopup()) {
                // An enabled start popup with an empty or absent URL array is switched off;
                // otherwise each non-empty entry is appended in array order. An array holding only
                // empty strings leaves the flag true with an empty list.
                if (jsonArrStartPopupUrl == null || jsonArrStartPopupUrl.length() == 0) {
                    popupData.setbStartPopup(false);
                } else {
                    for (int i = 0; i < jsonArrStartPopupUrl.length(); i++) {
                        try {
                            String jsonStrStartPopupUrl = jsonArrStartPopupUrl.getString(i);

                            if (jsonStrStartPopupUrl == null || jsonStrStartPopupUrl.equals("")) {

                            } else {

                                popupData.addArrStartPopup(jsonStrStartPopupUrl);
                                // The key is CommonUtil.getToday() joined with "-" to
                                // CommonUtil.encryptHash of the URL; here it is only logged, not
                                // stored in PopupData.
                                String startPopupKey = CommonUtil.getToday() + "-" + CommonUtil.encryptHash(jsonStrStartPopupUrl);
                                LOG.e("시작팝업 URL해쉬(" + i + ") : " + startPopupKey);

                            }
                        } catch (Exception e) {
                            // An entry that getString cannot read is logged and skipped, and the
                            // remaining entries are still processed.
                            LOG.e("시작팝업 URL을 분석할 수 없습니다.");
                        }
                    }
                }
            } else {
                popupData.setbStartPopup(false);
            }

            // 약관 팝업
            if (popupData.isbAgreementPopup()) {
                // An enabled agreement popup needs a non-empty URL string; otherwise it is
                // switched off.
                if (jsonStrAgreementPopupUrl == null || "".equals(jsonStrAgreementPopupUrl)) {
                    popupData.setbAgreementPopup(false);
                } else {
                    popupData.setAgreementPopup(jsonStrAgreementPopupUrl);
                    String agreementPopupKey = CommonUtil.getToday() + "-" + CommonUtil.encryptHash(jsonStrAgreementPopupUrl);
                    LOG.e("약관팝업 URL해쉬 : " + agreementPopupKey);
                }
            } else {
                popupData.setbAgreementPopup(false);
            }

            // 엔딩팝업
            if (popupData.isbEndPopup()) {
                if (jsonStrEndPopupUrl == null || "".equals(jsonStrEndPopupUrl)) {
                    popupData.setbEndPopup(false);
                    popupData.setbEndPopupType(true);
                } else {
                    popupData.setEndPopup(jsonStrEndPopupUrl);
                    String endPopupKey = CommonUtil.getToday() + "-" + CommonUtil.encryptHash(jsonStrEndPopupUrl);
                    LOG.e("엔딩팝업 URL해쉬 : " + endPopupKey);
                }
            } else {
                popupData.setbEndPopup(false);
                popupData.setbEndPopupType(true);
            }

            // PopupDataPrint only logs and does not change popupData.
            PopupDataPrint(popupData);

            return popupData;
        } catch (Exception e) {
            LOG.e("올바르지 않은 JSON형식 입니다.");
            return null;
        }
    }

    /**
     * Logs the start, agreement and end popup settings in that order. It returns early, skipping
     * the later sections, when the start popup is on with an empty URL list or the agreement popup
     * is on with a null URL.
     */
    public void PopupDataPrint(PopupData popupData) {

        if (popupData == null) {
            LOG.e("팝업데이터가 Null입니다.");
        } else {

            if (popupData.isbStartPopup()) {
                ArrayList<String> arrStartPopup = popupData.getArrStartPopup();
                if (arrStartPopup == null || arrStartPopup.size() == 0) {
                    LOG.e("스타트 팝업 URL 정보가 없습니다.");
                    return;
                } else {
                    for (int i = 0; i < arrStartPopup.size(); i++) {
                        LOG.i("스타트팝업 " + i + " : " + arrStartPopup.get(i));
                    }
                }
            } else {
                LOG.e("스타트팝업이 비활성 입니다.");
            }

            if (popupData.isbAgreementPopup()) {
                String agreementPopup = popupData.getAgreementPopup();
                if (agreementPopup == null) {
                    LOG.e("약관 팝업 URL 정보가 없습니다.");
                    return;
                } else {
                    LOG.i("약관팝업 : " + agreementPopup);
                }
            } else {
                LOG.e("약관팝업이 비활성 입니다.");
            }

            if (popupData.isbEndPopup()) {
                String endPopup = popupData.getEndPopup();
                if (endPopup == null) {
                    LOG.e("엔딩 팝업 URL 정보가 없습니다.");
                } else {
                    LOG.i("엔딩팝업 : " + endPopup);
                }
            } else {
                LOG.e("엔딩팝업이 비활성 입니다.");
            }
        }
    }

    @Override
    protected void onCancelled() {
        super.onCancelled();
    }

    public void dismissDialog() {
        // Dismisses the progress dialog only while it is showing, and drops the reference so a
        // second call does nothing.
        if(context != null && progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    @Override
    protected void onPostExecute(PopupData result) {
        // Runs on the UI thread. A null result stands for a failed check, a failed request or an
        // unreadable reply, with no detail beyond their log lines.
        if(result == null) {

            RecvErrorPopupData();
        }else{

            RecvSuccessPopupData(result);
        }
    }

    public void RecvSuccessPopupData(PopupData popupData) {}

    public void RecvErrorPopupData() {}

    /**
     * Inner (non-static) holder for one parse result. All four flags start false, the two URL
     * strings start empty and the start list starts empty.
     */
    public class PopupData {

        private boolean bStartPopup; //시작팝업
        private boolean bAgreementPopup; //약관팝업
        private boolean bEndPopup; //엔딩팝업
        private boolean bEndPopupType; //엔딩팝업 타입

        private ArrayList<String> arrStartPopup = new ArrayList<String>(); //시작팝업 URL
        private String AgreementPopup = ""; //약관팝업 URL
        private String EndPopup = ""; //엔딩팝업 URL

        public boolean isbStartPopup() {
            return bStartPopup;
        }

        public void setbStartPopup(boolean bStartPopup) {
            this.bStartPopup = bStartPopup;
        }

        public boolean isbAgreementPopup() {
            return bAgreementPopup;
        }

        public void setbAgreementPopup(boolean bAgreementPopup) {
            this.bAgreementPopup = bAgreementPopup;
        }

        public boolean isbEndPopup() {
            return bEndPopup;
        }

        public void setbEndPopup(boolean bEndPopup) {
            this.bEndPopup = bEndPopup;
        }

        public boolean isbEndPopupType() {
            return bEndPopupType;
        }

        public void setbEndPopupType(boolean bEndPopupType) {
            this.bEndPopupType = bEndPopupType;
        }

        public ArrayList<String> getArrStartPopup() {
            return arrStartPopup;
        }

        /**
         * Replaces the list object itself, so later addArrStartPopup calls append to the list
         * passed in.
         */
        public void setArrStartPopup(ArrayList<String> arrStartPopup) {
            this.arrStartPopup = arrStartPopup;
        }

        public void addArrStartPopup(String popup) {
            this.arrStartPopup.add(popup);
        }

        public String getAgreementPopup() {
            return AgreementPopup;
        }

        public void setAgreementPopup(String agreementPopup) {
            AgreementPopup = agreementPopup;
        }

        public String getEndPopup() {
            return EndPopup;
        }

        public void setEndPopup(String endPopup) {
            EndPopup = endPopup;
        }
    }
}

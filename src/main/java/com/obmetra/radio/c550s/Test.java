/*
 * Asks a store app for the latest version of a package and logs the reply. onCreate shows the
 * intro layout, registers a VersionCheckBroadcastReceiver for the store's version-check action,
 * and then starts the store's background service with a versioncheck URI naming the package. The
 * receiver logs the product ID, version name and version code when the reply's RESULT extra is
 * "000". onDestroy unregisters the receiver.
 */
package com.obmetra.radio.c550s;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import com.sylemex.module.common.Constants;
import com.sylemex.module.common.LocaleHelper;

public class Test extends Activity {

    Context context = null;
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.intro);
        context = this;

        // The field is reassigned before registration, so the receiver registered here, and later
        // unregistered in onDestroy, is a VersionCheckBroadcastReceiver.
        versionCheckReceiver = new VersionCheckBroadcastReceiver();
        IntentFilter intentFilter = new IntentFilter();
        // The filter accepts only the store's version-check action, which is the action the
        // receiver tests for.
        intentFilter.addAction("com.lguplus.appstore.VERSIONCHECK");
        registerReceiver(versionCheckReceiver, intentFilter);
        
        // 스토어에 버전 확인 요청
        Intent intent = new Intent();
        // The data URI carries the package ID being queried, and setClassName targets the store's
        // service explicitly.
        intent.setData(Uri.parse("onestore://uplusstore/versioncheck/" + "korea.sumradio.sylemex.apps"));
        intent.setClassName("com.lguplus.appstore", "com.lguplus.appstore.datamanager.service.BackgroundService");
        startService(intent);
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(LocaleHelper.setLocale(newBase, Constants.g_strlocale));
    }

    BroadcastReceiver versionCheckReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            Toast.makeText(context, "메시지 받음", Toast.LENGTH_SHORT).show();
        }
    };

    public class VersionCheckBroadcastReceiver extends BroadcastReceiver {
        private String result;
        private String prodId;
        private String newVersionName;
        private String  newVersionCode;

        @Override
        public void onReceive(Context context, Intent intent) {
            Bundle extras = intent.getExtras();
            String action = intent.getAction();

            Log.e("VersionCheck", "action : " + action);

            // The extras are read only for the version-check action. The product and version
            // fields are filled only when RESULT equals "000"; any other result leaves them
            // unchanged.
            if (action.equals("com.lguplus.appstore.VERSIONCHECK")) {
                result = extras.getString("RESULT");
                if (result.equals("000")) {
                    prodId = extras.getString("PRODID");
                    newVersionName = extras.getString("VERSION_NAME");
                    newVersionCode = extras.getString("VERSION_CODE");

                    Log.e("VersionCheck", "prodId : " + prodId);
                    Log.e("VersionCheck", "newVersionName : " + newVersionName);
                    Log.e("VersionCheck", "newVersionCode : " + newVersionCode);
                }
            }
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters the receiver registered in onCreate. Nulling versionCheckReceiver afterwards keeps it from
        // being unregistered twice.
        if(versionCheckReceiver != null) unregisterReceiver(versionCheckReceiver);

        versionCheckReceiver = null;
    }
}

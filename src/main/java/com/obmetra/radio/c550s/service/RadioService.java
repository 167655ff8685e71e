/*
 * Runs radio playback as a long-lived Android service. Bound clients, the notification buttons and
 * alarms all send requests that become local broadcasts carrying a command number, and
 * TaskCommander handles them on the main thread. The Radio player reports state and metadata back
 * through callbacks. These set the shared status code iRadioStatus, redraw the foreground
 * notification and notify registered clients. Almost all state is static and shared by the binder,
 * receivers, timers and background tasks, so onCreate has to run before any command because it
 * sets the static context the rest depends on.
 */
package com.obmetra.radio.c550s.service;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationChannelGroup;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.net.TrafficStats;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.os.PowerManager;
import android.os.RemoteCallbackList;
import android.os.RemoteException;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.View;
import android.widget.RemoteViews;

import com.sylemex.module.common.CommonUtil;
import com.sylemex.module.common.ImageDownloader;
import com.sylemex.module.common.LOG;
import com.sylemex.module.common.TimerUtil2;
import com.brideria.radiostreams.core.radio.ExoplayerRadio;
import com.brideria.radiostreams.core.radio.IcyMetadata;
import com.brideria.radiostreams.core.radio.Radio;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.assist.ViewScaleType;
import com.nostra13.universalimageloader.core.imageaware.NonViewAware;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.obmetra.radio.c550s.Main2;
import com.obmetra.radio.c550s.R;
import com.obmetra.radio.c550s.audio.AudioFocusHelper;
import com.obmetra.radio.c550s.audio.AudioFocusable;
import com.obmetra.radio.c550s.data.RadioData;
import com.obmetra.radio.c550s.data.StatsData;
import com.obmetra.radio.c550s.task.StateReportTask;

import java.net.URI;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Implements Radio.RadioChangeListener to receive player state and metadata, and AudioFocusable to
 * receive focus gains and losses from AudioFocusHelper. Phone calls, the headset and Bluetooth
 * feed the same pause and resume logic through iRadioStatus and isPausedByInterruption.
 */
public class RadioService extends Service implements Radio.RadioChangeListener, AudioFocusable {

    private static final String TAG = "###" + RadioService.class.getSimpleName() + "###";

    //멀티 쓰레드를 위한 전역 변수들
    public static Context context = null;
    /**
     * The current player. It is null between a teardown and the next successful playRadio. Every
     * play path calls stopPlayingWithoutNoti first, so no more than one player is attached at a
     * time.
     */
    public static Radio radio = null;
    /**
     * The data from the last command that carried RADIO_SERVICE_COMMAND_DATA. Command 3 replays
     * its link, the buffering timeout passes it to command 2, and radioMetadataChanged rewrites
     * its subject in place.
     */
    public static RadioData radioData;
    public static PowerManager powerManager = null;
    public static NotificationManager notifyManager = null;
    public static TelephonyManager telephonyManager = null;
    public static PowerManager.WakeLock wakeLock = null;
    public static AudioFocusHelper mAudioFocusHelper = null;
    /**
     * Tracks the focus result. Only Focused versus the other two values changes behaviour in
     * tryToGetAudioFocus and giveUpAudioFocus.
     */
    public static AudioFocus mAudioFocus = AudioFocus.NoFocusNoDuck;
    /**
     * Station title shown on the player notification. TaskCommander sets it only when the command
     * data's changed-title flag is 0.
     */
    public static String strRadioTitle;
    /**
     * Channel image URL. When it is non-empty, showPlayNotification waits for this image to load
     * before posting.
     */
    public static String strRadioImageUrl;
    //메타데이터로 받은 실제 제목
    public static String strRadioTitleReal;
    //브로드 캐스트 리시버들..
    public static TaskCommander taskCommander = null;
    public static HeadSetReceiver headSetReceiver = null;
    public static BluetoothsStateReceiver bluetoothsStateReceiver = null;
    //라디오 현재 상태 기억 변수
    public static int iRadioStatus = 12;
    /**
     * The codes in iRadioStatus come from the switches in radioStateChanged and RadioStateChange:
     * 1 buffering, 2 connecting, 3 reconnecting, 4 playing, 5 paused, 6 stopped, 8 to 11 the
     * specific errors, 12 unknown or none (the starting value).
     */
    public static int iRadioCurrentVolume = 0;
    //전화나 포커스 손실로 일시정지되었는지 기억함.
    public static boolean isPausedByInterruption = false;
    /**
     * Set by onBind and onRebind and cleared by onUnbind. The shutdown-timer and alarm paths call
     * stopSelf only while this is false.
     */
    public static boolean isBind = false;
    public static long lPrevUsedTraffic = 0L;
    //네트워크 트래픽 체크 및 버퍼링 체크 태스크
    public static StatsCheckTask taskNetworkStats = null;
    /**
     * At most one buffering check counts down at a time. radioStateChanged reuses a running task
     * and replaces a finished one.
     */
    public static BufferingTimeoutTask taskBufferingTimeout = null;
    /**
     * Holds the most recently started report. Each PLAYING or ERROR state starts a new one.
     */
    public static StateReportTask stateReportTask = null;
    //셧다운 타이머
    public static TimerUtil2 shutdownTimer = null;
    /**
     * Image loader used by showPlayNotification to fetch the channel image into a non-view target.
     */
    public static ImageLoader imageLoader;
    /**
     * Generation counter for player notifications. Each showPlayNotification takes the next
     * number, and postPlayNotification posts only when its number is still the latest. Example:
     * repaints 5 and 6 both wait on image loads; if 6 finishes first and posts, the later callback
     * for 5 compares 5 with 6 and is dropped.
     */
    private final AtomicInteger iNotificationRepaint = new AtomicInteger();
    /**
     * Registered client callbacks. All broadcasts over it in this class hold its monitor so that
     * beginBroadcast and finishBroadcast are never interleaved.
     */
    public static RemoteCallbackList<IRadioServiceCallback> mCallbackRadio = null;
    static {
        LOG.w(TAG, "Static 영역 변수들을 초기화 합니다.");
        // Created in the static initializer, so the binder can register callbacks even before the
        // first onCreate has set the other statics.
        mCallbackRadio = new RemoteCallbackList<IRadioServiceCallback>();
    }

    /**
     * Obtained in onCreate. wifiLockAcquire uses it to create the Wi-Fi lock.
     */
    public static WifiManager wifiManager   = null;
    /**
     * Lazily created by wifiLockAcquire and set back to null by wifiLockRelease, so each acquire
     * after a release builds a fresh lock.
     */
    public static WifiManager.WifiLock wifiLock      = null;

    /**
     * Set in onCreate for AudioFocusHelper and cleared in onDestroy.
     */
    public static AudioManager audioManager=null;

    /**
     * 서비스 이벤트 콜백 모음입니다.
     */
    static IRadioService.Stub mBinder = new IRadioService.Stub() {

        //콜백 등록 시 현재 RadioData를 전달함.
        @Override
        public boolean registerRadioCallback(IRadioServiceCallback cb) throws RemoteException {

            Log.i(TAG, "Service : registerRadioCallback");
            // A null callback returns false without touching the list.
            boolean bResult = false;

            if (cb != null) {

                // Only a successful registration triggers the info broadcast below.
                bResult = mCallbackRadio.register(cb);

                if (bResult == true) {

                    if (mCallbackRadio != null) {

                        // Every registered callback, not only the new one, receives onRadioInfo
                        // again. beginBroadcast and finishBroadcast must stay paired, and no
                        // second broadcast may begin before finishBroadcast, so every broadcast
                        // holds the list's lock.
                        synchronized (mCallbackRadio) {
                            int n = mCallbackRadio.beginBroadcast();

                            for (int i = 0; i < n; i++) {

                                try {

                                    IRadioServiceCallback tmpCallBack = mCallbackRadio.getBroadcastItem(i);

                                    if (tmpCallBack != null) {

                                        // radioData is null until the first command carrying data
                                        // arrives, so early clients may receive null.
                                        tmpCallBack.onRadioInfo(radioData);
                                    }
                                } catch (Exception e) {

                                    LOG.printStackTrace(e);
                                }
                            }

                            mCallbackRadio.finishBroadcast();
                        }
                    }
                }
            }

            return bResult;
        }

        @Override
        public boolean unregisterRadioCallback(IRadioServiceCallback cb) throws RemoteException {

            Log.i(TAG, "Service : unregisterRadioCallback");
            boolean bResult = false;

            if (cb != null) {

                bResult = mCallbackRadio.unregister(cb);
            }

            return bResult;
        }

        //현재상태를 가져오기 위한 메서드
        @Override
        public int getState() throws RemoteException {

            // Returns the raw status code. Callers must interpret it using the same code map as
            // radioStateChanged.
            return RadioService.iRadioStatus;
        }

        @Override
        public StatsData getNetStats() throws RemoteException {

            StatsData statsData = null;

            // Returns null when no stats task exists or once it has stopped, because getStats
            // itself returns null when isRun is false.
            if(taskNetworkStats != null){

                statsData = taskNetworkStats.getStats();
            }

            return statsData;
        }

        //라디오 명령어들..
        @Override
        public boolean startNetStats() throws RemoteException {

            // Each command method here only posts a local broadcast and returns true, whether or
            // not a manager was found. The work happens later, when TaskCommander receives the
            // broadcast on the main thread.
            LocalBroadcastManager broadCastManager = LocalBroadcastManager.getInstance(context);

            if (broadCastManager != null) {

                Intent intent = new Intent("com.sumradio.service.broadcast");
                Bundle bundle = new Bundle();
                // Command 10 makes TaskCommander call startNetStatsTask, which replaces any
                // running stats loop.
                bundle.putInt("RADIO_SERVICE_COMMAND", 10);
                intent.putExtras(bundle);
                broadCastManager.sendBroadcast(intent);
                LOG.v(TAG, "네트웍 트래픽 체크 시작 요청 날림");
            }

            return true;
        }

        @Override
        public boolean stopNetStats() throws RemoteException {

            LocalBroadcastManager broadCastManager = LocalBroadcastManager.getInstance(context);

            if (broadCastManager != null) {

                Intent intent = new Intent("com.sumradio.service.broadcast");
                Bundle bundle = new Bundle();
                // Command 11 makes TaskCommander call stopNetStatsTask.
                bundle.putInt("RADIO_SERVICE_COMMAND", 11);
                intent.putExtras(bundle);
                broadCastManager.sendBroadcast(intent);
                LOG.v(TAG, "네트웍 트래픽 체크 종료 요청 날림");
            }

            return true;
        }

        @Override
        public boolean play(RadioData radioData) throws RemoteException {

            LocalBroadcastManager broadCastManager = LocalBroadcastManager.getInstance(context);

            if (broadCastManager != null) {

                Intent intent = new Intent("com.sumradio.service.broadcast");
                Bundle bundle = new Bundle();
                bundle.putInt("RADIO_SERVICE_COMMAND", 1);
                // The parcel travels with command 1. TaskCommander stores it as radioData and
                // takes the stream link from it.
                bundle.putParcelable("RADIO_SERVICE_COMMAND_DATA", radioData);
                intent.putExtras(bundle);
                broadCastManager.sendBroadcast(intent);
                LOG.v(TAG, "오디오 재생 요청날림.");
            }

            return true;
        }

        @Override
        public boolean retry(RadioData radioData) throws RemoteException {

            LocalBroadcastManager broadCastManager = LocalBroadcastManager.getInstance(context);

            if (broadCastManager != null) {

                Intent intent = new Intent("com.sumradio.service.broadcast");
                Bundle bundle = new Bundle();
                // Command 2 runs reconnectPlaying, which shows the reconnecting state before
                // building a new player from this data.
                bundle.putInt("RADIO_SERVICE_COMMAND", 2);
                bundle.putParcelable("RADIO_SERVICE_COMMAND_DATA", radioData);
                intent.putExtras(bundle);
                broadCastManager.sendBroadcast(intent);
                LOG.v(TAG, "오디오 재생 요청날림.");
            }

            return true;
        }

        @Override
        public boolean pause() throws RemoteException {

            LocalBroadcastManager broadCastManager = LocalBroadcastManager.getInstance(context);

            if (broadCastManager != null) {

                Intent intent = new Intent("com.sumradio.service.broadcast");
                Bundle bundle = new Bundle();
                // Command 4 releases the CPU and Wi-Fi locks and pauses the player.
                bundle.putInt("RADIO_SERVICE_COMMAND", 4);
                intent.putExtras(bundle);
                broadCastManager.sendBroadcast(intent);
                LOG.v(TAG, "오디오 일시정지 요청날림.");
            }

            return true;
        }

        @Override
        public boolean stop() throws RemoteException {

            LocalBroadcastManager broadCastManager = LocalBroadcastManager.getInstance(context);

            if (broadCastManager != null) {

                Intent intent = new Intent("com.sumradio.service.broadcast");
                Bundle bundle = new Bundle();
                // Command 5 stops playback, informs clients through onFinishService, removes the
                // player notification and calls stopSelf.
                bundle.putInt("RADIO_SERVICE_COMMAND", 5);
                intent.putExtras(bundle);
                broadCastManager.sendBroadcast(intent);
                LOG.v(TAG, "오디오 일시정지 요청날림.");
            }

            return true;
        }

        @Override
        public boolean shutdown(int time) throws RemoteException {

            LocalBroadcastManager broadCastManager = LocalBroadcastManager.getInstance(context);

            if (broadCastManager != null) {

                Intent intent = new Intent("com.sumradio.service.broadcast");
                Bundle bundle = new Bundle();
                bundle.putInt("RADIO_SERVICE_COMMAND", 6);
                // The shutdown delay in minutes rides in RADIO_SERVICE_COMMAND_EXTRA.
                // TaskCommander ignores values of zero or less.
                bundle.putInt("RADIO_SERVICE_COMMAND_EXTRA", time);
                intent.putExtras(bundle);
                broadCastManager.sendBroadcast(intent);
                LOG.i(TAG, "예약종료 요청날림, min : " + time);
            }

            return true;
        }

        @Override
        public boolean refreshTitle() throws RemoteException {

            LocalBroadcastManager broadCastManager = LocalBroadcastManager.getInstance(context);

            if (broadCastManager != null) {

                Intent intent = new Intent("com.sumradio.service.broadcast");
                Bundle bundle = new Bundle();
                // Command 9 asks the current player to re-read its metadata. Any new title arrives
                // through radioMetadataChanged.
                bundle.putInt("RADIO_SERVICE_COMMAND", 9);
                intent.putExtras(bundle);
                broadCastManager.sendBroadcast(intent);
                LOG.v(TAG, "오디오 제목 갱신 요청 날림");
            }

            return true;
        }

    };

    /*****************************************************************************************************************************************************************************************
     * 서비스 바인드 부분
     ******************************************************************************************************************************************************************************************/
    @Override
    public IBinder onBind(Intent intent) {

        // Every client receives the same static binder.
        isBind = true;
        LOG.w(TAG, "onBind()");

        return mBinder;
    }

    @Override
    public void onRebind(Intent intent) {

        super.onRebind(intent);
        isBind = true;
        LOG.w(TAG, "onRebind()");
    }

    // 전부 언바인드 되어도 재생은 중단하지 않는다.
    @Override
    public boolean onUnbind(Intent intent) {

        isBind = false;
        LOG.w(TAG, "onUnbind()");

        // Returning true asks the system to call onRebind, rather than onBind, when clients bind
        // again, and isBind is set again there.
        return true;
    }

    @Override
    public void radioMetadataChanged(IcyMetadata metaData) {

        // Scans every metadata entry. Only keys containing "title", ignoring case, are acted on,
        // and the early returns below end the whole scan, not just the current entry.
        LOG.e(TAG, "radioMetadataChange 들어옴 : " + (metaData == null ? "null" : metaData.toString()));

        if (metaData != null) {

            //MetaData Key Value모두 출력하기 위함.
            for (Map.Entry<String, String> metadata : metaData.radioMetaMap.entrySet()) {

                String key = metadata.getKey();
                String value = metadata.getValue();
                LOG.w(TAG, "radioMetadataChanged key=[" + key + "] value=[" + value + "]");

                // Lower-casing the key lets "StreamTitle", "title" and similar spellings all
                // match.
                if (!CommonUtil.isEmpty(key) && key.toLowerCase().contains("title")) {

                    //RTSP 방송에 대해서는 제목을 받지 않는다.
                    if(radioData != null && !CommonUtil.isEmpty(radioData.getLink()) && radioData.getLink().startsWith("rtsp")){

                        LOG.e(TAG, "RTSP로 시작하는 방송에 대한 제목을 받지 않습니다. [받은제목] : "+value);

                        // Streams whose link starts with "rtsp" never update the title, whatever
                        // their metadata says.
                        return;
                    }

                    // A literal "<no title>", ignoring case, is discarded and ends the scan.
                    if(radioData != null && !CommonUtil.isEmpty(value) && "<no title>".equalsIgnoreCase(value)){

                        LOG.e(TAG, "<No Title> 문구에 대해 제목으로 지정하지 않습니다.");

                        return;
                    }

                    // Clients receive every non-empty title, even one equal to the current one.
                    // Only the notification update below is restricted to changes.
                    if (!CommonUtil.isEmpty(value)) {

                        //방송 제목을 콜백으로 전달한다.
                        if (mCallbackRadio != null) {

                            synchronized (mCallbackRadio) {
                                int n = mCallbackRadio.beginBroadcast();

                                for (int i = 0; i < n; i++) {

                                    try {

                                        IRadioServiceCallback tmpCallBack = mCallbackRadio.getBroadcastItem(i);

                                        if (tmpCallBack != null) {

                                            // The first argument is always empty and the second
                                            // carries the raw metadata value.
                                            tmpCallBack.onRadioTitle("", value);
                                        }
                                    } catch (Exception e) {

                                        LOG.printStackTrace(e);
                                    }
                                }

                                mCallbackRadio.finishBroadcast();
                            }
                        }

                        //제목이 바뀐 경우에만 데이터와 상태바를 갱신한다.
                        if (!CommonUtil.isEmpty(value) && !value.trim().equalsIgnoreCase(strRadioTitleReal)) {

                            // The comparison trims the incoming value and ignores case, but the
                            // untrimmed value is what gets stored. Example: stored "song a",
                            // incoming "Song A " is treated as unchanged and skipped; incoming
                            // "Song B" is stored as is.
                            strRadioTitleReal = new String(value);

                            if(radioData != null) {

                                // On the first metadata title, the command's subject moves to
                                // subject2, the metadata title becomes subject, and the flag
                                // becomes 1. Later commands carrying this data then schedule
                                // refreshNotiTitle instead of resetting the titles. Later titles
                                // only replace subject.
                                if(radioData.getChangedTitle() == 0) {

                                    radioData.setSubject2(radioData.getSubject());
                                    radioData.setSubject(strRadioTitleReal);
                                    radioData.setChangedTitle(1);
                                    radioData.setState(iRadioStatus);//상태업데이트 해줌.
                                }else{

                                    // Subject2 keeps the original station name from the first
                                    // change.
                                    radioData.setSubject(strRadioTitleReal);
                                }
                            }

                            LocalBroadcastManager broadCastManager = LocalBroadcastManager.getInstance(context);

                            if (broadCastManager != null) {

                                Intent intent = new Intent("com.sumradio.service.broadcast");
                                Bundle bundle = new Bundle();
                                // Command 12 leads to refreshNotiTitle, which repaints the
                                // notification with strRadioTitleReal after its timer.
                                bundle.putInt("RADIO_SERVICE_COMMAND", 12);
                                intent.putExtras(bundle);
                                broadCastManager.sendBroadcast(intent);
                                LOG.v(TAG, "상태바 노래제목 갱신요청");
                            }
                        }
                    }
                }
            }
        }
    }

    //라디오에서 상태를 던져주는 부분
    @Override
    public void radioStateChanged(Radio.RadioState state) {

        LOG.e(TAG, "radioStateChanged() : " + state);

        // Maps each player state to a status code, repaints the notification, and for PLAYING and
        // ERROR reports the outcome through a StateReportTask. An unlisted state sets 12 with no
        // repaint.
        switch (state) {

            //미디어가 재생하려 했지만 아직 버퍼링중
            case RADIO_STATE_BUFFERING:
                LOG.d(TAG, "radioStateChanged() :: Status: Buffering");
                // Status 1 is the value BufferingTimeoutTask checks when its wait ends.
                iRadioStatus = 1;
                showPlayNotification(R.drawable.noti_icon, strRadioTitle, context.getString(R.string.radio_service_buffering),
                        context.getString(R.string.radio_service_buffering));

                //AUTO-RETRY 설정일 때만 버퍼링 타임아웃 체크를 시작함.
                if(CommonUtil.getKeyValue(context, "AUTO_RETRY", false)){

                    //이미 실행중이면 중첩실행하지 않는다.
                    if(taskBufferingTimeout != null){

                        // A task still counting leaves its window unchanged, so repeated buffering
                        // events do not extend the 12-second wait. A finished task is cancelled
                        // and replaced.
                        if(taskBufferingTimeout.isRunning()){

                            break;
                        }else{

                            taskBufferingTimeout.taskCancel();
                            taskBufferingTimeout = null;
                        }
                    }

                    taskBufferingTimeout = new BufferingTimeoutTask(context);

                    // On HONEYCOMB and later, AsyncTask.execute uses one serial worker.
                    // StatsCheckTask loops until cancelled, so without the thread pool this task
                    // would wait behind it and never count.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {

                        taskBufferingTimeout.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                    } else {

                        taskBufferingTimeout.execute();
                    }
                }

                break;

            //미디어가 연결 시도중
            case RADIO_STATE_CONNECTING:
                LOG.d(TAG, "radioStateChanged() :: Status: Connecting");
                iRadioStatus = 2;
                showPlayNotification(R.drawable.noti_icon, strRadioTitle, context.getString(R.string.radio_service_connecting),
                        context.getString(R.string.radio_service_connecting));
                break;

            // 미디어가 재연결 중인 경우
            case RADIO_STATE_RECONNECTING:
                LOG.d(TAG, "radioStateChanged() :: Status: Reconnecting");
                iRadioStatus = 3;
                showPlayNotification(R.drawable.noti_icon, strRadioTitle, context.getString(R.string.radio_service_reconnecting),
                        context.getString(R.string.radio_service_connecting));
                break;

            //미디어가 재생 되고 있는 경우
            case RADIO_STATE_PLAYING:
                LOG.d(TAG, "radioStateChanged() :: Status: Playing");
                // Status 4 is the only value that lets calls, focus loss, the headset and
                // Bluetooth disconnects pause the player.
                iRadioStatus = 4;
                showPlayNotification(R.drawable.noti_icon_play, strRadioTitle, context.getString(R.string.radio_service_playing),
                        context.getString(R.string.radio_service_playing));

                //재생 상태 보고
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {

                    // Reports success with code "200" for the current radioData each time playback
                    // reaches the playing state.
                    stateReportTask = new StateReportTask(context, radioData, StateReportTask.SUCCESS_CODE, "200", "");
                    stateReportTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                } else {

                    stateReportTask = new StateReportTask(context, radioData, StateReportTask.SUCCESS_CODE, "200", "");
                    stateReportTask.execute();
                }

                break;

            //미디어가 일시 정지된 경우
            case RADIO_STATE_PAUSE:
                LOG.d(TAG, "radioStateChanged() :: Status: Pause");
                iRadioStatus = 5;
                showPlayNotification(R.drawable.noti_icon_pause, strRadioTitle, context.getString(R.string.radio_service_pause),
                        context.getString(R.string.radio_service_pause));
                break;

            //미디어가 완전 종료된 경우
            case RADIO_STATE_STOPPED:
                LOG.w(TAG, "radioStateChanged() :: Status: Stopped");
                iRadioStatus = 6;
                showPlayNotification(R.drawable.noti_icon_pause, strRadioTitle, context.getString(R.string.radio_service_stopped),
                        context.getString(R.string.radio_service_stopped));
                break;

            case RADIO_STATE_ERROR:
                // The player's error kind picks both the status code and the report code. Example:
                // a network error gives status 11 and report code "904"; anything unlisted gives
                // 12 and "905".
                String strErrorMsg = "*";
                String errorCode = "";

                //에러체크
                switch(radio.getRadioError()){

                    case RADIO_ERROR_PLAYLIST_PARSING :
                        LOG.e(TAG, "ERROR DESC: Playlist Parsing Error");
                        strErrorMsg = context.getString(R.string.radio_service_error_parse);
                        iRadioStatus = 8;
                        errorCode = "901";
                        break;

                    case RADIO_ERROR_DECODING :
                        LOG.e(TAG, "ERROR DESC: Decoding Error");
                        strErrorMsg = context.getString(R.string.radio_service_error_decode);
                        iRadioStatus = 9;
                        errorCode = "902";
                        break;

                    case RADIO_ERROR_FILE_STREAM_OPEN	 :
                        LOG.e(TAG, "ERROR DESC: Stream Open Error");
                        strErrorMsg = context.getString(R.string.radio_service_error_stream);
                        iRadioStatus = 10;
                        errorCode = "903";
                        break;

                    case RADIO_ERROR_NETWORK_ERROR:
                        LOG.e(TAG, "ERROR DESC: Network Error");
                        strErrorMsg = context.getString(R.string.radio_service_error_network);
                        iRadioStatus = 11;
                        errorCode = "904";
                        break;

                    default:
                        LOG.e(TAG, "ERROR DESC: unknown error");
                        strErrorMsg = context.getString(R.string.radio_service_error_unknown);
                        iRadioStatus = 12;
                        errorCode = "905";
                        break;

                }

                // Each error type shows its message as both the status text and the ticker, with
                // the neutral icon.
                showPlayNotification(R.drawable.noti_icon, strRadioTitle, strErrorMsg, strErrorMsg);

                //재생 오류 보고
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {

                    stateReportTask = new StateReportTask(context, radioData, StateReportTask.FAIL_CODE, errorCode, "");
                    stateReportTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                } else {

                    stateReportTask = new StateReportTask(context, radioData, StateReportTask.FAIL_CODE, errorCode, "");
                    stateReportTask.execute();
                }
            break;//RADIO_STATE_ERROR

            default:

                // Any other player state resets the status to 12 without repainting the
                // notification.
                iRadioStatus = 12;
                break;
        }
    }//radioStateChanged

    //서비스 내부에서 상태를 직접 변경할 때 호출함.
    public void RadioStateChange(int code){

        // Used for transitions the service makes itself: pause, stop, reconnect, and a missing
        // network. It sets the same codes and notifications as radioStateChanged, but sends no
        // reports and starts no buffering check.
        switch (code) {

            //미디어가 재생하려 했지만 아직 버퍼링중
            case 1:
                LOG.d(TAG, "radioStateChanged() :: Status: Buffering");
                iRadioStatus = 1;
                showPlayNotification(R.drawable.noti_icon, strRadioTitle, context.getString(R.string.radio_service_buffering),
                        context.getString(R.string.radio_service_buffering));

                break;

            //미디어가 연결 시도중
            case 2:
                LOG.d(TAG, "radioStateChanged() :: Status: Connecting");
                iRadioStatus = 2;
                showPlayNotification(R.drawable.noti_icon, strRadioTitle, context.getString(R.string.radio_service_connecting),
                        context.getString(R.string.radio_service_connecting));
                break;

            // 미디어가 재연결 중인 경우
            case 3:
                LOG.d(TAG, "radioStateChanged() :: Status: Reconnecting");
                iRadioStatus = 3;
                showPlayNotification(R.drawable.noti_icon, strRadioTitle, context.getString(R.string.radio_service_reconnecting),
                        context.getString(R.string.radio_service_reconnecting));
                break;

            //미디어가 재생 되고 있는 경우
            case 4:
                LOG.d(TAG, "radioStateChanged() :: Status: Playing");
                iRadioStatus = 4;
                showPlayNotification(R.drawable.noti_icon_play, strRadioTitle, context.getString(R.string.radio_service_playing),
                        context.getString(R.string.radio_service_playing));
                break;

            //미디어가 일시 정지된 경우
            case 5:
                LOG.d(TAG, "radioStateChanged() :: Status: Pause");
                iRadioStatus = 5;
                showPlayNotification(R.drawable.noti_icon_pause, strRadioTitle, context.getString(R.string.radio_service_pause),
                        context.getString(R.string.radio_service_pause));
                break;

            //미디어가 완전 종료된 경우
            case 6:
                LOG.w(TAG, "radioStateChanged() :: Status: Stopped");
                iRadioStatus = 6;
                showPlayNotification(R.drawable.noti_icon_pause, strRadioTitle, context.getString(R.string.radio_service_stopped),
                        context.getString(R.string.radio_service_stopped));
                break;

            // Code 7 ends up as status 12 with the unknown-error message, so no caller can observe
            // status 7.
            case 7: {

                LOG.e(TAG, "ERROR DESC: unknown error");
                String errorMsg = context.getString(R.string.radio_service_error_unknown);
                iRadioStatus = 12;
                showPlayNotification(R.drawable.noti_icon, strRadioTitle, errorMsg, errorMsg);
                break;
            }

            case 8:

                // strErrorMsg is declared here and reused by cases 9 to 11, which all share the
                // switch block's scope.
                String strErrorMsg = context.getString(R.string.radio_service_error_parse);
                LOG.e(TAG, "ERROR DESC: Playlist Parsing Error");
                iRadioStatus = 8;

                showPlayNotification(R.drawable.noti_icon, strRadioTitle, strErrorMsg, strErrorMsg);

                break;

            case 9:

                LOG.e(TAG, "ERROR DESC: Decoding Error");
                strErrorMsg = context.getString(R.string.radio_service_error_decode);
                iRadioStatus = 9;
                showPlayNotification(R.drawable.noti_icon, strRadioTitle, strErrorMsg, strErrorMsg);
                break;

            case 10	:

                LOG.e(TAG, "ERROR DESC: Stream Open Error");
                strErrorMsg = context.getString(R.string.radio_service_error_stream);
                iRadioStatus = 10;
                showPlayNotification(R.drawable.noti_icon, strRadioTitle, strErrorMsg, strErrorMsg);
                break;

            case 11:

                LOG.e(TAG, "ERROR DESC: Network Error");
                strErrorMsg = context.getString(R.string.radio_service_error_network);
                iRadioStatus = 11;
                showPlayNotification(R.drawable.noti_icon, strRadioTitle, strErrorMsg, strErrorMsg);
                break;

            default:
                iRadioStatus = 12;
                break;
        }
    }

    @Override
    public void onCreate() {

        super.onCreate();
        LOG.i(TAG, "RadioService::onCreate()");

        //RadioService context 저장[위치중요]
        context = this;
        // The static context has already been set at this point, and every static helper,
        // broadcast and notification call relies on it.
        powerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
        wifiManager = (WifiManager) getSystemService(Context.WIFI_SERVICE);
        notifyManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        audioManager = (AudioManager) getSystemService(android.content.Context.AUDIO_SERVICE);

        // Create the Audio Focus Helper, if the Build version is correct for
        // it to be used
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {

            // AudioFocusHelper reports focus changes back through onGainedAudioFocus and
            // onLostAudioFocus.
            mAudioFocusHelper = new AudioFocusHelper(audioManager, this);
        } else {

            // Without the helper, focus is treated as held from the start, and tryToGetAudioFocus
            // and giveUpAudioFocus change nothing.
            mAudioFocus = AudioFocus.Focused;
        }

        // Focus is requested once when the service is created, not before each play.
        tryToGetAudioFocus();

        // The loader is built from the application context, so it does not hold on to the service
        // instance.
        imageLoader = ImageDownloader.getImageLoader(getApplicationContext());
        taskCommander = new TaskCommander();
        IntentFilter intentFilter = new IntentFilter("com.sumradio.service.broadcast");
        intentFilter.addCategory(Intent.CATEGORY_DEFAULT);
        // Commands reach TaskCommander only as in-process local broadcasts. onStartCommand and the
        // binder both turn outside requests into this broadcast.
        LocalBroadcastManager.getInstance(context).registerReceiver(taskCommander, intentFilter);
        headSetReceiver = new HeadSetReceiver();
        IntentFilter headSetFilter = new IntentFilter(Intent.ACTION_HEADSET_PLUG);
        // The headset receiver is registered with the system, unlike TaskCommander, and onDestroy
        // unregisters it.
        registerReceiver(headSetReceiver, headSetFilter);

        //레벨 11이상일때만 블루투스 리시버 등록
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            // Its filter action is the Bluetooth adapter's connection-state broadcast.
            // Registration only happens on HONEYCOMB and later, matching the unregister in
            // onDestroy.
            bluetoothsStateReceiver = new BluetoothsStateReceiver();
            IntentFilter bluetoothFilter = new IntentFilter("android.bluetooth.adapter.action.CONNECTION_STATE_CHANGED");
            registerReceiver(bluetoothsStateReceiver, bluetoothFilter);
        }

        //설정이 되어있을때는 백그라운드 트래픽 모니터링 가동
        if (CommonUtil.getKeyValue(context, "SETTING_NETSTATS", false)) {

            //트래픽 체크 시작
            startNetStatsTask();
        }

        //서비스가 새로 시작될때마다 언어 설정을 적용함.
        updateConfiguration();

        //통화 상태 감시 (전화 수신시 일시정지, 종료시 재개)
        ringCheck();
    }

    public void tryToGetAudioFocus() {

        // Asks for focus only when it is not already held and a helper exists. The state changes
        // only when the request is granted.
        if (mAudioFocus != AudioFocus.Focused && mAudioFocusHelper != null && mAudioFocusHelper.requestFocus()) {

            mAudioFocus = AudioFocus.Focused;
        }

        LOG.e(TAG, "tryToGetAudioFocus() : 라디오 포커스 요청됨 : " + mAudioFocus);
    }

    public void giveUpAudioFocus() {

        // Gives up focus only when it is held. If abandonFocus returns false, the stored state
        // stays Focused.
        if (mAudioFocus == AudioFocus.Focused && mAudioFocusHelper != null && mAudioFocusHelper.abandonFocus()) {

            mAudioFocus = AudioFocus.NoFocusNoDuck;
        }

        LOG.e(TAG, "giveUpAudioFocus() : 라디오 포커스 해제됨 : " + mAudioFocus);
    }

    @Override
    public void onGainedAudioFocus() {

        // Gaining focus always marks it held, even when nothing needs to resume.
        mAudioFocus = AudioFocus.Focused;
        LOG.e(TAG, "onGainedAudioFocus() - 라디오 포커스됨 : " + AudioFocus.Focused);

        //이전에 라디오 재생중이었을때
        if (isPausedByInterruption && iRadioStatus == 5) {

            // Resumes only a pause caused by focus loss or a call (isPausedByInterruption) that is still in
            // effect (status 5). The flag is cleared first, so one gain resumes once.
            isPausedByInterruption = false;
            // 기존의 방송을 재시작 하도록 요청 날림.
            LocalBroadcastManager broadCastManager = LocalBroadcastManager.getInstance(context);

            if (broadCastManager != null) {

                Intent intent = new Intent("com.sumradio.service.broadcast");
                Bundle bundle = new Bundle();
                bundle.putInt("RADIO_SERVICE_COMMAND", 3);
                bundle.putParcelable("RADIO_SERVICE_COMMAND_DATA", radioData);
                intent.putExtras(bundle);
                broadCastManager.sendBroadcast(intent);
            }

            LOG.e(TAG, "이전 재생중인 라디오를 다시 재생합니다.");
        }
    }

    @Override
    public void onLostAudioFocus(boolean canDuck) {

        // Both duckable and non-duckable losses pause a playing radio. Ducking only changes the
        // stored focus value; the volume is not lowered.
        mAudioFocus = canDuck ? AudioFocus.NoFocusCanDuck : AudioFocus.NoFocusNoDuck;
        LOG.e(TAG, "onLostAudioFocus() - 라디오 포커스 해제됨 CanDuck : " + canDuck);

        // Only the playing state (4) is paused and marked for resume. Buffering or connecting
        // streams continue.
        if (iRadioStatus == 4) {

            pausePlaying();
            isPausedByInterruption = true;
            LOG.e(TAG, "재생중인 라디오를 일시정지 합니다.");
        }
    }

    //저장된 언어 설정을 적용함
    public void updateConfiguration() {

        // An empty saved value leaves the resources untouched.
        String strlocale = CommonUtil.getKeyValue(context, "SAVED_LOCALE", "");
        LOG.e(TAG, "updateConfiguration getLang : "+strlocale);

        if(!CommonUtil.isEmpty(strlocale)) {

            Configuration config = new Configuration();
            Locale locale = null;

            // Two saved values map to the Chinese locale constants. Any other value is used as a
            // language code, e.g. "ko" becomes new Locale("ko").
            if(strlocale.equals("zh_rcn")) {

                locale = Locale.SIMPLIFIED_CHINESE;
            }else if(strlocale.equals("zh_rtw")) {

                locale = Locale.TRADITIONAL_CHINESE;
            }else{

                // Only this branch also changes the JVM default locale.
                locale = new Locale(strlocale);
                Locale.setDefault(locale);
            }

            config.locale = locale;
            // Changing the service's resources makes later getString calls for notification text
            // use the saved language.
            context.getResources().updateConfiguration(config, context.getResources().getDisplayMetrics());
        }
    }

    //트래픽 체크 태스크 시작
    public void startNetStatsTask(){

        // Stopping the old task only clears its flag. Its thread leaves the loop after its current
        // one-second sleep.
        if(taskNetworkStats != null) {

            taskNetworkStats.taskCancel();
            taskNetworkStats = null;
        }

        // The new task starts its counters from zero, so totals gathered before a restart are
        // lost.
        taskNetworkStats= new StatsCheckTask(context);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {

            taskNetworkStats.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } else {

            taskNetworkStats.execute();
        }
    }

    //트래픽 체크 태스크 종료
    public void stopNetStatsTask(){

        if(taskNetworkStats != null){

            taskNetworkStats.taskCancel();
            taskNetworkStats = null;
        }
    }

    //5초 후 상태바의 타이틀을 실제 제목으로 갱신함.
    public void refreshNotiTitle(){

        try{

            // The timer is given 5000 ms for both arguments. Only onFinishTimer does anything.
            TimerUtil2 updateTimer = new TimerUtil2(5000L, 5000L, new TimerUtil2.TimerFinishListener() {

                @Override
                public void onTick(long millisUntilFinished) {}

                @Override
                public void onFinishTimer() {

                    // Repaints with the metadata title as both status text and ticker, with the
                    // neutral icon. The buttons still follow the current iRadioStatus.
                    showPlayNotification(R.drawable.noti_icon, strRadioTitle, strRadioTitleReal, strRadioTitleReal);
                }
            });

            updateTimer.start();

        }catch(Exception e){

            LOG.printStackTrace(e);
            LOG.e(TAG, "상태바 라디오 제목 갱신하던 도중 오류발생");
        }
    }//refreshNotiTitle

    //전화 왔을때 라디오가 재생중이면 잠깐 중단시켜줌
    public void ringCheck() {

        // Each call registers another listener, and nothing in this class unregisters one.
        telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);

        // Each call registers another listener. Ringing and off-hook both pause a playing radio,
        // and idle resumes it only when isPausedByInterruption marks such a pause.
        telephonyManager.listen(new PhoneStateListener() {

            @Override
            public void onCallStateChanged(int state, String incomingNumber) {

                switch (state) {

                    case TelephonyManager.CALL_STATE_IDLE:					// 0
                        LOG.e(TAG, "TelephonyManager.CALL_STATE_IDLE");

                        // The flag is cleared before the resume request, so a second idle event
                        // does not send a second resume.
                        if(isPausedByInterruption){

                            isPausedByInterruption = false;

                            // 기존의 방송을 재시작 하도록 요청 날림.
                            LocalBroadcastManager broadCastManager = LocalBroadcastManager.getInstance(context);
                            if (broadCastManager != null) {

                                Intent intent = new Intent("com.sumradio.service.broadcast");
                                Bundle bundle = new Bundle();
                                bundle.putInt("RADIO_SERVICE_COMMAND", 3);
                                bundle.putParcelable("RADIO_SERVICE_COMMAND_DATA", radioData);
                                intent.putExtras(bundle);
                                broadCastManager.sendBroadcast(intent);
                                LOG.w(TAG, "전화가 끝났음으로 다시 재생 요청합니다.");
                            }

                        }else{

                            LOG.i(TAG, "기존에 재생되었던 것이 없음으로 재생하지 않습니다.");
                        }

                        break;

                    case TelephonyManager.CALL_STATE_RINGING:				// 1
                        // Ringing and off-hook both pause only when the status is 4. A stream that
                        // is still buffering keeps running during the call.
                        LOG.e(TAG, "TelephonyManager.CALL_STATE_RINGING");

                        //라디오 재생되고 있었다면..
                        if(iRadioStatus == 4){

                            LOG.i(TAG, "라디오가 재생되고있었음");
                            pausePlaying();
                            isPausedByInterruption = true;
                        }else{

                            LOG.i(TAG, "라디오가 재생되고 있지않았음");
                        }

                        break;
                    case TelephonyManager.CALL_STATE_OFFHOOK:				// 2
                        LOG.e(TAG, "TelephonyManager.CALL_STATE_OFFHOOK");

                        //라디오 재생되고 있었다면..
                        if(iRadioStatus == 4){

                            LOG.i(TAG, "라디오가 재생되고있었음");
                            pausePlaying();
                            isPausedByInterruption = true;
                        }else{

                            LOG.i(TAG, "라디오가 재생되고 있지않았음");
                        }

                        break;
                }
            }
        }, PhoneStateListener.LISTEN_CALL_STATE);
    }//ringcheck

    /*****************************************************************************************************************************************************************************************
     * 서비스 시작 부분
     ******************************************************************************************************************************************************************************************/
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        LOG.i(TAG, "onStartCommand");

        // After a sticky restart the system passes a null intent, and nothing is relayed.
        if(intent != null && intent.getExtras() != null){

            LocalBroadcastManager broadCastManager = LocalBroadcastManager.getInstance(context);

            if (broadCastManager != null) {

                try{

                    //받은 명령을 로컬 브로드캐스트로 전달함.
                    Bundle bundle = intent.getExtras();
                    // A missing command number becomes -1, which TaskCommander's default branch
                    // ignores.
                    int cmdType = bundle.getInt("RADIO_SERVICE_COMMAND", -1);
                    RadioData cmdData = bundle.getParcelable("RADIO_SERVICE_COMMAND_DATA");

                    LOG.i(TAG, "onStartCommand -> broadcasting :: 받은값: cmdType : " + cmdType + ", cmtData : " + cmdData);

                    Bundle newBundle = new Bundle();
                    newBundle.putInt("RADIO_SERVICE_COMMAND", cmdType);
                    newBundle.putParcelable("RADIO_SERVICE_COMMAND_DATA", cmdData);
                    // A missing extra becomes -1, which command 6 rejects as a shutdown time.
                    newBundle.putInt("RADIO_SERVICE_COMMAND_EXTRA", bundle.getInt("RADIO_SERVICE_COMMAND_EXTRA", -1));

                    Intent newIntent = new Intent("com.sumradio.service.broadcast");
                    newIntent.putExtras(newBundle);
                    // Relaying gives notification buttons, alarms and other starters the same
                    // handling path as the binder. Any exception while copying the extras is
                    // swallowed.
                    broadCastManager.sendBroadcast(newIntent);

                }catch(Exception e){}
            }
        }

        // START_STICKY has the system recreate the service after it is killed. That restart
        // arrives here with a null intent.
        return START_STICKY;
    }//onStartCommand

    public void resumePlaying() {

        LOG.i(TAG, "resumePlaying");

        // Resumes only an existing paused player and then takes the locks again. Without a player,
        // nothing happens.
        if(radio != null && radio.isPaused()){
            radio.play();
            wakeLockCpuAcquire();
            wifiLockAcquire();
        }
    }

    public void pausePlaying() {

        LOG.i(TAG, "pausePlaying");

        if(radio != null) {
            radio.pause();
        }

        // A paused radio keeps neither the CPU nor Wi-Fi awake. resumePlaying and commands 1 to 3
        // take the locks again.
        wakeLockCpuRelease();
        wifiLockRelease();

        //상태 변경
        RadioStateChange(5);
    }

    //Reset
    public void stopPlaying() {

        LOG.i(TAG, "stopPlaying");

        // Tears down the player, then reports status 6 so the notification shows stopped with the
        // resume button.
        stopPlayingWithoutNoti();

        //상태 변경
        RadioStateChange(6);
    }

    public void reconnectPlaying(){

        LOG.i(TAG, "Reconnecting Play");

        // Unlike stopPlaying, this leaves status 3 (reconnecting), so the notification keeps the
        // pause button until command 2 builds the new player.
        stopPlayingWithoutNoti();

        //상태 변경
        RadioStateChange(3);
    }

    //알림 갱신 없이 Reset
    public void stopPlayingWithoutNoti() {

        LOG.i(TAG, "stopPlayingWithoutNoti");

        // Teardown without a state change, so the previous notification stays until the new player
        // reports its own state. The player is paused, detached and released before the reference
        // is dropped, so its later reports don't reach the service. A later play always builds a
        // new ExoplayerRadio.
        if(radio != null) {

            radio.pause();
            radio.setRadioChangeListener(null);
            radio.release();
            radio = null;
        }
    }

    @Override //메모리 해제
    public void onDestroy() {

        super.onDestroy();
        LOG.d(TAG, "RadioService :: onDestroy()");
        // The locks are released before stopPlaying, which repaints with status 6.
        wakeLockCpuRelease();
        wifiLockRelease();
        stopPlaying();//end
        // Removes only the shutdown countdown notification. The player notification belongs to
        // startForeground.
        cancelNotification(context, 8400);

        //대기하고있던 셧다운 타이머 취소
        if(shutdownTimer != null && shutdownTimer.isRunning()){

            LOG.e(TAG, "사용자에 의해 셧다운이 취소되었습니다.");
            shutdownTimer.cancel();
            shutdownTimer = null;
        }

        // The same instance that was registered is unregistered, and the statics are cleared so
        // the next onCreate registers fresh receivers.
        if(taskCommander!= null){

            LocalBroadcastManager.getInstance(this).unregisterReceiver(taskCommander);
            taskCommander = null;
        }

        if(headSetReceiver != null){

            unregisterReceiver(headSetReceiver);
            headSetReceiver = null;

            LOG.e(TAG, "이어폰 리시버를 해제합니다.");
        }

        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {

            if(bluetoothsStateReceiver != null) {

                unregisterReceiver(bluetoothsStateReceiver);
                bluetoothsStateReceiver = null;

                LOG.e(TAG, "블루투스 리시버를 해제합니다.");
            }
        }

        //트래픽 체크 태스크 제거
        stopNetStatsTask();

        //포커스 해제
        giveUpAudioFocus();
        // Focus is marked lost whatever abandonFocus returned, and the helper is dropped so the
        // next onCreate builds a new one.
        mAudioFocus = AudioFocus.NoFocusNoDuck;
        mAudioFocusHelper = null;
        audioManager = null;
    }

    /******************************************************************************************************************************************************************************************
     * 알람 관련
     ******************************************************************************************************************************************************************************************/
    public PendingIntent getShutdownAlaramPendingIntent(){

        // Builds the intent that the minute alarm fires: a service start carrying command 7, with
        // request code 8402. Cancelling with an equal intent and the same code matches this
        // PendingIntent.
        Bundle bundle = new Bundle();
        bundle.putInt("RADIO_SERVICE_COMMAND", 7);
        Intent intent = new Intent(context, RadioService.class);
        intent.putExtras(bundle);

        // Flags 0 reuse an existing matching PendingIntent rather than replacing it.
        return PendingIntent.getService(getApplicationContext(), 8402, intent, 0);
    }

    //원하는 시간부터 매분마다 알람 발생(PendingIntent)
    public void registerRepeatAlaram(long lMilSec, PendingIntent intent) throws Exception{

        AlarmManager am = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
        // Uses wall-clock time with wake-up. Example: lMilSec = now + 60,000 fires one minute from
        // now and then every 60,000 ms, each firing running command 7.
        am.setRepeating(AlarmManager.RTC_WAKEUP, lMilSec, 60000L, intent);
    }

    //원하는 시간에 Repeat하지 않고 한번 호출 => 알람 등록
    public void registerAlaram(long lMilSec, PendingIntent intent) throws Exception{

        AlarmManager am = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
        // A single wall-clock wake-up alarm at lMilSec, without repeats.
        am.set(AlarmManager.RTC_WAKEUP, lMilSec, intent);
    }

    //예약 걸었던 부분 취소 => 알람 등록 해제
    public void unregisterAlaram(PendingIntent intent) throws Exception{

        AlarmManager am = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
        // AlarmManager cancels alarms whose PendingIntent matches this one by intent and request
        // code. The extras are not compared.
        am.cancel(intent);
        LOG.e(TAG, "알람해제 요청을 하였습니다.");
    }

    //알람 등록 상태 확인
    public boolean isActivatedAlaram(int requestCode){

        boolean isOk = false;

        Intent intent = new Intent(context, RadioService.class);
        // FLAG_NO_CREATE returns null when no matching PendingIntent exists for this request code.
        // The intent has no extras, so only the component and the code decide the match.
        PendingIntent pIntent = PendingIntent.getService(context, requestCode, intent, PendingIntent.FLAG_NO_CREATE);

        if(pIntent != null){

            isOk = true;
        }

        LOG.w("Alaram Registered. : "+ requestCode);

        return isOk;
    }

    /******************************************************************************************************************************************************************************************
     * 리소스 조회 부분
     ******************************************************************************************************************************************************************************************/
    public static int getIconResource(Context context, String key){

        // Returns -1 when the package lookup fails.
        int resource = -1;

        try{

            // 지정한 icon 을 사용 또는 지정하지 않았으면 application 아이콘을 사용
            PackageManager pm = context.getPackageManager();
            ApplicationInfo appinfo = pm.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Resources res = pm.getResourcesForApplication(appinfo);
            int applicationRes = appinfo.icon;
            // An empty key gives the application icon. Otherwise the drawable is looked up by
            // name, and getIdentifier returns 0 when that name does not exist.
            resource =  CommonUtil.isEmpty(key) ? applicationRes : res.getIdentifier(key, "drawable", context.getPackageName());
        }catch(PackageManager.NameNotFoundException e){

            LOG.printStackTrace(e);
        }

        return resource;
    }

    public static int getIconBackgroundColor(Context context, String key){

        int resColor = 0;

        try{

            // 지정한 icon background 색상 반환
            PackageManager pm       = context.getPackageManager();
            ApplicationInfo appinfo = pm.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Resources res           = pm.getResourcesForApplication(appinfo);

            // An empty key returns 0, with no colour lookup.
            if(!CommonUtil.isEmpty(key)) {
                int resColorId = res.getIdentifier(key, "color", context.getPackageName());
                resColor = ContextCompat.getColor(context, resColorId);
            }
        }catch(PackageManager.NameNotFoundException e){

            LOG.printStackTrace(e);
        }

        return resColor;
    }

    /******************************************************************************************************************************************************************************************
     * Notification 관련
     ******************************************************************************************************************************************************************************************/
    public void showPlayNotification(int icon, String strRadioTitle, String strRadioStatus, String tickerText) {

        // Rebuilds the whole player notification from iRadioStatus and the given texts. It posts
        // with id 8409 through startForeground, directly or after the channel image loads. With no
        // context, nothing happens.
        if(context != null){

            //Notification 생성하기전에 기존 Notification을 제거시켜준다.
            cancelNotification(context, 8409);
            // Taken before any image load starts, so callbacks from older repaints can recognise
            // that they are stale.
            final int repaint = iNotificationRepaint.incrementAndGet();
            NotificationManager notifyManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

            Intent intent = new Intent(context, Main2.class);
            // Tapping the notification opens Main2 and asks it for tab 3 through RADIO_TAB_CHANGE.
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
            intent.putExtra("RADIO_TAB_CHANGE", 3);

            // FLAG_UPDATE_CURRENT keeps one activity PendingIntent (code 8410) and refreshes its
            // extras on each repaint.
            PendingIntent pendingIntent = PendingIntent.getActivity(getApplicationContext(), 8410, intent, PendingIntent.FLAG_UPDATE_CURRENT);

            //Custom RemoteView 바인딩
            RemoteViews contentView = new RemoteViews(getPackageName(), R.layout.radio_remoteview);
            contentView.setImageViewResource(R.id.ivNotiChannel, R.drawable.icon);
            contentView.setTextViewText(R.id.txNotiTitle, strRadioTitle);
            // Button visibility below follows iRadioStatus, not the icon argument. Statuses 8 to
            // 11 change neither button and keep the layout's defaults.
            contentView.setTextViewText(R.id.txNotiStatus, strRadioStatus);

            //상태에 따른 동적인 버튼 설정
            switch (iRadioStatus){

                case 1:
                case 2:
                case 3:

                    contentView.setViewVisibility(R.id.btnNotiResume, View.GONE);
                    contentView.setViewVisibility(R.id.btnNotiPause, View.VISIBLE);
                    LOG.e(TAG, "NOTIFICATION STATE_BUFFER OR CONNECTING");

                    break;

                case 4:

                    contentView.setViewVisibility(R.id.btnNotiResume, View.GONE);
                    contentView.setViewVisibility(R.id.btnNotiPause, View.VISIBLE);
                    LOG.e(TAG, "NOTIFICATION RADIO_STATE_PLAYING");
                    contentView.setImageViewResource(R.id.ivNotiChannel, R.drawable.icon_play);
                    break;

                case 5:

                    contentView.setViewVisibility(R.id.btnNotiResume, View.VISIBLE);
                    contentView.setViewVisibility(R.id.btnNotiPause, View.GONE);
                    LOG.e(TAG, "NOTIFICATION RADIO_STATE_PAUSED");
                    contentView.setImageViewResource(R.id.ivNotiChannel, R.drawable.icon_pause);
                    break;

                case 6:

                    contentView.setViewVisibility(R.id.btnNotiResume, View.VISIBLE);
                    contentView.setViewVisibility(R.id.btnNotiPause, View.GONE);
                    LOG.e(TAG, "NOTIFICATION RADIO_STATE_STOPPED");
                    contentView.setImageViewResource(R.id.ivNotiChannel, R.drawable.icon_pause);
                    break;

                case 12:

                    contentView.setViewVisibility(R.id.btnNotiResume, View.GONE);
                    contentView.setViewVisibility(R.id.btnNotiPause, View.GONE);
                    LOG.e(TAG, "NOTIFICATION RADIO_STATE_NONE");//기본상태
                    break;

                default:
                    break;

            }//iRadioStatus

            //버튼 콜백 처리
            Bundle bundleResume = new Bundle();
            // Each button starts the service with a command number: resume 3, pause 4, stop 5.
            // onStartCommand relays it to TaskCommander.
            bundleResume.putInt("RADIO_SERVICE_COMMAND", 3);

            Intent intentResume = new Intent(context, RadioService.class);

            intentResume.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
            intentResume.putExtras(bundleResume);
            // The three intents differ only in extras, which PendingIntent matching ignores, so
            // the distinct codes 8411 to 8413 keep them apart. FLAG_CANCEL_CURRENT replaces the
            // previous PendingIntent on each repaint.
            PendingIntent pendingResume = PendingIntent.getService(context, 8411, intentResume, PendingIntent.FLAG_CANCEL_CURRENT);

            Bundle bundlePause = new Bundle();
            bundlePause.putInt("RADIO_SERVICE_COMMAND", 4);

            Intent intentPause = new Intent(context, RadioService.class);
            intentPause.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
            intentPause.putExtras(bundlePause);
            PendingIntent pendingPause = PendingIntent.getService(context, 8412, intentPause, PendingIntent.FLAG_CANCEL_CURRENT);

            Bundle bundleStop = new Bundle();
            bundleStop.putInt("RADIO_SERVICE_COMMAND", 5);

            Intent intentStop = new Intent(context, RadioService.class);
            intentStop.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
            intentStop.putExtras(bundleStop);
            PendingIntent pendingStop = PendingIntent.getService(context, 8413, intentStop, PendingIntent.FLAG_CANCEL_CURRENT);

            //버튼 클릭에 따른 이벤트 추가
            contentView.setOnClickPendingIntent(R.id.btnNotiResume, pendingResume);
            contentView.setOnClickPendingIntent(R.id.btnNotiPause, pendingPause);
            contentView.setOnClickPendingIntent(R.id.btnNotiStop, pendingStop);

            // On HONEYCOMB and later the builder is used. Older versions fall back to the legacy
            // Notification constructor below.
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB){

                NotificationCompat.Builder notiBuilder = new NotificationCompat.Builder(context);

                // From LOLLIPOP on, the small icon is chosen by drawable name according to which
                // icon id was passed, and the accent colour comes from "push_icon_bg_color".
                if(android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {

                    //Notification Channel 설정
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

                        // The group and the "player" channel are built on each repaint. The
                        // channel is created only when missing, so an existing channel keeps its
                        // settings.
                        NotificationChannelGroup channelGroup = new NotificationChannelGroup("Execution", "Execution");
                        notifyManager.createNotificationChannelGroup(channelGroup);

                        NotificationChannel channelMessage = new NotificationChannel("player", context.getString(R.string.notification_channel_message_title), NotificationManager.IMPORTANCE_DEFAULT);
                        channelMessage.enableVibration(false);
                        channelMessage.setSound(null, null);
                        channelMessage.setDescription(context.getString(R.string.notification_channel_message_description));
                        channelMessage.setGroup(channelGroup.getId());

                        // showNotification uses the same channel id, so the shutdown countdown and
                        // the player share one channel.
                        if (notifyManager.getNotificationChannel(channelMessage.getId()) == null) {

                            notifyManager.createNotificationChannel(channelMessage);
                        }

                        notiBuilder.setChannelId(channelMessage.getId());
                    }

                    notiBuilder.setColor(getIconBackgroundColor(context, "push_icon_bg_color"));
                    notiBuilder.setCategory(Notification.CATEGORY_EVENT);

                    // Matches on the exact drawable ids passed by the state methods. Any other id
                    // gets the neutral "noti2_icon".
                    if(icon == R.drawable.noti_icon_pause){

                        //일시정지 아이콘
                        notiBuilder.setSmallIcon(getIconResource(context, "noti2_icon_pause"));
                    }else if(icon == R.drawable.noti_icon_play){

                        //재생중 아이콘
                        notiBuilder.setSmallIcon(getIconResource(context, "noti2_icon_play"));
                    }else{

                        notiBuilder.setSmallIcon(getIconResource(context, "noti2_icon"));
                    }
                }else{

                    notiBuilder.setSmallIcon(icon); // 아이콘
                }

                // Title and text stay empty because the custom content view carries them.
                notiBuilder.setContentTitle("");
                notiBuilder.setContentText("");
                notiBuilder.setTicker(tickerText); // 상태바에 표시될 한줄 텍스트
                notiBuilder.setAutoCancel(false);
                notiBuilder.setOngoing(true);
                notiBuilder.setPriority(NotificationCompat.PRIORITY_MAX);
                notiBuilder.setContentIntent(pendingIntent);
                // When there is no image URL, the notification posts at once without the repaint
                // check. It still takes the newest number, so any older image callback that
                // finishes later is dropped.
                notiBuilder.setContent(contentView);

                //채널 이미지를 불러온 뒤에 상태바를 노출함.
                if(imageLoader != null && !CommonUtil.isEmpty(strRadioImageUrl)){

                    // The notification is posted from the image callbacks, and every outcome
                    // except onLoadingStarted ends in postPlayNotification. Because of the cancel at
                    // the top, no player notification is shown until one of them runs. The bitmap
                    // replaces the channel icon only on success. Each call gets its own target:
                    // loadImage's target is keyed by the URL, so an overlapping load of the same
                    // image (connecting, then playing) was cancelled and lost the bitmap. The
                    // memory cache answers every later repaint at once, in call order.
                    imageLoader.displayImage(strRadioImageUrl, new NonViewAware(new ImageSize(0, 0), ViewScaleType.CROP), ImageDownloader.thumnail, new ImageLoadingListener() {

                        @Override
                        public void onLoadingStarted(String imageUri, View view) {}

                        @Override
                        public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

                            postPlayNotification(repaint, notiBuilder.build());
                        }

                        @Override
                        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {

                            if(loadedImage != null){

                                contentView.setImageViewBitmap(R.id.ivNotiChannel, loadedImage);
                                postPlayNotification(repaint, notiBuilder.build());
                            }else {

                                postPlayNotification(repaint, notiBuilder.build());
                            }
                        }

                        @Override
                        public void onLoadingCancelled(String imageUri, View view) {

                            postPlayNotification(repaint, notiBuilder.build());
                        }
                    });
                }else{

                    //상태바 노출시켜줌 (startforeground)
                    startForeground(8409, notiBuilder.build());
                }
            }else{

                // Before HONEYCOMB, a legacy Notification is built directly with the same content
                // view and tap intent.
                Notification noti = new Notification(icon, tickerText, System.currentTimeMillis());
                noti.contentIntent = pendingIntent;
                noti.contentView = contentView;//custom Remote View!
                // FLAG_NO_CLEAR keeps the user from swiping it away, like setOngoing on the
                // builder path.
                noti.flags |= Notification.FLAG_NO_CLEAR;

                if(imageLoader != null && !CommonUtil.isEmpty(strRadioImageUrl)){

                    imageLoader.displayImage(strRadioImageUrl, new NonViewAware(new ImageSize(0, 0), ViewScaleType.CROP), ImageDownloader.thumnail, new ImageLoadingListener() {

                        @Override
                        public void onLoadingStarted(String imageUri, View view) {}

                        @Override
                        public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

                            postPlayNotification(repaint, noti);
                        }

                        @Override
                        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {

                            if(loadedImage != null){

                                contentView.setImageViewBitmap(R.id.ivNotiChannel, loadedImage);
                                postPlayNotification(repaint, noti);
                            }else {

                                postPlayNotification(repaint, noti);
                            }
                        }

                        @Override
                        public void onLoadingCancelled(String imageUri, View view) {

                            postPlayNotification(repaint, noti);
                        }
                    });

                }else{

                    //상태바 노출시켜줌
                    startForeground(8409, noti);
                }
            }
        }//if(context != null)
    }//showPlayNotification

    // Image callbacks can finish out of order: only the last repaint is posted, as its buttons
    // are the live ones.
    private void postPlayNotification(int repaint, Notification notification) {
        if (repaint == iNotificationRepaint.get()) startForeground(8409, notification);
    }

    /**
     * 일반 노티바를 표시함.
     */
    public void showNotification(Context context, int iIconId, String strTitle, String strSubTitle, String strTickerMsg, boolean isAutoCancel, boolean isOnGoing, int iNotiID, PendingIntent pendingIntent){

        // Posts a plain notification with the given id. The shutdown countdown uses it with id
        // 8400 and a tap intent that runs command 8. With no context, nothing happens.
        if(context != null){

            NotificationManager notiManager = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
            NotificationCompat.Builder notiBuilder = new NotificationCompat.Builder(context);

            //Notification Channel 설정
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

                // Creates the same group and "player" channel as showPlayNotification, only when
                // the channel is absent.
                NotificationChannelGroup channelGroup = new NotificationChannelGroup("Execution", "Execution");
                notiManager.createNotificationChannelGroup(channelGroup);

                NotificationChannel channelMessage = new NotificationChannel("player", context.getString(R.string.notification_channel_message_title), NotificationManager.IMPORTANCE_DEFAULT);
                channelMessage.enableVibration(false);
                channelMessage.setSound(null, null);
                channelMessage.setDescription(context.getString(R.string.notification_channel_message_description));
                channelMessage.setGroup(channelGroup.getId());

                if (notiManager.getNotificationChannel(channelMessage.getId()) == null) {

                    notiManager.createNotificationChannel(channelMessage);
                }

                notiBuilder.setChannelId(channelMessage.getId());
            }

            notiBuilder.setSmallIcon(iIconId); // 아이콘
            notiBuilder.setContentTitle(strTitle);
            notiBuilder.setContentText(strSubTitle);

            // An empty ticker is left unset, so tick updates do not flash a ticker each minute.
            if(!CommonUtil.isEmpty(strTickerMsg)) {

                notiBuilder.setTicker(strTickerMsg); // 상태바에 표시될 한줄 텍스트
            }

            notiBuilder.setAutoCancel(isAutoCancel);
            notiBuilder.setOngoing(isOnGoing);
            notiBuilder.setPriority(NotificationCompat.PRIORITY_MAX);
            notiBuilder.setContentIntent(pendingIntent);

            notiBuilder.setWhen(System.currentTimeMillis());
            // Reusing the same id replaces the previous notification, so each tick updates one
            // countdown notification in place.
            notiManager.notify(iNotiID, notiBuilder.build());
        }
    }

    public void cancelNotification(Context context, int iNotiID) {

        if(context != null){

            NotificationManager notiManager = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
            // With no context, nothing happens.
            notiManager.cancel(iNotiID);
        }

    }

    /******************************************************************************************************************************
     * 재생 중 Cpu 및 wifi 유지
     ******************************************************************************************************************************/
    public void wakeLockCpuAcquire(){

        // Creates the partial wake lock on first use. In both branches it acquires only when not
        // already held, so repeated calls leave one outstanding acquire.
        if(wakeLock == null) {

            // A partial wake lock keeps the CPU running while the screen may turn off, so the
            // stream keeps decoding in the background.
            wakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "cpuWakeLock");

            if(wakeLock.isHeld()) {

                LOG.e(TAG, "CPU LOCK 상태가 HELD 상태여서 LOCK하지 않습니다.");
            }else{

                wakeLock.acquire();
                LOG.e(TAG, "CPU를 LOCK 했습니다.");
            }

        }else {

            if(wakeLock.isHeld()) {

                LOG.e(TAG, "CPU LOCK 상태가 HELD 상태여서 LOCK하지 않습니다.");
            }else{

                wakeLock.acquire();
                LOG.e(TAG, "CPU를 LOCK 했습니다.");
            }
        }
    }

    public void wakeLockCpuRelease(){

        if(wakeLock != null){

            // Releases and forgets the lock, so a later acquire creates a new one. This is a no-op
            // when none exists, which lets several stop paths call it in turn.
            wakeLock.release();
            wakeLock = null;
        }
    }

    public void wifiLockAcquire(){

        if(wifiLock == null) {

            // Created lazily, like the wake lock, and only acquired when not already held.
            wifiLock = wifiManager.createWifiLock("wifiLock");
            wifiLock.setReferenceCounted(true);

            if(wifiLock.isHeld()) {

                LOG.e(TAG, "WIFI LOCK 상태가 HELD 상태여서 LOCK하지 않습니다.");
            }else{

                wifiLock.acquire();
                LOG.e(TAG, "WIFI를 LOCK 했습니다.");
            }
        }else {

            if(wifiLock.isHeld()) {

                LOG.e(TAG, "WIFI LOCK 상태가 HELD 상태여서 LOCK하지 않습니다.");
            }else{

                wifiLock.acquire();
                LOG.e(TAG, "WIFI를 LOCK 했습니다.");
            }
        }
    }

    public void wifiLockRelease(){

        if(wifiLock != null){

            // Releasing and nulling pairs each acquire with one release, so later paths that call
            // this again find null and do nothing.
            wifiLock.release();
            wifiLock = null;
        }
    }

    //네트워크가 연결되어 있으면 주어진 주소로 재생을 시작함.
    public void playRadio(String playUrl) throws Exception {

        // With no network, the status becomes 11 with the network-error notification and no player
        // is built, so callers see radio == null and take no locks.
        if (!CommonUtil.checkNetwork(context)) {

            RadioStateChange(11);
        } else {

            try {

                // The link is trimmed before parsing. A malformed URI throws before radio is
                // assigned and is only logged, leaving radio null.
                radio = new ExoplayerRadio(context, new URI(playUrl.trim()));
                radio.setRadioChangeListener(this);
                // Playback always starts at full volume, whatever iRadioCurrentVolume holds.
                radio.setVolume(1.0F);
                radio.play();
            } catch (Exception e) {

                LOG.d(e.toString());
            }
        }
    }

    /**
     * The focus states. Code in this class only compares against Focused.
     */
    enum AudioFocus {

        NoFocusNoDuck,
        NoFocusCanDuck,
        Focused
    }

    public class HeadSetReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {

            String action = intent.getAction();

            // The "state" extra of a headset-plug broadcast is 0 for unplugged and 1 for plugged,
            // and -1 is used here when it is missing.
            if(action.equals(Intent.ACTION_HEADSET_PLUG)){

                // Only unplugging during playback (status 4) pauses. Plugging in just logs.
                int state = intent.getIntExtra("state", -1);

                switch(state){

                    case 0:

                        LOG.e(TAG, "헤드셋이 분리되었습니다.");

                        //재생중이였다면 일시정지 시킨다.
                        if(iRadioStatus == 4){

                            // isPausedByInterruption is not set here, so plugging the headset back in does not
                            // resume.
                            pausePlaying();
                            LOG.e(TAG, "헤드셋이 분리되어 재생중인 라디오를 멈춥니다.");
                        }

                        break;

                    case 1:

                        LOG.e(TAG, "헤드셋이 연결되었습니다.");

                        break;

                    default:

                        LOG.e(TAG, "알 수 없는 헤드셋 이벤트 : "+state);
                        break;
                }
            }
        }
    }

    public class BluetoothsStateReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {

            LOG.e(TAG, "BluetoothsStateReceiver - onReceive() " + intent.toString());
            String action = intent.getAction();

            if(action != null && action.equals("android.bluetooth.adapter.action.CONNECTION_STATE_CHANGED")){

                // Integer.MIN_VALUE as the default sends a missing extra to the default branch.
                final int newState = intent.getIntExtra("android.bluetooth.adapter.extra.CONNECTION_STATE", Integer.MIN_VALUE);

                switch(newState){

                    case BluetoothAdapter.STATE_CONNECTED:

                        // Any paused radio (status 5) resumes on connect, whatever caused the
                        // pause. Command 3 carries no data, so the last radioData is replayed.
                        LOG.e(TAG, "BLUETOOTH STATE_CONNECTED");
                        //일시 정지된 라디오가 있으면 다시 재생
                        if(iRadioStatus == 5){

                            LocalBroadcastManager broadCastManager = LocalBroadcastManager.getInstance(context);

                            if (broadCastManager != null) {

                                Intent i = new Intent("com.sumradio.service.broadcast");
                                Bundle bundle = new Bundle();
                                bundle.putInt("RADIO_SERVICE_COMMAND", 3);
                                i.putExtras(bundle);
                                broadCastManager.sendBroadcast(i);
                                LOG.v(TAG, "오디오 다시재생 요청날림.");
                            }
                        }

                        break;

                    case BluetoothAdapter.STATE_DISCONNECTED:
                        LOG.e(TAG, "BLUETOOTH STATE_DISCONNECTED");

                        // Only a playing radio (status 4) is paused on disconnect.
                        if(iRadioStatus == 4){

                            LocalBroadcastManager broadCastManager = LocalBroadcastManager.getInstance(context);

                            if (broadCastManager != null) {

                                Intent i = new Intent("com.sumradio.service.broadcast");
                                Bundle bundle = new Bundle();
                                // Pausing through command 4 also releases the CPU and Wi-Fi locks.
                                bundle.putInt("RADIO_SERVICE_COMMAND", 4);
                                i.putExtras(bundle);
                                broadCastManager.sendBroadcast(i);
                                LOG.v(TAG, "오디오 일시정지 요청날림.");
                            }
                        }

                        break;

                    default:

                        break;
                }
            }
        }
    };

    /**
     * 백그라운드로 동작하면서 사용 트래픽을 체크함.
     * 바인드된 쪽에 사용 트래픽을 넘겨줌.
     */
    class StatsCheckTask extends AsyncTask<Void, Void, Void>{

        /**
         * Samples this app's UID traffic once a second on a background thread until taskCancel
         * clears isRun. getStats reads the latest interval and the running total.
         */
        private final String TAG = "###" + StatsCheckTask.class.getSimpleName() + "###";
        private Context context;
        private boolean isRun;
        private long prevTraffic;
        private long curUsed;
        private long totalUsed;

        public StatsCheckTask (Context context){

            this.context = context;
        }

        @Override
        protected void onPreExecute() {

            super.onPreExecute();
            LOG.e(TAG, "onPreExecute()");
            // isRun becomes true on the main thread before the loop starts, so getStats answers as
            // soon as execute has been called.
            isRun = true;

            prevTraffic	= 0;
            curUsed		= 0;
            totalUsed	= 0;
        }

        @Override
        protected Void doInBackground(Void... params) {

            LOG.e(TAG, "doInBackground()");

            while(isRun){

                try{

                    // The first pass only records a baseline. Later passes compute the bytes since
                    // the last sample. Example: baseline 1,000,000, then 1,050,000 one second
                    // later, gives curUsed 50,000 and totalUsed 50,000.
                    if(prevTraffic != 0L){

                        long tx		= TrafficStats.getUidTxBytes(android.os.Process.myUid());
                        long rx		= TrafficStats.getUidRxBytes(android.os.Process.myUid());
                        // Sent and received bytes are added together, so curUsed is total traffic
                        // per sampling interval.
                        curUsed		= (tx + rx) - prevTraffic;
                        prevTraffic = tx + rx;
                        totalUsed	+= curUsed;
                    }else{

                        prevTraffic	= TrafficStats.getUidTxBytes(android.os.Process.myUid())
                                +TrafficStats.getUidRxBytes(android.os.Process.myUid());
                    }

                    // The one-second sleep makes curUsed approximately bytes per second. An
                    // interrupt lands in the catch, is logged, and the loop continues while isRun
                    // holds.
                    Thread.sleep(1000);
                }catch(Exception e){

                    LOG.e(TAG, "네트웍 사용량 체크 태스크에 익셉션 발생");
                    LOG.printStackTrace(e);
                }
            }

            return null;
        }

        @Override
        protected void onCancelled() {

            super.onCancelled();
            LOG.e(TAG, "onCancelled()");
            // cancel() only marks the task. Clearing isRun is what actually ends the loop.
            isRun = false;
        }

        public void taskCancel(){

            LOG.e(TAG, "taskCancel()");
            isRun = false;
        }

        public StatsData getStats(){

            StatsData statsData = null;

            // After the loop is stopped, the method returns null instead of stale numbers.
            if(isRun){

                statsData = new StatsData();
                statsData.setCurUsedTraffic(curUsed);
                statsData.setTotalUsedTraffic(totalUsed);
            }

            return statsData;
        }

        @Override
        protected void onPostExecute(Void result) {

            super.onPostExecute(result);
            LOG.e(TAG, "onPostExecute()");
            isRun = false;
        }
    }

    /**
     * 12초 동안 기다린 뒤에도 버퍼링 중이면 라디오 재연결을 요청함.
     */
    class BufferingTimeoutTask extends AsyncTask<Void, Void, Boolean> {

        private final String TAG = "####" + BufferingTimeoutTask.class.getSimpleName() + "###";
        private Context context;
        private boolean isRun;
        /**
         * Counts completed one-second sleeps, from 0 up to 12.
         */
        private int iWaitTime;

        public BufferingTimeoutTask(Context context) {

            this.context = context;
        }

        @Override
        protected void onPreExecute() {

            super.onPreExecute();
            LOG.e(TAG, "BufferingTimeoutTask :: onPreExecute");
            isRun = true;
            iWaitTime = 0;
        }

        @Override
        protected Boolean doInBackground(Void... params) {

            LOG.e(TAG, "BufferingTimeoutTask :: doInBackground");

            while (isRun) {

                try {

                    LOG.w(TAG, "버퍼링 대기 시간 : " + iWaitTime);
                    Thread.sleep(1000);

                    // The loop ends after the twelfth sleep, about 12 seconds, or earlier when
                    // taskCancel or an exception clears isRun.
                    if (++iWaitTime >= 12) {

                        isRun = false;
                        break;
                    }
                } catch (Exception e) {

                    LOG.printStackTrace(e);
                    LOG.e(TAG, "버퍼링 태스크 익셉션 발생.");
                    isRun = false;

                    break;
                }
            }

            // The status is checked once, after the wait. A stream that played and then went back
            // to buffering within the window still counts as stuck.
            boolean isStillBuffering = false;

            //아직 버퍼링 중..
            if (iRadioStatus == 1) {

                isStillBuffering = true;
            }

            return isStillBuffering;
        }

        @Override
        protected void onPostExecute(Boolean isStillBuffering) {
            super.onPostExecute(isStillBuffering);

            // Runs on the main thread. A stuck stream sends command 2 with the stored radioData,
            // which rebuilds the player.
            if (isStillBuffering) {
                // 기존의 방송을 재연결 하도록 요청 날림.
                LocalBroadcastManager broadCastManager = LocalBroadcastManager.getInstance(context);
                if (broadCastManager != null) {

                    Intent intent = new Intent("com.sumradio.service.broadcast");
                    Bundle bundle = new Bundle();
                    bundle.putInt("RADIO_SERVICE_COMMAND", 2);
                    // If radioData is null here, command 2 keeps the existing radioData and then
                    // fails on the missing link inside its try.
                    bundle.putParcelable("RADIO_SERVICE_COMMAND_DATA", radioData);
                    intent.putExtras(bundle);
                    broadCastManager.sendBroadcast(intent);
                    LOG.e(TAG, "버퍼링중이라 판단되어 라디오를 다시 연결 요청합니다.");
                } else {

                    LOG.e(TAG, "버퍼링중이나 로컬 브로드 캐스트 리시버가 널입니다.");
                }
            } else {

                LOG.e(TAG, "현재 버퍼링중이 아니여서 다시 연결 요청 하지 않습니다.");
            }
        }

        /**
         * Clears isRun, which ends the loop after the current sleep. The status check and
         * onPostExecute still run.
         */
        public void taskCancel() {

            LOG.e(TAG, "BufferingTimeoutTask :: taskCancel");
            isRun = false;
        }

        /**
         * True from onPreExecute until the loop ends, whether by timeout, cancel or exception.
         */
        public boolean isRunning() {

            return isRun;
        }
    }

    //서비스 명령 브로드캐스트를 받아 처리함.
    public class TaskCommander extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent){

            // Runs every service command on the main thread. Commands carrying data first update
            // radioData, the title and the image URL, then the switch acts on the command number.
            if(intent != null && intent.getExtras() != null){

                Bundle bundle = intent.getExtras();
                int cmdType = bundle.getInt("RADIO_SERVICE_COMMAND", -1);
                RadioData cmdData = bundle.getParcelable("RADIO_SERVICE_COMMAND_DATA");

                // Any command with data, even a pause, replaces the stored station before the
                // switch.
                if(cmdData != null){

                    // The parcel is read a second time, so radioData is a separate object from
                    // cmdData.
                    RadioService.radioData = bundle.getParcelable("RADIO_SERVICE_COMMAND_DATA");

                    // Flag 0 marks a fresh station: its subject becomes the displayed title, and
                    // the cleared real title makes the next metadata title count as a change.
                    if(cmdData.getChangedTitle() == 0){

                        RadioService.strRadioTitle = cmdData.getSubject();
                        strRadioTitleReal = "";
                    }else{

                        // Flag 1 means the subject already came from metadata, so the displayed
                        // title is kept and a repaint with strRadioTitleReal is scheduled.
                        refreshNotiTitle();
                    }

                    // The image URL is taken from any command that carries data, even a blank one,
                    // which then disables image loading.
                    RadioService.strRadioImageUrl = cmdData.getImg();
                }

                LOG.i(TAG, "TaskCommander 브로드캐스트 받음 cmdType : "+cmdType+", cmtData : "+cmdData);

                switch(cmdType){

                    // Play: tears down any player silently, then builds one from this command's
                    // link. If the command has no data, reading the link throws, the exception is
                    // logged, and the switch exits without playing.
                    case 1://재생

                        //재생전에 객체정리
                        stopPlayingWithoutNoti();

                        try{

                            // The link comes from cmdData, the data in this command, not the
                            // stored radioData.
                            String playUrl = cmdData.getLink();

                            // An empty link sets status 12 and shows the no-playing message, but
                            // only when a station is stored.
                            if(CommonUtil.isEmpty(playUrl)){

                                LOG.e(TAG, "라디오 재생주소가 없습니다.");

                                iRadioStatus = 12;

                                if(radioData != null){

                                    showPlayNotification(R.drawable.noti_icon, strRadioTitle, context.getString(R.string.player_toast_noplaying),
                                            context.getString(R.string.player_toast_noplaying));
                                }

                                // Returns from onReceive entirely, so none of the lock handling
                                // below runs.
                                return;
                            }

                            LOG.e(TAG, "재생할 라디오 URL : "+playUrl);

                            // The locks below are taken once playRadio has built a player. Commands
                            // 4 and 5, the other pauses and the shutdown paths release them.
                            playRadio(playUrl);
                        }catch(Exception e){

                            LOG.printStackTrace(e);
                            break;
                        }

                        //Cpu wifi Lock
                        if(radio != null) {
                            // Locks are taken only when playRadio actually built a player. A
                            // missing network or a bad URI leaves radio null.
                            wakeLockCpuAcquire();
                            wifiLockAcquire();
                        }

                        break;

                    // Reconnect: like play, but reconnectPlaying first shows the reconnecting
                    // state.
                    case 2://재연결

                        //재생전에 객체정리
                        reconnectPlaying();

                        try{

                            String playUrl = cmdData.getLink();

                            if(CommonUtil.isEmpty(playUrl)){

                                LOG.e(TAG, "라디오 재생주소가 없습니다.");

                                iRadioStatus = 12;

                                if(radioData != null){

                                    showPlayNotification(R.drawable.noti_icon, strRadioTitle, context.getString(R.string.player_toast_noplaying),
                                            context.getString(R.string.player_toast_noplaying));
                                }

                                return;
                            }

                            LOG.e(TAG, "재생할 라디오 URL : "+playUrl);

                            playRadio(playUrl);
                        }catch(Exception e){

                            LOG.printStackTrace(e);
                            break;
                        }

                        //Cpu wifi Lock
                        if(radio != null) {
                            wakeLockCpuAcquire();
                            wifiLockAcquire();
                        }

                        break;

                    // Resume: replays the stored radioData, so it works for intents without data
                    // such as the notification's resume button or a Bluetooth reconnect.
                    case 3://마지막 방송 다시 재생

                        //재생전에 객체정리
                        stopPlayingWithoutNoti();

                        try{

                            // With no stored station, this call throws. The catch logs it and the
                            // switch exits.
                            String playUrl = radioData.getLink();

                            if(CommonUtil.isEmpty(playUrl)){

                                LOG.e(TAG, "라디오 재생주소가 없습니다.");

                                iRadioStatus = 12;

                                if(radioData != null){

                                    showPlayNotification(R.drawable.noti_icon, strRadioTitle, context.getString(R.string.player_toast_noplaying),
                                            context.getString(R.string.player_toast_noplaying));
                                }

                                return;
                            }

                            LOG.e(TAG, "재생할 라디오 URL : "+playUrl);

                            playRadio(playUrl);
                        }catch(Exception e){

                            LOG.printStackTrace(e);
                            break;
                        }

                        //Cpu wifi Lock
                        if(radio != null) {
                            wakeLockCpuAcquire();
                            wifiLockAcquire();
                        }

                        break;

                    // Pause: the locks are released here, and pausePlaying's own release finds
                    // them null and does nothing.
                    case 4://일시정지

                        wakeLockCpuRelease();
                        wifiLockRelease();

                        pausePlaying();
                        break;

                    // Stop: ends playback and the service, unlike pause.
                    case 5://종료

                        wakeLockCpuRelease();
                        wifiLockRelease();

                        stopPlaying();

                        // 서비스 종료를 콜백으로 알린다.
                        if (mCallbackRadio != null) {

                            // Clients learn about the stop through onFinishService before the
                            // notification is removed.
                            synchronized (mCallbackRadio) {
                                int n = mCallbackRadio.beginBroadcast();

                                for (int i = 0; i < n; i++) {

                                    try {

                                        IRadioServiceCallback tmpCallBack = mCallbackRadio.getBroadcastItem(i);

                                        if (tmpCallBack != null) {

                                            tmpCallBack.onFinishService();
                                        }
                                    } catch (Exception e) {

                                        LOG.printStackTrace(e);
                                    }
                                }

                                mCallbackRadio.finishBroadcast();
                            }
                        }

                        //노티바 제거 및 서비스 제거
                        cancelNotification(context, 8409);
                        // stopSelf leads to onDestroy only once no client is still bound.
                        stopSelf();

                        break;

                    // Shutdown timer: replaces any running countdown with one of the requested
                    // minutes and shows the countdown notification right away.
                    case 6://예약종료

                        // Removes an old countdown notification before the new one is posted under
                        // the same id.
                        cancelNotification(context, 8400);

                        // Minutes, from the binder's shutdown call or a relayed start intent.
                        int shutdownRemainTime = bundle.getInt("RADIO_SERVICE_COMMAND_EXTRA", -1);

                        // Zero, negative or missing values are only logged, and any existing timer
                        // keeps running.
                        if(shutdownRemainTime > 0){

                            LOG.e(TAG, "셧다운 타임 : "+shutdownRemainTime);

                            // A running timer is cancelled so that only the newest countdown can
                            // stop playback.
                            if(shutdownTimer != null){

                                if(shutdownTimer.isRunning()){

                                    shutdownTimer.cancel();
                                }

                                shutdownTimer = null;
                            }

                            // Total milliseconds are minutes × 60,000, ticking every 60,000 ms.
                            // Example: 30 minutes gives 1,800,000 ms.
                            shutdownTimer = new TimerUtil2(60000 * shutdownRemainTime, 60000L, new TimerUtil2.TimerFinishListener() {

                                @Override
                                public void onTick(long millisUntilFinished) {

                                    int remainMinutes = -1;

                                    try{

                                        //ms -> 분 변환(올림)
                                        long lRemainSec = (millisUntilFinished + 999L) / 1000L;

                                        // Rounds the remaining time up to whole minutes. Example:
                                        // 120,000 or 119,500 ms gives 120 s, exactly 2 min. 61,000
                                        // ms gives 61 s, 1 min with remainder 1, shown as 2.
                                        // 60,000 or 59,999 ms gives 60 s, shown as 1.
                                        int iRemainder = (int) lRemainSec % 60;
                                        remainMinutes = Math.abs((int) lRemainSec / 60);

                                        if(iRemainder != 0) {

                                            remainMinutes += 1;
                                        }
                                    }catch(Exception e){}

                                    LOG.e(TAG, "RadioService onTick()  millisUntilFinished : "+ millisUntilFinished+", remainMinutes : "+remainMinutes);

                                    //노티피케이션 업데이트
                                    Bundle bundle = new Bundle();
                                    // The countdown notification's tap intent sends command 8 back
                                    // through onStartCommand, which cancels the countdown.
                                    bundle.putInt("RADIO_SERVICE_COMMAND", 8);

                                    Intent intent = new Intent(RadioService.context, RadioService.class);

                                    intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                                    intent.putExtras(bundle);

                                    // FLAG_UPDATE_CURRENT keeps one PendingIntent for code 8403
                                    // across ticks.
                                    PendingIntent sender = PendingIntent.getService(RadioService.context, 8403, intent, PendingIntent.FLAG_UPDATE_CURRENT);
                                    String strShutDownText = String.format(RadioService.context.getString(R.string.text_shutdown_remain_time), remainMinutes);
                                    String strCancelShutdown = RadioService.context.getString(R.string.text_shutdown_cancel);

                                    showNotification(RadioService.context, R.drawable.end, strShutDownText, strCancelShutdown, "", false, true, 8400, sender);
                                }

                                // When time runs out, the countdown notification is removed, the
                                // locks are released and playback stops. The service ends only if
                                // no client is bound; otherwise it stays with a stopped
                                // notification.
                                @Override
                                public void onFinishTimer() {

                                    LOG.e(TAG, "RadioService Timer finished.");
                                    cancelNotification(RadioService.context, 8400);

                                    wakeLockCpuRelease();
                                    wifiLockRelease();

                                    // stopPlaying repaints the player notification as stopped
                                    // before the possible stopSelf below.
                                    stopPlaying();

                                    //바인드되어 있지 않으면 서비스를 종료시키도록 한다.
                                    if (!isBind) {

                                        // Removes the player notification before the service
                                        // stops.
                                        cancelNotification(RadioService.context, 8409);
                                        stopSelf();
                                    }
                                }
                            });

                            // Starts the countdown.
                            shutdownTimer.start();

                            //노티피케이션 업데이트
                            Bundle newBundle = new Bundle();
                            // The first countdown notification is posted here with the full
                            // minutes, e.g. "30", and with a ticker, unlike the later ticks.
                            newBundle.putInt("RADIO_SERVICE_COMMAND", 8);

                            Intent newIntent = new Intent(context, RadioService.class);

                            newIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                            newIntent.putExtras(newBundle);

                            PendingIntent sender = PendingIntent.getService(context, 8403, newIntent, PendingIntent.FLAG_UPDATE_CURRENT);
                            // The format string receives the requested minutes unchanged.
                            String strShutDownText = String.format(context.getString(R.string.text_shutdown_remain_time), shutdownRemainTime);
                            String strCancelShutdown = context.getString(R.string.text_shutdown_cancel);

                            showNotification(context, R.drawable.end, strShutDownText, strCancelShutdown, strShutDownText, false, true, 8400, sender);
                        }else{

                            LOG.e(TAG, "라디오 셧다운 시간이 0이랑 같거나 작습니다.");
                        }

                        break;

                    // Cancel: removes the countdown notification and stops the timer. Playback
                    // continues.
                    case 8://예약 종료 취소버튼 누를 경우

                        LOG.e(TAG, "사용자에 의해 셧다운이 취소되었습니다.");

                        cancelNotification(context, 8400);

                        if(shutdownTimer != null) {

                            if (shutdownTimer.isRunning()) {

                                shutdownTimer.cancel();
                            }

                            shutdownTimer = null;
                        }

                        break;

                    // Countdown driven by the repeating alarm: each firing takes one minute off
                    // the stored remaining time and either updates the notification or performs
                    // the shutdown.
                    case 7: //알람에 의한 셧다운 카운트

                        // Reads the stored minutes. A missing value gives -1, which becomes -2 and
                        // shuts down at once.
                        int remainMinute = CommonUtil.getKeyValue(context, "RADIO_SERVICE_SHUTDOWN_REMAIN_TIME", -1);
                        // Example: a stored 3 becomes 2 and the notification shows 2. Two more
                        // firings reach 0 and trigger the shutdown.
                        --remainMinute;

                        LOG.e(TAG, "RADIO_SERVICE_COMMAND_SHUTDOWN_COUNT : remain : "+remainMinute);

                        // At zero or below, the alarm is cancelled, playback stops, and the
                        // service ends only when no client is bound.
                        if(remainMinute <= 0){

                            try{
                                // 기존의 알람을 해제요청한다.
                                unregisterAlaram(getShutdownAlaramPendingIntent());
                            }catch(Exception e){

                                LOG.printStackTrace(e);
                                LOG.e(TAG, "알람 취소 실패.");
                            }

                            // Zero is what gets stored, so the preference never keeps a negative
                            // count. The stored value is written back after either branch.
                            remainMinute = 0;

                            cancelNotification(context, 8400);

                            wakeLockCpuRelease();
                            wifiLockRelease();

                            stopPlaying();

                            //바인드되어 있지 않으면 서비스를 종료시키도록 한다.
                            if(!isBind){

                                cancelNotification(RadioService.context, 8409);
                                stopSelf();
                            }
                        }else{

                            //남은 시간으로 노티바 업데이트 한다.
                            Bundle newBundle = new Bundle();
                            // Same cancel intent and code as the shutdown timer, so command 8 also
                            // removes this notification. Command 8 does not cancel the alarm.
                            newBundle.putInt("RADIO_SERVICE_COMMAND", 8);

                            Intent newIntent = new Intent(context, RadioService.class);

                            newIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                            newIntent.putExtras(newBundle);

                            PendingIntent sender = PendingIntent.getService(context, 8403, newIntent, PendingIntent.FLAG_UPDATE_CURRENT);
                            // The notification shows the minutes already decremented, e.g. 2 after
                            // a stored 3.
                            String strShutDownText = String.format(context.getString(R.string.text_shutdown_remain_time), remainMinute);
                            String strCancelShutdown = context.getString(R.string.text_shutdown_cancel);

                            showNotification(context, R.drawable.end, strShutDownText, strCancelShutdown, "", false, true, 8400, sender);
                        }

                        //로컬 데이타를 업데이트한다.
                        CommonUtil.setKeyValue(context, "RADIO_SERVICE_SHUTDOWN_REMAIN_TIME", remainMinute);

                        break;

                    // Refreshes the title from the player's metadata. Without a player, nothing
                    // happens, and errors are only logged.
                    case 9:

                        try{

                            if(radio != null){

                                // Any new title arrives later through radioMetadataChanged.
                                radio.updateMetaData();
                                LOG.w(TAG, "라디오 제목을 갱신합니다.");
                            }
                        }catch (Exception e){

                            LOG.printStackTrace(e);
                            LOG.e(TAG, "라디오 제목 갱신하던 도중 오류발생");
                        }

                        break;

                    // Commands 10 and 11 start and stop the traffic sampling loop.
                    case 10:

                        startNetStatsTask();

                        break;

                    case 11:

                        stopNetStatsTask();

                        break;

                    // Sent by radioMetadataChanged after a title change. It schedules the delayed
                    // repaint with the real title.
                    case 12://제목

                        refreshNotiTitle();

                        break;

                    // Unknown command numbers, including -1 for a missing command, are ignored.
                    default :

                        break;
                }
            }else{

                LOG.e(TAG, "intent 혹은 bundle 값이 없습니다.");
            }
        }//onReceive()
    }//TaskCommander

}

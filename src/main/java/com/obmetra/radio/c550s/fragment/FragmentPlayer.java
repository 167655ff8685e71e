/*
 * Drives the radio player screen by rebuilding a station list and a selected index from stored
 * preferences, showing the current station with its previous and next neighbours, and forwarding
 * play, pause, retry, title refresh, shutdown and traffic-statistics commands to a bound radio
 * service. The service is bound on resume or when the fragment is shown, and unbound on pause or
 * hide. The service callback is registered in onServiceConnected and unregistered before each
 * unbind. While bound, a one-second TimerUtil calls onFinishTimer, which polls the service state,
 * repaints controls through updateRadioState and restarts the timer. Service callbacks post their
 * work to the UI thread before touching views or curRadioData.
 */
package com.obmetra.radio.c550s.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.RemoteException;
import android.support.v4.app.Fragment;
import android.text.ClipboardManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.sylemex.module.common.CommonUtil;
import com.sylemex.module.common.Constants;
import com.sylemex.module.common.ImageDownloader;
import com.sylemex.module.common.LOG;
import com.sylemex.module.common.LocaleHelper;
import com.sylemex.module.common.TimerUtil;
import com.sylemex.module.common.task.RequestSendData;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.obmetra.radio.c550s.R;
import com.obmetra.radio.c550s.data.RadioData;
import com.obmetra.radio.c550s.data.StatsData;
import com.obmetra.radio.c550s.dialog.ShutdownPopupDialog;
import com.obmetra.radio.c550s.fragment.listener.OnPopupDialogSelectListener;
import com.obmetra.radio.c550s.service.IRadioService;
import com.obmetra.radio.c550s.service.IRadioServiceCallback;
import com.obmetra.radio.c550s.service.RadioService;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 플레이어 프래그먼트
 *
 */
public class FragmentPlayer extends Fragment implements View.OnClickListener, TimerUtil.TimerFinishListener {
	/**
	 * Instance field, so the anonymous request subclass in favoriteUpdate reaches it as
	 * FragmentPlayer.this.TAG.
	 */
	public final String TAG = "###" + FragmentPlayer.class.getSimpleName() + "###";
	/** 탭 구분자 */
	public static final String FRAGMENT_TAG = "FragmentPlayer";
	public static String updateTitle;
	/** 애플리케이션 Activity */
	public Activity context;
	/** 로드된 레이아웃 오버레이 */
	public RelativeLayout layoutOverlay;
	/** 로드된 상태 텍스트 */
	public TextView txStateTitle;
	/** 로드된 타이틀 텍스트 */
	public TextView txMainTitle;
	/** 로드된 서브타이틀 텍스트 */
	public TextView txSubTitle;
	/** 로드된 이미지 */
	public ImageView ivPlayerTop;
	/** 로드된 애니메이션 이미지 */
	public ImageView ivPlayerAnim;
	/** 로드된 Prev 버튼 */
	public Button btnPlayerPrev;
	/** 로드된 Pause 버튼 */
	public Button btnPlayerPause;
	/** 로드된 Play 버튼 */
	public Button btnPlayerPlay;
	/** 로드된 Prev 이미지 버튼 */
	public ImageView ivPlayerPrev;
	/** 로드된 Next 버튼 */
	public Button btnPlayerNext;
	/** 로드된 Next 이미지 버튼 */
	public ImageView ivPlayerNext;
	/** 로드된 Share 버튼 */
	public Button btnPlayerShare;
	/** 로드된 Alarm 버튼 */
	public Button btnPlayerAlarm;
	/** 로드된 Shutdown 버튼 */
	public Button btnPlayerShutdown;
	/** 로드된 Favorite 버튼 */
	public Button btnPlayerFavorite;
	/** 로드된 Volume 버튼 */
	public Button btnPlayerVolume;
	/** 로드된 볼륨바 */
	public View flVolumeBar;
	/** 로딩 프로그레스바 */
	public ProgressBar pbarLoading;
	/**
	 * 재생 버튼 (Play, Pause)
	 */
	public final int ID_BTN_PLAY = 1;
	/**
	 * loadLayout gives these values to views as their ids, and onClick switches on them. They are
	 * final ints with constant initializers, so they are constant variables and are valid as case
	 * labels. ID_BTN_PREV and ID_BTN_NEXT are each shared by an image thumbnail and a button, so
	 * both views of a pair act the same.
	 */
	public final int ID_BTN_PAUSE = 2;
	/**
	 * Prev, Next 버튼
	 */
	public final int ID_BTN_PREV = 3;
	public final int ID_BTN_NEXT = 4;
	/**
	 * 옵션 버튼 (Share, Alarm, Shutdown, Favorite)
	 */
	public final int ID_BTN_SHARE = 5;
	public final int ID_BTN_ALARM = 6;
	public final int ID_BTN_SHUTDOWN = 7;
	public final int ID_BTN_FAVORITE = 8;
	/**
	 * 기타 버튼 (Stop, Stats, Volume)
	 */
	public final int ID_BTN_STOP = 9;
	/**
	 * Given to the playing animation image rather than to a button, so tapping the animation opens
	 * the statistics dialog.
	 */
	public final int ID_BTN_STATS = 10;
	public final int ID_BTN_VOLUME = 11;
	/** 이미지 로더 */
	public ImageLoader imageLoader;
	/** Thread Control Util */
	private TimerUtil timerUtil;
	/** 바인딩한 서비스 */
	public IRadioService mBinder;
	/** Service Binded Flags */
	public boolean bBinded;
	/** Service Request Play Flags */
	public boolean bReqPlay;
	/** 현재 로딩된 정보가 있다면 */
	public boolean bLoadedInfo;
	/** Sound Progress Bar */
	public SeekBar sb_volume;
	/**
	 * Slide-in and slide-out animations loaded in loadLayout and played on flVolumeBar by
	 * showVolume and hideVolume.
	 */
	private Animation aniShow;
	private Animation aniHide;
	/** Audio Manager */
	private AudioManager mAudioManager;
	/**
	 * Music-stream volume last read from AudioManager by setSound or updateVolume and copied into
	 * sb_volume.
	 */
	private int currentVolume;
	
	/** 플레이 할 라디오 데이터 목록 */
	private ArrayList<RadioData> arrPlayList = new ArrayList<RadioData>();
	/** 플레이 할 라디오 데이터 선택된 위치 */
	private int iPlayRadioPosition = -1;
	/** 플레이 리스트 활용 시, 이전 라디오 데이터 */
	private RadioData prevRadioData = null;
	/** 플레이 리스트 활용 시, 현재 라디오 데이터 */
	private RadioData curRadioData = null;
	/** 플레이 리스트 활용 시, 다음 라디오 데이터 */
	private RadioData nextRadioData = null;
	/** 트래픽 통계 표시 */
	private TextView txTrafficStats;
	/**
	 * Starts from the SETTING_NETSTATS preference and is flipped by the statistics dialog. While
	 * it is true, every onFinishTimer tick writes the service traffic figures into txTrafficStats.
	 */
	private boolean bEnableTrafficStats;
	/** 라디오 상태 */
	private int iPlayRadioState = -1;
	/** 전달된 Bundle */
	private Bundle bundle;
	/** 라디오 상태 중, 버퍼링 구분 */
	public boolean bBuffering;
	/** 라디오 재생 지연 요청을 위한 핸들러 */
	static final Handler playRadioHandler = new Handler();
	private TimerUtil timerPlay;
	/** 버퍼링 시간 지연 카운터 */
	public int iBufferingWaitTime;
	public final int BUFFERING_WAIT_TIME = 30;
	public boolean bBufferingNoti;
	/**
	 * Set once the long-buffering dialog is on screen so that later ticks do not stack a second
	 * one. Each of that dialog's three buttons clears it again.
	 */
	public boolean isShowDelayedBufferingNoti;
	/** Clip Board Manager */
	@SuppressWarnings("deprecation")
	public Object clipboard;
	/** Flags */
	private boolean isAllowTimer;
	
	/**
	 * prevRadio and nextRadio post this 1.5 seconds late and first remove any pending copy, so
	 * quick repeated hops request only the last station. At run time it sends nothing unless the
	 * service is bound, the binder is live and a current station exists.
	 */
	final Runnable playRadioRunable = new Runnable() {
		@Override
		public void run() {
			if (mBinder != null && bBinded && curRadioData != null) {
				try {
					LOG.e(TAG, "[Runnable] 라디오를 재생 요청합니다.");
					mBinder.play(curRadioData);
				}catch(Exception e) { LOG.printStackTrace(e); }
			}
		}
	};
	
	/**
	 * The framework re-creates fragments through a public no-argument constructor, so arguments
	 * must travel through newInstance and setArguments instead.
	 */
	public FragmentPlayer() {}
	/**
	 * FragmentPlayer 생성자 생성
	 * @param bundle
	 * @return
	 */
	public static FragmentPlayer newInstance(Bundle bundle) {
		// Arguments set here survive re-creation and are read back in onCreate, but only when
		// there is no non-empty saved state.
		FragmentPlayer f = new FragmentPlayer();
		f.setArguments(bundle);
		return f;
	}
	
	/**
	 * onAttach
	 * 소속된 액티비티가 메모리에 올라갔다.
	 */
	@Override
	public void onAttach(Activity activity) {
        // The stored locale string goes to LocaleHelper before the superclass attach. The activity
        // is kept in context for all later resource, preference, clipboard and service calls.
        LocaleHelper.onAttach(activity, Constants.g_strlocale);
		super.onAttach(activity);
		this.context = activity;
	}
	/**
	 * onCreate
	 * 프레그먼트가 생성되었다.
	 */
	@SuppressWarnings("deprecation")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// zh_CN and zh_TW map to the predefined Chinese locales because new Locale with such a
		// string would treat the whole text as a language code. Any other value, such as en, is
		// used as a bare language.
		Locale locale;
		if(Constants.g_strlocale.equals("zh_CN"))
			locale = Locale.SIMPLIFIED_CHINESE;
		else if(Constants.g_strlocale.equals("zh_TW"))
			locale = Locale.TRADITIONAL_CHINESE;
		else
			locale = new Locale(Constants.g_strlocale);
		// The JVM default locale and the activity's resource configuration are both changed, so
		// later getString calls in this screen resolve in the chosen language.
		Locale.setDefault( locale );
		Configuration config = new Configuration();
		config.locale = locale;
		getActivity().getResources().updateConfiguration(config, getActivity().getResources().getDisplayMetrics());

		// Before Honeycomb only the text-only android.text.ClipboardManager exists. The field is
		// typed Object, so the copy action must cast with the same API-level check.
		if(Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB)
			clipboard = (ClipboardManager)context.getSystemService(Context.CLIPBOARD_SERVICE);
		else
			clipboard = (android.content.ClipboardManager)context.getSystemService(Context.CLIPBOARD_SERVICE);
		
		// Saved state takes precedence over the arguments, and an empty bundle counts as absent.
		// With neither present, bundle stays null and loadInit treats the start as having no
		// immediate play request.
		if(savedInstanceState != null && !savedInstanceState.isEmpty()) {
			bundle = savedInstanceState;
			LOG.i(TAG, "onCreate() (exist saveInstance) : " + bundle.toString());
		}else if(getArguments() != null && !getArguments().isEmpty()) {
			bundle = getArguments();
			LOG.i(TAG, "onCreate() (exist bundle) : " + bundle.toString());
		}else {
			LOG.i(TAG, "onCreate() (no bundle)");
		}
	}
	
	/**
	 * onConfigurationChanged
	 * 컨피그레이션 값이 변경됨.
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}
	
	/**
	 * onCreateView
	 * 뷰를 그리는 시점 (화면에 붙이기 전)
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The view is inflated without a parent and fully wired by loadLayout before loadInit,
		// because loadInit's setSound and stopPlayAnimation use sb_volume and ivPlayerAnim.
		View v = inflater.inflate(R.layout.fragment_player, null);
		loadLayout(v);
		loadInit();
		return v;
	}
	
	/**
	 * Finds every view, replaces the ids of clickable controls with the ID_BTN_ values and makes
	 * this fragment their click listener. The title texts get their own dialog listeners.
	 * Everything found here must exist before loadInit or any timer tick touches it.
	 */
	public void loadLayout(View v) {
		layoutOverlay = (RelativeLayout) v.findViewById(R.id.layoutOverlay);
		
		ivPlayerTop = (ImageView) v.findViewById(R.id.ivPlayerTop);
		
		ivPlayerAnim = (ImageView) v.findViewById(R.id.ivPlayerAnim);
		// A tap on the animation image reaches the ID_BTN_STATS case in onClick and opens the
		// traffic statistics dialog.
		ivPlayerAnim.setId(ID_BTN_STATS);
		ivPlayerAnim.setOnClickListener(this);
		
		ivPlayerPrev = (ImageView) v.findViewById(R.id.ivPlayerPrev);
		ivPlayerPrev.setId(ID_BTN_PREV);
		ivPlayerPrev.setOnClickListener(this);
		
		ivPlayerNext = (ImageView) v.findViewById(R.id.ivPlayerNext);
		ivPlayerNext.setId(ID_BTN_NEXT);
		ivPlayerNext.setOnClickListener(this);
		
		txSubTitle = (TextView) v.findViewById(R.id.txSubTitle);
		// Tapping the sub title shows its full text in a dialog, which helps when the marquee cuts
		// it off.
		txSubTitle.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				AlertDialog.Builder diag = CommonUtil.getAlertDialogBuilder(context, false);
				diag.setMessage(txSubTitle.getText().toString());
				diag.setPositiveButton(context.getString(R.string.close), null);
				diag.show();
			}
		});
		// Selection is what lets a TextView scroll when its layout ellipsizes with marquee, and it
		// is set again each time the text changes.
		txSubTitle.setSelected(true);
		txMainTitle = (TextView) v.findViewById(R.id.txMainTitle);
		// The main-title dialog offers three actions: copy the text, ask the service to refresh
		// the title, or close. A refreshed title comes back through onRadioTitle.
		txMainTitle.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				AlertDialog.Builder diag = CommonUtil.getAlertDialogBuilder(context, false);
				diag.setMessage(txMainTitle.getText().toString());
				diag.setPositiveButton(getString(R.string.text_copy_to_clipboard), new DialogInterface.OnClickListener() {
					@SuppressWarnings("deprecation")
					@Override
					public void onClick(DialogInterface dialogInterface, int which) { 
						// An empty title is refused with a toast, so the clipboard is never
						// overwritten with nothing.
						if(txMainTitle == null || txMainTitle.getText().length() == 0) {
							Toast.makeText(context, context.getString(R.string.toast_nocopy), Toast.LENGTH_SHORT).show();
							return;
						}
						// The cast has to match the clipboard type chosen in onCreate by the same
						// API-level test.
						if(Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
							((ClipboardManager)clipboard).setText(txMainTitle.getText().toString());
						}else {
							ClipData clip = ClipData.newPlainText("RADIO", txMainTitle.getText().toString());
							((android.content.ClipboardManager)clipboard).setPrimaryClip(clip);
						}
						Toast.makeText(context, getString(R.string.text_copy_to_clipboard_complete), Toast.LENGTH_SHORT).show();						
					}
				});
				diag.setNeutralButton(getString(R.string.text_refresh_title), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialogInterface, int which) {
						refreshTitle();
					}
				});
				diag.setNegativeButton(context.getString(R.string.close), null);
				diag.show();
			}
		});
		txMainTitle.setSelected(true);
		txStateTitle = (TextView) v.findViewById(R.id.txStateTitle);
		
		btnPlayerPrev = (Button) v.findViewById(R.id.btnPlayerPrev);
		btnPlayerPrev.setId(ID_BTN_PREV);
		btnPlayerPrev.setOnClickListener(this);
		
		btnPlayerPause = (Button) v.findViewById(R.id.btnPlayerPause);
		btnPlayerPause.setId(ID_BTN_PAUSE);
		btnPlayerPause.setOnClickListener(this);
		
		btnPlayerPlay = (Button) v.findViewById(R.id.btnPlayerPlay);
		btnPlayerPlay.setId(ID_BTN_PLAY);
		btnPlayerPlay.setOnClickListener(this);
		
		btnPlayerNext = (Button) v.findViewById(R.id.btnPlayerNext);
		btnPlayerNext.setId(ID_BTN_NEXT);
		btnPlayerNext.setOnClickListener(this);
		
		btnPlayerShare = (Button) v.findViewById(R.id.btnPlayerShare);
		btnPlayerShare.setId(ID_BTN_SHARE);
		btnPlayerShare.setOnClickListener(this);
		
		btnPlayerAlarm = (Button) v.findViewById(R.id.btnPlayerAlarm);
		btnPlayerAlarm.setId(ID_BTN_ALARM);
		btnPlayerAlarm.setOnClickListener(this);
		
		btnPlayerShutdown = (Button) v.findViewById(R.id.btnPlayerShutdown);
		btnPlayerShutdown.setId(ID_BTN_SHUTDOWN);
		btnPlayerShutdown.setOnClickListener(this);
		
		btnPlayerFavorite = (Button) v.findViewById(R.id.btnPlayerFavorite);
		btnPlayerFavorite.setId(ID_BTN_FAVORITE);
		btnPlayerFavorite.setOnClickListener(this);
		
		btnPlayerVolume = (Button) v.findViewById(R.id.btnPlayerVolume);
		btnPlayerVolume.setId(ID_BTN_VOLUME);
		btnPlayerVolume.setOnClickListener(this);
		
		flVolumeBar = v.findViewById(R.id.flVolumeBar);
		// The volume bar starts hidden. Tapping the bar hides it again, and the volume button
		// toggles it.
		flVolumeBar.setVisibility(View.GONE);
		flVolumeBar.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				hideVolume();
			}
		});
		
		aniShow = AnimationUtils.loadAnimation(context, R.anim.left_in);
		aniHide = AnimationUtils.loadAnimation(context, R.anim.left_out);
		
		sb_volume = (SeekBar) v.findViewById(R.id.sb_volume);
		pbarLoading = (ProgressBar) v.findViewById(R.id.pbarLoading);
		
		txTrafficStats = (TextView) v.findViewById(R.id.txTrafficStats);
		// The preference defaults to false, so the traffic line stays hidden until the statistics
		// dialog turns it on.
		bEnableTrafficStats = CommonUtil.getKeyValue(context, "SETTING_NETSTATS", false);
		if(bEnableTrafficStats) {
			txTrafficStats.setVisibility(View.VISIBLE);
		}else {
			txTrafficStats.setVisibility(View.GONE);
		}
	}

	/**
	 * Runs once for each created view. It prepares the image loader, stops the frame animation,
	 * syncs the volume bar, builds the one-second polling timer and loads the stored play list.
	 * The timer is only created here; onResume or onHiddenChanged starts it. When loading
	 * succeeds, bReqPlay takes RADIO_PLAY_NOW from the chosen bundle, and onResume later uses it
	 * once to start playback.
	 */
	public void loadInit() {
		/* uil 초기화 */
		imageLoader = ImageDownloader.getImageLoader(context);
		stopPlayAnimation();
		
		setSound();
		
		timerUtil = new TimerUtil(1 * 1000, this);
		
		try {
			// If nothing usable is stored, bLoadedInfo stays false. onResume then shows
			// layoutOverlay and neither binds the service nor starts the timer.
			bLoadedInfo = loadPlayInfo();
			if(bLoadedInfo) {
				if(bundle != null)
					bReqPlay = bundle.getBoolean("RADIO_PLAY_NOW", false);
				else
					bReqPlay = false;
				
				LOG.e(TAG, "라디오 선택 순번 : " + iPlayRadioPosition +", 저장된 리스트 : " + arrPlayList.size());
				updateRadioInfo();
				LOG.w(TAG, "바로 플레이 : " + bReqPlay);
			}
		}catch(Exception e) {
			LOG.printStackTrace(e);
		}
	}

	/**
	 * 전달된 Bundle 처리
	 * @param bundle
	 */
	public void loadBundle(Bundle bundle) {
		// Handles a new request that reaches an existing fragment. When RADIO_PLAY_NOW is true,
		// RADIO_PLAY_POSITION is written to the shared preference first, because loadPlayInfo
		// reads the index back from there. A null bundle resets the request and sets the index to
		// -1, but loadPlayInfo then replaces that -1 with any stored index. Example: a request for
		// position 3 stores 3, rebuilds the list and shows item 3 with items 2 and 4 as
		// neighbours.
		this.bundle = bundle;
		stopPlayAnimation();
		if(bundle != null) {
			bReqPlay = bundle.getBoolean("RADIO_PLAY_NOW", false);
			if(bReqPlay) {
				iPlayRadioPosition = bundle.getInt("RADIO_PLAY_POSITION", -1);
				if(context != null) {
					CommonUtil.setKeyValue(context, "SUMRADIO_RADIO_DATA_POSITION", iPlayRadioPosition);
				}
			}
		}else {
			bReqPlay = false;
			iPlayRadioPosition = -1;
		}
		
		try {
			bLoadedInfo = loadPlayInfo();
			if(bLoadedInfo) {
				LOG.e(TAG, "라디오 선택 순번 : " + iPlayRadioPosition +", 저장된 리스트 : " + arrPlayList.size());
				updateRadioInfo();
				LOG.w(TAG, "바로 플레이 : " + bReqPlay);
			}
		}catch(Exception e) {
			LOG.printStackTrace(e);
		}
	}
	
	/**
	 * Rebuilds arrPlayList from two preferences: the selected index and a JSON object of parallel
	 * arrays named id, image, subject, station and link. Entry i takes element i of each array,
	 * and the loop runs over the length of link, so a shorter array makes the getter throw and the
	 * whole load returns false. The result is also false when no index is stored (-1), when the
	 * JSON is missing or malformed, or when the list is empty. The stored index is not compared
	 * with the list size here; updateRadioInfo copes with an index out of range.
	 */
	public boolean loadPlayInfo() {
		try {
			//SUMRADIO_RADIO_DATA_POSITION
			int pos = CommonUtil.getKeyValue(context, "SUMRADIO_RADIO_DATA_POSITION", -1);
			LOG.e(TAG, "저장된 포지션 번호 : " + pos);
			if(pos == -1)
			{
				LOG.e(TAG, "재생할 오디오 포지션이 없음.");
				return false;
			}else {
				iPlayRadioPosition = pos;
			}
			//SUMRADIO_RADIO_DATA_JSON
			String data = CommonUtil.getKeyValue(context, "SUMRADIO_RADIO_DATA_JSON", null);
			
			// When the JSON preference is absent, data is null and this parse throws; the catch
			// turns that into false.
			JSONObject radioJsonObject = new JSONObject(data);
        	JSONArray idArray = radioJsonObject.getJSONArray("id");
        	JSONArray imageArray = radioJsonObject.getJSONArray("image");
        	JSONArray subjectArray = radioJsonObject.getJSONArray("subject");
        	JSONArray stationArray = radioJsonObject.getJSONArray("station");
        	JSONArray linkArray = radioJsonObject.getJSONArray("link");
    		if(arrPlayList == null)
    			arrPlayList = new ArrayList<RadioData>();
    		
    		// The list is cleared before refilling, so loadBundle and the reload paths in
    		// prevRadio and nextRadio never append duplicate entries.
    		arrPlayList.clear();
    		
    		for(int i=0;i<linkArray.length();i++){
    			RadioData radioData = new RadioData(
    					idArray.getInt(i), imageArray.get(i).toString(), subjectArray.get(i).toString(), stationArray.get(i).toString(), linkArray.getString(i)
    					);
    			arrPlayList.add(radioData);
    		}
    		if(arrPlayList.size() == 0) {
    			LOG.e(TAG, "재생할 오디오 목록이 없음.");
    			return false;
    		}else {
    			LOG.e(TAG, "로딩된 포지션 : " + iPlayRadioPosition);
    			LOG.e(TAG, "로딩된 배열 수 : " + arrPlayList.size());
    		}
		}catch(Exception e) {
			LOG.printStackTrace(e);
			return false;
		}
		return true;
	}
	/**
	 * 정보가 설정되면 바로 볼륨을 설정한다.
	 */
	public void setSound() {
		// Reads the music stream's maximum and current volume and sizes the seek bar to them. The
		// listener is attached before setProgress, so the initial setProgress can reach
		// onProgressChanged, which only writes the same volume back.
		mAudioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
		int audioMax = mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		currentVolume = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
		sb_volume.setOnSeekBarChangeListener(onSeekBarChangeListener);
		sb_volume.setMax(audioMax);
		sb_volume.setProgress(currentVolume);
	}
	
	/**
	 * Derives the previous, current and next stations from iPlayRadioPosition and paints their
	 * images and titles. Each of the three parts has its own try block, so a failure in one falls
	 * back to the placeholder image and a null field without stopping the others. Returns false
	 * only when nothing is loaded or no index is set.
	 */
	public boolean updateRadioInfo() {
		if(arrPlayList == null || arrPlayList.size() == 0 || iPlayRadioPosition == -1) return false;
		
		try {
			// At the first entry there is no previous station. Example: with 5 stations at index
			// 0, prev is null and shows the placeholder, current is item 0 and next is item 1.
			if(iPlayRadioPosition - 1 < 0 ) {
				ivPlayerPrev.setImageResource(R.drawable.player_bg05);
				prevRadioData = null;
			}else {
				prevRadioData = arrPlayList.get(iPlayRadioPosition - 1);
				if(!CommonUtil.isEmpty(prevRadioData.getImg())) {
					imageLoader.displayImage(prevRadioData.getImg(), ivPlayerPrev, ImageDownloader.thumnail);
				}else {
					ivPlayerPrev.setImageResource(R.drawable.player_bg05);
				}
			}
		}catch(Exception e) {
			ivPlayerPrev.setImageResource(R.drawable.player_bg05);
			LOG.printStackTrace(e);
			prevRadioData = null;
		}
		try {
			// At the last index there is no next station. Example: with 5 stations at index 4,
			// next is null, prev is item 3 and current is item 4.
			if(iPlayRadioPosition + 1 >= arrPlayList.size() ) {
				ivPlayerNext.setImageResource(R.drawable.player_bg05);
				nextRadioData = null;
			}else {
				nextRadioData = arrPlayList.get(iPlayRadioPosition + 1);
				if(!CommonUtil.isEmpty(nextRadioData.getImg())) {
					imageLoader.displayImage(nextRadioData.getImg(), ivPlayerNext, ImageDownloader.thumnail);
				}else {
					ivPlayerNext.setImageResource(R.drawable.player_bg05);
				}
			}
		}catch(Exception e) {
			ivPlayerNext.setImageResource(R.drawable.player_bg05);
			LOG.printStackTrace(e);
			nextRadioData = null;
		}
		try {
			// An index beyond the list makes get throw, so curRadioData becomes null with the
			// placeholder shown. Example: index 7 with 5 items leaves prev, next and current all
			// null.
			curRadioData = arrPlayList.get(iPlayRadioPosition);
			if(!CommonUtil.isEmpty(curRadioData.getSubject())) {
				txMainTitle.setText(curRadioData.getSubject());
			}else {
				txMainTitle.setText("");
			}
			if(!CommonUtil.isEmpty(curRadioData.getSubject2())) {
				txSubTitle.setText(curRadioData.getSubject2());
				txSubTitle.setSelected(true);
			}else {
				txSubTitle.setText("");
			}
			if(!CommonUtil.isEmpty(curRadioData.getImg())) {
				// The bitmap is loaded and set by the listener instead of being bound to the view.
				// A failed or cancelled load keeps whatever image ivPlayerTop showed before.
				imageLoader.loadImage(curRadioData.getImg(), ImageDownloader.thumnail, new ImageLoadingListener() {
					@Override
					public void onLoadingStarted(String imageUri, View view) {}
					@Override
					public void onLoadingFailed(String imageUri, View view, FailReason failReason) {}
					@Override
					public void onLoadingComplete(String imageUri, View view, Bitmap image) {
						ivPlayerTop.setImageBitmap(image);
					}
					@Override
					public void onLoadingCancelled(String imageUri, View view) {}
				});
			}else {
				ivPlayerTop.setImageResource(R.drawable.player_bg05);
			}
		}catch(Exception e) {
			ivPlayerTop.setImageResource(R.drawable.player_bg05);
			LOG.printStackTrace(e);
			curRadioData = null;
		}
		//즐겨찾기 업데이트.
		favoriteUpdate(false);
		return true;
	}

	/**
	 * Sends one request about the current station. With check false it only asks for the favorite
	 * state. With check true it adds check=true to the request and sets PREF_KEY_REFRESH_CHANNEL
	 * so channel data is refreshed later. A reply of on, in any letter case, selects
	 * btnPlayerFavorite; any other reply or an error clears it.
	 */
	public void favoriteUpdate(boolean check) {
		CommonUtil.getKeyValue(context, "SUMRADIO_RADIO_MB_SESSION_ID", "");
		if(check) {
			CommonUtil.setKeyValue(context, "PREF_KEY_REFRESH_CHANNEL", true);	//즐겨찾기 포스트 이후 채널 데이터 새로고침..
		}
		RequestSendData reqData = new RequestSendData(context, "http://api.example/z_worldradio/api/android/init/appCheck_favorite.php") {
			@Override
            public void RecvData(String recv) {
				LOG.e(FragmentPlayer.this.TAG, "라디오 즐겨찾기 요청 RecvData [isCheck : " + recv + "]");
				if(!CommonUtil.isEmpty(recv) && "on".equalsIgnoreCase(recv)) {
					if(btnPlayerFavorite != null) {
						btnPlayerFavorite.setSelected(true);
					}
				}else {
					if(btnPlayerFavorite != null) {
						btnPlayerFavorite.setSelected(false);
					}
				}
			}
			@Override
			public void RecvError(int errCode, String errMsg) {
				LOG.e(FragmentPlayer.this.TAG, "라디오 즐겨찾기 요청 RecvError [errCode : " + errCode + ", errMsg : " + errMsg + "]");
				if(btnPlayerFavorite != null) {
					btnPlayerFavorite.setSelected(false);
				}
			}
		};
		
		try {
			String strUnqCode = "";
			if(Constants.USER_UNQ_CODE == "") {
				strUnqCode = CommonUtil.getKeyValue(context, "USER_KEY_CODE", "");
			}else {
				strUnqCode = Constants.USER_UNQ_CODE;
			}
			String param = "";
			// The user code goes through CommonUtil.Base64Encoding and is then URL-encoded as
			// UTF-8, and the station number comes from getNo. A null curRadioData makes this
			// throw, and the catch drops the request so the button keeps its state.
			if(check) {
				param = "&session="+URLEncoder.encode(CommonUtil.Base64Encoding(context, strUnqCode),"utf-8")+"&id="+curRadioData.getNo()+"&check=true";
			} else {
				param = "&session="+URLEncoder.encode(CommonUtil.Base64Encoding(context, strUnqCode),"utf-8")+"&id="+curRadioData.getNo();
			}
			// The answer arrives later through RecvData or RecvError above.
			reqData.execute(new String[] {param});
		}catch(Exception e) {
			LOG.printStackTrace(e);
		}
	}
	
	/**
	 * 라디오 상태 업데이트
	 * @param state
	 */
	public void updateRadioState(int state) {
		//UI 업데이트를 먼저 함 (로딩바, 플레이)
		switch(state) {
			// State is the integer that onFinishTimer polls from the service's getState once per
			// tick, and the case comments name each code. Pause (5) and stop (6) end any buffering
			// count, stop the animation, show the play button and hide the progress bar.
			case 5: 		//정지(보류)
				if(bBuffering)
					bBuffering = false;
				stopPlayAnimation();
				btnPlayerPause.setVisibility(View.GONE);
				btnPlayerPlay.setVisibility(View.VISIBLE);
				LOG.i(TAG, "상태 : RADIO_STATE_PAUSE");
				pbarLoading.setVisibility(View.GONE);
				txStateTitle.setVisibility(View.VISIBLE);
				txStateTitle.setText(context.getString(R.string.radio_service_pause));
				break;
			case 6:		//중지
				if(bBuffering)
					bBuffering = false;
				stopPlayAnimation();
				btnPlayerPause.setVisibility(View.GONE);
				btnPlayerPlay.setVisibility(View.VISIBLE);
				LOG.i(TAG, "상태 : RADIO_STATE_STOPPED");
				pbarLoading.setVisibility(View.GONE);
				txStateTitle.setVisibility(View.VISIBLE);
				txStateTitle.setText(context.getString(R.string.radio_service_stopped));
				break;
			// States 2 and 1 share bBuffering and iBufferingWaitTime. The first tick in either
			// state sets the flag and zeroes the counter, and each later tick adds one, so moving
			// from connecting to buffering keeps counting. In connecting, the long-wait dialog
			// appears once the counter reaches 20, about 20 seconds at one tick per second.
			case 2:		//연결 중
				if(bBuffering == false) {
					bBuffering = true;
					iBufferingWaitTime = 0;
				}else { //추가된 버퍼링 백그라운드 로직
					iBufferingWaitTime += 1;
					if(iBufferingWaitTime >= 20) {
						if(isShowDelayedBufferingNoti == false) {
							AlertDialog.Builder diag = CommonUtil.getAlertDialogBuilder(context, false);
							diag.setTitle(getString(R.string.notice));
							diag.setMessage(getString(R.string.text_player_longtime_buffering));
							// Restart stops RadioService and restarts the app, and retry calls
							// retryRadio. The negative button only resets the counters, so the
							// dialog can come back after another full wait.
							diag.setPositiveButton(getString(R.string.text_player_delayed_buffering_positive), new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									bBuffering = false;
									iBufferingWaitTime = 0;
									isShowDelayedBufferingNoti = false;
									context.stopService(new Intent(context, RadioService.class));
									CommonUtil.restartApp(context);
								}
							});
							diag.setNeutralButton(getString(R.string.text_player_delayed_buffering_neutral), new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialogInterface, int which) {
									bBuffering = false;
									iBufferingWaitTime = 0;
									isShowDelayedBufferingNoti = false;
									retryRadio();
								}
							});
							diag.setNegativeButton(getString(R.string.text_player_delayed_buffering_negative), new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									bBuffering = false;
									iBufferingWaitTime = 0;
									isShowDelayedBufferingNoti = false;
								}
							});
							diag.show();
							isShowDelayedBufferingNoti = true;
						}
					}
				}
				
				// While connecting or buffering, the pause button stays visible so playback can
				// still be stopped during the wait.
				stopPlayAnimation();
				btnPlayerPause.setVisibility(View.VISIBLE);
				btnPlayerPlay.setVisibility(View.GONE);
				LOG.i(TAG, "상태 : RADIO_STATE_CONNECTING");
				pbarLoading.setVisibility(View.VISIBLE);
				txStateTitle.setVisibility(View.VISIBLE);
				txStateTitle.setText(context.getString(R.string.radio_service_connecting));
				break;
			case 1:		//버퍼링
				if(bBuffering == false) {
					bBuffering = true;
					iBufferingWaitTime = 0;
				}else { //추가된 버퍼링 백그라운드 로직
					iBufferingWaitTime += 1;
					// Buffering uses a shorter threshold of 12 ticks. When the AUTO_RETRY
					// preference is on, the dialog is never shown and the counter just keeps
					// growing.
					if(iBufferingWaitTime >= 12) {
						if(isShowDelayedBufferingNoti == false && CommonUtil.getKeyValue(context, "AUTO_RETRY", false) == false) {	//자동 재시도가 켜져 있으면 알림을 띄우지 않음.
							AlertDialog.Builder diag = CommonUtil.getAlertDialogBuilder(context, false);
							diag.setTitle(getString(R.string.notice));
							diag.setMessage(getString(R.string.text_player_longtime_buffering));
							diag.setPositiveButton(getString(R.string.text_player_delayed_buffering_positive), new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									bBuffering = false;
									iBufferingWaitTime = 0;
									isShowDelayedBufferingNoti = false;
									context.stopService(new Intent(context, RadioService.class));
									CommonUtil.restartApp(context);
								}
							});
							diag.setNeutralButton(getString(R.string.text_player_delayed_buffering_neutral), new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialogInterface, int which) {
									bBuffering = false;
									iBufferingWaitTime = 0;
									isShowDelayedBufferingNoti = false;
									retryRadio();
								}
							});
							diag.setNegativeButton(getString(R.string.text_player_delayed_buffering_negative), new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									bBuffering = false;
									iBufferingWaitTime = 0;
									isShowDelayedBufferingNoti = false;
								}
							});
							diag.show();
							isShowDelayedBufferingNoti = true;
						}
					}
				}
				
				stopPlayAnimation();
				btnPlayerPause.setVisibility(View.VISIBLE);
				btnPlayerPlay.setVisibility(View.GONE);
				LOG.i(TAG, "상태 : RADIO_STATE_BUFFERING");
				pbarLoading.setVisibility(View.VISIBLE);
				txStateTitle.setVisibility(View.VISIBLE);
				txStateTitle.setText(context.getString(R.string.radio_service_buffering));
				break;
			case 4:		//재생 중
				if(bBuffering)
					bBuffering = false;
				// Playing is the only state that starts the frame animation; every other handled
				// state stops it.
				startPlayAnimation();
				btnPlayerPause.setVisibility(View.VISIBLE);
				btnPlayerPlay.setVisibility(View.GONE);
				LOG.i(TAG, "상태 : RADIO_STATE_PLAYING");
				pbarLoading.setVisibility(View.GONE);
				txStateTitle.setVisibility(View.VISIBLE);
				txStateTitle.setText(context.getString(R.string.radio_service_playing));
				break;
			
			// The error codes 7 to 11 all show the play button. Code 7 has no case in the inner
			// switch, so txStateTitle keeps its previous text.
			case 7:
			case 8:		//플레이리스트 파싱 오류
			case 9:		//스트림 오픈 오류
			case 10:	//디코딩 오류
			case 11:	//네트워크 오류
				if(bBuffering)
					bBuffering = false;
				stopPlayAnimation();
				btnPlayerPause.setVisibility(View.GONE);
				btnPlayerPlay.setVisibility(View.VISIBLE);
				pbarLoading.setVisibility(View.GONE);
				switch(state) {
					case 8:
						LOG.e(TAG, "ERROR DESC: Playlist Parsing Error");
						txStateTitle.setVisibility(View.VISIBLE);
						txStateTitle.setText(context.getString(R.string.radio_service_error_parse));
						break;
					case 9:
						LOG.e(TAG, "ERROR DESC: Stream Open Error");
						txStateTitle.setVisibility(View.VISIBLE);
						txStateTitle.setText(context.getString(R.string.radio_service_error_decode));
						break;
					case 10:
						LOG.e(TAG, "ERROR DESC: Decoding Error");
						txStateTitle.setVisibility(View.VISIBLE);
						txStateTitle.setText(context.getString(R.string.radio_service_error_stream));
						break;
					case 11:
						LOG.e(TAG, "ERROR DESC: Network Error");
						txStateTitle.setVisibility(View.VISIBLE);
						txStateTitle.setText(context.getString(R.string.radio_service_error_network));
						break;
				}
				break;
			// Unknown codes, including -1 before the first poll, blank the label and hide the
			// progress bar but leave the play and pause buttons as they were.
			default:			//상태가 알수 없음
				if(bBuffering)
					bBuffering = false;
				txStateTitle.setVisibility(View.VISIBLE);
				txStateTitle.setText("");
				pbarLoading.setVisibility(View.GONE);
				LOG.i(TAG, "상태 : UNKNOWN");
				break;
		}
	}
	
	public void startPlayAnimation() {
		if(ivPlayerAnim != null) {
			// The cast assumes the layout gives ivPlayerAnim an AnimationDrawable. This runs on
			// every playing tick, and stopPlayAnimation runs on every other handled tick.
			AnimationDrawable animLoading = (AnimationDrawable) ivPlayerAnim.getDrawable();
			animLoading.start();
		}
	}
	
	public void stopPlayAnimation() {
		if(ivPlayerAnim != null) {
			AnimationDrawable animLoading = (AnimationDrawable) ivPlayerAnim.getDrawable();
			animLoading.stop();
		}
	}
	/**
	 * 선택된 제목 갱신한다.
	 */
	public boolean refreshTitle() {
		// Returns true even when nothing is sent because the service is unbound or no station is
		// set. It returns false only when the remote call throws.
		if(mBinder != null && bBinded && curRadioData != null) {
			try {
				mBinder.refreshTitle();
			}catch(Exception e) {
				LOG.printStackTrace(e);
				return false;
			}
		}
		return true;
	}
	/**
	 * 현재 라디오를 재생한다. (서비스가 바인딩되지 않았으면 먼저 바인딩한다.)
	 */
	public boolean playRadio() {
			// With a live binder and a current station, the station goes straight to play.
			// Otherwise the else branch binds if needed and also hands the station to the service
			// through startService.
			if(mBinder != null && bBinded && curRadioData != null) {
				try {
					mBinder.play(curRadioData);
				}catch(Exception e) {
					LOG.printStackTrace(e);
					return false;
				}
			}else {
				if(!bBinded) {
					String serviceName = context.getPackageName() + ".service.radioservice";
					Intent bindIntent = new Intent(serviceName);
					bindIntent.setPackage(context.getPackageName()); 
					// bindService only starts the connection, and mBinder is set later in
					// onServiceConnected, so the play below goes through startService with
					// command 1, as in onResume.
					bBinded = getActivity().bindService(bindIntent, mConnection, Context.BIND_AUTO_CREATE|Context.BIND_IMPORTANT);
					// isAllowTimer is true only between resume or show and pause or hide, so
					// tapping play in the background does not start polling.
					if(timerUtil != null && isAllowTimer == true) {
						timerUtil.start();
					}
				}
				// The start command is sent even when bindService returned false. With no current
				// station nothing is started, and true is still returned.
				if(curRadioData != null) {
					try {
						context.startService(new Intent(context, RadioService.class).putExtra("RADIO_SERVICE_COMMAND", 1)
								.putExtra("RADIO_SERVICE_COMMAND_DATA", curRadioData));
					}catch(Exception e) {
						LOG.printStackTrace(e);
						return false;
					}
				}
			}
			
		return true;
		
	}
	/**
	 * 선택된 라디오를 재시도한다.
	 */
	public boolean retryRadio() {
		// Returns true even when the guard sends nothing; false only when the remote retry throws.
		if(mBinder != null && bBinded && curRadioData != null) {
			try {
				mBinder.retry(curRadioData);
			}catch(Exception e) {
				LOG.printStackTrace(e);
				return false;
			}
		}
		return true;
	}
	
	/**
	 * 선택된 라디오를 이전 리스트로 재생한다.
	 */
	public boolean prevRadio() {
		// Moves the selection one step back, saves it and repaints the screen, then schedules
		// playRadioRunable 1.5 seconds later. Index -1 returns false silently and index 0 shows a
		// toast. Example: from index 3 a tap schedules station 2; a second tap within 1.5 seconds
		// moves to 1 and replaces the pending post, so only station 1 is requested.
		try {
			if(iPlayRadioPosition == -1) {
				LOG.e(TAG, "이동할 포지션이 없음");
				return false;
			}else if(iPlayRadioPosition == 0) {
				LOG.e(TAG, "이동할 포지션이 없음");
				Toast.makeText(context, context.getString(R.string.player_toast_forward), Toast.LENGTH_LONG).show();
				return false;
			}else {
				iPlayRadioPosition--;
				// The index is saved before any reload, because loadPlayInfo in the else branch
				// reads it back from this preference and would otherwise undo the step.
				boolean isCommited = CommonUtil.setKeyValue(context, "SUMRADIO_RADIO_DATA_POSITION", iPlayRadioPosition);
				LOG.e(TAG, "set prevRadio current position : " + iPlayRadioPosition 
						+ ", prefSaved : " + CommonUtil.getKeyValue(context, "SUMRADIO_RADIO_DATA_POSITION", -1) 
						+ ", commited : " + (isCommited));
				
				if(bLoadedInfo == true) {
					updateRadioInfo();
					playRadioHandler.removeCallbacks(playRadioRunable);
					playRadioHandler.postDelayed(playRadioRunable, 1500); //1.5s wait --> 라디오 재생
				}else {
					if(loadPlayInfo()) {
						updateRadioInfo();
						playRadioHandler.removeCallbacks(playRadioRunable);
						playRadioHandler.postDelayed(playRadioRunable, 1500); //1.5s wait --> 라디오 재생
					}else {
						LOG.e(TAG, "prevRadio() : 라디오 데이터를 로드할 수 없습니다.");
					}
				}
			}
		}catch(Exception e) {
			Toast.makeText(context, "prev fail", Toast.LENGTH_LONG).show();
			LOG.printStackTrace(e);
			return false;
		}
		return true;
	}
	
	/**
	 * 선택된 라디오를 다음 리스트로 재생한다.
	 */
	public boolean nextRadio() {
		// Mirror of prevRadio at the other end. With 5 stations, index 4 shows the toast and index
		// 2 moves to 3. An empty list with a set index never matches the end check, so the step
		// goes ahead and updateRadioInfo finds nothing to show.
		try {
			if(iPlayRadioPosition == -1) {
				LOG.e(TAG, "이동할 포지션이 없음");
				return false;
			}else if(iPlayRadioPosition == arrPlayList.size() - 1) {
				LOG.e(TAG, "이동할 포지션이 없음");
				Toast.makeText(context, context.getString(R.string.player_toast_backward), Toast.LENGTH_LONG).show();
				return false;
			}else {
				iPlayRadioPosition++;
				boolean isCommited = CommonUtil.setKeyValue(context, "SUMRADIO_RADIO_DATA_POSITION", iPlayRadioPosition);
				LOG.e(TAG, "set nextRadio current postion : " + iPlayRadioPosition
						+ ", prefSaved : " + CommonUtil.getKeyValue(context, "SUMRADIO_RADIO_DATA_POSITION", -1)
						+ ", commited : " + (isCommited));
				
				if(bLoadedInfo == true) {
					updateRadioInfo();
					playRadioHandler.removeCallbacks(playRadioRunable);
					playRadioHandler.postDelayed(playRadioRunable, 1500); //1.5s wait --> 라디오 재생
				}else {
					if(loadPlayInfo()) {
						updateRadioInfo();
						playRadioHandler.removeCallbacks(playRadioRunable);
						playRadioHandler.postDelayed(playRadioRunable, 1500); //1.5s wait --> 라디오 재생
					}else {
						LOG.e(TAG, "nextRadio() : 라디오 데이터를 로드할 수 없습니다.");
					}
				}
			}
		}catch(Exception e) {
			Toast.makeText(context, "next fail", Toast.LENGTH_LONG).show();
			LOG.printStackTrace(e);
			return false;
		}
		
		return true;
	}
	
	/**
	 * onClick
	 */
	@Override
	public void onClick(View v) {
		// Switches on the ids assigned in loadLayout. Prev, next and play pass a mobile-data gate
		// first. When a mobile or WiMAX network is connected and SETTING_3GLTE is false, a dialog
		// asks before acting. Agreeing runs the action and stores SETTING_3GLTE as true, so later
		// taps skip the dialog, and refusing does nothing.
		switch (v.getId()) {
			case ID_BTN_PREV: {
				// Station changes are refused while the last polled state is buffering (1) or
				// connecting (2). iPlayRadioState is refreshed only by onFinishTimer, so it can be
				// up to one tick old.
				if(iPlayRadioState == 2 || iPlayRadioState == 1) {
					AlertDialog.Builder diag = CommonUtil.getAlertDialogBuilder(context, false);
			        diag.setMessage(context.getString(R.string.text_player_wait_connecting));
					diag.setPositiveButton(getString(R.string.close), null);
					diag.show();
					return;
				}
				boolean isAllow3G = CommonUtil.getKeyValue(context, "SETTING_3GLTE", false);
				// The WiMAX network type stands in for LTE in this check. A plain Wi-Fi connection
				// matches neither type, so it goes straight to the action.
				boolean isConnectedLTE = CommonUtil.checkNetwork(context, ConnectivityManager.TYPE_WIMAX);
				boolean isConnected3G = CommonUtil.checkNetwork(context, ConnectivityManager.TYPE_MOBILE);
				if((isConnected3G || isConnectedLTE) && !isAllow3G) {
					final AlertDialog.Builder diag = CommonUtil.getAlertDialogBuilder(context, false);
	        		diag.setTitle(context.getString(R.string.text_player_3g_connection_title));
	        		diag.setMessage(context.getString(R.string.text_player_3g_connection_desc));
	        		diag.setPositiveButton(context.getString(R.string.text_player_3g_connection_allow), new DialogInterface.OnClickListener() {
	        			@Override
	        			public void onClick(DialogInterface dialog, int which) {
	        				prevRadio();
	        				CommonUtil.setKeyValue(context, "SETTING_3GLTE", true);
						}
	        		});
	        		diag.setNegativeButton(context.getString(R.string.text_player_3g_connection_disallow), new DialogInterface.OnClickListener() {
	        			@Override
	        			public void onClick(DialogInterface dialog, int which) {						
						}
	        		});
					diag.show();
				}else {
					prevRadio();
				}
			} break;
			case ID_BTN_NEXT: {
				if(iPlayRadioState == 2 || iPlayRadioState == 1) {
					AlertDialog.Builder diag = CommonUtil.getAlertDialogBuilder(context, false);
			        diag.setMessage(context.getString(R.string.text_player_wait_connecting));
					diag.setPositiveButton(getString(R.string.close), null);
					diag.show();
					return;
				}
				boolean isAllow3G = CommonUtil.getKeyValue(context, "SETTING_3GLTE", false);
				boolean isConnectedLTE = CommonUtil.checkNetwork(context, ConnectivityManager.TYPE_WIMAX);
				boolean isConnected3G = CommonUtil.checkNetwork(context, ConnectivityManager.TYPE_MOBILE);
				if((isConnected3G || isConnectedLTE) && !isAllow3G) {
					final AlertDialog.Builder diag = CommonUtil.getAlertDialogBuilder(context, false);
	        		diag.setTitle(context.getString(R.string.text_player_3g_connection_title));
	        		diag.setMessage(context.getString(R.string.text_player_3g_connection_desc));
	        		diag.setPositiveButton(context.getString(R.string.text_player_3g_connection_allow), new DialogInterface.OnClickListener() {
	        			@Override
	        			public void onClick(DialogInterface dialog, int which) {
	        				nextRadio();
	        				CommonUtil.setKeyValue(context, "SETTING_3GLTE", true);
						}
	        		});
	        		diag.setNegativeButton(context.getString(R.string.text_player_3g_connection_disallow), new DialogInterface.OnClickListener() {
	        			@Override
	        			public void onClick(DialogInterface dialog, int which) {						
						}
	        		});
					diag.show();
				}else {
					nextRadio();
				}
			} break;
			// Play has no state gate, so it may be sent while a previous request is still
			// connecting.
			case ID_BTN_PLAY: {
				boolean isAllow3G = CommonUtil.getKeyValue(context, "SETTING_3GLTE", false);
				boolean isConnectedLTE = CommonUtil.checkNetwork(context, ConnectivityManager.TYPE_WIMAX);
				boolean isConnected3G = CommonUtil.checkNetwork(context, ConnectivityManager.TYPE_MOBILE);
				if((isConnected3G || isConnectedLTE) && !isAllow3G) {
					final AlertDialog.Builder diag = CommonUtil.getAlertDialogBuilder(context, false);
	        		diag.setTitle(context.getString(R.string.text_player_3g_connection_title));
	        		diag.setMessage(context.getString(R.string.text_player_3g_connection_desc));
	        		diag.setPositiveButton(context.getString(R.string.text_player_3g_connection_allow), new DialogInterface.OnClickListener() {
	        			@Override
	        			public void onClick(DialogInterface dialog, int which) {
			        		playRadio();
			        		CommonUtil.setKeyValue(context, "SETTING_3GLTE", true);
						}
	        		});
	        		diag.setNegativeButton(context.getString(R.string.text_player_3g_connection_disallow), new DialogInterface.OnClickListener() {
	        			@Override
	        			public void onClick(DialogInterface dialog, int which) {						
						}
	        		});
					diag.show();
				}else {
					playRadio();
				}
			} break;
			case ID_BTN_PAUSE: {
				// Pausing needs a live binder and a current station; otherwise the tap does
				// nothing.
				if(mBinder != null && bBinded && curRadioData != null){
					try {
						mBinder.pause();
					}catch(Exception e) {
						LOG.printStackTrace(e);
					}
				}
				
			} break;
			case ID_BTN_SHARE: {
				// The share text is the player_share_msg resource with the app name substituted
				// in, and an install link is appended after a colon.
				String sendMsg = String.format(context.getString(R.string.player_share_msg), context.getString(R.string.share_app_name));
				
				Intent shareIntent = new Intent(Intent.ACTION_SEND);
				shareIntent.addCategory(Intent.CATEGORY_DEFAULT);
				if("google".equalsIgnoreCase("tstore")) {
					shareIntent.putExtra(Intent.EXTRA_TEXT,
							sendMsg + " : " + "http://tsto.re/com.obmetra.radio.c550s");	// 추가하려는 글자
				}else {
					shareIntent.putExtra(Intent.EXTRA_TEXT,
							sendMsg + " : " + getString(R.string.setting_install_shortdomain));	// 추가하려는 글자
				}
				
			    shareIntent.setType("text/plain");
			    // The chooser lets the user pick any app that accepts plain text.
			    startActivity(Intent.createChooser(shareIntent, getString(R.string.player_share_title)));
			} break;
			case ID_BTN_ALARM: {
				AlertDialog.Builder diag = CommonUtil.getAlertDialogBuilder(context, false);
		        diag.setMessage("Comming soon.");
		     
		        diag.setPositiveButton(getString(R.string.close), null);
		     
		        diag.show();
			} break;
			case ID_BTN_SHUTDOWN: {
				// A sleep timer is offered only while the last polled state is playing (4);
				// otherwise a notice explains why.
				if(iPlayRadioState != 4) {
					AlertDialog.Builder diag = CommonUtil.getAlertDialogBuilder(context, false);
			        diag.setMessage(context.getString(R.string.text_player_isnot_playing));
					diag.setPositiveButton(getString(R.string.close), null);
					diag.show();
					return;
				}
				// The code reads the dialog from args[0] and the chosen minutes as an Integer from
				// args[1]. That number goes to the service's shutdown and into the remaining-time
				// toast, for example 30 for a 30-minute timer.
				ShutdownPopupDialog popupDialog = ShutdownPopupDialog.newInstance(null, new OnPopupDialogSelectListener() {
					@Override
					public void onClickPositive(Object... args) {
						ShutdownPopupDialog diag = (ShutdownPopupDialog) args[0];
						diag.dismiss();
						int shutdownMin = (Integer) args[1];
						// When the service is not bound the dialog still closes, but no timer is
						// set and no toast appears.
						if(mBinder != null && bBinded && curRadioData != null){
							try {
								mBinder.shutdown(shutdownMin);
								String strRemainTime = String.format(context.getString(R.string.text_shutdown_remain_time), shutdownMin);
								Toast.makeText(context, strRemainTime, Toast.LENGTH_LONG).show();
							}catch(Exception e) {
								LOG.printStackTrace(e);
							}
						}
					}
					@Override
					public void onClickNegative(Object... args) {
						ShutdownPopupDialog diag = (ShutdownPopupDialog) args[0];
						diag.dismiss();
					}
				});
				// Using the child fragment manager ties the dialog's lifetime to this fragment.
				popupDialog.show(getChildFragmentManager(), "popupDialog");
			} break;
			case ID_BTN_FAVORITE: {
				// check true both records the favorite on the server and refreshes the button from
				// the server's answer.
				favoriteUpdate(true);
			} break;
			case ID_BTN_STATS: {
				AlertDialog.Builder diag = CommonUtil.getAlertDialogBuilder(context, false);
				diag.setTitle(context.getString(R.string.text_stats_title));
		        diag.setMessage(context.getString(R.string.text_stats_msg));
		        // Both choices reset PREF_KEY_TOTAL_USED_NETSTATS to 0 and start or stop counting
		        // in the service when a binder exists. The placeholder text then stays until the
		        // next tick writes real figures.
		        diag.setPositiveButton(context.getString(R.string.text_stats_on), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						CommonUtil.setKeyValue(context, "SETTING_NETSTATS", true);
						CommonUtil.setKeyValue(context, "PREF_KEY_TOTAL_USED_NETSTATS", 0L);
						bEnableTrafficStats = true;
						try {
							if(mBinder != null) {
								mBinder.startNetStats();
							}
						}catch(Exception e) { LOG.printStackTrace(e); }
						context.runOnUiThread(new Runnable() {
							@Override
							public void run() {
								txTrafficStats.setText("----- [Total: -----]");
								txTrafficStats.setVisibility(View.VISIBLE);
							}
						});
					}
				});
				diag.setNegativeButton(context.getString(R.string.text_stats_off), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						CommonUtil.setKeyValue(context, "SETTING_NETSTATS", false);
						CommonUtil.setKeyValue(context, "PREF_KEY_TOTAL_USED_NETSTATS", 0L);
						bEnableTrafficStats = false;
						try {
							if(mBinder != null) {
								mBinder.stopNetStats();								
							}
						}catch(Exception e) { LOG.printStackTrace(e); }
						context.runOnUiThread(new Runnable() {
							@Override
							public void run() {
								txTrafficStats.setText("----- [Total: -----]");
								txTrafficStats.setVisibility(View.GONE);
							}
						});
					}
				});
		        diag.show();
			} break;
			case ID_BTN_VOLUME: {
				toggleVolume();
			} break;
		}
	}
	
	/**
	 * Used when the fragment is shown or hidden with show and hide instead of being resumed or
	 * paused. On show it repeats onResume's binding, play request and timer start, and it also
	 * refreshes the favorite state. On hide it repeats onPause's unbinding and timer cancel but
	 * does not save the index.
	 */
	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		LOG.e(TAG, "onHiddenChanged hint : " + hidden);
		if(hidden == false) {
			LOG.i(TAG, "onResume()");
			bBufferingNoti = false;
			if(bLoadedInfo == false) {
				layoutOverlay.setVisibility(View.VISIBLE);
			}else {
				layoutOverlay.setVisibility(View.GONE);
				if(bBinded == false) {
					//RadioService 서비스 바인딩
					String serviceName = context.getPackageName() + ".service.radioservice";
					Intent bindIntent = new Intent(serviceName);
			       	bindIntent.setPackage(context.getPackageName()); 
			       	bBinded = getActivity().bindService(bindIntent, mConnection, Context.BIND_AUTO_CREATE|Context.BIND_IMPORTANT);
			       	LOG.i(TAG, "Bind service : " + bBinded);
			       	// All three branches send the same start command and differ only in whether
			       	// the mobile-data dialog comes first. bReqPlay is cleared so the immediate
			       	// play happens once. In the dialog branch it is cleared only on agreement, so
			       	// refusing leaves the request for the next show or resume.
			       	if(bBinded && bReqPlay) {
						boolean isAllow3G = CommonUtil.getKeyValue(context, "SETTING_3GLTE", false);
						boolean isConnectedLTE = CommonUtil.checkNetwork(context, ConnectivityManager.TYPE_WIMAX);
						boolean isConnected3G = CommonUtil.checkNetwork(context, ConnectivityManager.TYPE_MOBILE);
						if((isConnected3G || isConnectedLTE) && !isAllow3G) {
							final AlertDialog.Builder diag = CommonUtil.getAlertDialogBuilder(context, false);
			        		diag.setTitle(context.getString(R.string.text_player_3g_connection_title));
			        		diag.setMessage(context.getString(R.string.text_player_3g_connection_desc));
			        		diag.setPositiveButton(context.getString(R.string.text_player_3g_connection_allow), new DialogInterface.OnClickListener() {
			        			@Override
			        			public void onClick(DialogInterface dialog, int which) {
			        				if(curRadioData != null) {
			        					Bundle bundle = new Bundle();
										// Command 1 with the station as its payload is the same
										// start request that playRadio sends through startService.
										bundle.putInt("RADIO_SERVICE_COMMAND", 1);
										bundle.putParcelable("RADIO_SERVICE_COMMAND_DATA", curRadioData);
										Intent startIntent = new Intent(context, RadioService.class);
										startIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP
												| Intent.FLAG_ACTIVITY_CLEAR_TOP
												| Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
										startIntent.putExtras(bundle);
										context.startService(startIntent);
			        				}
									bReqPlay = false;
			        				CommonUtil.setKeyValue(context, "SETTING_3GLTE", true);
								}
			        		});
			        		diag.setNegativeButton(context.getString(R.string.text_player_3g_connection_disallow), new DialogInterface.OnClickListener() {
			        			@Override
			        			public void onClick(DialogInterface dialog, int which) {						
								}
			        		});
							diag.show();
						}else if(isConnected3G || isConnectedLTE) {
							if(curRadioData != null) {
	        					Bundle bundle = new Bundle();
								bundle.putInt("RADIO_SERVICE_COMMAND", 1);
								bundle.putParcelable("RADIO_SERVICE_COMMAND_DATA", curRadioData);
								Intent startIntent = new Intent(context, RadioService.class);
								startIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP
										| Intent.FLAG_ACTIVITY_CLEAR_TOP
										| Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
								startIntent.putExtras(bundle);
								context.startService(startIntent);
	        				}
							bReqPlay = false;
						}else {
							if(curRadioData != null) {
	        					Bundle bundle = new Bundle();
								bundle.putInt("RADIO_SERVICE_COMMAND", 1);
								bundle.putParcelable("RADIO_SERVICE_COMMAND_DATA", curRadioData);
								Intent startIntent = new Intent(context, RadioService.class);
								startIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP
										| Intent.FLAG_ACTIVITY_CLEAR_TOP
										| Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
								startIntent.putExtras(bundle);
								context.startService(startIntent);
	        				}
							bReqPlay = false;
						}
					}
				}
				// The timer starts even when the service was already bound. Ticks do nothing until
				// mBinder is set by onServiceConnected, and the timer does not restart until
				// something starts it again.
				if(timerUtil != null) {
					isAllowTimer = true;
					timerUtil.start();
				}
				
				favoriteUpdate(false);
			}
		}else {
			LOG.i(TAG, "FragmentPlayer : onPause()");
			if(bLoadedInfo == true) {
				if(bBinded) {
					LOG.i(TAG, "FragmentPlayer : UnBind Service : " + bBinded);
					try {
						// A null binder short-circuits to false without a remote call, and the
						// unbind still runs.
						boolean unregister = mBinder != null && mBinder.unregisterRadioCallback(mRadioServiceCallback);
						LOG.w(TAG, "FragmentPlayer : 콜백 레지스터 해제 : " + unregister);
						getActivity().unbindService(mConnection);
						bBinded = false;
					}catch(Exception e) { LOG.printStackTrace(e); bBinded = false; }
				}
				if(timerUtil != null) {
					isAllowTimer = false;
					timerUtil.cancel();
				}
			}
		}
	}
	
	@Override
	public void onResume() {
		// Does nothing further when no play list was loaded: layoutOverlay covers the player and
		// neither binding nor the timer starts.
		super.onResume();
		LOG.i(TAG, "onResume()");
		bBufferingNoti = false;
		if(bLoadedInfo == false) {
			layoutOverlay.setVisibility(View.VISIBLE);
		}else {
			layoutOverlay.setVisibility(View.GONE);
			if(bBinded == false) {
				//RadioService 서비스 바인딩
				String serviceName = context.getPackageName() + ".service.radioservice";
				Intent bindIntent = new Intent(serviceName);
		       	bindIntent.setPackage(context.getPackageName()); 
		       	bBinded = getActivity().bindService(bindIntent, mConnection, Context.BIND_AUTO_CREATE|Context.BIND_IMPORTANT);
		       	LOG.i(TAG, "Bind service : " + bBinded + ", bReqPlay : " + bReqPlay);
		       	
		       	// A true result from bindService only means the connection is under way. The start
		       	// command below reaches the service through startService whether or not
		       	// onServiceConnected has run yet.
		       	if(bBinded && bReqPlay) {
					boolean isAllow3G = CommonUtil.getKeyValue(context, "SETTING_3GLTE", false);
					boolean isConnectedLTE = CommonUtil.checkNetwork(context, ConnectivityManager.TYPE_WIMAX);
					boolean isConnected3G = CommonUtil.checkNetwork(context, ConnectivityManager.TYPE_MOBILE);
					if((isConnected3G || isConnectedLTE) && !isAllow3G) {
						final AlertDialog.Builder diag = CommonUtil.getAlertDialogBuilder(context, false);
		        		diag.setTitle(context.getString(R.string.text_player_3g_connection_title));
		        		diag.setMessage(context.getString(R.string.text_player_3g_connection_desc));
		        		diag.setPositiveButton(context.getString(R.string.text_player_3g_connection_allow), new DialogInterface.OnClickListener() {
		        			@Override
		        			public void onClick(DialogInterface dialog, int which) {
		        				if(curRadioData != null) {
		        					Bundle bundle = new Bundle();
									bundle.putInt("RADIO_SERVICE_COMMAND", 1);
									bundle.putParcelable("RADIO_SERVICE_COMMAND_DATA", curRadioData);
									Intent startIntent = new Intent(context, RadioService.class);
									startIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP
											| Intent.FLAG_ACTIVITY_CLEAR_TOP
											| Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
									startIntent.putExtras(bundle);
									context.startService(startIntent);
		        				}
								bReqPlay = false;
		        				CommonUtil.setKeyValue(context, "SETTING_3GLTE", true);
							}
		        		});
		        		diag.setNegativeButton(context.getString(R.string.text_player_3g_connection_disallow), new DialogInterface.OnClickListener() {
		        			@Override
		        			public void onClick(DialogInterface dialog, int which) {						
							}
		        		});
						diag.show();
					}else if(isConnected3G || isConnectedLTE) {
						if(curRadioData != null) {
        					Bundle bundle = new Bundle();
							bundle.putInt("RADIO_SERVICE_COMMAND", 1);
							bundle.putParcelable("RADIO_SERVICE_COMMAND_DATA", curRadioData);
							Intent startIntent = new Intent(context, RadioService.class);
							startIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP
									| Intent.FLAG_ACTIVITY_CLEAR_TOP
									| Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
							startIntent.putExtras(bundle);
							context.startService(startIntent);
        				}
						bReqPlay = false;
					}else {
						if(curRadioData != null) {
        					Bundle bundle = new Bundle();
							bundle.putInt("RADIO_SERVICE_COMMAND", 1);
							bundle.putParcelable("RADIO_SERVICE_COMMAND_DATA", curRadioData);
							Intent startIntent = new Intent(context, RadioService.class);
							startIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP
									| Intent.FLAG_ACTIVITY_CLEAR_TOP
									| Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
							startIntent.putExtras(bundle);
							context.startService(startIntent);
        				}
						bReqPlay = false;
					}
				}
			}
			// isAllowTimer is set before start, so onFinishTimer and playRadio may restart the
			// timer until pause or hide clears it.
			if(timerUtil != null) {
				isAllowTimer = true;
				timerUtil.start();
			}
		}
	}
	
	@Override
	public void onPause() {
		super.onPause();
		LOG.i(TAG, "FragmentPlayer : onPause()");
		// The index is saved on every pause, even when nothing was loaded. It may then be -1,
		// which loadPlayInfo later reads as no selection.
		CommonUtil.setKeyValue(context, "SUMRADIO_RADIO_DATA_POSITION", iPlayRadioPosition);
		if(bLoadedInfo == true) {
			if(bBinded) {
				LOG.i(TAG, "FragmentPlayer : UnBind Service : " + bBinded);
				try {
					// The callback is unregistered before unbinding, while the binder can still be
					// used; a binder lost with the service is skipped and only the unbind runs. Any
					// failure still clears bBinded, so the next resume binds again.
					boolean unregister = mBinder != null && mBinder.unregisterRadioCallback(mRadioServiceCallback);
					LOG.w(TAG, "FragmentPlayer : 콜백 레지스터 해제 : " + unregister);
					getActivity().unbindService(mConnection);
					bBinded = false;
				}catch(Exception e) { LOG.printStackTrace(e); bBinded = false; }
			}
			if(timerUtil != null) {
				isAllowTimer = false;
				// Cancelling together with clearing isAllowTimer keeps a tick that is already
				// running from starting the timer again.
				timerUtil.cancel();
			}
		}
	}
	
	@Override
	public void onStop() {
		super.onStop();
		LOG.i(TAG, "FragmentPlayer : onStop()");
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		LOG.i(TAG, "FragmentPlayer : onDestroy()");
	}
	
	/**
	 * Service 서비스 연결 콜백
	 */
	public ServiceConnection mConnection = new ServiceConnection() {
		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			LOG.w(TAG, "onServiceConnected()");
			// asInterface wraps the raw binder for the remote calls. Registering
			// mRadioServiceCallback is what lets the service push titles, station info and its
			// finish signal. A registration failure is only logged, and state polling through
			// getState still works.
			mBinder = IRadioService.Stub.asInterface(service);
			try {
				boolean register = mBinder.registerRadioCallback(mRadioServiceCallback);
				LOG.w(TAG, "콜백 레지스터 등록 : " + register);
			}catch(Exception e) {
				LOG.printStackTrace(e);
				LOG.e(TAG, "콜백 레지스터 등록을 하는데 실패하였습니다.");
			}
		}
		@Override
		public void onServiceDisconnected(ComponentName name) {
			LOG.w(TAG, "onServiceDisconnected()");
			// Only mBinder is cleared and bBinded stays true. The guarded calls test mBinder too,
			// and onFinishTimer stops restarting the timer once mBinder is null.
			mBinder = null;
		}
	};
	/** isDisconnectBinder */
	public static boolean isDisconnectBinder;
	/** 라디오 서비스와 상태를 주고 받을 콜백 */
	public IRadioServiceCallback mRadioServiceCallback = new IRadioServiceCallback.Stub() {
		@Override
		public void onFinishService() throws RemoteException {
			// This only sets a static flag on the UI thread. The next onFinishTimer tick
			// unregisters, unbinds, restarts RadioService and clears the flag. Being static, the
			// flag is shared by every instance of this fragment.
			getActivity().runOnUiThread(new Runnable() {
				@Override
				public void run() {
					LOG.e("onFinishService()");
					isDisconnectBinder = true;
				}
			});
		}
		
		@Override
		public void onRadioTitle(final String title, final String subTitle) throws RemoteException {
			// The title argument is only logged; subTitle carries the new stream title. The first
			// non-empty update moves the station's subject into subject2 and marks changedTitle as
			// 1, and later updates replace only subject. Example: subject Station A and an update
			// Song X give main Song X and sub Station A, and a next update Song Y keeps sub
			// Station A.
			getActivity().runOnUiThread(new Runnable() {
				@Override
				public void run() {
					try {
						LOG.e(TAG, "onRadioTitle : " + title + ", subTitle : " + subTitle);
						if(!CommonUtil.isEmpty(subTitle)) {
							// With no current station this dereference throws, the catch logs it
							// and the screen is left unchanged.
							if(curRadioData.getChangedTitle() == 0) {
								curRadioData.setSubject2(curRadioData.getSubject());
								curRadioData.setChangedTitle(1);
							}
							if(!subTitle.equalsIgnoreCase(curRadioData.getSubject())) {
								curRadioData.setSubject(subTitle);
							}
							if(txMainTitle != null && (!CommonUtil.isEmpty(curRadioData.getSubject()))) {
								txMainTitle.setText(curRadioData.getSubject());
								txMainTitle.setSelected(true);
							}else {
								txMainTitle.setText("");
								txMainTitle.setSelected(false);
							}
							if(txSubTitle != null && (!CommonUtil.isEmpty(curRadioData.getSubject2()))) {
								txSubTitle.setText(curRadioData.getSubject2());
								txSubTitle.setSelected(true);
							}else {
								txSubTitle.setText("");
								txSubTitle.setSelected(false);
							}
						}else {
							if(txMainTitle != null) {
								txMainTitle.setText(curRadioData.getSubject());
								txMainTitle.setSelected(true);
							}
							if(txSubTitle != null) {
								txSubTitle.setText(curRadioData.getSubject2());
								txSubTitle.setSelected(true);
							}
						}
					}catch(Exception e) { LOG.printStackTrace(e); }
				}
			});
		}
		@Override
		public void onRadioInfo(final RadioData data) throws RemoteException {
			// A null payload or a state of -1 is ignored. Any other payload replaces curRadioData,
			// so later play, favorite and title calls use the service's copy. Its titles and image
			// are repainted, while the index and the neighbour thumbnails stay as they were.
			getActivity().runOnUiThread(new Runnable() {
				@Override
				public void run() {
					try {
						/* 라디오 데이터와 상태를 업데이트. */
						LOG.e(TAG, "onRadioInfo 들어옴");
						if(data != null) {
							LOG.i(TAG, "onRadioInfo 값 출력");
							data.printData();
						}
						if(data == null || data.getState() == -1) return;
						else {
							curRadioData = data;
						}
						try {
							if(!CommonUtil.isEmpty(curRadioData.getSubject()))
							{
								txMainTitle.setText(curRadioData.getSubject());
								txMainTitle.setSelected(true);
							}else txMainTitle.setText("");
							if(!CommonUtil.isEmpty(curRadioData.getSubject2()))
							{
								txSubTitle.setText(curRadioData.getSubject2());
								txSubTitle.setSelected(true);
							}else txSubTitle.setText("");
							if(!CommonUtil.isEmpty(curRadioData.getImg()) && imageLoader != null) {
								imageLoader.loadImage(curRadioData.getImg(), ImageDownloader.thumnail, new ImageLoadingListener() {
									@Override
									public void onLoadingStarted(String imageUri, View view) {}
									@Override
									public void onLoadingFailed(String imageUri, View view, FailReason failReason) {}
									@Override
									public void onLoadingComplete(String imageUri, View view, Bitmap image) {
										ivPlayerTop.setImageBitmap(image);
									}
									@Override
									public void onLoadingCancelled(String imageUri, View view) { }
								});
							}
						}catch(Exception e) {
							// A failure while painting clears curRadioData, so the guarded play,
							// pause, retry and refresh calls send nothing until the next update or
							// station change.
							curRadioData = null;
						}
					}catch(Exception e) { }
				}
			});
		}
	};
	/**
	 * 현재 볼륨을 볼륨바에 반영한다.
	 */
	public void updateVolume(){

		// Re-reads the music-stream volume into the seek bar. If the progress changes, the change
		// listener writes that same value back to AudioManager.
		mAudioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
		if(mAudioManager != null) {
			currentVolume = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
			if(sb_volume != null) {
				sb_volume.setProgress(currentVolume);
	        }
        }
	}
    /**
     * Listener to set Sound Volume
     */
    public SeekBar.OnSeekBarChangeListener onSeekBarChangeListener = new SeekBar.OnSeekBarChangeListener() {
		@Override public void onStopTrackingTouch(SeekBar seekBar) { }
		@Override public void onStartTrackingTouch(SeekBar seekBar) { }
		@Override
		public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
			// Every progress change, whether from the user or from setProgress, is applied
			// directly as the music volume. The range is 0 to the stream maximum set in setSound,
			// and flag 0 requests no system volume panel.
			mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, progress, 0);
		}
    };
    @Override
    public void onFinishTimer() {
    	// Runs when each one-second TimerUtil period ends and restarts the timer itself. Polling
    	// therefore continues only while bound with a live binder; once either is gone the chain
    	// stops until resume, show or playRadio starts it again. Any remote failure in the block
    	// is swallowed, and the restart below still happens.
    	if(bBinded && mBinder != null) {
	    	try {
				iPlayRadioState = mBinder.getState();
				updateRadioState(iPlayRadioState);
				if(bEnableTrafficStats) {
					StatsData stats = mBinder.getNetStats();
					if(stats != null) {
						// The current traffic and the running total are formatted by two
						// CommonUtil helpers, in the same shape as the placeholder text.
						String strStats = CommonUtil.capacityFormatter2(stats.getCurUsedTraffic()) + " [Total: " + CommonUtil.capacityFormatter(stats.getTotalUsedTraffic()) + "]";
						txTrafficStats.setText(strStats);
					}else {
						txTrafficStats.setText("----- [Total: -----]");
					}
				}
				// Reacts to onFinishService. The timer still restarts at the end of this tick, but
				// the next tick finds bBinded false and stops polling.
				if(isDisconnectBinder && bBinded) {
					LOG.w(TAG, "FragmentPlayer : Request Unbind Service by Radio Service");
					try {
						boolean unregister = mBinder.unregisterRadioCallback(mRadioServiceCallback);
						LOG.w(TAG, "FragmentPlayer : 콜백 레지스터 해제 : " + unregister);
						getActivity().unbindService(mConnection);
						bBinded = false;
					}catch(Exception e) { LOG.printStackTrace(e); bBinded = false; }
					// The service is started again with a plain intent carrying no command extras,
					// and the static flag is cleared so this happens once per finish signal.
					Intent serviceIntent = new Intent(context.getApplicationContext(), RadioService.class);
					serviceIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP
							| Intent.FLAG_ACTIVITY_CLEAR_TOP
							| Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
					context.startService(serviceIntent);
					isDisconnectBinder = false;
				}
			} catch (Exception e) {}
	    	
			if(timerUtil != null && isAllowTimer == true) {
				timerUtil.start();
			}
    	}
		
	}
	
	private void toggleVolume() {
		// The bar's current visibility decides the direction, so repeated taps alternate between
		// show and hide.
		if(flVolumeBar.getVisibility() == View.VISIBLE) {
			hideVolume();
		} else {
			showVolume();
		}
	}
	
	private void showVolume() {
		// The bar is made visible before the slide-in starts so the animation is drawn.
		flVolumeBar.setVisibility(View.VISIBLE);
		flVolumeBar.startAnimation(aniShow);
	}
	
	private void hideVolume() {
		// The slide-out starts and the bar is set to GONE in the same call.
		flVolumeBar.startAnimation(aniHide);
		flVolumeBar.setVisibility(View.GONE);
	}
}

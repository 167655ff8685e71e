/*
 * Hosts the settings screen as a parent fragment: the top bar has a title and a back button, and a
 * content area holds a stack of child fragments. The root settings menu is placed there once the
 * view exists, and it is not on the back stack. Child screens call back through the menu-listener
 * interface: addFragment pushes a web view or license page, removeFragment pops one, and
 * setActionBarTitle changes the title. The iFragmentDepth counter follows these pushes and pops,
 * and only that counter decides whether the back button is shown.
 */
package com.obmetra.radio.c550s.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.sylemex.module.common.Constants;
import com.sylemex.module.common.LOG;
import com.sylemex.module.common.LocaleHelper;
import com.obmetra.radio.c550s.R;
import com.obmetra.radio.c550s.fragment.listener.OnMainMenuListener;
import com.obmetra.radio.c550s.fragment.listener.OnMoreTabMenuListener;

import java.util.Locale;

public class FragmentSetting extends Fragment implements View.OnClickListener, OnMoreTabMenuListener
{
	public Context context;
	
	public static final String TAG = "###" + FragmentSetting.class.getSimpleName() + "###";
	
	public static final String FRAGMENT_TAG = "setting";
	public static final String MENU_TYPE  = "MENU_TYPE";
	public static final String EXTRA_DATA = "EXTRA_DATA";
	
	public static final int ID_MENU_TYPE          = 99;
	
	/**
	 * addFragment handles only 11, 16, 17, 20 and 21; any other MENU_TYPE matches no case, pushes
	 * nothing, yet addFragment still returns true.
	 */
	public static final int ID_MENU_LANGUAGE         = 11;
	public static final int ID_MENU_PUSH             = 12;
	public static final int ID_MENU_3GLTE            = 13;
	public static final int ID_MENU_WAKEUP_ALARM     = 14;
	public static final int ID_MENU_SHUTDOWN_ALARM   = 15;
	public static final int ID_MENU_REQ_ADD_BROADCAST= 16;
	public static final int ID_MENU_QNA              = 17;
	public static final int ID_MENU_EVALUATION       = 18;
	public static final int ID_MENU_VERSION          = 19;
	public static final int ID_MENU_OPEN_LICENSE     = 20;
	public static final int ID_MENU_NOTIFICATION     = 21;
	
	public static FragmentSetting newInstance() 
	{
		return new FragmentSetting();
	}
	
	/**
	 * Set only when the hosting activity implements OnMainMenuListener, so it may stay null.
	 */
	private OnMainMenuListener onMainMenuListener;
	
	@Override
	public void onAttach(Activity activity) 
	{
		// Called before super.onAttach, with the same global locale string that onCreate applies.
		LocaleHelper.onAttach(activity,Constants.g_strlocale);
		super.onAttach(activity);
		context = activity;
		// If the activity does not implement the interface, the cast throws, the exception is
		// swallowed and onMainMenuListener stays null; refreshResource checks for that.
		try
		{
			onMainMenuListener = (OnMainMenuListener) activity;
		}
		catch(Exception e)
		{
			
		}
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) 
	{
		super.onViewCreated(view, savedInstanceState);
		loadLayout(view);
		loadInit();
		// The root menu is committed without addToBackStack, so while it is shown the child back
		// stack count is 0 and removeFragment returns false.
		Fragment fragment = FragmentSettingMain.newInstance(this);
		FragmentTransaction ft = getChildFragmentManager().beginTransaction();
		ft.replace(R.id.layoutMoreContents, fragment, FRAGMENT_TAG);
		ft.setTransition(FragmentTransaction.TRANSIT_NONE);
		ft.commit();
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		Locale loc;
		// Only "zh_CN" and "zh_TW" get a country; any other value becomes the whole language code,
		// e.g. "ko" gives new Locale("ko").
		if(Constants.g_strlocale.equals("zh_CN"))
			loc = Locale.SIMPLIFIED_CHINESE;
		else if(Constants.g_strlocale.equals("zh_TW")) 
			loc = Locale.TRADITIONAL_CHINESE;
		else 
			loc = new Locale(Constants.g_strlocale);
		
		Locale.setDefault(loc);

		Configuration config = new Configuration();
		config.locale = loc;
		getActivity().getResources().updateConfiguration(config, getActivity().getResources().getDisplayMetrics());
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) 
	{
		LOG.w(TAG, "onCreateView()");
		return inflater.inflate(R.layout.fragment_setting, container, false);
	}
	
	@Override
	public void onResume() 
	{
		super.onResume();
	}
	
	@Override
	public void onPause() 
	{
		super.onPause();
	}
	
	private final int ID_BACK = 0x01;
	private int iFragmentDepth;
	
	private Button    btnBack;
	private TextView  txTitle;
	
	public void loadLayout(View view)
	{
		// Back button
		btnBack = (Button) view.findViewById(R.id.btnBack);
		// Replaces the layout id with ID_BACK (1) so that onClick can recognise this button by id.
		btnBack.setId(ID_BACK);
		btnBack.setOnClickListener(this);
		// Starts hidden because depth is 0 on the root menu.
		btnBack.setVisibility(View.INVISIBLE);
		
		txTitle = (TextView) view.findViewById(R.id.txTitle);
	}
	
	public void loadInit()
	{
		iFragmentDepth = 0;
	}
	
	
	/**
	 * Replaces the content area with a FragmentWebView that gets both strings in its arguments;
	 * this fragment is passed to it as the listener.
	 */
	public void ShowWebViewFragment(String loadUrl, String paramUrl)
	{
		FragmentTransaction ft = getChildFragmentManager().beginTransaction();
		Bundle bundle = new Bundle();
		bundle.putString(FragmentWebView.BUNDLE_LOAD_URL, loadUrl);
		bundle.putString(FragmentWebView.BUNDLE_LOAD_PARAM, paramUrl);
		Fragment fragment = FragmentWebView.newInstance(bundle, this, false);

		ft.setCustomAnimations(R.anim.start_fragment_enter, R.anim.start_fragment_exit, R.anim.end_fragment_enter, R.anim.end_fragment_exit);
		ft.replace(R.id.layoutMoreContents, fragment, FragmentWebView.FRAGMENT_TAG);
		ft.setTransition(FragmentTransaction.TRANSIT_NONE);
		// Putting it on the back stack lets removeFragment pop back to the previous screen.
		ft.addToBackStack(null);
		ft.commit();
	}
	
	public void ShowOpenLicenseFragment()
	{
		FragmentTransaction ft = getChildFragmentManager().beginTransaction();
		Fragment fragment = FragmentSettingLicense.newInstance(this);

		ft.setCustomAnimations(R.anim.start_fragment_enter, R.anim.start_fragment_exit, R.anim.end_fragment_enter, R.anim.end_fragment_exit);
		// Tagged "FragmentWebView" rather than FragmentLicense's own FRAGMENT_TAG.
		ft.replace(R.id.layoutMoreContents, fragment, "FragmentWebView");
		ft.setTransition(FragmentTransaction.TRANSIT_NONE);
		ft.addToBackStack(null);
		ft.commit();
	}
	
	@Override
	public boolean addFragment(Bundle bundle)
	{
		boolean isAdd = false;
	    // A null bundle returns false and changes nothing.
	    if (bundle != null) 
	    {
	    	int type = bundle.getInt(MENU_TYPE);

	    	switch(type)
	    	{
		    	case ID_MENU_LANGUAGE:
		    	{
		    		String destUrl = bundle.getString(EXTRA_DATA);
		    		ShowWebViewFragment(destUrl, "service=homeboy");
		    		upFragmentCnt();
		    		break;
		    	}
		    	case ID_MENU_REQ_ADD_BROADCAST:
		    	{
		    		String destUrl = bundle.getString(EXTRA_DATA);
		    		ShowWebViewFragment(destUrl, "service=homeboy");
		    		upFragmentCnt();
		    		break;
		    	}
		    	case ID_MENU_QNA:
		    	{
		    		String destUrl = bundle.getString(EXTRA_DATA);
		    		ShowWebViewFragment(destUrl, "service=homeboy");
		    		upFragmentCnt();
		    		break;
		    	}
		    	case ID_MENU_NOTIFICATION:
		    	{
		    		String destUrl = bundle.getString(EXTRA_DATA);
		    		ShowWebViewFragment(destUrl, "service=homeboy");
		    		upFragmentCnt();
		    		break;
		    	}
		    	case ID_MENU_OPEN_LICENSE:
		    	{
		    		ShowOpenLicenseFragment();
		    		upFragmentCnt();
		    		break;
		    	}
				default:
    	}
	    	
	    	// Shown only once depth is above 0, so an unmatched type on the root menu leaves the
	    	// button hidden.
	    	showBackButton();
	    	isAdd = true;
	    }
	    
	    return isAdd;
	}
	
	/**
	 * Looks up by FragmentWebView.FRAGMENT_TAG; null if no fragment currently has that tag.
	 */
	public FragmentWebView getLastWebviewFragment()
	{
		return (FragmentWebView)getChildFragmentManager().findFragmentByTag(FragmentWebView.FRAGMENT_TAG);
	}
	
	/**
	 * True means a child screen was on the stack and this fragment consumed the back press; false
	 * means it is on the root menu.
	 */
	public boolean allowBackPressed()
	{
		return removeFragment();
	}
	
	public void showBackButton()
	{
		if( iFragmentDepth > 0 )
			btnBack.setVisibility(View.VISIBLE);
	}
	
	public void hideBackButton()
	{
		if( iFragmentDepth <= 0 )
			btnBack.setVisibility(View.INVISIBLE);
	}
	
	public void upFragmentCnt()
	{
		// Each successful push in addFragment adds one, e.g. root, then Q&A, then back gives 0 → 1
		// → 0.
		iFragmentDepth++;
	}
	
	public void downFragmentCnt()
	{
		// Clamped at 0 so extra pops cannot make the depth negative.
		if( iFragmentDepth > 0 )
			iFragmentDepth--;

	}
	
	@Override
	public boolean removeFragment()
	{
		boolean bret = false;
		// Returns true whenever the stack had an entry, even if popBackStackImmediate reported
		// failure; the depth drops only on a successful pop.
		if(getChildFragmentManager().getBackStackEntryCount() > 0)
		{
			if(getChildFragmentManager().popBackStackImmediate() == true)
			{
				downFragmentCnt();
				hideBackButton();
				LOG.w(TAG, "하나의 스택을 닫았습니다. [ RemainBackStack : "+ getChildFragmentManager().getBackStackEntryCount() + "]");
		
			}
			else
			{
				LOG.e(TAG, "스택을 닫을 수 없습니다.");
			}
			
			bret = true;
		}
		else
		{
			LOG.e(TAG, "닫을 스택이 더이상 존재하지 않습니다.");
		}
		return bret;
	}
	
	@Override
	public void onClick(View v) 
	{
		switch (v.getId()) 
		{
			// Pops one child screen; the button hides once depth returns to 0.
			case ID_BACK:
				removeFragment();
				hideBackButton();
				break;
		}
	}	
	
	@Override
	public void setActionBarTitle(String title) 
	{
		if( txTitle != null )
			txTitle.setText(title);
	}
	
	@Override
	public void refreshResource() 
	{
		// Forwards to the activity so it can reload resources, e.g. after a language change.
		if( onMainMenuListener != null )
			onMainMenuListener.updateConfiguration();
	}

}

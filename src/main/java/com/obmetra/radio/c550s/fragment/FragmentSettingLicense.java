/*
 * Shows the open-source license text from the asset "license.txt" in a text view, as one child
 * screen of the settings stack. It applies the saved global locale when created and sets the
 * parent's title through the listener given to newInstance when it starts. The listener must be
 * set before the fragment is attached, because onStart reads it.
 */
package com.obmetra.radio.c550s.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sylemex.module.common.Constants;
import com.sylemex.module.common.LOG;
import com.sylemex.module.common.LocaleHelper;
import com.obmetra.radio.c550s.R;
import com.obmetra.radio.c550s.fragment.listener.OnMoreTabMenuListener;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Locale;

public class FragmentSettingLicense extends Fragment
{
	public Context context;

	public TextView     txLicense;
	public static final String FRAGMENT_TAG = "license";
	
	/**
	 * The listener is held only in a field and not in arguments.
	 */
	public static FragmentSettingLicense newInstance(OnMoreTabMenuListener listener) 
	{
		FragmentSettingLicense f = new FragmentSettingLicense();
		f.setListener(listener);		
		return f;
	}
	
	public OnMoreTabMenuListener onMoreTabMenuListener;
	public void setListener(OnMoreTabMenuListener listener)
	{
		onMoreTabMenuListener = listener;
	}
	
	@Override
	public void onAttach(Activity activity) 
	{
		// Same locale setup as the settings parent; onAttach sets context before onCreateView uses
		// it in loadLayout.
		LocaleHelper.onAttach(activity,Constants.g_strlocale);
		super.onAttach(activity);
		context = activity;
	}
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		Locale loc;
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
		
		// Inflated with a null parent, so the parent's layout params are not applied to the root
		// view.
		View v = inflater.inflate(R.layout.fragment_setting_license, null);
		loadLayout(v);

		return v;
	}


	@Override
	public void onStart() 
	{
		super.onStart();
		
		if( onMoreTabMenuListener != null )
		{
			// Runs on every start, so the title is restored when this screen is shown again.
			onMoreTabMenuListener.setActionBarTitle(context.getString(R.string.setting_license));
		}
	}
	
	@Override
	public void onResume() 
	{
		super.onResume();
	}
	
	/**
	 * Reads the asset line by line with the platform default charset and adds "\n" after each
	 * line, the last one too. For example, "a" and "b" give "a\nb\n", and an empty file gives "".
	 */
	public static String readFromAssets(Context context, String filename) throws IOException 
	{
		BufferedReader reader = new BufferedReader(new InputStreamReader(context.getAssets().open(filename)));
		StringBuilder sb = new StringBuilder();
		String line = reader.readLine();
		while (line != null) {
			sb.append(line + "\n");
			line = reader.readLine();
		}
		reader.close();
		
		return sb.toString();
	}
	
	
	public void loadLayout(View view)
	{
		// A missing or unreadable asset only logs the exception, and the text view keeps the text
		// from the layout.
		if( view != null )
		{
            txLicense = (TextView)view.findViewById(R.id.txLicense);
            
            try 
    		{ 
    			String license = readFromAssets(context, "license.txt");
        		txLicense.setText(license);
                txLicense.setSelected(true);
    		} 
    		catch (Exception e)
    		{
    			LOG.printStackTrace(e);
    		}
            
		}
	}
}

/*
 * Shows a screen whose second panel slides in and out over the first. view2 starts hidden;
 * view1Btn toggles it with the left_in and left_out animations, and view2Btn always hides it and
 * shows a toast. The open flag records whether view2 is showing, so the toggle knows which way to
 * go. attachBaseContext applies the stored locale before the screen is built.
 */
package com.obmetra.radio.c550s;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.Toast;

import com.sylemex.module.common.Constants;
import com.sylemex.module.common.LocaleHelper;

public class FrameMove  extends Activity {
    private View view1;
    private View view2;
    private Animation aniShow;
    private Animation aniHide;
    /**
     * Must change together with view2's visibility; both click handlers keep them paired.
     */
    private boolean open = false;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.framemove);
        view1 = findViewById(R.id.view1);
        view2 = findViewById(R.id.view2);
        // Hidden at start to match open being false.
        view2.setVisibility(View.GONE);
        aniShow = AnimationUtils.loadAnimation(this, R.anim.left_in);
        aniHide = AnimationUtils.loadAnimation(this, R.anim.left_out);

        //hide view2 button
        final Button view2Btn = (Button) findViewById(R.id.view2Btn);
        view2Btn.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                Toast.makeText(getApplicationContext(), "View2 Btn Clicked", Toast.LENGTH_SHORT).show();
                // Hides and resets open even when view2 is already closed, so repeated clicks are
                // harmless.
                view2.startAnimation(aniHide);
                view2.setVisibility(View.GONE);
                open = false;
            }
        });

        //show view2 button
        final Button view1Btn = (Button) findViewById(R.id.view1Btn);
        view1Btn.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                if( open == false ){
                    // Made visible before aniShow starts so the slide-in is drawn.
                    view2.setVisibility(View.VISIBLE);
                    view2.startAnimation(aniShow);
                    open=true;
                } else {
                    view2.startAnimation(aniHide);
                    view2.setVisibility(View.GONE);
                    open=false;
                }
            }
        });
    }
    
    /**
     * Applies the app's selected locale to the base context.
     */
    @Override
    protected void attachBaseContext(Context newBase) {
        // Runs before onCreate, so the layout inflated there uses this locale's resources.
        super.attachBaseContext(LocaleHelper.setLocale(newBase, Constants.g_strlocale));
    }
    
    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}

/*
 * Runs the app rather than checking it: a single test launches Intro on a Host, runs it for
 * run.seconds seconds (6 when unset), and passes the intro screen and then the front activity to
 * show. show walks the decor view through dump to print each visible view's class, resource name
 * and text, then draws the view into a bitmap and writes it as a PNG under target. NATIVE graphics
 * mode is what makes the drawing produce real pixels.
 */
package com.obmetra.radio.c550s;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;


/**
 * The start: launches the app's launcher activity under Robolectric against the stand-in server,
 * plays the host's part (Host), prints each shown screen's view tree and saves a screenshot.
 * Run with: mvn -q test -Dtest=RunApp [-Drun.seconds=N]
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RunApp {

	@Test
	public void run() throws Exception {
		// Without -Drun.seconds the value is 6, so the app runs for 6000 ms.
		long ms = Long.getLong("run.seconds", 6) * 1000;
		Host host = new Host();
		show(host.launch(Intro.class, new Intent(Intent.ACTION_MAIN)), "intro");
		host.run(ms);
		show(host.front(), "main");
	}

	static void show(Activity activity, String name) throws Exception {
		View root = activity.getWindow().getDecorView();
		StringBuilder tree = new StringBuilder("== " + activity.getClass().getSimpleName() + "\n");
		dump(root, "", tree);
		System.out.print(tree);
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		// The file is named after the screen, for example target/screen-main.png, and
		// try-with-resources closes it after the write.
		try (FileOutputStream out = new FileOutputStream("target/screen-" + name + ".png")) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}

	static void dump(View view, String indent, StringBuilder out) {
		// Views that are INVISIBLE or GONE are skipped along with all their children.
		if (view.getVisibility() != View.VISIBLE) return;
		out.append(indent).append(view.getClass().getSimpleName());
		// Only positive ids are printed; a positive id with no resource entry makes the lookup
		// throw, and the number is printed instead.
		if (view.getId() > 0) {
			try {
				out.append(" #").append(view.getResources().getResourceEntryName(view.getId()));
			} catch (Exception e) {
				out.append(" #").append(view.getId());
			}
		}
		// Any TextView subclass, such as a Button, also has its text printed.
		if (view instanceof TextView) out.append(" \"").append(((TextView) view).getText()).append('"');
		out.append('\n');
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) dump(((ViewGroup) view).getChildAt(i), indent + "  ", out);
		}
	}
}

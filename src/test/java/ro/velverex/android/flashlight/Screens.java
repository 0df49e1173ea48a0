package ro.velverex.android.flashlight;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManagerGlobal;
import java.util.ArrayList;
import java.util.List;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowLooper;

/**
 * What the tests share: the "settings" preferences, a launch of Main as Android's launcher does it,
 * and a user's touches. Main's effects repost themselves with no delay, so the main looper is paused
 * and run one task at a time.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.LEGACY)
public abstract class Screens {
	static SharedPreferences settings() {
		return RuntimeEnvironment.getApplication().getSharedPreferences("settings", Context.MODE_PRIVATE);
	}

	static ActivityController<Main> launch() {
		ShadowLooper.pauseMainLooper();
		return Robolectric.buildActivity(Main.class).setup();
	}

	static void run(int tasks) {
		for (int i = 0; i < tasks; i++) {
			ShadowLooper.runMainLooperOneTask();
		}
	}

	static int colorOf(View v) {
		return ((ColorDrawable) v.getBackground()).getColor();
	}

	/** Runs the looper and lists the colours that v takes, each change once. */
	static List<Integer> colors(View v, int tasks) {
		List<Integer> seen = new ArrayList<Integer>();
		for (int i = 0; i < tasks; i++) {
			run(1);
			if (v.getBackground() == null) {
				continue;
			}
			int c = colorOf(v);
			if (seen.isEmpty() || seen.get(seen.size() - 1) != c) {
				seen.add(c);
			}
		}
		return seen;
	}

	/** A finger put down and lifted dx pixels further right, then the looper run. */
	static void touch(View v, float dx) {
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 10 + dx, 10, 0));
		run(10);
	}

	/** Whether any window on the screen shows this text. */
	static boolean shows(String text) {
		ArrayList<View> found = new ArrayList<View>();
		for (View root : WindowManagerGlobal.getInstance().getWindowViews()) {
			root.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
		}
		return !found.isEmpty();
	}
}

/*
 * Checks Main's own behaviour apart from the effect dialog: what a fresh launch holds and shows,
 * the long press, the swipe and the menu items, the logo link, and how pause and resume give up
 * and take back the wake lock and the camera. nextStarted reads the activities Main starts, one
 * per call. A shadowed Camera.open lets one test act as if another app held the camera.
 */
package ro.velverex.android.flashlight;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.hardware.Camera;
import android.os.PowerManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPowerManager;
import org.robolectric.util.ReflectionHelpers;

public class MainTest extends Screens {
	private static Intent nextStarted() {
		// Each call removes the intent it returns, so two calls in a row see two different starts.
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	// With nothing saved the normal flashlight lights the screen white.
	@Test
	public void startLightsTheScreenWhiteHoldingTheLockAndTheCamera() {
		Main main = launch().get();
		assertTrue(ShadowPowerManager.getLatestWakeLock().isHeld());
		// A brightness of 1 is the window's full brightness, which is set while the light is on.
		assertEquals(1F, main.getWindow().getAttributes().screenBrightness, 0F);
		assertEquals(View.GONE, main.findViewById(R.id.imageLogo).getVisibility());
		assertEquals(View.GONE, main.findViewById(R.id.ivHDiv).getVisibility());
		assertEquals(View.GONE, main.findViewById(R.id.textInfo).getVisibility());
		assertEquals(Color.WHITE, colorOf(main.findViewById(R.id.mainBackground)));
		assertNotNull(ReflectionHelpers.getField(main, "mCamera"));
	}

	@Test
	public void longPressAndTheMenuStartSettings() {
		Main main = launch().get();
		assertTrue(main.findViewById(R.id.mainBackground).performLongClick());
		assertEquals(Settings.class.getName(), nextStarted().getComponent().getClassName());
		// A long press starts Settings directly and opens no dialog on the way.
		assertNull(ShadowDialog.getLatestDialog());
		shadowOf(main).clickMenuItem(R.id.menuItemSettings);
		assertEquals(Settings.class.getName(), nextStarted().getComponent().getClassName());
	}

	@Test
	public void swipeOpensTheMenuAndTapDoesNot() {
		Main main = launch().get();
		View screen = main.findViewById(R.id.mainBackground);
		// A move of 5 pixels counts as a tap and opens the effect dialog instead of the menu, so
		// that dialog is dismissed and the dialog record cleared before the swipe is checked.
		touch(screen, 5);
		assertFalse(shows("On/Off"));
		ShadowDialog.getLatestDialog().dismiss();
		ShadowDialog.reset();
		// A move of 60 pixels counts as a swipe and shows the menu, which is found by its On/Off
		// text, while the null check confirms that no dialog opened.
		touch(screen, 60);
		assertTrue(shows("On/Off"));
		assertNull(ShadowDialog.getLatestDialog());
	}

	@Test
	public void onOffSwitchesTheLightOffThenOn() {
		Main main = launch().get();
		View screen = main.findViewById(R.id.mainBackground);
		PowerManager.WakeLock lock = ShadowPowerManager.getLatestWakeLock();
		shadowOf(main).clickMenuItem(R.id.menuItemOnOff);
		// Switching off turns the screen black, shows the logo and the info text and releases the
		// wake lock, and switching on again undoes all three.
		assertEquals(Color.BLACK, colorOf(screen));
		assertEquals(View.VISIBLE, main.findViewById(R.id.imageLogo).getVisibility());
		assertEquals(View.VISIBLE, main.findViewById(R.id.textInfo).getVisibility());
		assertFalse(lock.isHeld());

		shadowOf(main).clickMenuItem(R.id.menuItemOnOff);
		assertEquals(Color.WHITE, colorOf(screen));
		assertEquals(View.GONE, main.findViewById(R.id.imageLogo).getVisibility());
		assertTrue(lock.isHeld());
	}

	@Test
	public void aboutOpensAndShowsTheAppName() {
		Main main = launch().get();
		shadowOf(main).clickMenuItem(R.id.menuItemAbout);
		Intent intent = nextStarted();
		assertEquals(About.class.getName(), intent.getComponent().getClassName());
		About about = Robolectric.buildActivity(About.class, intent).setup().get();
		// About's layout puts the app name in the first child of its content view.
		TextView name = (TextView) ((ViewGroup) about.findViewById(android.R.id.content)).getChildAt(0);
		assertEquals(main.getString(R.string.app_name), name.getText().toString());
	}

	@Test
	public void quitFinishes() {
		Main main = launch().get();
		shadowOf(main).clickMenuItem(R.id.menuItemQuit);
		assertTrue(main.isFinishing());
	}

	@Test
	public void logoTapOpensTheVendorsAddress() {
		Main main = launch().get();
		// The logo shows only while the light is off, so the test switches the light off first.
		shadowOf(main).clickMenuItem(R.id.menuItemOnOff);
		main.findViewById(R.id.imageLogo).performClick();
		Intent intent = nextStarted();
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		assertEquals("http://www.flashlight-vendor.example", intent.getDataString());
	}

	@Test
	public void pauseReleasesLockAndCameraAndResumeTakesThemAgain() {
		ActivityController<Main> controller = launch();
		Camera camera = ReflectionHelpers.getField(controller.get(), "mCamera");
		PowerManager.WakeLock lock = ShadowPowerManager.getLatestWakeLock();
		controller.pause();
		assertFalse(lock.isHeld());
		assertTrue(shadowOf(camera).isReleased());
		// Pausing releases the camera and also clears the field, so resume must open a new camera
		// instead of reusing the old one.
		assertNull(ReflectionHelpers.getField(controller.get(), "mCamera"));

		controller.resume();
		assertTrue(ShadowPowerManager.getLatestWakeLock().isHeld());
		Camera again = ReflectionHelpers.getField(controller.get(), "mCamera");
		assertFalse(shadowOf(again).isReleased());
	}

	/** A camera that another app holds: opening it throws, as Android's does. */
	@Implements(Camera.class)
	public static class BusyCamera {
		/**
		 * Robolectric calls this instead of Camera.open in tests that name BusyCamera in their
		 * Config shadows.
		 */
		@Implementation
		protected static Camera open() {
			throw new RuntimeException("Fail to connect to camera service");
		}
	}

	@Test
	@Config(shadows = BusyCamera.class)
	public void aBusyCameraLeavesTheLightOnAndTheLedUnsupported() {
		Main main = launch().get();
		assertEquals(Color.WHITE, colorOf(main.findViewById(R.id.mainBackground)));
		// The screen light does not need the camera, but asking for the LED returns false when no
		// camera could be opened.
		assertFalse(main.setFlashlight(true));
	}
}

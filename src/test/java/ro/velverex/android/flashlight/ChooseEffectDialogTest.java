/*
 * Checks the effect chooser that a short tap on Main's screen opens: its animated previews,
 * picking an effect, the LED icon and the settings icon. Each test launches Main with the main
 * looper paused and taps the screen. It then clicks views in the dialog and runs the queued tasks
 * before it reads the preferences, the camera's flash mode or the latest toast.
 */
package ro.velverex.android.flashlight;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.graphics.Color;
import android.hardware.Camera;
import android.view.View;
import java.util.Arrays;
import java.util.Collections;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

public class ChooseEffectDialogTest extends Screens {
	/**
	 * A tap is a touch with no sideways move, and the dialog it opens is the latest one
	 * Robolectric recorded.
	 */
	private static Dialog tapScreen(Main main) {
		touch(main.findViewById(R.id.mainBackground), 0);
		return ShadowDialog.getLatestDialog();
	}

	private static String flashMode(Main main) {
		// Reads Main's private camera field by reflection, so the test sees the flash mode that
		// the activity set.
		Camera camera = ReflectionHelpers.getField(main, "mCamera");
		return camera.getParameters().getFlashMode();
	}

	@Test
	public void tapOpensAnimatedPreviewsAndAPickedOneIsSavedAndLit() {
		Main main = launch().get();
		Dialog dialog = tapScreen(main);
		assertTrue(shows("Choose effect"));
		// More than 5 colour changes within 60 looper tasks show that the preview keeps animating
		// instead of holding one colour.
		assertTrue(colors(dialog.findViewById(R.id.ivPrevColorMorph), 60).size() > 5);
		assertTrue(colors(dialog.findViewById(R.id.ivPrevLightPulse), 60).size() > 5);

		dialog.findViewById(R.id.ivPrevRainbow).performClick();
		run(5);
		assertFalse(dialog.isShowing());
		// Seven is the rainbow effect, the same number EffectsTest saves to start the rainbow.
		assertEquals(7, settings().getInt("flashlight_type", 0));
		// The three colours must come back to back among the screen's changes, and they are the
		// rainbow defaults that SettingsTest's reset expects.
		assertTrue(Collections.indexOfSubList(colors(main.findViewById(R.id.mainBackground), 10),
				Arrays.asList(Color.RED, Color.YELLOW, Color.BLUE)) >= 0);
	}

	@Test
	public void ledIconSwitchesTheCameraFlashOrSaysItIsNotSupported() {
		ActivityController<Main> controller = launch();
		Main main = controller.get();
		View led = tapScreen(main).findViewById(R.id.ivToggleLed);
		led.performClick();
		assertEquals(Camera.Parameters.FLASH_MODE_TORCH, flashMode(main));
		led.performClick();
		assertEquals(Camera.Parameters.FLASH_MODE_AUTO, flashMode(main));
		assertNull(ShadowToast.getLatestToast());

		// Pausing releases the camera, so the next click finds no LED to switch and the only
		// result is a toast.
		controller.pause();
		led.performClick();
		assertEquals("Flashlight LED not supported", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void samsungReopensTheCameraToSwitchOffAndMotorolaGoesItsOwnWay() {
		ShadowBuild.setManufacturer("Samsung");
		Main main = launch().get();
		View led = tapScreen(main).findViewById(R.id.ivToggleLed);
		led.performClick();
		Camera camera = ReflectionHelpers.getField(main, "mCamera");
		assertEquals(Camera.Parameters.FLASH_MODE_TORCH, flashMode(main));
		led.performClick();
		// With this manufacturer set, switching off releases the camera that lit the torch, and
		// the field then holds a newly opened camera that is not released.
		assertTrue(shadowOf(camera).isReleased());
		assertFalse(shadowOf((Camera) ReflectionHelpers.getField(main, "mCamera")).isReleased());

		// Motorola's LED is reached through DroidLED alone, which has no phone to reach here.
		ShadowBuild.setManufacturer("Motorola");
		led.performClick();
		assertNull(ShadowToast.getLatestToast());
	}

	@Test
	public void settingsIconStartsSettings() {
		Main main = launch().get();
		Dialog dialog = tapScreen(main);
		dialog.findViewById(R.id.ivSettings).performClick();
		// The settings icon starts Settings and also closes the dialog.
		assertEquals(Settings.class.getName(),
				shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
		assertFalse(dialog.isShowing());
	}
}

/*
 * Checks the Settings screen: its effect radio buttons and the colour swatches each one shows, the
 * colour picker that a swatch opens, the colour reset, and the saving done by Start and by Back,
 * which Main reads on its next launch. SWATCHES and DEFAULTS are parallel arrays, so each swatch's
 * default colour sits at the same index.
 */
package ro.velverex.android.flashlight;

import static org.junit.Assert.*;

import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.SeekBar;
import android.widget.TextView;
import java.util.ArrayList;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

public class SettingsTest extends Screens {
	private static final int[] SWATCHES = {R.id.colorFlashlightColor, R.id.stroboColor1, R.id.stroboColor2, R.id.colorMorphColor1,
			R.id.colorMorphColor2, R.id.colorMorphColor3, R.id.lightPulseColor, R.id.darkPulseColor, R.id.rainbowColor1,
			R.id.rainbowColor2, R.id.rainbowColor3};
	/**
	 * Each string is parsed with Color.parseColor and compared with the background of the swatch
	 * at the same index in SWATCHES.
	 */
	private static final String[] DEFAULTS = {"#FFFF00", "#FFFFFF", "#000000", "#FF0000", "#FFFF00", "#0000FF", "#FF0000", "#FFFFFF",
			"#FF0000", "#FFFF00", "#0000FF"};

	private static ActivityController<Settings> open() {
		return Robolectric.buildActivity(Settings.class).setup();
	}

	@Test
	public void aModeButtonChecksAloneAndShowsOnlyItsSwatches() {
		// Type 3 is the strobe, so its two swatches start visible and the rainbow's start hidden.
		settings().edit().putInt("flashlight_type", 3).commit();
		Settings screen = open().get();
		assertEquals(View.VISIBLE, screen.findViewById(R.id.stroboColor2).getVisibility());
		assertEquals(View.INVISIBLE, screen.findViewById(R.id.rainbowColor1).getVisibility());
		// Clicking the rainbow button must uncheck the strobe button and change which swatches are
		// visible, hiding the others without removing them.
		screen.findViewById(R.id.radioRainbow).performClick();
		assertTrue(((RadioButton) screen.findViewById(R.id.radioRainbow)).isChecked());
		assertFalse(((RadioButton) screen.findViewById(R.id.radioStrobo)).isChecked());
		assertEquals(View.INVISIBLE, screen.findViewById(R.id.stroboColor1).getVisibility());
		assertEquals(View.INVISIBLE, screen.findViewById(R.id.stroboColor2).getVisibility());
		assertEquals(View.VISIBLE, screen.findViewById(R.id.rainbowColor3).getVisibility());
	}

	@Test
	public void aSwatchOpensThePickerOnItsColorAndTakesTheColorPicked() {
		settings().edit().putInt("flashlight_type", 2).putInt("colorFlashlightColor", Color.rgb(10, 20, 30)).commit();
		Settings screen = open().get();
		View swatch = screen.findViewById(R.id.colorFlashlightColor);
		swatch.performClick();
		// The picker is the latest dialog, and it starts from the saved colour rgb(10, 20, 30).
		ColorPickerDialog picker = (ColorPickerDialog) ShadowDialog.getLatestDialog();
		ArrayList<View> ok = new ArrayList<View>();
		picker.getWindow().getDecorView().findViewsWithText(ok, "OK", View.FIND_VIEWS_WITH_TEXT);
		// The picker builds one vertical layout of label, bar, label, bar, label, bar and OK, so
		// OK's parent holds the red, green and blue bars at children 1, 3 and 5.
		ViewGroup sliders = (ViewGroup) ok.get(0).getParent();
		SeekBar red = (SeekBar) sliders.getChildAt(1), green = (SeekBar) sliders.getChildAt(3), blue = (SeekBar) sliders.getChildAt(5);
		assertEquals(10, red.getProgress());
		assertEquals(20, green.getProgress());
		assertEquals(30, blue.getProgress());

		// setProgress reaches the picker's listener even without a user, so the scroll view shows
		// rgb(200, 20, 100) at once, with green kept at 20.
		red.setProgress(200);
		blue.setProgress(100);
		int picked = Color.rgb(200, 20, 100);
		assertEquals(picked, colorOf(screen.findViewById(R.id.ScrollView01)));
		ok.get(0).performClick();
		run(5);
		assertFalse(picker.isShowing());
		assertEquals(picked, colorOf(swatch));
		// Closing with OK paints the swatch with the picked colour and turns the scroll view white
		// again.
		assertEquals(Color.WHITE, colorOf(screen.findViewById(R.id.ScrollView01)));

		screen.findViewById(R.id.bStart).performClick();
		assertEquals(picked, settings().getInt("colorFlashlightColor", 0));
		// Start saves the swatch's colour under the key Main reads, so a new Main launch lights
		// the screen with it.
		assertEquals(picked, colorOf(launch().get().findViewById(R.id.mainBackground)));
	}

	@Test
	public void resetPaintsEverySwatchWithItsDefault() {
		settings().edit().putInt("stroboColor1", Color.GREEN).putInt("rainbowColor3", Color.GREEN).commit();
		Settings screen = open().get();
		screen.findViewById(R.id.bResetColors).performClick();
		for (int i = 0; i < SWATCHES.length; i++) {
			assertEquals(Color.parseColor(DEFAULTS[i]), colorOf(screen.findViewById(SWATCHES[i])));
		}
	}

	@Test
	public void startSavesTheTextThatMainShowsAndABadSizeSaves70() {
		Settings screen = open().get();
		((EditText) screen.findViewById(R.id.EditTextToDisplay)).setText("HI");
		((EditText) screen.findViewById(R.id.EditTextSize)).setText("7a");
		screen.findViewById(R.id.radioPortrait).performClick();
		// The colour button picks the colour effect, which shows text, so Main shows the saved
		// text and asks for portrait.
		screen.findViewById(R.id.radioColor).performClick();
		screen.findViewById(R.id.bStart).performClick();
		assertTrue(screen.isFinishing());

		Main main = launch().get();
		TextView text = (TextView) main.findViewById(R.id.tvText);
		assertEquals("HI", text.getText().toString());
		assertEquals(70F, text.getTextSize(), 0.01F);
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, main.getRequestedOrientation());
	}

	@Test
	public void leavingWithBackSavesToo() {
		ActivityController<Settings> controller = open();
		((EditText) controller.get().findViewById(R.id.EditTextToDisplay)).setText("BACK");
		((EditText) controller.get().findViewById(R.id.EditTextSize)).setText("30");
		// Back followed by pause is enough to save the text and the size without pressing Start.
		controller.get().onBackPressed();
		controller.pause();
		assertEquals("BACK", settings().getString("text", null));
		assertEquals(30, settings().getInt("textSize", 0));
	}
}

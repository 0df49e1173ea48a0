/*
 * Starts each of Main's screen effects from saved preferences and checks the colours the
 * background takes as the paused main looper runs task by task. lightWith saves an effect number
 * with its colour keys and launches Main. assertFades checks that a smooth fade passes through the
 * given colours in order, while the stepping effects compare their first changes directly. The
 * effect numbers used are 1 normal, 2 colour with text, 3 strobe, 4 colour morph, 5 light pulse, 6
 * dark pulse and 7 rainbow.
 */
package ro.velverex.android.flashlight;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.view.View;
import android.widget.TextView;
import java.util.Arrays;
import java.util.List;
import org.junit.Test;

/** The main screen's effects, each started from what Settings saved. */
public class EffectsTest extends Screens {
	private static final int RED = Color.rgb(255, 0, 0), GREEN = Color.rgb(0, 255, 0), BLUE = Color.rgb(0, 0, 255);

	/** Saves the effect and its colours as Settings does, one key a colour, and lights the screen. */
	private static View lightWith(int type, String keys, int... colors) {
		SharedPreferences.Editor editor = settings().edit().putInt("flashlight_type", type);
		for (int i = 0; i < colors.length; i++) {
			// The key list is split again for each colour and key i takes colour i, so there must
			// be at least as many keys as colours.
			editor.putInt(keys.split(" ")[i], colors[i]);
		}
		editor.commit();
		return launch().get().findViewById(R.id.mainBackground);
	}

	/** The fade starts at the first colour and reaches each next one in turn, moving no channel more than 2 a step. */
	private static void assertFades(List<Integer> seen, int... turns) {
		// seen holds only changes, so its first entry is the colour the effect starts with.
		assertEquals(turns[0], (int) seen.get(0));
		int at = 0;
		for (int turn : turns) {
			// Each turn is searched from where the previous one was found, so a colour repeated at
			// the end, like RED after BLUE, must be reached later.
			int found = seen.subList(at, seen.size()).indexOf(turn);
			assertTrue(Integer.toHexString(turn) + " not reached in order", found >= 0);
			at += found;
		}
		for (int i = 1; i < seen.size(); i++) {
			int a = seen.get(i - 1), b = seen.get(i);
			// Neighbouring entries may differ by at most 2 in each channel, so a channel going
			// from 255 to 0 needs at least 128 changes.
			assertTrue(Math.abs(Color.red(a) - Color.red(b)) <= 2 && Math.abs(Color.green(a) - Color.green(b)) <= 2
					&& Math.abs(Color.blue(a) - Color.blue(b)) <= 2);
		}
	}

	@Test
	public void colorFlashlightShowsItsColorAndTheSavedText() {
		settings().edit().putInt("flashlight_type", 2).putInt("colorFlashlightColor", BLUE).putString("text", "HELLO")
				.putInt("textSize", 40).commit();
		Main main = launch().get();
		assertEquals(BLUE, colorOf(main.findViewById(R.id.mainBackground)));
		TextView text = (TextView) main.findViewById(R.id.tvText);
		assertEquals("HELLO", text.getText().toString());
		assertEquals(40F, text.getTextSize(), 0.01F);
	}

	@Test
	public void strobeAlternatesItsTwoColors() {
		View screen = lightWith(3, "stroboColor1 stroboColor2", RED, GREEN);
		assertEquals(Arrays.asList(RED, GREEN, RED, GREEN), colors(screen, 20).subList(0, 4));
	}

	@Test
	public void colorMorphFadesThroughItsThreeColorsAndBack() {
		View screen = lightWith(4, "colorMorphColor1 colorMorphColor2 colorMorphColor3", RED, GREEN, BLUE);
		// colors records at most one change per task, so three legs of at least 128 changes each
		// need more than 384 tasks, and 450 leaves room.
		assertFades(colors(screen, 450), RED, GREEN, BLUE, RED);
	}

	@Test
	public void lightPulseFadesToWhiteAndBack() {
		View screen = lightWith(5, "lightPulseColor", BLUE);
		// Blue to white moves red and green by 255, so each of the two legs takes at least 128
		// changes, 256 in all within 300 tasks.
		assertFades(colors(screen, 300), BLUE, Color.WHITE, BLUE);
	}

	@Test
	public void darkPulseFadesToBlackAndBack() {
		int yellow = Color.rgb(255, 255, 0);
		View screen = lightWith(6, "darkPulseColor", yellow);
		assertFades(colors(screen, 300), yellow, Color.BLACK, yellow);
	}

	@Test
	public void rainbowShowsItsThreeColorsInTurn() {
		View screen = lightWith(7, "rainbowColor1 rainbowColor2 rainbowColor3", GREEN, BLUE, RED);
		assertEquals(Arrays.asList(GREEN, BLUE, RED, GREEN), colors(screen, 20).subList(0, 4));
	}

	@Test
	public void textEffectsTurnTheScreenAsSavedAndNormalLeavesIt() {
		settings().edit().putInt("flashlight_type", 2).putInt("textOrientation", 1).commit();
		// textOrientation 1 asks for portrait and 2 for landscape, and the normal flashlight, type
		// 1, ignores the setting.
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, launch().get().getRequestedOrientation());
		settings().edit().putInt("textOrientation", 2).commit();
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, launch().get().getRequestedOrientation());
		settings().edit().putInt("flashlight_type", 1).putInt("textOrientation", 1).commit();
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED, launch().get().getRequestedOrientation());
	}

	@Test
	public void switchingOffStopsARunningEffect() {
		settings().edit().putInt("flashlight_type", 7).commit();
		Main main = launch().get();
		run(10);
		shadowOf(main).clickMenuItem(R.id.menuItemOnOff);
		// After switching off, 20 more tasks show only black, so the running effect no longer
		// changes the colour.
		assertEquals(Arrays.asList(Color.BLACK), colors(main.findViewById(R.id.mainBackground), 20));
	}
}

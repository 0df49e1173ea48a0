/*
 * Runs a screen flashlight: the activity holds a full wake lock and sets its window to full
 * brightness while it paints its main layout in one of seven effects, either a steady colour or an
 * animation driven by Handler tasks, and it can also drive the camera LED. onResume loads the
 * saved colours and effect type, lights the screen through lightMeUp and opens the camera; onPause
 * releases the wake lock, cancels the main tasks and releases the camera. A tap on the screen
 * stops the main tasks and shows ChooseEffectDialog, whose own preview tasks animate the choices.
 * Picking one sets flashlight_type, the dialog's onStop saves the settings, and its dismiss
 * listener restarts lightMeUp. The animation state lives in fields that lightMeUp or the dialog's
 * onStart fill in before they post the tasks that read them.
 */
package ro.velverex.android.flashlight;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.PowerManager;
import android.util.AttributeSet;
import android.util.Log;
import android.view.InflateException;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.io.IOException;

public class Main extends Activity {
	/**
	 * Starts true, so the first onResume hides the logo and info views and lights the screen
	 * without a tap; toggleOnOff flips it.
	 */
	private boolean flashlight_on = true;
	/**
	 * Cleared once the logo and info views have been hidden, by onResume or by the first
	 * toggleOnOff call; while it is set, toggleOnOff only hides them.
	 */
	private boolean first_time = true;
	private final static int DIALOG_EFFECT = 1;
	private String text = "BRIGHT STUDIO";
	/**
	 * A value of 1 asks for portrait in onResume and any other value asks for landscape; it is
	 * only applied when the effect is not NORMAL_FLASHLIGHT.
	 */
	private int textOrientation = 2;
	/**
	 * Passed to TextView.setTextSize, which reads it as scaled pixels.
	 */
	private int textSize = 70;
	/**
	 * Set to this activity in onCreate; the effect dialog and its settings button are built on it,
	 * and both only run after onCreate.
	 */
	private static Context CONTEXT;
	private LinearLayout mainB;
	
	// used for which flashlight to flash....
	private final static int NORMAL_FLASHLIGHT = 1, COLOR_FLASHLIGHT = 2, STROBO_FLASHLIGHT = 3, COLOR_MORPH = 4, LIGHT_PULSE = 5, DARK_PULSE = 6,
			RAINBOW_FLASHLIGHT = 7;
	/**
	 * Holds one of the seven constants above; it is persisted under the flashlight_type key and
	 * switched on in lightMeUp.
	 */
	private int flashlight_type = NORMAL_FLASHLIGHT;
	private PowerManager pm;
	/**
	 * A new wake lock is made on each onResume; it is released in onPause and when the light is
	 * toggled off.
	 */
	private PowerManager.WakeLock wl;
	
	// initialized with the default colors.
	private int normalFlashlightColor, colorFlashlightColor, stroboColor1, stroboColor2, colorMorphColor1, colorMorphColor2, colorMorphColor3,
			lightPulseColor, darkPulseColor, rainbowColor1, rainbowColor2, rainbowColor3;

	// Color morph utilitary vars
	private int r1, r2, g1, g2, b1, b2, dr, dg, db;
	
	// Color morph utilitary vars
	private int color, nextColorId;

	/**
	 * Created along with the activity on the main thread, so every task posted to it runs on the
	 * UI thread and may touch views.
	 */
	private Handler timerHandler = new Handler();
	
	/**
	 * Writes the effect colours and the effect type under the same keys that loadSettings reads,
	 * and commit writes them before returning. normalFlashlightColor and the text, size and
	 * orientation values are not written here.
	 */
	private void saveSettings() {
		SharedPreferences.Editor settings = getSharedPreferences("settings", MODE_PRIVATE).edit();
		settings.putInt("colorFlashlightColor", colorFlashlightColor);
		settings.putInt("stroboColor1", stroboColor1);
		settings.putInt("stroboColor2", stroboColor2);
		settings.putInt("colorMorphColor1", colorMorphColor1);
		settings.putInt("colorMorphColor2", colorMorphColor2);
		settings.putInt("colorMorphColor3", colorMorphColor3);
		settings.putInt("lightPulseColor", lightPulseColor);
		settings.putInt("darkPulseColor", darkPulseColor);
		settings.putInt("rainbowColor1", rainbowColor1);
		settings.putInt("rainbowColor2", rainbowColor2);
		settings.putInt("rainbowColor3", rainbowColor3);
		settings.putInt("flashlight_type", flashlight_type);
		settings.commit();
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before the findViewById calls below, or they would find no views.
		setContentView(R.layout.main);
		
		setMenuBackground();
		// The defaults must be in the fields before onResume calls loadSettings, which falls back
		// to the current field value for any key that is missing.
		resetColors();

		ImageView ivLogo = (ImageView) findViewById(R.id.imageLogo);
		ivLogo.setOnClickListener(ivLogoOnClickListener);
		
		mainB = (LinearLayout) findViewById(R.id.mainBackground);
		mainB.setOnClickListener(mainBOnClickListener);
		mainB.setOnLongClickListener(mainBOnLongClickListener);
		mainB.setOnTouchListener(mainBOnTouchListener);

		CONTEXT = this;
	}
	
	/**
	 * Fills every effect colour with its built-in default; loadSettings later replaces any colour
	 * that was saved.
	 */
	private void resetColors() {
		normalFlashlightColor = Color.WHITE;
		colorFlashlightColor = Color.parseColor("#FFFF00");
		stroboColor1 = Color.parseColor("#FFFFFF");
		stroboColor2 = Color.parseColor("#000000");
		colorMorphColor1 = Color.parseColor("#FF0000");
		colorMorphColor2 = Color.parseColor("#FFFF00");
		colorMorphColor3 = Color.parseColor("#0000FF");
		lightPulseColor = Color.parseColor("#FF0000");
		darkPulseColor = Color.parseColor("#FFFFFF");
		rainbowColor1 = Color.parseColor("#FF0000");
		rainbowColor2 = Color.parseColor("#FFFF00");
		rainbowColor3 = Color.parseColor("#0000FF");
	}
	
	/**
	 * Each read falls back to the field's current value, so a missing key keeps the default from
	 * resetColors, or the value from the previous resume. The text, size and orientation keys are
	 * read here but are not written by saveSettings.
	 */
	private void loadSettings() {
		SharedPreferences settings = getSharedPreferences("settings", MODE_PRIVATE);
		colorFlashlightColor = settings.getInt("colorFlashlightColor", colorFlashlightColor);
		stroboColor1 = settings.getInt("stroboColor1", stroboColor1);
		stroboColor2 = settings.getInt("stroboColor2", stroboColor2);
		colorMorphColor1 = settings.getInt("colorMorphColor1", colorMorphColor1);
		colorMorphColor2 = settings.getInt("colorMorphColor2", colorMorphColor2);
		colorMorphColor3 = settings.getInt("colorMorphColor3", colorMorphColor3);
		lightPulseColor = settings.getInt("lightPulseColor", lightPulseColor);
		darkPulseColor = settings.getInt("darkPulseColor", darkPulseColor);
		rainbowColor1 = settings.getInt("rainbowColor1", rainbowColor1);
		rainbowColor2 = settings.getInt("rainbowColor2", rainbowColor2);
		rainbowColor3 = settings.getInt("rainbowColor3", rainbowColor3);
		flashlight_type = settings.getInt("flashlight_type", flashlight_type);
		text = settings.getString("text", text);
		textSize = settings.getInt("textSize", textSize);
		textOrientation = settings.getInt("textOrientation", textOrientation);
	}
	
	@Override
	public void onStart() {
		super.onStart();
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// A new full wake lock on every resume keeps the screen on while the light shows; onPause
		// releases it.
		pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
		wl = pm.newWakeLock(PowerManager.FULL_WAKE_LOCK, "Flashlight FULL_WAKE_LOCK");
		
		if (wl != null) {
			wl.acquire();
		}
		
		Window window = getWindow(); 
		WindowManager.LayoutParams attrs = window.getAttributes();
		// A value of 1F asks for full brightness, and it applies to this window only.
		attrs.screenBrightness = 1F;
		window.setAttributes(attrs);
		
		// Loading on every resume, before the orientation code and lightMeUp use the values, picks
		// up anything saved since the last resume.
		loadSettings();
		
		// For example, textOrientation 1 with the rainbow effect locks the screen to portrait,
		// while the plain white light leaves the orientation free.
		if (flashlight_type != NORMAL_FLASHLIGHT) {
			if (textOrientation == 1) { // portrait
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			} else { // landscape
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
			}
		}
		
		// The wake lock was already acquired above; the isHeld check keeps this from acquiring it
		// a second time.
		if (flashlight_on) {
			if (wl != null && !wl.isHeld()) {
				wl.acquire();
			}
			
			ImageView iv = (ImageView) findViewById(R.id.imageLogo);
			iv.setVisibility(View.GONE);
			
			ImageView iv1 = (ImageView) findViewById(R.id.ivHDiv);
			iv1.setVisibility(View.GONE);
        	
        	TextView tv = (TextView) findViewById(R.id.textInfo);
        	tv.setVisibility(View.GONE);
        	// With the views hidden, the next toggleOnOff call flips the light instead of only
        	// hiding them.
        	first_time = false;
			
			lightMeUp();
		}
		
		// The camera is opened last, and on every resume, because onPause releases it; toggleLed
		// needs it for setFlashlight.
		initCamera();
	}
	
	@Override
	public void onPause() {
		// The wake lock, the timer tasks and the camera are all let go here, so nothing keeps
		// repainting or holding the camera while the activity is hidden.
		if (wl != null && wl.isHeld()) {
			wl.release();
		}
		
		timersOff();
		releaseCameraResources();
		
		super.onPause();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.flashlight_menu, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		Intent i;
		switch (item.getItemId()) {
		case R.id.menuItemSettings:
			i = new Intent(this, Settings.class);
			// With this flag, the opened screen is dropped from the task when the task is reset
			// from the launcher.
			i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
			startActivity(i);
			return true;
		case R.id.menuItemAbout:
			i = new Intent(this, About.class);
			i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
			startActivity(i);
			return true;
		case R.id.menuItemOnOff:
			toggleOnOff();
			return true;
		case R.id.menuItemQuit:
			finish();
			return true;
		default:
			return super.onOptionsItemSelected(item);
		}
	}
	
	private void toggleOnOff() {
		// A call before onResume has hidden the logo and info views only hides them. Once they
		// are hidden, every call flips the on/off state.
		if (first_time) {
			first_time = false;
			ImageView iv = (ImageView) findViewById(R.id.imageLogo);
			iv.setVisibility(View.GONE);
			
			ImageView iv1 = (ImageView) findViewById(R.id.ivHDiv);
			iv1.setVisibility(View.GONE);
        	
        	TextView tv = (TextView) findViewById(R.id.textInfo);
        	tv.setVisibility(View.GONE);
		} else {
			// Turning off stops all main tasks first, so none repaints the black background
			// afterwards; it then shows the logo and info views and lets the screen sleep. Turning
			// on reverses this and restarts the effect.
			flashlight_on = !flashlight_on;
			if (!flashlight_on) {
				timersOff();
				
				mainB.setBackgroundColor(Color.BLACK);
				
				ImageView iv = (ImageView) findViewById(R.id.imageLogo);
				iv.setVisibility(View.VISIBLE);
				
				ImageView iv1 = (ImageView) findViewById(R.id.ivHDiv);
				iv1.setVisibility(View.VISIBLE);
				
				TextView tv = (TextView) findViewById(R.id.textInfo);
				tv.setTextColor(Color.WHITE);
				tv.setVisibility(View.VISIBLE);
				
				if (wl != null && wl.isHeld()) {
	    			wl.release();
	    		}
			} else {
				if (wl != null && !wl.isHeld()) {
	    			wl.acquire();
	    		}

				ImageView iv = (ImageView) findViewById(R.id.imageLogo);
				iv.setVisibility(View.GONE);
				
				ImageView iv1 = (ImageView) findViewById(R.id.ivHDiv);
				iv1.setVisibility(View.GONE);
	        	
	        	TextView tv = (TextView) findViewById(R.id.textInfo);
	        	tv.setVisibility(View.GONE);
	        	
	        	lightMeUp();
	        }
		}
	}
	
	/**
	 * Starts the current effect on mainB. The steady effects paint once. The animated ones first
	 * cancel all five main tasks, then set the shared state that their task reads, then post that
	 * one task.
	 */
	private void lightMeUp() {
		if (flashlight_type != NORMAL_FLASHLIGHT) {
			// Only the non-normal effects show the overlay text, with the loaded text and size.
			TextView tv = (TextView) findViewById(R.id.tvText);
    		tv.setText(text);
    		tv.setTextSize(textSize);
		}
		
		// Every effect restarts at slot 1, so strobe and rainbow begin on their first colour and
		// the morphs on their first leg.
		nextColorId = 1;
		
		switch (flashlight_type) {
		case NORMAL_FLASHLIGHT:
			mainB.setBackgroundColor(normalFlashlightColor);
			break;
		case COLOR_FLASHLIGHT:
			mainB.setBackgroundColor(colorFlashlightColor);
			break;
		case STROBO_FLASHLIGHT:
			// The strobe reads stroboColor1 and stroboColor2 directly, so it needs no setup beyond
			// nextColorId.
			timersOff();
			timerHandler.post(mStroboTask);
			break;
		case COLOR_MORPH:
			timersOff();
			
			// The morph starts on its first colour and heads for the second; morphThrough sets up
			// the later legs itself.
			color = colorMorphColor1;
			dr = db = dg = 0;
			r1 = Color.red(colorMorphColor1);
			g1 = Color.green(colorMorphColor1);
			b1 = Color.blue(colorMorphColor1);
			r2 = Color.red(colorMorphColor2);
			g2 = Color.green(colorMorphColor2);
			b2 = Color.blue(colorMorphColor2);
			// Each step direction is the sign of the gap: +1, -1, or 0 when a channel already
			// matches. Red #FF0000 to yellow #FFFF00 gives dr 0, dg +1 and db 0.
			if (r2 != r1) {
				dr = Math.abs(r2 - r1) / (r2 - r1);
			}
			if (g2 != g1) {
				dg = Math.abs(g2 - g1) / (g2 - g1);
			}
			if (b2 != b1) {
				db = Math.abs(b2 - b1) / (b2 - b1);
			}
			
			timerHandler.post(mColorMorphTask);
			break;
		case LIGHT_PULSE:
			timersOff();
			
			color = lightPulseColor;
			dr = db = dg = 0;
			r1 = Color.red(lightPulseColor);
			g1 = Color.green(lightPulseColor);
			b1 = Color.blue(lightPulseColor);
			// The light pulse first heads for white, which is 255 on each channel.
			r2 = 255;
			g2 = 255;
			b2 = 255;
			if (r2 != r1) {
				dr = Math.abs(r2 - r1) / (r2 - r1);
			}
			if (g2 != g1) {
				dg = Math.abs(g2 - g1) / (g2 - g1);
			}
			if (b2 != b1) {
				db = Math.abs(b2 - b1) / (b2 - b1);
			}
			
			timerHandler.post(mLightPulseTask);
			break;
		case DARK_PULSE:
			timersOff();
			
			color = darkPulseColor;
			dr = db = dg = 0;
			r1 = Color.red(darkPulseColor);
			g1 = Color.green(darkPulseColor);
			b1 = Color.blue(darkPulseColor);
			// The dark pulse first heads for black, which is 0 on each channel.
			r2 = 0;
			g2 = 0;
			b2 = 0;
			if (r2 != r1) {
				dr = Math.abs(r2 - r1) / (r2 - r1);
			}
			if (g2 != g1) {
				dg = Math.abs(g2 - g1) / (g2 - g1);
			}
			if (b2 != b1) {
				db = Math.abs(b2 - b1) / (b2 - b1);
			}
			
			timerHandler.post(mDarkPulseTask);
			break;
		case RAINBOW_FLASHLIGHT:
			timersOff();
			timerHandler.post(mRainbowTask);
			break;
		}
	}
	
	/**
	 * Cancels only the activity's five tasks; the dialog's preview tasks are separate objects with
	 * the same names, and the dialog removes them in its onStop.
	 */
	private void timersOff() {
		timerHandler.removeCallbacks(mStroboTask);
		timerHandler.removeCallbacks(mColorMorphTask);
		timerHandler.removeCallbacks(mLightPulseTask);
		timerHandler.removeCallbacks(mDarkPulseTask);
		timerHandler.removeCallbacks(mRainbowTask);
	}
	
	/*
	 *  The main screen's effect tasks. They paint mainB from the state that lightMeUp sets, with
	 *  the same steps and delays as the dialog's previews.
	 */
	
	private Runnable mStroboTask = new Runnable() {
		public void run() {
			showNextColor(stroboColor1, stroboColor2);
			// Two colours shown for 200 ms each, in the order 1, 2, 1, 2.
			timerHandler.postDelayed(this, 200);
		}
	};
	
	private Runnable mColorMorphTask = new Runnable() {
		public void run() {
			morphThrough(colorMorphColor1, colorMorphColor2, colorMorphColor3);
			// Reposted with no delay, so one step runs on each pass of the main message queue; the
			// morph's speed follows how busy that queue is, not a fixed interval.
			timerHandler.post(this);
		}
	};
	
	private Runnable mLightPulseTask = new Runnable() {
		public void run() {
			// A two-colour cycle from the pulse colour to white and back, stepping as fast as the
			// queue allows.
			morphThrough(lightPulseColor, Color.WHITE);
			timerHandler.post(this);
		}
	};
	
	private Runnable mDarkPulseTask = new Runnable() {
		public void run() {
			// A two-colour cycle from the pulse colour to black and back, stepping as fast as the
			// queue allows.
			morphThrough(darkPulseColor, Color.BLACK);
			timerHandler.post(this);
		}
	};
	
	private Runnable mRainbowTask = new Runnable() {
		public void run() {
			showNextColor(rainbowColor1, rainbowColor2, rainbowColor3);
			// Three colours shown for 300 ms each, in turn.
			timerHandler.postDelayed(this, 300);
		}
	};
	
	// Paints the colour that nextColorId points at, and points it at the next one in turn.
	private void showNextColor(int... colors) {
		mainB.setBackgroundColor(colors[nextColorId - 1]);
		// The index wraps and stays 1-based: with three colours, 1 becomes 2, 2 becomes 3, and 3
		// becomes 3 % 3 + 1 = 1.
		nextColorId = nextColorId % colors.length + 1;
	}
	
	// Paints color, then moves it 2 per channel toward the end of its leg, snapping once a channel
	// is 1 or less away. Leg nextColorId runs from colors[nextColorId - 1] to the colour after it;
	// once that colour is reached, the next leg starts from it.
	private void morphThrough(int... colors) {
		mainB.setBackgroundColor(color);
		// colors[nextColorId % length] is the end of the current leg. With three colours, leg 1
		// ends at colors[1], leg 2 at colors[2] and leg 3 at colors[0]; with two colours, leg 1
		// ends at colors[1] and leg 2 at colors[0].
		if (color == colors[nextColorId % colors.length]) {
			// When the end is reached, the leg number moves on and the new start and step signs
			// come from the colour just reached. This call paints that colour but moves nothing,
			// so each end colour shows for two calls in a row.
			nextColorId = nextColorId % colors.length + 1;
			int target = colors[nextColorId % colors.length];
			r1 = Color.red(color);
			g1 = Color.green(color);
			b1 = Color.blue(color);
			r2 = Color.red(target);
			g2 = Color.green(target);
			b2 = Color.blue(target);
			dr = Integer.signum(r2 - r1);
			dg = Integer.signum(g2 - g1);
			db = Integer.signum(b2 - b1);
		} else {
			// Example from red to yellow: g runs 0, 2, …, 254, then |255 − 254| = 1 snaps it to
			// 255, which is 128 steps in all, while red and blue, already equal, stay put.
			r1 = Math.abs(r2 - r1) <= 1 ? r2 : r1 + 2 * dr;
			g1 = Math.abs(g2 - g1) <= 1 ? g2 : g1 + 2 * dg;
			b1 = Math.abs(b2 - b1) <= 1 ? b2 : b1 + 2 * db;
			color = Color.rgb(r1, g1, b1);
		}
	}
	
	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog;
		switch (id) {
		case DIALOG_EFFECT:
			dialog = new ChooseEffectDialog(CONTEXT);
			dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
				public void onDismiss(DialogInterface dialog) {
					// restart the chosen effect once the dialog closes
					if (flashlight_on) {
						lightMeUp();
					}
				}
			});
			// A tap outside the dialog also dismisses it, so the effect restarts with the type
			// unchanged.
			dialog.setCanceledOnTouchOutside(true);
			break;
		default:
			dialog = null;
		}
		return dialog;
	}
	
	/**
	 * The effect picker. Each preview icon is animated by the dialog's own tasks and state fields,
	 * which are separate from the activity's morph state, and all of them read the activity's
	 * colour fields. A tap on an icon sets flashlight_type and dismisses the dialog.
	 */
	private class ChooseEffectDialog extends Dialog {
		// holding track of the color id which to be shown next
		private int nextColorIdStrobo = 1, nextColorIdMorph = 1, nextColorIdDarkPulse = 1, nextColorIdLightPulse = 1, nextColorIdRainbow = 1;
		
		// Color morph dialog utilitary vars
		private int r1Morph, r2Morph, g1Morph, g2Morph, b1Morph, b2Morph, drMorph, dgMorph, dbMorph = 0,
			colorMorph, colorDarkPulse, colorLightPulse;
		
		// Same as above for the dark pulse and the light pulse previews, so each animates independently.
		private int dbDarkPulse = 0, r1DarkPulse, r2DarkPulse, g1DarkPulse, g2DarkPulse, b1DarkPulse, b2DarkPulse, drDarkPulse, dgDarkPulse, dbLightPulse = 0,
			r1LightPulse, r2LightPulse, g1LightPulse, g2LightPulse, b1LightPulse, b2LightPulse, drLightPulse, dgLightPulse;
		
		
		/**
		 * Looked up in onStart before the preview tasks are posted, because the tasks paint these
		 * views on their first run.
		 */
		ImageView ivStrobo, ivColorMorph, ivDarkPulse, ivLightPulse, ivRainbow;
		public ChooseEffectDialog(Context context) {
			super(context);
		}
		
		@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			setContentView(R.layout.dialog_effect);
			
			setTitle("Choose effect");
		}
		
		/**
		 * Runs each time the dialog is shown: it wires the listeners, resets each preview's state
		 * from the current colours, and then posts all five preview tasks, so a reopened dialog
		 * always starts its previews from the beginning.
		 */
		@Override
		protected void onStart() {
			// The on-tap listeners for the "preview" icons on the effect choosing dialog
			ImageView iv = (ImageView) findViewById(R.id.ivPrevNormalFlashlight);
			// The two steady effects only need their colour painted once.
			iv.setBackgroundColor(normalFlashlightColor);
			iv.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					flashlight_type = NORMAL_FLASHLIGHT;
					dismiss();
				}
			});
			
			iv = (ImageView) findViewById(R.id.ivPrevColorFlashlight);
			iv.setBackgroundColor(colorFlashlightColor);
			iv.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					flashlight_type = COLOR_FLASHLIGHT;
					dismiss();
				}
			});
			
			ivStrobo = (ImageView) findViewById(R.id.ivPrevStrobo);
			ivStrobo.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					flashlight_type = STROBO_FLASHLIGHT;
					dismiss();
				}
			});
			
			ivColorMorph = (ImageView) findViewById(R.id.ivPrevColorMorph);
			ivColorMorph.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					flashlight_type = COLOR_MORPH;
					dismiss();
				}
			});
			
			ivDarkPulse = (ImageView) findViewById(R.id.ivPrevDarkPulse);
			ivDarkPulse.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					flashlight_type = DARK_PULSE;
					dismiss();
				}
			});
			
			ivLightPulse = (ImageView) findViewById(R.id.ivPrevLightPulse);
			ivLightPulse.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					flashlight_type = LIGHT_PULSE;
					dismiss();
				}
			});
			
			ivRainbow = (ImageView) findViewById(R.id.ivPrevRainbow);
			ivRainbow.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					flashlight_type = RAINBOW_FLASHLIGHT;
					dismiss();
				}
			});
			
			// Toggles the camera LED separately from the screen effect and leaves the dialog open.
			iv = (ImageView) findViewById(R.id.ivToggleLed);
			iv.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					toggleLed();
				}
			});
			
			iv = (ImageView) findViewById(R.id.ivSettings);
			iv.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					Intent i = new Intent(CONTEXT, Settings.class);
					i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
					startActivity(i);
					// Dismissing after the settings screen starts also stops the previews and
					// saves the settings through onStop.
					dismiss();
				}
			});
			
			// Small animations on the previews of the effect's icons when dialog starts.
			nextColorIdStrobo = nextColorIdMorph = nextColorIdDarkPulse = nextColorIdLightPulse = nextColorIdRainbow = 1; // first color wanted
			
			// Resetting color morph utilitary vars
			colorMorph = colorMorphColor1;
			// Same start state as lightMeUp sets for the colour morph, kept in the dialog's own
			// fields.
			dbMorph = dgMorph = drMorph = 0;
			r1Morph = Color.red(colorMorphColor1);
			g1Morph = Color.green(colorMorphColor1);
			b1Morph = Color.blue(colorMorphColor1);
			r2Morph = Color.red(colorMorphColor2);
			g2Morph = Color.green(colorMorphColor2);
			b2Morph = Color.blue(colorMorphColor2);
			if (r2Morph != r1Morph) {
				drMorph = Math.abs(r2Morph - r1Morph) / (r2Morph - r1Morph);
			}
			if (g2Morph != g1Morph) {
				dgMorph = Math.abs(g2Morph - g1Morph) / (g2Morph - g1Morph);
			}
			if (b2Morph != b1Morph) {
				dbMorph = Math.abs(b2Morph - b1Morph) / (b2Morph - b1Morph);
			}
			
			// Utilitary color morph vars used for making the light pulse's animations.
			colorLightPulse = lightPulseColor;
			dbLightPulse = dgLightPulse = drLightPulse = 0;
			r1LightPulse = Color.red(lightPulseColor);
			g1LightPulse = Color.green(lightPulseColor);
			b1LightPulse = Color.blue(lightPulseColor);
			r2LightPulse = 255;
			g2LightPulse = 255;
			b2LightPulse = 255;
			if (r2LightPulse != r1LightPulse) {
				drLightPulse = Math.abs(r2LightPulse - r1LightPulse) / (r2LightPulse - r1LightPulse);
			}
			if (g2LightPulse != g1LightPulse) {
				dgLightPulse = Math.abs(g2LightPulse - g1LightPulse) / (g2LightPulse - g1LightPulse);
			}
			if (b2LightPulse != b1LightPulse) {
				dbLightPulse = Math.abs(b2LightPulse - b1LightPulse) / (b2LightPulse - b1LightPulse);
			}
			
			// Utilitary color morph vars used for making the dark pulse's animations
			colorDarkPulse = darkPulseColor;
			dbDarkPulse = dgDarkPulse = drDarkPulse = 0;
			r1DarkPulse = Color.red(darkPulseColor);
			g1DarkPulse = Color.green(darkPulseColor);
			b1DarkPulse = Color.blue(darkPulseColor);
			r2DarkPulse = 0;
			g2DarkPulse = 0;
			b2DarkPulse = 0;
			if (r2DarkPulse != r1DarkPulse) {
				drDarkPulse = Math.abs(r2DarkPulse - r1DarkPulse) / (r2DarkPulse - r1DarkPulse);
			}
			if (g2DarkPulse != g1DarkPulse) {
				dgDarkPulse = Math.abs(g2DarkPulse - g1DarkPulse) / (g2DarkPulse - g1DarkPulse);
			}
			if (b2DarkPulse != b1DarkPulse) {
				dbDarkPulse = Math.abs(b2DarkPulse - b1DarkPulse) / (b2DarkPulse - b1DarkPulse);
			}
			
			// Calling the runnable objects
			timerHandler.post(mStroboTask);
			timerHandler.post(mColorMorphTask);
			timerHandler.post(mDarkPulseTask);
			timerHandler.post(mLightPulseTask);
			timerHandler.post(mRainbowTask);
		}
		
		/**
		 * Stops the five preview tasks and saves the settings, including any flashlight_type that
		 * a tap has just set, so the saved type matches the effect that the dismiss listener
		 * restarts.
		 */
		@Override
		protected void onStop() {
			// Cancel the live animations on the previews of the icons of the effect-choosing dialog
			timerHandler.removeCallbacks(mStroboTask);
			timerHandler.removeCallbacks(mColorMorphTask);
			timerHandler.removeCallbacks(mDarkPulseTask);
			timerHandler.removeCallbacks(mLightPulseTask);
			timerHandler.removeCallbacks(mRainbowTask);
			
			saveSettings();
		}
		
		/*
		 *  Preparing all the preview runnables.
		 */
		
		private Runnable mStroboTask = new Runnable() {
			public void run() {
				// Alternates the two strobe colours every 200 ms, the same timing as the main
				// screen's strobe.
				if (nextColorIdStrobo == 1) {
					ivStrobo.setBackgroundColor(stroboColor1);
					nextColorIdStrobo++;
				} else {
					ivStrobo.setBackgroundColor(stroboColor2);
					nextColorIdStrobo = 1;
				}
				timerHandler.postDelayed(this, 200);
			}
		};
		
		private Runnable mColorMorphTask = new Runnable() {
			public void run() {
				// colorMorphColor1 to colorMorphColor2 to colorMorphColor3, then back to the first one (and so on).
				if (nextColorIdMorph == 1) {
					ivColorMorph.setBackgroundColor(colorMorph);
					// End of leg 1: switch to leg 2, running from colour 2 toward colour 3 with
					// fresh step signs.
					if (colorMorph == colorMorphColor2) {
						nextColorIdMorph++;
						r1Morph = Color.red(colorMorphColor2);
						g1Morph = Color.green(colorMorphColor2);
						b1Morph = Color.blue(colorMorphColor2);
						r2Morph = Color.red(colorMorphColor3);
						g2Morph = Color.green(colorMorphColor3);
						b2Morph = Color.blue(colorMorphColor3);
						drMorph = dgMorph = dbMorph = 0;
						if (r2Morph != r1Morph) {
							drMorph = Math.abs(r2Morph - r1Morph) / (r2Morph - r1Morph);
						}
						if (g2Morph != g1Morph) {
							dgMorph = Math.abs(g2Morph - g1Morph) / (g2Morph - g1Morph);
						}
						if (b2Morph != b1Morph) {
							dbMorph = Math.abs(b2Morph - b1Morph) / (b2Morph - b1Morph);
						}
					} else {
						// The three tests together mean |gap| <= 1, which snaps the channel to its
						// target; otherwise the channel moves 2 toward it.
						if (r1Morph == r2Morph || r1Morph == r2Morph - 1 || r1Morph == r2Morph + 1) {
							r1Morph = r2Morph;
						} else {
							r1Morph += 2 * drMorph;
						}
						if (g1Morph == g2Morph || g1Morph == g2Morph - 1 || g1Morph == g2Morph + 1) {
							g1Morph = g2Morph;
						} else {
							g1Morph += 2 * dgMorph;
						}
						if (b1Morph == b2Morph || b1Morph == b2Morph - 1 || b1Morph == b2Morph + 1) {
							b1Morph = b2Morph;
						} else {
							b1Morph += 2 * dbMorph;
						}
						colorMorph = Color.rgb(r1Morph, g1Morph, b1Morph);
					}
				} else if (nextColorIdMorph == 2) {
					ivColorMorph.setBackgroundColor(colorMorph);
					// End of leg 2: switch to leg 3, running from colour 3 back toward colour 1.
					if (colorMorph == colorMorphColor3) {
						nextColorIdMorph++;
						r1Morph = Color.red(colorMorphColor3);
						g1Morph = Color.green(colorMorphColor3);
						b1Morph = Color.blue(colorMorphColor3);
						r2Morph = Color.red(colorMorphColor1);
						g2Morph = Color.green(colorMorphColor1);
						b2Morph = Color.blue(colorMorphColor1);
						drMorph = dgMorph = dbMorph = 0;
						if (r2Morph != r1Morph) {
							drMorph = Math.abs(r2Morph - r1Morph) / (r2Morph - r1Morph);
						}
						if (g2Morph != g1Morph) {
							dgMorph = Math.abs(g2Morph - g1Morph) / (g2Morph - g1Morph);
						}
						if (b2Morph != b1Morph) {
							dbMorph = Math.abs(b2Morph - b1Morph) / (b2Morph - b1Morph);
						}
					} else {
						if (r1Morph == r2Morph || r1Morph == r2Morph - 1 || r1Morph == r2Morph + 1) {
							r1Morph = r2Morph;
						} else {
							r1Morph += 2 * drMorph;
						}
						if (g1Morph == g2Morph || g1Morph == g2Morph - 1 || g1Morph == g2Morph + 1) {
							g1Morph = g2Morph;
						} else {
							g1Morph += 2 * dgMorph;
						}
						if (b1Morph == b2Morph || b1Morph == b2Morph - 1 || b1Morph == b2Morph + 1) {
							b1Morph = b2Morph;
						} else {
							b1Morph += 2 * dbMorph;
						}
						colorMorph = Color.rgb(r1Morph, g1Morph, b1Morph);
					}
				} else if (nextColorIdMorph == 3) {
					ivColorMorph.setBackgroundColor(colorMorph);
					// End of leg 3: back to leg 1, running from colour 1 toward colour 2.
					if (colorMorph == colorMorphColor1) {
						nextColorIdMorph = 1;
						r1Morph = Color.red(colorMorphColor1);
						g1Morph = Color.green(colorMorphColor1);
						b1Morph = Color.blue(colorMorphColor1);
						r2Morph = Color.red(colorMorphColor2);
						g2Morph = Color.green(colorMorphColor2);
						b2Morph = Color.blue(colorMorphColor2);
						drMorph = dgMorph = dbMorph = 0;
						if (r2Morph != r1Morph) {
							drMorph = Math.abs(r2Morph - r1Morph) / (r2Morph - r1Morph);
						}
						if (g2Morph != g1Morph) {
							dgMorph = Math.abs(g2Morph - g1Morph) / (g2Morph - g1Morph);
						}
						if (b2Morph != b1Morph) {
							dbMorph = Math.abs(b2Morph - b1Morph) / (b2Morph - b1Morph);
						}
					} else {
						if (r1Morph == r2Morph || r1Morph == r2Morph - 1 || r1Morph == r2Morph + 1) {
							r1Morph = r2Morph;
						} else {
							r1Morph += 2 * drMorph;
						}
						if (g1Morph == g2Morph || g1Morph == g2Morph - 1 || g1Morph == g2Morph + 1) {
							g1Morph = g2Morph;
						} else {
							g1Morph += 2 * dgMorph;
						}
						if (b1Morph == b2Morph || b1Morph == b2Morph - 1 || b1Morph == b2Morph + 1) {
							b1Morph = b2Morph;
						} else {
							b1Morph += 2 * dbMorph;
						}
						colorMorph = Color.rgb(r1Morph, g1Morph, b1Morph);
					}
				}
				// Reposted with no delay, like the main screen's morph.
				timerHandler.post(this);
			}
		};
		
		// The pulse color, then white, then the pulse color, and so on.
		private Runnable mLightPulseTask = new Runnable() {
			public void run() {
				if (nextColorIdLightPulse == 1) {
					ivLightPulse.setBackgroundColor(colorLightPulse);
					// White reached: the next leg runs from 255 on each channel back to the pulse
					// colour.
					if (colorLightPulse == Color.WHITE) {
						nextColorIdLightPulse++;
						r1LightPulse = g1LightPulse = b1LightPulse = 255;
						r2LightPulse = Color.red(lightPulseColor);
						g2LightPulse = Color.green(lightPulseColor);
						b2LightPulse = Color.blue(lightPulseColor);
						drLightPulse = dgLightPulse = dbLightPulse = 0;
						if (r2LightPulse != r1LightPulse) {
							drLightPulse = Math.abs(r2LightPulse - r1LightPulse) / (r2LightPulse - r1LightPulse);
						}
						if (g2LightPulse != g1LightPulse) {
							dgLightPulse = Math.abs(g2LightPulse - g1LightPulse) / (g2LightPulse - g1LightPulse);
						}
						if (b2LightPulse != b1LightPulse) {
							dbLightPulse = Math.abs(b2LightPulse - b1LightPulse) / (b2LightPulse - b1LightPulse);
						}
					} else {
						if (r1LightPulse == r2LightPulse || r1LightPulse == r2LightPulse - 1 || r1LightPulse == r2LightPulse + 1) {
							r1LightPulse = r2LightPulse;
						} else {
							r1LightPulse += 2 * drLightPulse;
						}
						if (g1LightPulse == g2LightPulse || g1LightPulse == g2LightPulse - 1 || g1LightPulse == g2LightPulse + 1) {
							g1LightPulse = g2LightPulse;
						} else {
							g1LightPulse += 2 * dgLightPulse;
						}
						if (b1LightPulse == b2LightPulse || b1LightPulse == b2LightPulse - 1 || b1LightPulse == b2LightPulse + 1) {
							b1LightPulse = b2LightPulse;
						} else {
							b1LightPulse += 2 * dbLightPulse;
						}
						colorLightPulse = Color.rgb(r1LightPulse, g1LightPulse, b1LightPulse);
					}
				} else if (nextColorIdLightPulse == 2) {
					ivLightPulse.setBackgroundColor(colorLightPulse);
					// Back at the pulse colour: the next leg heads for white again.
					if (colorLightPulse == lightPulseColor) {
						nextColorIdLightPulse = 1;
						drLightPulse = dgLightPulse = dbLightPulse = 0;
						r1LightPulse = Color.red(lightPulseColor);
						g1LightPulse = Color.green(lightPulseColor);
						b1LightPulse = Color.blue(lightPulseColor);
						r2LightPulse = g2LightPulse = b2LightPulse = 255;
						if (r2LightPulse != r1LightPulse) {
							drLightPulse = Math.abs(r2LightPulse - r1LightPulse) / (r2LightPulse - r1LightPulse);
						}
						if (g2LightPulse != g1LightPulse) {
							dgLightPulse = Math.abs(g2LightPulse - g1LightPulse) / (g2LightPulse - g1LightPulse);
						}
						if (b2LightPulse != b1LightPulse) {
							dbLightPulse = Math.abs(b2LightPulse - b1LightPulse) / (b2LightPulse - b1LightPulse);
						}
					} else {
						if (r1LightPulse == r2LightPulse || r1LightPulse == r2LightPulse - 1 || r1LightPulse == r2LightPulse + 1) {
							r1LightPulse = r2LightPulse;
						} else {
							r1LightPulse += 2 * drLightPulse;
						}
						if (g1LightPulse == g2LightPulse || g1LightPulse == g2LightPulse - 1 || g1LightPulse == g2LightPulse + 1) {
							g1LightPulse = g2LightPulse;
						} else {
							g1LightPulse += 2 * dgLightPulse;
						}
						if (b1LightPulse == b2LightPulse || b1LightPulse == b2LightPulse - 1 || b1LightPulse == b2LightPulse + 1) {
							b1LightPulse = b2LightPulse;
						} else {
							b1LightPulse += 2 * dbLightPulse;
						}
						colorLightPulse = Color.rgb(r1LightPulse, g1LightPulse, b1LightPulse);
					}
				}
				timerHandler.post(this);
			}
		};
		
		// The pulse color, then black, then the pulse color, and so on.
		private Runnable mDarkPulseTask = new Runnable() {
			public void run() {
				if (nextColorIdDarkPulse == 1) {
					ivDarkPulse.setBackgroundColor(colorDarkPulse);
					// Black reached: the next leg runs from 0 on each channel back to the pulse
					// colour.
					if (colorDarkPulse == Color.BLACK) {
						nextColorIdDarkPulse++;
						r1DarkPulse = g1DarkPulse = b1DarkPulse = 0;
						r2DarkPulse = Color.red(darkPulseColor);
						g2DarkPulse = Color.green(darkPulseColor);
						b2DarkPulse = Color.blue(darkPulseColor);
						drDarkPulse = dgDarkPulse = dbDarkPulse = 0;
						if (r2DarkPulse != r1DarkPulse) {
							drDarkPulse = Math.abs(r2DarkPulse - r1DarkPulse) / (r2DarkPulse - r1DarkPulse);
						}
						if (g2DarkPulse != g1DarkPulse) {
							dgDarkPulse = Math.abs(g2DarkPulse - g1DarkPulse) / (g2DarkPulse - g1DarkPulse);
						}
						if (b2DarkPulse != b1DarkPulse) {
							dbDarkPulse = Math.abs(b2DarkPulse - b1DarkPulse) / (b2DarkPulse - b1DarkPulse);
						}
					} else {
						if (r1DarkPulse == r2DarkPulse || r1DarkPulse == r2DarkPulse - 1 || r1DarkPulse == r2DarkPulse + 1) {
							r1DarkPulse = r2DarkPulse;
						} else {
							r1DarkPulse += 2 * drDarkPulse;
						}
						if (g1DarkPulse == g2DarkPulse || g1DarkPulse == g2DarkPulse - 1 || g1DarkPulse == g2DarkPulse + 1) {
							g1DarkPulse = g2DarkPulse;
						} else {
							g1DarkPulse += 2 * dgDarkPulse;
						}
						if (b1DarkPulse == b2DarkPulse || b1DarkPulse == b2DarkPulse - 1 || b1DarkPulse == b2DarkPulse + 1) {
							b1DarkPulse = b2DarkPulse;
						} else {
							b1DarkPulse += 2 * dbDarkPulse;
						}
						colorDarkPulse = Color.rgb(r1DarkPulse, g1DarkPulse, b1DarkPulse);
					}
				} else if (nextColorIdDarkPulse == 2) {
					ivDarkPulse.setBackgroundColor(colorDarkPulse);
					// Back at the pulse colour: the next leg heads for black again.
					if (colorDarkPulse == darkPulseColor) {
						nextColorIdDarkPulse = 1;
						drDarkPulse = dgDarkPulse = dbDarkPulse = 0;
						r1DarkPulse = Color.red(darkPulseColor);
						g1DarkPulse = Color.green(darkPulseColor);
						b1DarkPulse = Color.blue(darkPulseColor);
						r2DarkPulse = g2DarkPulse = b2DarkPulse = 0;
						if (r2DarkPulse != r1DarkPulse) {
							drDarkPulse = Math.abs(r2DarkPulse - r1DarkPulse) / (r2DarkPulse - r1DarkPulse);
						}
						if (g2DarkPulse != g1DarkPulse) {
							dgDarkPulse = Math.abs(g2DarkPulse - g1DarkPulse) / (g2DarkPulse - g1DarkPulse);
						}
						if (b2DarkPulse != b1DarkPulse) {
							dbDarkPulse = Math.abs(b2DarkPulse - b1DarkPulse) / (b2DarkPulse - b1DarkPulse);
						}
					} else {
						if (r1DarkPulse == r2DarkPulse || r1DarkPulse == r2DarkPulse - 1 || r1DarkPulse == r2DarkPulse + 1) {
							r1DarkPulse = r2DarkPulse;
						} else {
							r1DarkPulse += 2 * drDarkPulse;
						}
						if (g1DarkPulse == g2DarkPulse || g1DarkPulse == g2DarkPulse - 1 || g1DarkPulse == g2DarkPulse + 1) {
							g1DarkPulse = g2DarkPulse;
						} else {
							g1DarkPulse += 2 * dgDarkPulse;
						}
						if (b1DarkPulse == b2DarkPulse || b1DarkPulse == b2DarkPulse - 1 || b1DarkPulse == b2DarkPulse + 1) {
							b1DarkPulse = b2DarkPulse;
						} else {
							b1DarkPulse += 2 * dbDarkPulse;
						}
						colorDarkPulse = Color.rgb(r1DarkPulse, g1DarkPulse, b1DarkPulse);
					}
				}
				timerHandler.post(this);
			}
		};
		
		private Runnable mRainbowTask = new Runnable() {
			public void run() {
				// Shows the three rainbow colours in turn, every 300 ms.
				if (nextColorIdRainbow == 1) {
					ivRainbow.setBackgroundColor(rainbowColor1);
					nextColorIdRainbow++;
				} else if (nextColorIdRainbow == 2) {
					ivRainbow.setBackgroundColor(rainbowColor2);
					nextColorIdRainbow++;
				} else if (nextColorIdRainbow == 3) {
					ivRainbow.setBackgroundColor(rainbowColor3);
					nextColorIdRainbow = 1;
				}
				timerHandler.postDelayed(this, 300);
			}
		};
	}
	
	/**
	 * Opens a fixed web address in whichever app handles ACTION_VIEW.
	 */
	private View.OnClickListener ivLogoOnClickListener = new View.OnClickListener() {
		public void onClick(View v) {
			Intent i = new Intent(Intent.ACTION_VIEW);
			i.setData(Uri.parse("http://www.flashlight-vendor.example"));
			startActivity(i);
		}
	};
	
	/**
	 * A long press opens the settings activity and returns true, which consumes the press so the
	 * plain click listener does not also fire.
	 */
	private View.OnLongClickListener mainBOnLongClickListener = new View.OnLongClickListener() {
		public boolean onLongClick(View arg0) {
			Intent i = new Intent(getApplicationContext(), Settings.class);
			i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
			startActivity(i);
			return true;
		}
	};
	
	/**
	 * Stops the main tasks before the dialog shows; when the light is on, the dialog's dismiss
	 * listener restarts them through lightMeUp.
	 */
	private View.OnClickListener mainBOnClickListener = new View.OnClickListener() {
		public void onClick(View v) {
			timersOff();
			showDialog(DIALOG_EFFECT);
		}
	};
	
	
	// Linking a swipe gesture with the menu button functionality
	private float x1, x2, y1, y2;
    /**
     * Measures the finger's travel between down and up as |dx| + |dy| in pixels. Above 50, it
     * opens the options menu and consumes the up event, so the tap does not also open the effect
     * dialog. For example, a press at (100, 100) released at (130, 130) gives 60, which counts as
     * a swipe.
     */
    private View.OnTouchListener mainBOnTouchListener = new View.OnTouchListener() {
		public boolean onTouch(View v, MotionEvent event) {
			// Returning false for the down event lets the view's own click and long-click handling
			// see the whole gesture.
			boolean returnValue = false;
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				x1 = event.getX();
				y1 = event.getY();
				break;
			case MotionEvent.ACTION_UP:
				x2 = event.getX();
				y2 = event.getY();
				if (Math.abs(x2 - x1) + Math.abs(y2 - y1) > 50) {
					openOptionsMenu();
					returnValue = true;
				}
			}
			return returnValue;
		}
	};
	
	/**
	 * Installs an inflater factory that handles only the internal icon menu item class. It creates
	 * that view itself and posts a runnable that sets the background once the current inflation
	 * has finished. Returning null for every other name, or when creation throws, lets the
	 * inflater build the view as usual.
	 */
	protected void setMenuBackground() {
		getLayoutInflater().setFactory( 
				new LayoutInflater.Factory() {
					public View onCreateView( String name, Context context, AttributeSet atrs) {
						if (name.equalsIgnoreCase("com.android.internal.view.menu.IconMenuItemView")) {
							try {
								LayoutInflater li = getLayoutInflater();
								final View view = li.createView(name, null, atrs);
								new Handler().post(
										new Runnable() {
											public void run() {
												view.setBackgroundResource(R.drawable.yellow);
											}
										}
										);
								return view;
							} catch (InflateException e) {}
							  catch (ClassNotFoundException e) {}
						}
						return null;
					}
				}
		);
	}
	
	/**
	 * Null whenever no camera is open: before the first resume, after onPause, or when opening
	 * failed.
	 */
	private Camera mCamera;

	/**
	 * Sets torch mode for true and auto mode for false, then reads the mode back; it returns true
	 * only when the camera now reports the requested mode, and false when there is no camera.
	 */
	public boolean setFlashlight(boolean state) {
		// Stays false if setting the flash mode fails.
		boolean hold = false;

		if (mCamera == null) {
			return false;
		}

		Camera.Parameters p = mCamera.getParameters();
		String flashMode;

		if (state) {
			flashMode = Camera.Parameters.FLASH_MODE_TORCH;
		} else {
			flashMode = Camera.Parameters.FLASH_MODE_AUTO;
		}

		// If anything in here throws, or the mode reads back null, hold stays false.
		try {
			p.setFlashMode(flashMode);
			mCamera.setParameters(p);

			String nowMode = mCamera.getParameters().getFlashMode();
			if (state && nowMode.equals(Camera.Parameters.FLASH_MODE_TORCH)) {
				hold = true;
			} else if (!state && nowMode.equals(Camera.Parameters.FLASH_MODE_AUTO)) {
				hold = true;
			} else {
				hold = false;
			}
		} catch (Exception e) {
			Log.d("Mobile Flashlight", this.getClass().getSimpleName() + " error setting flash mode to: " + flashMode + " " + e.toString());
		}
		return hold;
	}
	
	private void releaseCameraResources() {
		if (mCamera != null) {
			mCamera.release();
		}

		// Nulling after release stops later calls from using a released camera.
		mCamera = null;
	}

	private void initCamera() {
		// Camera.open() can return null, for example when there is no back-facing camera, and
		// throws when another app holds the camera; mCamera, released before, then stays null.
		// setFlashlight and releaseCameraResources both handle a null mCamera.
		try {
			mCamera = Camera.open();
		} catch (RuntimeException e) {}
	}
	
	private boolean isLedOn = false;
	/**
	 * isLedOn is flipped first, and every branch acts on the new value. For one manufacturer name,
	 * turning off releases and reopens the camera. For another, DroidLED flips its own enabled
	 * state regardless of isLedOn. Every other case, including the first name when turning on,
	 * writes to the sysfs node and then sets the camera flash mode, showing a toast when that mode
	 * cannot be confirmed.
	 */
	private void toggleLed() {
		isLedOn = !isLedOn;
		if (!isLedOn && Build.MANUFACTURER.equalsIgnoreCase("Samsung")) {
			releaseCameraResources();
			// Reopening right after the release keeps mCamera available for the next toggle.
			initCamera();
		} else if (Build.MANUFACTURER.equalsIgnoreCase("Motorola")) {
			try {
				DroidLED dl = new DroidLED();
				dl.enable(!dl.isEnabled());
			} catch (Exception e) {}
		} else {
			try {
				Process p;
				if (isLedOn) {
					// Writes the given value to the sysfs brightness node through a shell, waits for
					// it and closes its streams. Any IOException or interruption is ignored, and
					// setFlashlight still runs afterwards.
					p = Runtime.getRuntime().exec(new String[]{"sh", "-c", "echo 128 > /sys/devices/platform/flashlight.0/leds/flashlight/brightness"});
				} else {
					p = Runtime.getRuntime().exec(new String[]{"sh", "-c", "echo 0 > /sys/devices/platform/flashlight.0/leds/flashlight/brightness"});
				}
				p.waitFor();
				p.destroy();
			} catch (IOException e) {}
			  catch (InterruptedException e) {}
			
			// Runs whether or not the shell write worked; only its result decides whether the
			// toast is shown.
			boolean result = setFlashlight(isLedOn);
			if (!result) {
				Toast.makeText(this, "Flashlight LED not supported", Toast.LENGTH_LONG).show();
			}
		}
	}
	
}

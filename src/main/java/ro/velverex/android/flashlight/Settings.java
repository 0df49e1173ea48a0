/*
 * Settings screen that lets the user pick one of seven display modes, the colors each mode uses,
 * and a text with its size and orientation, and keeps all of it in the private "settings"
 * preferences file. onCreate sets default colors, overrides them from stored preferences, copies
 * the values into the widgets and wires the listeners. Radio clicks change the current mode and
 * swap which color swatches are visible. Swatch clicks open a ColorPickerDialog whose colorChanged
 * callback writes the chosen color back to a field and its swatch. saveSettings reads the text
 * fields and writes everything back; both the start button and onPause call it.
 */
package ro.velverex.android.flashlight;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.ScrollView;

import java.util.ArrayList;

/**
 * Acts as the picker's listener, so colorChanged receives the color picked for whichever swatch
 * colorChosen points to.
 */
public class Settings extends Activity implements ColorPickerDialog.OnColorChangedListener {
	
    /**
     * Mode codes: flashlight_type holds one of them and saveSettings stores it as a plain int, so
     * renumbering a code would make a stored choice load as a different mode.
     */
    private static final int NORMAL_FLASHLIGHT 			= 1;
	private static final int COLOR_FLASHLIGHT 			= 2;
	private static final int STROBO_FLASHLIGHT 			= 3;
	private static final int COLOR_MORPH 				= 4;
	private static final int LIGHT_PULSE				= 5;
	private static final int DARK_PULSE					= 6;
	private static final int RAINBOW_FLASHLIGHT			= 7;
	
 	/**
 	 * Working copies of each mode's colors as packed ARGB ints. resetColors sets them,
 	 * loadSettings may overwrite them, colorChanged edits one at a time and saveSettings persists
 	 * them.
 	 */
 	private int colorFlashlightColor;
 	private int normalFlashlightColor;
	private int stroboColor1;
	private int stroboColor2;
	private int colorMorphColor1;
	private int colorMorphColor2;
	private int colorMorphColor3;
	private int lightPulseColor;
	private int darkPulseColor;
	private int rainbowColor1;
	private int rainbowColor2;
	private int rainbowColor3;

	/**
	 * Swatch tapped last. colorChanged reads its id to know which field and swatch to update, so
	 * it must be set before a picker is shown.
	 */
	private View colorChosen;
	/**
	 * Starting color handed to the picker, taken from the field that matches the tapped swatch.
	 */
	private int selectedColor;
	private ScrollView scrollView;
	
	/**
	 * The seven mode radio buttons, added in onCreate and used to uncheck all but the clicked one.
	 */
	private ArrayList<RadioButton> radioButtonList = new ArrayList<RadioButton>();
	
	/**
	 * Defaults for the text settings, kept when the preferences hold no value for them.
	 */
	private String text = "MOBILE ESSENCE";
	// 1 = portrait, 2 = landscape
	private int textOrientation = 2;
	private int textSize = 70;
	
	/**
	 * Current mode; it stays normal unless loadSettings finds a stored one.
	 */
	private int flashlight_type = NORMAL_FLASHLIGHT;
	/**
	 * Mode whose swatches showColorSelectors hides before it shows the current mode's. Because
	 * this starts at the rainbow mode, the first call in onCreate hides the three rainbow swatches
	 * and shows them again only if rainbow is the loaded mode.
	 */
	private int previous_flashlight_type = RAINBOW_FLASHLIGHT;
	
	/**
	 * Saves before finishing, so the stored values are current when the screen closes; finishing
	 * also leads to onPause, which saves again.
	 */
	private View.OnClickListener onStartClick = new View.OnClickListener() {
		public void onClick(View v) {
			saveSettings();
			Settings.this.finish();
	    }
	};
	
	/**
	 * Restores the default colors in the fields and repaints all eleven swatches with them;
	 * nothing reaches the preferences until saveSettings runs.
	 */
	private View.OnClickListener onResetColorsClick = new View.OnClickListener() {
		public void onClick(View v) {
			resetColors();
					
			ImageView colorView = null;
			
			colorView = (ImageView) findViewById(R.id.colorFlashlightColor);
			colorView.setBackgroundColor(colorFlashlightColor);
			
			colorView = (ImageView) findViewById(R.id.stroboColor1);
			colorView.setBackgroundColor(stroboColor1);
			
			colorView = (ImageView) findViewById(R.id.stroboColor2);
			colorView.setBackgroundColor(stroboColor2);
			
			colorView = (ImageView) findViewById(R.id.colorMorphColor1);
			colorView.setBackgroundColor(colorMorphColor1);
			
			colorView = (ImageView) findViewById(R.id.colorMorphColor2);
			colorView.setBackgroundColor(colorMorphColor2);
			
			colorView = (ImageView) findViewById(R.id.colorMorphColor3);
			colorView.setBackgroundColor(colorMorphColor3);
			
			colorView = (ImageView) findViewById(R.id.lightPulseColor);
			colorView.setBackgroundColor(lightPulseColor);
			
			colorView = (ImageView) findViewById(R.id.darkPulseColor);
			colorView.setBackgroundColor(darkPulseColor);
			
			colorView = (ImageView) findViewById(R.id.rainbowColor1);
			colorView.setBackgroundColor(rainbowColor1);
			
			colorView = (ImageView) findViewById(R.id.rainbowColor2);
			colorView.setBackgroundColor(rainbowColor2);
			
			colorView = (ImageView) findViewById(R.id.rainbowColor3);
			colorView.setBackgroundColor(rainbowColor3);
	    }
	};	
	
	/**
	 * Records the old mode before changing it, so showColorSelectors can hide the old swatches and
	 * show the new ones. Example: going from strobo to color morph hides stroboColor1 and
	 * stroboColor2, then shows the three color morph swatches. Clicking the mode that is already
	 * chosen hides and then reshows the same swatches.
	 */
	private View.OnClickListener onRadioButtonClick = new View.OnClickListener() {
		public void onClick(View v) { 
			
			previous_flashlight_type = flashlight_type;
			setFlashlightType(v);
			
			showColorSelectors();
			
			// Unchecks every other button in the list, so only the clicked one stays checked.
			for (int i = 0; i < radioButtonList.size(); i++)
			{
				RadioButton radioButton = radioButtonList.get(i);
				if (radioButton != v)
				{
					radioButton.setChecked(false);
				}
			}
    	}
	};
	
	/**
	 * Remembers which swatch was tapped, looks up that swatch's current color as the picker's
	 * starting value, and shows the dialog with this activity as the listener.
	 */
	private View.OnClickListener onColorClick = new View.OnClickListener() {
		public void onClick(View v) {
			
			colorChosen = v;
			
			int clickedColorId = colorChosen.getId();

	 		switch (clickedColorId)
			{
				case R.id.colorFlashlightColor:
					selectedColor = colorFlashlightColor;
					break;
				case R.id.stroboColor1:
					selectedColor = stroboColor1;
					break;
				case R.id.stroboColor2:
					selectedColor = stroboColor2;
					break;
				case R.id.colorMorphColor1:
					selectedColor = colorMorphColor1;
					break;
				case R.id.colorMorphColor2:
					selectedColor = colorMorphColor2;
					break;
				case R.id.colorMorphColor3:
					selectedColor = colorMorphColor3;
					break;
				case R.id.lightPulseColor:
					selectedColor = lightPulseColor;
					break;
				case R.id.darkPulseColor:
					selectedColor = darkPulseColor;
					break;
				case R.id.rainbowColor1:
					selectedColor = rainbowColor1;
					break;
				case R.id.rainbowColor2:
					selectedColor = rainbowColor2;
					break;
				case R.id.rainbowColor3:
					selectedColor = rainbowColor3;
					break;
				default:
					// An id with no matching color field falls back to opaque white.
					selectedColor = Color.WHITE;
			}
			
			ColorPickerDialog colorPickerDialog = new ColorPickerDialog(Settings.this, Settings.this, selectedColor, scrollView);
			colorPickerDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

				public void onDismiss(DialogInterface dialog) {
					// The scroll view gets its white background back once the picker closes.
					scrollView.setBackgroundColor(Color.WHITE);
				}
			});
			colorPickerDialog.show();
		}
	};
	
	/**
	 * Order matters here: resetColors sets the defaults before loadSettings, since each preference
	 * read falls back to the field's current value. Both run before any widget is filled from the
	 * fields.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.settings);
		
		// Start button
		ImageButton startButton = (ImageButton) findViewById(R.id.bStart);
        startButton.setOnClickListener(onStartClick);
		
        // Reset colors button
        Button resetColorsButton = (Button) findViewById(R.id.bResetColors);
        resetColorsButton.setOnClickListener(onResetColorsClick);
        
        // Colors
        resetColors();
        
        // Shared preferences
        loadSettings();
        
        // Text to display
        EditText et = (EditText)findViewById(R.id.EditTextToDisplay);
        et.setText(text);
        
        // Size
        EditText etSize = (EditText)findViewById(R.id.EditTextSize);
        etSize.setText(String.valueOf(textSize));
        
        
		// Orientation
        RadioButton radioPortrait = (RadioButton)findViewById(R.id.radioPortrait);
        // Registered before the stored orientation is applied below, so checking portrait there
        // also passes through this listener. Whenever portrait becomes unchecked, the orientation
        // becomes 2.
        radioPortrait.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener(){

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked)
				{
					textOrientation = 1;
				}
				else
				{
					textOrientation = 2;
				}
				
			}
        });
        
        // A stored orientation of 1 checks portrait; any other value checks landscape.
        if (textOrientation == 1)
        {
        	radioPortrait.setChecked(true);
        }
        else
        {
 	       RadioButton radioLandscape = (RadioButton)findViewById(R.id.radioLandscape);
	       radioLandscape.setChecked(true);
        }
		       
		        
		        
		// Radio buttons
        
		// Normal
        RadioButton radioNormalFlashlight = (RadioButton)findViewById(R.id.radioNormal);
        // Each button joins the list and is checked only when it matches the loaded mode. A stored
        // code outside 1 to 7 leaves all seven unchecked.
        radioButtonList.add(radioNormalFlashlight);
        if (flashlight_type == NORMAL_FLASHLIGHT)
        {
        	radioNormalFlashlight.setChecked(true);
        }
        radioNormalFlashlight.setOnClickListener(onRadioButtonClick);
         
        // Color
        RadioButton radioColorFlashlight = (RadioButton)findViewById(R.id.radioColor);
        radioButtonList.add(radioColorFlashlight);
        if (flashlight_type == COLOR_FLASHLIGHT)
        {
        	radioColorFlashlight.setChecked(true);
        }
        radioColorFlashlight.setOnClickListener(onRadioButtonClick);
        
        // Strobo
        RadioButton radioStroboFlashlight = (RadioButton)findViewById(R.id.radioStrobo);
        radioButtonList.add(radioStroboFlashlight);
        if (flashlight_type == STROBO_FLASHLIGHT)
        {
        	radioStroboFlashlight.setChecked(true);
        }
        radioStroboFlashlight.setOnClickListener(onRadioButtonClick);
        
        // Color morph
        RadioButton radioColorMorph = (RadioButton)findViewById(R.id.radioColorMorph);
        radioButtonList.add(radioColorMorph);
        if (flashlight_type == COLOR_MORPH)
        {
        	radioColorMorph.setChecked(true);
        }
        radioColorMorph.setOnClickListener(onRadioButtonClick);
        
        
        // Pulse
        RadioButton radioPulse = (RadioButton)findViewById(R.id.radioPulse);
        radioButtonList.add(radioPulse);
        if (flashlight_type == LIGHT_PULSE)
        {
        	radioPulse.setChecked(true);
        }
        radioPulse.setOnClickListener(onRadioButtonClick);

        
        
        // Dark pulse
        RadioButton radioDarkPulse = (RadioButton)findViewById(R.id.radioDarkPulse);
        radioButtonList.add(radioDarkPulse);
        if (flashlight_type == DARK_PULSE)
        {
        	radioDarkPulse.setChecked(true);
        }
        radioDarkPulse.setOnClickListener(onRadioButtonClick);
        
        
        // Rainbow 
        RadioButton radioRainbow = (RadioButton)findViewById(R.id.radioRainbow);
        radioButtonList.add(radioRainbow);
        if (flashlight_type == RAINBOW_FLASHLIGHT)
        {
        	radioRainbow.setChecked(true);
        }
        radioRainbow.setOnClickListener(onRadioButtonClick);
        
        
        
        // Colors
        ImageView colorView = null;
        
        // Flashlight color
        colorView = (ImageView) findViewById(R.id.colorFlashlightColor);
        // Each swatch gets the shared click handler and is painted with its field's current color,
        // which by now reflects the loaded preferences.
        colorView.setOnClickListener(onColorClick);
        colorView.setBackgroundColor(colorFlashlightColor);
        
        // Strobo color 1
        colorView = (ImageView) findViewById(R.id.stroboColor1);
        colorView.setOnClickListener(onColorClick);
        colorView.setBackgroundColor(stroboColor1);
        
        // Strobo color 2
        colorView = (ImageView) findViewById(R.id.stroboColor2);
        colorView.setOnClickListener(onColorClick);
        colorView.setBackgroundColor(stroboColor2);
        
        // Color morph color 1
        colorView = (ImageView) findViewById(R.id.colorMorphColor1);
        colorView.setOnClickListener(onColorClick);
        colorView.setBackgroundColor(colorMorphColor1);
        
        // Color morph color 2
        colorView = (ImageView) findViewById(R.id.colorMorphColor2);
        colorView.setOnClickListener(onColorClick);
        colorView.setBackgroundColor(colorMorphColor2);
        
        // Color morph color 3
        colorView = (ImageView) findViewById(R.id.colorMorphColor3);
        colorView.setOnClickListener(onColorClick);
        colorView.setBackgroundColor(colorMorphColor3);
        
        // Light Pulse Color
        colorView = (ImageView) findViewById(R.id.lightPulseColor);
        colorView.setOnClickListener(onColorClick);
        colorView.setBackgroundColor(lightPulseColor);
        
        // Dark Pulse Color
        colorView = (ImageView) findViewById(R.id.darkPulseColor);
        colorView.setOnClickListener(onColorClick);
        colorView.setBackgroundColor(darkPulseColor);
        
        // Rainbow color 1
        colorView = (ImageView) findViewById(R.id.rainbowColor1);
        colorView.setOnClickListener(onColorClick);
        colorView.setBackgroundColor(rainbowColor1);
        
        // Rainbow color 2
        colorView = (ImageView) findViewById(R.id.rainbowColor2);
        colorView.setOnClickListener(onColorClick);
        colorView.setBackgroundColor(rainbowColor2);
        
        // Rainbow color 3
        colorView = (ImageView) findViewById(R.id.rainbowColor3);
        colorView.setOnClickListener(onColorClick);
        colorView.setBackgroundColor(rainbowColor3);
        
        // onColorClick hands this view to the picker and resets its background when the picker is
        // dismissed.
        scrollView = (ScrollView) findViewById(R.id.ScrollView01);
        
        // Hides the rainbow swatches, because that is the starting previous mode, then shows those
        // of the loaded mode.
        showColorSelectors();
	}
	
	/**
	 * Reads every value from the private "settings" file with the same keys saveSettings writes.
	 * Each read falls back to the field's current value, so on first launch the defaults from
	 * resetColors and the field initializers remain.
	 */
	private void loadSettings()
	{
		SharedPreferences settings = getSharedPreferences("settings",MODE_PRIVATE);
		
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
	
	/**
	 * Works in two passes: the first hides the swatches of previous_flashlight_type, the second
	 * shows those of flashlight_type. Normal mode has no swatches, so both passes do nothing for
	 * it; switching from color to normal only hides colorFlashlightColor.
	 */
	private void showColorSelectors()
	{
		
		switch (previous_flashlight_type)
		{
			case COLOR_FLASHLIGHT:
			{
				ImageView colorSelector1 = (ImageView) findViewById(R.id.colorFlashlightColor);
				colorSelector1.setVisibility(View.INVISIBLE);

				break;
			}
			case STROBO_FLASHLIGHT:
			{
				ImageView colorSelector1 = (ImageView) findViewById(R.id.stroboColor1);
				colorSelector1.setVisibility(View.INVISIBLE);
				
				ImageView colorSelector2 = (ImageView) findViewById(R.id.stroboColor2);
				colorSelector2.setVisibility(View.INVISIBLE);
				
				break;
			}
			case COLOR_MORPH:
			{
				ImageView colorSelector1 = (ImageView) findViewById(R.id.colorMorphColor1);
				colorSelector1.setVisibility(View.INVISIBLE);
				
				ImageView colorSelector2 = (ImageView) findViewById(R.id.colorMorphColor2);
				colorSelector2.setVisibility(View.INVISIBLE);
				
				ImageView colorSelector3 = (ImageView) findViewById(R.id.colorMorphColor3);
				colorSelector3.setVisibility(View.INVISIBLE);
				
				break;
			}
			case LIGHT_PULSE:
			{
				ImageView colorSelector1 = (ImageView) findViewById(R.id.lightPulseColor);
				colorSelector1.setVisibility(View.INVISIBLE);
				
				break;
			}
			case DARK_PULSE:
			{
				ImageView colorSelector1 = (ImageView) findViewById(R.id.darkPulseColor);
				colorSelector1.setVisibility(View.INVISIBLE);
				
				break;
			}
			case RAINBOW_FLASHLIGHT:
			{
				ImageView colorSelector1 = (ImageView) findViewById(R.id.rainbowColor1);
				colorSelector1.setVisibility(View.INVISIBLE);
				
				ImageView colorSelector2 = (ImageView) findViewById(R.id.rainbowColor2);
				colorSelector2.setVisibility(View.INVISIBLE);
				
				ImageView colorSelector3 = (ImageView) findViewById(R.id.rainbowColor3);
				colorSelector3.setVisibility(View.INVISIBLE);
				
				break;
			}
			default:
			{
				break;
			}
		}
		
		// Shows the swatches of the mode now chosen; this pass runs after hiding, so when old and
		// new modes are the same the swatches end up visible.
		switch (flashlight_type)
		{
			case COLOR_FLASHLIGHT:
			{
				ImageView colorSelector1 = (ImageView) findViewById(R.id.colorFlashlightColor);
				colorSelector1.setVisibility(View.VISIBLE);

				break;
			}
			case STROBO_FLASHLIGHT:
			{
				ImageView colorSelector1 = (ImageView) findViewById(R.id.stroboColor1);
				colorSelector1.setVisibility(View.VISIBLE);
				
				ImageView colorSelector2 = (ImageView) findViewById(R.id.stroboColor2);
				colorSelector2.setVisibility(View.VISIBLE);
				
				break;
			}
			case COLOR_MORPH:
			{
				ImageView colorSelector1 = (ImageView) findViewById(R.id.colorMorphColor1);
				colorSelector1.setVisibility(View.VISIBLE);
				
				ImageView colorSelector2 = (ImageView) findViewById(R.id.colorMorphColor2);
				colorSelector2.setVisibility(View.VISIBLE);
				
				ImageView colorSelector3 = (ImageView) findViewById(R.id.colorMorphColor3);
				colorSelector3.setVisibility(View.VISIBLE);
				
				break;
			}
			case LIGHT_PULSE:
			{
				ImageView colorSelector1 = (ImageView) findViewById(R.id.lightPulseColor);
				colorSelector1.setVisibility(View.VISIBLE);

				break;
			}
			case DARK_PULSE:
			{
				ImageView colorSelector1 = (ImageView) findViewById(R.id.darkPulseColor);
				colorSelector1.setVisibility(View.VISIBLE);
				
				break;
			}
			case RAINBOW_FLASHLIGHT:
			{
				ImageView colorSelector1 = (ImageView) findViewById(R.id.rainbowColor1);
				colorSelector1.setVisibility(View.VISIBLE);
				
				ImageView colorSelector2 = (ImageView) findViewById(R.id.rainbowColor2);
				colorSelector2.setVisibility(View.VISIBLE);
				
				ImageView colorSelector3 = (ImageView) findViewById(R.id.rainbowColor3);
				colorSelector3.setVisibility(View.VISIBLE);
				
				break;
			}
			default:
			{
				break;
			}
		}
	}
	
	/**
	 * Saving on pause keeps the choices whenever the screen is left, not only through the start
	 * button.
	 */
	@Override
	protected void onPause() {
		super.onPause();
		saveSettings();
	}
	
	/**
	 * Default colors, used by onCreate before loading and by the reset button. Only the eleven
	 * swatch colors here are loaded and saved.
	 */
	private void resetColors()
	{
		normalFlashlightColor 	= Color.WHITE;
		colorFlashlightColor 	= Color.parseColor("#FFFF00");
		stroboColor1 			= Color.parseColor("#FFFFFF");
		stroboColor2 			= Color.parseColor("#000000");
		colorMorphColor1 		= Color.parseColor("#FF0000");
		colorMorphColor2		= Color.parseColor("#FFFF00");
		colorMorphColor3		= Color.parseColor("#0000FF");
		lightPulseColor			= Color.parseColor("#FF0000");
		darkPulseColor			= Color.parseColor("#FFFFFF");
		rainbowColor1			= Color.parseColor("#FF0000");
		rainbowColor2			= Color.parseColor("#FFFF00");
		rainbowColor3			= Color.parseColor("#0000FF");
	}
	
	/**
	 * Pulls the text and size from their fields first, since this is the only place they are read
	 * back, then writes every value in one editor and commits it.
	 */
	private void saveSettings()
	{
		SharedPreferences settings = getSharedPreferences("settings",MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		
		EditText et = (EditText)findViewById(R.id.EditTextToDisplay);
		text = et.getText().toString();
		EditText etSize = (EditText)findViewById(R.id.EditTextSize);
		// A size that is not an integer falls back to 70. For example, "abc" or an empty field
		// gives 70, and "120" gives 120.
		try
		{
			textSize = Integer.valueOf(etSize.getText().toString());
		}
		catch (NumberFormatException e)
		{
			textSize = 70;
		}
		
		
		editor.putInt("colorFlashlightColor", colorFlashlightColor);
		editor.putInt("stroboColor1", stroboColor1);
		editor.putInt("stroboColor2", stroboColor2);
		editor.putInt("colorMorphColor1", colorMorphColor1);
		editor.putInt("colorMorphColor2", colorMorphColor2);
		editor.putInt("colorMorphColor3", colorMorphColor3);
		editor.putInt("lightPulseColor", lightPulseColor);
		editor.putInt("darkPulseColor", darkPulseColor);
		editor.putInt("rainbowColor1", rainbowColor1);
		editor.putInt("rainbowColor2", rainbowColor2);
		editor.putInt("rainbowColor3", rainbowColor3);
		
		editor.putInt("flashlight_type", flashlight_type);
		
		editor.putString("text", text);
		editor.putInt("textSize", textSize);
		editor.putInt("textOrientation", textOrientation);
		
		// commit writes synchronously and returns whether it succeeded; the result is not checked
		// here.
		editor.commit();
        
	}
	
    /**
     * Maps a clicked radio button's id to its mode code. An id that matches none of the seven
     * leaves the mode unchanged.
     */
    private void setFlashlightType(View v)
    {
    	if (v.getId() == R.id.radioNormal)
    	{
    		this.flashlight_type = NORMAL_FLASHLIGHT;
    	}
    	if (v.getId() == R.id.radioColor)
    	{
    		this.flashlight_type = COLOR_FLASHLIGHT;
    	}
    	if (v.getId() == R.id.radioStrobo)
    	{
    		this.flashlight_type = STROBO_FLASHLIGHT;
    	}
    	if (v.getId() == R.id.radioColorMorph)
    	{
    		this.flashlight_type = COLOR_MORPH;
    	}
    	if (v.getId() == R.id.radioPulse)
    	{
    		this.flashlight_type = LIGHT_PULSE;
    	}
    	if (v.getId() == R.id.radioDarkPulse)
    	{
    		this.flashlight_type = DARK_PULSE;
    	}
    	if (v.getId() == R.id.radioRainbow)
    	{
    		this.flashlight_type = RAINBOW_FLASHLIGHT;
    	}
    }
	
	/**
	 * Picker callback: updates the swatch and color field that match the id of colorChosen, and an
	 * id not listed changes nothing. The new color stays in memory until saveSettings writes it.
	 */
	public void colorChanged(int color) {
					
		int clickedColorId = colorChosen.getId();
		
		ImageView colorView = null;
		
		switch (clickedColorId)
		{
			case R.id.colorFlashlightColor:
				colorView = (ImageView) findViewById(R.id.colorFlashlightColor);
				colorView.setBackgroundColor(color);
				this.colorFlashlightColor = color;
				break;
			case R.id.stroboColor1:
				colorView = (ImageView) findViewById(R.id.stroboColor1);
				colorView.setBackgroundColor(color);
				this.stroboColor1 = color;
				break;
			case R.id.stroboColor2:
				colorView = (ImageView) findViewById(R.id.stroboColor2);
				colorView.setBackgroundColor(color);
				this.stroboColor2 = color;
				break;
			case R.id.colorMorphColor1:
				colorView = (ImageView) findViewById(R.id.colorMorphColor1);
				colorView.setBackgroundColor(color);
				this.colorMorphColor1 = color;
				break;
			case R.id.colorMorphColor2:
				colorView = (ImageView) findViewById(R.id.colorMorphColor2);
				colorView.setBackgroundColor(color);
				this.colorMorphColor2 = color;
				break;
			case R.id.colorMorphColor3:
				colorView = (ImageView) findViewById(R.id.colorMorphColor3);
				colorView.setBackgroundColor(color);
				this.colorMorphColor3 = color;
				break;
			case R.id.lightPulseColor:
				colorView = (ImageView) findViewById(R.id.lightPulseColor);
				colorView.setBackgroundColor(color);
				this.lightPulseColor = color;
				break;
			case R.id.darkPulseColor:
				colorView = (ImageView) findViewById(R.id.darkPulseColor);
				colorView.setBackgroundColor(color);
				this.darkPulseColor = color;
				break;
			case R.id.rainbowColor1:
				colorView = (ImageView) findViewById(R.id.rainbowColor1);
				colorView.setBackgroundColor(color);
				this.rainbowColor1 = color;
				break;
			case R.id.rainbowColor2:
				colorView = (ImageView) findViewById(R.id.rainbowColor2);
				colorView.setBackgroundColor(color);
				this.rainbowColor2 = color;
				break;
			case R.id.rainbowColor3:
				colorView = (ImageView) findViewById(R.id.rainbowColor3);
				colorView.setBackgroundColor(color);	
				this.rainbowColor3 = color;
				break;
		}
	}
}

package ro.velverex.android.flashlight;

import android.app.Activity;
import android.os.Bundle;

/**
 * The about screen that the menu opens. It shows the app's name.
 */
public class About extends Activity {
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.about);
	}
}

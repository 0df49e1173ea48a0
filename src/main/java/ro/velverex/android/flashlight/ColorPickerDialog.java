package ro.velverex.android.flashlight;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TextView;

/**
 * A dialog in which the user picks a colour with a red, a green and a blue slider, starting at the
 * colour given. While it is open, the scroll view handed in shows the colour being picked; OK hands
 * that colour to the listener and closes the dialog.
 */
public class ColorPickerDialog extends Dialog {
	public interface OnColorChangedListener {
		void colorChanged(int color);
	}

	private OnColorChangedListener mListener;
	private int mColor;
	private ScrollView mScrollView;
	private SeekBar[] mBars = new SeekBar[3];

	public ColorPickerDialog(Context context, OnColorChangedListener listener, int initialColor, ScrollView scrollView) {
		super(context);
		mListener = listener;
		mColor = initialColor;
		mScrollView = scrollView;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle("Pick a colour");
		LinearLayout layout = new LinearLayout(getContext());
		layout.setOrientation(LinearLayout.VERTICAL);
		String[] names = {"Red", "Green", "Blue"};
		int[] channels = {Color.red(mColor), Color.green(mColor), Color.blue(mColor)};
		for (int i = 0; i < 3; i++) {
			TextView label = new TextView(getContext());
			label.setText(names[i]);
			layout.addView(label);
			mBars[i] = new SeekBar(getContext());
			mBars[i].setMax(255);
			mBars[i].setProgress(channels[i]);
			// Set after the progress, so no bar reports a change before all three exist.
			mBars[i].setOnSeekBarChangeListener(onSeek);
			layout.addView(mBars[i]);
		}
		Button ok = new Button(getContext());
		ok.setText("OK");
		ok.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				mListener.colorChanged(mColor);
				dismiss();
			}
		});
		layout.addView(ok);
		setContentView(layout);
		mScrollView.setBackgroundColor(mColor);
	}

	private SeekBar.OnSeekBarChangeListener onSeek = new SeekBar.OnSeekBarChangeListener() {
		public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
			mColor = Color.rgb(mBars[0].getProgress(), mBars[1].getProgress(), mBars[2].getProgress());
			mScrollView.setBackgroundColor(mColor);
		}

		public void onStartTrackingTouch(SeekBar seekBar) {}

		public void onStopTrackingTouch(SeekBar seekBar) {}
	};
}

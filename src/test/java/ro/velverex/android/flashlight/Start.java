package ro.velverex.android.flashlight;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import java.io.File;
import java.io.FileOutputStream;
import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start: launches Main as Android's launcher does, lets the main looper run so that the saved
 * effect shows (-Deffect=1 to 7 saves one first), and saves the screen as target/screen.png.
 * Run it with: mvn test -Dtest=Start
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start extends Screens {
	@Test
	public void start() throws Exception {
		if (System.getProperty("effect") != null) {
			settings().edit().putInt("flashlight_type", Integer.parseInt(System.getProperty("effect"))).commit();
		}
		Main main = launch().get();
		run(100);
		View screen = main.getWindow().getDecorView();
		Bitmap picture = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
		screen.draw(new Canvas(picture));
		File file = new File("target/screen.png");
		try (FileOutputStream out = new FileOutputStream(file)) {
			picture.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Screen saved as " + file.getAbsolutePath());
	}
}

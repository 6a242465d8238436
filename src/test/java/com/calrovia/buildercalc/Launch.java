/*
 * Renders the launcher activity in Robolectric with native graphics, forces its window to 480 by
 * 800 pixels, draws it into a bitmap and writes it as a PNG file under target.
 */
package com.calrovia.buildercalc;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * The start: opens the launcher activity as the launcher would and saves its window to
 * target/screen.png. Run alone with mvn test -Dtest=Launch.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launch {

	@Test
	public void start() throws Exception {
		TableMainActivity activity = Robolectric.buildActivity(TableMainActivity.class).setup().visible().get();
		View decor = activity.getWindow().getDecorView();
		// Measure must run before layout and draw, and EXACTLY fixes the size at 480 by 800
		// whatever the content asks for.
		decor.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		decor.layout(0, 0, 480, 800);
		Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
		// The bitmap matches the laid-out size, so the whole window fits with no scaling.
		decor.draw(new Canvas(bitmap));
		try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
			// PNG is lossless, so the quality argument of 100 has no effect on the output.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}
}

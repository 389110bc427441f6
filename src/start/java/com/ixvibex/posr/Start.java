/*
 * Runs the display app under Robolectric for a set time, as a launcher for watching it rather than
 * as a check. It first registers a length for the video file, then builds the manifest's launcher
 * activity through its full lifecycle. Next it fires the video surface callbacks by hand. After
 * that it turns the main looper in 50 ms steps so that posted work runs, and saves a PNG of the
 * window about once a second. Nothing is asserted, and the test ends when the time runs out.
 */
package com.ixvibex.posr;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.util.DataSource;

import java.io.FileOutputStream;
import java.time.Duration;

/**
 * Starts the display in its host, Robolectric, as a device does: Display from the manifest's
 * launcher intent, the video surface appearing, and the main looper turning so that the server on
 * port 8001 answers for -Dseconds (60 by default). What the screen shows is written to -Dpng
 * (target/display.png) every second.
 * Run: mvn -B -ntp test -Dtest=Start -Dseconds=60
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

	@Test
	public void run() throws Exception {
		long seconds = Long.parseLong(System.getProperty("seconds", "60"));
		String png = System.getProperty("png", "target/display.png");
		// the host's media player plays a file only once it knows its length (ms)
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(Display.VIDEO_PATH + Display.VIDEO_FILE),
				new ShadowMediaPlayer.MediaInfo(30000, 0));

		Context context = RuntimeEnvironment.getApplication();
		Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		// The manifest's launcher class must be Display or a subclass of it, else asSubclass
		// throws ClassCastException.
		Class<? extends Display> activity = Class.forName(launch.getComponent().getClassName()).asSubclass(Display.class);
		Display display = Robolectric.buildActivity(activity, launch).setup().get();

		// The fake holder never announces its surface by itself, so surfaceCreated is called here
		// on every callback the activity registered; code that waits for the surface runs only
		// after this.
		ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf((SurfaceView) display.findViewById(R.id.video_surface)).getFakeSurfaceHolder();
		for (SurfaceHolder.Callback callback : holder.getCallbacks())
			callback.surfaceCreated(holder);

		System.out.println("Display started; the server answers on port 8001 for " + seconds + " s, the screen is in " + png);
		long end = System.currentTimeMillis() + seconds * 1000;
		long next = 0;
		while (System.currentTimeMillis() < end) {
			// The main looper is paused under Robolectric: idleFor moves its clock 50 ms ahead and
			// runs what is due, while the sleep lets real time pass for the other threads.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			Thread.sleep(50);
			if (System.currentTimeMillis() >= next) {
				// next starts at 0, so the first frame is saved on the first pass, and after that
				// one is saved at most once every 1000 ms of wall time.
				next = System.currentTimeMillis() + 1000;
				View root = display.getWindow().getDecorView();
				// The bitmap has the decor view's laid-out size, so the PNG matches the window as
				// drawn.
				Bitmap screen = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
				root.draw(new Canvas(screen));
				FileOutputStream out = new FileOutputStream(png);
				screen.compress(Bitmap.CompressFormat.PNG, 100, out);
				out.close();
			}
		}
	}
}

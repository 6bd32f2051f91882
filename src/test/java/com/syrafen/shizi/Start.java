package com.syrafen.shizi;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import stubserver.StubServer;

/**
 * The app's start here: the stub card and promotion server on this machine, then Robolectric as the
 * host launches the launcher activity from its MAIN/LAUNCHER intent, lets its start-up work finish,
 * prints the screen and saves it to target/home.png.
 */
public class Start {
	@RunWith(RobolectricTestRunner.class)
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public static class Run {
		@Test
		public void launch() throws Exception {
			// the host's graphics are up before the app runs: their native part must first load on
			// the main thread, not on the app's icon loader threads
			BitmapFactory.decodeFile("stubs/server/www/tuiguang/icons/tongyao.png");
			Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
					.getLaunchIntentForPackage("com.syrafen.shizi");
			@SuppressWarnings("unchecked")
			Class<? extends Activity> launcher = (Class<? extends Activity>) Class.forName(launch.getComponent().getClassName());
			Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();
			// the promotion list and the icons load in the background
			for (int i = 0; i < 20; i++) {
				Thread.sleep(100);
				shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			}
			View root = activity.getWindow().getDecorView();
			System.out.println("SCREEN " + launcher.getSimpleName() + " " + root.getWidth() + "x" + root.getHeight());
			print(root, "  ");
			Bitmap shot = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
			root.draw(new Canvas(shot));
			File file = new File("target/home.png");
			try (FileOutputStream out = new FileOutputStream(file)) {
				shot.compress(Bitmap.CompressFormat.PNG, 100, out);
			}
			System.out.println("SCREENSHOT " + file.getAbsolutePath());
		}

		private static void print(View v, String indent) {
			if (v.getVisibility() != View.VISIBLE) {
				return;
			}
			String id = "";
			try {
				id = v.getId() > 0 ? " #" + v.getResources().getResourceEntryName(v.getId()) : "";
			} catch (RuntimeException e) {
				id = " #" + v.getId();
			}
			String text = v instanceof TextView ? " \"" + ((TextView) v).getText() + "\"" : "";
			System.out.println(indent + v.getClass().getSimpleName() + id + text);
			if (v instanceof ViewGroup) {
				for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
					print(((ViewGroup) v).getChildAt(i), indent + "  ");
				}
			}
		}
	}

	public static void main(String[] args) throws Exception {
		StubServer server = new StubServer(new File("stubs/server/www"), 80);
		server.start();
		Result r = new JUnitCore().run(Run.class);
		for (Failure f : r.getFailures()) {
			System.out.println("START FAILURE: " + f);
			f.getException().printStackTrace(System.out);
		}
		server.stop();
		System.exit(r.wasSuccessful() ? 0 : 1);
	}
}

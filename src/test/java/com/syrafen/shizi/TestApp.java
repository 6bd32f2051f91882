package com.syrafen.shizi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.net.Uri;
import android.os.Looper;

import com.syrafen.shizi.data.BooksProvider;
import com.syrafen.shizi.data.CardsProvider;
import com.syrafen.shizi.dm.DownloadService;
import com.syrafen.shizi.sound.MediaPlayerImpl;
import com.syrafen.shizi.sound.SoundManager;
import com.syrafen.shizi.view.BookView;
import com.syrafen.shizi.view.HomeActivity;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/** What the tests share: the app's singletons reset, the host's part, taps from screen to screen. */
public final class TestApp {
	private static ServiceController<DownloadService> download;
	private static ActivityController<?> last;

	private TestApp() {
	}

	/** The app's static state outlives a test in Robolectric's sandbox: start each test afresh. */
	public static void reset() {
		BooksProvider.provider = null;
		CardsProvider.provider = null;
		set(SoundManager.class, null, "soundPool", null);
		set(SoundManager.class, null, "soundPoolMap", null);
		set(MediaPlayerImpl.class, null, "instance", null);
		set(BookView.class, null, "gameMode", "study");
		set(HomeActivity.class, null, "hasTask", false);
		// the host knows each sound as one second long, but the looping music as ten minutes: the
		// host replays a loop twice over on each round
		ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(
				((String) get(DataSource.class, ds, "dataSource")).endsWith("/" + R.raw.bg_sound) ? 600000 : 1000, 0));
		// the host binds BookView to a running DownloadService
		if (download != null) {
			download.destroy();
		}
		download = Robolectric.buildService(DownloadService.class).create();
		Application app = RuntimeEnvironment.getApplication();
		Intent intent = new Intent(app, DownloadService.class);
		shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent,
				new ComponentName(app, DownloadService.class), download.get().onBind(intent));
	}

	public static DownloadService.DownloadServiceBinder downloads() {
		return (DownloadService.DownloadServiceBinder) download.get().onBind(null);
	}

	/** Launches the app as Android does: its MAIN/LAUNCHER activity. */
	public static HomeActivity launch() {
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage("com.syrafen.shizi");
		assertEquals(HomeActivity.class.getName(), launch.getComponent().getClassName());
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class, launch).setup().get();
		idle();
		return home;
	}

	/** Starts the screen that `from` asked for last, as Android would. */
	public static <T extends Activity> T next(Activity from, Class<T> expected) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(expected.getName(), intent.getComponent().getClassName());
		ActivityController<T> started = Robolectric.buildActivity(expected, intent).setup();
		last = started;
		idle();
		return started.get();
	}

	/** Leaves the screen that next started last, as Back does. */
	public static void leave() {
		last.pause().stop().destroy();
	}

	/** Taps the view `button` of `from` and starts the screen it asks for. */
	public static <T extends Activity> T next(Activity from, Class<T> expected, int button) {
		from.findViewById(button).performClick();
		return next(from, expected);
	}

	public static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	public static void idleFor(long millis) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	/** Lets background work (threads, downloads) finish while the main looper runs. */
	public static void waitFor(BooleanSupplier done) {
		await(() -> {
			idle();
			return done.getAsBoolean();
		});
	}

	/** Lets background work finish while the main looper waits. */
	public static void await(BooleanSupplier done) {
		long end = System.currentTimeMillis() + 15000;
		while (!done.getAsBoolean()) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	public static SoundPool soundPool() {
		return (SoundPool) get(SoundManager.class, null, "soundPool");
	}

	public static boolean soundPlayed(int rawId) {
		return shadowOf(soundPool()).wasResourcePlayed(rawId);
	}

	/** The uri MediaPlayerImpl plays now, or null. */
	public static DataSource playing() {
		MediaPlayer player = (MediaPlayer) get(MediaPlayerImpl.class, MediaPlayerImpl.getInstance(), "player");
		return player == null || !player.isPlaying() ? null : shadowOf(player).getDataSource();
	}

	public static DataSource source(Uri uri) {
		return DataSource.toDataSource(RuntimeEnvironment.getApplication(), uri);
	}

	public static Object get(Class<?> type, Object owner, String name) {
		try {
			Field f = type.getDeclaredField(name);
			f.setAccessible(true);
			return f.get(owner);
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}

	public static void set(Class<?> type, Object owner, String name, Object value) {
		try {
			Field f = type.getDeclaredField(name);
			f.setAccessible(true);
			f.set(owner, value);
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}
}

/*
 * Drives one full launch path under Robolectric: it resolves the launcher activity, fakes surface
 * creation, advances the clock through the intro, then builds whatever activity the intro started.
 * VideoActivityTest reuses launch, createSurface, INTRO and INTRO_MS, so changes here reach those
 * tests too.
 */
package com.selvazo.nbgame.util;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import com.amazingfinger.gangroad.nd91.R;

/**
 * Starts the app under Robolectric, the host here (README: mvn -q test -Dtest=Launch):
 * the manifest's launcher activity, its surface created as a device would, the intro played to its end.
 */
@RunWith(RobolectricTestRunner.class)
public class Launch {
	/** The intro's placeholder lasts 3 s; Robolectric plays no media, so it is told the video's length. */
	static final int INTRO_MS = 3000;

	/**
	 * The intro's media info is registered under this URI, so it has to equal the URI the activity
	 * plays for that registration to apply.
	 */
	static final String INTRO = "android.resource://com.amazingfinger.gangroad.nd91/" + R.raw.intro;

	/** The activity that the launcher starts: MAIN/LAUNCHER, resolved from the manifest. */
	static ActivityController<? extends Activity> launch() throws ClassNotFoundException {
		Context app = RuntimeEnvironment.getApplication();
		// Restricting the intent to this package keeps the resolution from matching launcher
		// activities of other apps.
		Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
		String name = app.getPackageManager().resolveActivity(main, 0).activityInfo.name;
		// setup() takes the activity through create, start, resume and becoming visible before the
		// controller is returned.
		return Robolectric.buildActivity(Class.forName(name).asSubclass(Activity.class), main).setup();
	}

	/** What the device does once the window's surface exists. */
	static SurfaceView createSurface(Activity activity) {
		SurfaceView view = activity.findViewById(R.id.sufView);
		// Robolectric's fake holder only records the callbacks added to it, so surfaceCreated is
		// never called unless the test calls each callback here.
		for (SurfaceHolder.Callback callback : shadowOf(view).getFakeSurfaceHolder().getCallbacks()) {
			callback.surfaceCreated(view.getHolder());
		}
		return view;
	}

	@Test
	public void run() throws Exception {
		// This must come before launch, because the player reads the media info when the activity
		// gives it the URI, and it then ends after 3000 ms.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(INTRO), new ShadowMediaPlayer.MediaInfo(INTRO_MS, 0));
		Activity video = launch().get();
		System.out.println("launcher activity: " + video.getClass().getName());
		createSurface(video);
		System.out.println("intro playing: " + INTRO);
		// The clock is paused, so only idleFor moves it forward the 3000 ms and runs the
		// completion that ends the intro.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(INTRO_MS));
		Intent next = shadowOf(video).getNextStartedActivity();
		System.out.println("intro ended; finishing: " + video.isFinishing() + "; next: " + next.getComponent().getClassName());
		// Building the started activity from its own intent creates the game, which sets
		// Data.mainActivity for the next line to print.
		Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup();
		System.out.println("game running: " + Data.mainActivity);
	}
}

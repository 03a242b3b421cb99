/*
 * Exercises VideoActivity through Launch. The tests cover normal playback leading into the game, a
 * tap that skips only after one full viewing, a data source that fails, fitting the video to a
 * small display, and finishing a game that is already running. A create listener keeps the shadow
 * of the player the activity makes, so each test can read its state.
 */
package com.selvazo.nbgame.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.view.SurfaceView;

import java.io.IOException;
import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaPlayer.State;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import com.zj.game.zjGame;

@RunWith(RobolectricTestRunner.class)
public class VideoActivityTest {
	private ShadowMediaPlayer player;

	@Before
	public void playable() {
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(Launch.INTRO), new ShadowMediaPlayer.MediaInfo(Launch.INTRO_MS, 0));
		// Each new player replaces the stored shadow, so player always refers to the one created
		// last.
		ShadowMediaPlayer.setCreateListener((mediaPlayer, shadow) -> player = shadow);
	}

	private static void assertGameStarted(Activity video) {
		assertTrue(video.isFinishing());
		assertEquals(zjGame.class.getName(), shadowOf(video).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void startPlaysTheIntroThenOpensTheGame() throws Exception {
		Activity video = Launch.launch().get();
		assertTrue(video instanceof VideoActivity);
		Launch.createSurface(video);
		// The player starts as soon as the surface exists, without any clock movement.
		assertEquals(State.STARTED, player.getState());

		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Launch.INTRO_MS));
		// Playing to the end stores "false" under main_activity, which lets a later launch skip
		// the intro with a tap.
		assertEquals("false", video.getSharedPreferences("my_pref", Context.MODE_PRIVATE).getString("main_activity", null));
		assertEquals(State.END, player.getState());
		assertGameStarted(video);
	}

	@Test
	public void aTapSkipsTheIntroOnlyOnceItWasSeenWhole() throws Exception {
		Activity first = Launch.launch().get();
		SurfaceView view = Launch.createSurface(first);
		// While main_activity is unset, a tap neither stops the intro nor starts the game.
		view.performClick();
		assertFalse(first.isFinishing());
		assertNull(shadowOf(first).getNextStartedActivity());
		assertEquals(State.STARTED, player.getState());

		// Writing the preference stands for an earlier full viewing, so the next launch accepts
		// the tap.
		RuntimeEnvironment.getApplication().getSharedPreferences("my_pref", Context.MODE_PRIVATE)
				.edit().putString("main_activity", "false").commit();
		Activity again = Launch.launch().get();
		Launch.createSurface(again).performClick();
		assertEquals(State.END, player.getState());
		assertGameStarted(again);
	}

	@Test
	public void aVideoThatCannotPlayOpensTheGame() throws Exception {
		// With this exception, setting the data source throws an IOException, and the activity
		// goes straight to the game.
		ShadowMediaPlayer.addException(DataSource.toDataSource(Launch.INTRO), new IOException("no decoder"));
		Activity video = Launch.launch().get();
		Launch.createSurface(video);
		assertGameStarted(video);
	}

	@Test
	@Config(qualifiers = "w480dp-h320dp-mdpi")
	public void aVideoLargerThanTheDisplayIsFittedKeepingItsRatio() throws Exception {
		// This listener replaces the one from playable, so player is not set in this test, and
		// every new player reports a size of 960 by 720.
		ShadowMediaPlayer.setCreateListener((mediaPlayer, shadow) -> {
			ReflectionHelpers.setField(shadow, "videoWidth", 960);
			ReflectionHelpers.setField(shadow, "videoHeight", 720);
		});
		Activity video = Launch.launch().get();
		SurfaceView view = Launch.createSurface(video);
		shadowOf(Looper.getMainLooper()).idle();
		// Height is the tighter limit: 320/720 of 960 is 426.7, which the activity gives as 427,
		// keeping the 4:3 ratio at the full 320 height.
		assertEquals(427, view.getLayoutParams().width);
		assertEquals(320, view.getLayoutParams().height);
	}

	@Test
	public void aRunningGameIsFinishedWhenTheIntroOpens() throws Exception {
		// Creating the game sets Data.mainActivity, and that is what the intro later finishes.
		Activity game = Robolectric.buildActivity(zjGame.class).setup().get();
		assertEquals(game, Data.mainActivity);
		Launch.launch();
		assertTrue(game.isFinishing());
	}
}

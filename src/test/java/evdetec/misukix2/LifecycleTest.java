/*
 * Checks that game events play sounds only while the sound setting is on. Also checks what a pause
 * drops and what a resume, together with a new surface, builds again. The game state in Mashine
 * stays the same object across the pause, while the sound manager is a new one.
 */
package evdetec.misukix2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.media.MediaPlayer;
import android.view.MotionEvent;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSoundPool;
import org.robolectric.util.ReflectionHelpers;

/** Jobs 11 and 13: the sounds, and what a pause drops and a resume builds again. */
@RunWith(RobolectricTestRunner.class)
public class LifecycleTest {

	/**
	 * Reads the SoundPool shadow's private list of playbacks through reflection.
	 */
	static List<ShadowSoundPool.Playback> played(Misukix app) {
		return ReflectionHelpers.getField(shadowOf(app.soundman.soundPool), "playedSounds");
	}

	@Test
	public void gameEventsPlaySoundsOnlyWhenSoundIsOn() {
		Start start = Start.game();
		start.up();
		// SoundMan plays the flag sound with priority 3.
		assertTrue(played(start.app).stream().anyMatch(playback -> playback.priority == 3));

		// Switches sound off through the menu item; the list is then emptied so only later
		// playbacks count.
		start.app.onOptionsItemSelected(MenuTest.menu(start.app).findItem(R.id.soundandvibs));
		played(start.app).clear();
		start.up();
		// The second press takes away the flag set by the first, and plays nothing.
		assertFalse(start.app.mashine.cubies[2][2][2].isFlag);
		assertTrue(played(start.app).isEmpty());
	}

	@Test
	public void pauseDropsScreenRendererAndSoundsAndResumeBuildsThemKeepingGame() {
		Start start = new Start();
		Mashine mashine = start.app.mashine;
		MediaPlayer music = start.app.startscreen.mPlayer;
		SoundMan sounds = start.app.soundman;

		start.controller.pause();
		assertNull(start.app.startscreen);
		assertNull(start.app.renderer);
		assertNull(start.app.soundman);
		assertFalse(music.isPlaying());

		start.controller.resume();
		// A resume alone does not rebuild the GL parts; they come back only with a new surface.
		start.surface();
		assertSame(mashine, start.app.mashine);
		assertNotSame(sounds, start.app.soundman);
		assertTrue(start.app.startscreen.mPlayer.isPlaying());

		start.touch(MotionEvent.ACTION_DOWN, 100, 100);
		start.frame();
		start.frame();
		// After a touch on the start screen and two frames, the full game frame is drawn again.
		assertEquals(27, start.device.count("glDrawArrays(4, 0, 36)"));
		assertEquals(5, start.device.count("glDrawArrays(6, 0, 4)"));
	}
}

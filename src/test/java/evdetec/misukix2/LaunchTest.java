package evdetec.misukix2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.pm.ActivityInfo;
import android.media.MediaPlayer;
import android.opengl.GLSurfaceView;
import android.view.MotionEvent;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Jobs 1 and 2: the launch and the start screen, as a user first sees them. */
@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

	@Test
	public void launchShowsStartScreenUntilTouched() {
		Start start = new Start();
		Misukix app = start.app;

		// Portrait is requested.
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, app.getRequestedOrientation());
		assertTrue(((ViewGroup) app.findViewById(android.R.id.content))
				.getChildAt(0) instanceof GLSurfaceView);
		// Robolectric's screen is mdpi and 320 px wide: the small size set.
		assertEquals(128, app.twodman.movePadDim);

		// The splash: one 4-vertex fan with its texture bound, its music looping.
		assertEquals(1, start.device.count("glDrawArrays(6, 0, 4)"));
		// 3553 is GL_TEXTURE_2D; the prefix matches any texture name.
		assertEquals(1, start.device.count("glBindTexture(3553, "));
		MediaPlayer music = app.startscreen.mPlayer;
		assertTrue(music.isPlaying());
		assertTrue(music.isLooping());

		// Any touch ends the start screen, which takes effect on the next frame.
		start.touch(MotionEvent.ACTION_DOWN, 100, 100);
		start.frame();
		assertTrue(app.startScreenIsDone);
		assertFalse(music.isPlaying());

		// Only the frame after that draws the game.
		start.frame();
		// The game frame: 27 closed cubes of 36 vertices, and the controls.
		assertEquals(27, start.device.count("glDrawArrays(4, 0, 36)"));
	}

	@Test
	@Config(qualifiers = "tvdpi")
	public void densityNotListedStillGetsASizeSet() {
		// tvdpi (213) on a 426 px wide screen takes the normal set.
		assertEquals(256, new Start().app.twodman.movePadDim);
	}
}

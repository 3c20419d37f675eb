/*
 * Checks the options menu and the help screen. The menu button opens the options panel only on
 * release. Size, mine and sound choices take effect at once and survive destroying the activity,
 * because a fresh activity reads them back from the shared settings. New game replaces the field,
 * while exit takes effect only at the next frame. The help activity closes from either of its
 * buttons.
 */
package evdetec.misukix2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.WindowManagerGlobal;

import com.android.internal.view.menu.MenuBuilder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Jobs 9 and 10: the options menu, its settings kept for the next start, and the help screen. */
@RunWith(RobolectricTestRunner.class)
public class MenuTest {

	/**
	 * Builds the menu on the platform's MenuBuilder and fills it through the activity's own
	 * onCreateOptionsMenu.
	 */
	static Menu menu(Misukix app) {
		// Robolectric's own menu refuses a checkable group inside a submenu; the platform's takes it.
		Menu menu = new MenuBuilder(app);
		app.onCreateOptionsMenu(menu);
		return menu;
	}

	@Test
	public void menuButtonOpensOptionsMenuOnRelease() {
		Start start = Start.game();
		WindowManagerGlobal windows = WindowManagerGlobal.getInstance();
		// While the finger is still down, only the activity's window exists.
		int[] at = start.press(start.app.mashine.menuButtArea, start.app.twodman.menuButtDim);
		assertEquals(1, windows.getViewRootNames().length);
		start.touch(MotionEvent.ACTION_UP, at[0], at[1]);
		// Runs the main looper's pending work, where the panel gets shown.
		shadowOf(Looper.getMainLooper()).idle();
		// The options panel is a window of its own.
		assertEquals(2, windows.getViewRootNames().length);
	}

	@Test
	public void setupChoicesAreKeptForNextStart() {
		Start start = Start.game();
		Menu menu = menu(start.app);
		assertTrue(menu.findItem(R.id.cubies333).isChecked());
		assertTrue(menu.findItem(R.id.soundandvibs).isChecked());
		assertFalse(menu.findItem(R.id.showstartscreen).isChecked());

		start.app.onOptionsItemSelected(menu.findItem(R.id.cubies555));
		start.app.onOptionsItemSelected(menu.findItem(R.id.mineslarge));
		start.app.onOptionsItemSelected(menu.findItem(R.id.soundandvibs));
		assertEquals(5, start.app.mashine.edgeLength);
		// Edge 5 with the large factor gives 125 / 3, which is 41 mines.
		assertEquals(125 / 3, start.app.mashine.getMines());
		assertFalse(start.app.soundAndVibs);
		assertFalse(menu.findItem(R.id.soundandvibs).isChecked());

		// Destroying the activity and starting a new one shows that the choices were stored, not
		// just held in memory.
		start.controller.pause().stop().destroy();
		Misukix next = new Start().app;
		assertEquals(5, next.mashine.edgeLength);
		assertEquals(3, next.mashine.mFactor);
		assertFalse(next.soundAndVibs);
		// The start screen shows only when the setting is on.
		assertTrue(next.startscreen == null);
		assertTrue(menu(next).findItem(R.id.cubies555).isChecked());
	}

	@Test
	public void newGameAndExit() {
		Start start = Start.game();
		Menu menu = menu(start.app);
		Cube[][][] field = start.app.mashine.cubies;
		start.app.onOptionsItemSelected(menu.findItem(R.id.newgame));
		assertNotSame(field, start.app.mashine.cubies);

		// Exit finishes the activity only at the next drawn frame.
		start.app.onOptionsItemSelected(menu.findItem(R.id.exit));
		assertFalse(start.app.isFinishing());
		start.frame();
		assertTrue(start.app.isFinishing());
	}

	@Test
	public void helpOpensFromMenuAndEitherButtonClosesIt() {
		Start start = Start.game();
		start.app.onOptionsItemSelected(menu(start.app).findItem(R.id.help));
		Intent intent = shadowOf(start.app).getNextStartedActivity();
		assertEquals(MisukixHelp.class.getName(), intent.getComponent().getClassName());

		// Each close button is tried on its own fresh help activity, built from the same intent.
		for (int button : new int[] { R.id.helpclosebuttde, R.id.helpclosebutten }) {
			MisukixHelp help = Robolectric.buildActivity(MisukixHelp.class, intent).setup().get();
			help.findViewById(button).performClick();
			assertTrue(help.isFinishing());
		}
	}
}

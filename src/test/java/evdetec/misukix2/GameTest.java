package evdetec.misukix2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import android.view.MotionEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Jobs 3 to 8 and 12: the field, the touches that play it, and what is drawn of it. */
@RunWith(RobolectricTestRunner.class)
public class GameTest {

	@Test
	public void newFieldHasItsMinesOffTheMarkAndSixFaceCounts() {
		Mashine mashine = Start.game().app.mashine;
		mashine.makeNewField(4, 3);

		// Integer division: 64 cubes / 3 gives 21 mines.
		assertEquals(64, mashine.cubesNumber);
		assertEquals(21, mashine.getMines());
		// In a field of edge 4 the mark starts at (3, 3, 3), and that cube never holds a mine.
		assertTrue(mashine.cubies[3][3][3].isMark);
		assertFalse(mashine.cubies[3][3][3].isMine);
		int mines = 0;
		for (int x = 0; x < 4; x++)
			for (int y = 0; y < 4; y++)
				for (int z = 0; z < 4; z++) {
					Cube cube = mashine.cubies[x][y][z];
					mines += cube.isMine ? 1 : 0;
					// Counts only the six face neighbours, not edges or corners.
					assertEquals(Start.faceMines(mashine.cubies, x, y, z), cube.neighbourMines);
				}
		assertEquals(21, mines);
	}

	@Test
	public void dragOnFieldTurnsViewWithinVerticalLimits() {
		Start start = Start.game();
		Mashine mashine = start.app.mashine;

		// Given the screen width as the area's size, a 20 px drag turns the view 20 degrees from
		// its start of 35.
		start.drag(mashine.fieldArea, start.width, 20, 0);
		assertEquals(35 - 20, mashine.getHorizAngle());
		// The tilt stops at 45 going down and at -20 going up, however far the drag goes.
		start.drag(mashine.fieldArea, start.width, 0, 100);
		assertEquals(45, mashine.getVerticAngle());
		start.drag(mashine.fieldArea, start.width, 0, -150);
		assertEquals(-20, mashine.getVerticAngle());
	}

	@Test
	public void dragOnPadMovesMarkAndTapJumpsItToFront() {
		Start start = Start.game();
		Mashine mashine = start.app.mashine;
		int pad = start.app.twodman.movePadDim;

		// Seen from the start angle, a drag to the left moves the mark along x, one down along y.
		start.drag(mashine.movePadArea, pad, -30, 0);
		start.drag(mashine.movePadArea, pad, 0, 30);
		assertEquals(1, mashine.xMark);
		assertEquals(1, mashine.yMark);
		assertTrue(mashine.cubies[1][1][2].isMark);
		assertFalse(mashine.cubies[2][2][2].isMark);

		// Turned a quarter, the front face is the one at the largest x.
		start.drag(mashine.fieldArea, start.width, -60, 0);
		// A tap without movement moves the mark to the front face and keeps its y and z.
		start.tap(mashine.movePadArea, pad);
		assertEquals(2, mashine.xMark);
		assertTrue(mashine.cubies[2][1][2].isMark);
	}

	@Test
	public void upperButtonFlagsAndWinsOnlyWhenNoFlagIsWrong() {
		Start start = Start.game();
		Mashine mashine = start.twoMines();

		// The upper button toggles the flag on the mark and updates its neighbours' flag counts.
		start.up();
		assertTrue(mashine.cubies[2][2][2].isFlag);
		assertEquals(1, mashine.getFlags());
		assertEquals(1, mashine.cubies[2][1][2].neighbourFlags);
		start.up();
		assertFalse(mashine.cubies[2][2][2].isFlag);
		assertEquals(0, mashine.cubies[2][1][2].neighbourFlags);

		// A wrong flag besides the mines' flags stops the win until it is taken away.
		start.up();
		Start.markAt(mashine, 0, 0, 0);
		start.up();
		Start.markAt(mashine, 0, 2, 0);
		start.up();
		assertEquals(3, mashine.getFlags());
		assertFalse(mashine.won);
		// Unflagging (2, 2, 2) leaves exactly the two mines flagged.
		Start.markAt(mashine, 2, 2, 2);
		start.up();
		assertTrue(mashine.won);
	}

	@Test
	public void lowerButtonOpensChordsAndCascades() {
		Start start = Start.game();
		Mashine mashine = start.twoMines();
		Start.markAt(mashine, 0, 0, 0);
		start.up();

		// The flags around (1, 0, 0) equal its count, so opening it opens its other neighbours.
		Start.markAt(mashine, 1, 0, 0);
		// Checked while the finger is still down; the position is kept for the release.
		int[] at = start.press(mashine.buttDownArea, start.app.twodman.ctlButtDim);
		assertTrue(mashine.cubies[1][0][0].open);
		assertTrue(mashine.cubies[2][0][0].open);
		assertTrue(mashine.cubies[1][1][0].open);
		assertTrue(mashine.cubies[1][0][1].open);
		// (0, 1, 0) is not a face neighbour of (1, 0, 0), so the chord leaves it closed.
		assertFalse(mashine.cubies[0][1][0].open);
		start.touch(MotionEvent.ACTION_UP, at[0], at[1]);

		// The zero cubes opened go on opening their neighbours, frame by frame.
		start.cascade();
		for (int x = 0; x < 3; x++)
			for (int y = 0; y < 3; y++)
				for (int z = 0; z < 3; z++)
					assertEquals(!mashine.cubies[x][y][z].isMine, mashine.cubies[x][y][z].open);
		assertFalse(mashine.lost);
	}

	@Test
	public void openingMineLosesThenButtonsStartAnewOrEnd() {
		Start start = Start.game();
		Mashine mashine = start.twoMines();
		// (0, 0, 0) is unflagged, so opening it loses.
		Start.markAt(mashine, 0, 0, 0);
		start.down();
		assertTrue(mashine.lost);
		assertTrue(mashine.isExploding);

		Cube[][][] lostField = mashine.cubies;
		// After a loss the upper button is New and the lower one Exit.
		start.up();
		assertFalse(mashine.lost);
		assertNotSame(lostField, mashine.cubies);

		start.twoMines();
		Start.markAt(mashine, 0, 0, 0);
		start.down();
		start.down();
		assertTrue(start.app.isFinishing());
	}

	@Test
	public void drawingFollowsField() {
		Start start = Start.game();
		Mashine mashine = start.twoMines();
		start.frame();
		// 4 is GL_TRIANGLES and 6 is GL_TRIANGLE_FAN: cubes and quads.
		assertEquals(27, start.device.count("glDrawArrays(4, 0, 36)"));
		// The move pad, two buttons, the menu button and the status line.
		assertEquals(5, start.device.count("glDrawArrays(6, 0, 4)"));

		start.down();
		start.cascade();
		// Left are the two mines, their five counting neighbours and the marked open cube.
		assertEquals(8, start.device.count("glDrawArrays(4, 0, 36)"));

		Start.markAt(mashine, 0, 0, 0);
		start.up();
		Start.markAt(mashine, 0, 2, 0);
		start.up();
		// Both mines are flagged, which wins, and the won line adds a sixth quad.
		assertEquals(6, start.device.count("glDrawArrays(6, 0, 4)"));
	}

	@Test
	public void lossShowsMinesAndExplosionUntilItEnds() {
		Start start = Start.game();
		Mashine mashine = start.twoMines();
		Start.markAt(mashine, 0, 0, 0);
		start.down();

		start.frame();
		// Red is the MINE colour; both mines show it.
		assertEquals(2, start.device.count("glColor4f(0.9, 0.1, 0.1, 1.0)"));
		// The controls, the status and lost lines, and the explosion.
		assertEquals(7, start.device.count("glDrawArrays(6, 0, 4)"));
		// Waits at most about two seconds for the explosion to end.
		for (int i = 0; i < 20 && mashine.isExploding; i++) {
			Start.sleep(100);
			start.frame();
		}
		assertFalse(mashine.isExploding);
		start.frame();
		// With the explosion gone, the controls, the status line and the lost line remain.
		assertEquals(6, start.device.count("glDrawArrays(6, 0, 4)"));
	}
}

package evdetec.misukix2;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;

import evdetec.stubs.GLDevice;

/**
 * Starts Misukix under Robolectric and plays the GL device's part with the stand-in from stubs/:
 * it creates and sizes the surface and draws frames, as GLSurfaceView's thread would.
 */
class Start {

	final GLDevice device = new GLDevice();
	final ActivityController<Misukix> controller;
	final Misukix app;
	final int width;
	final int height;

	Start() {
		// MediaPlayer.create answers null under Robolectric until it knows the media.
		ShadowMediaPlayer.setMediaInfoProvider(
				source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
		controller = Robolectric.buildActivity(Misukix.class).setup();
		app = controller.get();
		// The display size, passed on as the surface size.
		width = app.getResources().getDisplayMetrics().widthPixels;
		height = app.getResources().getDisplayMetrics().heightPixels;
		surface();
	}

	/** Starts with the start screen switched off in the settings, straight into the game. */
	static Start game() {
		// commit writes before returning, so the new activity reads the setting in its start.
		RuntimeEnvironment.getApplication().getSharedPreferences("Misukix", 0).edit()
				.putBoolean("showStartScreen", false).commit();
		return new Start();
	}

	/** What the device does with a new surface: create, size and draw it. */
	void surface() {
		app.onSurfaceCreated(device.gl, null);
		app.onSurfaceChanged(device.gl, width, height);
		frame();
	}

	void frame() {
		// Cleared first, so the counts cover this frame only.
		device.calls.clear();
		app.onDrawFrame(device.gl);
	}

	/** Draws frames until no cube opens by itself any more; the cascade waits 150 ms a step. */
	void cascade() {
		// 160 ms exceeds the 150 ms step, so each frame finds a step due; at most 60 steps.
		for (int i = 0; i < 60 && app.mashine.autoOpenFlag; i++) {
			sleep(160);
			frame();
		}
	}

	static void sleep(long millis) {
		try {
			Thread.sleep(millis);
		} catch (InterruptedException e) {
			throw new RuntimeException(e);
		}
	}

	void touch(int action, int x, int y) {
		View view = ((ViewGroup) app.findViewById(android.R.id.content)).getChildAt(0);
		view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
	}

	/** Puts a finger down in the middle of an area of the given size; answers where. */
	int[] press(InputArea area, int dim) {
		// Touch y counts from the top and GL y from the bottom: with height 480, origin 0 and dim
		// 64, y is 448.
		int[] at = { area.getXOriginGL() + dim / 2, height - area.getYOriginGL() - dim / 2 };
		touch(MotionEvent.ACTION_DOWN, at[0], at[1]);
		frame();
		return at;
	}

	/** A finger put down in the middle of an area, moved by dx, dy and lifted. */
	void drag(InputArea area, int dim, int dx, int dy) {
		int[] at = press(area, dim);
		if (dx != 0 || dy != 0) {
			// A frame between the move and the release lets the move be handled before the lift.
			touch(MotionEvent.ACTION_MOVE, at[0] + dx, at[1] + dy);
			frame();
		}
		touch(MotionEvent.ACTION_UP, at[0] + dx, at[1] + dy);
		frame();
	}

	void tap(InputArea area, int dim) {
		drag(area, dim, 0, 0);
	}

	void up() {
		tap(app.mashine.buttUpArea, app.twodman.ctlButtDim);
	}

	void down() {
		tap(app.mashine.buttDownArea, app.twodman.ctlButtDim);
	}

	/** A field of edge 3 whose two mines lie at (0, 0, 0) and (0, 2, 0), the mark at (2, 2, 2). */
	Mashine twoMines() {
		Mashine mashine = app.mashine;
		// 27 cubes / 13 gives 2 mines, which are then replaced by the fixed two.
		mashine.makeNewField(3, 13);
		for (Cube[][] plane : mashine.cubies)
			for (Cube[] row : plane)
				for (Cube cube : row)
					cube.isMine = false;
		mashine.cubies[0][0][0].isMine = true;
		mashine.cubies[0][2][0].isMine = true;
		// The counts are recomputed, since makeNewField's counts belong to the mines just cleared.
		for (int x = 0; x < 3; x++)
			for (int y = 0; y < 3; y++)
				for (int z = 0; z < 3; z++)
					mashine.cubies[x][y][z].neighbourMines = faceMines(mashine.cubies, x, y, z);
		return mashine;
	}

	static int faceMines(Cube[][][] cubies, int x, int y, int z) {
		int mines = 0;
		int[][] steps = { { 1, 0, 0 }, { -1, 0, 0 }, { 0, 1, 0 }, { 0, -1, 0 }, { 0, 0, 1 },
				{ 0, 0, -1 } };
		for (int[] step : steps) {
			int a = x + step[0], b = y + step[1], c = z + step[2];
			int edge = cubies.length;
			// Steps outside the field are skipped, so edge and corner cubes have fewer neighbours.
			if (a >= 0 && b >= 0 && c >= 0 && a < edge && b < edge && c < edge
					&& cubies[a][b][c].isMine)
				mines++;
		}
		return mines;
	}

	static void markAt(Mashine mashine, int x, int y, int z) {
		// The old cube is unmarked first, so only one cube stays marked.
		mashine.cubies[mashine.xMark][mashine.yMark][mashine.zMark].isMark = false;
		mashine.xMark = x;
		mashine.yMark = y;
		mashine.zMark = z;
		mashine.cubies[x][y][z].isMark = true;
	}
}

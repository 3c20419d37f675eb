package evdetec.misukix2;

import android.preference.PreferenceManager;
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
		width = app.getResources().getDisplayMetrics().widthPixels;
		height = app.getResources().getDisplayMetrics().heightPixels;
		surface();
	}

	/** Starts with the start screen switched off in the settings, straight into the game. */
	static Start game() {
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
		device.calls.clear();
		app.onDrawFrame(device.gl);
	}

	void touch(int action, int x, int y) {
		View view = ((ViewGroup) app.findViewById(android.R.id.content)).getChildAt(0);
		view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
	}

	/** A finger put down in the middle of an area of the given size, then moved by dx, dy. */
	void drag(InputArea area, int dim, int dx, int dy) {
		int x = area.getXOriginGL() + dim / 2;
		int y = height - area.getYOriginGL() - dim / 2;
		touch(MotionEvent.ACTION_DOWN, x, y);
		frame();
		if (dx != 0 || dy != 0) {
			touch(MotionEvent.ACTION_MOVE, x + dx, y + dy);
			frame();
		}
		touch(MotionEvent.ACTION_UP, x + dx, y + dy);
		frame();
	}

	void tap(InputArea area, int dim) {
		drag(area, dim, 0, 0);
	}
}

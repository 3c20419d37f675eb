/*
 * Runs the game as one activity that owns a GLSurfaceView and acts as its renderer, its touch
 * listener and the MashineListener for sounds. On the GL thread, onSurfaceCreated builds SoundMan,
 * the Mashine from saved preferences, the Renderer and, while it is pending, the StartScreen.
 * onDrawFrame then shows the start screen until a touch; after that, each frame renders, updates
 * and forwards the current touch to Mashine. onTouch runs on the UI thread and only records
 * coordinates and flags for the next frame to read. The options menu saves settings and rebuilds
 * the field, and onPause disposes the GL and sound objects so the null checks recreate them.
 */
package evdetec.misukix2;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class Misukix extends Activity implements GLSurfaceView.Renderer, View.OnTouchListener,
		MashineListener {

	private GLSurfaceView glSurface;

	private int width;
	private int height;

	/**
	 * Written by onTouch and read by onDrawFrame; isTouched stays true from ACTION_DOWN to
	 * ACTION_UP, so a held finger reaches Mashine on every frame with the latest position.
	 */
	int touchX;
	int touchY;
	boolean isTouched;
	Mashine mashine;
	public SoundMan soundman;
	/**
	 * Seconds between the starts of two game frames; frames 16,666,667 ns apart give about 0.0167.
	 */
	float deltaTime;
	long lastFrameStart;
	public boolean soundAndVibs;
	/**
	 * showStartScreen mirrors the saved preference, while startScreenIsDone turns true at creation
	 * when the preference is off, on the first touch of the start screen, or on any menu choice.
	 */
	public boolean showStartScreen = false;
	StartScreen startscreen;
	public boolean startScreenIsDone;
	public boolean showMenu = false;
	public TwoDMan twodman;
	int edgeLength;
	/**
	 * Through the menu, edgeLength is 3, 4 or 5 and mFactor is 5, 4 or 3; both are reloaded from
	 * preferences when Mashine is built.
	 */
	int mFactor = 5;
	private boolean init = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {

		// Read before super.onCreate; the default true means a first launch shows the start
		// screen.
		showStartScreen = getPreferences(Activity.MODE_PRIVATE).getBoolean("showStartScreen", true);
		if (!showStartScreen)
			startScreenIsDone = true;

		super.onCreate(savedInstanceState);

		this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

		requestWindowFeature(Window.FEATURE_NO_TITLE);

		glSurface = new GLSurfaceView(this);
		glSurface.setRenderer(this);
		setContentView(glSurface);
		glSurface.setOnTouchListener(this);
		twodman = new TwoDMan(this);
	}

	public void onSurfaceCreated(GL10 gl, EGLConfig config) {

		// Resets the frame clock so the first deltaTime after the surface is created does not
		// include loading time.
		lastFrameStart = System.nanoTime();
		// onPause nulls soundman, renderer and startscreen, so these checks rebuild them for the
		// new GL context, while mashine and its game state survive a pause.
		if (soundman == null)
			soundman = new SoundMan(this);
		if (mashine == null) {
			SharedPreferences settings = getPreferences(Activity.MODE_PRIVATE);
			edgeLength = settings.getInt("edgeLength", 3);
			mFactor = settings.getInt("mFactor", 5);
			soundAndVibs = settings.getBoolean("soundAndVibs", true);
			mashine = new Mashine(twodman, edgeLength, mFactor);
			mashine.mashinelistener = this;
		}
		if (renderer == null)
			renderer = new Renderer(gl, this, twodman);

		// Only built while the start screen is pending; once it is closed, nothing here sets
		// startScreenIsDone back to false.
		if (!startScreenIsDone && startscreen == null)
			startscreen = new StartScreen(gl, this, twodman);
	}

	public void onDrawFrame(GL10 gl) {

		if (!startScreenIsDone) {
			startscreen.render(gl, this);

			// A touch here closes the start screen without reaching Mashine in this frame, but if
			// the finger stays down, the next game frame forwards it.
			if (isTouched)
				closeStartScreen();
		} else {
			long currentFrameStart = System.nanoTime();
			deltaTime = (currentFrameStart - lastFrameStart) / 1000000000.0f;
			lastFrameStart = currentFrameStart;

			// Draws first and then advances the game, so each frame shows the state left by the
			// previous update.
			renderer.render(gl, this, mashine);

			// update returns true when the activity should end
			if (mashine.update())
				finish();

			// pass touch events to Mashine
			if (isTouched)
				mashine.touched(this, touchX, touchY);

			// (re)initialise the touch areas
			if (!init || !mashine.newSoundPlayed) {
				// Areas are measured from the viewport size set in onSurfaceChanged and the
				// TwoDMan sizes; for width 720 in the middle class, the move pad starts at
				// 720-266=454 and the control buttons at 720-410=310.
				mashine.fieldArea.initArea(0, twodman.fieldVertPos,
						width, height);
				mashine.movePadArea.initArea(width - twodman.padHorzPos, 0,
						twodman.movePadDim, twodman.movePadDim);
				mashine.buttUpArea.initArea(width - twodman.ctlButtHorzPos,
						twodman.ctlButtDim, twodman.ctlButtDim, twodman.ctlButtDim);
				mashine.buttDownArea.initArea(width - twodman.ctlButtHorzPos, 0,
						twodman.ctlButtDim, twodman.ctlButtDim);
				mashine.menuButtArea.initArea(width - twodman.menuButtDim,
						height - twodman.menuButtDim, twodman.menuButtDim,
						twodman.menuButtDim);
				
				// pling plays on each re-initialisation, and newSoundPlayed stops it repeating on
				// the next frame.
				pling();
				init = true;
				mashine.newSoundPlayed = true;
			}
			
		}
	}

	public void onSurfaceChanged(GL10 gl, int width, int height) {
		this.width = width;
		this.height = height;
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Pausing the view releases its GL context, so the start screen and renderer are disposed
		// and nulled here, as is the sound pool, for onSurfaceCreated to rebuild.
		glSurface.onPause();
		if (startscreen != null) {
			startscreen.dispose();
			startscreen = null;
		}
		if (renderer != null) {
			renderer.dispose();
			renderer = null;
		}
		if (soundman != null) {
			soundman.stopHurra();
			soundman.dispose();
			soundman = null;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		glSurface.onResume();
		// Marks the field changed, so the renderer built after a resume draws the status again.
		if (mashine != null)
			mashine.changed = true;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (renderer != null) {
			renderer.dispose();
			renderer = null;
		}
		mashine = null;

		if (soundman != null) {
			soundman.dispose();
			soundman = null;
		}
		finish();

	}

	public boolean onTouch(View v, MotionEvent event) {
		// handle touch events here; mashine is only created in onSurfaceCreated, so earlier
		// touches are ignored
		if (mashine == null)
			return true;
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			touchX = (int) event.getX();
			touchY = (int) event.getY();
			// The press point is handed to Mashine at once, before the frame loop sees the touch.
			mashine.setOldTouch(touchX, touchY);
			mashine.setDownXY(touchX, touchY);
			isTouched = true;
		}

		// Moves only update the coordinates; Mashine receives them through touched in the next
		// frame.
		if (event.getAction() == MotionEvent.ACTION_MOVE) {
			touchX = (int) event.getX();
			touchY = (int) event.getY();
			isTouched = true;
		}
		if (event.getAction() == MotionEvent.ACTION_UP) {
			// The options menu opens on release and only once per showMenu request, because the
			// flag is then cleared.
			if (showMenu) {
				this.openOptionsMenu();
				showMenu = false;
			}
			isTouched = false;
			mashine.markToFront();
			mashine.setArea();
		}
		// we can return true or false depending on whether we've handled the
		// event
		// we return true so stops further propagation of the event.
		return true;
	}

	// delete the start-screen and it's music
	public boolean closeStartScreen() {
		// The flag is set before dispose so the next onDrawFrame takes the game branch;
		// startscreen is not nulled, so onPause disposes it again.
		startScreenIsDone = true;
		startscreen.dispose();
		return true;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.menu, menu);
		if (edgeLength == 3)
			menu.findItem(R.id.cubies333).setChecked(true);
		if (edgeLength == 4)
			menu.findItem(R.id.cubies444).setChecked(true);
		if (edgeLength == 5)
			menu.findItem(R.id.cubies555).setChecked(true);
		if (mFactor == 5)
			menu.findItem(R.id.minessmall).setChecked(true);
		if (mFactor == 4)
			menu.findItem(R.id.minesmiddle).setChecked(true);
		if (mFactor == 3)
			menu.findItem(R.id.mineslarge).setChecked(true);
		if (soundAndVibs)
			menu.findItem(R.id.soundandvibs).setChecked(true);
		if (showStartScreen)
			menu.findItem(R.id.showstartscreen).setChecked(true);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		// Handle item selection
		SharedPreferences settings = getPreferences(Activity.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();

		// Any menu choice ends a pending start screen and its music.
		if (!startScreenIsDone)
			closeStartScreen();

		switch (item.getItemId()) {

		case R.id.showstartscreen:
			// Flips the item's check mark and the matching field, then commits the new value,
			// which takes effect at the next onCreate.
			if (item.isChecked())
				item.setChecked(false);
			else
				item.setChecked(true);
			if (showStartScreen) {
				showStartScreen = false;
			} else {
				showStartScreen = true;
			}
			editor.putBoolean("showStartScreen", showStartScreen);

			editor.commit();
			return true;

		case R.id.soundandvibs:
			if (item.isChecked())
				item.setChecked(false);
			else
				item.setChecked(true);
			if (soundAndVibs) {
				soundAndVibs = false;
			} else {
				soundAndVibs = true;
			}
			editor.putBoolean("soundAndVibs", soundAndVibs);
			editor.commit();
			return true;

		// Each size or mine choice saves its value and rebuilds the field at once with the other
		// current setting.
		case R.id.cubies333:
			if (item.isChecked())
				item.setChecked(false);
			else
				item.setChecked(true);
			edgeLength = 3;
			editor.putInt("edgeLength", edgeLength);
			editor.commit();
			mashine.makeNewField(edgeLength, mFactor);
			return true;

		case R.id.cubies444:
			if (item.isChecked())
				item.setChecked(false);
			else
				item.setChecked(true);
			edgeLength = 4;
			editor.putInt("edgeLength", edgeLength);
			editor.commit();
			mashine.makeNewField(edgeLength, mFactor);
			return true;

		case R.id.cubies555:
			if (item.isChecked())
				item.setChecked(false);
			else
				item.setChecked(true);
			edgeLength = 5;
			editor.putInt("edgeLength", edgeLength);
			editor.commit();
			mashine.makeNewField(edgeLength, mFactor);
			return true;

		case R.id.minessmall:
			if (item.isChecked())
				item.setChecked(false);
			else
				item.setChecked(true);
			mFactor = 5;
			editor.putInt("mFactor", mFactor);
			editor.commit();
			mashine.makeNewField(edgeLength, mFactor);
			return true;

		case R.id.minesmiddle:
			if (item.isChecked())
				item.setChecked(false);
			else
				item.setChecked(true);
			mFactor = 4;
			editor.putInt("mFactor", mFactor);
			editor.commit();
			mashine.makeNewField(edgeLength, mFactor);
			return true;

		case R.id.mineslarge:
			if (item.isChecked())
				item.setChecked(false);
			else
				item.setChecked(true);
			mFactor = 3;
			editor.putInt("mFactor", mFactor);
			editor.commit();
			mashine.makeNewField(edgeLength, mFactor);
			return true;

		case R.id.newgame:
			mashine.makeNewField(edgeLength, mFactor);
			return true;

		case R.id.help:
			Intent intent = new Intent(this, MisukixHelp.class);
			startActivity(intent);
			return true;

		case R.id.exit:
			// Only sets Mashine's exit flag; finish is not called here.
			mashine.exit = true;
			return true;

		default:
			return super.onOptionsItemSelected(item);
		}
	}

	/**
	 * Each MashineListener callback below plays its sound only when soundAndVibs is on, delegating
	 * to SoundMan.
	 */
	@Override
	public void explosion() {
		if (soundAndVibs)
			soundman.playExplosion();
	}

	Renderer renderer;

	@Override
	public void plopp() {
		if (soundAndVibs)
			soundman.playPlopp();
	}

	@Override
	public void klick() {
		if (soundAndVibs)
			soundman.playKlick();
	}

	@Override
	public void flag() {
		if (soundAndVibs)
			soundman.playFlag();
	}

	@Override
	public void hurra() {
		if (soundAndVibs)
			soundman.playHurra();
	}

	@Override
	public void pling() {
		if (soundAndVibs)
			soundman.playPling();
	}

	public int getViewportWidth() {
		return width;
	}

	public int getViewportHeight() {
		return height;
	}
	
}

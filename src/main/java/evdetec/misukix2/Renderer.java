/*
 * Builds a cube mesh, a unit quad and label textures for one GL context, then draws each frame in
 * two passes. The minefield is drawn in a perspective viewport above the controls. The controls,
 * the status line and the won or lost line follow in a pixel projection over the whole screen.
 * render reads the game state from Mashine: the field is skipped while init is set, the status
 * texture is rebuilt only when changed is set, and the explosion animation clears isExploding once
 * it ends. dispose deletes every texture the renderer made.
 */
package evdetec.misukix2;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.opengl.GLU;

import javax.microedition.khronos.opengles.GL10;

import evdetec.tools.Mesh;
import evdetec.tools.Mesh.PrimitiveType;
import evdetec.tools.Texture;
import evdetec.tools.Texture.TextureFilter;
import evdetec.tools.Texture.TextureWrap;

/**
 * Draws a frame of the game: the field in perspective above the controls, then the controls and
 * the status in pixels. Its meshes and textures belong to one GL context, so it is built anew
 * after every pause.
 */
public class Renderer {

	// Each face of the unit cube: its normal, then the two axes along it, so that a x b = normal.
	private static final int[][] FACES = { { 1, 0, 0, 0, 0, -1, 0, 1, 0 },
			{ -1, 0, 0, 0, 0, 1, 0, 1, 0 }, { 0, 1, 0, 1, 0, 0, 0, 0, -1 },
			{ 0, -1, 0, 1, 0, 0, 0, 0, 1 }, { 0, 0, 1, 1, 0, 0, 0, 1, 0 },
			{ 0, 0, -1, -1, 0, 0, 0, 1, 0 } };
	// Two triangles a face, as steps along its two axes.
	private static final int[][] CORNERS = { { -1, -1 }, { 1, -1 }, { 1, 1 },
			{ -1, -1 }, { 1, 1 }, { -1, 1 } };

	/**
	 * RGB colours passed to glColor4f with alpha 1; under GL_COLOR_MATERIAL they become the lit
	 * material colour of a cube.
	 */
	private static final float[] CLOSED = { 0.45f, 0.55f, 0.75f };
	private static final float[] MARK = { 0.2f, 0.9f, 0.2f };
	private static final float[] FLAG = { 1f, 0.5f, 0f };
	private static final float[] MARK_FLAG = { 1f, 1f, 0.2f };
	private static final float[] MINE = { 0.9f, 0.1f, 0.1f };
	private static final float[] OPEN = { 1f, 1f, 1f };
	/**
	 * w is 0, so LIGHT0 is a directional light shining from the direction (0.3, 0.5, 1).
	 */
	private static final float[] LIGHT = { 0.3f, 0.5f, 1f, 0f };

	/**
	 * Power of two: count labels are 64 by 64 with 32 px text, and control labels use 16 px text.
	 */
	private static final int LABEL_DIM = 64;
	/**
	 * Lines are centred with x = (width - 512) / 2, which goes negative on narrow screens: at 320
	 * px wide it is -96, so 96 px are cut at each side.
	 */
	private static final int LINE_WIDTH = 512;

	TwoDMan twodman;
	GL10 gl;
	Mesh cubeMesh;
	Mesh quadMesh;
	Texture[] countTex = new Texture[6];
	Texture exploTex;
	Texture padTex;
	Texture flagTex;
	Texture newTex;
	Texture openTex;
	Texture exitTex;
	Texture menuTex;
	Texture wonTex;
	Texture lostTex;
	Texture statusTex;
	Explosion explosion;
	int statusHeight;
	int losWinHeight;

	public Renderer(GL10 gl, Misukix activity, TwoDMan twodman) {

		this.gl = gl;
		this.twodman = twodman;

		// 36 vertices are 6 faces times 6 corners, each with a texture coordinate and a normal but
		// no colour.
		cubeMesh = new Mesh(gl, 36, false, true, true);
		for (int[] face : FACES) {
			for (int[] corner : CORNERS) {
				// Corner steps of -1 or 1 give exactly 0 or 1 under integer division; v is flipped
				// so that the b axis's +1 side shows the bitmap's top row.
				cubeMesh.texCoord((corner[0] + 1) / 2, (1 - corner[1]) / 2);
				cubeMesh.normal(face[0], face[1], face[2]);
				// Each vertex is (normal + ca * a + cb * b) / 2. For the +x face at corner (1, 1)
				// this is (1, 1, -1) / 2, so the cube spans -0.5 to 0.5 on each axis.
				cubeMesh.vertex((face[0] + corner[0] * face[3] + corner[1] * face[6]) / 2f,
						(face[1] + corner[0] * face[4] + corner[1] * face[7]) / 2f,
						(face[2] + corner[0] * face[5] + corner[1] * face[8]) / 2f);
			}
		}

		// A unit square, scaled to each control's size when drawn.
		quadMesh = new Mesh(gl, 4, false, true, false);
		// v is flipped because y grows upward here while bitmap rows run downward, so labels stand
		// upright.
		quadMesh.texCoord(0, 1);
		quadMesh.vertex(0, 0, 0);
		quadMesh.texCoord(1, 1);
		quadMesh.vertex(1, 0, 0);
		quadMesh.texCoord(1, 0);
		quadMesh.vertex(1, 1, 0);
		quadMesh.texCoord(0, 0);
		quadMesh.vertex(0, 1, 0);

		// countTex[i] shows the digit i + 1, so a lookup by neighbourMines - 1 needs a count from
		// 1 to 6.
		for (int i = 0; i < 6; i++)
			countTex[i] = label("" + (i + 1), LABEL_DIM / 2, LABEL_DIM, LABEL_DIM, 0xff707070);

		// Unscaled, so the texture keeps its power-of-two size on every screen density.
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inScaled = false;
		Bitmap bitmap = BitmapFactory.decodeResource(activity.getResources(),
				R.drawable.explo_logo_t, options);
		exploTex = new Texture(gl, bitmap, TextureFilter.Linear, TextureFilter.Linear,
				TextureWrap.ClampToEdge, TextureWrap.ClampToEdge);
		// Recycling is done after the Texture constructor has uploaded the pixels to GL.
		bitmap.recycle();

		padTex = label("Move", LABEL_DIM / 4, LABEL_DIM, LABEL_DIM, 0xff405070);
		flagTex = label("Flag", LABEL_DIM / 4, LABEL_DIM, LABEL_DIM, 0xffcc6600);
		newTex = label("New", LABEL_DIM / 4, LABEL_DIM, LABEL_DIM, 0xff208040);
		openTex = label("Open", LABEL_DIM / 4, LABEL_DIM, LABEL_DIM, 0xff2060c0);
		exitTex = label("Exit", LABEL_DIM / 4, LABEL_DIM, LABEL_DIM, 0xffa02020);
		menuTex = label("Menu", LABEL_DIM / 4, LABEL_DIM, LABEL_DIM, 0xff606060);
		// Each height is a power of two from lineHeight, so the line bitmaps stay valid texture
		// sizes.
		statusHeight = lineHeight(twodman.fontStatusDim);
		losWinHeight = lineHeight(twodman.fontLosWinDim);
		// Alpha 0x80 makes the background half transparent once blending is on.
		wonTex = label("You won!", twodman.fontLosWinDim, LINE_WIDTH, losWinHeight, 0x80208040);
		lostTex = label("Boom! Lost", twodman.fontLosWinDim, LINE_WIDTH, losWinHeight,
				0x80a02020);
	}

	/**
	 * White words centred on a coloured bitmap; width and height must be powers of two, as GL ES
	 * 1.0 textures need.
	 */
	private Texture label(String words, int textSize, int width, int height, int background) {

		// A background of 0, as the status line uses, is fully transparent, so only the white text
		// shows.
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(background);
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		paint.setColor(0xffffffff);
		paint.setTextSize(textSize);
		paint.setTextAlign(Paint.Align.CENTER);
		// A baseline 0.35 text sizes below the middle roughly centres the glyphs: at a height of
		// 64 and a size of 32, the baseline is at 43.2.
		new Canvas(bitmap).drawText(words, width / 2, height / 2 + textSize * 0.35f, paint);
		Texture texture = new Texture(gl, bitmap, TextureFilter.Linear, TextureFilter.Linear,
				TextureWrap.ClampToEdge, TextureWrap.ClampToEdge);
		bitmap.recycle();
		return texture;
	}

	/**
	 * Returns the smallest power of two not below textSize * 5 / 4 in integer maths. For a size of
	 * 20 this is 25, which gives 32; for a size of 0 it gives 1.
	 */
	private int lineHeight(int textSize) {

		int height = 1;
		while (height < textSize * 5 / 4)
			height *= 2;
		return height;
	}

	public void render(GL10 gl, Misukix activity, Mashine mashine) {

		int width = activity.getViewportWidth();
		int height = activity.getViewportHeight();

		// The whole screen is cleared, depth included, before the field viewport is set.
		gl.glViewport(0, 0, width, height);
		gl.glClearColor(0.05f, 0.05f, 0.1f, 1f);
		gl.glClear(GL10.GL_COLOR_BUFFER_BIT | GL10.GL_DEPTH_BUFFER_BIT);

		// init is set while the UI thread makes a new field.
		if (!mashine.init)
			renderField(gl, activity, mashine, width, height - twodman.fieldVertPos);

		// renderField narrows the viewport to the field, so it is widened again before the
		// controls are drawn.
		gl.glViewport(0, 0, width, height);
		gl.glMatrixMode(GL10.GL_PROJECTION);
		gl.glLoadIdentity();
		// The origin is at the bottom left and y grows upward, matching the GL origins given by
		// InputArea.
		GLU.gluOrtho2D(gl, 0, width, 0, height);
		gl.glMatrixMode(GL10.GL_MODELVIEW);
		// White keeps label textures at their own colours; renderField leaves the last cube's
		// colour current.
		gl.glColor4f(1f, 1f, 1f, 1f);
		gl.glEnable(GL10.GL_TEXTURE_2D);
		gl.glEnable(GL10.GL_BLEND);
		gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);

		// Once a game is over, the upper button reads New and the lower one Exit.
		boolean over = mashine.won || mashine.lost;
		drawQuad(gl, padTex, mashine.movePadArea, twodman.movePadDim);
		drawQuad(gl, over ? newTex : flagTex, mashine.buttUpArea, twodman.ctlButtDim);
		drawQuad(gl, over ? exitTex : openTex, mashine.buttDownArea, twodman.ctlButtDim);
		drawQuad(gl, menuTex, mashine.menuButtArea, twodman.menuButtDim);

		// The old status texture is deleted before its replacement is made, so each rebuild frees
		// the previous one.
		if (mashine.changed) {
			if (statusTex != null)
				statusTex.dispose();
			statusTex = label("Mines: " + mashine.getMines() + "   Flags: " + mashine.getFlags(),
					twodman.fontStatusDim, LINE_WIDTH, statusHeight, 0);
			mashine.changed = false;
		}
		// The status line sits at the very top of the screen.
		drawQuad(gl, statusTex, (width - LINE_WIDTH) / 2, height - statusHeight, LINE_WIDTH,
				statusHeight);

		// The won or lost line stands in the middle of the field.
		if (over)
			drawQuad(gl, mashine.won ? wonTex : lostTex, (width - LINE_WIDTH) / 2,
					(height + twodman.fieldVertPos - losWinHeight) / 2, LINE_WIDTH, losWinHeight);

		gl.glDisable(GL10.GL_BLEND);
		gl.glDisable(GL10.GL_TEXTURE_2D);
	}

	/**
	 * Each cubie sits at its x, y, z around the field's centre; open cubies without mines around
	 * them are left out, so the player sees inside.
	 */
	private void renderField(GL10 gl, Misukix activity, Mashine mashine, int width, int height) {

		// The field uses the strip above fieldVertPos; the height passed in already excludes the
		// controls.
		gl.glViewport(0, twodman.fieldVertPos, width, height);
		gl.glMatrixMode(GL10.GL_PROJECTION);
		gl.glLoadIdentity();
		// At a z of -3 times the edge length (-9 for edge 3), the field lies well within the near
		// and far planes of 1 and 100.
		GLU.gluPerspective(gl, 45f, (float) width / height, 1f, 100f);
		gl.glMatrixMode(GL10.GL_MODELVIEW);
		gl.glLoadIdentity();

		// Depth test and lighting are on only for the cubes and are switched off after the loop,
		// so later 2D quads are not hidden.
		gl.glEnable(GL10.GL_DEPTH_TEST);
		gl.glEnable(GL10.GL_LIGHTING);
		gl.glEnable(GL10.GL_LIGHT0);
		gl.glEnable(GL10.GL_COLOR_MATERIAL);
		// The light is set while the modelview is the identity, so it stays fixed to the camera
		// and does not turn with the field.
		gl.glLightfv(GL10.GL_LIGHT0, GL10.GL_POSITION, LIGHT, 0);

		// A new field may replace cubies meanwhile, so its size is taken from the array drawn.
		Cube[][][] cubies = mashine.cubies;
		int edgeLength = cubies.length;
		// For edge 3, centre is 1, so indices 0 to 2 map to -1 to 1 about the origin.
		float centre = (edgeLength - 1) / 2f;
		gl.glTranslatef(0f, 0f, -3f * edgeLength);
		// Vertices get the horizontal turn first (the last call), then the vertical tilt, then the
		// push away from the camera.
		gl.glRotatef(mashine.getVerticAngle(), 1f, 0f, 0f);
		gl.glRotatef(-mashine.getHorizAngle(), 0f, 1f, 0f);

		for (int x = 0; x < edgeLength; x++) {
			for (int y = 0; y < edgeLength; y++) {
				for (int z = 0; z < edgeLength; z++) {
					Cube cube = cubies[x][y][z];
					// Checked in order: on a loss, mines are red; open cubes with no count are
					// skipped unless marked; open counted cubes are white unless marked and carry
					// their digit; closed flags are orange, or yellow when marked.
					float[] colour = cube.isMark ? MARK : CLOSED;
					float scale = 0.8f;
					Texture count = null;

					if (mashine.lost && cube.isMine) {
						colour = MINE;
					} else if (cube.open) {
						if (cube.neighbourMines == 0) {
							if (!cube.isMark)
								continue;
							// A marked empty cube is kept, only small, so the mark stays visible.
							scale = 0.3f;
						} else {
							if (!cube.isMark)
								colour = OPEN;
							scale = 0.6f;
							count = countTex[cube.neighbourMines - 1];
						}
					} else if (cube.isFlag) {
						colour = cube.isMark ? MARK_FLAG : FLAG;
					}
					// A scale of 0.8 leaves 0.2 gaps between closed neighbours.
					drawCube(gl, x - centre, y - centre, z - centre, scale, colour, count);
				}
			}
		}

		gl.glDisable(GL10.GL_LIGHTING);
		gl.glDisable(GL10.GL_DEPTH_TEST);

		if (!mashine.isExploding) {
			// Dropping the explosion lets the next loss start a fresh one at the mark of that
			// moment.
			explosion = null;
		} else {
			if (explosion == null)
				explosion = new Explosion(mashine.xMark - centre, mashine.yMark - centre,
						mashine.zMark - centre);
			// update advances the animation by the frame's delta time and reports whether it has
			// finished.
			boolean done = explosion.update(activity.deltaTime);

			// Turned back to face the viewer, then centred on the cube.
			gl.glTranslatef(explosion.xPos, explosion.yPos, explosion.zPos);
			// The two field rotations are undone in reverse order, so the quad faces the camera.
			gl.glRotatef(mashine.getHorizAngle(), 0f, 1f, 0f);
			gl.glRotatef(-mashine.getVerticAngle(), 1f, 0f, 0f);
			// Only x and y are scaled; the next translation centres the unit quad on the position.
			gl.glScalef(explosion.scalerF, explosion.scalerF, 1f);
			gl.glTranslatef(-0.5f, -0.5f, 0f);
			gl.glColor4f(1f, 1f, 1f, 1f);
			gl.glEnable(GL10.GL_TEXTURE_2D);
			gl.glEnable(GL10.GL_BLEND);
			gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
			exploTex.bind();
			quadMesh.render(PrimitiveType.TriangleFan);
			gl.glDisable(GL10.GL_BLEND);
			gl.glDisable(GL10.GL_TEXTURE_2D);

			// The finishing frame is still drawn before the flag is cleared.
			if (done)
				mashine.isExploding = false;
		}
	}

	private void drawCube(GL10 gl, float x, float y, float z, float scale, float[] colour,
			Texture count) {

		// Push and pop keep each cube's translation and scale from piling up on the field
		// transform.
		gl.glPushMatrix();
		gl.glTranslatef(x, y, z);
		gl.glScalef(scale, scale, scale);
		gl.glColor4f(colour[0], colour[1], colour[2], 1f);
		if (count != null) {
			gl.glEnable(GL10.GL_TEXTURE_2D);
			count.bind();
		}
		cubeMesh.render(PrimitiveType.Triangles);
		// Texturing is switched off after every cube, so the next plain cube does not pick up this
		// cube's digit.
		gl.glDisable(GL10.GL_TEXTURE_2D);
		gl.glPopMatrix();
	}

	private void drawQuad(GL10 gl, Texture texture, InputArea area, int dim) {

		// Control areas are squares of side dim, placed at their GL origin.
		drawQuad(gl, texture, area.getXOriginGL(), area.getYOriginGL(), dim, dim);
	}

	private void drawQuad(GL10 gl, Texture texture, int x, int y, int width, int height) {

		// The modelview is reset for each quad, so x and y are absolute pixels and the unit quad
		// is scaled to width by height.
		gl.glLoadIdentity();
		gl.glTranslatef(x, y, 0f);
		gl.glScalef(width, height, 1f);
		texture.bind();
		quadMesh.render(PrimitiveType.TriangleFan);
	}

	public void dispose() {

		for (Texture texture : countTex)
			texture.dispose();
		exploTex.dispose();
		padTex.dispose();
		flagTex.dispose();
		newTex.dispose();
		openTex.dispose();
		exitTex.dispose();
		menuTex.dispose();
		wonTex.dispose();
		lostTex.dispose();
		if (statusTex != null)
			statusTex.dispose();
	}
}

/*
 * Shows a single picture, a textured quad built from startscreen.png, while a looping tune from
 * R.raw.ohno plays. The constructor needs the GL context and starts the music. render redraws the
 * quad centred in the viewport each frame, and dispose stops the music.
 */
package evdetec.misukix2;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaPlayer;
import android.opengl.GLU;

import java.io.IOException;
import java.io.InputStream;

import javax.microedition.khronos.opengles.GL10;

import evdetec.tools.Mesh;
import evdetec.tools.Mesh.PrimitiveType;
import evdetec.tools.Texture;
import evdetec.tools.Texture.TextureFilter;
import evdetec.tools.Texture.TextureWrap;

public class StartScreen {

	Mesh startPicMesh;
	Bitmap bitmap;
	Texture startPicTex;
	int ohno;
	MediaPlayer mPlayer;

	public StartScreen(GL10 gl, Misukix activity, TwoDMan twodman) {

		startPicMesh = new Mesh(gl, 4, false, true, false);

		startPicMesh.texCoord(0, 0);
		// The quad is ssMeshDim wide and twice that tall around the origin, e.g. x -128..128 and y
		// -256..256 for 256; each texCoord precedes its vertex, with v=0 on the top edge.
		startPicMesh.vertex(-twodman.ssMeshDim / 2, twodman.ssMeshDim, 0);
		startPicMesh.texCoord(1, 0);
		startPicMesh.vertex(twodman.ssMeshDim / 2, twodman.ssMeshDim, 0);
		startPicMesh.texCoord(1, 1);
		startPicMesh.vertex(twodman.ssMeshDim / 2, -twodman.ssMeshDim, 0);
		startPicMesh.texCoord(0, 1);
		startPicMesh.vertex(-twodman.ssMeshDim / 2,-twodman.ssMeshDim, 0);

		try {

			InputStream in = activity.getAssets().open("startscreen.png");
			bitmap = BitmapFactory.decodeStream(in);
			in.close();
			startPicTex = new Texture(gl, bitmap, TextureFilter.Nearest,
					TextureFilter.Nearest, TextureWrap.ClampToEdge,
					TextureWrap.ClampToEdge);
			// The bitmap is recycled once the texture has been built from it.
			bitmap.recycle();

		} catch (IOException e) {
			e.printStackTrace();
			// The IOException itself is only printed, not attached.
			throw new RuntimeException("Couldn't load assets");
		}
		mPlayer = MediaPlayer.create(activity, R.raw.ohno);
		mPlayer.setLooping(true);
		mPlayer.start();
	}

	public void render(GL10 gl, Misukix activity) {

		gl.glViewport(0, 0, activity.getViewportWidth(),
				activity.getViewportHeight());
		gl.glClear(GL10.GL_COLOR_BUFFER_BIT);

		gl.glEnable(GL10.GL_TEXTURE_2D);

		gl.glMatrixMode(GL10.GL_PROJECTION);
		gl.glLoadIdentity();
		// One unit per pixel with the origin at bottom-left; the translation then puts the quad's
		// centre at the viewport centre.
		GLU.gluOrtho2D(gl, 0, activity.getViewportWidth(), 0,
				activity.getViewportHeight());
		gl.glMatrixMode(GL10.GL_MODELVIEW);
		gl.glLoadIdentity();
		gl.glTranslatef(activity.getViewportWidth() / 2,
				activity.getViewportHeight() / 2, 0);
		startPicTex.bind();
		startPicMesh.render(PrimitiveType.TriangleFan);
	}

	public void dispose() {
		// closeStartScreen and then onPause both call this; the second call finds it released.
		if (mPlayer == null)
			return;
		mPlayer.stop();
		mPlayer.release();
		mPlayer = null;
	}

}

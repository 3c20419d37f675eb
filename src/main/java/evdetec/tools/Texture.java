/*
 * Uploads a bitmap into a new GL texture name, sets its filters and edge clamping, and then
 * unbinds it. bind makes the texture current for drawing, and dispose deletes the name. All calls
 * go through the GL10 given at construction, so they belong to that context.
 */
package evdetec.tools;

import android.graphics.Bitmap;
import android.opengl.GLUtils;

import javax.microedition.khronos.opengles.GL10;

/**
 * A GL texture made from a bitmap; the bitmap may be recycled once the texture is built.
 */
public class Texture {

	public enum TextureFilter {
		Nearest, Linear
	}

	public enum TextureWrap {
		ClampToEdge
	}

	GL10 gl;
	int textureHandle;

	public Texture(GL10 gl, Bitmap image, TextureFilter minFilter,
			TextureFilter magFilter, TextureWrap sWrap, TextureWrap tWrap) {

		this.gl = gl;
		int[] handles = new int[1];
		gl.glGenTextures(1, handles, 0);
		textureHandle = handles[0];

		bind();
		// Uploads level 0 with the bitmap's own size and format to the texture bound just before.
		GLUtils.texImage2D(GL10.GL_TEXTURE_2D, 0, image, 0);
		gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER, filter(minFilter));
		gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MAG_FILTER, filter(magFilter));
		gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_S, wrap(sWrap));
		gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_T, wrap(tWrap));
		// Unbinding keeps later parameter calls from changing this texture.
		gl.glBindTexture(GL10.GL_TEXTURE_2D, 0);
	}

	private int filter(TextureFilter filter) {

		// Only Nearest maps to GL_NEAREST; every other value gives GL_LINEAR.
		return filter == TextureFilter.Nearest ? GL10.GL_NEAREST : GL10.GL_LINEAR;
	}

	private int wrap(TextureWrap wrap) {

		// ClampToEdge is the only wrap that the callers ask for.
		return GL10.GL_CLAMP_TO_EDGE;
	}

	public void bind() {

		gl.glBindTexture(GL10.GL_TEXTURE_2D, textureHandle);
	}

	public void dispose() {

		gl.glDeleteTextures(1, new int[] { textureHandle }, 0);
	}
}

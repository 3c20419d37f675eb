package evdetec.tools;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

import javax.microedition.khronos.opengles.GL10;

/**
 * Vertex data for GL ES 1.0 fixed function drawing: positions and, where asked, texture
 * coordinates and normals, filled vertex by vertex and drawn from native-order buffers.
 */
public class Mesh {

	public enum PrimitiveType {
		Triangles, TriangleFan
	}

	GL10 gl;
	boolean hasTextureCoordinates;
	boolean hasNormals;

	FloatBuffer vertexBuffer;
	FloatBuffer texCoordBuffer;
	FloatBuffer normalBuffer;

	int vertexIndex = 0;
	int texCoordIndex = 0;
	int normalIndex = 0;

	public Mesh(GL10 gl, int numVertices, boolean hasColors,
			boolean hasTextureCoordinates, boolean hasNormals) {

		this.gl = gl;
		this.hasTextureCoordinates = hasTextureCoordinates;
		this.hasNormals = hasNormals;

		// No caller asks for vertex colours; they colour through glColor4f.
		vertexBuffer = allocate(numVertices * 3);
		// Buffers exist only for the attributes asked for; texCoord or normal on a mesh built
		// without them fails.
		if (hasTextureCoordinates)
			texCoordBuffer = allocate(numVertices * 2);
		if (hasNormals)
			normalBuffer = allocate(numVertices * 3);
	}

	private FloatBuffer allocate(int floats) {

		// Four bytes per float, in a direct native-order buffer, as GL ES reads arrays from
		// outside the Java heap.
		ByteBuffer buffer = ByteBuffer.allocateDirect(floats * 4);
		buffer.order(ByteOrder.nativeOrder());
		return buffer.asFloatBuffer();
	}

	/**
	 * Ends the current vertex; texCoord and normal belong to the vertex that follows them.
	 */
	public void vertex(float x, float y, float z) {

		// Absolute puts leave the position at 0. Writing past numVertices throws
		// IndexOutOfBoundsException.
		vertexBuffer.put(vertexIndex++, x);
		vertexBuffer.put(vertexIndex++, y);
		vertexBuffer.put(vertexIndex++, z);
	}

	public void texCoord(float u, float v) {

		texCoordBuffer.put(texCoordIndex++, u);
		texCoordBuffer.put(texCoordIndex++, v);
	}

	public void normal(float x, float y, float z) {

		normalBuffer.put(normalIndex++, x);
		normalBuffer.put(normalIndex++, y);
		normalBuffer.put(normalIndex++, z);
	}

	public void render(PrimitiveType type) {

		gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
		vertexBuffer.position(0);
		gl.glVertexPointer(3, GL10.GL_FLOAT, 0, vertexBuffer);

		if (hasTextureCoordinates) {
			gl.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
			texCoordBuffer.position(0);
			gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, texCoordBuffer);
		}

		if (hasNormals) {
			gl.glEnableClientState(GL10.GL_NORMAL_ARRAY);
			normalBuffer.position(0);
			gl.glNormalPointer(GL10.GL_FLOAT, 0, normalBuffer);
		}

		// Counts the vertices written, not the capacity: the cube's 108 floats give 36.
		gl.glDrawArrays(type == PrimitiveType.Triangles ? GL10.GL_TRIANGLES
				: GL10.GL_TRIANGLE_FAN, 0, vertexIndex / 3);

		// Turned off so a later mesh without these arrays does not read this mesh's pointers.
		if (hasTextureCoordinates)
			gl.glDisableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
		if (hasNormals)
			gl.glDisableClientState(GL10.GL_NORMAL_ARRAY);
		gl.glDisableClientState(GL10.GL_VERTEX_ARRAY);
	}
}

// Stand-in for AndEngine's VertexBufferObjectManager: empty, as there are no vertex buffers.
package org.andengine.opengl.vbo;

public class VertexBufferObjectManager {
}

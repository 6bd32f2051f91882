/* Stand-in for AndEngine's VertexBufferObjectManager (the real engine is not shipped here): empty,
 * as nothing is drawn. */
package org.andengine.opengl.vbo;

public class VertexBufferObjectManager {
}

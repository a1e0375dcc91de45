package org.cyvalia.vis.gl.render;

import javax.media.opengl.GL2;

/**
 * <p>This interface represents a renderstrategy, which implements how
 * and how much of a rendered element will be drawn.</p>
 * 
 */
public interface GLRenderStrategy {
    int MODE_POINTS = GL2.GL_POINTS;
    int MODE_LINE_STRIP = GL2.GL_LINE_STRIP;
    int MODE_LINE_LOOP = GL2.GL_LINE_LOOP;
    int MODE_LINES = GL2.GL_LINES;
    int MODE_TRIANGLE_STRIP = GL2.GL_TRIANGLE_STRIP;
    int MODE_TRIANGLE_FAN = GL2.GL_TRIANGLE_FAN;
    int MODE_TRIANGLES = GL2.GL_TRIANGLES;
    int MODE_QUAD_STRIP = GL2.GL_QUAD_STRIP;
    int MODE_QUADS = GL2.GL_QUADS;
    int MODE_POLYGON = GL2.GL_POLYGON;

    public void render(GL2 gl);
}

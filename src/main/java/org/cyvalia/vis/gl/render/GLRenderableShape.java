package org.cyvalia.vis.gl.render;

/**
 * <p>Allow an arbitrary object to be rendered.</p>
 * 
 */
public interface GLRenderableShape {
    GLBufferRenderStrategy getShape();

    GLBufferRenderStrategy getOutline();
}

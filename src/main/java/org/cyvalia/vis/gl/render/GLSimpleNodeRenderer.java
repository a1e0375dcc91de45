package org.cyvalia.vis.gl.render;

import java.awt.geom.Point2D;

import javax.media.opengl.GL2;

import prefuse.visual.VisualItem;

public class GLSimpleNodeRenderer extends GLNodeRenderer {

    private float m_pointsize = 5.0f;

    public GLSimpleNodeRenderer(final GLNodeRendererConfiguration cfg) {
        super(cfg);
    }

    @Override
    public void render(final GL2 gl, final VisualItem item) {
        if (!this.isEnabled()) {
            return;
        }

        // draw node as a point
        gl.glPointSize(this.m_pointsize);

        final float[] rgb = new float[3];
        this.getNodeColor().getColorComponents(rgb);

        gl.glColor4f(rgb[0], rgb[1], rgb[2], 1.0f);

        gl.glBegin(GL2.GL_POINTS);
        gl.glVertex3d(item.getX(), item.getY(), 0);
        gl.glEnd();
    }

    @Override
    public boolean locatePoint(final Point2D p, final VisualItem item) {
        return false; // don't allow picking
    }

    @Override
    public void setBounds(final VisualItem item) {
        // don't do anything, there is no shape and no picking, just drawing
    }
}

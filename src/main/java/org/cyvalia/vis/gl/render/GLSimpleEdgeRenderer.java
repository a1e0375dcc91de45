/*
 * Draws each edge as a single OpenGL line segment from its source node to its target node, shading
 * from the source colour to the target colour at one shared alpha. Edges drawn this way have no
 * shape, so they cannot be picked and have no bounds.
 */
package org.cyvalia.vis.gl.render;

import java.awt.geom.Point2D;

import javax.media.opengl.GL2;

import prefuse.visual.NodeItem;
import prefuse.visual.VisualItem;
import prefuse.visual.tuple.TableEdgeItem;

public class GLSimpleEdgeRenderer extends GLEdgeRenderer {

    public GLSimpleEdgeRenderer(final GLEdgeRendererConfiguration config) {
        super(config);
    }

    @Override
    public void render(final GL2 gl, final VisualItem item) {
        // A disabled renderer returns before changing any GL state, including the line width.
        if (!this.isEnabled()) {
            return;
        }
        // Only works when the item is a TableEdgeItem; any other item fails this cast with a
        // ClassCastException.
        final TableEdgeItem e = (TableEdgeItem) item;
        final NodeItem nsrc = e.getSourceItem();
        final NodeItem ntrg = e.getTargetItem();

        final float[] srgb = new float[3];
        this.getSourceColor().getColorComponents(srgb);
        final float[] trgb = new float[3];
        this.getTargetColor().getColorComponents(trgb);
        // draw a single line from source to target node
        gl.glLineWidth((float) this.getEdgeWidth());
        // Each colour is set before its vertex, so under GL's default smooth shading the line
        // blends from the source colour to the target colour.
        gl.glBegin(GL2.GL_LINES);
        gl.glColor4f(srgb[0], srgb[1], srgb[2], (float) this.getAlphaComponent());
        // z is always 0, so every edge lies in the plane.
        gl.glVertex3d(nsrc.getX(), nsrc.getY(), 0);
        gl.glColor4f(trgb[0], trgb[1], trgb[2], (float) this.getAlphaComponent());
        gl.glVertex3d(ntrg.getX(), ntrg.getY(), 0);
        gl.glEnd();
    }

    /**
     * Returning false means no point ever hits these edges.
     */
    @Override
    public boolean locatePoint(final Point2D p, final VisualItem item) {
        return false; // don't allow picking
    }

    @Override
    public void setBounds(final VisualItem item) {
        // don't do anything, there is no shape, no picking, just drawing
    }

}

/*
 * Draws a prefuse item's RingSegment as a gradient-textured, translucent fill with a black
 * outline, then hands the same item to an internal label renderer. The segment comes from a field
 * stored on the item, and setBounds copies its bounding rectangle onto the item. A gradient
 * texture is built the first time a segment is drawn and kept in a field for later calls. Point
 * picking is turned off, so the item can only be located through its bounds.
 */
package org.cyvalia.vis.gl.render;

import com.jogamp.common.nio.Buffers;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.GradientPaint;
import java.awt.Graphics2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.nio.ByteBuffer;

import javax.media.opengl.GL2;

import org.cyvalia.vis.gl.render.buffer.GLRenderBuffer;
import org.cyvalia.vis.shape.RingSegment;
import org.cyvalia.vis.text.GLTextRenderer;

import prefuse.visual.VisualItem;

public class GLRingSegmentRenderer extends GLNodeRenderer {

    /**
     * OpenGL texture name of the gradient; -1 means none exists yet, and any other value is reused
     * as is by genTexture.
     */
    private int m_texture = -1;
    private GLLabelRenderer m_labelrenderer;

    /**
     * @param config The renderer configuration.
     * @param lconfig The LabelRenderer configuration.
     * @param ltrenderer The GLTextRenderer used to render text labels with the internal LabelRenderer.
     */
    public GLRingSegmentRenderer(final GLNodeRendererConfiguration config,
            final GLLabelRenderer.GLLabelRendererConfiguration lconfig, final GLTextRenderer ltrenderer) {
        super(config);
        this.m_labelrenderer = new GLLabelRenderer(lconfig, ltrenderer);
    }

    @Override
    public void render(final GL2 gl, final VisualItem item) {
        if (this.isEnabled()) {
            final RingSegment rs = this.getRingSegment(item);
            this.renderRingSegment(gl, rs);
        }
        // Labels are drawn even when this renderer is disabled, because only the segment drawing
        // is inside the isEnabled check.
        this.m_labelrenderer.render(gl, item);
    }

    public void renderRingSegment(final GL2 gl, final RingSegment rs) {
        final GLBufferRenderer renderer = this.getBufferRenderer();
        final int texture = this.genTexture(gl); // may return cached texture!

        final float[] rgb = new float[3];
        this.getNodeColor().getColorComponents(rgb);

        gl.glColor4f(rgb[0], rgb[1], rgb[2], 0.7f);
        gl.glPolygonMode(GL2.GL_FRONT_AND_BACK, GL2.GL_FILL);

        // Texturing is on only for the fill, so the outline drawn afterwards stays plain black.
        gl.glEnable(GL2.GL_TEXTURE_2D);
        gl.glBindTexture(GL2.GL_TEXTURE_2D, texture);

        final GLRenderBuffer buffer = rs.getShapeBuffer();
        // Each buffer is added and then flushed right away over all of its vertices: the shape as
        // a triangle strip and the outline as a closed line loop.
        renderer.addBuffer(buffer, gl);
        renderer.flushBuffers(gl, GL2.GL_TRIANGLE_STRIP, 0, buffer.getNumberOfVertices());

        gl.glDisable(GL2.GL_TEXTURE_2D);

        gl.glColor4f(0.0f, 0.0f, 0.0f, 1.0f);
        gl.glPolygonMode(GL2.GL_FRONT_AND_BACK, GL2.GL_FILL);

        final GLRenderBuffer buffer2 = rs.getOutlineBuffer();
        renderer.addBuffer(buffer2, gl);
        renderer.flushBuffers(gl, GL2.GL_LINE_LOOP, 0, buffer2.getNumberOfVertices());
    }

    /**
     * Outlines the segment's axis-aligned bounds in half-transparent green with immediate-mode
     * calls; render does not call it.
     */
    public void renderBoundingBox(final GL2 gl, final RingSegment rs) {
        final Rectangle2D bounds = rs.getBounds();
        gl.glColor4f(0.0f, 1.0f, 0.0f, 0.5f);
        gl.glBegin(GL2.GL_LINE_LOOP);
        gl.glVertex2f((float) bounds.getMinX(), (float) bounds.getMinY());
        gl.glVertex2f((float) bounds.getMaxX(), (float) bounds.getMinY());
        gl.glVertex2f((float) bounds.getMaxX(), (float) bounds.getMaxY());
        gl.glVertex2f((float) bounds.getMinX(), (float) bounds.getMaxY());
        gl.glEnd();
    }

    @Override
    public boolean locatePoint(final Point2D p, final VisualItem item) {
        return false; // switch off picking
    }

    @Override
    public void setBounds(final VisualItem item) {
        // The item bounds are set from the segment's rectangle, turned into the origin, width and
        // height form that setBounds takes.
        final RingSegment ras = this.getRingSegment(item);
        final Rectangle2D bounds = ras.getBounds();
        item.setBounds(bounds.getMinX(), bounds.getMinY(), bounds.getWidth(),
                bounds.getHeight());
    }

    private RingSegment getRingSegment(final VisualItem item) {
        // Items without this field, or holding another type in it, make both render and setBounds
        // throw.
        if (item.canGet(RingSegment.PARAM_ARCRENDERDATA, RingSegment.class)) {
            return (RingSegment) item.get(RingSegment.PARAM_ARCRENDERDATA);
        } else {
            throw new UnsupportedOperationException(
                    "Item does not contain arc render data.");
        }
    }

    // this is just an easy way to generate an intensity gradient texture image
    private int genTexture(final GL2 gl) {

        // Once a texture name is stored, no image is built or uploaded again.
        if (this.m_texture != -1) { // we already generated a texture
            return this.m_texture;
        }

        final BufferedImage img = this.tempGenImage();
        final ByteBuffer buffer = this.tempGenByteBuffer(img);

        final int[] textures = new int[1];
        gl.glGenTextures(1, textures, 0);
        this.m_texture = textures[0];
        gl.glBindTexture(GL2.GL_TEXTURE_2D, this.m_texture);
        // GL_RGB with unsigned bytes uses 3 bytes per pixel, so each row of 128 pixels is 384
        // bytes, a multiple of 4 that fits the default unpack alignment.
        gl.glTexImage2D(GL2.GL_TEXTURE_2D, 0, GL2.GL_RGB, img.getWidth(), img
                .getHeight(), 0, GL2.GL_RGB, GL2.GL_UNSIGNED_BYTE, buffer);

        // Only mipmap level 0 is uploaded, so the minification filter has to be a non-mipmap one
        // like GL_LINEAR; the default filter expects mipmaps and would leave the texture
        // incomplete.
        gl.glTexParameteri(GL2.GL_TEXTURE_2D, GL2.GL_TEXTURE_MIN_FILTER,
                GL2.GL_LINEAR);
        gl.glTexParameteri(GL2.GL_TEXTURE_2D, GL2.GL_TEXTURE_MAG_FILTER,
                GL2.GL_LINEAR);

        return this.m_texture;
    }

    private BufferedImage tempGenImage() {
        // generate intensity gradient texture image, just temp implementation
        final int iwidth = 128;
        final int iheight = 32;
        final int linewidth = 0;

        final BufferedImage img = new BufferedImage(iwidth, iheight,
                BufferedImage.TYPE_INT_RGB);

        final GradientPaint topGradient;

        final Point2D.Double start = new Point2D.Double(0, 0);
        // The gradient runs along x only, light blue at x=0 to white at x=128, so every image row
        // is the same and row order does not change the texture.
        final Point2D.Double end = new Point2D.Double(iwidth, 0);
        topGradient = new GradientPaint(start,
                new Color(0.7F, 0.7F, 1.0F), end, Color.white);

        final Graphics2D g2 = (Graphics2D) img.getGraphics();
        final Rectangle2D.Double r = new Rectangle2D.Double(0, 0, iwidth, iheight);

        g2.setPaint(topGradient);
        g2.setStroke(new BasicStroke(linewidth));
        g2.fill(r);

        return img;
    }

    private ByteBuffer tempGenByteBuffer(final BufferedImage img) {
        // getRGB returns packed ARGB ints row by row, with the scan size equal to the width so the
        // rows have no gaps between them.
        final int[] rgb = img.getRGB(0, 0, img.getWidth(), img.getHeight(),
                null, 0, img.getWidth());

        final byte[] bytes = new byte[3 * rgb.length];
        int bytei = 0;
        // Each pixel becomes three bytes and its alpha is dropped; for example 0xFF112233 gives
        // 0x11, 0x22, 0x33.
        for (int i = 0; i < rgb.length; i++) {
            // red
            bytes[bytei++] = (byte) ((rgb[i] >> 16) & 0xff);
            // green
            bytes[bytei++] = (byte) ((rgb[i] >> 8) & 0xff);
            // blue
            bytes[bytei++] = (byte) ((rgb[i]) & 0xff);
        }

        final ByteBuffer buffer = Buffers.newDirectByteBuffer(bytes.length);
        buffer.put(bytes);
        // flip sets the limit to the bytes written and the position back to 0, so glTexImage2D
        // reads the data from the start.
        buffer.flip();
        return buffer;
    }

}

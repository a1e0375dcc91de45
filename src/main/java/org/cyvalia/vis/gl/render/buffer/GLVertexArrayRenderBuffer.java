/*
 * Wraps a plain vertex array as a float or double buffer. Each vertex has a fixed count of
 * coordinates, and that count is also the number of entries per vertex. The two nested classes do
 * the same work and differ only in element type and base class. Both pass themselves to renderer
 * and strategy setup overloads so that the handling matches the buffer type.
 */
package org.cyvalia.vis.gl.render.buffer;

import javax.media.opengl.GL2;

import org.cyvalia.vis.gl.render.GLBufferRenderStrategy;
import org.cyvalia.vis.gl.render.GLBufferRenderer;

public interface GLVertexArrayRenderBuffer extends GLRenderBuffer {

    int getNumberOfCoords();

    public static class Float extends GLRenderBuffer.Float implements
            GLVertexArrayRenderBuffer {

        /**
         * The coordinate count is not checked, so zero or a negative value reaches
         * getEntriesPerVertex unchanged.
         */
        private int m_nofcoords;

        public Float(final float[] data, final int nofCoords) {
            this(data, nofCoords, 0);
        }

        public Float(final float[] data, final int nofCoords, final int stride) {
            super(data, stride);
            this.m_nofcoords = nofCoords;
        }

        public int getNumberOfCoords() {
            return this.m_nofcoords;
        }

        public void acceptRenderer(final GLBufferRenderer renderer, final GL2 gl) {
            // The static type Float here selects the renderer overload for float vertex arrays.
            renderer.setup(this, gl);
        }

        public void setupRenderStrategy(final GLBufferRenderStrategy strategy,
                final GL2 gl) {
            strategy.setup(this, gl);
        }

        @Override
        protected int getEntriesPerVertex() {
            // Each coordinate is one entry; for example, 2D positions give nofCoords 2, so each
            // vertex takes two floats.
            return this.getNumberOfCoords();
        }

    }

    public static class Double extends GLRenderBuffer.Double implements
            GLVertexArrayRenderBuffer {

        /**
         * Same unchecked coordinate count as the float variant, but for a double array.
         */
        private int m_nofcoords;

        public Double(final double[] data, final int nofCoords) {
            this(data, nofCoords, 0);
        }

        public Double(final double[] data, final int nofCoords, final int stride) {
            super(data, stride);
            this.m_nofcoords = nofCoords;
        }

        public int getNumberOfCoords() {
            return this.m_nofcoords;
        }

        public void acceptRenderer(final GLBufferRenderer renderer, final GL2 gl) {
            // The static type Double here selects the renderer overload for double vertex arrays,
            // which differs from the one chosen by the float class.
            renderer.setup(this, gl);
        }

        public void setupRenderStrategy(final GLBufferRenderStrategy strategy,
                final GL2 gl) {
            strategy.setup(this, gl);
        }

        @Override
        protected int getEntriesPerVertex() {
            // Counts doubles instead of floats, with the same one-entry-per-coordinate rule.
            return this.getNumberOfCoords();
        }

    }

}

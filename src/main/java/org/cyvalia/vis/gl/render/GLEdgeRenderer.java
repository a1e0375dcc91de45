/*
 * Defines the base for edge renderers: edge styling (source colour, target colour, alpha and
 * width) lives in a nested configuration object, and the renderer's getters read each value from
 * its configuration when called. The configuration starts with defaults set in its constructor,
 * and its setters return the same object so that several settings can be chained before the
 * configuration is handed to a renderer.
 */
package org.cyvalia.vis.gl.render;

import java.awt.Color;

/**
 * <p>This is the base class for all edge renderers to
 * extend. Renderers will typically make calls to
 * the used <code>GLRenderContext</code>.</p>
 * 
 */
public abstract class GLEdgeRenderer extends GLRenderer {

    /**
     * <p>Standard renderer constructor.</p>
     * 
     * @param config The initial configuration.
     */
    public GLEdgeRenderer(GLEdgeRendererConfiguration config) {
        super(config);
    }

    public Color getSourceColor() { return getConfiguration().getSourceColor(); }

    public Color getTargetColor() { return getConfiguration().getTargetColor(); }

    public double getAlphaComponent() { return getConfiguration().getAlphaComponent(); }

    public double getEdgeWidth() { return getConfiguration().getEdgeWidth(); }

    protected GLEdgeRendererConfiguration getConfiguration() {
        // The constructor hands only a GLEdgeRendererConfiguration to the superclass, which is
        // what this downcast relies on; any other configuration type would fail here with a
        // ClassCastException.
        return (GLEdgeRendererConfiguration) super.getConfiguration();
    }

    public static class GLEdgeRendererConfiguration extends GLRenderer.GLRendererConfiguration {
        private Color m_sourcecolor;
        private Color m_targetcolor;
        private double m_alphacomponent;
        private double m_edgewidth;

        public GLEdgeRendererConfiguration(String name) {
            super(name);
            // Defaults are a red source end, a green target end, alpha 0.80 and width 2.50, so a
            // configuration built from just a name is usable as it is.
            m_sourcecolor = Color.RED;
            m_targetcolor = Color.GREEN;
            m_alphacomponent = 0.80;
            m_edgewidth = 2.50;
        }

        public Color getSourceColor() { return m_sourcecolor; }
        /**
         * Each setter stores the value as given and returns this, e.g. new
         * GLEdgeRendererConfiguration("edges").setEdgeWidth(1.0).setAlphaComponent(0.5).
         */
        public GLEdgeRendererConfiguration setSourceColor(Color sourcecolor) { m_sourcecolor = sourcecolor; return this; }

        public Color getTargetColor() { return m_targetcolor; }
        public GLEdgeRendererConfiguration setTargetColor(Color targetcolor) { m_targetcolor = targetcolor; return this; }

        public double getAlphaComponent() { return m_alphacomponent; }
        public GLEdgeRendererConfiguration setAlphaComponent(double alphacomponent) { m_alphacomponent = alphacomponent; return this; }

        public double getEdgeWidth() { return m_edgewidth; }
        public GLEdgeRendererConfiguration setEdgeWidth(double edgewidth) { m_edgewidth = edgewidth; return this; }
    }
}

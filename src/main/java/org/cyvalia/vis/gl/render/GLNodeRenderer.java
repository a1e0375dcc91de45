package org.cyvalia.vis.gl.render;

import java.awt.Color;

/**
 * <p>This is the base class for all node renderers to
 * extend. Renderers will typically make calls to
 * the used <code>GLRenderContext</code>.</p>
 * 
 */
public abstract class GLNodeRenderer extends GLRenderer {

    /**
     * <p>Standard renderer constructor.</p>
     * 
     * @param config The initial configuration.
     */
    public GLNodeRenderer(GLNodeRendererConfiguration config) {
        super(config);
    }

    public Color getNodeColor() { return getConfiguration().getNodeColor(); }

    protected GLNodeRendererConfiguration getConfiguration() {
        return (GLNodeRendererConfiguration) super.getConfiguration();
    }

    public static class GLNodeRendererConfiguration extends GLRenderer.GLRendererConfiguration {
        private Color m_color;

        public GLNodeRendererConfiguration(String name) {
            super(name);
            m_color = Color.BLACK;
        }

        public Color getNodeColor() { return m_color; }
        public GLNodeRendererConfiguration setNodeColor(Color color) { m_color = color; return this; }
    }
}

package org.cyvalia.vis.gl.render;

import java.awt.geom.Point2D;

import javax.media.opengl.GL2;

import org.cyvalia.data.Configuration;

import prefuse.visual.VisualItem;

/**
 * <p>This is the base class for all renderers to
 * extend. Renderers will typically make calls to
 * the used <code>GLRenderContext</code>.</p>
 * 
 */
public abstract class GLRenderer {
    private GLRendererConfiguration m_configuration;
    private GLBufferRenderer m_bufren;

    /**
     * <p>Standard renderer constructor.</p>
     * 
     * @param config The initial configuration.
     */
    public GLRenderer(GLRendererConfiguration config) {
        m_configuration = config;
        m_bufren = new GLBufferRenderer();
    }

    public boolean isEnabled() { return getConfiguration().getIsEnabled(); }

    public abstract void render(GL2 graphics, VisualItem item);

    public abstract boolean locatePoint(Point2D pt, VisualItem item);

    public abstract void setBounds(VisualItem item);

    protected GLRendererConfiguration getConfiguration() {
        return m_configuration;
    }

    protected GLBufferRenderer getBufferRenderer() {
        return m_bufren;
    }

    /**
     * <p>Very basic configuration for all renderers.</p>
     * 
     */
    public static class GLRendererConfiguration extends Configuration {
        private static final String ITEMKEY_ISENABLED = "Enabled";

        public GLRendererConfiguration(String name) {
            super(name);
            addItem(new ConfigurationItem(ITEMKEY_ISENABLED, true));
        }

        public Boolean getIsEnabled() { return (Boolean)getEnabledItem().getValue(); }
        public ConfigurationItem getEnabledItem() { return getItem(ITEMKEY_ISENABLED); }
    }
}

/*
 * Lets a GLRenderer be plugged into prefuse as an ordinary Renderer by pairing it with a
 * GLDisplay. Each render call forwards the item with the display's GL render context instead of
 * the Graphics2D, while hit-testing and bounds are left unhandled.
 */
package org.cyvalia.vis.gl.render;

import java.awt.Graphics2D;
import java.awt.geom.Point2D;

import org.cyvalia.vis.gl.GLDisplay;

import prefuse.render.Renderer;
import prefuse.visual.VisualItem;

/**
 * <p>Takes an instance of <code>GLRenderer</code> and a
 * <code>GLDisplay</code> and presents it as a prefuse
 * <code>Renderer</code>.</p>
 * 
 */
public class GLRendererAdapter implements Renderer {
    private final GLRenderer m_glrenderer;
    private final GLDisplay m_display;

    private GLRendererAdapter(GLRenderer glrenderer, GLDisplay display) {
        assert (glrenderer != null);
        assert (display != null);
        
        m_glrenderer = glrenderer;
        m_display = display;
    }

    /**
     * The constructor is private, so this factory is the only way to build an adapter.
     */
    public static Renderer asRenderer(GLRenderer glrenderer, GLDisplay display) {
        return new GLRendererAdapter(glrenderer, display);
    }
    

    @Override
    public void render(Graphics2D g, VisualItem item) {
        // The Graphics2D is ignored, and the context is fetched from the display on every call.
        m_glrenderer.render(m_display.getGLRenderContext(), item);
    }

    @Override
    public boolean locatePoint(Point2D pt, VisualItem item) {
        // Always false, so prefuse never finds an item under a point through this renderer.
        return false;
    }

    @Override
    public void setBounds(VisualItem item) {
    }
    
    
    
}

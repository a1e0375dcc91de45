package org.cyvalia.vis.gl;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Graphics;
import java.util.Iterator;

import javax.media.opengl.GL2;
import javax.media.opengl.GLAutoDrawable;
import javax.media.opengl.GLCapabilities;
import javax.media.opengl.GLEventListener;
import javax.media.opengl.GLProfile;
import javax.media.opengl.awt.GLJPanel;

import org.cyvalia.data.Configuration;
import org.cyvalia.vis.gl.render.GLHierarchicallyBundledEdgeRenderer.GLBundlingEdgeRendererConfiguration;
import org.cyvalia.vis.gl.render.GLLabelRenderer.GLLabelRendererConfiguration;
import org.cyvalia.vis.gl.render.GLNodeRenderer.GLNodeRendererConfiguration;
import org.cyvalia.vis.util.GLTransforms;

import prefuse.Display;
import prefuse.Visualization;
import prefuse.visual.VisualItem;

/**
 * <p>A prefuse <code>Display</code> that draws its visible items with
 * OpenGL. The drawing surface is a <code>GLJPanel</code> that fills the
 * display; it is created once the display is added to a window, so that
 * a display can be built without a GL context.</p>
 *
 * <p>The items are drawn by their renderers (<code>GLRenderer</code>s
 * presented through <code>GLRendererAdapter</code>), which fetch the
 * GL of the frame being drawn from <code>getGLRenderContext()</code>.</p>
 *
 */
public class GLDisplay extends Display implements GLEventListener {
    private final DisplayConfiguration m_configuration;
    private GLJPanel m_glpanel;
    private GL2 m_gl;

    public GLDisplay(DisplayConfiguration configuration) {
        super(new Visualization());

        m_configuration = configuration;
        setLayout(new BorderLayout());
    }

    public DisplayConfiguration getConfiguration() {
        return m_configuration;
    }

    /**
     * <p>Returns the GL of the frame being drawn, or <code>null</code>
     * outside of it.</p>
     *
     * @return the GL of the current frame
     */
    public GL2 getGLRenderContext() {
        return m_gl;
    }

    @Override
    public void addNotify() {
        if (m_glpanel == null) {
            m_glpanel = new GLJPanel(new GLCapabilities(GLProfile.get(GLProfile.GL2)));
            m_glpanel.addGLEventListener(this);
            add(m_glpanel, BorderLayout.CENTER);
        }
        super.addNotify();
    }

    /**
     * <p>Draws nothing: the renderers need a GL, so the items are drawn
     * in the GL callback of the drawing surface.</p>
     */
    @Override
    public void paintComponent(Graphics g) {
    }

    @Override
    public void init(GLAutoDrawable drawable) {
    }

    @Override
    public void dispose(GLAutoDrawable drawable) {
    }

    @Override
    public void reshape(GLAutoDrawable drawable, int x, int y, int width, int height) {
    }

    @Override
    public void display(GLAutoDrawable drawable) {
        drawFrame(drawable.getGL().getGL2());
    }

    /**
     * <p>Draws one frame: a projection in screen pixels with y down,
     * times the display's transform, then every visible item in
     * prefuse's sort order, without culling by item bounds.</p>
     *
     * @param gl The GL of the frame.
     */
    protected void drawFrame(GL2 gl) {
        final Color background = getBackground();
        gl.glClearColor(background.getRed() / 255f, background.getGreen() / 255f,
            background.getBlue() / 255f, 1.0f);
        gl.glClear(GL2.GL_COLOR_BUFFER_BIT | GL2.GL_DEPTH_BUFFER_BIT);

        gl.glMatrixMode(GL2.GL_PROJECTION);
        gl.glLoadIdentity();
        gl.glOrtho(0, getWidth(), getHeight(), 0, -2, 2);
        gl.glMatrixMode(GL2.GL_MODELVIEW);
        gl.glLoadMatrixd(GLTransforms.toGLMatrix(getTransform()), 0);

        // segments, edges and labels are drawn with alpha; labels lie
        // at z = 1, in front of what is drawn after them
        gl.glEnable(GL2.GL_BLEND);
        gl.glBlendFunc(GL2.GL_SRC_ALPHA, GL2.GL_ONE_MINUS_SRC_ALPHA);
        gl.glEnable(GL2.GL_DEPTH_TEST);
        gl.glDepthFunc(GL2.GL_LEQUAL);
        gl.glEnable(GL2.GL_ALPHA_TEST);
        gl.glAlphaFunc(GL2.GL_GREATER, 0.0f);

        m_gl = gl;
        try {
            synchronized (m_vis) {
                m_queue.clear();
                for (Iterator<?> items = m_vis.items(m_predicate); items.hasNext();) {
                    m_queue.addToRenderQueue((VisualItem) items.next());
                }
                m_queue.sortRenderQueue();
                for (int i = 0; i < m_queue.rsize; i++) {
                    m_queue.ritems[i].render(null);
                }
            }
        } finally {
            m_gl = null;
        }
    }

    /**
     * <p>The configuration of a display, named "Display". Its subgroups
     * hold the configurations that the display's renderers draw with.</p>
     *
     */
    public static class DisplayConfiguration extends Configuration {
        private static final String NAME = "Display";
        private static final String SUBGROUP_NODES = "Nodes";
        private static final String SUBGROUP_LABELS = "Labels";
        private static final String SUBGROUP_EDGES = "Edges";

        public DisplayConfiguration() {
            super(NAME);
            addSubgroup(new GLNodeRendererConfiguration(SUBGROUP_NODES).setNodeColor(Color.WHITE));
            addSubgroup(new GLLabelRendererConfiguration(SUBGROUP_LABELS));
            addSubgroup(new GLBundlingEdgeRendererConfiguration(SUBGROUP_EDGES));
        }

        public GLNodeRendererConfiguration getNodeConfiguration() { return (GLNodeRendererConfiguration) getSubgroup(SUBGROUP_NODES); }
        public GLLabelRendererConfiguration getLabelConfiguration() { return (GLLabelRendererConfiguration) getSubgroup(SUBGROUP_LABELS); }
        public GLBundlingEdgeRendererConfiguration getEdgeConfiguration() { return (GLBundlingEdgeRendererConfiguration) getSubgroup(SUBGROUP_EDGES); }
    }
}

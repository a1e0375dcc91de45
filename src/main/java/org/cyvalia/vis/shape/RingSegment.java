package org.cyvalia.vis.shape;

import java.awt.geom.Rectangle2D;

import javax.media.opengl.GL2;

import org.cyvalia.vis.gl.render.buffer.GLInterleavedRenderBuffer;
import org.cyvalia.vis.gl.render.buffer.GLRenderBuffer;
import org.cyvalia.vis.gl.render.buffer.GLVertexArrayRenderBuffer;
import org.cyvalia.vis.math.TrigonometryLookup;

/**
 * The RingSegment is the representation of a portion of
 * the surface of a circular ring. It is designated by
 * an inner and an outer radius and an angle range.
 *
 * The underlying vertex buffer consists of interleaved
 * texture coordinates and spatial coordinates, alternating
 * between the inner and the outer radius.
 *
 * The outline data is returned in a different format,
 * containing spatial coordinates only.
 * @see org.cyvalia.vis.gl.render.buffer.GLVertexArrayRenderBuffer
 * @see org.cyvalia.vis.gl.render.buffer.GLInterleavedRenderBuffer
 */
public class RingSegment implements Cloneable {

    /** The angular extent and the inner and outer radius of the RingSegment **/
    private double m_start_angle, m_end_angle, m_inner_radius, m_outer_radius;
    /** The bounds of the RingSegment **/
    private Rectangle2D m_bounds;
    /** GLRenderBuffer container for the vertex data
     *  (contains five values per vertex:
     *  two texture coordinates and three
     *  spatial coordinates).
     */
    private GLRenderBuffer m_shape;

    /** GLRenderBuffer container for the outline data
     *  (contains three values per vertex:
     *  x, y and an unused z value).
     */
    private GLRenderBuffer m_outline;

    
    public static final String PARAM_ARCRENDERDATA = "_arcrenderdata";

    /** How many fields of the input array are used by one vertex? **/
    public static final int NOF_VERTEX_FIELDS = 5;
    /** Offset of the spatial information within the vertex fields **/
    public static final int VERTEX_COORD_OFFSET = 2;

    /**
     * Constructs a new RingSegment from already available data.
     * @param ia Start angle
     * @param oa End angle
     * @param ri Inner radius
     * @param ro Outer radius
     * @param b The bounds of this RingSegment (may be <code>null</code>)
     * @param s The shape data of this RingSegment (may be <code>null</code>)
     * @param o The outline data of this RingSegment (may be <code>null</code>)
     */
    public RingSegment(double ia, double oa, double ri, double ro, Rectangle2D b, GLRenderBuffer s, GLRenderBuffer o) {
        // Bounds and buffers are stored as given, not copied, so instances built this way share
        // them.
        m_start_angle = ia;
        m_end_angle = oa;
        m_inner_radius = ri;
        m_outer_radius = ro;
        m_bounds = b;
        m_shape = s;
        m_outline = o;
    }

    /**
     * Constructs a new RingSegment and generates
     *  its vertex data.
     * @param ia The start angle
     * @param oa The end angle
     * @param ri The inner radius
     * @param ro The outer radius
     */
    public RingSegment(double ia, double oa, double ri, double ro) {
        m_start_angle = ia;
        m_end_angle = oa;
        m_inner_radius = ri;
        m_outer_radius = ro;
        // Bounds, shape and outline are all set before this constructor returns.
        process();
    }


    /**
     * Returns the RingSegment width.
     * @return the width
     */
    public double getWidth() {
        // A plain difference of angles with no normalization; negative when the end angle is below
        // the start.
        return m_end_angle-m_start_angle;
    }

    /**
     * Returns the RingSegment height.
     * @return the height
     */
    public double getHeight() {
        return m_outer_radius-m_inner_radius;
    }

    /**
     * Returns the minimum distance of the RingSegment,
     *  which is its inner radius.
     * @return the minimum distance
     */
    public double getDistance() {
        return m_inner_radius;
    }

    /**
     * Returns the starting angle of the RingSegment.
     * @return the starting angle
     */
    public double getMinAngularExtent() {
        return m_start_angle;
    }

    /**
     * Returns the terminal angle of the RingSegment.
     * @return the terminal angle
     */
    public double getMaxAngularExtent() {
        return m_end_angle;
    }
    
    
    
    /**
     * Returns the inner radius of this RingSegment.
     * @return the inner radius
     */
    public double getInnerRadius() {
        return m_inner_radius;
    }

    /**
     * Returns the outer radius of this RingSegment.
     * @return the outer radius
     */
    public double getOuterRadius() {
        return m_outer_radius;
    }

    /**
     * Returns the bounds of the RingSegment or
     *  <code>null</code> if no data has been
     *  generated yet.
     * @return the bounding rectangle or <code>null</code>
     */
    public Rectangle2D getBounds() {
        return m_bounds;
    }

    /**
     * Returns the RenderBuffer containing packed
     *  RingSegment vertex data.
     * @return the packed vertex data
     */
    public GLRenderBuffer getShapeBuffer() {
        return m_shape;
    }

    /**
     * Returns the RenderBuffer containing packed
     *  RingSegment outline data.
     * @return the outline vertex data
     */
    public GLRenderBuffer getOutlineBuffer() {
        return m_outline;
    }

    /**
     * The <code>process()</code> method calculates the
     *  geometric data for the RingSegment representation
     *  using the prespecified parameters.
     */
    private synchronized void process() {
        // generate vertices
        float[] sd = generateVertexData();
        // extract bounds data
        m_bounds = extractBounds(sd);
        // pack shape-related data (GL_T2F_V3F interleaved format)
        m_shape = new GLInterleavedRenderBuffer.Float(sd, GL2.GL_T2F_V3F);
        // generate outline data
        float[] od = generateOutlineLoop(sd);
        // pack outline-related data
        m_outline = new GLVertexArrayRenderBuffer.Float(od, 3);
    }

    /**
     * Checks the entered angle and tests whether it is inside
     *  the specified arc.
     * @param A The angle to check
     * @return true if the angle is inside this arc
     */
    public boolean isAngleInsideArc(double A) {
        // Plain numeric comparison with no wrapping at 2π; an arc from -0.1 to 0.1 does not
        // contain 2π - 0.05.
        return (getMinAngularExtent() <= A && A <= getMaxAngularExtent());
    }

    /**
     * Calculates the vertex data for the RingSegment's
     *  shape. The texture coordinates always span 1 unit.
     * To be compatible with GLInterleavedRenderBuffers,
     * the RenderBuffer that contains the vertex data is
     * formatted accordingly.
     * @see GLInterleavedRenderBuffer
     * @return the float array containing the vertex
     *  (and spatial) information
     */
    private float[] generateVertexData() {
        double phi_1 = getMinAngularExtent();
        double phi_2 = getMaxAngularExtent();
        double rsi = getInnerRadius();
        double rso = getOuterRadius();
        TrigonometryLookup tl = TrigonometryLookup.getLookup();
        // li1 = -1 with li0 = 0 makes the sample loop run zero times, leaving only the two exact
        // end columns.
        int li0 = 0, li1 = -1, n_lups = 0;
        // Table samples are inserted only when the arc spans more than one table step; li0 is the
        // first index at or after phi_1, li1 the last at or before phi_2. phi_1 = 0.1, phi_2 = 0.2
        // gives indices 5 to 8, so n_lups = 4.
        if (((phi_2-phi_1)*tl.getRatio()) > 1) {
            li0 = tl.getIndexUpperBound(phi_1);
            li1 = tl.getIndexLowerBound(phi_2);
            // A full turn or more takes every entry once, starting at li0. If the masked indices
            // crossed 0, li1 is lifted by the precision so the loop runs upward: phi_1 = 6.2,
            // phi_2 = 6.4 gives 253 to 260.
            if ((phi_2-phi_1) >= 2*Math.PI)
                li1 = li0 + tl.getPrecision() - 1;
            else if (li1 < li0)
                li1 += tl.getPrecision();
            n_lups = (li1 - li0) + 1;
        }
        // One column per table sample plus the two exact endpoints, each holding an inner and an
        // outer vertex of five floats; n_lups = 4 gives 6*2*5 = 60 floats.
        float[] data = new float[(2+n_lups)*2*NOF_VERTEX_FIELDS];
        int di = 0;
        // The texture s coordinate advances evenly per column from 0 to 1, so it follows the
        // column count rather than the angle; the end gaps are usually narrower than one table
        // step.
        float f = 0, fs = 1.0f/(n_lups+1);
        // limits
        float sin = (float)Math.sin(phi_1);
        // The end columns use exact sin and cos so the edges sit precisely on phi_1 and phi_2
        // instead of snapping to the table.
        float cos = (float)Math.cos(phi_1);
        // texture coordinates
        data[di++] = 0;
        // In every column the inner vertex (t = 0) precedes the outer vertex (t = 1);
        // generateOutlineLoop depends on this order.
        data[di++] = 0;
        // vertex
        data[di++] = (float)rsi*cos;
        data[di++] = (float)rsi*sin;
        data[di++] = 0;
        // texture coordinates
        data[di++] = 0;
        data[di++] = 1;
        // vertex
        data[di++] = (float)rso*cos;
        data[di++] = (float)rso*sin;
        data[di++] = 0;
        // Indices may exceed the table size here; getSin and getCos mask them back.
        for (int i = li0; i <= li1; i++) {
            f += fs;
            sin = (float)tl.getSin(i);
            cos = (float)tl.getCos(i);
            // texture coordinates
            data[di++] = f;
            data[di++] = 0;
            // vertex
            data[di++] = (float)rsi*cos;
            data[di++] = (float)rsi*sin;
            data[di++] = 0;
            // texture coordinates
            data[di++] = f;
            data[di++] = 1;
            // vertex
            data[di++] = (float)rso*cos;
            data[di++] = (float)rso*sin;
            data[di++] = 0;
        }
        // limits
        sin = (float)Math.sin(phi_2);
        cos = (float)Math.cos(phi_2);
        // texture coordinates
        data[di++] = 1;
        data[di++] = 0;
        // vertex
        data[di++] = (float)rsi*cos;
        data[di++] = (float)rsi*sin;
        data[di++] = 0;
        // texture coordinates
        data[di++] = 1;
        data[di++] = 1;
        // vertex
        data[di++] = (float)rso*cos;
        data[di++] = (float)rso*sin;
        data[di++] = 0;
        return data;
    }

    /**
     * Generates the ordered outline loop of the specified data,
     * which originates from the call to <code>generateVertexData</code>
     * and contains the spatial information, but also texture
     * coordinates. The resulting vertices will only deal with
     * spatial information (X, Y, with Z set to 0).
     *
     * @param sd Source data. Should be compatible with <code>generateVertexData</code>
     * @return the outline vertex data
     */
    private float[] generateOutlineLoop(float[] sd) {
        // create array that actually contains the whole outline loop
        int dsv = sd.length*3/NOF_VERTEX_FIELDS; // three components per vertex
        // Three floats per vertex, so 20 source floats give 12. Inner vertices fill from the front
        // and outer ones from the back, so the loop runs along the inner arc and returns along the
        // outer: inner0, inner1, outer1, outer0. sd.length must be a multiple of
        // 2*NOF_VERTEX_FIELDS.
        float[] od = new float[dsv];
        // inner vertices in order, outer vertices in reverse order
        for (int i = 0, oi = 0; i < sd.length; i+= 2*NOF_VERTEX_FIELDS) {
            od[oi  ] = sd[VERTEX_COORD_OFFSET + i];
            od[oi+1] = sd[VERTEX_COORD_OFFSET + i + 1];
            od[oi+2] = 0;
            // get inverted versions from content
            od[(dsv-oi-3)] = sd[NOF_VERTEX_FIELDS + VERTEX_COORD_OFFSET + i];
            od[(dsv-oi-2)] = sd[NOF_VERTEX_FIELDS + VERTEX_COORD_OFFSET + i + 1];
            od[(dsv-oi-1)] = 0;
            oi += 3;
        }
        return od;
    }

    /**
     * Extracts the bounds from the specified
     *  set of RingSegment data. The data must
     *  comply to the scheme of generateVertexData.
     * @param sd The RingSegment data
     * @return the bounding rectangle for the data
     */
    private Rectangle2D extractBounds(float[] sd) {
        int i = VERTEX_COORD_OFFSET;
        // generateVertexData always yields at least 20 floats, so process never gets null here.
        if (sd.length >= NOF_VERTEX_FIELDS) {
            // Starts from a zero-size rectangle at the first vertex and grows it over every
            // vertex. The box covers the sampled vertices only; the outer arc between samples
            // bulges slightly beyond it.
            float x = sd[i], y = sd[i+1];
            i += NOF_VERTEX_FIELDS;
            Rectangle2D f = new Rectangle2D.Float(x,y,0,0);
            while (i < sd.length) {
                float x1 = sd[i], y1 = sd[i+1];
                i += NOF_VERTEX_FIELDS;
                f.add(x1, y1);
            }
            return f;
        } else
            return null;
    }

    @Override
    public Object clone() {
        // data containers are shared with the copy,
        // thus RingSegment isn't deeply cloned
        return new RingSegment(m_start_angle, m_end_angle, m_inner_radius, m_outer_radius, m_bounds, m_shape, m_outline);
    }
}

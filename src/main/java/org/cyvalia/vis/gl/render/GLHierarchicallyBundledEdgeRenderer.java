/*
 * Draws each edge as a smooth curve through the control polygon stored on the edge item, pulled
 * toward the straight line between its ends by a bundling coefficient. generateControlCoordinates
 * blends each polygon point with an evenly spaced point on the start-to-end line, then pads the
 * list with copies of both ends. render draws one uniform cubic B-spline segment per window of
 * four points. renderSegment turns each window into polynomial coefficients and samples it as a
 * line strip whose color fades from the source color to the target color.
 */
package org.cyvalia.vis.gl.render;

import java.awt.Color;
import java.awt.geom.Point2D;
import java.util.List;

import javax.media.opengl.GL2;

import org.cyvalia.vis.layout.CompoundGraphLayout;

import prefuse.visual.VisualItem;
import prefuse.visual.tuple.TableEdgeItem;

/**
 * <p>This edge renderer computes and uses control points for edges
 * in order to compute bundled lines. The control points are
 * generated according to hierarchical information in the given
 * compound graph.</p>
 * 
 */
public class GLHierarchicallyBundledEdgeRenderer extends GLEdgeRenderer {
    /**
     * Values per control point: x, y, and a third value from 0 to 1 that becomes the color blend
     * factor.
     */
    private static int DIMENSIONALITY = 3;

    public GLHierarchicallyBundledEdgeRenderer(GLBundlingEdgeRendererConfiguration config) {
        super(config);
    }

    @Override
    public void render(GL2 gl, VisualItem item) {
        if (!isEnabled()) { return; }

        final Color sourcecolor = getSourceColor();
        final Color targetcolor = getTargetColor();
        final double bcoefficient = getBundlingCoefficient();

        // Read from the edge item's control-polygon field and cast without a check.
        List<VisualItem> cp = getControlPolygon((TableEdgeItem)item);
        double[] ccoords = generateControlCoordinates(cp, bcoefficient);

        gl.glLineWidth((float)getEdgeWidth());

        // The coordinate array holds cp.size() + 6 points and each segment reads four in a row.
        // Start indices 0 through cp.size() + 2 therefore give cp.size() + 3 segments, each
        // sampled 20 times.
        for (int idx = 0; idx < cp.size() + 3; idx++) {
            renderSegment(gl, idx, ccoords, 20, sourcecolor, targetcolor);
        }
    }

    /**
     * Edges drawn by this renderer are never reported as hit by a point.
     */
    @Override
    public boolean locatePoint(Point2D pt, VisualItem item) {
        return false;
    }

    public void setBounds(VisualItem item) { }

    public double getBundlingCoefficient() { return getConfiguration().getBundlingCoefficient(); }

    protected GLBundlingEdgeRendererConfiguration getConfiguration() {
        return (GLBundlingEdgeRendererConfiguration) super.getConfiguration();
    }

    private List<VisualItem> getControlPolygon(TableEdgeItem item) {
        return (List<VisualItem>) item.get(CompoundGraphLayout.EDGEPARAM_CONTROLPOLYGON);
    }

    private double[] generateControlCoordinates(List<VisualItem> cp, double beta) {
        final int cpsize = cp.size();
        // Fraction of the start-to-end line between consecutive points. With an empty list,
        // cp.get(0) below throws.
        final double deltaf = (1.0d / (cpsize - 1));
        final double beta_1 = beta;
        final double beta_2 = 1.0d - beta;

        final VisualItem startitem = cp.get(0);
        final VisualItem enditem = cp.get(cpsize - 1);
        final double startitem_x = startitem.getX();
        final double startitem_y = startitem.getY();
        final double enditem_dx = (enditem.getX() - startitem.getX());
        final double enditem_dy = (enditem.getY() - startitem.getY());

        // Layout: three copies of the start point, then the cpsize blended points from index 9,
        // then three copies of the end point, giving 3 * (cpsize + 6) values.
        double[] ccoords = new double[DIMENSIONALITY * (cpsize + 6)];
        int cidx = 3 * DIMENSIONALITY;

        for (int idx = 0; idx < cpsize; idx++) {
            VisualItem item = cp.get(idx);

            //beta_1 * item + beta_2 * position_on_connecting_line
            ccoords[cidx++] = beta_1 * item.getX() + beta_2 * (startitem_x + deltaf * idx * enditem_dx);
            ccoords[cidx++] = beta_1 * item.getY() + beta_2 * (startitem_y + deltaf * idx * enditem_dy);
            // beta_1 + beta_2 is 1, so this equals idx / (cpsize - 1), running from 0 at the
            // source to 1 at the target.
            ccoords[cidx++] = (beta_1 + beta_2) * (deltaf * idx);
        }

        int start = (3 * DIMENSIONALITY);
        int end = start + ((cpsize - 1) * DIMENSIONALITY);
        // Pass 0 copies each end onto itself. Passes 1 to 3 fill the three slots before the first
        // point and after the last, which pulls the spline onto both ends.
        for (int idx = 0; idx <= 3; idx++) {
            int sidx = start - (idx * DIMENSIONALITY);
            ccoords[sidx + 0] = ccoords[start+0];
            ccoords[sidx + 1] = ccoords[start+1];
            ccoords[sidx + 2] = ccoords[start+2];

            int eidx = end + (idx * DIMENSIONALITY);
            ccoords[eidx + 0] = ccoords[end+0];
            ccoords[eidx + 1] = ccoords[end+1];
            ccoords[eidx + 2] = ccoords[end+2];
        }

        return ccoords;
    }


    /**
     * Evaluates the four consecutive points starting at point segindex. The uniform cubic B-spline
     * is continuous across windows, so the separate strips join into one curve.
     */
    private void renderSegment(GL2 gl, int segindex, double[] coords, int steps, Color sourcecolor, Color destcolor) {
        double[] coeffs = new double[4 * DIMENSIONALITY];
        
        final int base_coord = segindex * DIMENSIONALITY;
        final float[] scolor = new float[3];
        sourcecolor.getColorComponents(scolor);
        final float[] dcolor = new float[3];
        destcolor.getColorComponents(dcolor);

        // Each pass applies one row of BASIS and yields the coefficient of one power of u (cubed,
        // squared, linear, constant) for all three values. The division by 6 completes the matrix.
        for (int dim = 0; dim < 4; dim++) {
            final int coeff_base = dim * DIMENSIONALITY;
            final int basis_base = dim * 4;

            coeffs[coeff_base + 0] = (BASIS[basis_base + 0] * coords[base_coord + 0] +
                                    BASIS[basis_base + 1] * coords[base_coord + 3] +
                                    BASIS[basis_base + 2] * coords[base_coord + 6] +
                                    BASIS[basis_base + 3] * coords[base_coord + 9]) / 6.0d;
            coeffs[coeff_base + 1] = (BASIS[basis_base + 0] * coords[base_coord + 1] +
                                    BASIS[basis_base + 1] * coords[base_coord + 4] +
                                    BASIS[basis_base + 2] * coords[base_coord + 7] +
                                    BASIS[basis_base + 3] * coords[base_coord + 10]) / 6.0d;
            coeffs[coeff_base + 2] = (BASIS[basis_base + 0] * coords[base_coord + 2] +
                                    BASIS[basis_base + 1] * coords[base_coord + 5] +
                                    BASIS[basis_base + 2] * coords[base_coord + 8] +
                                    BASIS[basis_base + 3] * coords[base_coord + 11]) / 6.0d;
        }

        double u = 0.0d;
        final double u_inc = 1.0d / (steps - 1.0d);

        gl.glBegin(GL2.GL_LINE_STRIP);
        for (int sidx = 0; sidx < steps; sidx++, u += u_inc) {
            final double cubed_u = u * u * u;
            final double squared_u = u * u;
            final double result_x = cubed_u * coeffs[0] + squared_u * coeffs[3] + u * coeffs[6] + coeffs[9];
            final double result_y = cubed_u * coeffs[1] + squared_u * coeffs[4] + u * coeffs[7] + coeffs[10];
            final double result_col = cubed_u * coeffs[2] + squared_u * coeffs[5] + u * coeffs[8] + coeffs[11];

            // result_col 0 gives the source color and 1 gives the target color. Alpha comes from
            // getAlphaComponent for the whole edge.
            gl.glColor4d((dcolor[0] * result_col + (1.0 - result_col) * scolor[0]),
                         (dcolor[1] * result_col + (1.0 - result_col) * scolor[1]),
                         (dcolor[2] * result_col + (1.0 - result_col) * scolor[2]), (float)getAlphaComponent());

            gl.glVertex3d(result_x, result_y, 0.0d);
        }
        gl.glEnd();
    }

    /**
     * Uniform cubic B-spline basis matrix. Rows run from the u-cubed coefficient down to the
     * constant, and it is used with the 1/6 factor in renderSegment.
     */
    private static final int[] BASIS = { -1,  3, -3,  1,
                                          3, -6,  3,  0,
                                         -3,  0,  3,  0,
                                          1,  4,  1,  0 };

    public static class GLBundlingEdgeRendererConfiguration extends GLEdgeRendererConfiguration {
        private double m_bundlingcoefficient;

        public GLBundlingEdgeRendererConfiguration(String name) {
            super(name);
            // Default blend. A value of 1 keeps the control polygon unchanged, and 0 gives the
            // straight line between the ends.
            m_bundlingcoefficient = 0.75;
        }

        public double getBundlingCoefficient() { return m_bundlingcoefficient; }
        public GLBundlingEdgeRendererConfiguration setBundlingCoefficient(double newcoefficient) { m_bundlingcoefficient = newcoefficient; return this; }
    }
}

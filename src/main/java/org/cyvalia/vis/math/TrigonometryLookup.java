package org.cyvalia.vis.math;

/**
 * Simple lookup table to relieve the processor from
 *  expensive calculations of trigonometric functions.
 *  <b>Singleton</b>
 *
 * @see Math
 */
public class TrigonometryLookup {

    /** The resolution that should be used for this lookup table **/
    private static final int s_lookup_precision_bits = 8;

    /** Singleton **/
    private static final TrigonometryLookup s_lookup;

    static {
        // Built once at class load: 8 bits give 256 entries, one every 2π/256 ≈ 0.0245 rad.
        s_lookup = new TrigonometryLookup(s_lookup_precision_bits);
    }

    /**
     * Retrieves the global lookup table.
     * @return the lookup table
     */
    public static TrigonometryLookup getLookup() {
        return s_lookup;
    }

    // --- non-static ---

    private int m_mask;

    private double m_ratio;
    private double[] m_sin;
    private double[] m_cos;

    private TrigonometryLookup(int bitPrecision) {
        // The entry count must be a power of two so that masking with nentries-1 wraps any int
        // index, negative ones included, into range; -1 & 255 = 255 and 256 & 255 = 0.
        int nentries = (1<<bitPrecision);
        m_mask = nentries-1;
        // Entries per radian, about 40.74 for 256 entries.
        m_ratio = nentries/(2*Math.PI);
        m_sin = new double[nentries];
        m_cos = new double[nentries];
        double angle = 0.0;
        double step = 2*Math.PI/nentries;
        for (int i = 0; i < nentries; i++) {
            m_sin[i] = Math.sin(angle);
            m_cos[i] = Math.cos(angle);
            // The angle is accumulated, so later entries carry the summed rounding of step.
            angle += step;
        }
    }

    /**
     * Returns the sine value for the given index of
     *  the lookup table.
     * @param i The index
     * @return the sine
     */
    public double getSin(int i) {
        return m_sin[i & m_mask];
    }

    /**
     * Returns the cosine value for the given index of
     *  the lookup table.
     * @param i The index
     * @return the cosine
     */
    public double getCos(int i) {
        return m_cos[i & m_mask];
    }

    /**
     * Returns the lookup operation precision.
     * @return the number of available lookup entries
     */
    public int getPrecision() {
        return m_mask+1;
    }

    /**
     * Returns the ratio of the lookup operation precision
     *  and the circumference of a unit circle.
     * @return <code>precision/(2*&#960;)</code>
     */
    public double getRatio() {
        return m_ratio;
    }

    /**
     * Converts an angle to the corresponding lookup index
     *  representing the next smaller angle.
     * @param a The angle
     * @return the lookup index for a smaller angle
     */
    public int getIndexLowerBound(double a) {
        // Negative angles wrap as well: a = -0.01 gives -0.41, floor -1, index 255.
        return (int)Math.floor(getFractionalIndex(a)) & m_mask;
    }

    /**
     * Converts an angle to the corresponding lookup index
     *  representing the next larger angle.
     * @param a The angle
     * @return the lookup index for a larger angle
     */
    public int getIndexUpperBound(double a) {
        return (int)Math.ceil(getFractionalIndex(a)) & m_mask;
    }

    private double getFractionalIndex(double a) {
        return a*m_ratio;
    }

    /**
     * Clamps a normalized fraction (0:1) to the
     *  corresponding discrete lookup index.
     * @param f The fraction &#8712; [0;1]
     * @return the lookup index
     */
    public int clampFraction(double f) {
        // Rounds to the nearest entry; f = 0.5 gives 128, and f = 1 wraps to index 0, the same as
        // f = 0.
        return (int)(getPrecision()*f+0.5) & m_mask;
    }
}

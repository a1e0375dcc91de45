package org.cyvalia.vis.util;

import java.awt.geom.AffineTransform;

public final class GLTransforms {
    
    /**
     * Converts the affine transformation {@code af} to an equivalent 4x4 transformation 
     * matrix that can be usd by OpenGL.
     *
     * @param af an affine transform
     * @return a new 4x4 transformation matrix
     * @see AffineTransform
     */
    public static final double[] toGLMatrix(final AffineTransform af) {
        return new double[]{
                    af.getScaleX(), af.getShearY(), 0d, 0d,
                    af.getShearX(), af.getScaleY(), 0d, 0d, 0d, 0d, 1d, 0d,
                    af.getTranslateX(), af.getTranslateY(), 0d, 1d};
    }
    
}

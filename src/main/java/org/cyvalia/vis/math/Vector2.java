package org.cyvalia.vis.math;

/**
 * Immutable 2-dimensional vector representation.
 */
public class Vector2 implements Cloneable {

    /** The x-component of this vector **/
    private double m_x;
    /** The y-component of this vector **/
    private double m_y;

    /**
     * Constructs a new vector. x and y will be set to
     *  the given values.
     * @param x The x-component of the vector
     * @param y The y-component of the vector
     */
    public Vector2(double x, double y) {
        m_x = x;
        m_y = y;
    }

    /**
     * Constructs a new angular (complex) vector. x and y
     *  will be calculated to represent the given angle.
     * @param a The angle of the polar vector
     */
    public Vector2(double a) {
        // The result always has unit length, apart from rounding.
        this(Math.cos(a), Math.sin(a));
    }

    /**
     * The x-component of this vector.
     * @return the x-component
     */
    public double getX() {
        return m_x;
    }

    /**
     * The y-component of this vector.
     * @return the y-component
     */
    public double getY() {
        return m_y;
    }

    /**
     * The angle of this vector in respect
     *  to the positive x-axis.
     * @return the angle in radians
     */
    public double getAngle() {
        // atan2 yields angles in (-π, π].
        return Math.atan2(getY(), getX());
    }

    /**
     * The length of this vector.
     * @return the length of this vector
     */
    public double getLength() {
        return Math.sqrt(getLengthSquared());
    }

    /**
     * The square of the length of this vector.
     *  May be used for comparison operations.
     * @return the square of the length of this vector
     * @see #getLength()
     */
    public double getLengthSquared() {
        return dot(this, this);
    }

    /**
     * Returns a version of this vector that has
     *  a length of 1 unit.
     * @return the unit vector
     */
    public Vector2 asUnitVector() {
        double l = getLength();
        // A zero vector gives NaN components.
        return new Vector2(getX()/l, getY()/l);
    }

    /**
     * Calculates the dot product of two vectors.
     * @param a The first vector
     * @param b The second vector
     * @return the dot product
     */
    public static double dot(Vector2 a, Vector2 b) {
        return (a.getX()*b.getX() + a.getY()*b.getY());
    }

    /**
     * Calculates the cross product of two vectors.
     * @param a The first vector
     * @param b The second vector
     * @return the cross product
     */
    public static double cross(Vector2 a, Vector2 b) {
        // Positive when b lies counterclockwise of a by less than π, zero when they are parallel
        // or opposite.
        return (a.getX()*b.getY() - a.getY()*b.getX());
    }

    /**
     * Tests whether this vector is between two other
     *  vectors.
     * @param a The first vector (must NOT be opposite <code>b</code>)
     * @param b The second vector (must NOT be opposite <code>a</code>)
     * @return true if this vector lies between both vectors
     */
    public boolean isBetween(Vector2 a, Vector2 b) {
        // If a turns counterclockwise to b by at most π, this vector must lie counterclockwise of
        // a and clockwise of b; otherwise the range exceeds π and either condition suffices.
        // Boundaries count as inside, and the zero vector is always inside. With a = (1,0) and b =
        // (0,1), (1,1) gives all three true. Opposite a and b make b1 ambiguous.
        boolean b1 = cross(a, b) >= 0;
        boolean b2 = cross(a, this) >= 0;
        boolean b3 = cross(this, b) >= 0;
        return (b1&&b2&&b3)||(!b1&&(b2||b3));
    }
}

package org.cyvalia.data;

/**
 * A renderable node. RenderableNodes are connected by RenderableEdges.
 *
 */
public abstract class RenderableNode implements Renderable
{

    /**
     * Return the hash code for this object
     *
     * @return the hash code
     */
    @Override
    public int hashCode()
    {
        return getKey().hashCode();
    }

    /**
     * Test the equality of this object and another
     *
     * @param o the object to compare this to
     * @return true if the objects are equal, false otherwise
     */
    @Override
    public boolean equals(Object o)
    {
        if (o == this) {
            return true;
        }
        if (!(o instanceof RenderableNode)) {
            return false;
        }

        return getKey().equals(((RenderableNode) o).getKey());
    }
}

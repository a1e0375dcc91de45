package org.cyvalia.data;

/**
 * A renderable edge. RenderableEdges connect RenderableNodes.
 *
 */
public abstract class RenderableEdge implements Renderable
{

    /**
     * Return the source node.
     *
     * @return the source node
     */
    public abstract RenderableNode getSource();

    /**
     * Return the target node.
     *
     * @return the target node
     */
    public abstract RenderableNode getTarget();

    /**
     * Return true if this is a directed edge
     *
     * @return true if this edge is directed
     */
    public abstract boolean isDirected();

    /**
     * Return the hash code for this object
     *
     * @return the hash code
     */
    @Override
    public int hashCode()
    {
        return getKey().hashCode() + 31 * (getSource().hashCode() + 31 * getTarget().hashCode());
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
        if (!(o instanceof RenderableEdge)) {
            return false;
        }

        RenderableEdge edge = (RenderableEdge) o;

        return getKey().equals(edge.getKey()) &&
               getSource().equals(edge.getSource()) &&
               getTarget().equals(edge.getTarget());
    }
}

/*
 * Contract through which a builder receives root nodes and inclusion edges.
 */
package org.cyvalia.data;

public interface InclusionGraphBuilder
{
    public void addRoot(RenderableNode node);
    public void addInclusion(RenderableEdge edge);
}

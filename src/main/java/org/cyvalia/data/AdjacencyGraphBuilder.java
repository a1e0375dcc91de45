/*
 * Contract through which adjacency edges are passed to a builder, one per call.
 */
package org.cyvalia.data;

public interface AdjacencyGraphBuilder
{
    public void addAdjacencyEdge(RenderableEdge edge);
}

package org.cyvalia.data;

/**
 * Combines InclusionGraphBuilder and AdjacencyGraphBuilder.
 *
 **/
public interface CompoundGraphBuilder extends InclusionGraphBuilder, AdjacencyGraphBuilder {

    /**
     * Returns an instance of CompoundGraph.
     *
     * @return the compound graph being built
     */
    public CompoundGraph getCompoundGraph();


}

package org.cyvalia.data;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import prefuse.data.Graph;
import prefuse.data.Schema;
import prefuse.data.Table;
import prefuse.data.Tree;
import prefuse.data.Tuple;
import prefuse.data.tuple.TupleSet;

/**
 * <p>Faciliates storing both a tree and graph in the same structure, specifically
 *    an inclusion tree and adjacency graph.</p>
 *
 * <p>Each node has a unique representation in the graph, while having
 *    one or more clones which allow the same adjacency and/or inclusion
 *    link to be applied to multiple logical nodes. We call these
 *    "equivalence classes".</p>
 */
public class CompoundGraph
{

    private Table m_nodes;
    private Table m_adjacencies;
    private Table m_inclusions;

    private String m_itemrefkey;
    private String m_nodekey;
    private String m_sourcekey;
    private String m_targetkey;

    /**
     * Creates a builder for a compound graph.
     *
     * @return Builder for a compound graph.
     */
    public static CompoundGraphBuilder createBuilder()
    {

        return new PrefuseCompoundGraphBuilder();

    }

    private CompoundGraph()
    {
        // Creates a compound graph with default keys.

        this(DEFAULT_ITEMREF, DEFAULT_NODE_KEY, DEFAULT_SOURCE_KEY, DEFAULT_TARGET_KEY);

    }

    private CompoundGraph(final String itemrefkey, final String nodekey, final String sourcekey, final String targetkey)
    {
        // Creates a compound graph with unique keys or column names.

        m_itemrefkey = itemrefkey;
        m_nodekey = nodekey;
        m_sourcekey = sourcekey;
        m_targetkey = targetkey;

        m_nodes = new Table();
        m_nodes.addColumn(m_itemrefkey, RenderableNode.class, null);

        m_inclusions = new Table();
        // Source and target hold node-table rows. With the null default node key, prefuse uses
        // these rows as node identifiers.
        m_inclusions.addColumn(m_sourcekey, int.class, -1);
        m_inclusions.addColumn(m_targetkey, int.class, -1);

        m_adjacencies = new Table();
        m_adjacencies.addColumn(m_sourcekey, int.class, -1);
        m_adjacencies.addColumn(m_targetkey, int.class, -1);

    }

    /**
     * The tree and the graph are built over the same node table, so clones appear as separate
     * nodes in both views. Each call returns a new view.
     */
    public Tree asInclusionTree()
    {

        return new Tree(m_nodes, m_inclusions, m_nodekey, m_sourcekey, m_targetkey);

    }

    public Graph asAdjacencyGraph()
    {

        // The adjacency view is directed, from source to target.
        return new Graph(m_nodes, m_adjacencies, true, m_nodekey, m_sourcekey, m_targetkey);

    }

    // Properies.

    public String getItemRefKey()
    {

        return m_itemrefkey;

    }

    public String getNodeKey()
    {

        return m_nodekey;

    }

    public String getSourceKey()
    {

        return m_sourcekey;

    }

    public String getTargetKey()
    {

        return m_targetkey;

    }

    /**
     * Default key for column that will store RenderableNode
     *   references.
     */
    private static final String DEFAULT_ITEMREF = "glow.compoundgraph.itemref";

    /**
     * Default key for node identifiers. If value is null,
     *   default prefuse identifiers are used.
     */

    private static final String DEFAULT_NODE_KEY = null;

    /**
     * Default key for column that will store identifies of
     *   a tree inclusion or graph adjacency node's logical source.
     */

    private static final String DEFAULT_SOURCE_KEY = "glow.compoundgraph.sourcekey";

    /**
     * Default key for column that will store identifies of
     *   a tree inclusion or graph adjacency node's logical target.
     */

    private static final String DEFAULT_TARGET_KEY = "glow.compoundgraph.targetkey";

    protected static class PrefuseCompoundGraphBuilder implements CompoundGraphBuilder
    {

        private CompoundGraph m_compoundgraph;

        /**
         * Maps node keys to nodes.
         */

        private Map<String, Integer> m_nodelookup;

        /**
         * Column holding the row of the next node in the same equivalence class.
         */

        private static final String NODEPARAM_NEXT_EQUIVALENCE_INDEX = "_next_equivalence_index";

        /**
         * Creates a new instance of a graph builder that will implement the
         *   provided interfaces.
         */
        private PrefuseCompoundGraphBuilder()
        {

            m_compoundgraph = new CompoundGraph();
            m_nodelookup = new HashMap<String, Integer>();

            // Adds the equivalence column before any row is created, so every row has it when
            // addNewNode and addClonedNode set it.
            initializeSchemas(m_compoundgraph.m_nodes);

        }

        @Override
        public void addRoot(RenderableNode root)
        {

            // The root node must be the very first node added; otherwise
            //   a runtime exception is thrown.

            if (m_compoundgraph.m_nodes.getRowCount() > 0)
                throw new IllegalStateException("The root node must be the first node to be added to the graph.");

            // Add new node to tree.

            checkedAddNode(root, false);

        }

        @Override
        public void addInclusion(RenderableEdge inclusion)
        {

            int sourcerow = checkedAddNode(inclusion.getSource(), false);
            // A target that is already present gets a fresh clone row, so a node included under
            // several parents has one row per parent and each row has a single parent in the tree.
            // The source always resolves to the first row stored for its key.
            int targetrow = checkedAddNode(inclusion.getTarget(), true);

            // Add new inclusion or parent-child edge to compound graph.

            int row = getInclusionsTable().addRow();

            Tuple inclusiontuple = getInclusionsTable().getTuple(row);

            inclusiontuple.set(m_compoundgraph.m_sourcekey, sourcerow);
            inclusiontuple.set(m_compoundgraph.m_targetkey, targetrow);

        }

        @Override
        public void addAdjacencyEdge(RenderableEdge adjacency)
        {

            // Add adjacent node pair to compound graph, which may in
            //   turn result in more nodes being added to that graph.

            int sourcerow = checkedAddNode(adjacency.getSource(), false);
            int targetrow = checkedAddNode(adjacency.getTarget(), false);

            List<Tuple> sourceclonetuples = getClones(sourcerow);
            List<Tuple> targetclonetuples;

            // Assume that adjacency does not exist.

            Tuple adjacencytuple;

            // Writes one adjacency row for every pair of source and target clones, so 2 source
            // clones and 3 target clones give 6 rows. Only clones that exist at the time of this
            // call are linked; clones added later by addInclusion get no copy of this edge.
            for (Tuple sourceclonetuple : sourceclonetuples)
            {

                targetclonetuples = getClones(targetrow);

                for (Tuple targetclonetuple : targetclonetuples)
                {

                    // Add new adjacency between every pair of clones.

                    int row = getAdjacenciesTable().addRow();

                    adjacencytuple = getAdjacenciesTable().getTuple(row);

                    adjacencytuple.set(m_compoundgraph.m_sourcekey, sourceclonetuple.getRow());
                    adjacencytuple.set(m_compoundgraph.m_targetkey, targetclonetuple.getRow());

                }

            }

        }

        @Override
        public CompoundGraph getCompoundGraph()
        {

            return m_compoundgraph;

        }

        private Table getNodesTable()
        {

            return getCompoundGraph().m_nodes;

        }

        private Table getInclusionsTable()
        {

            return getCompoundGraph().m_inclusions;

        }

        private Table getAdjacenciesTable()
        {

            return getCompoundGraph().m_adjacencies;

        }

        private boolean hasClones(int row)
        {

            // CompoundGraph item references can be organized into one or more
            //   equivalence classes, which are many-to-one relations of
            //   RenderableNode items to Prefuse nodes (compound graph items).

            int equivalenceindex = getNodesTable().getTuple(row).getInt(NODEPARAM_NEXT_EQUIVALENCE_INDEX);

            // True when the row belongs to a chain with at least one other row.
            return equivalenceindex != row;

        }

        private List<Tuple> getClones(int row)
        {

            // CompoundGraph item references can be organized into one or more
            //   equivalence classes, which are many-to-one relations of
            //   RenderableNode items to Prefuse nodes (compound graph items).

            Tuple nodetuple = getNodesTable().getTuple(row);

            List<Tuple> clones = new ArrayList<Tuple>();

            clones.add(nodetuple);

            // Get next equivalent node in the chain.
            int nextrow = nodetuple.getInt(NODEPARAM_NEXT_EQUIVALENCE_INDEX);

            // Ends only because every chain is circular and leads back to the starting row, so
            // starting from any member returns the whole equivalence class.
            while (nextrow != row)
            {

                nodetuple = getNodesTable().getTuple(nextrow);

                clones.add(nodetuple);

                // Get next equivalent node in the chain.
                nextrow = nodetuple.getInt(NODEPARAM_NEXT_EQUIVALENCE_INDEX);

            }

            return clones;

        }

        private int checkedAddNode(RenderableNode noderef, boolean newequivalance)
        {

            final String key = noderef.getKey();

            if (m_nodelookup.containsKey(key))
            {
                // Node overlaps with another node already here.

                final int row = m_nodelookup.get(key);

                // The lookup always keeps the row of the first occurrence; addClonedNode never
                // updates it, so later lookups by key return the original row, not a clone.
                if (newequivalance)
                    return addClonedNode(row);

                return row;

            }
            else
                // Add new node to tree.
                return addNewNode(noderef);

        }

        private int addNewNode(RenderableNode noderef)
        {

            int nodeRow = getNodesTable().addRow();

            Tuple newnodetuple = getNodesTable().getTuple(nodeRow);

            // Add node reference to new row.

            newnodetuple.set(m_compoundgraph.getItemRefKey(), noderef);
            // A row whose next index is its own row is the only member of its equivalence class.
            newnodetuple.setInt(NODEPARAM_NEXT_EQUIVALENCE_INDEX, nodeRow);

            // Add mapping from node key to the row in the compound graph you can
            //   find that node.

            m_nodelookup.put(noderef.getKey(), nodeRow);

            return nodeRow;

        }

        private int addClonedNode(int nodeRow)
        {
            // Get original node from which we want to make a clone.

            Tuple oldNodeTuple = getNodesTable().getTuple(nodeRow);

            // Add new row for the clone node.

            int cloneNodeRow = getNodesTable().addRow();

            Tuple cloneNodeTuple = getNodesTable().getTuple(cloneNodeRow);

            // Set clone node reference.

            RenderableNode noderef = (RenderableNode) oldNodeTuple.get(m_compoundgraph.getItemRefKey());

            // The clone holds the same RenderableNode reference as the original, so both rows
            // report the same key.
            cloneNodeTuple.set(m_compoundgraph.getItemRefKey(), noderef);

            // Insert the clone into the equivalence chain after the original.

            int oldNextNodeRow = oldNodeTuple.getInt(NODEPARAM_NEXT_EQUIVALENCE_INDEX);

            // We update the next equivalence index of the original node.
            oldNodeTuple.setInt(NODEPARAM_NEXT_EQUIVALENCE_INDEX, cloneNodeRow);
            // We set the next equivalence index of the clone node.
            cloneNodeTuple.setInt(NODEPARAM_NEXT_EQUIVALENCE_INDEX, oldNextNodeRow);

            return cloneNodeRow;

        }

        private void initializeSchemas(TupleSet nodestable)
        {

            nodestable.addColumns(NODEPARAMS);

        }

        private static final Schema NODEPARAMS;

        static
        {

            NODEPARAMS = new Schema();
            // The -1 default is never read as a link, because both addNewNode and addClonedNode
            // set this column as soon as a row is added.
            NODEPARAMS.addColumn(NODEPARAM_NEXT_EQUIVALENCE_INDEX, int.class, -1);

        }

    }

}

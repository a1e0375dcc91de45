package org.cyvalia.vis.layout;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import prefuse.action.layout.Layout;
import prefuse.data.Node;
import prefuse.data.Schema;
import prefuse.data.tuple.TupleSet;
import prefuse.visual.EdgeItem;
import prefuse.visual.NodeItem;
import prefuse.visual.VisualGraph;
import prefuse.visual.VisualItem;
import prefuse.visual.VisualTable;
import prefuse.visual.VisualTree;

/**
 * Computes a layout for edges by using their inclusion hierarchy.<br>
 * Edges between inclusion hierarchy nodes should be hidden, since they will 
 * not be represenation in a compound graph.
 * Most likly this layout class should be combined with a grouping Action
 * (to set Bounding Box/Centroid coordinates for non-leaf nodes)<br>
 * For the time being use {@link CompoundGraphLayout} as the first Action in an 
 * {@link ActionList} having {@code ActionList.INHERIT_DURATION} to ensure
 * data consistency.
 */
public class CompoundGraphLayout extends Layout {
	
	private String m_inclusions_group; //Group/Tree containing inclusions
	private NodeTransformPolicy m_policy;
	
	/**
	 * Key to the list of nodes which represent the control polygon
	 */
	public static final String EDGEPARAM_CONTROLPOLYGON = "_controlpolygon";
	
	/**
	 * Shared by every instance. The column holds the list built by createControlPolygon and stays
	 * null for edges that run() has not reached.
	 */
	private static final Schema EDGEPARAMS;
	
	static {
		EDGEPARAMS = new Schema();
		EDGEPARAMS.addColumn(EDGEPARAM_CONTROLPOLYGON, List.class, null);
	}
	
	/**
	 * Creates a new {@link CompoundGraphLayout}, using the default NodeTransformPolicy
	 * @param inclusions_group DataGroup containg inclusion information
	 * @param group DataGroup containg nodes with computed layout and edges without
	 * @see #CompoundGraphLayout(String, String, org.cyvalia.vis.layout.CompoundGraphLayout.NodeTransformPolicy)
	 */
	public CompoundGraphLayout(String inclusions_group, String group) {
		this(inclusions_group, group, new NodeCopyCoordinatesPolicy());
	}
	
	/**
	 * Creates a new {@link CompoundGraphLayout}
	 * @param inclusions_group DataGroup containg inclusion information
	 * @param group DataGroup containg nodes with computed layout and edges without
	 * @param transform_policy NodeTransformPolicy to transform nodes from non-leaf
	 * to leaf nodes
	 */
	public CompoundGraphLayout(String inclusions_group, String group, NodeTransformPolicy transform_policy) {
		super(group);
		m_inclusions_group = inclusions_group;
		m_policy = transform_policy;
	}

	/* (non-Javadoc)
	 * @see prefuse.action.Action#run(double)
	 */
	@Override
	public void run(double frac) {
		// The inclusion group must be a VisualTree and the layout group a VisualGraph, or these
		// casts fail.
		VisualTree inclusion_tree = (VisualTree)m_vis.getGroup(m_inclusions_group);
		VisualTable inclusion_nodes = (VisualTable) inclusion_tree.getNodes();
		VisualGraph group_graph = (VisualGraph) m_vis.getGroup(m_group);
		VisualTable group_nodes = (VisualTable) group_graph.getNodes();
		VisualTable group_edges = (VisualTable) group_graph.getEdges();
		
		// The control-polygon column must exist before initEdges stores into it.
		initializeSchemas(group_nodes, group_edges);
		
		// Row i of the inclusion table and row i of the group table are taken to be the same node.
		// initNodes and createControlPolygon both pair them by row number.
		initNodes(group_nodes, inclusion_nodes, m_policy);
		initEdges(inclusion_nodes, group_nodes, group_edges);
	}
	
	/**
	 * Applies TransformPolicy.transform() for each NodeItem
	 * @param inclusion_nodes NodeItems of the inclusion hierarchy
	 * @param group_nodes NodeItems of the compound graph
	 * @return number of processed nodes
	 */
	private int initNodes(VisualTable group_nodes, VisualTable inclusion_nodes, NodeTransformPolicy policy) {
		// The row pairing needs equal row counts. This is checked only when assertions are
		// enabled.
		assert inclusion_nodes.getRowCount() == group_nodes.getRowCount();
		int processedNodeItems = 0;
		for(; processedNodeItems < inclusion_nodes.getRowCount(); processedNodeItems++) {
			// The inclusion node is the source of the transform and the group node of the same row
			// is the target.
			policy.transform((NodeItem)inclusion_nodes.getItem(processedNodeItems), (NodeItem)group_nodes.getItem(processedNodeItems));
		}
		return processedNodeItems;
	}
	
	/**
	 * Updates Edge Parameters with inclusionpath in inclusion hierarchy
	 * @param inclusion_nodes NodeItems of the inclusion hierarchy
	 * @param group_nodes NodeItems of the compound graph
	 * @param group_edges EdgeItems of the compound graph
	 * @return number of processed edge items
	 */
	private int initEdges(VisualTable inclusion_nodes, VisualTable group_nodes, VisualTable group_edges) {
		int processedEdgeItems = 0;
		for(;processedEdgeItems < group_edges.getRowCount(); processedEdgeItems++) {
			EdgeItem edge = (EdgeItem)group_edges.getItem(processedEdgeItems);
			setControlPolygon(edge, createControlPolygon(edge, inclusion_nodes, group_nodes));
		}
		return processedEdgeItems;
	}

	/**
	 * Create control polygon from inclusion hierarchy to the connected group edge items
	 * @param edge equal to the compound graph edge which would be replaced by the polygon
	 * @param inclusion_nodes {@link VisualTable} containing nodes of the inclusion hierarchy
	 * @param group_nodes {@link VisualTable} containing nodes of the compound graph
	 * @return List containg [NodeItem source - NodeItem*n inclusion path - NodeItem target]
	 */
	private List<VisualItem> createControlPolygon(EdgeItem edge, VisualTable inclusion_nodes, VisualTable group_nodes) {
		ArrayList<VisualItem> path = new ArrayList<VisualItem>();
		NodeItem source = edge.getSourceItem();
		NodeItem target = edge.getTargetItem();
		// The edge endpoints are looked up in the inclusion table by their group-table row.
		NodeItem inclusion_source = (NodeItem)inclusion_nodes.getItem(source.getRow());
		NodeItem inclusion_target = (NodeItem)inclusion_nodes.getItem(target.getRow());
		List<Node> inclusion_path = getInclusionPath(inclusion_source, inclusion_target);
		// The list opens and closes with the inclusion-tree endpoints. The inclusion path already
		// starts and ends with the endpoints, so the path A,E,G,H,C gives A, A, E, G, H, C, C. The
		// inner items come from the group table.
		path.add(inclusion_source);
		for(Node n : inclusion_path) {
			VisualItem node = group_nodes.getItem(n.getRow());
			path.add(node);
		}
		path.add(inclusion_target);
		return path;
	}
	
	/**
	 * Adds a Control Polygon {@link VisualItem} {@link List} to an {@link EdgeItem}
	 * @param edge {@link EdgeItem} to be processed
	 * @param controlpolygon List containg [NodeItem source - NodeItem*n inclusion path - NodeItem target]
	 */
	private void setControlPolygon(EdgeItem edge, List<VisualItem> controlpolygon) {
		edge.set(EDGEPARAM_CONTROLPOLYGON, controlpolygon);
	}
	
	/**
	 * Returns path between two leavs of common imcusion tree as the nodes
	 * of the path from source to the root (top level node) of shortest connected
	 * subtree containing both, source and target as leafs, descending to the
	 * target. <br>
	 * <pre> ascending    descending
	 *   _   G   _     
	 *  / \ / \ / \    
	 * E   F   H   I   
	 * |   |   |   |   
	 * A   B   C   D   
	 * </pre>
	 * A:E:F:G:H:C
	 * 
	 * @param source {@link Node} beeing a leaf of the common tree as source
	 * @param target {@link Node} beeing a leaf of the common tree as target
	 * @return list descending containg the path from source to taget
	 */
	private List<Node> getInclusionPath(Node source, Node target) {
		// This is the source followed by its ancestors up to its root, e.g. A, E, G.
		LinkedList<Node> path_source = new LinkedList<Node>();
		while(source != null) {
			path_source.addLast(source);
			source = source.getParent();
		}

		// addFirst reverses the order, giving root down to target, e.g. G, H, C.
		LinkedList<Node> path_target = new LinkedList<Node>();
		while(target != null) {
			path_target.addFirst(target);
			target = target.getParent();
		}
		
		// This initial value is kept only when the two nodes share no root. Then nothing is
		// stripped and the source root is appended a second time.
		Node last = path_source.getLast();
		// This strips shared ancestors where the lists meet, leaving last as the lowest common
		// ancestor, G in the example. For a self-loop both lists empty out and the result is the
		// single node.
		while(path_source.size() > 0 && path_target.size() > 0 &&
				path_source.getLast().equals(path_target.getFirst()))
		{
			last = path_source.removeLast();
			path_target.removeFirst();
		}
		path_source.addLast(last); //add last same element again to merge paths in the middle of them
		path_source.addAll(path_target);
		return path_source;
	}
	
	
	/**
	 * Initalizes NodeSchema and EdgeSchema of this {@link Layout}
	 * @param group_nodes {@link TupleSet} containg node itmes of the compound graph
	 * @param group_edges {@link TupleSet} containg edge itmes of the compound graph
	 */
	private void initializeSchemas(TupleSet group_nodes, TupleSet group_edges) {
		//Nothing to set for NODEPARAMS
		group_edges.addColumns(EDGEPARAMS);
	}
	
	/**
	 * Interface for classes computing/transforming/.. 
	 * a {@link NodeItem}'s values like location, 
	 * size, shape, etc for another {@link NodeItem}
	 */
	public static interface NodeTransformPolicy {
		/**
		 * Transforms a {@link NodeItem}'s values like
		 * location, size, shape, etc. to another {@link NodeItem}.
		 * @param source Item to get transform parameters from
		 * @param target Item the parameter will be set to
		 */
		void transform(NodeItem source, NodeItem target);
	}
	
	/**
	 * Implementing {@link NodeTransformPolicy} by copying x and y
	 * coordinates of source {@link NodeItem} and setting it to
	 * target {@link NodeItem}.
	 */
	public static class NodeCopyCoordinatesPolicy implements NodeTransformPolicy {
		public void transform(NodeItem source, NodeItem target) {
			target.setX(source.getX());
			target.setY(source.getY());
		}
	}
}

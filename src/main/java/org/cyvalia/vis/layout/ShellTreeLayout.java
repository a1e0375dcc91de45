package org.cyvalia.vis.layout;

import java.awt.geom.Point2D;
import java.util.Iterator;

import org.cyvalia.vis.shape.RingSegment;

import prefuse.action.layout.graph.TreeLayout;
import prefuse.data.Schema;
import prefuse.visual.NodeItem;
import prefuse.visual.VisualTree;

/**
 * Computes a tree of ring segements. Each node is associated with a ring
 * segment. The root spans the whole circle starting at an angle of 0 on the
 * outermost ring; each level below lies one ring further inside.<br>
 * Each ring is layouted with a grid of unit width. The root's unit number is the
 * number of leaves of the tree and therefore determines the smallest unit.
 */
public class ShellTreeLayout extends TreeLayout {
	
	private VisualTree m_tree;
	
	private int m_treedepth = 0;
		
		
	
	/**
	 * Angular width of one unit
	 */
	private double m_unitwidthsize = 0.0;
	private double m_innerradius = DEFAULT_INNERRADIUS;
	private double m_archeight = DEFAULT_ARCHEIGHT;
	private static final double DEFAULT_INNERRADIUS = 100.0;
	private static final double DEFAULT_ARCHEIGHT = 20.0;
	
	private static final String PARAM_ARCUNITWIDTH = "_arcunitwidth";

	

	
	
	/** Default Schema with all relevant table columns for Visualizations. */
	private static final Schema SCHEMA = new Schema();
	
	static {
		SCHEMA.addColumn(PARAM_ARCUNITWIDTH, int.class);
		SCHEMA.addColumn(RingSegment.PARAM_ARCRENDERDATA, RingSegment.class);
	}
	
	
	/**
	 * Creates a new {@link ShellTreeLayout},
	 * covering an angle of 360 degree.
	 *  @param group data group to layout
	 */
	public ShellTreeLayout(String group) {
		super(group);
	}

	/* (non-Javadoc)
	 * @see prefuse.action.Action#run(double)
	 */
	public void run(double frac) {
		// The visualization lock is always taken before this object's lock.
		synchronized(m_vis) {
			synchronized(this) {
				
				initialize();
				
				// processSubtree returns at least 1, so 0 means processTree has never found a
				// layout root.
				if ( m_treedepth <= 0 ) {
					return;
				}
				
				layoutSubtree(getLayoutRoot(), 0);
			}
		}
	}
	
	/**
	 * Preparing the data model
	 */
	private void initialize() {
		m_tree = (VisualTree)m_vis.getGroup(m_group);
		addLayoutSchema();
		processTree();
	}
	
	/**
	 * Places the given item and its subtree, starting at the given angle.
	 * @param item root of the subtree to layout
	 * @param angle_start start angle of the item's ring segment, in radians
	 */
	private void layoutSubtree(NodeItem item, double angle_start) {
		double angle_range = getNodeWidth(item);
		double angle_end = angle_start + angle_range;
		// The root is on layer t-1, outermost, and nodes at the deepest level are on layer 0. With
		// inner radius 100, arc height 20 and depth 3, the root spans 140 to 160 and the deepest
		// nodes 100 to 120.
		double inner = getNodeDistance(item);
		double outer = inner + getNodeHeight(item);
		
		// The node's point lies at the middle angle on the inner edge of its segment.
		Point2D position = polarToCartesian((angle_start + angle_end) / 2.0, inner);
		setX(item, null, position.getX());
		setY(item, null, position.getY());
		
		item.set(RingSegment.PARAM_ARCRENDERDATA, new RingSegment(angle_start, angle_end, inner, outer));
		
		double currentStart = angle_start;
		// A parent's units are the sum of its children's, so the children tile its angle exactly,
		// in iteration order.
		for ( Iterator<?> it = item.children(); it.hasNext(); ) {
			NodeItem e = (NodeItem)it.next();
			double curr_range = getNodeWidth(e);
			layoutSubtree(e, currentStart);
			currentStart += curr_range;
		}
	}
	
	private int getNodeLayer(NodeItem item) {
		int layer = 0;
		if ( item.getChildCount() >= 0 ) {
			layer = m_treedepth - item.getDepth() - 1;
		}
		return layer;
	}
	
	private double getNodeWidth(NodeItem item) {
		int width = item.getInt(PARAM_ARCUNITWIDTH);
		return m_unitwidthsize * width;
	}
	
	private double getNodeDistance(NodeItem item) {
		return m_innerradius + (m_archeight * getNodeLayer(item));
	}
	
	private double getNodeHeight(NodeItem item) {
		return m_archeight;
	}
	
	/**
	 * process entire tree. stores number of layers to layout and the unit width.
	 */
	private void processTree() {
		NodeItem root = getLayoutRoot();
		if ( root == null ) return;
		m_treedepth = processSubtree(root);
		// Root units equal the leaf count. With 4 leaves one unit is π/2 and a node with 3 leaves
		// spans 3π/2.
		m_unitwidthsize = 2 * Math.PI / root.getInt(PARAM_ARCUNITWIDTH);
	}
	
	/**
	 * compute unit widths of the subtree and return its depth
	 */
	private int processSubtree(NodeItem item) {
		int depth = 0;
		int childUnits = 0;
		for ( Iterator<?> it = m_tree.children(item); it.hasNext(); ) {
			NodeItem e = (NodeItem)it.next();
			depth = Math.max(depth, processSubtree(e));
			childUnits += e.getInt(PARAM_ARCUNITWIDTH);
		}
		// A leaf gets one unit, and a parent gets the sum of its children's units.
		item.setInt(PARAM_ARCUNITWIDTH, Math.max(1, childUnits));
		return depth + 1;
	}
	
	/**
	 * Converting polar to cartesian coordinates.
	 * @param angle angle, in radians
	 * @param distance distance from origin
	 * @return point in cartesian coordinates
	 */
	private Point2D polarToCartesian(double angle, double distance) {
		return new Point2D.Double(distance * Math.cos(angle),
				distance * Math.sin(angle));
	}
	
	
	private void addLayoutSchema() {
		m_tree.getNodes().addColumns(SCHEMA);
	}
}

package org.cyvalia.vis.layout;

import java.util.Iterator;
import java.util.List;

import org.cyvalia.vis.math.AngularRange;
import org.cyvalia.vis.math.Vector2;
import org.cyvalia.vis.shape.RadialBox;
import org.cyvalia.vis.shape.RingSegment;

import prefuse.action.layout.graph.TreeLayout;
import prefuse.data.Schema;
import prefuse.data.Tree;
import prefuse.data.tuple.TupleSet;
import prefuse.visual.NodeItem;

/**
 * Radial Tree layout which places the root on the outermost ring and deeper
 * nodes on inner rings. Node geometry is stored as {@link RadialBox} objects
 * in the {@link NodeItem}'s data members.
 * The angle range in which the tree layout is computed can be set; by default
 * it is the whole circle.<br>
 * Invoking .run(..) computes this structure and stores the associated {@link RadialBox}'
 * as a {@link NodeItem}'s data member. In addition {@link RingSegment} data will
 * be stored within the model retrivable with .get(..).
 */
public class InvertedRadialTreeLayout extends TreeLayout {
	
	/**
	 * Depth of the laid out tree, -1 before the first run
	 */
	private int m_treedepth = -1;
	
	/** 
	 * Linear interpolation between the angles indicating the boarder of a {@link RadialBox},
	 * which enclose a sub tree.
	 */
	private List<Vector2> m_interpolations;
	
	/**
	 * Angular range covered by the layout
	 */
	private AngularRange m_angular_range = null; 	
	private static final AngularRange DEFAULT_ANGULAR_RANGE = new AngularRange(0, 2.0 * Math.PI);
	
	/**
	 * Distance between neighbouring rings
	 */
	private double m_radius_increment;
	private static final double DEFAULT_RADIUS_INCREMENT = 10.0;
	
	
	
	/** Key to the current geometry of a {@link NodeItem} as a {@link RadialBox}**/
	public static final String NODEPARAM_RADIALBOX = "_radialbox";
	
	/** Key to the number of leaf nodes associated with a sub tree.
	 */
	public static final String NODEPARAM_LEAFCOUNT = "_leafcount";
	
	
	/** Default Schema with all relevant table columns for Visualizations. */
	private static final Schema NODEPARAMS;
	
	static {
		NODEPARAMS = new Schema();
		NODEPARAMS.addColumn(NODEPARAM_RADIALBOX, RadialBox.class, null);
		// processSubtree overwrites this default 0 with at least 1 for every node reachable from
		// the layout root.
		NODEPARAMS.addColumn(NODEPARAM_LEAFCOUNT, int.class, 0);
		NODEPARAMS.addColumn(RingSegment.PARAM_ARCRENDERDATA, RingSegment.class, null);
	}
	
	
	/**
	 * Creates a new {@link InvertedRadialTreeLayout},
	 * covering an angle of 360 degree.
	 *  @param group data group to layout
	 */
	public InvertedRadialTreeLayout(String group) {
		this(group, DEFAULT_ANGULAR_RANGE, DEFAULT_RADIUS_INCREMENT);
	}
	
	/**
	 * Creates a new {@link InvertedRadialTreeLayout},
	 * covering the angle specified.
	 * @param group data group to layout
	 * @param range angular range covered by the layout
	 */
	public InvertedRadialTreeLayout(String group, AngularRange range) {
		this(group, range, DEFAULT_RADIUS_INCREMENT);
	}
	
	/**
	 * Creates a new {@link InvertedRadialTreeLayout},
	 * covering 360 degree as a ring, the distance between ringe configurable.
	 * @param group data group to layout
	 * @param radius_increment ring distance
	 */
	public InvertedRadialTreeLayout(String group, double radius_increment) {
		this(group, DEFAULT_ANGULAR_RANGE, radius_increment);
	}
	
	/**
	 * Creates a new {@link InvertedRadialTreeLayout},
	 * covering the angle specified, having a distance between the rings
	 * described by the radius increment.
	 * @param group data group to layout
	 * @param range angular range covered by the layout
	 * @param radius_increment ring distance
	 */
	public InvertedRadialTreeLayout(String group, AngularRange range, double radius_increment) {
		super(group);
		m_angular_range = range;
		m_radius_increment = radius_increment;
	}

	/* (non-Javadoc)
	 * @see prefuse.action.Action#run(double)
	 */
	public void run(double frac) {
		Tree g = (Tree)m_vis.getGroup(m_group);
		initializeSchemas(g.getNodes(), g.getEdges());
		
		NodeItem root = getLayoutRoot();
		// Depth counts nodes, so a lone root gives 1. The leaf counts stored here size the
		// interpolation below.
		m_treedepth = processSubtree(root);
		// compute range:
		// interpolate geometry for each leaf (2 angles per geometry,
		// storing boundaries seperatly)
		m_interpolations = getRange().interpolate(2 * getLeafCount(root) + 1);
		
		// range(0 - [t-1]) boxes
		setRenderData(root, 0);
	}
	
	/**
	 * Returns the ranges which is used to generate the
	 * ringsegmenttree including its borders
	 */
	public AngularRange getRange() {
		return m_angular_range;
	}
	
	/**
	 * Returns the depth of the computed InvertedRadialTree
	 */
	public int getTreeDepth() {
		return m_treedepth;
	}
	
	/**
	 * Returns the ring index of the given item.<br>
	 * The root lies on ring 2(t-1), each level below it one ring further inside.
	 */
	public int getRing(NodeItem item) {
		// With depth 3 the root is on ring 4, its children on ring 3 and depth-2 nodes on ring 2.
		// Rings below t-1 stay empty.
		return 2 * (m_treedepth - 1) - item.getDepth();
	}
	
	
	/**
	 * Inner radius in range [innerRadius(leaf), innerRadius(root)]
	 */
	public double getInnerRadius(NodeItem item) {
		// With increment 10 and depth 3 the root spans radius 40 to 50 and depth-2 nodes span 20
		// to 30.
		return getRing(item) * m_radius_increment;
	}
	
	/**
	 * Outer radius in range [outerRadius(leaf), outerRadius(root)]
	 */
	public double getOuterRadius(NodeItem item) {
		return getInnerRadius(item) + m_radius_increment;
	}
	
	/**
	 * Number of leaves below the given item (>= 1)
	 */
	public int getLeafCount(NodeItem item) {
		return item.getInt(NODEPARAM_LEAFCOUNT);
	}
	
	/**
	 * InvertedRadialTreeLayout uses the root of a compound graph, to place
	 * all nodes around the given root with uniform increasing and decreasing
	 * distance, scaling similar to the next node on the other side of the
	 * root.<br>
	 * This method returns the NodeTransformPolicy to keep this relation.<br>
	 * @return NodeTransformPolicy
	 */
	public CompoundGraphLayout.NodeTransformPolicy getNodeTransformPolicy() {
		return new CompoundGraphLayout.NodeTransformPolicy() {
			public void transform(NodeItem source, NodeItem target) {
				// Depth is -1 until run() has been called. It is read when transform runs, not
				// when the policy is created.
				assert m_treedepth >= 1;
				// The result has length 2(t-1)·increment minus the source length, mirroring the
				// point across radius (t-1)·increment. With depth 3 and increment 10, a point at
				// 40 moves to 0 and one at 20 stays at 20. A source at the origin gives NaN.
				double new_length = 2.0 * ((m_treedepth-1) * m_radius_increment);
				Vector2 old_vec = new Vector2(source.getX(), source.getY());
				new_length /= old_vec.getLength();
				new_length -= 1; 
				target.setX(source.getX() * new_length);
				target.setY(source.getY() * new_length);
			}
		};
	}
	
	
	/**
	 * setLeafCount() and returns depth of subtree.
	 * Recursive Call to each child of this item.
	 * Returned value is the depth of the subtree rooted at the given node.
	 */
	private int processSubtree(NodeItem item) {
		
		int depth = 0;
		int child_count = 0;
		for(Iterator<?> it = item.children(); it.hasNext();) {
			
			NodeItem child = ((NodeItem) it.next());
			depth = Math.max(depth, processSubtree(child));
			child_count += getLeafCount(child);
		}
		// A leaf counts as one. A parent counts the sum of its children, so children with 1 and 2
		// leaves give 3.
		setLeafCount(item, Math.max(1, child_count));
		return depth + 1;
	}
	
	/**
	 * Recursive call over all nodes, setting their geometry data as a {@link RadialBox}.
	 */
	private void setRenderData(NodeItem item, int start2x) {
		int start_index_2x = start2x;
		// There are two interpolation points per leaf: even indices are boundaries and odd ones
		// are leaf centres. A subtree starting at s covers s to s+2·leaves, so with 3 leaves the
		// root spans points 0 to 6 of 7.
		int boundary_index_2x = start_index_2x + 2 * getLeafCount(item);
		
		AngularRange range = new AngularRange(
				m_interpolations.get(start_index_2x),
				m_interpolations.get(boundary_index_2x)
		);
		RadialBox box = new RadialBox(
				getInnerRadius(item),
				getOuterRadius(item),
				range
			);
		setRadialBox(item, box);
		
		double renderdef_start = range.getV1().getAngle();
		double renderdef_end = range.getV2().getAngle();
		// An end angle not past the start would give an empty or backward arc. Adding 2π keeps the
		// segment running forward.
		if(renderdef_end <= renderdef_start) {
			renderdef_end += 2.0 * Math.PI;
		}
		item.set(RingSegment.PARAM_ARCRENDERDATA, new RingSegment(
				renderdef_start, renderdef_end,
				box.getInnerRadius(),
				box.getOuterRadius()));
		
		// The midpoint is the start plus the leaf count. For a leaf this is its odd centre point,
		// and for a subtree it is the middle of its span. The node sits on its inner radius.
		int midpoint_index = start_index_2x + getLeafCount(item);
		Vector2 point_on_angle = m_interpolations.get(midpoint_index);
		item.setX(point_on_angle.getX() * getInnerRadius(item));
		item.setY(point_on_angle.getY() * getInnerRadius(item));
		
		for(Iterator<?> it = item.children(); it.hasNext();) {
			NodeItem child = ((NodeItem) it.next());
			setRenderData(child, start_index_2x);
			// Children take consecutive slots in iteration order. Their leaf counts sum to the
			// parent's, so the last child ends on the parent's boundary.
			start_index_2x += 2 * getLeafCount(child);
		}
	}
	

	private void setLeafCount(NodeItem item, int count) {
		item.setInt(NODEPARAM_LEAFCOUNT, count);
	}
	private void setRadialBox(NodeItem item, RadialBox box) {
		item.set(NODEPARAM_RADIALBOX, box);
	}
	
	/**
	 * Initialize NodeSchema of this Layout
	 */
	private void initializeSchemas(TupleSet nodes, TupleSet edges) {
		nodes.addColumns(NODEPARAMS);
	}
}

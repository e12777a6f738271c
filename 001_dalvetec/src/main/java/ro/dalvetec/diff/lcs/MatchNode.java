package ro.dalvetec.diff.lcs;

import org.w3c.dom.Node;

import ro.dalvetec.diff.DiffBlock;
import ro.dalvetec.diff.dom.DiffUtil;
import ro.dalvetec.diff.factory.DiffInfo;

/**
 * A block of elements of the same depth from the same element level from the 
 * document's tree. Used to be able to compute the lcs between 2 lists of nodes.
 *
 */
public class MatchNode implements DiffBlock {	
	/**
	 * The diff options.
	 */
	private DiffInfo info;
	
	/**
	 * The node from this item.
	 */
	private Node node;
	
	/**
	 * The threshold for the name, used as a criterion in the match.
	 */
	private float nameThreshold;
	
	/**
	 * The threshold for the value, used as a criterion in the match.
	 */
	private float valueThreshold;

	/**
	 * Constructs a Match node.
	 * 
	 * @param node The node.
	 * @param info The diff options. 
	 * @param nameThreshold The threshold for the name, used as a criterion in the match.
	 * @param valueThreshold The threshold for the value, used as a criterion in the match.
	 */
	public MatchNode(Node node, DiffInfo info, float nameThreshold, float valueThreshold) {
		// The thresholds are fixed here, so every node collected in one collectLevels pass carries
		// the same pair.
		this.info = info;
		this.node = node;
		this.nameThreshold = nameThreshold;
		this.valueThreshold = valueThreshold;
	}
	
	/**
	 * @see ro.dalvetec.diff.DiffBlock#overlaps(ro.dalvetec.diff.DiffBlock)
	 */
	@Override
	public boolean overlaps(DiffBlock block) {

		// Only another MatchNode can overlap; any other block type, or null, gives false.
		boolean ok = false;
		if (block instanceof MatchNode) {
			// The match is decided with this node's thresholds, not those of the other block.
			ok = DiffUtil.matchWithThresholds(node, ((MatchNode) block).node, nameThreshold, valueThreshold, info);
		}
		return ok;
	}

	/* (non-Javadoc)
	 * @see ro.dalvetec.diff.DiffBlock#getStartLine()
	 */
	@Override
	public int getStartLine() {
		// No sense for a Node block
		return -1;
	}

	/* (non-Javadoc)
	 * @see ro.dalvetec.diff.DiffBlock#getEndLine()
	 */
	@Override
	public int getEndLine() {
		// No sense for a Node block
		return -1;
	}

	/**
	 * Get the name of this block.
	 * @return The String.
	 */
	public String getNodeName(){
		return node.getNodeName();
	}

	/**
	 * Gets the node. 
	 * @return the node
	 */
	public Node getNode() {
		return node;
	}
}

package ro.dalvetec.diff.lcs;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import ro.dalvetec.basic.xml.dom.NodeListImpl;
import ro.dalvetec.diff.api.DiffException;
import ro.dalvetec.diff.dom.DiffUtil;
import ro.dalvetec.diff.dom.NodePartner;
import ro.dalvetec.diff.factory.DiffInfo;
import ro.dalvetec.diff.factory.DiffTask;
import ro.dalvetec.diff.text.LcsDiffer;
import ro.dalvetec.diff.text.LcsMatch;
import ro.dalvetec.diff.text.MatchingList;
import ro.dalvetec.io.ProgressEvent;
import ro.dalvetec.io.ProgressListener;

/**
 * This class does the computation of the match correspondences between the nodes
 * of 2 DOM Documents.<p>
 * 
 * The algorithm recursively computes the lcs at each element level,
 * matching elements with the same name and value.
 * 
 */
public class LcsMatcher {

  private static final Logger logger = LoggerFactory.getLogger(LcsMatcher.class.getName());
	/**
	 * The first XML Document.
	 */
	private Document doc1;
	
	/**
	 * The second XML Document.
	 */
	private Document doc2;

	/**
	 * The diff options.
	 */
	private DiffInfo diffInfo;
	
	/**
	 * The threshold for value matching.
	 */
	private float valueThreshold = 0.75f;
	
	/**
	 * The threshold for name matching
	 */
	private float nameThreshold = 0.5f;

	/**
	 * The task which started this computation.
	 */
	private DiffTask owner;

	/**
	 * The progress listener, to report the progress to.
	 */
	private final ProgressListener progressListener;

	/**
	 * The current progress (if reporting is being done).
	 */
	private double progress = 5;

	/**
	 * The number of units for the current operation, which we use
	 * to estimate progress.
	 */
	private double progressUnits = -1;

  /**
   * Sticky across matchLists calls: once the differ reports its limit reached, this stays true.
   */
  private boolean changed;

  /**
	 * Constructor.
	 * 
	 * @param doc1 The first Document.
	 * @param doc2 The second Document.
	 * @param diffInfo The DiffInfo structure.
	 * @param owner The task owner.
	 */
	public LcsMatcher(Document doc1, Document doc2, DiffInfo diffInfo, DiffTask owner) {
	  // A null listener makes reportProgress do nothing.
	  this(doc1, doc2, diffInfo, owner, null);
	}

	/**
	 * Constructor.
	 * 
	 * @param doc1 The first Document.
	 * @param doc2 The second Document.
	 * @param diffInfo The DiffInfo structure.
	 * @param owner The task owner.
	 * @param newProgressListener The listener notified about the progress, may be null.
	 */
	public LcsMatcher(Document doc1, Document doc2, DiffInfo diffInfo, DiffTask owner, 
	  ProgressListener newProgressListener) {
		this.doc1 = doc1;
		this.doc2 = doc2;
		this.diffInfo = diffInfo;
		this.owner = owner;
		this.progressListener = newProgressListener;
	}

	/**
	 * Collect the list of nodes to compare for fixing the matches between 2 
	 * lists of nodes.
	 * 
	 * @param nodeList The children list of nodes to collect.
	 * @param allLists The result vector of nodes.
	 * @param index The index of the current node.
	 * @param nameThreshold 
	 * @param valueThreshold 
	 */
	protected void collectLevels(NodeList nodeList, List allLists, int index, 
	        float nameThreshold, float valueThreshold) throws DiffException {
	  owner.execute();
		for (int j = 0; j < nodeList.getLength(); j++) {
			Node currentNode = nodeList.item(j);
			//		1. Get the current level 
			//		2. Get other level and collect from current one all nodes.
			//		3. Add all collected nodes into current level list.
			if (allLists.size() <= index || allLists.get(index) == null) {
				allLists.add(new ArrayList());
			}
			if (currentNode.getNodeType() == Node.ELEMENT_NODE) {
				NodeList childs = DiffUtil.getChildren(currentNode, diffInfo);
				// Children are collected before the node itself is appended. Each level list still
				// keeps document order, because siblings are visited left to right.
				collectLevels(childs, allLists, index + 1, nameThreshold, valueThreshold);
			}
			((List) allLists.get(index)).add(new MatchNode(currentNode, diffInfo, nameThreshold, valueThreshold));
		}
	}

	/**
	 * Compare the two trees.
	 */
	public void diff() throws DiffException {
	
		// If either document is null, nothing is matched and changed stays false.
		if (doc1 != null && doc2 != null) {
		    //First time match the lists without processing the child nodes.
			NodeList nodes1 = doc1.getChildNodes();
			NodeList nodes2 = doc2.getChildNodes();
			
			// First pass uses the field thresholds: 0.5 for the name and 0.75 for the value.
			matchLists(nodes1, nodes2, nameThreshold, valueThreshold);
			
			//Second time, fix the matches between the matched 
			//children with lowered thresholds.
			matchChildren(nodes1, nodes2, (float) (nameThreshold * 0.8), (float) (valueThreshold * 0.8));
			
			//Last time, fix the matches between the matched 
			//children without a name threshold and with a lower value threshold.
			matchChildren(nodes1, nodes2, - 1, (float) (valueThreshold * 0.6));
		}
	}

	/**
	 * Match 2 lists of nodes. 
	 * @param nodes1 The first list.
	 * @param nodes2 The second list.
	 * @throws DiffException 
	 */
	private void matchLists(NodeList nodes1, NodeList nodes2, float nameThreshold, float valueThreshold) throws DiffException {
	  owner.execute();
		List sourceLists = new ArrayList();
		List targetLists = new ArrayList();
		collectLevels(nodes1, sourceLists, 0, nameThreshold, valueThreshold);
		collectLevels(nodes2, targetLists, 0, nameThreshold, valueThreshold);
		
		// This is ro.dalvetec.diff.text.LcsDiffer from the import, which shadows the same-named class
		// of this package.
		LcsDiffer differ = new LcsDiffer(owner, diffInfo.maxNoOfDiffs, null);
		
		int level = 0;
		
		int l1 = sourceLists.size();
		int l2 = targetLists.size();
		if (logger.isDebugEnabled()) {
      logger.debug("ComputeMatches" + "  souceLists Length : " + l1 + " targetLists Length : " + l2);
    }
    
    // Now iterate over the items in both lists, computing the matches.

    // At the last level in both lists, simply compute the difference
    // directly to fix the matches.
    level = Math.min(l1, l2);
    
    /*
     * Calculate the number of progress steps, if we are reporting progress.
     * The 95% reserved for the differ is divided by an estimate based on
     * the number of levels we compare.
     */

    if (progressUnits == -1) {
      // Set only on the first call, from the top-level pass. Later calls from matchChildren reuse
      // it, and reportProgress clamps the excess at 95. For example, 3 common levels give 12 units
      // of 95/12, about 7.9 each.
      progressUnits = level * 4;
    }

    // Depths below the shallower document's deepest level are never matched. The deepest common
    // level is matched first, with no stale-match pass.
    if (level > 0) {
      MatchingList matchingList =
        differ.computeDiff(
          (List) sourceLists.get(level - 1),
          (List) targetLists.get(level - 1));
      markMatches(
        matchingList,
        (List) sourceLists.get(level - 1),
        (List) targetLists.get(level - 1));

      level--;
      // Walks from deep to shallow so that removeStaleMatches at level L sees the level L+1
      // matches already marked.
      while (level >= 0 ) {
        owner.execute();
        List source = (List) sourceLists.get(level);
        List target = (List) targetLists.get(level);
        matchingList = differ.computeDiff(source, target);

        markMatches(matchingList, source, target);
        reportProgress();

        // Must follow markMatches on the same level, since it checks children against the parent
        // matches just set.
        removeStaleMatches(source, target);
        reportProgress();

        level--;
      }
    }

    changed = changed || differ.isLimitReached();
	}

	/**
	 * Fix the matches among the children lists.
	 *
	 * @param nodes1			The list of parent nodes.
	 * @param nodes2			The list of parent nodes.
	 * @param nameThreshold 
	 * @param valueThreshold 
	 * @throws DiffException 
	 */
	private void matchChildren(NodeList nodes1, NodeList nodes2, float nameThreshold, float valueThreshold) throws DiffException {
		Node parent1 = null;
		Node parent2 = null;
		
		int index1 = 0;
		int index2 = 0;

		// Stops when either list runs out; nodes left in the other list stay as they are.
		while (index1 < nodes1.getLength() && index2 < nodes2.getLength()) {
      owner.execute();
      if (logger.isDebugEnabled()) {
        logger.debug("Index 1 :" + index1 + " List1 length : " + nodes1.getLength());
        logger.debug("Index 2 :" + index2 + " List2 length : " + nodes2.getLength());
      }
			Node currentNode = nodes1.item(index1);
			if (!DiffUtil.getPartner(currentNode).hasMatch()) {
	      if (logger.isDebugEnabled()) {
          logger.debug("\nCurrent node in the first list doesn't have a match: " + currentNode);
        }
				// the node doesn't have any partner nodes
				
				// get the unmatched nodes up to the next matched node from the first list
				int next1 = findNextMatched(nodes1, index1 - 1);
				NodeList list1 = sliceNodes(nodes1, index1, next1);
				// Jumping to the matched node lets the else branch handle it on the next
				// iteration.
				index1 = next1;
				
				// get the unmatched nodes up to the next matched node from the second list
				int next2 = findNextMatched(nodes2, index2 - 1);
				NodeList list2 = sliceNodes(nodes2, index2, next2);
				index2 = next2;
				if (logger.isDebugEnabled()) {
          logger.debug("NExt index 2 :" + index2);
        }
				
				// Only gaps that are non-empty on both sides are re-matched.
				if (list1.getLength() > 0 && list2.getLength() > 0) {
					matchLists(list1, list2, nameThreshold, valueThreshold);
					
					// match the children
					for (int j = 0; j < list1.getLength(); j++) {
					  owner.execute();
						Node node1 = list1.item(j);
						// match the children of the node with its partner
						if (DiffUtil.getPartner(node1).hasMatch()) {
							NodeList childList1 = DiffUtil.getChildren(node1, diffInfo);
							NodeList childList2 = DiffUtil.getChildren(DiffUtil.getPartner(node1).getMatch(), diffInfo);
							
							// Each recursion multiplies the thresholds by 0.8 again, e.g. 0.4,
							// 0.32, 0.256. A negative name threshold stays negative.
							matchChildren(childList1, childList2, (float) (nameThreshold * 0.8), (float) (valueThreshold * 0.8));
						}
					}
				}
			} else {
				Node partnerNode = DiffUtil.getPartner(currentNode).getMatch();
				//fix the matches
				index1++;
				// If the partner is not in nodes2, indexOfNode returns the length, so index2
				// passes the end and the loop stops.
				index2 = indexOfNode(partnerNode, nodes2);
				index2++;

	      if (logger.isDebugEnabled()) {
          logger.debug("\nThe node has a match then fix the matches : " + currentNode + " Partner : " +
            partnerNode);
        }
				// tag name compare first time
				// no processing of the children
				if (!DiffUtil.haveSameName(currentNode, partnerNode) 
					|| !DiffUtil.haveSameContent(currentNode, partnerNode, diffInfo)) // tag name or value compare second time
				{
					// Match the children even if their names are not identical but they 
					// match with the given thresholds.
					matchChildren(DiffUtil.getChildren(currentNode, diffInfo) , DiffUtil.getChildren(partnerNode, diffInfo),
        (float) (nameThreshold * 0.8), (float) (valueThreshold * 0.8));
				}
			}
		}
	}

	/**
	 * Find the index of the next matched node from the list.
	 * 
	 * @param nodes			The list of nodes.
	 * @param startIndex	The start position of the search.
	 * @return				The index of the next matched node from the current position.
	 */
	private int findNextMatched(NodeList nodes, int startIndex) {
		// The list length means no matched node after startIndex.
		int result = nodes.getLength();
		
		for (int i = startIndex + 1; i < nodes.getLength(); i++) {
			if (DiffUtil.getPartner(nodes.item(i)).hasMatch()) {
				result = i;
				break;
			}
		}
		
		return result;
	}

	/**
	 * Create a new NodeList from an original one with the given range.
	 * @param nodes			The original list.
	 * @param pos			The start position.
	 * @param count			The position of the end element.
	 * @return				A new NodeList containing the nodes form the given range.
	 */
	private NodeList sliceNodes(NodeList nodes, int pos, int count) {
	  // count is an exclusive end index, not a count. For example, pos 2 and count 5 give items 2,
	  // 3 and 4; pos == count gives an empty list.
	  NodeListImpl result = new NodeListImpl(count - pos);
		for (int i = 0; i < count - pos; i++) {
			result.set(i, nodes.item(i + pos));
		}
		return result;
	}
	
	/**
	 * Find the index of the given node in the node list.
	 * @param node			The node to search for.
	 * @param list			The list of nodes.
	 * @return				The index of the given node.
	 */
	private int indexOfNode(Node node, NodeList list) {
		for (int i = 0; i < list.getLength(); i++) {
			if (node.equals(list.item(i))) {
				return i;
			}
		}
		
		// Returns the length when the node is absent; callers rely on this to run past the end.
		return list.getLength();
	}

	/**
	 * Remove the matches between the nodes of the two lists which are not correct. <br>
	 * The matches objects are unlinked from one if the nodes are not corresponding 
	 * correctly. 
	 * @param list1		The list of first nodes.
	 * @param list2		The list of second nodes.
	 * @throws DiffException 
	 */
	private void removeStaleMatches(List list1, List list2) throws DiffException {
		// remove all the stale matches
		// stale match exists, if parent has matched, but the node doesn't match
		int rangeCount = list1.size();
		List tmpList = list1;
		
		// Only parents from the shorter list are examined (list1 when equal), and all of its
		// entries are visited.
		if (list1.size() > list2.size()) {
			tmpList = list2;
			rangeCount = list2.size();
		}
		
		for (int j = 0; j < rangeCount; j++) {
		  owner.execute();
			Node parent = ((MatchNode) tmpList.get(j)).getNode();
			NodePartner matchParent = DiffUtil.getPartner(parent);
			NodeList children = DiffUtil.getChildren(parent, diffInfo);
			int count = children.getLength();
			
			if (matchParent.hasMatch()) {
				// the parent node has a match
				Node partnerParent = matchParent.getMatch();
				// fix all its children
				for (int i = 0; i < count; i++) {
				  owner.execute();
					Node node = children.item(i);
					NodePartner match = DiffUtil.getPartner(node);
					// A child matched to a node outside its parent's partner is unlinked, together
					// with its descendants and its partner.
					if (match.hasMatch() && match.getMatch().getParentNode() != partnerParent) {
						removeMatch(node);
					}
				}
			} else {
				// parent node doesn't have a match
				// remove the matches of all the children
				for (int i = 0; i < count; i++) {
				  owner.execute();
					// An unmatched parent strips the matches of all its children, recursively.
					removeMatch(children.item(i));
				}
			}
		}
	}

	/**
	 * Remove the matches between this node and its descendents. 
	 * @param node				The node to process.
	 * @throws DiffException 
	 */
	private void removeMatch(Node node) throws DiffException {
		NodePartner match = DiffUtil.getPartner(node);
		
		if (match != null && match.hasMatch()) {
			Node partnerNode = match.getMatch();
			
	    if (logger.isDebugEnabled()) {
        logger.debug("Remove the match of  : " + node);
      }
			// Cleared before recursing, so that removeMatch(partnerNode) stops when it reaches
			// back to this node instead of looping.
			match.setMatch(null);
			
			NodeList children = DiffUtil.getChildren(node, diffInfo);
			// Descendants are visited only when this node had a match; an unmatched node's
			// children keep theirs.
			for (int i = 0; i < children.getLength(); i++) {
			  owner.execute();
				removeMatch(children.item(i));
			}
			
			removeMatch(partnerNode);
		}
	}

	/**
	 * Set the matches between the corresponding nodes in the two lists of nodes. <br>
	 * @param matchingList 		The matching result which has been obtained previously.
	 * @param list1				The first list of nodes.
	 * @param list2				The second list of nodes.
	 * @throws DiffException 
	 */
	private void markMatches(MatchingList matchingList, List list1, List list2) throws DiffException {
    if (logger.isDebugEnabled()) {
      logger.debug("Mark Matches from LCS : " + matchingList);
    }
		// set our match references according to deleted/inserted
		// line sets
		for (int i = 0; i < matchingList.size(); i++) {
		  owner.execute();
			LcsMatch curMatch = matchingList.getMatch(i);
			for (int j = 0; j < curMatch.matchLength; j++) {
        owner.execute();
				// A match run pairs the nodes one to one from two offsets. For example,
				// firstPosition 3, secondPosition 5 and length 2 pair (3,5) and (4,6).
				Node n1 = ((MatchNode) list1.get(j + curMatch.firstPosition)).getNode();
				Node n2 = ((MatchNode) list2.get(j + curMatch.secondPosition)).getNode();
				DiffUtil.setPartners(n1, n2);
		    if (logger.isDebugEnabled()) {
          logger.debug("Set partners N1 : " + n1 + " N2 : " + n2);
        }
				// Only element pairs whose names are not exactly equal are flagged as
				// name-changed.
				if (n1.getNodeType() == Node.ELEMENT_NODE && !DiffUtil.namesExactlyEqual(n1, n2, diffInfo)) {
					// process child nodes only when the node names 
					//are not EXACTLY equal
					DiffUtil.setNameChanged(n1, n2, true);
				}
			}
		}
	}

  /**
   * Report the current progress to a listener, to give the
   * user something to look at, in case the progress takes
   * too long. We use a pretty simple method to estimate
   * the progress (e.g. we find out how many levels there
   * are in the document, then we keep dividing the remaining
   * 95% by the number of levels as we do more work).
   */
  public void reportProgress() {
    if (progressListener != null) {
      double increment;
      // Progress starts at 5 and is clamped to 95. Callers run only inside the level loop, where
      // progressUnits is at least 4.
      increment = 95D / progressUnits;
      progress += increment;
      progress = Math.min(95d, progress);
      ProgressEvent event = new ProgressEvent((int) progress);
      progressListener.change(event);
    }
  }
  
  public boolean hasChanged() {
    return changed;
  }
}

package ro.dalvetec.diff.tree;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.w3c.dom.Document;
import org.w3c.dom.Node;

import ro.dalvetec.basic.xml.BasicXmlUtil;
import ro.dalvetec.diff.api.DiffException;
import ro.dalvetec.diff.dom.DiffUtil;
import ro.dalvetec.diff.script.ops.AddOpenedOperation;
import ro.dalvetec.diff.script.ops.ChangeOperation;
import ro.dalvetec.diff.script.ops.EditOperation;
import ro.dalvetec.diff.script.ops.EmptyOperation;
import ro.dalvetec.diff.script.ops.MatchOpenedOperation;
import ro.dalvetec.diff.script.ops.MatchOperation;
import ro.dalvetec.diff.script.ops.ReferenceOperation;
import ro.dalvetec.diff.script.ops.RemoveOpenedOperation;
import ro.dalvetec.diff.factory.DiffInfo;
import ro.dalvetec.diff.factory.DiffTask;
import ro.dalvetec.diff.factory.EmptyDiffTask;
import ro.dalvetec.io.ProgressEvent;
import ro.dalvetec.io.ProgressListener;

/**
 * This class does the computation of the edit distance between 2 Documents.
 */
public class TreeMatcher {

  /**
   * Logging info
   */
  private static final Logger logger = LoggerFactory.getLogger(TreeMatcher.class.getName());

  /**
   * The key we use to store the map info (which we generate here) in
   * the diffed DOM documents, when the diff is done.
   */
  private static final String DIFF_INFO_KEY = "diffInfo";
  
  /**
   * The cost of deleting a node from any position.
   */
  private static int deleteCost = 1;

  /**
   * The cost of inserting a node at any position.
   */
  private static int insertCost = 1;
  
  /**
   * The cost of a node change from one position to another position.
   */
  private static int updateCost = 1;

  /**
   * The first XML Document.
   */
  private Document doc1;

  /**
   * The second XML Document.
   */
  private Document doc2;

  /**
   * The first array of nodes.
   */
  private Node[] nodes1;
    
  /**
   * The second array of nodes.
   */
  private Node[] nodes2;

  /**
   * The size of the first array of nodes.
   */
  private int size1;

  /**
   * The size of the second array of nodes.
   */
  private int size2;

  /**
   * The matrix of tree comparison.
   */
  private char[][] treeDistance;

  /**
   * The matrix of forest comparison.
   */
  private char[][] forestDistance;
    
  /**
   * The 2D array with the operations for the trees.
   */
  private EditOperation[][] targetTree; 
    
  /**
   * The 2D array with the operations for the forests.
   */
  private EditOperation[][] targetForest;
    
  /**
   * Used to keep track of things like: ignore CDATA, ignore entities,
   * compare prefixes, etc.
   */
  private DiffInfo diffInfo;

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
   * The total work we estimate we will need to do 
   * (I.e. depends on number of nodes).
   * 
   * Used for the progress listener.
   */
  private double totalWork;
  
  /**
   * Constructor.
   * 
   * @param doc1
   *            The first Document.
   * @param doc2
   *            The second Document.
   * @param diffInfo
   *            key to determine what differencing options to use
   * @param owner
   *            The task which started this computation.
   * @param newProgressListener
   *            The progress listener which will be notified about the progress.
   * @throws DiffException
   *            If there is a fatal error during the preprocessing of the trees.
   */
  public TreeMatcher(Document doc1, Document doc2, DiffInfo diffInfo, DiffTask owner,
    ProgressListener newProgressListener) throws DiffException {
    this.doc1 = doc1;
    this.doc2 = doc2;
    this.diffInfo = diffInfo;
    this.owner = owner;
    this.progressListener = newProgressListener;
    
    // Indexes each tree in post-order and stores NodeInfo2 as user data; the size includes the
    // Document node.
    size1 = preprocess2(doc1);
    size2 = preprocess2(doc2);
    
    // Number of node pairs, used as the progress denominator.
    totalWork = size1 * size2;
  }
	
	TreeMatcher(Document doc1, Document doc2) throws DiffException
	{
		this(doc1, doc2, new DiffInfo(6, false, false, false, 
		    false, false, false, false, false, false, false, true, true, false, false, 
		    DiffInfo.Strength.LOW, false, null), 
        new EmptyDiffTask(), null);
	}

	/**
	 * After the initializing code is run, we can run the actual edited-distance
	 * algorithm.
	 * @throws DiffException 
	 */
	public int performDiff() throws DiffException {
      if (logger.isDebugEnabled()) {
        logger.debug("In performDiff");
      }
	  if (logger.isDebugEnabled()) {
        logger.debug("Documents were preprocessed, source has "
       + size1 + " nodes and target has " + size2 + " nodes");
      }

		// Pre-order of the nodes.
		nodes1 = new Node[size1];
		nodes2 = new Node[size2];
		
		// fill the position arrays
		collectNodes(doc1, nodes1);
		collectNodes(doc2, nodes2);
		
		// Initialize the required memory in the form of 2-D arrays.
		treeDistance = new char[size1][size2];
		// One extra row and column; row k and column l stand for the empty forest at the start of
		// a key root's range.
		forestDistance = new char[size1 + 1][size2 + 1];
		
		// Edit paths.
		targetTree = new EditOperation[size1][size2];
		targetForest = new EditOperation[size1 + 1][size2 + 1];
		
		// allocate the objects, to avoid allocation
		// inside the loop
		NodeInfo2[] info1 = new NodeInfo2[size1];
		NodeInfo2[] info2 = new NodeInfo2[size2];

		for (int i = 0; i < size1; i++) {
		  owner.execute(); 
			
			NodeInfo2 f1 = getInfoCached(nodes1[i], info1, i);
			// Key roots are the nodes with a left sibling, plus the Document node, which
			// preprocess2 forces. Increasing post-order means inner subtree distances are ready
			// before outer key roots need them.
			if (f1.hasLeftSibling) {
			  for (int j = 0; j < size2; j++) {
			    NodeInfo2 f2 = getInfoCached(nodes2[j], info2, j);
          if (f2.hasLeftSibling) {
              // can't have a key root if we are not the rightmost
              computeTreeDistance(i, info1, j, info2);
          }
          // Called for every j of every key-root i, while totalWork counts all pairs; the listener
          // value is clamped at 95.
          reportProgress();
        }
			}
			
		}
		// Traverse the path and apply the operations.
		applyPath(getRootOp());
		
		// The Document node has the last post-order index, so this is the distance between the
		// whole documents.
		return treeDistance[size1 - 1][size2 - 1];
	}
	
	/**
	 * Apply all the operations on the two node lists. 
	 * @param aPath						The path from source to the target. 
	 * @throws DiffException 
	 */
	private void applyPath(EditOperation aPath) throws DiffException {
	  while (aPath != null) {
      owner.execute(); 
			if (aPath instanceof MatchOperation) {
				applyMatchRun((MatchOperation) aPath);
			} else if (aPath instanceof ChangeOperation) {
				applyRename((ChangeOperation) aPath);
			} else if (aPath instanceof ReferenceOperation) {
				ReferenceOperation oper = (ReferenceOperation) aPath; 	
				// A reference is applied in full, and then the chain continues after it. Add and
				// remove operations leave no marks.
				applyPath(oper.getReference());
			}
			aPath = aPath.getNext();
		}
	}	

	/**			
	 * Set the matches between the nodes from the two lists.
	 * @param op	The operation which keeps track of matched nodes.
	 * @throws DiffException 
	 */
	private void applyMatchRun(MatchOperation op) throws DiffException {
		int count = op.getCount();
		int start = op.getFrom();
		int com = op.getTo();
		// Pairs count consecutive indices on both sides. For example, from 4, to 7 and count 3
		// pair (4,7), (5,8) and (6,9).
		while (count > 0) {
		    owner.execute(); 
			if (logger.isDebugEnabled()) {
	      logger.debug("Setting match source " + start + " with target " + com);
	    }
			DiffUtil.setPartners(nodes1[start], nodes2[com]);
			count--;
			start++;
			com++;
		}
	}
	
	/**
	 * Set matching node proposal for the two nodes.
	 * @param op				The operation which keeps track of the edited node.
	 */
	private void applyRename(ChangeOperation op) {
		// Only element pairs get a change proposal.
		if (nodes1[op.getFrom()].getNodeType() == Node.ELEMENT_NODE
				&& nodes2[op.getTo()].getNodeType() == Node.ELEMENT_NODE) {
			DiffUtil.setChangeProposal(nodes1[op.getFrom()],
					nodes2[op.getTo()], true);
		}
	}

	/**
	 * Get the root operation (which contains all the others as reference).
	 * @return						The root operation.
	 */
	private EditOperation getRootOp() {
		EditOperation result = targetTree[size1 - 1][size2 - 1];
		result = result.transform((short) (size1 -1), (short) (size2 - 1));
		return result;
	}
	
	/**          
	 * Compute tree distance for the two given subtrees: one from the first tree
	 * and one from the second tree.
	 * 
	 * @param i     			The index of the key root in the first tree.
	 * @param infos1			An array of references to NodeInfo2 for the first tree,
	 *                     to avoid looking up from the DOM.
	 * @param j					The index of the key root in the second tree.
	 * @param infos2			An array of references to NodeInfo2 for the second tree,
	 *                     to avoid looking up from the DOM.
	 * @throws DiffException 
	 */
	private void computeTreeDistance(int i, NodeInfo2[] infos1, int j, NodeInfo2[] infos2) throws DiffException {
	  if (logger.isDebugEnabled()) {
      logger.debug("In computeTreeDistance for " + i + ", " + j);
    }
	  NodeInfo2 info1 = getInfoCached(nodes1[i], infos1, i);
	  NodeInfo2 info2 = getInfoCached(nodes2[j], infos2, j);
    // The forest rows for this call run from k to i, and the columns from l to j.
    int k = info1.leftmostIndex;
    int l = info2.leftmostIndex;

    int m;
    int n;
    char nd;
    char ni;
    char nu;
    
    final EditOperation oper = EmptyOperation.EMPTY; 
    
    // One add and one remove operation are shared by the whole border row and column of this call.
    final AddOpenedOperation ao = new AddOpenedOperation((short) l, oper);
    final RemoveOpenedOperation ro = new RemoveOpenedOperation((short) k, oper);
    
    // The empty forests have distance 0.
    forestDistance[k][l] = 0;
    targetForest[k][l] = oper;
    
    // Deleting all the source nodes.
    for (m = k; m <= i; m++) {
      // Deleting a prefix costs its length. For example, k = 3 and i = 5 give 1, 2 and 3 in rows 4
      // to 6.
      forestDistance[m + 1][l] = (char) ((m - k + 1) * deleteCost);
      targetForest[m + 1][l] = ro;
    }

    // Inserting all the target nodes.
    for (m = l; m <= j; m++) {
      forestDistance[k][m + 1] = (char) ((m - l + 1) * insertCost);
      targetForest[k][m + 1] = ao;
    }

    for (m = k; m <= i; m++) {
      owner.execute(); 
      // compute the distance for all the subtrees of the current node i
      NodeInfo2 infoCurrent1 = getInfoCached(nodes1[m], infos1, m);
      for (n = l; n <= j; n++) {
        // compute the forest distance for all the subtrees of the current node j
        NodeInfo2 infoCur2 = getInfoCached(nodes2[n], infos2, n);
        // note that the leftmost node is equivalent for the tree and forest
        int leftmost1 = infoCurrent1.leftmostIndex;
        int leftmost2 = infoCur2.leftmostIndex;
				
        // no need to check
        ni = (char) (forestDistance[m + 1][n] + insertCost);
        nd = (char) (forestDistance[m][n + 1] + deleteCost);
			  
        // Both prefixes start at the key root's leftmost leaves, so they are whole subtrees ending
        // at m and n, and their tree distance is recorded below.
        if (leftmost1 == k && leftmost2 == l)
        {
            // Both forests are whole trees.
            if (DiffUtil.nodesMatch(nodes1[m], nodes2[n], diffInfo)) {
                // A matching pair costs nothing; a run of matches extends the existing
                // MatchOpenedOperation instead of adding a new one.
                forestDistance[m + 1][n + 1] = forestDistance[m][n];
                MatchOpenedOperation nt;
                if (targetForest[m][n] instanceof MatchOpenedOperation) {
                	nt = (MatchOpenedOperation) targetForest[m][n];
                } else {
                    EditOperation prev = targetForest[m][n];
                    prev = prev.transform((short) (m - 1), (short) (n - 1));
                	nt = new MatchOpenedOperation((short) m, (short) n, prev);
                }
                targetForest[m + 1][n + 1] = nt;
            }
            else {
                    	nu = (char) (forestDistance[m][n] + updateCost);

                	// Update wins only when strictly cheapest; an update tied with insert goes to
                	// insert, and an insert tied with delete goes to delete.
                	if (nu < ni) {
                		if (nu < nd){
                		  forestDistance[m + 1][n + 1] = nu;
			              
			              ChangeOperation cg;
			              EditOperation prev = targetForest[m][n];
			              prev = prev.transform((short) (m - 1), (short) (n - 1));
			              cg = new ChangeOperation((short) m, (short) n, prev);
			              targetForest[m + 1][n + 1] = cg;   
                          } else {
                			forestDistance[m + 1][n + 1] = nd;

                            setDeletePath(m, n);
                        }
                	} else if (ni < nd) {	
                		forestDistance[m + 1][n + 1] = ni;
		  
						setInsertPath(m, n);
                	} else {
	                   forestDistance[m + 1][n + 1] = nd;
       
					setDeletePath(m, n);
                	} 
             }                      

 			// computing tree distance
			treeDistance[m][n] = forestDistance[m + 1][n + 1];
			EditOperation nt2 = targetForest[m + 1][n + 1];
			// Stored in tree coordinates so that later key roots can refer to this subtree's path.
			nt2 = nt2.transform((short) m, (short) n);	
			targetTree[m][n] = nt2; 
         
		} else {
			// Positions just before the current subtrees, clamped to k - 1 and l - 1 so the lookup
			// stays within this key root's forest. For example, leftmost1 == k gives row k, the
			// empty forest.
			int t1 = leftmost1 - 1;
			int t2 = leftmost2 - 1;
			if (t1 < k - 1) {
				t1 = k -1;
			}
			if (t2 < l - 1) {
				t2 = l -1;
			}

			// Cost of matching the whole current subtrees.
			int nm = forestDistance[t1 + 1][t2 + 1] + treeDistance[m][n];

			if (nm < ni) {
				if (nm < nd) {
					// For identical subtrees, an empty prefix path is reused as is; otherwise a
					// reference links the subtree's path after the prefix.
					if (treeDistance[m][n] == 0) {
						forestDistance[m + 1][n + 1] = forestDistance[t1 + 1][t2 + 1];
						if (targetForest[t1 + 1][t2 + 1] instanceof EmptyOperation) {
                            EditOperation eotemp = targetForest[t1 + 1][t2 + 1];
                            eotemp = eotemp.transform((short) t1, (short) t2);
                			targetForest[m + 1][n + 1] = eotemp;		

						} else {
                           EditOperation prev = targetForest[t1 + 1][t2 + 1];
                           prev = prev.transform((short) t1, (short) t2);
                            ReferenceOperation rf = new ReferenceOperation(targetTree[m][n], prev);
                            targetForest[m + 1][n + 1] = rf;		}
					} else {
						forestDistance[m + 1][n + 1] = (char) (treeDistance[m][n] + forestDistance[t1 + 1][t2 + 1]);
                        EditOperation prev = targetForest[t1 + 1][t2 + 1];
                        prev = prev.transform((short) t1, (short) t2);
						ReferenceOperation rf = new ReferenceOperation(targetTree[m][n], prev);
						targetForest[m + 1][n + 1] = rf;
					}
				} else {
					forestDistance[m + 1][n + 1] = nd;

					setDeletePath(m, n);
				}
			} else if (ni < nd) {
				forestDistance[m + 1][n + 1] = ni;

				setInsertPath(m, n);
			} else {
				forestDistance[m + 1][n + 1] = nd;

				setDeletePath(m, n);
			}
		}
      }
    }
  }
  
  /**	
   * Set an insert operation into the path list.
   * 
   * @param m The top most node which we keep track of.
   * @param n The top most node which we keep track of.
   */
  private void setInsertPath(int m, int n) {
  	AddOpenedOperation ao;
  	// Consecutive inserts along a row reuse the same AddOpenedOperation as one run.
  	if (targetForest[m + 1][n] instanceof AddOpenedOperation) {
  		ao = (AddOpenedOperation) targetForest[m + 1][n];
  	} else {
  	    EditOperation prev = targetForest[m + 1][n];
  	    prev = prev.transform((short) m, (short) (n - 1));
  		ao = new AddOpenedOperation((short) n, prev); 
  	}
  	targetForest[m + 1][n + 1] = ao;				
  }
  
  /**
   * Set a delete operation into the path list.
   * @param i The top most node which we keep track of.
   * @param j The top most node which we keep track of.
   */
  private void setDeletePath(int i, int j) {
    RemoveOpenedOperation ro;
    // Consecutive deletes down a column reuse the same RemoveOpenedOperation as one run.
    if (targetForest[i][j + 1] instanceof RemoveOpenedOperation) {
      ro = (RemoveOpenedOperation) targetForest[i][j + 1];
    } else {
            EditOperation prev = targetForest[i][j + 1];
            prev = prev.transform((short) (i - 1), (short) j);
        ro = new RemoveOpenedOperation((short) i, prev);
    }
    targetForest[i + 1][j + 1] = ro;
  }
  
	
	/**
	 * The preprocessing step to assign to each node: 
	 * -the left most leaf descendant
	 * -the key roots (first or roots of subtrees not including other subtree 
	 * 	roots)
	 * @throws DiffException 
	 */
	private int preprocess2(Document doc) throws DiffException {
	  if (logger.isDebugEnabled()) {
      logger.debug("in preprocess(doc)");
    }
    int index = indexNodes(doc, 0);
    NodeInfo2 info = getInfo(doc);
    
    // The Document node has no siblings. Forcing the flag makes it a key root, so the
    // whole-document distance is computed.
    info.hasLeftSibling = true; // "fake" a left sibling; we don't care for the top node

    // The next free index, which is the number of indexed nodes.
    return index;
  }

	/**
	 * Assign the post-order indexes and the leftmost leaf indexes to the node
	 * and its descendants.
	 */
	private int indexNodes(Node node, int index) throws DiffException {
	  if (logger.isDebugEnabled()) {
      logger.debug("in preprocess(node, index) with index " + index);
    }
		
		owner.execute();
		// With ignoreEntities, entity references count as leaves and their children get no index;
		// collectNodes uses the same condition, so both stay in step.
		if (!node.hasChildNodes() || 
				(node.getNodeType() == Node.ENTITY_REFERENCE_NODE && diffInfo.ignoreEntities)) {
			/* Node without children */
      if (logger.isDebugEnabled()) {
        logger.debug("Node does not have child nodes.");
      }
			NodeInfo2 info = getInfo(node);
			// A leaf is its own leftmost leaf.
			info.leftmostIndex = index;
			info.lastIndex = index;
			
			index++;
		} else {
			/* Node with children */
			if (logger.isDebugEnabled()) {
        logger.debug("Node has child nodes.");
      }
			
			Node child;
			NodeInfo2 childInfo;
			
			/* recur on the first child */
			child = node.getFirstChild();
			
			childInfo = getInfo(child);
			childInfo.hasLeftSibling = false;
			index = indexNodes(child, index);
			
			// Read after the recursion has filled in the first child's leftmost leaf.
			int leftmost = childInfo.leftmostIndex;
			
			while (true) {
				child = child.getNextSibling();				
				if (child != null) {
					getInfo(child).hasLeftSibling = true;
				} else {
					break;
				}
				index = indexNodes(child, index);
			}
			NodeInfo2 info = getInfo(node);
			info.leftmostIndex = leftmost;
			// lastIndex is the node's own post-order index, after all its descendants. For
			// example, A with leaf children B and C gives B = 0, C = 1, A = 2, and leftmost(A) =
			// 0.
			info.lastIndex = index;

			index++;
		}
		
		return index;
	}
	
	/**
	 * Collect the nodes from the corresponding position. 
	 * @param aNode			The node from where we begin.
	 * @param nodes 		The two arrays of nodes.
	 */
	private void collectNodes(Node aNode, Node[] nodes) throws DiffException {
		owner.execute();
		
		// Placing each node at its post-order index keeps nodes[] aligned with the NodeInfo2
		// indices.
		nodes[getInfo(aNode).lastIndex] = aNode;
		
		if(aNode.hasChildNodes() && 
			(aNode.getNodeType() != Node.ENTITY_REFERENCE_NODE 
			|| !diffInfo.ignoreEntities)){	
			
			Node curNode = aNode.getFirstChild();
			while(true){
				collectNodes(curNode, nodes);
				curNode = curNode.getNextSibling();
				if(curNode == null){
					break;
				}
			}
		}
	}

	/**
	 * Per-node post-order data: the leftmost leaf index, the node's own index, and the key-root
	 * flag.
	 */
	private static class NodeInfo2 {

		int leftmostIndex;
		boolean hasLeftSibling;
		int lastIndex;
		
	}

  /**
   * Gets the information about a particular node, and if it
   * is not there, then we create the information so it will
   * be there when we need it later!
   * 
   * @param node the node for which we want to retrieve
   * the information
   * @return the information for the node
   */
  private NodeInfo2 getInfo(Node node) {
    NodeInfo2 ret;
    
    // Info lives on the node as DOM user data under DIFF_INFO_KEY, with no handler, and stays on
    // the documents after the diff.
    Object existing = BasicXmlUtil.getUserdata(node, DIFF_INFO_KEY);
    if (existing == null) {
      ret = new NodeInfo2();
      BasicXmlUtil.setUserdata(node, DIFF_INFO_KEY, ret, null);
    } else {
      ret = (NodeInfo2) existing;
    }
    
    return ret;
  }

  /**
   * Get the information about a node from the DOM, but
   * only if we haven't fetched it already.
   * 
   * @param n the node for which we want the information
   * @param cache a cache where we store our information
   * about the node
   * @param index the index in the cache
   * @return the information about the node
   */
  private NodeInfo2 getInfoCached(Node n, NodeInfo2[] cache, int index) {
    if (cache[index] == null) {
      NodeInfo2 existing = (NodeInfo2) BasicXmlUtil.getUserdata(n, DIFF_INFO_KEY);
      // A node without user data gets a default NodeInfo2 in the cache only; it is not stored on
      // the node.
      if (existing == null) {
        existing = new NodeInfo2();
      }    
      
      cache[index] = existing;
    }
    
    return cache[index];
  }

  /**
   * Get the number of nodes in the source document, which were diffed.
   * 
   * @return the number of nodes
   */
  public int getSourceCount() {
    return size1;
  }
  
  /**
   * Get the number of nodes in the target document, which were diffed.
   * 
   * @return the number of nodes
   */
  public int getTargetCount() {
    return size2;
  }

  /**
   * Report the current progress to a listener, to give the
   * user something to look at, in case the progress takes
   * too long. The remaining 95% is divided by the total
   * number of node pairs we estimate we will process.
   */
  public void reportProgress() {
    if (progressListener != null) {
      double increment;
      
      // totalWork is at least 1, since each document contributes at least its Document node.
      increment = 95D / totalWork;
      
      progress += increment;
      progress = Math.min(95d, progress);

      ProgressEvent event = new ProgressEvent((int) progress);
      progressListener.change(event);
    }
  }
  
}

package ro.dalvetec.exml.s.undo;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.swing.event.UndoableEditListener;
import javax.swing.undo.CompoundEdit;
import javax.swing.undo.UndoableEdit;
import javax.swing.undo.UndoableEditSupport;

import ro.dalvetec.basic.util.BasicTextUtil;
import ro.dalvetec.document.CompoundEditSupport;
import ro.dalvetec.document.UndoManager2;
import ro.dalvetec.exml.nodeedit.model.edits.AttributesEdit;
import ro.dalvetec.exml.nodeedit.model.edits.DeleteNodesEdit;
import ro.dalvetec.exml.nodeedit.model.edits.InsertNodesEdit;
import ro.dalvetec.exml.nodeedit.model.edits.NodeOperation;
import ro.dalvetec.exml.nodeedit.model.edits.NodesEdit;
import ro.dalvetec.exml.nodeedit.model.edits.OperationsEdit;
import ro.dalvetec.exml.nodeedit.model.edits.RemoveNodesEdit;
import ro.dalvetec.exml.nodeedit.model.edits.ReorderNodesEdit;
import ro.dalvetec.exml.nodeedit.model.edits.ReplaceNodesEdit;
import ro.dalvetec.exml.nodeedit.ui.EditOperationContext;
import ro.dalvetec.exml.xmltree.InfoNode;
import ro.dalvetec.exml.xmltree.ValueNode;
import ro.dalvetec.exml.xmltree.XmlAttributes;
import ro.dalvetec.exml.xmltree.XmlElement;
import ro.dalvetec.exml.xmltree.XmlNode;
import ro.dalvetec.exml.xmltree.XmlNodeList;

/**
 * An editor page. It contains all items 
 * belonging to one page.
 *
 */
public class EditorPage implements ChildrenProvider, NodeEditListener {
	/**
	 * Undoable edit support.
	 */
	protected UndoableEditSupport undoSupport;
	/**
	 * Current node represented by a tree node.
	 */
	private XmlNode contextNode;

	/**
	 * Edit listeners.
	 */
	private List<NodeChangeListener> listeners = new ArrayList<NodeChangeListener>();
	/**
	 * Undo manager.
	 */
	private UndoManager2 undoManager;
	/**
	 * Flag to remember if the model was suspended.
	 */
	private boolean suspended;
	
	/**
	 * Creates a new editor page with limit for redos / undos.
	 *
	 * @param undoLimit The undo limit.
	 */
	public EditorPage(int undoLimit) {
		// The undo support must exist before addUndoListener below registers the undo manager with
		// it.
		undoSupport = new CompoundEditSupport(this);
		// Create the undo manager with the specified size.
		undoManager = new UndoManager2() {
			@Override
			protected boolean canMerge(UndoableEdit newEdit, UndoableEdit oldEdit) {
				// No edit is merged into the previous one, so each posted edit undoes on its own.
				return false;
			}

			@Override
			protected CompoundEdit createCompoundEdit(UndoableEdit firstEdit) {
				return new CompoundEdit();
			}
		};

		undoManager.setLimit(undoLimit);

		// Posted edits reach the undo manager only through this registration.
		addUndoListener(undoManager);
	}

	/**
	 * Sets the storage node.
	 *
	 * @param node The context node.
	 */
	public void setContextNode(XmlNode node) {
		contextNode = node;
	}

	public void setSuspended(boolean suspended) {
		// Affects only later posts; history already recorded is kept.
		this.suspended = suspended;
	}

  /**
   * Returns the attributes of the passed node.
   *
   * @param node The node.
   *
   * @return The node attributes.
   */
	public XmlAttributes getNodeContent(Object node) {
		// The node must be an XmlNode.
		return ((XmlNode)node).getAttributes();
	}

  /**
   * @see ro.dalvetec.exml.s.undo.ChildrenProvider#getChildren(java.lang.Object)
   */
	@Override
	public XmlNode[] getChildren(Object parent) {
		XmlNode[] children;

		XmlNodeList chList = ((XmlNode)parent).getChildNodes();
		// A null child list gives an empty array.
		int count = chList == null ? 0 : chList.getLength();
		XmlNode ch;
		children = new XmlNode[count];
		int clen = 0;

		for(int i = 0; i < count; i++) {
			ch = chList.item(i);
			if(!isIgnorableNode(ch)) {
				children[clen++] = ch;
			}
		}
		// The array is trimmed only when some child was skipped.
		if(clen != count) {
			XmlNode[] aux = children;
			children = new XmlNode[clen];
			System.arraycopy(aux, 0, children, 0, clen);
		}

		return children;
	}

	/**
	 * Returns the leading info node.
	 *
	 * @param node	The parent.
	 *
	 * @return The leading info node.
	 */
	public final ValueNode getLeadingInfo(XmlNode node) {
		// Only the first child is checked; null when there are no children or it is not an
		// InfoNode.
		ValueNode info = null;

		XmlNodeList n = node.getChildNodes();
		if(n.getLength() > 0) {
			XmlNode kid = n.item(0);
			if(kid instanceof InfoNode) {
				info = ((InfoNode)kid).getInfo();
			}
		}

		return info;
	}

	/**
	 * Returns the shared context common to all nodes of this editor page.
	 *
	 * @return The context node.
	 */
	public XmlNode getContextNode() {
		return contextNode;
	}

	/**
	 * Adds an undoable edit listener.
	 *
	 * @param listener The UndoableEditListener object to add.
	 */
	public void addUndoListener(UndoableEditListener listener) {
		undoSupport.addUndoableEditListener(listener);
	}

	/**
	 * Posts undoable edit.
	 *
	 * @param context		The context of the edit.
	 * @param nodeEdits The edit operations.
	 */
	public void postListEdit(EditOperationContext context, List nodeEdits) {
		// While suspended nothing is applied or recorded: the change itself is skipped, not just
		// its undo entry. The same holds for every post method below except postUndoableEdit and
		// postEdit.
		if(suspended) {
			return;
		}

		OperationsEdit edit = new OperationsEdit(this, this, context, nodeEdits);

		// The edit is applied before it is posted; only significant edits reach the undo history,
		// while the other post methods post unconditionally.
		edit.perform();

		if(edit.isSignificant()) {
			undoSupport.postEdit(edit);
		}
	}

	/**
	 * Post an undoable edit.
	 *
	 * @param edit The edit.
	 */
	public void postUndoableEdit(UndoableEdit edit) {
		// Posts an already built edit as is: no perform and no suspended check.
		undoSupport.postEdit(edit);
	}

	/**
	 * Post edit containing a single item.
	 * User this method to post edit which contains only one action.
	 * 
	 * @param context					The edit context.
	 * @param edit			The edit.
	 */
	public void postSingleEdit(EditOperationContext context, NodeOperation edit) {
		List edits = new ArrayList(1);
		edits.add(edit);

		// Post it directly.
		postListEdit(context, edits);
	}
	
	/**
	 * Post remove edit. 
	 * 
	 * @param nodes				The nodes.
	 * @param context			The context of the edit.
	 * @param lightWeight			<code>true</code> to create a light weight edit.
	 */
	public void postRemoveEdit(final List nodes, final EditOperationContext context, final boolean lightWeight) {
		// test if model is suspended
		if(suspended) {
			return;
		}
		
		RemoveNodesEdit edit = new RemoveNodesEdit(nodes, this, this, context, lightWeight);
		edit.perform();

		undoSupport.postEdit(edit);
	}

	/**
	 * Post delete edit.
	 * 
	 * @param nodes			The nodes.
	 * @param context			The context of the edit.
	 */
	public void postDeleteEdit(final List nodes, final EditOperationContext context) {
		// test if model is suspended
		if(suspended) {
			return;
		}
		
		// A null list does nothing; an empty one is still performed and posted.
		if(nodes != null) {
			DeleteNodesEdit edit = new DeleteNodesEdit(nodes, this, this, context);
			edit.perform();

			undoSupport.postEdit(edit);
		}
	}
	
	/**
	 * Test if a DOM node should be skipped.
	 *
	 * @param node The node.
	 *
	 * @return <code>true</code> if the node should be skipped.
	 */
	private static final boolean isIgnorableNode(final XmlNode node) {
		boolean ignore = false;

		// Only nodes of type 12 can be skipped. Under a parent of type 1 the element decides
		// through hasIgnorableChildren; under type 9 the node is skipped when its info text is
		// whitespace; any other parent keeps it. Such a node must have a parent and, under type 9,
		// be an InfoNode.
		if(node.getNodeType() == 12) {
			XmlNode parent = node.getParentNode();
			short type = parent.getNodeType();
			if(type == 1) {
				ignore = ((XmlElement)parent).hasIgnorableChildren();
			} else if (type == 9) {
				ignore = BasicTextUtil.isWhitespace(((InfoNode)node).getInfo().getText());
			}
		}

		return ignore;
	}

	/**
	 * Posts a single generic undoable edit on the specified nodes.
	 * Use this method to avoid building artificial lists for posting
	 * an undoable edit for a single node. 
	 *
	 * @param node 	 The selected node.
	 * @param removed  The removed node.
	 * @param context	 The edit context. 
	 * @param update 	 The update flag.
	 */
	public void postSingleNodeEdit(
		final XmlNode node, final XmlNode removed,
		final boolean last, final boolean first,
		final EditOperationContext context, final boolean update) {

		List list;
		list = new ArrayList(1);
		list.add(node);
		postNodesEdit(list, removed, last, first, context, update);
	}

	/**
	 * Posts a generic undoable edit for the node selections contained in the specified list.
	 *
	 * @param nodes	   List of selected nodes.
	 * @param removed  The removed node.
	 * @param context	 The edit context. 
	 * @param update 	 The update flag. 
	 */
	public void postNodesEdit(
		final List nodes, final XmlNode removed,
		final boolean last, final boolean first,
		final EditOperationContext context, final boolean update) {

		if(suspended) {
			return;
		}
		NodesEdit edit = new NodesEdit(this, this, context, nodes, removed,
			last, first, update);

		edit.perform();

		undoSupport.postEdit(edit);
	}
	
	/**
	 * Posts an edit on one or more attributes.
	 *
	 * @param refs	 			 Nodes being edited.
	 * @param values		 	 Values being edited.
	 * @param deleteOp		 <code>true</code> for a delete operation.
	 * @param context			 The edit context.
	 */
	public void postAttributesEdit(
		List refs,
		Map values, 
		boolean deleteOp,
		EditOperationContext context) {

		if(suspended) {
			return;
		}

		AttributesEdit edit = new AttributesEdit(this, this, context, refs, values, deleteOp);
		edit.perform();

		undoSupport.postEdit(edit);
	}

	/**
	 * Posts a edit to insert a list of DOM nodes.
	 *
	 * @param refs List of positioning references.
	 * @param children The nodes to be inserted.
	 * @param mark The reference node.
	 * @param pos The insert position.
	 * @param context	 The update context.
	 * @param before The before flag.
	 * @param update The update flag.
	 */
	public void postInsertAtEdit(
		List refs, XmlNode[] children,
		XmlNode mark, int pos,
		EditOperationContext context,
		boolean before, boolean update) {

		if(suspended) {
			return;
		}

		InsertNodesEdit edit = new InsertNodesEdit(this, this, context, refs, children, mark, pos, before, update);
		edit.perform();

		undoSupport.postEdit(edit);
	}

	/**
	 * Post edit for reordering nodes.
	 *
	 * @param parents	 The parent nodes.
	 * @param affNodes The affected nodes.
	 * @param sources The nodes to be moved.
	 * @param vectors The move positions.
	 * @param context	 The edit context.
	 * @param movedRight The moved right flag.
	 * @param update	The update flag.
	 */	
	public void postReorderEdit(
		List parents, List affNodes,
		XmlNode[] sources, int[] vectors,
		EditOperationContext context,
		boolean movedRight, boolean update) {
		
		// Don't post if suspended
		if(suspended) {
			return;
		}
				
		ReorderNodesEdit edit = new ReorderNodesEdit(
			this, this, context, parents,
			affNodes, sources, vectors, movedRight, update);
		
		edit.perform();

		undoSupport.postEdit(edit);
	}

	/**
	 * Posts an undoable node replace edit.
	 *
	 * @param parents	 The parent nodes.
	 * @param targets		The nodes to be replaced.
	 * @param replacements The replacement nodes.
	 * @param context	 The edit context.
	 */
	public void postReplaceNodesEdit(
		List parents,
		XmlNode[] targets,
		XmlNode[] replacements,
		EditOperationContext context,
		boolean post, boolean compat) {
		// test if model is suspended
		if(suspended) {
			return;
		}
				
		ReplaceNodesEdit edit = new ReplaceNodesEdit(this, this, context, parents, targets, replacements, post, compat);
		edit.perform();

		undoSupport.postEdit(edit);
	}

	/**
	 * Calculates the index of the node in it's parent 
	 * excluding ignorable white spaces.
	 *
	 * @param node The node.
	 *
	 * @return The current index.
	 */
  public int getNodeIndex(XmlNode node) {
	  // Counts only non-ignorable siblings: with siblings [ignorable, A, B], B gets 1. Returns -1
	  // when the node is itself ignorable or not among its parent's children. The node must have a
	  // parent.
	  int result = -1;
	  int ignorable = -1;
    
    XmlNodeList nodes = node.getParentNode().getChildNodes();
    for(int i = 0; i < nodes.getLength(); i++) {
	    if(!isIgnorableNode(nodes.item(i))) {
	    	ignorable++;
	    	if(nodes.item(i) == node) {
	    		result = ignorable;
	    		break;
	    	}
	    }
    }

    return result;
  }


  /**
   * Starts undo operation recording.
   */
  public void beginUpdate() {
  	// Route this directly to the undo support
 		undoSupport.beginUpdate();
  }

  /**
   * Ends undo operation recording.
   */
  public void endUpdate() {
		// Must pair with beginUpdate; edits posted in between are collected by the undo support
		// until the matching end.
		undoSupport.endUpdate();
  }
	  
	/**
	 * Adds an edit listener.
	 *
	 * @param listener A NodeChangeListener object to add.
   */
	public void addListener(NodeChangeListener listener) {
	  listeners.add(listener);
  }
  
	/**
	 * Removes an edit listener.
	 *
	 * @param listener The NodeChangeListener object to remove.
	 */
  public void removeListener(NodeChangeListener listener) {
    // Removes only the first occurrence of the listener.
    listeners.remove(listener);
  }

	/**  
	 * @see ro.dalvetec.exml.s.undo.NodeEditListener#nodesInserted(XmlNode[])
	 */
	@Override
	public void nodesInserted(XmlNode[] nodes) {
    // Listeners run in registration order, and one added twice is called twice. Callbacks must not
    // add or remove listeners, since the for-each over the ArrayList would throw
    // ConcurrentModificationException.
    for (NodeChangeListener listener : listeners) {
	    listener.onNodesInserted(nodes);
    }
	}

	/**  
	 * @see ro.dalvetec.exml.s.undo.NodeEditListener#nodesDeleted(XmlNode[])
	 */
	@Override
	public void nodesDeleted(XmlNode[] nodes) {
    for (NodeChangeListener listener : listeners) {
	    listener.onNodesDeleted(nodes);
    }
 	}

	/**  
	 * @see ro.dalvetec.exml.s.undo.NodeEditListener#nodesModified(XmlNode[])
	 */
	@Override
	public void nodesModified(XmlNode[] nodes) {
    for (NodeChangeListener listener : listeners) {
	    listener.onNodesModified(nodes);
    }
 	}

	/**
	 * @see ro.dalvetec.exml.s.undo.NodeEditListener#nodeModified(XmlNode)
	 */
	@Override
	public void nodeModified(XmlNode node) {
    for (NodeChangeListener listener : listeners) {
	    listener.onNodeModified(node);
    }
	}

	/**
	 * @return Returns the undo manager.
	 */
	public UndoManager2 getUndoManager() {
		return undoManager;
	}
	
	/**
	 * @return Returns the suspended flag.
	 */
	public boolean isSuspended() {
		return suspended;
	}
	
	/**
	 * Post edit.
	 * 
	 * @param undoableEdit The undoable edit.
	 */
	public void postEdit(UndoableEdit undoableEdit) {
		// Same as postUndoableEdit: no perform and no suspended check.
		undoSupport.postEdit(undoableEdit);
	}
}

package ro.dalvetec.ui.tree.ue;

import javax.swing.tree.TreePath;
import javax.swing.undo.AbstractUndoableEdit;
import javax.swing.undo.CannotRedoException;
import javax.swing.undo.CannotUndoException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.w3c.dom.Node;

import ro.dalvetec.i18n.I18nSupport;
import ro.dalvetec.i18n.Translator;
import ro.dalvetec.ui.tree.NotifiableTree;

/**
 * Base for DOM tree edits. Subclasses supply applyEdit and revertEdit; this class saves and
 * restores the tree selection around them.
 */
public abstract class AbstractTreeEdit extends AbstractUndoableEdit {

  private static final Logger logger = LoggerFactory.getLogger(AbstractTreeEdit.class.getName());
  /**
   * Message bundle for internationalization.
   */
  protected static final Translator messages = I18nSupport.getTranslator();

  /**
   * Notifiable tree.
   */
  protected NotifiableTree tree;
  /**
   * Provides the selection inside the tree.
   */
  private SelectableTree selectableTree;

  /**
   * Selection captured before the edit was performed.
   */
  private TreePath selectionBeforeEdit;
  
  /**
   * Path to be restored after undo
   */
  private TreePath selectionBeforeUndo;

  /**
   * If false, this edit does not change anything and is not tracked
   * as significant by the undo manager.
   */
  protected boolean significant = true;
  
  /**
   * Create a new undoable edit.
   * @param tree the tree where the edit is performed
   * @param selectableTree provides the selection inside the tree
   */
  public AbstractTreeEdit(NotifiableTree tree, SelectableTree selectableTree) {
    super();
    this.tree = tree;
    this.selectableTree = selectableTree;
  }
  
  /**
   * Capture pre edit selection and then perform the edit.
   */
  public final void performEdit() {
  	// With no SelectableTree, the edit runs without any selection tracking.
  	if (selectableTree != null) {
  		selectionBeforeEdit = selectableTree.getSelectionPath();
  	}
    applyEdit();
	}

  
  /**
   * Perform the actual edit operation.
   */
  protected abstract void applyEdit();

  /**
   * Undo the edit operation.
   */
  protected abstract void revertEdit();

  /**
   * super.redo() throws CannotRedoException when redo is not allowed, before the DOM is touched.
   * Because performEdit runs again, selectionBeforeEdit is captured anew.
   */
  public void redo() throws CannotRedoException {
    super.redo();
    performEdit();
   
    /*
     * Restore the selection after the edit for redo. 
     */
    restoreSelection(selectionBeforeUndo);
    
  }

	/**
	 * The saved node stays selected if the tree still lists it under its parent. When
	 * getIndexOfChild returns -1, the parent is selected instead. A null path leaves the selection
	 * unchanged.
	 */
	private void restoreSelection(TreePath nodePath) {
		if (selectableTree != null) {
			// after operations that create/remove nodes select
			// the parent
			if (nodePath != null) {
				TreePath path = nodePath.getParentPath();
				Object selected = nodePath.getLastPathComponent();
				if (path != null) {
					Object parent = path.getLastPathComponent();
					int indexOfChild = tree.getIndexOfChild(parent, selected);
					if (indexOfChild != -1) {
						// the selected path still exists - keep it
						selectableTree.setSelectionPath(nodePath);
					} else {
						// else restore on the parent path
						selectableTree.setSelectionPath(path);
					}
				} else {
					// no parent path - probably the document node
					selectableTree.setSelectionPath(nodePath);
				}
			}
		}
	}
  
  /**
   * Final so the order stays fixed: save the selection, validate, revert, then restore the
   * selection from before the edit.
   */
  public final void undo() throws CannotUndoException {
  	/*
     * Keep track of current selection in order to restore it later on redo.
     */
  	if (selectableTree != null) {
  		selectionBeforeUndo = selectableTree.getSelectionPath();
  	}
    
    // This throws CannotUndoException when undo is not allowed, so revertEdit never runs in that
    // case.
    super.undo();
    revertEdit();

    /*
     * Restore any selection change made before executing the current edit
     */
    restoreSelection(selectionBeforeEdit);
  }
  
  
  /**
   * Insert the node specified by the given node path.
   *
   * @param nodePath the node path specifying where to insert
   * @param node the node to be inserted 
   */
  static void insertNodeAt(NodePath nodePath, Node node) {
    // the last index in the path is the location where the
    // node will be inserted.
    int[] indices = nodePath.getIndices();
    // The last index in the path is the position under the parent where the node is inserted.
    NodePath pathToParent = nodePath.getParentPath();
    // A null parent path means the document node; nothing is inserted and only an error is logged.
    if (pathToParent != null) {
      Node parent = pathToParent.getNode();
      parent.insertBefore(
              node,
              NodePath.childAt(parent, indices[indices.length - 1], true, false));
    } else {
      // no parent path, moving the DOCUMENT node is not supported
      logger.error("Moving the DOCUMENT. This is not supported.");
    }
  }

  /**
   * Get name of this edit.
   */
  public abstract String getPresentationName();
  
  /**
   * An edit is considered significant if it modifies the document, otherwise
   * we don't track it. So, we won't push on the undo manager's stack undoable edits
   * that don't change anything in the document.
   */
  public boolean isSignificant() {
    return significant;  
  }
  
}

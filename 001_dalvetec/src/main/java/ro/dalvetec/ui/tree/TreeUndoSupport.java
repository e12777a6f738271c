package ro.dalvetec.ui.tree;

import javax.swing.tree.TreePath;
import javax.swing.undo.UndoManager;

/**
 * Interface for Undo support by tree models.
 */
public interface TreeUndoSupport {
    /**
     * Register a undoable edit for setting a new expand state for a path.
     * 
     * @param path The path to set the state for.
     * @param expand New expand state for the path.
     */
    public void setExpandedState(TreePath path, boolean expand);

    /**
     * Sign the beginning of an undoable edit that will comprise more edit operations.
     */
    public void beginCompoundEdit();

    /**
     * Sign the end of an undoable edit that comprised more edit operations.
     */
    public void endCompoundEdit();

    /**
     * Get this model undo manager.
     * 
     * @return Undo manager.
     */
    public UndoManager getUndoManager();

}

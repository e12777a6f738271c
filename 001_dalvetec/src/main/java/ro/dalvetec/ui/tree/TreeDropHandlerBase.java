package ro.dalvetec.ui.tree;

import javax.swing.tree.TreePath;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ro.dalvetec.ui.dnd.tree.TreeDropHandler;

/**
 * Base drop handler class.
 */
public abstract class TreeDropHandlerBase implements TreeDropHandler {

  /**
   * Logger for logging. 
   */
  private static final Logger logger = LoggerFactory.getLogger(TreeDropHandlerBase.class.getName());
  
  /**
   * @see ro.dalvetec.ui.dnd.tree.TreeDropHandler#computeDropAction(javax.swing.tree.TreePath, javax.swing.tree.TreePath[], int, int, boolean)
   */
  @Override
  public int computeDropAction(
      TreePath destinationPath, TreePath[] sourcePaths, 
      int actionFromRow,  int cursorLocation, 
      boolean isControlDrop) {

    // A result of 0 rejects the drop. Any null or empty input is rejected before the paths are
    // checked.
    if (destinationPath == null) {
      logger.debug("Invalid drop location.");
      return 0;
    }
    if (sourcePaths == null) {
      return 0;
    }
    if (sourcePaths.length == 0) {
      logger.debug("Null selection is not allowed.");
      return 0;
    }
    // A single null entry rejects the whole selection.
    for (int i = 0; i < sourcePaths.length; i++) {
      if (sourcePaths[i] == null) {
        logger.debug("Invalid source location.");
        return 0;
      }
      // Bit 1 of the action marks a copy; the checks below apply to moves only.
      if (sourcePaths[i].isDescendant(destinationPath) &&
          (actionFromRow & 1) == 0) {
        // Destination node cannot be a descendant of the source, for a move.
        logger.debug("Destination node cannot be a descendant of the source, for a move.");
        return 0;
      }
      if (destinationPath.equals(sourcePaths[i]) &&
          (actionFromRow & 1) == 0) {
        // Destination cannot be same as source when moving.
        logger.debug("Destination cannot be same as source when moving.");
        return 0;
      }
    }
    
    // When every check passes, the requested action is returned unchanged. Copies skip the
    // descendant and same-path checks.
    return actionFromRow;
  }

  /**
   * @see ro.dalvetec.ui.dnd.tree.TreeDropHandler#isCopyOnDrop()
   */
  @Override
  public boolean isCopyOnDrop() {
    // By default a drop is not a copy.
    return false;
  }

}

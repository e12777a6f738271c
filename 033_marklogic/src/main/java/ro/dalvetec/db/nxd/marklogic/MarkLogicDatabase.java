/*
 * Shows a MarkLogic database as a read-only node in the database tree. Removal, copy and move do
 * nothing, dropping and editing are refused, and only the copy-URL, refresh and show-properties
 * actions are offered, each delegated to NxdDatabase. The node's name is the last segment of the
 * locator URI, and its tooltip shows the full URI.
 */
package ro.dalvetec.db.nxd.marklogic;

import ro.dalvetec.db.actions.Action;
import ro.dalvetec.db.actions.CopyUrlAction;
import ro.dalvetec.db.actions.RefreshAction;
import ro.dalvetec.db.actions.ShowPropertiesAction;
import ro.dalvetec.db.core.DatabaseException;
import ro.dalvetec.db.core.DatabaseNode;
import ro.dalvetec.db.nxd.NXDLocator;
import ro.dalvetec.db.nxd.NxdDatabase;
import ro.dalvetec.db.session.DatabaseWorkspace;
import ro.dalvetec.db.session.SessionException;
import ro.dalvetec.ui.ParentFrame;

public class MarkLogicDatabase extends NxdDatabase {

  /**
   * Constructor.
   * 
   * @param workspace The workspace.
   * @param locator   The NXD locator.
   */
  public MarkLogicDatabase (DatabaseWorkspace workspace, NXDLocator locator) {
    super(workspace, locator);

    // The node URI is taken directly from the locator, the same value getName and getTooltip read.
    setUri(locator.uri);
  }

  /**
   * @see NxdDatabase#remove()
   */
  @Override
  public void remove() throws SessionException {}

  /**
   * @return False
   */
  @Override
  protected boolean hasFullUri() {
    return false;
  }

  /**
   * @see NxdDatabase#copyTo(DatabaseNode, ParentFrame)
   */
  @Override
  protected String copyTo(DatabaseNode dest, ParentFrame parentFrame)
    throws SessionException, DatabaseException {
    // Copying is not supported here: nothing is sent to the server and null is returned.
    return null;
  }
 
  /**
   * @see NxdDatabase#moveTo(DatabaseNode, ParentFrame)
   */
  @Override
  protected String moveTo(DatabaseNode destination, ParentFrame parentFrame)
    throws SessionException, DatabaseException {
    // Moving is likewise a no-op that returns null.
    return null;
  }

  @Override
  public int getType() {
    return 8;
  }

  /**
   * Returns the last segment of the URI.
   */
  @Override
  public String getName() {
    String name = locator.uri;
    // Searching from the last character is the same as a plain lastIndexOf; "db/Documents" gives
    // "Documents", a URI with no slash is returned whole, and a trailing slash as in
    // "db/Documents/" gives an empty name.
    int index = locator.uri.lastIndexOf("/",  locator.uri.length() - 1);
    if (index != -1) {
      name = locator.uri.substring(index + 1, locator.uri.length());
    }
    
    return name;
  }

  @SuppressWarnings("rawtypes")
  @Override
  public Action getAction(Class actionClass) {
    // Only these three action classes reach the superclass; every other class gets null, so no
    // other action appears for this node.
    if (CopyUrlAction.class.equals(actionClass)
          || RefreshAction.class.equals(actionClass)
          || ShowPropertiesAction.class.equals(actionClass)) {
      return super.getAction(actionClass);
    }
    
    return null;
  }

  public boolean isEditable() {
    return false;
  }

  @Override
  public String getTooltip() {
    return "URI: " + locator.uri;
  }

  @Override
  public boolean canDrop(Object destination, boolean copy) {
    // Drops onto this node are refused for both copy and move.
    return false;
  }
}

package ro.dalvetec.db.actions;

import ro.dalvetec.db.TableOpener;
import ro.dalvetec.db.nodes.DBObject;

/**
 * Opens the resource of a node in an editor, through the opener that the view showing the node
 * sets ({@link #setTableOpener(TableOpener)}); the subclass builds the location and opens it.
 */
public abstract class OpenAction implements OpenCommand, LongRunningAction {

  /** The node whose resource is opened. */
  protected final DBObject node;

  /** <code>true</code> when the resource cannot be saved back. */
  protected final boolean readOnly;

  /** Opens the locations in editors. */
  protected TableOpener urlOpener;

  /**
   * Constructor.
   *
   * @param node The node whose resource is opened.
   * @param readOnly <code>true</code> when the resource cannot be saved back.
   */
  protected OpenAction(DBObject node, boolean readOnly) {
    this.node = node;
    this.readOnly = readOnly;
  }

  /**
   * @see ro.dalvetec.db.actions.LongRunningAction#setTableOpener(ro.dalvetec.db.TableOpener)
   */
  @Override
  public void setTableOpener(TableOpener tableOpener) {
    this.urlOpener = tableOpener;
  }

  /**
   * @see ro.dalvetec.db.actions.DBAction#getCategory()
   */
  @Override
  public int getCategory() {
    return 6;
  }

  /**
   * @see ro.dalvetec.db.actions.DBAction#getTitle()
   */
  @Override
  public String getTitle() {
    return readOnly ? "Open (Read-only)" : "Open";
  }

  /**
   * @see ro.dalvetec.db.actions.DBAction#getCommandName()
   */
  @Override
  public String getCommandName() {
    return "Open";
  }

  /**
   * @see ro.dalvetec.db.actions.DBAction#getDescription()
   */
  @Override
  public String getDescription() {
    return "Open " + node.getName() + " in an editor";
  }
}

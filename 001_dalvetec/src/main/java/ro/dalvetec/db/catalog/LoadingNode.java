package ro.dalvetec.db.catalog;

import java.util.Collections;
import java.util.List;

import ro.dalvetec.db.core.DbObject;
import ro.dalvetec.db.core.DbTreeUtil;

/**
 * The placeholder child of a node whose children are being fetched.
 */
public class LoadingNode implements DbObject {

  /** The node whose children are fetched. */
  private final AbstractDbNode parent;

  /**
   * Constructor.
   *
   * @param parent The node whose children are fetched.
   */
  public LoadingNode(AbstractDbNode parent) {
    this.parent = parent;
  }

  /**
   * @see ro.dalvetec.db.core.DbObject#getName()
   */
  @Override
  public String getName() {
    return AbstractDbNode.messages.getString("Loading") + "...";
  }

  /**
   * @see ro.dalvetec.db.core.DbObject#getParent()
   */
  @Override
  public DbObject getParent() {
    return parent;
  }

  /**
   * @see ro.dalvetec.db.core.DbObject#getXPathExpression()
   */
  @Override
  public String getXPathExpression() {
    return parent.getXPathExpression() + ".";
  }

  /**
   * Nothing to refresh: the placeholder has no children.
   */
  @Override
  public void refresh() {
    // No children.
  }

  /**
   * @see ro.dalvetec.db.core.DbObject#getChildren(boolean)
   */
  @Override
  public List getChildren(boolean queryColumns) {
    return Collections.EMPTY_LIST;
  }

  /**
   * @see ro.dalvetec.db.core.DbObject#getPathToRoot()
   */
  @Override
  public DbObject[] getPathToRoot() {
    return DbTreeUtil.buildPath(this);
  }

  /**
   * @see ro.dalvetec.db.core.DbObject#isParentOf(ro.dalvetec.db.core.DbObject)
   */
  @Override
  public boolean isParentOf(DbObject aNode) {
    return false;
  }

  /**
   * @see java.lang.Object#toString()
   */
  @Override
  public String toString() {
    return getName();
  }
}

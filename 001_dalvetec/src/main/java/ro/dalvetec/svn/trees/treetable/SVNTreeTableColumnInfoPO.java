package ro.dalvetec.svn.trees.treetable;

import ro.dalvetec.options.PersistentObject;

/**
 * The saved state of a column of an SVN tree table: its key, width and visibility.
 */
public class SVNTreeTableColumnInfoPO implements PersistentObject {

  /** The key of the column. */
  private String id;
  /** The width, in pixels. */
  private int width;
  /** True when the column is shown. */
  private boolean visible;

  /**
   * Constructor for the options storage.
   */
  public SVNTreeTableColumnInfoPO() {
  }

  /**
   * Constructor.
   *
   * @param id The key of the column.
   * @param width The width, in pixels.
   * @param visible True when the column is shown.
   */
  public SVNTreeTableColumnInfoPO(String id, int width, boolean visible) {
    this.id = id;
    this.width = width;
    this.visible = visible;
  }

  /** @return The key of the column. */
  public String getID() {
    return id;
  }

  /** @return The width, in pixels. */
  public int getWidth() {
    return width;
  }

  /** @return True when the column is shown. */
  public boolean isVisible() {
    return visible;
  }

  @Override
  public void checkValid() {
    if (width < 0) {
      width = 0;
    }
  }

  @Override
  public String[] getNotPersistentFieldNames() {
    return null;
  }

  @Override
  public Object clone() {
    try {
      return super.clone();
    } catch (CloneNotSupportedException e) {
      throw new IllegalStateException(e);
    }
  }
}

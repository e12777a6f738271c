package ro.dalvetec.ui.table.group;

import java.io.Serializable;

/**
 * The settings of a column of a {@link GroupTable}.
 */
public class GroupTableColumnInfo implements Cloneable, Serializable {

  /** For serialization. */
  private static final long serialVersionUID = 1L;

  /** The name (the key of its translation). */
  private String name;
  /** The width, -1 for the default one. */
  private int width = -1;
  /** <code>true</code> if hidden. */
  private boolean hidden;
  /** <code>true</code> if the column may be hidden. */
  private boolean hideable = true;

  /**
   * A column without name.
   */
  public GroupTableColumnInfo() {
    this(null, -1, false, true);
  }

  /**
   * Constructor.
   *
   * @param name     The name.
   * @param width    The width, -1 for the default one.
   * @param hidden   <code>true</code> if hidden.
   * @param hideable <code>true</code> if the column may be hidden.
   */
  public GroupTableColumnInfo(String name, int width, boolean hidden, boolean hideable) {
    this.name = name;
    this.width = width;
    this.hidden = hidden;
    this.hideable = hideable;
  }

  /**
   * @return The name.
   */
  public String getName() {
    return name;
  }

  /**
   * @return The width, -1 for the default one.
   */
  public int getWidth() {
    return width;
  }

  /**
   * @param width The width, -1 for the default one.
   */
  public void setWidth(int width) {
    this.width = width;
  }

  /**
   * @return <code>true</code> if hidden.
   */
  public boolean isHidden() {
    return hidden;
  }

  /**
   * @param hidden <code>true</code> to hide.
   */
  public void setHidden(boolean hidden) {
    this.hidden = hidden;
  }

  /**
   * @return <code>true</code> if the column may be hidden.
   */
  public boolean isHideable() {
    return hideable;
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

package ro.dalvetec.exml.project;

/**
 * Represents a position relative to a TreePath.  This information can be used to
 * draw a dragged object relative to a tree drop target.
 */
public class DropPosition
{
  // describes where a drop is allowed relative to a tree node

  public static final int ABOVE = -1;
  public static final int ON = 0;
  public static final int BELOW = 1;
  
  /**
   * NONE and LAST reuse ABOVE (-1) and BELOW (1) as their row and column, so those values are
   * markers, not real row indexes.
   */
  public static final DropPosition NONE = new DropPosition(ABOVE, ABOVE, false, false);
  public static final DropPosition LAST = new DropPosition(BELOW, BELOW, false, false);

  private int row;
  private int column;
  private boolean expanded=false;
  private final boolean leaf;

  public DropPosition(int row, int column, boolean isExpanded, boolean isLeaf)
  {
    this.row = row;
    this.column = column;
    this.expanded = isExpanded;
    this.leaf = isLeaf;
  }

  public int getRow()
  {
    return row;
  }

  public int getColumn()
  {
    return column;
  }

  public boolean isExpanded()
  {
    return expanded;
  }

  public boolean isLeaf()
  {
    return leaf;
  }
}

package ro.dalvetec.outline;

/**
 * A tree node that stands alone: it is not built from the document tokens and never has children,
 * such as the placeholder an outline shows for a filter that matches nothing.
 */
public class LeafTokenItem extends CollectionTokenItem {

  /** The type of the item: no token type. */
  public static final int TYPE = -1;

  /**
   * An item with no text, at column 0.
   */
  public LeafTokenItem() {
    this(0, "");
  }

  /**
   * @param column The column where the item starts.
   * @param value The text of the item.
   */
  public LeafTokenItem(int column, String value) {
    super(column, value);
  }

  /** @return {@link #TYPE}. */
  @Override
  public int getType() {
    return TYPE;
  }

  /** @return <code>false</code>: the item opens nothing. */
  @Override
  public boolean isStart() {
    return false;
  }

  /** @return <code>false</code>: the item closes nothing. */
  @Override
  public boolean isEnd() {
    return false;
  }
}

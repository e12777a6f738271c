package ro.dalvetec.outline;

/**
 * A token item that holds other items up to its end item, such as an element start tag or an
 * opening bracket.
 */
public abstract class CollectionTokenItem extends TokenItem {

  /** The item that closes this one, or <code>null</code> while it is open. */
  protected ITokenItem endItem;

  /**
   * @param column The column where the item starts.
   * @param value The text of the item.
   */
  protected CollectionTokenItem(int column, String value) {
    super(column, value);
  }

  /** @return The item that closes this one, or <code>null</code>. */
  public ITokenItem getEndItem() {
    return endItem;
  }

  /** @param endItem The item that closes this one. */
  public void setEndItem(ITokenItem endItem) {
    this.endItem = endItem;
  }

  /** @return The item that closes this one. */
  @Override
  public ITokenItem getMatchingTokenItem() {
    return endItem;
  }

  /** @return <code>true</code>: a collection is a node of the tree. */
  @Override
  public boolean canBeNode() {
    return true;
  }

  /** @return Where the children of this item stop: its end item, or <code>null</code> when open. */
  public ITokenItem getFollowingItem() {
    return endItem;
  }
}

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

  /**
   * An opening item hangs from the item open before it and, when it starts a collection, becomes
   * the one the following items hang from, until its end item closes it.
   *
   * @return <code>true</code> if it now hangs from another item than before.
   */
  @Override
  public boolean update(TokenContext context) {
    ITokenItem oldParent = parentItem;
    parentItem = context.getCurrent();
    moveContext(context);
    return oldParent != parentItem;
  }

  /**
   * The item is unchanged: when it starts a collection, the following items hang from it again.
   */
  @Override
  public void moveContext(TokenContext context) {
    if (isStart()) {
      context.setCurrent(this);
    }
    context.setPrevious(this);
  }
}

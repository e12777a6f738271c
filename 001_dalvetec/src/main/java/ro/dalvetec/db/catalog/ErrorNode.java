package ro.dalvetec.db.catalog;

/**
 * The child shown for a node whose children could not be fetched: it tells the error.
 */
public class ErrorNode extends LoadingNode {

  /** The error. */
  private final Throwable error;

  /**
   * Constructor.
   *
   * @param parent The node whose children failed.
   * @param error The error.
   */
  public ErrorNode(AbstractDbNode parent, Throwable error) {
    super(parent);
    this.error = error;
  }

  /**
   * @return The error.
   */
  public Throwable getError() {
    return error;
  }

  /**
   * @see ro.dalvetec.db.catalog.LoadingNode#getName()
   */
  @Override
  public String getName() {
    String message = error == null ? null : error.getMessage();
    return message != null ? message : String.valueOf(error);
  }
}

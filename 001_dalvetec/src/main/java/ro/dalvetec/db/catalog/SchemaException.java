package ro.dalvetec.db.catalog;

/**
 * The children of a database node could not be resolved.
 */
public class SchemaException extends Exception {

  /** The node whose children failed. */
  private final transient AbstractDbNode node;

  /**
   * Constructor.
   *
   * @param cause The cause.
   * @param node The node whose children failed.
   */
  public SchemaException(Throwable cause, AbstractDbNode node) {
    super(cause.getMessage(), cause);
    this.node = node;
  }

  /**
   * @return The node whose children failed.
   */
  public AbstractDbNode getNode() {
    return node;
  }
}

package ro.dalvetec.db.catalog;

/**
 * The children of a database node could not be resolved.
 */
public class SchemaException extends Exception {

  /** The node whose children failed. */
  private final transient AbstractDbNode node;

  /** The id of the help page about what failed, may be <code>null</code>. */
  private String helpPageId;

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
   * Constructor.
   *
   * @param cause The cause.
   */
  public SchemaException(Throwable cause) {
    this(cause, null);
  }

  /**
   * Constructor.
   *
   * @param message The message.
   */
  public SchemaException(String message) {
    this(message, (String) null);
  }

  /**
   * Constructor.
   *
   * @param message The message.
   * @param helpPageId The id of the help page that tells how to set up what failed, may be
   *          <code>null</code>.
   */
  public SchemaException(String message, String helpPageId) {
    super(message);
    this.node = null;
    this.helpPageId = helpPageId;
  }

  /**
   * @return The id of the help page that tells how to set up what failed, may be <code>null</code>.
   */
  public String getHelpPageId() {
    return helpPageId;
  }

  /**
   * @return The node whose children failed.
   */
  public AbstractDbNode getNode() {
    return node;
  }
}

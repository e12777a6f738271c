package ro.dalvetec.exml.workspace.api.listeners;

/**
 * Describes an operation that changes many resources at once, for the listeners of batch
 * operations.
 */
public class BatchOperationInfo {
  /** The kind of operation. */
  private final Type type;

  /**
   * The kinds of batch operations.
   */
  public enum Type {
    /** Replacing in all the files. */
    REPLACE_ALL,
    /** Saving all the modified content that the document refers to. */
    SAVE_ALL_MODIFIED_REFERENCED_CONTENT
  }

  /**
   * Constructor.
   *
   * @param type The kind of operation.
   */
  public BatchOperationInfo(Type type) {
    this.type = type;
  }

  /**
   * @return The kind of operation.
   */
  public Type getType() {
    return type;
  }
}

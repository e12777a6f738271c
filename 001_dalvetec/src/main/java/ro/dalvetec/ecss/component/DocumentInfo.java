package ro.dalvetec.ecss.component;

/**
 * The document info.
 */
public class DocumentInfo {
  /** The value. */
  private Object value;

  /**
   * Constructor.
   */
  public DocumentInfo(Object value) {
    this.value = value;
  }
}

package ro.dalvetec.ecss;

/**
 * The css parsing context.
 */
public class CssParsingContext {
  /** The value. */
  private Object value;

  /**
   * Constructor.
   */
  public CssParsingContext(Object value) {
    this.value = value;
  }
}

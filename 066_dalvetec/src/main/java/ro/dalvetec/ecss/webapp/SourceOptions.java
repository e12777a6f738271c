package ro.dalvetec.ecss.webapp;

import java.util.Map;

/**
 * The source options.
 */
public class SourceOptions {
  /** The empty. */
  public static final SourceOptions EMPTY = null;

  /** The map. */
  private Map<String,CAP#1> map;

  /**
   * Constructor.
   */
  public SourceOptions(Map<String,CAP#1> map) {
    this.map = map;
  }

  /**
   * Gets the document context.
   */
  public DocumentContext getDocumentContext() {
    return null;
  }

  /**
   * Gets the option.
   */
  public Object getOption(String text) {
    return null;
  }
}

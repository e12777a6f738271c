package ro.dalvetec.ecss.css;

/**
 * The parsed stylesheet.
 */
public interface ParsedStylesheet {
  /** The namespaces. */
  Object namespaces = null;

  /** The style rules. */
  Object styleRules = null;
}

package ro.dalvetec.ecss.extensions.api.link;

/**
 * The severity.
 */
public interface Severity {
  /** The warning. */
  int WARNING = 0;
}

package ro.dalvetec.ecss.webapp.attributes.highlight;

/**
 * The marker kind.
 */
public interface MarkerKind {
  /** The end. */
  boolean END = false;

  /** The start. */
  boolean START = false;
}

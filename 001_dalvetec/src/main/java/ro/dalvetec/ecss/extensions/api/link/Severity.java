package ro.dalvetec.ecss.extensions.api.link;

/**
 * How serious a problem found while resolving a link is.
 */
public enum Severity {
  /** A warning: the link may still work. */
  WARNING,
  /** An error: the link does not work. */
  ERROR
}

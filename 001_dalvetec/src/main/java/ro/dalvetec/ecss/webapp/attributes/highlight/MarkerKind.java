package ro.dalvetec.ecss.webapp.attributes.highlight;

/**
 * The kind of a marker: the start or the end of a marked fragment.
 */
public enum MarkerKind {
  /** The start of the fragment. */
  START,

  /** The end of the fragment. */
  END
}

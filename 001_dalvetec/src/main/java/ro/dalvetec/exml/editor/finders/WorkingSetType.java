package ro.dalvetec.exml.editor.finders;

/**
 * The kinds of working sets: sets of media resources and sets of files chosen by an XPath
 * expression.
 */
public enum WorkingSetType {
  /** A set of media resources. */
  TYPE_MEDIA,
  /** A set of files selected by an XPath expression. */
  TYPE_XPATH;
}

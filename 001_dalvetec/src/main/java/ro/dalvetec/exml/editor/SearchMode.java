package ro.dalvetec.exml.editor;

/**
 * What a search of references looks for.
 */
public enum SearchMode {
  /** The references to a component. */
  REFERENCE;
}

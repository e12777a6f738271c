package ro.dalvetec.exml.editor;

/**
 * How much of the editing support a document gets, by its size.
 */
public enum LargeDocumentMode {
  /** A document of normal size: full editing support. */
  NORMAL_FILE_SIZE,
  /** A huge document: the costly support (validation as you type, outline) is off. */
  HUGE_FILE_SIZE;
}

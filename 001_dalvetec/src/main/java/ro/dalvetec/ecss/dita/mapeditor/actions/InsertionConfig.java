package ro.dalvetec.ecss.dita.mapeditor.actions;

import ro.dalvetec.exml.editor.EditorTemplate;

/**
 * The insertion config.
 */
public interface InsertionConfig {
  /** The document. */
  Object document = null;

  /** The location. */
  Object location = null;

  /** The prefix. */
  Object prefix = null;

  /** The suffix. */
  Object suffix = null;

  /** The template. */
  EditorTemplate template = null;

  /**
   * The insert location values.
   */
  public enum InsertLocation {
    /** As first child. */
    AS_FIRST_CHILD,
    /** As last child. */
    AS_LAST_CHILD
  }
}

package ro.dalvetec.exml.xmlrefactory.ui.editor;

/**
 * The editor type.
 */
public enum EditorType {
  /** radio group editor. */
  RADIO_GROUP_EDITOR,
  ;
}

package ro.dalvetec.exml.editor.xmleditor.transform.dita;

/**
 * The dita editor context.
 */
public interface DitaEditorContext {

  /**
   * Tells whether topic.
   */
  boolean isTopic();
}

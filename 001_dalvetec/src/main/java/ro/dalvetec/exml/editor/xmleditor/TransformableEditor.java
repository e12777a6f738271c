package ro.dalvetec.exml.editor.xmleditor;

/**
 * The transformable editor.
 */
public interface TransformableEditor {

  /**
   * Returns the transformation assistant.
   */
  TransformationAssistant getTransformationAssistant();
}

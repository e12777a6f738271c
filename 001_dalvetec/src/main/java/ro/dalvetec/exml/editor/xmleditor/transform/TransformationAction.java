package ro.dalvetec.exml.editor.xmleditor.transform;

import ro.dalvetec.exml.editor.xmleditor.XmlEditorPage;

import ro.dalvetec.exml.editor.xmleditor.TransformationAssistant;

/**
 * The transformation action.
 */
public class TransformationAction {

  /**
   * Creates the transformation action.
   */
  public TransformationAction(XmlEditorPage xmlEditorPage, TransformationAssistant transformationAssistant, String text, String text2, boolean flag) {
  }
}

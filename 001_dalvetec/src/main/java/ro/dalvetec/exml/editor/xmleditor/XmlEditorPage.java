package ro.dalvetec.exml.editor.xmleditor;

/**
 * The xml editor page.
 */
public class XmlEditorPage {

  /**
   * Returns the document type provider.
   */
  public void getDocumentTypeProvider() {
  }

  /**
   * Returns the transformation assistant.
   */
  public TransformationAssistant getTransformationAssistant() {
    return null;
  }
}

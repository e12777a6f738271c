package ro.dalvetec.exml.editor.xmleditor;

import ro.dalvetec.exml.editor.EditorStatus;

import java.io.Reader;
import java.net.URL;
import ro.dalvetec.exml.editor.persistance.DocumentTypePO;

/**
 * The xml editor panel.
 */
public interface XmlEditorPanel extends XMLEditor, DocumentTypeSource, ScenarioPropertySource {

  /**
   * Creates a reader.
   */
  Reader createReader();

  /**
   * Returns the default scenario type.
   */
  String getDefaultScenarioType();

  /**
   * Returns the document type.
   */
  DocumentTypePO getDocumentType();

  /**
   * Returns the editor location.
   */
  URL getEditorLocation();

  /**
   * Returns the transformation assistant.
   */
  XmlEditorTransformSupport getTransformationAssistant();

  /**
   * Sets the status.
   */
  void setStatus(EditorStatus editorStatus);
}

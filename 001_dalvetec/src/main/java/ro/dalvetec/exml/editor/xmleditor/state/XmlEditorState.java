package ro.dalvetec.exml.editor.xmleditor.state;

import ro.dalvetec.document.Descriptor;
import ro.dalvetec.ecss.component.ModelState;
import ro.dalvetec.ecss.webapp.DocumentContext;

/**
 * The xml editor state.
 */
public class XmlEditorState {

  /**
   * Creates the xml editor state.
   */
  public XmlEditorState(Descriptor descriptor, DocumentContext documentContext, ModelState modelState) {
  }
}

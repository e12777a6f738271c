package ro.dalvetec.exml.editor.xmleditor.state;

import ro.dalvetec.document.Descriptor;
import ro.dalvetec.ecss.component.ModelState;
import ro.dalvetec.ecss.webapp.DocumentContext;
import ro.dalvetec.xml.xpath.XPathContext;

/**
 * The xml editor state: the context the XPath tools of the editor work in.
 */
public class XmlEditorState implements XPathContext {

  /**
   * Creates the xml editor state.
   */
  public XmlEditorState(Descriptor descriptor, DocumentContext documentContext, ModelState modelState) {
  }
}

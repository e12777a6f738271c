package ro.dalvetec.componentscollector.xproc;

import ro.dalvetec.componentscollector.ComponentCollectorFactory;
import ro.dalvetec.componentscollector.ComponentSAXHandler;
import ro.dalvetec.document.SyntaxDocumentBase;
import ro.dalvetec.exml.editor.XmlEditor;
import ro.dalvetec.exml.editor.validate.ValidationState;

/**
 * Factory for parser collector objects.
 * 
 */
public class XProcParserFactory implements ComponentCollectorFactory<XProcDocument, XProcComponent, ImportLink> {
  
  /**
   * Edited component. 
   */
  private final XmlEditor editorPage;
  
  /**
   * Constructor.
   * 
   * @param editorPage The edited page.
   */
  public XProcParserFactory(XmlEditor editorPage) {
    this.editorPage = editorPage;
  }

  /**
   * @param directive Directive pointing to the parsed resource.
   * @param vscache Validation state.
   * @return Parser component collector.
   */
  @Override
  public ComponentSAXHandler<XProcDocument, XProcComponent> createCollector(ImportLink directive, ValidationState vscache) {
    ComponentSAXHandler<XProcDocument, XProcComponent> collector;
    // The live parser is used only when the directive points at the edited file and the Text page
    // is showing. That way the editor buffer is read instead of the saved file; any other resource
    // is parsed from its URL.
    if (editorPage != null &&
        editorPage.getEditorLocation().equals(directive.getURL()) && 
        "Text".equals(editorPage.getCurrentPageID())) {
      //Represented the edited document>
      SyntaxDocumentBase liveDoc = editorPage.getTextPage().getSyntaxDocument();
      // Type 0 marks the resource local, and ImportLink always reports type 0.
      collector = new LiveXProcParser(liveDoc, editorPage.getEditorLocation(), vscache, directive.getType() == 0);
    } else {
      //Normal case of another edited dar or normal file from file system
      collector = new XProcParser(directive.getURL(), vscache, directive.getType() == 0);
    }
    return collector;
  }
}

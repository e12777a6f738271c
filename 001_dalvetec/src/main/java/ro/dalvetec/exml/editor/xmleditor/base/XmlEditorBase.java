package ro.dalvetec.exml.editor.xmleditor.base;

import java.io.IOException;
import java.io.Reader;
import org.xml.sax.SAXException;
import ro.dalvetec.basic.io.NonCloseableReader;
import ro.dalvetec.exml.editor.xmleditor.ErrorListException;
import ro.dalvetec.exml.schemaassociation.PageView;
import ro.dalvetec.exml.tree.model.ElementTreeModel;
import ro.dalvetec.exml.tree.view.TreeContext;
import ro.dalvetec.exml.xmlmodel.XmlDocument;

import ro.dalvetec.exml.editor.EditorPageHost;

/**
 * The xml editor base.
 */
public class XmlEditorBase {

  /**
   * Creates the xml editor base.
   */
  public XmlEditorBase(EditorPageHost editorPageHost) {
  }

  /**
   * Creates a tree model.
   */
  protected ElementTreeModel createTreeModel(TreeContext tc, int treeId) {
    return null;
  }

  /**
   * Parses the document.
   */
  protected XmlDocument parseDocument(Reader r) throws IOException, SAXException, ErrorListException {
    return null;
  }

  /**
   * Creates a reader.
   */
  public NonCloseableReader createReader(boolean b) {
    return null;
  }

  /**
   * Creates a page view.
   */
  protected PageView createPageView() {
    return null;
  }

  /**
   * Returns the content type.
   */
  protected String getContentType() {
    return null;
  }
}

/*
 * Plugs JSON into the XML editor base. Text read from a Reader becomes an XML model through
 * JsonXmlConverter.parse. When a reader is requested, the current document is turned back into
 * JSON text through JsonXmlConverter.toJson. The tree uses plain ElementTreeNode nodes, and the
 * page view is a JsonEditorPage over this provider's editor tree. A top-level JSON array is
 * accepted because the converter wraps it under an "array" key, while a top-level simple value is
 * rejected.
 */
package ro.dalvetec.exml.editor.gb.json;

import java.io.IOException;
import java.io.Reader;

import org.json.JSONException;
import org.xml.sax.SAXException;

import ro.dalvetec.basic.io.NonCloseableReader;
import ro.dalvetec.exml.editor.EditorPageHost;
import ro.dalvetec.exml.editor.JsonEditorUtil;
import ro.dalvetec.exml.editor.json.JsonEditorPage;
import ro.dalvetec.exml.editor.xmleditor.ErrorListException;
import ro.dalvetec.exml.editor.xmleditor.base.XmlEditorBase;
import ro.dalvetec.exml.tree.model.ElementTreeModel;
import ro.dalvetec.exml.s.undo.EditorPage;
import ro.dalvetec.exml.tree.node.element.ElementTreeNode;
import ro.dalvetec.exml.tree.view.TreeContext;
import ro.dalvetec.exml.schemaassociation.PageView;
import ro.dalvetec.exml.xmlmodel.XmlDocument;
import ro.dalvetec.json.JsonUtils;

/**
 * JSON editor.
 */
public class JsonEditorProvider extends XmlEditorBase {

  /**
   * Constructor.
   * 
   * @param page - the page host
   */
  public JsonEditorProvider(EditorPageHost page) {
    super(page);
  }

  /* (non-Javadoc)
   * @see ro.dalvetec.exml.editor.xmleditor.base.XmlEditorBase#createTreeModel(ro.dalvetec.exml.tree.view.TreeContext, int)
   */
  @Override
  protected ElementTreeModel createTreeModel(TreeContext tc, int treeId) {      
    // Anonymous model that makes the nodes it creates plain ElementTreeNode instances for the
    // given tree id.
    ElementTreeModel elementTreeModel = new ElementTreeModel(tc, treeId) {
      @Override
      protected EditorPage createNode(int treeId) {
        return new ElementTreeNode(treeId);
      }
    };
    return elementTreeModel;
  }

  /* (non-Javadoc)
   * @see ro.dalvetec.exml.editor.xmleditor.base.XmlEditorBase#parseDocument(java.io.Reader)
   */
  @Override
  protected XmlDocument parseDocument(Reader r) throws IOException, SAXException, ErrorListException {
    try {
      return JsonXmlConverter.parse(r);
    } catch(JSONException exception) {
      // Malformed JSON, or a top-level simple value, arrives as JSONException and is rethrown as
      // an IOException that carries only its message; the original exception is not attached as
      // the cause.
      throw new IOException(exception.getMessage());
    }
  }

  /* (non-Javadoc)
   * @see ro.dalvetec.exml.editor.xmleditor.base.XmlEditorBase#createReader(boolean)
   */
  @Override
  public NonCloseableReader createReader(boolean b) {
    try {
      return JsonUtils.jsonToReader(JsonXmlConverter.toJson(document));
    } catch (JSONException e) {
      // A conversion failure is wrapped in an IOException and passed to JsonUtils.errorReader, so
      // this method does not throw JSONException.
      return JsonUtils.errorReader(new IOException(e));
    }
  }

  /* (non-Javadoc)
   * @see ro.dalvetec.exml.editor.xmleditor.base.XmlEditorBase#createPageView()
   */
  @Override
  protected PageView createPageView() {
    return new JsonEditorPage(this, getEditorTree());
  }

  /* (non-Javadoc)
   * @see ro.dalvetec.exml.editor.xmleditor.base.XmlEditorBase#getContentType()
   */
  @Override
  protected String getContentType() {
    return JsonEditorUtil.getContentType();
  }
}

/*
 * Extends the base text page with XML operations. It runs XPath queries through the parent
 * editor's XPath effector and builds a schema manager for XmlTextPage pages. It inserts and
 * indents fragments, generates an XPath for an offset, and looks up the extensions bundle through
 * the document type's editor context. The page is returned as its own TextDocumentController.
 * Failures from the underlying editor are rethrown as XPathException or TextOperationException, so
 * callers only see the workspace API exception types.
 */
package ro.dalvetec.exml.workspace.textpage.impl;

import java.util.ArrayList;
import java.util.List;

import javax.swing.text.BadLocationException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.w3c.dom.Node;

import ro.dalvetec.document.HighlightDocument;
import ro.dalvetec.document.IndentUtils;
import ro.dalvetec.document.SyntaxDocumentBase;
import ro.dalvetec.ecss.extensions.api.ExtensionsBundle;
import ro.dalvetec.exml.editor.XMLOperationsEditor;
import ro.dalvetec.exml.editor.XmlEditor;
import ro.dalvetec.exml.editor.XmlEditorContext;
import ro.dalvetec.exml.editor.pagetext.PageTextEditor;
import ro.dalvetec.exml.editor.pagetext.SyntaxTextEditor;
import ro.dalvetec.exml.editor.xmleditor.DocumentTypeProvider;
import ro.dalvetec.exml.editor.xmleditor.XMLDocumentEditor;
import ro.dalvetec.exml.editor.xmleditor.highlight.HighlightExpanderPage;
import ro.dalvetec.exml.editor.xmleditor.operations.InsertXMLFragmentOperation;
import ro.dalvetec.exml.editor.xmleditor.operations.XMLOperationException;
import ro.dalvetec.exml.editor.xmleditor.operations.context.InsertOperationContext;
import ro.dalvetec.exml.editor.xmleditor.operations.context.RelativeInsertPosition;
import ro.dalvetec.exml.editor.xmleditor.operations.context.XPathContextNodeInfo;
import ro.dalvetec.exml.editor.xmleditor.pageauthor.ExtensionsBundleProvider;
import ro.dalvetec.exml.editor.xmleditor.text.XmlTextPage;
import ro.dalvetec.exml.workspace.api.editor.page.text.WSTextXMLSchemaManager;
import ro.dalvetec.exml.workspace.api.editor.page.text.actions.TextActionsProvider;
import ro.dalvetec.exml.workspace.api.editor.page.text.xml.TextDocumentController;
import ro.dalvetec.exml.workspace.api.editor.page.text.xml.TextOperationException;
import ro.dalvetec.exml.workspace.api.editor.page.text.xml.WSXMLTextEditorPage;
import ro.dalvetec.exml.workspace.api.editor.page.text.xml.WSXMLTextNodeRange;
import ro.dalvetec.exml.workspace.api.editor.page.text.xml.XPathException;
import ro.dalvetec.outline.ITokenItem;
import ro.dalvetec.xml.xpath.XPathResult;

/**
 * Implementation of an XML Text Editor Page.
 */
public class XMLTextEditorPage extends BaseTextEditorPage
    implements WSXMLTextEditorPage, TextDocumentController, ExtensionsBundleProvider {

  /**
   * Debug logger.
   */
  private static final Logger logger = LoggerFactory.getLogger(XMLTextEditorPage.class.getName());

  /**
   * Constructor.
   *
   * @param textPage The text editor page.
   * @param actionsProvider The actions that can be performed in the text
   * editor page.
   */
  public XMLTextEditorPage(PageTextEditor textPage, TextActionsProvider actionsProvider) {
    // All state is held by the base class.
    super(textPage, actionsProvider);
  }

  /**
   * @see ro.dalvetec.exml.workspace.api.editor.page.text.xml.WSXMLTextEditorPage#findElementsByXPath(java.lang.String)
   */
  @Override
  public WSXMLTextNodeRange[] findElementsByXPath(String xpath)
      throws XPathException {
    List nodes = new ArrayList();
    // The cast happens outside the try block. A parent editor of another type therefore raises
    // ClassCastException rather than XPathException.
    XMLDocumentEditor xmlEditor = (XMLDocumentEditor) this.textPage.getParentEditor();
    try {
      XPathResult evaluationResult = xmlEditor.getXPathEffector().evaluate(xpath, 2);
      if (evaluationResult != null) {
        List results = evaluationResult.getResults();
        if (results != null) {
          for (int i = 0; i < results.size(); i++) {
            // Only DOM Node results get a range, and any other kind of result is skipped.
            if (results.get(i) instanceof Node) {
              Node node = (Node) results.get(i);
              // The bounds for the node come from the evaluation result. Note the constructor
              // order: start line, end line, start column, end column.
              XMLTextNodeRangeImpl node2 =
                  new XMLTextNodeRangeImpl(evaluationResult.getStartLine(node),
                      evaluationResult.getEndLine(node),
                      evaluationResult.getStartColumn(node),
                      evaluationResult.getEndColumn(node));
              nodes.add(node2);
            }
          }
        }
      }
    } catch (Exception e) {
      // Any exception, including runtime ones, is logged at debug level only and then rethrown as
      // XPathException with the original message and cause.
      if (logger.isDebugEnabled()) {
        logger.debug(e.getMessage(), e);
      }
      throw new XPathException("The xpath expression cannot be evaluated. Cause " + e.getMessage(), e);
    }
    // A null evaluation result, a null list or a list with no nodes all give an empty array, never
    // null.
    return (WSXMLTextNodeRange[]) nodes.toArray(new WSXMLTextNodeRange[0]);
  }

  /**
   * @see ro.dalvetec.exml.workspace.api.editor.page.text.xml.WSXMLTextEditorPage#evaluateXPath(java.lang.String)
   */
  @Override
  public Object[] evaluateXPath(String xpath) throws XPathException {
    XMLDocumentEditor xmlEditor = (XMLDocumentEditor) this.textPage.getParentEditor();
    List nodes2 = new ArrayList();
    try {
      XPathResult evaluationResult = xmlEditor.getXPathEffector().evaluate(xpath, 2);
      // Unlike findElementsByXPath, this method returns every result as-is, of any type, not only
      // nodes.
      List results = evaluationResult.getResults();
      // A null or empty list leaves the empty default in place, so the returned array is empty.
      if (results != null && !results.isEmpty()) {
        nodes2 = results;
      }
    } catch (Exception e) {
      if (logger.isDebugEnabled()) {
        logger.debug(e.getMessage(), e);
      }
      throw new XPathException("The xpath expression cannot be evaluated. Cause " + e.getMessage(), e);
    }
    return nodes2.toArray();
  }

  /**
   * @see ro.dalvetec.exml.workspace.api.editor.page.text.WSTextEditorPage#getXMLSchemaManager()
   */
  @Override
  public WSTextXMLSchemaManager getXMLSchemaManager() {
    WSTextXMLSchemaManager manager = null;
    // Only an XmlTextPage gets a schema manager, and other page types get null. A new
    // TextXMLSchemaManager is created on each call, and the page itself is passed as the system ID
    // provider.
    if (this.textPage instanceof XmlTextPage) {
      manager =
          new TextXMLSchemaManager(
              this.textPage.getSyntaxDocument(), this.textPage.getParentEditor().getDocumentTypeProvider(),
              this.textPage);
    }
    return manager;
  }

  /**
   * Get the Document Controller.
   */
  @Override
  public TextDocumentController getDocumentController() {
    // implement the TextDocumentController in this page
    return this;
  }

  /**
   * Insert an XML fragment at a specified location.
   *
   * @param fragment The fragment to be inserted.
   * @param contextXPath The XPath expression describing the reference location.
   * @param position The relative position.
   *
   * @exception TextOperationException When the fragment cannot be inserted.
   */
  @Override
  public void insertXMLFragment(String fragment, String contextXPath, RelativeInsertPosition position)
      throws TextOperationException {
    // Nothing happens unless the page is a SyntaxTextEditor that also implements
    // XMLOperationsEditor. In that case the fragment goes through the operation processor, placed
    // relative to the node that the XPath selects.
    if (this.textPage instanceof SyntaxTextEditor) {
      SyntaxTextEditor textEditor = (SyntaxTextEditor) this.textPage;
      if (textEditor instanceof XMLOperationsEditor) {
        XMLOperationsEditor xmlEditor = (XMLOperationsEditor) textEditor;
        try {
          XPathContextNodeInfo contextNodeInfo = new XPathContextNodeInfo(contextXPath);
          xmlEditor.getXMLOperationProcessor().performOperation(
              new InsertXMLFragmentOperation(fragment, new InsertOperationContext(contextNodeInfo, null, position)));
          // If there is a selection, move the caret after the inserted fragment
          int selStart = textEditor.getTextArea().getSelectionStart();
          // The selection bounds read after the operation are passed on as the fragment's start
          // and end offsets.
          int selEnd = textEditor.getTextArea().getSelectionEnd();
          if (selStart < selEnd) {
            placeCaretAfterFragment(textEditor, selStart, selEnd, textEditor.getHighlightDocument());
          }
        } catch (XMLOperationException e) {
          // The processor's exception is rewrapped so callers only deal with the API exception
          // type.
          throw new TextOperationException(e.getMessage(), e);
        }
      }
    }
  }

  /**
   * Place cursor immediately after the opening tag of the given inserted
   * fragment.
   *
   * @param textEditor The text editor where the fragment was inserted.
   * @param start The start offset of the given inserted fragment.
   * @param end The end offset of the given inserted fragment .
   * @param doc The XML document.
   * @throws TextOperationException When an offset is invalid.
   */
  private static void placeCaretAfterFragment(
      SyntaxTextEditor textEditor, int start, int end, HighlightDocument doc)
          throws TextOperationException {
    // -1 means that no target has been chosen yet.
    int targetOffset = -1;
    try {
      int s = start;
      int e = end;
      // Looks up the start token to the right of the fragment start.
      ITokenItem endOfOpenTag = doc.getRightStartTokenItem(s);
      if (endOfOpenTag != null) {
        // Cursor should be located after '>'.
        int nlc = endOfOpenTag.getLine();
        int dlo = doc.getOffsetOfLineStart(nlc + 1);
        int ofs = endOfOpenTag.getColumn();
        int pos = dlo + ofs;
        // The token's end offset is used only when pos lies inside the fragment, inclusive at both
        // ends. For a fragment 40..80, pos 45 selects the token end, while pos 90 leaves the
        // target at -1.
        if (s <= pos && pos <= e) {
          targetOffset = IndentUtils.getEndOffset(doc, endOfOpenTag);
        }
      }
      if (targetOffset == -1) {
        // Falls back to the fragment end when no start token was found or it lay outside the
        // range.
        targetOffset = e;
      }
      // Set caret.
      textEditor.getTextArea().setCaretPosition(targetOffset);
    } catch (BadLocationException e) {
      // An invalid offset from any lookup is rethrown as TextOperationException, and the caret is
      // not moved.
      throw new TextOperationException(e.getMessage(), e);
    }
  }

  @Override
  public ExtensionsBundle getExtensionsBundle() {
    // Each link in the chain from parent editor to document type provider to editor context may be
    // missing. A missing link gives null.
    ExtensionsBundle extensionsBundle = null;
    XmlEditor parentEditor = this.textPage.getParentEditor();
    if(parentEditor != null){
      DocumentTypeProvider documentTypeProvider = parentEditor.getDocumentTypeProvider();
      if (documentTypeProvider != null) {
        XmlEditorContext editorContext = documentTypeProvider.getEditorContext();
        if (editorContext != null) {
          extensionsBundle = editorContext.getExtensionsBundle();
        }
      }
    }
    return extensionsBundle;
  }

  @Override
  public void insertXMLFragment(String fragment, int position) throws TextOperationException {
    // Inserts at a plain offset through IndentUtils, passing this page. It does not use the
    // XPath-based operation processor that the other overload uses.
    IndentUtils.insertText(this, fragment, position);
  }

  @Override
  public void indentSection(int startOffset, int endOffset) throws TextOperationException {
    try {
      // The whole indentation forms one undo step. endCompoundUndoableEdit sits in finally, so the
      // group is closed even when an offset is invalid.
      beginCompoundUndoableEdit();
      SyntaxDocumentBase syntaxDocBase = textPage.getSyntaxDocument();
      // The tab string comes from the same syntax document that is indented.
      String tabString = syntaxDocBase.computeTabString();
      IndentUtils.indentRange(syntaxDocBase, tabString, startOffset, endOffset, true, false);
    } catch (BadLocationException e) {
      throw new TextOperationException(e.getMessage(), e);
    } finally {
      endCompoundUndoableEdit();
    }
  }

  @Override
  public String getXPath(int offset, boolean addNodeConditions) {
    // Only pages that implement HighlightExpanderPage can build an XPath. Other pages, and invalid
    // offsets, give null. The remaining arguments are passed as fixed values.
    if(textPage instanceof HighlightExpanderPage){
      HighlightExpanderPage highlightExpanderPage = (HighlightExpanderPage) textPage;
      try {
        return highlightExpanderPage.getXpathExpresion(addNodeConditions, offset, 4, false, false);
      } catch (BadLocationException e) {
        return null;
      }
    }
    return null;
  }
}

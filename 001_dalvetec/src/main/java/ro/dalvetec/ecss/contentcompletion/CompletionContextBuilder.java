package ro.dalvetec.ecss.contentcompletion;

import java.util.List;

import javax.swing.text.BadLocationException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ro.dalvetec.contentcompletion.xml.SchemaManager;
import ro.dalvetec.contentcompletion.xml.WhatElementsCanGoHereContext;
import ro.dalvetec.ecss.editing.AuthorEditor;
import ro.dalvetec.ecss.extensions.api.AuthorSelectionAndCaretModel;
import ro.dalvetec.ecss.extensions.api.node.AuthorElement;
import ro.dalvetec.ecss.extensions.api.node.AuthorNode;
import ro.dalvetec.xml.parser.IDValue;

/**
 * Builds the context of the content completion at the caret of the visual editor.
 */
public class CompletionContextBuilder {
  /** Logger for logging. */
  private static final Logger logger = LoggerFactory.getLogger(CompletionContextBuilder.class.getName());

  /**
   * Builds the context of an insertion at the caret: its parent is the element that holds the
   * caret, and the insertion goes after the child element before the caret.
   *
   * @param editor The edited document.
   * @param completionManager The content completion; gives the schema and the ID values.
   * @param caretModel Gives the caret.
   * @return The context, <code>null</code> when the caret is not in an element.
   */
  public static WhatElementsCanGoHereContext build(AuthorEditor editor,
      ContentCompletionManager completionManager, AuthorSelectionAndCaretModel caretModel) {
    if (editor == null || caretModel == null) {
      return null;
    }
    int caretOffset = caretModel.getCaretOffset();
    AuthorNode node;
    try {
      node = editor.getNodeAtOffset(caretOffset);
    } catch (BadLocationException e) {
      logger.debug(e.getMessage(), e);
      return null;
    }
    while (node != null && !(node.getType() == AuthorNode.NODE_TYPE_ELEMENT && node instanceof AuthorElement)) {
      node = node.getParent();
    }
    if (node == null) {
      return null;
    }
    AuthorElement parent = (AuthorElement) node;
    SchemaManager schemaManager = null;
    List<IDValue> idValues = null;
    if (completionManager instanceof XmlContentCompletionHandler) {
      schemaManager = ((XmlContentCompletionHandler) completionManager).getCompletionSource();
      idValues = ((XmlContentCompletionHandler) completionManager).getIdValues();
    }
    WhatElementsContextFactory factory = new WhatElementsContextFactory(parent.getOwnerDocument(), schemaManager);
    AuthorElement sibling = ContentCompletionManager.getInsertionIndex(parent, caretOffset);
    return sibling == null ? factory.createContext(idValues, parent, true, true)
        : factory.createContext(idValues, sibling, false, true);
  }
}

package ro.dalvetec.exml.editor.json.author;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ro.dalvetec.ecss.extensions.api.AuthorOperationException;
import ro.dalvetec.ecss.extensions.api.node.AuthorNode;
import ro.dalvetec.exml.editor.json.JsonEditor;
import ro.dalvetec.exml.editor.json.XMLAnchorFactory;
import ro.dalvetec.exml.workspace.api.editor.page.author.WSAuthorEditorPage;

/**
 * Json author navigation: goes to the place a JSON pointer names in the Author page, which edits
 * the XML form of the JSON document.
 */
public class JsonAuthorNavigation {
  /** Logger for logging. */
  private static final Logger logger = LoggerFactory.getLogger(JsonAuthorNavigation.class.getName());

  /**
   * Private constructor, static access only.
   */
  private JsonAuthorNavigation() {
  }

  /**
   * Selects the node of the value a JSON pointer names, in the Author page of a JSON editor.
   *
   * @param reference The JSON pointer, with or without the leading <code>#</code>.
   * @param page The Author page.
   * @param editor The JSON editor, which gives the JSON text the pointer is resolved in.
   * @param jsonSchema <code>true</code> when the document is a JSON schema (its references point
   *     in the same document, so they are resolved the same way).
   */
  public static void goToReference(String reference, WSAuthorEditorPage page, JsonEditor editor,
      boolean jsonSchema) {
    if (reference == null || page == null || editor == null) {
      return;
    }
    String text = editor.getContent();
    String xpath = text != null ? XMLAnchorFactory.toXPath(reference, true, text) : null;
    if (xpath != null) {
      try {
        AuthorNode[] nodes = page.getDocumentController().findNodesByXPath(xpath, false, true, false);
        if (nodes != null && nodes.length > 0 && nodes[0] != null) {
          // The node is selected whole, from its start to after its end.
          page.select(nodes[0].getStartOffset(), nodes[0].getEndOffset() + 1);
        }
      } catch (AuthorOperationException e) {
        if (logger.isDebugEnabled()) {
          logger.debug(e.getMessage(), e);
        }
      }
    }
  }
}

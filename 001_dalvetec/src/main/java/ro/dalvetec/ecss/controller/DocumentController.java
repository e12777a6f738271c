package ro.dalvetec.ecss.controller;

import ro.dalvetec.ecss.MessageReporter;
import ro.dalvetec.ecss.UrlProvider;
import ro.dalvetec.ecss.css.CssStyleModel;
import ro.dalvetec.ecss.document.AuthorDocumentControllerImpl;
import ro.dalvetec.ecss.dom.AuthorDocumentImpl;
import ro.dalvetec.ecss.dom.ContainerNode;
import ro.dalvetec.ecss.extensions.api.AuthorOperationException;
import ro.dalvetec.ecss.extensions.api.node.AuthorDocumentFragment;

/**
 * The controller of a document model that the reference expansion and the selection copy work
 * through: the document controller, made from a message reporter.
 */
public class DocumentController extends AuthorDocumentControllerImpl {

  /**
   * Constructor.
   *
   * @param messageReporter Reports the problems; a {@link UrlProvider} also resolves the URLs.
   * @param undoLimit How many edits can be undone.
   * @param value2 Not used (the reference expansion passes <code>null</code>).
   * @param value3 Not used (the reference expansion passes <code>null</code>).
   * @param value4 Not used (the reference expansion passes <code>null</code>).
   * @param value5 Not used (the reference expansion passes <code>null</code>).
   * @param ready <code>true</code> when the controller serves an editor that is ready.
   * @param value6 Not used (the reference expansion passes <code>null</code>).
   * @param value7 Not used (the reference expansion passes <code>null</code>).
   */
  public DocumentController(MessageReporter messageReporter, int undoLimit, Object value2,
      Object value3, Object value4, Object value5, boolean ready, Object value6, Object value7) {
    super(messageReporter instanceof UrlProvider ? (UrlProvider) messageReporter : null, undoLimit, ready);
  }

  /**
   * Makes a document the one the controller works on.
   *
   * @param document The document.
   * @param keepHistory <code>true</code> to keep the edit history.
   */
  public void loadDocument(AuthorDocumentImpl document, boolean keepHistory) {
    setDocument(document, keepHistory);
  }

  /**
   * Computes again the styles of a node, after its content changed.
   *
   * @param node The node.
   */
  public void refreshNode(ContainerNode node) {
    AuthorDocumentImpl document = getDocumentNode();
    CssStyleModel styles = document != null ? document.getCssStyleModel() : null;
    if (styles != null) {
      styles.refreshStyles(node);
    }
  }

  /**
   * Inserts a fragment.
   *
   * @param offset Where the fragment goes.
   * @param fragment The fragment.
   * @param schemaAware <code>true</code> to insert it as the schema allows, <code>false</code> to
   * insert it as it is.
   */
  public void insertFragment(int offset, AuthorDocumentFragment fragment, boolean schemaAware) {
    if (schemaAware) {
      try {
        insertFragmentSchemaAware(offset, fragment);
      } catch (AuthorOperationException e) {
        throw new IllegalStateException(e.getMessage(), e);
      }
    } else {
      insertFragment(offset, fragment);
    }
  }

  /**
   * Called before a reference node is deleted; nothing needs preparing in the model yet.
   *
   * @param node The node.
   */
  public void beforeRemove(ContainerNode node) {
  }
}

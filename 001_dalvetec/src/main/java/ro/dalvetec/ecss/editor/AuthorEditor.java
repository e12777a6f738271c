package ro.dalvetec.ecss.editor;

import java.util.function.Supplier;

import ro.dalvetec.ecss.UrlProvider;
import ro.dalvetec.ecss.component.CatalogResolverProvider;
import ro.dalvetec.ecss.component.ExpansionResult;
import ro.dalvetec.ecss.document.AuthorDocumentControllerImpl;
import ro.dalvetec.ecss.dom.ContainerNode;
import ro.dalvetec.ecss.extensions.api.ExtensionsBundle;

/**
 * The document controller of the web author: the author document controller, with the members
 * the web author reads under its own names.
 */
public class AuthorEditor extends AuthorDocumentControllerImpl {
  /**
   * Constructor.
   *
   * @param urlProvider Where the document's URLs are resolved.
   * @param undoLimit The number of edits kept for undo.
   * @param editorAccess The editor access.
   * @param contentCompletionSupplier Gives the content completion handler.
   * @param extensionsBundleSupplier Gives the extensions bundle.
   * @param contentProvider The provider of the content reader, or the editor state.
   * @param ready <code>true</code> when the controller is ready to edit.
   * @param catalogResolverProvider Resolves the catalogs.
   * @param editorContext Gives the editor context.
   */
  public AuthorEditor(UrlProvider urlProvider, int undoLimit, Object editorAccess,
      Supplier<?> contentCompletionSupplier, Supplier<ExtensionsBundle> extensionsBundleSupplier,
      Object contentProvider, boolean ready, CatalogResolverProvider catalogResolverProvider,
      Supplier<?> editorContext) {
    super(urlProvider, undoLimit, editorAccess, contentCompletionSupplier,
        extensionsBundleSupplier, contentProvider, ready, catalogResolverProvider, editorContext);
  }

  /**
   * Add editor listener.
   */
  public void addEditorListener(Object value) {
  }

  /**
   * Expand references.
   */
  public ExpansionResult expandReferences(ContainerNode containerNode, boolean flag) {
    return null;
  }

  /**
   * Gets the editor component.
   */
  public Object getEditorComponent() {
    return null;
  }

  /**
   * @return The extensions of the document type.
   */
  public ExtensionsBundle getExtensions() {
    return getExtensionsBundle();
  }

  /**
   * Reset references.
   */
  public void resetReferences(ContainerNode containerNode, boolean flag) {
  }
}

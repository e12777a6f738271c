package ro.dalvetec.ecss.controller;

import java.util.function.Supplier;

import ro.dalvetec.ecss.UrlProvider;
import ro.dalvetec.ecss.component.CatalogResolverProvider;
import ro.dalvetec.ecss.extensions.api.ExtensionsBundle;

/**
 * The editing engine of an author document, under the name the document models of the web
 * editing use; the engine itself is {@link ro.dalvetec.ecss.document.AuthorDocumentControllerImpl}.
 */
public class AuthorDocumentControllerImpl extends ro.dalvetec.ecss.document.AuthorDocumentControllerImpl {
  /**
   * Constructor.
   *
   * @param urlProvider Where the document's URLs are resolved.
   * @param undoLimit The number of edits kept for undo.
   * @param editorAccess The editor access.
   * @param contentCompletionSupplier Gives the content completion handler.
   * @param extensionsBundleSupplier Gives the extensions bundle.
   * @param contentProvider The provider of the content reader, or the document information.
   * @param ready <code>true</code> when the controller is ready to edit.
   * @param catalogResolverProvider Resolves the catalogs.
   * @param sessionSupplier Gives the content completion of the editing session.
   */
  public AuthorDocumentControllerImpl(UrlProvider urlProvider, int undoLimit, Object editorAccess,
      Supplier<?> contentCompletionSupplier, Supplier<ExtensionsBundle> extensionsBundleSupplier,
      Object contentProvider, boolean ready, CatalogResolverProvider catalogResolverProvider,
      Supplier<?> sessionSupplier) {
    super(urlProvider, undoLimit, editorAccess, contentCompletionSupplier, extensionsBundleSupplier,
        contentProvider, ready, catalogResolverProvider, sessionSupplier);
  }

  /**
   * Constructor of a controller with no editor around it.
   *
   * @param urlProvider Where the document's URLs are resolved.
   * @param undoLimit The number of edits kept for undo.
   * @param ready <code>true</code> when the controller is ready to edit.
   */
  public AuthorDocumentControllerImpl(UrlProvider urlProvider, int undoLimit, boolean ready) {
    super(urlProvider, undoLimit, ready);
  }
}

package ro.dalvetec.ecss.webapp.validation;

import ro.dalvetec.contentcompletion.SchemaManagerProvider;
import ro.dalvetec.ecss.extensions.api.AuthorAccess;
import ro.dalvetec.exml.editor.layout.EditorLayoutInfo;
import ro.dalvetec.exml.editor.xmleditor.pageauthor.quickfix.QuickFixApplier;

/**
 * A version of QuickFixApplier for WebApp.
 */
final class WebappPageAuthorOperations extends QuickFixApplier {

  /**
   * Constructor.
   * 
   * @param authorAccess The author access.
   * @param schemaManagerProvider The schemaManagerProvider.
   * @param layoutInfo Editor layout info.
   */
  WebappPageAuthorOperations(AuthorAccess authorAccess, 
      SchemaManagerProvider schemaManagerProvider,
      EditorLayoutInfo layoutInfo) {
    super(authorAccess, schemaManagerProvider, null, layoutInfo);
  }

  /**
   * Enabling and disabling the layout are no-ops here.
   */
  @Override
  protected void enableLayout() {
    // Nothing
  }

  @Override
  protected void disableLayout() {
    // Nothing
  }

  @Override
  protected void runInEventThread(Runnable runnable) {
    // The runnable runs at once on the calling thread, so operations finish before the call
    // returns.
    runnable.run();
  }
}

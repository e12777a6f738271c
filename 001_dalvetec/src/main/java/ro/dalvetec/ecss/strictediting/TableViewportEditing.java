/*
 * Connects the generic strict table editor to one author viewport. The constructor hands the
 * superclass the viewport's controller, selection model, error handler and a strict editing
 * handler built on the viewport. It also passes the given completion support. Warnings,
 * selections, selection metadata and table cell selection queries are each forwarded straight to
 * the viewport.
 */
package ro.dalvetec.ecss.strictediting;

import ro.dalvetec.ecss.completion.support.CompletionSupport;
import ro.dalvetec.ecss.component.AuthorContentMetadata;
import ro.dalvetec.ecss.component.IAuthorViewport;
import ro.dalvetec.ecss.extensions.api.ExtensionsBundle;
import ro.dalvetec.ecss.i.rowselection.TableCellsSelection;
import ro.dalvetec.exml.editor.xmleditor.pageauthor.ExtensionsBundleProvider;

/**
 * Support for table navigation and editing in the viewport.
 *
 */
public class TableViewportEditing extends AbstractTableStrictEditor {

  /*
   * The viewport.
   */
  private IAuthorViewport viewport;

  /**
   * Constructs the viewport strict table editing support.
   * 
   * @param viewport The viewport.
   * @param complt The completion support.
   */
  public TableViewportEditing(IAuthorViewport viewport, CompletionSupport complt) {
    super(
        viewport.getController(), 
        viewport.getAPISelectionModel(), 
        viewport, 
        // Provides the extensions bundle
        new ExtensionsBundleProvider() {
          
          @Override
          public ExtensionsBundle getExtensionsBundle() {
            // The bundle is fetched from the viewport each time it is asked for, not once at
            // construction.
            return viewport.getAuthorExtensionsBundle();
          }
        }, 
        // Error handler
        viewport.getErrorHandler(), 
        new StrictEditingHandler(viewport, viewport),
        // Completion
        complt
    );
    // The overriding methods below all forward through this field.
    this.viewport = viewport;
  }

  /**
   * @see ro.dalvetec.ecss.strictediting.AbstractTableStrictEditor#showWarningMessage(java.lang.String, java.lang.String, java.lang.String, java.lang.String, boolean)
   */
  @Override
  protected void showWarningMessage(String title,
      String operation,
      String message,
      String detail,
      boolean modal) {
    // The modal flag is passed through unchanged, so the viewport decides how the warning is
    // shown.
    viewport.showWarningMessage(title, operation, message, detail, modal);
  }

  /**
   * @see ro.dalvetec.ecss.strictediting.AbstractTableStrictEditor#select(int, int, boolean)
   */
  @Override
  protected void select(int offset,
      int end,
      boolean discre) {
    // The discre flag goes through unchanged; its meaning is left to the viewport.
    viewport.select(offset, end, discre);
  }
  
  /**
   * @see ro.dalvetec.ecss.strictediting.AbstractTableStrictEditor#getSelectionMetadata(ro.dalvetec.ecss.i.rowselection.TableCellsSelection)
   */
  @Override
  protected AuthorContentMetadata getSelectionMetadata(TableCellsSelection tws) {
    return viewport.getSelectionMetadata(tws);
  }
  
  /**
   * @see ro.dalvetec.ecss.strictediting.AbstractTableStrictEditor#getTableCellsSelectionInformation(boolean)
   */
  @Override
  protected TableCellsSelection getTableCellsSelectionInformation(boolean includeHidden) {
    // The includeHidden flag is passed as is, so whether hidden cells are counted depends only on
    // the viewport.
    return viewport.getTableCellsSelectionInformation(includeHidden);
  }
  
}

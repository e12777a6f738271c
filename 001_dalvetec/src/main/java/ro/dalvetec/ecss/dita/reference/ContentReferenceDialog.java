package ro.dalvetec.ecss.dita.reference;

import java.net.URL;

import ro.dalvetec.contentcompletion.CCManager;
import ro.dalvetec.ecss.dita.mapeditor.KeysContextProvider;
import ro.dalvetec.ecss.dita.topic.ref.TopicRefTask;
import ro.dalvetec.ecss.extensions.api.AuthorDocumentController;
import ro.dalvetec.ecss.extensions.api.AuthorOperationException;

/**
 * A dialog that allows using the key binding to insert a new reference.
 */
public class ContentReferenceDialog extends ReferenceDialogBase {

  /**
   * The singleton instance.
   */
  private static ContentReferenceDialog instance;
  
  /**
   * Gets the singleton instance.
   * 
   * @return The singleton instance.
   */
  public static ContentReferenceDialog getInstance() {
    // Created lazily on the first call. This instance is separate from the one kept by
    // DefaultContentReferenceDialog.
    if (instance == null) {
      instance = new ContentReferenceDialog();
    }
    return instance;
  }

  /**
   * Create the dialog with the default settings.
   */
  private ContentReferenceDialog() {
    super();
  }

  /**
   * Create the dialog.
   * @param showScopeChooser If it's true, a scope combo is added to the dialog.
   * @param contentSource From where the authoring application should populate the keys.
   */
  protected ContentReferenceDialog(boolean showScopeChooser, int contentSource) {
    // The last argument is always false for dialogs built through this constructor.
    super(showScopeChooser, contentSource, false);
  }

  /**
   * @see ro.dalvetec.exml.options.PluginOptionPage#getHelpPageID()
   */
  @Override
  public String getHelpPageID() {
    return "insert-dita-content-reference";
  }
  
  /**
   * @see ro.dalvetec.ecss.dita.reference.ReferenceDialogBase#insertContent(ro.dalvetec.ecss.dita.mapeditor.KeysContextProvider, ro.dalvetec.ecss.dita.reference.ReferenceTarget, ro.dalvetec.ecss.dita.reference.ConrefAttributes, java.net.URL, boolean, boolean, ro.dalvetec.ecss.dita.topic.ref.TopicRefTask, ro.dalvetec.contentcompletion.CCManager, ro.dalvetec.ecss.extensions.api.AuthorDocumentController)
   */
  @Override
  public void insertContent(
      KeysContextProvider keysContentProvider, ReferenceTarget reference, 
      ConrefAttributes conefAttrs, URL resolverBaseUrl, boolean preserveFormat,
      boolean mapIsValid, TopicRefTask referredContent,
      CCManager ccManager, AuthorDocumentController authorDocumentController) 
          throws AuthorOperationException {
    
    // The caller's mapIsValid flag is ignored. False is always passed on, so the base dialog never
    // treats the map as valid when it inserts a content reference.
    super.insertContent(keysContentProvider, reference, conefAttrs, resolverBaseUrl, preserveFormat,
        false/* Content reference has no validity condition */, referredContent,
        ccManager, authorDocumentController);
  }
}

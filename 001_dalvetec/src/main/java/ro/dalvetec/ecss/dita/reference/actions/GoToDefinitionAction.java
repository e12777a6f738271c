/*
 * Opens the file where the selected key is defined. The key is read from the KeyInfoProvider each
 * time the action fires, not when it is built, so one instance always follows the current
 * selection. The definition URL is passed to the EditorOpener, and an IOException from opening is
 * shown in an error dialog.
 */
package ro.dalvetec.ecss.dita.reference.actions;

import java.awt.event.ActionEvent;
import java.io.IOException;
import java.net.URL;

import ro.dalvetec.ecss.dita.reference.KeyInfoProvider;
import ro.dalvetec.ecss.dita.reference.keyref.KeyInfo;
import ro.dalvetec.exml.controllers.ErrorDialogs;
import ro.dalvetec.exml.editor.opener.EditorOpener;
import ro.dalvetec.i18n.I18nSupport;
import ro.dalvetec.i18n.Translator;
import ro.dalvetec.ui.application.action.EditorAction;

/**
 * Key reference - go to definition action.
 */
public class GoToDefinitionAction extends EditorAction {
  
  /**
   * Messages
   */
  protected static final Translator MESSAGES = I18nSupport.getTranslator();
  
  /**
   * Selection representation of the key reference
   */
  private KeyInfoProvider keyReferenceSelection;
  
  /**
   * Editor opener.
   */
  private EditorOpener editorOpener;

  /**
   * Constructor.
   * 
   * @param keyReferenceSelection Selection representation of the key reference
   * @param editorOpener Editor opener.
   */
  public GoToDefinitionAction(final KeyInfoProvider keyReferenceSelection, final EditorOpener editorOpener) {
    // The menu label comes from the shared translator under the "Go_to_definition" entry.
    super(MESSAGES.getString("Go_to_definition"));
    this.keyReferenceSelection = keyReferenceSelection;
    this.editorOpener = editorOpener;
  }

  /**
   * @see ro.dalvetec.ui.application.action.EditorAction#actionPerformed(java.awt.event.ActionEvent)
   */
  @Override
  public void actionPerformed(final ActionEvent event) {
    // A null result means no key is selected. This check and the URL check below make the action
    // do nothing instead of failing.
    final KeyInfo keyRefSelInfo = this.keyReferenceSelection.getKeyInfo();
    if (keyRefSelInfo != null) {
      final URL keyDefinitionLocation = keyRefSelInfo.getDefinitionLocation();
      // A key can have no recorded definition location. In that case there is nothing to open.
      if (keyDefinitionLocation != null) {
        try {
          this.editorOpener.open(keyDefinitionLocation, "Text", null);
        } catch (final IOException ioException) {
          // The IOException is not rethrown. The user sees it in an error dialog, and the action
          // ends.
          ErrorDialogs.showError(ioException);
        }
      }
    }
  }

}

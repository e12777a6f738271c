/*
 * Inserts the selected key into the current editor as an XREF-type key reference. The key and the
 * editor page host are both fetched when the action fires, from the KeyInfoProvider and the
 * supplier. The insert happens only when both are non-null. The host is converted to a workspace
 * editor before PageTextHelper.insertKeyReference receives it.
 */
package ro.dalvetec.ecss.dita.reference.actions;

import java.awt.event.ActionEvent;
import java.util.function.Supplier;

import ro.dalvetec.ecss.dita.DITAImposedReferenceType;
import ro.dalvetec.ecss.dita.reference.KeyInfoProvider;
import ro.dalvetec.ecss.dita.reference.keyref.KeyInfo;
import ro.dalvetec.exml.editor.EditorPageHost;
import ro.dalvetec.exml.editor.EditorPageHostUtil;
import ro.dalvetec.exml.editor.pagetext.PageTextHelper;
import ro.dalvetec.i18n.I18nSupport;
import ro.dalvetec.i18n.Translator;
import ro.dalvetec.ui.application.action.EditorAction;

/**
 * Insert as link action.
 */
public class InsertAsLinkAction extends EditorAction {
  
  /**
   * Messages
   */
  protected static final Translator MESSAGES = I18nSupport.getTranslator();

  /**
   * Selection representation of the key reference
   */
  private KeyInfoProvider keyReferenceSelection;
  
  /**
   * Editor supplier.
   */
  private Supplier<EditorPageHost> editorSupplier;

  /**
   * Constructor.
   * 
   * @param keyReferenceSelection Selection representation of the key reference
   * @param editorSupplier Editor panel supplier.
   */
  public InsertAsLinkAction(final KeyInfoProvider keyReferenceSelection, final Supplier<EditorPageHost> editorSupplier) {
    // The label is the translated "Insert_as_link" entry.
    super(MESSAGES.getString("Insert_as_link"));
    this.keyReferenceSelection = keyReferenceSelection;
    this.editorSupplier = editorSupplier;
  }

  /**
   * @see ro.dalvetec.ui.application.action.EditorAction#actionPerformed(java.awt.event.ActionEvent)
   */
  @Override
  public void actionPerformed(final ActionEvent event) {
    // An empty selection gives null, and the action ends without inserting anything.
    final KeyInfo keyInfo = this.keyReferenceSelection.getKeyInfo();
    if (keyInfo != null) {
      // The supplier field is used without a null check, so the constructor must get a non-null
      // supplier. Only the host it returns may be null, for example when no editor is open.
      final EditorPageHost currentPageHost = this.editorSupplier.get();
      if (currentPageHost != null) {
        // DITAImposedReferenceType.XREF is the only difference from the figure, media and variable
        // actions, which pass FIGURE, MEDIA and VARIABLE.
        PageTextHelper.insertKeyReference(keyInfo,
            EditorPageHostUtil.toWsEditor(currentPageHost),
            DITAImposedReferenceType.XREF);
      }
    }
  }

}

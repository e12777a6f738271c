package ro.dalvetec.ecss.dita.reference.actions;

import java.awt.event.ActionEvent;
import java.util.function.Supplier;

import ro.dalvetec.ecss.dita.DITAImposedReferenceType;
import ro.dalvetec.ecss.dita.reference.KeyInfoProvider;
import ro.dalvetec.ecss.dita.reference.keyref.KeyInfo;
import ro.dalvetec.exml.editor.EditorPageHost;
import ro.dalvetec.exml.editor.EditorPageHostUtil;
import ro.dalvetec.exml.editor.pagetext.PageTextHelper;
import ro.dalvetec.ui.application.action.EditorAction;

/**
 * Insert as media action.
 */
public class InsertAsMediaAction extends EditorAction {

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
   * @param actionName The name of the action
   * @param keyReferenceSelection Selection representation of the key reference
   * @param editorSupplier Editor panel supplier.
   */
  public InsertAsMediaAction(final String actionName, final KeyInfoProvider keyReferenceSelection, final Supplier<EditorPageHost> editorSupplier) {
    // The label comes from the caller instead of a fixed translated message key.
    super(actionName);
    this.keyReferenceSelection = keyReferenceSelection;
    this.editorSupplier = editorSupplier;
  }

  /**
   * @see ro.dalvetec.ui.application.action.EditorAction#actionPerformed(java.awt.event.ActionEvent)
   */
  @Override
  public void actionPerformed(final ActionEvent event) {
    // Nothing is inserted when no key is selected.
    final KeyInfo keyInfo = keyReferenceSelection.getKeyInfo();
    if (keyInfo != null) {
      // The supplier must not be null; when it yields no editor the insert is skipped.
      final EditorPageHost currentPageHost = this.editorSupplier.get();
      if (currentPageHost != null) {
        // The key is inserted as a media reference.
        PageTextHelper.insertKeyReference(keyInfo,
            EditorPageHostUtil.toWsEditor(currentPageHost),
            DITAImposedReferenceType.MEDIA);
      }
    }
  }
}

/*
 * Inserts the selected key as a VARIABLE-type key reference into the editor page host that the
 * supplier returns at the moment the action fires. If no key is selected or no host is available,
 * the action does nothing. Otherwise the host is turned into a workspace editor, and
 * PageTextHelper performs the insertion.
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
 * Insert as variable action.
 */
public class InsertAsVariableAction extends EditorAction {
  
  /**
   * Messages
   */
  protected static final Translator MESSAGES = I18nSupport.getTranslator();

  /**
   * Selection representation of the key reference
   */
  private KeyInfoProvider keyReferenceSelection;
  
  /**
   * Editor panel supplier.
   */
  private Supplier<EditorPageHost> editorSupplier;

  /**
   * Constructor.
   * 
   * @param keyReferenceSelection Selection representation of the key reference
   * @param editorSupplier Editor panel supplier.
   */
  public InsertAsVariableAction(final KeyInfoProvider keyReferenceSelection, final Supplier<EditorPageHost> editorSupplier) {
    // The label is the translated "Insert_as_variable" entry.
    super(MESSAGES.getString("Insert_as_variable"));
    this.keyReferenceSelection = keyReferenceSelection;
    this.editorSupplier = editorSupplier;
  }

  /**
   * @see ro.dalvetec.ui.application.action.EditorAction#actionPerformed(java.awt.event.ActionEvent)
   */
  @Override
  public void actionPerformed(final ActionEvent event) {
    // The key is read on each run, so changing the selection between two invocations changes what
    // gets inserted.
    final KeyInfo keyInfo = this.keyReferenceSelection.getKeyInfo();
    if (keyInfo != null) {
      // The supplier must not be null, because it is called without a check. A null host it
      // returns is handled by the next test.
      final EditorPageHost currentPageHost = this.editorSupplier.get();
      if (currentPageHost != null) {
        // The VARIABLE constant decides the reference form. The key, the target editor and the
        // type are all handed on unchanged.
        PageTextHelper.insertKeyReference(keyInfo,
            EditorPageHostUtil.toWsEditor(currentPageHost),
            DITAImposedReferenceType.VARIABLE);
      }
    }
  }
  
}

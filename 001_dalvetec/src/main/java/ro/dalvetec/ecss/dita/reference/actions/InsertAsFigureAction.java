package ro.dalvetec.ecss.dita.reference.actions;

import java.awt.event.ActionEvent;
import java.util.Optional;
import java.util.function.Supplier;

import ro.dalvetec.ecss.dita.DITAImposedReferenceType;
import ro.dalvetec.ecss.dita.reference.KeyInfoProvider;
import ro.dalvetec.ecss.dita.reference.keyref.KeyInfo;
import ro.dalvetec.exml.editor.EditorPageHost;
import ro.dalvetec.exml.editor.EditorPageHostUtil;
import ro.dalvetec.exml.editor.pagetext.PageTextHelper;
import ro.dalvetec.exml.workspace.api.editor.WSEditor;
import ro.dalvetec.i18n.I18nSupport;
import ro.dalvetec.i18n.Translator;
import ro.dalvetec.ui.application.action.EditorAction;

/**
 * Insert as Figure action.
 */
public class InsertAsFigureAction extends EditorAction {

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
  public InsertAsFigureAction(final KeyInfoProvider keyReferenceSelection, final Supplier<EditorPageHost> editorSupplier) {
    super(MESSAGES.getString("Insert_as_Figure"));
    this.keyReferenceSelection = keyReferenceSelection;
    this.editorSupplier = editorSupplier;
  }

  /**
   * @see ro.dalvetec.ui.application.action.EditorAction#actionPerformed(java.awt.event.ActionEvent)
   */
  @Override
  public void actionPerformed(final ActionEvent event) {
    // Nothing is inserted when no key is selected.
    final KeyInfo keyInfo = this.keyReferenceSelection.getKeyInfo();
    if (keyInfo != null) {
      // Unlike the link, media and variable actions, the editor is not checked for null here; the
      // result of resolveEditor is passed on as it is.
      PageTextHelper.insertKeyReference(keyInfo, resolveEditor(), DITAImposedReferenceType.FIGURE);
    }
  }
  
  /**
   * Converts the supplied editor (possibly missing) to a workspace editor.
   * 
   * @return The workspace editor.
   */
  protected WSEditor resolveEditor() {
    // A null supplier and a supplier that returns null both end up as toWsEditor(null), since
    // Optional.map treats a null result as empty. Subclasses may override this.
    return EditorPageHostUtil.toWsEditor(Optional.ofNullable(this.editorSupplier).map(edSupplier -> edSupplier.get()).orElse(null));
  }
}

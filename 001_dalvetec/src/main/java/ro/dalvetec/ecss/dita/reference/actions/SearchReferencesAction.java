/*
 * Starts a reference search for the currently selected key. The key is read from the
 * KeyInfoProvider when the action fires and wrapped in a one-element array, the form that
 * ReferenceFinder.searchKeyReferences takes. No search is started when nothing is selected.
 */
package ro.dalvetec.ecss.dita.reference.actions;

import java.awt.event.ActionEvent;

import ro.dalvetec.ecss.dita.mapeditor.actions.references.ReferenceFinder;
import ro.dalvetec.ecss.dita.reference.KeyInfoProvider;
import ro.dalvetec.ecss.dita.reference.keyref.KeyInfo;
import ro.dalvetec.i18n.I18nSupport;
import ro.dalvetec.i18n.Translator;
import ro.dalvetec.ui.application.action.EditorAction;

/**
 * Action for searching the references of the selected key.
 */
public class SearchReferencesAction extends EditorAction {
    
  /**
   * Translator
   */
  protected static final Translator MESSAGES = I18nSupport.getTranslator();

  /**
   * Selection representation of the key reference
   */
  private KeyInfoProvider keyReferenceSelection;

  /**
   * Constructor.
   * 
   * @param keyReferenceSelection Selection representation of the key reference
   */
  public SearchReferencesAction(KeyInfoProvider keyReferenceSelection) {
    // The label is the translated "Search_references" entry.
    super(MESSAGES.getString("Search_references"));
    this.keyReferenceSelection = keyReferenceSelection;
  }

  /**
   * @see ro.dalvetec.ui.application.action.EditorAction#actionPerformed(java.awt.event.ActionEvent)
   */
  @Override
  public void actionPerformed(ActionEvent e) {
    // A null key means no selection, and the action then ends without searching.
    KeyInfo selectedKeyInfo = keyReferenceSelection.getKeyInfo();
    if (selectedKeyInfo != null) {
      KeyInfo[] keysToSearch = new KeyInfo[] {selectedKeyInfo};
      // A new finder is created on every run, so the action keeps no finder state between
      // searches.
      ReferenceFinder refFinder = new ReferenceFinder(false);
      refFinder.searchKeyReferences(keysToSearch, null);
    }
  }

}

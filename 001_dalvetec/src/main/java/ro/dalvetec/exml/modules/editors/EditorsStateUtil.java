package ro.dalvetec.exml.modules.editors;

import ro.dalvetec.exml.editor.xmleditor.pageauthor.DitaMapSelectionInteractor;

/**
 * The editors state util.
 */
public class EditorsStateUtil {
  /**
   * Has modified editors.
   * @param ditaMapSelectionInteractor The dita map selection interactor.
   * @return The modified editors.
   */
  public static boolean hasModifiedEditors(DitaMapSelectionInteractor ditaMapSelectionInteractor) {
    // W6 TODO
    return false;
  }
}

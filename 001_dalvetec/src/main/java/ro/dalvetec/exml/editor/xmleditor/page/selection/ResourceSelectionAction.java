package ro.dalvetec.exml.editor.xmleditor.page.selection;

import ro.dalvetec.exml.editor.xsdeditor.page.XsdPage;

/**
 * The resource selection action.
 */
public class ResourceSelectionAction {

  /**
   * Creates the resource selection action.
   */
  public ResourceSelectionAction(XsdPage xsdPage, boolean flag, String text) {
  }
}

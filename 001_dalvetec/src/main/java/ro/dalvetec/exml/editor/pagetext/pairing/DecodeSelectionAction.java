package ro.dalvetec.exml.editor.pagetext.pairing;

/**
 * The decode selection action.
 */
public class DecodeSelectionAction {

  /**
   * Returns the priority.
   */
  protected int getPriority() {
    return 0;
  }
}

package ro.dalvetec.ecss.contentcompletion.ccitems;

/**
 * The choose element completion item.
 */
public interface ChooseElementCompletionItem {
  /**
   * Gets the choices.
   */
  Object getChoices();
}

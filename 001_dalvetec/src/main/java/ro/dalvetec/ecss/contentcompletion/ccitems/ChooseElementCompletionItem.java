package ro.dalvetec.ecss.contentcompletion.ccitems;

import java.util.Set;

/**
 * The choose element completion item.
 */
public class ChooseElementCompletionItem {
  /**
   * Gets the choices.
   */
  public Set getChoices() {
    return null;
  }
}

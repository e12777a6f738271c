package ro.dalvetec.ecss.contentcompletion.ccitems;

import java.util.Set;

/**
 * The choose element completion item.
 */
public interface ChooseElementCompletionItem {
  /**
   * Gets the choices.
   */
  Set getChoices();
}

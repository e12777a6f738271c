package ro.dalvetec.ecss.extensions.api.webapp.formcontrols;

import ro.dalvetec.ecss.extensions.api.node.AuthorElement;
import ro.dalvetec.ecss.extensions.api.node.AuthorParentNode;

/**
 * The form control editing helper.
 */
public interface FormControlEditingHelper {
  /**
   * Commit edited value.
   */
  void commitEditedValue(AuthorElement elementToEdit, String nsAttribute, String newValue);

  /**
   * Commit edited value for processing instruction.
   */
  void commitEditedValueForProcessingInstruction(AuthorParentNode parentNode, String nsAttribute, String newValue);
}

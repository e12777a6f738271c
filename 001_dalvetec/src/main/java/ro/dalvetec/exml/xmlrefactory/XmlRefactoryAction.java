package ro.dalvetec.exml.xmlrefactory;

import java.awt.event.ActionEvent;
import ro.dalvetec.exml.refactoring.RefactoringScope;

/**
 * The xml refactory action.
 */
public interface XmlRefactoryAction {
  /**
   * Perform action.
   * @param event The event.
   */
  void performAction(ActionEvent event);

  /**
   * Get tag.
   * @return The tag.
   */
  String getTag();

  /**
   * Set scope.
   * @param scope The scope.
   */
  void setScope(RefactoringScope scope);
  /**
   * Set tooltip text.
   * @param text The text.
   */
  void setTooltipText(String text);
}

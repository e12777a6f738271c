/*
 * Selects the whole editor content through the editor component and stays enabled in every
 * context.
 */
package ro.dalvetec.ecss.component.ui.actions;

import java.awt.event.ActionEvent;

import ro.dalvetec.ecss.component.AuthorEditorComponent;
import ro.dalvetec.ecss.component.ui.actions.ComponentAction;
import ro.dalvetec.ecss.dom.ContainerNode;
import ro.dalvetec.ecss.dom.ContentRange;

/**
 * Select all action.
 */
public class SelectAllAction extends ComponentAction {

  /**
   * Constructor
   * 
   * @param component AuthorComponent.
   */
  public SelectAllAction(AuthorEditorComponent component) {
    super(
        component, "Select_all", null, null, "Edit");
  }


  @Override
  protected boolean isEnabledFor(ContainerNode parent, ContentRange range) {
    // No precondition is checked, so the action is enabled even when the document is empty.
    return true;
  }

  @Override
  protected void performAction(ActionEvent e) {
    editorComponent.selectAll();
  }
}

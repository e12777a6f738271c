/*
 * Removes comment-type persistent highlights from the editor through EditPermission. The action is
 * enabled only while the editor holds at least one comment highlight.
 */
package ro.dalvetec.ecss.component.ui.actions;

import java.awt.event.ActionEvent;

import ro.dalvetec.ecss.component.AuthorEditorComponent;
import ro.dalvetec.ecss.component.ui.actions.ComponentAction;
import ro.dalvetec.ecss.dom.ContainerNode;
import ro.dalvetec.ecss.dom.ContentRange;
import ro.dalvetec.ecss.extensions.api.highlights.AuthorPersistentHighlight;
import ro.dalvetec.ecss.highlights.EditPermission;
import ro.dalvetec.ui.Icons;

/**
 * Remove comments action.
 */
public class RemoveCommentsAction extends  ComponentAction {
  /**
   * Constructor
   * 
   * @param component AuthorComponent.
   */
  public RemoveCommentsAction(AuthorEditorComponent component) {
    super(
        component, "Remove_comments", Icons.getIcon("/images/RemoveComment24.png"),
        Icons.getIcon("/images/RemoveComment16.png"), "Edit", 
        false);
  }

  @Override
  protected boolean isEnabledFor(ContainerNode parent, ContentRange range) {
    // Parent and range are ignored; enablement follows only whether comment highlights exist
    // anywhere in the editor.
    return EditPermission.hasHighlights(
        editorComponent, AuthorPersistentHighlight.PersistentHighlightType.COMMENT);
  }

  @Override
  protected void performAction(ActionEvent e) {
    // The presence check is repeated when the action runs, so removal is skipped if no comment
    // highlights remain since enablement was last computed.
    if (EditPermission.hasHighlights(
        editorComponent, AuthorPersistentHighlight.PersistentHighlightType.COMMENT)) {
      EditPermission.removeHighlights(
          editorComponent, AuthorPersistentHighlight.PersistentHighlightType.COMMENT);
    }
  }
}

package ro.dalvetec.ecss.component.ui.actions;

import java.awt.event.ActionEvent;

import ro.dalvetec.ecss.component.AuthorComponent4;
import ro.dalvetec.ecss.component.ui.actions.ComponentAction;
import ro.dalvetec.ecss.component.ui.actions.general.comment.CommentDialogs;
import ro.dalvetec.ecss.component.ui.actions.general.comment.CommentPanel;
import ro.dalvetec.ecss.dom.ContainerNode;
import ro.dalvetec.ecss.dom.ContentRange;
import ro.dalvetec.ecss.highlights.EditPermission;
import ro.dalvetec.ui.Icons;

/**
 * This class will add a comment to the selection.
 * 
 */
public class AddCommentAction extends ComponentAction {

	/**
	 * Constructor
	 * 
	 * @param component
	 *          a reference to the AuthorComponent on which the action will be
	 *          performed.
	 */
	public AddCommentAction(AuthorComponent4 component) {
		// The default form uses the 24-pixel large icon.
		this(component, false);
	}

  /**
   * Constructor
   * 
   * @param component
   *          a reference to the AuthorComponent on which the action will be
   *          performed.
   * @param compact
   *          <code>true</code> to use the small icon as large icon.
   */
  public AddCommentAction(AuthorComponent4 component, boolean compact) {
    // In compact mode the 16-pixel icon also serves as the large icon.
    super(
        component, 
        "Add_Comment",
        compact ? Icons.getIcon("/images/AddComment16.png") : Icons.getIcon("/images/AddComment24.png"), 
        Icons.getIcon("/images/AddComment16.png"), 
        "Edit",
        true);
  }
  
	/**
	 * @see ro.dalvetec.ecss.component.ui.actions.ComponentAction#isApplicable(ro.dalvetec.ecss.dom.ContainerNode, ro.dalvetec.ecss.dom.ContentRange)
	 */
	@Override
	protected boolean isApplicable(ContainerNode parent, ContentRange range) {
		return EditPermission.canAddComment(component);
	}

	/**
	 * @see ro.dalvetec.ecss.component.ui.actions.ComponentAction#performComponentAction(java.awt.event.ActionEvent)
	 */
	@Override
	protected void performComponentAction(ActionEvent e) {
		// Permission is checked here as well as in isApplicable, so a run without permission does
		// nothing.
		if(EditPermission.canAddComment(component)){
			String newComment = CommentDialogs.getInstance().showDialog(
			    CommentPanel.Mode.ADD, 
			    "", 
			    null, 
			    false);
			// A cancelled dialog (null) or a blank comment adds nothing.
			if (newComment != null && newComment.trim().length() > 0) {
				int[] reviewInterval = EditPermission.getCommentInterval(component);
				// A null interval adds nothing. Otherwise its first and second entries are passed
				// as the start and end offsets of the comment.
				if (reviewInterval != null) {	
					component.getController().addComment(reviewInterval[0], reviewInterval[1], newComment);
				}
			}
		}
	}
}

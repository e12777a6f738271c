package ro.dalvetec.ecss.component.ui.editor.review.actions.callouts;

/**
 * The comment action.
 */
public class CommentAction {
}

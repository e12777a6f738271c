package ro.dalvetec.exml.editor.xmleditor.pageauthor;

import java.awt.event.ActionEvent;
import java.util.List;

import ro.dalvetec.ecss.component.AuthorComponent4;
import ro.dalvetec.ecss.component.callouts.review.ReviewCalloutActions;
import ro.dalvetec.ecss.component.ui.actions.ContextSensitiveAction;
import ro.dalvetec.ecss.component.ui.actions.general.comment.CommentDialogs;
import ro.dalvetec.ecss.component.ui.actions.general.comment.CommentPanel;
import ro.dalvetec.ecss.component.ui.editor.review.actions.callouts.CommentAction;
import ro.dalvetec.ecss.dom.ContainerNode;
import ro.dalvetec.ecss.dom.ContentRange;
import ro.dalvetec.ecss.highlights.CommentHighlight;
import ro.dalvetec.ecss.highlights.HighlightUtil;
import ro.dalvetec.ecss.highlights.Range;
import ro.dalvetec.ui.application.action.NamedAction;

/**
 * The review actions of an Author page on the comment at the caret: edit its text, reply to it,
 * remove it. The comment at the caret is the first comment (not a reply) whose range holds the
 * caret, else the first reply there. Editing and removing are the review callouts' own actions
 * ({@link CommentAction}, {@link ReviewCalloutActions}); a reply is a comment over the same range
 * that names the comment it answers.
 */
public class AuthorReviewActions {
  /** The ID of the action that edits the comment at the caret. */
  public static final String EDIT_COMMENT = "Edit_Comment";
  /** The ID of the action that replies to the comment at the caret. */
  public static final String REPLY_TO_COMMENT = "Reply_Comment";
  /** The ID of the action that removes the comment at the caret. */
  public static final String REMOVE_COMMENT = "Remove_Comment";

  /** The component of the page. */
  private final AuthorComponent4 component;

  /** Edits the text of the comment at the caret. */
  private final CommentCaretAction editAction;

  /** Replies to the comment at the caret. */
  private final CommentCaretAction replyAction;

  /** Removes the comment at the caret. */
  private final CommentCaretAction removeAction;

  /**
   * Constructor.
   *
   * @param component The component of the page.
   */
  public AuthorReviewActions(AuthorComponent4 component) {
    this.component = component;
    editAction = new CommentCaretAction("Edit Comment...", EDIT_COMMENT) {
      @Override
      void perform(CommentHighlight comment, ActionEvent e) {
        new CommentAction(comment, AuthorReviewActions.this.component).actionPerformed(e);
      }
    };
    replyAction = new CommentCaretAction("Reply...", REPLY_TO_COMMENT) {
      @Override
      void perform(CommentHighlight comment, ActionEvent e) {
        String reply = CommentDialogs.getInstance().showDialog(CommentPanel.Mode.ADD, "",
            AuthorReviewActions.this.component.getEditorComponent(), false);
        if (reply != null && !reply.trim().isEmpty()) {
          AuthorReviewActions.this.component.getController().insertReply(comment, reply);
        }
      }
    };
    removeAction = new CommentCaretAction("Remove Comment", REMOVE_COMMENT) {
      @Override
      void perform(CommentHighlight comment, ActionEvent e) {
        new ReviewCalloutActions(AuthorReviewActions.this.component).createRemoveCommentAction(comment)
            .actionPerformed(e);
      }
    };
  }

  /**
   * @return The actions, in the order they are offered: edit, reply, remove.
   */
  public NamedAction[] getActions() {
    return new NamedAction[] {editAction, replyAction, removeAction};
  }

  /**
   * @return The comment at the caret (at the start of the selection): the first comment there
   *         that answers no other, else the first reply; <code>null</code> when there is none.
   */
  public CommentHighlight getCommentAtCaret() {
    int offset = component.hasSelection() ? component.getSelectionStart() : component.getCaretOffset();
    List<Range> comments = component.getController().getLayoutContext().getComments()
        .getHighlightsAt(offset, offset, true);
    CommentHighlight found = null;
    if (comments == null) {
      // No comment there.
      return null;
    }
    for (Range comment : comments) {
      if (comment instanceof CommentHighlight) {
        CommentHighlight highlight = (CommentHighlight) comment;
        if (highlight.getParentId() == null) {
          return highlight;
        }
        if (found == null) {
          found = highlight;
        }
      }
    }
    return found;
  }

  /**
   * An action on the comment at the caret, enabled when there is one that may be edited.
   */
  private abstract class CommentCaretAction extends NamedAction implements ContextSensitiveAction {
    /**
     * Constructor.
     *
     * @param name The name shown.
     * @param id The ID of the action.
     */
    CommentCaretAction(String name, String id) {
      super(name, null, id);
    }

    /**
     * Does the action on a comment.
     *
     * @param comment The comment at the caret.
     * @param e The event that started the action.
     */
    abstract void perform(CommentHighlight comment, ActionEvent e);

    /**
     * @see ContextSensitiveAction#updateEnabled(ContainerNode, ContentRange)
     */
    @Override
    public void updateEnabled(ContainerNode parent, ContentRange range) {
      CommentHighlight comment = getCommentAtCaret();
      setEnabled(comment != null && !comment.isReadOnly()
          && HighlightUtil.isEditable(component.getController(), comment));
    }

    /**
     * Does the action on the comment at the caret, when there is one.
     */
    @Override
    protected void performAction(ActionEvent e) {
      CommentHighlight comment = getCommentAtCaret();
      if (comment != null) {
        perform(comment, e);
        component.refreshEditor();
      }
    }
  }
}

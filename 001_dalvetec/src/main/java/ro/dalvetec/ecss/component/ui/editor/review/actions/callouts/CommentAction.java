package ro.dalvetec.ecss.component.ui.editor.review.actions.callouts;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

import ro.dalvetec.ecss.component.IAuthorViewport;
import ro.dalvetec.ecss.component.ui.actions.general.comment.CommentDialogs;
import ro.dalvetec.ecss.component.ui.actions.general.comment.CommentPanel;
import ro.dalvetec.ecss.document.AuthorDocumentControllerImpl;
import ro.dalvetec.ecss.highlights.CommentHighlight;
import ro.dalvetec.ecss.highlights.Range;
import ro.dalvetec.i18n.I18nSupport;

/**
 * The callout action that edits the comment of a highlight: the text of a comment, or the comment
 * given to a tracked change.
 */
public class CommentAction extends AbstractAction {
  /** The property that holds the comment's text. */
  private static final String COMMENT = "comment";

  /** The highlight. */
  private final Range range;

  /** The view that shows the highlight. */
  private final IAuthorViewport iAuthorViewport;

  /**
   * Constructor.
   *
   * @param range The comment or tracked change.
   * @param iAuthorViewport The view that shows it.
   */
  public CommentAction(Range range, IAuthorViewport iAuthorViewport) {
    super(I18nSupport.getTranslator().getString(
        range instanceof CommentHighlight ? "Review_edit_comment" : "Review_comment_change"));
    this.range = range;
    this.iAuthorViewport = iAuthorViewport;
  }

  /**
   * Asks for the comment's text, the present one shown, and gives it to the highlight.
   */
  @Override
  public void actionPerformed(ActionEvent e) {
    String old = range.getProperty(COMMENT);
    String text = CommentDialogs.getInstance().showDialog(
        old != null ? CommentPanel.Mode.EDIT : CommentPanel.Mode.ADD, old != null ? old : "", null,
        range.isReadOnly());
    if (text == null || range.isReadOnly()) {
      return;
    }
    AuthorDocumentControllerImpl controller = iAuthorViewport.getController();
    if (range instanceof CommentHighlight && controller != null) {
      // Through the comments, which tell their listeners.
      controller.getLayoutContext().getComments().setHighlightAttribute(range, COMMENT, text, false);
    } else {
      range.setProperty(COMMENT, text);
    }
  }
}

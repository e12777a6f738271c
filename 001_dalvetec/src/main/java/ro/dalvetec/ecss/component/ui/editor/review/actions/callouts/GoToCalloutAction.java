package ro.dalvetec.ecss.component.ui.editor.review.actions.callouts;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

import ro.dalvetec.ecss.component.IAuthorViewport;
import ro.dalvetec.ecss.highlights.Highlight;
import ro.dalvetec.ecss.highlights.Range;
import ro.dalvetec.i18n.I18nSupport;

/**
 * The action that goes to the callout of a highlight: it selects the highlighted content, then
 * hands the highlight to {@link #onHighlightReady(Highlight)}, which shows its callout.
 */
public abstract class GoToCalloutAction extends AbstractAction {
  /** The highlight. */
  private final Range range;

  /** The view that shows the highlight. */
  private final IAuthorViewport viewport;

  /**
   * Constructor.
   *
   * @param range The comment or tracked change.
   * @param viewport The view that shows it.
   */
  public GoToCalloutAction(Range range, IAuthorViewport viewport) {
    super(I18nSupport.getTranslator().getString("Review_go_to_callout"));
    this.range = range;
    this.viewport = viewport;
  }

  /**
   * Selects the highlighted content and shows the callout.
   */
  @Override
  public void actionPerformed(ActionEvent e) {
    viewport.select(range.getStartOffset(), range.getEndOffset() + 1, false);
    onHighlightReady(range instanceof Highlight ? (Highlight) range : null);
  }

  /**
   * Shows the callout of the highlight.
   *
   * @param highlight The highlight whose callout is shown, <code>null</code> when the range is
   * shown by no callout.
   */
  public abstract void onHighlightReady(Highlight highlight);
}

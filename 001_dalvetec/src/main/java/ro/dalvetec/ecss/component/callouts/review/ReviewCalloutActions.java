/*
 * Supplies the concrete icons and actions that the base class assembles into the action lists and
 * default actions of review callouts. applyIcon sets a 16-pixel small icon for most action types;
 * comment and go-to actions are built around the shared viewport. The primary action comes from
 * PrimaryActionFactory, handed a creator that builds this class's go-to-callout action. The go-to
 * action's scrolling and focusing is posted through ClipboardUtil.runLater instead of running
 * inline.
 */
package ro.dalvetec.ecss.component.callouts.review;

import javax.swing.AbstractAction;
import javax.swing.Action;

import ro.dalvetec.ecss.component.IAuthorViewport;
import ro.dalvetec.ecss.component.callouts.view.CalloutView;
import ro.dalvetec.ecss.component.ui.editor.review.actions.ActionCreator;
import ro.dalvetec.ecss.component.ui.editor.review.actions.PrimaryActionFactory;
import ro.dalvetec.ecss.component.ui.editor.review.actions.callouts.CommentAction;
import ro.dalvetec.ecss.component.ui.editor.review.actions.callouts.GoToCalloutAction;
import ro.dalvetec.ecss.highlights.Highlight;
import ro.dalvetec.ecss.highlights.Range;
import ro.dalvetec.ui.Icons;
import ro.dalvetec.ui.ClipboardUtil;

/**
 * Review callout actions.
 */
public class ReviewCalloutActions extends BaseReviewCalloutActions {

  /**
   * Constructor.
   * 
   * @param viewport AuthorViewport.
   */
  public ReviewCalloutActions(IAuthorViewport viewport) {
    super(viewport);
  }

  /**
   * @see ro.dalvetec.ecss.component.callouts.review.BaseReviewCalloutActions#applyIcon(javax.swing.Action,
   *      ro.dalvetec.ecss.component.callouts.review.BaseReviewCalloutActions.HighlightActionType)
   */
  @Override
  public void applyIcon(Action action, HighlightActionType type) {
    switch (type) {
      case ACCEPT_CHANGE:
        action.putValue(Action.SMALL_ICON, Icons.getIcon("/images/AcceptChange16.png"));
        break;
      case REJECT_CHANGE:
        action.putValue(Action.SMALL_ICON, Icons.getIcon("/images/RejectChange16.png"));
        break;
      case COMMENT_CHANGE:
        action.putValue(Action.SMALL_ICON, Icons.getIcon("/images/CommentChange16.png"));
        break;
      case EDIT_COMMENT:
        action.putValue(Action.SMALL_ICON, Icons.getIcon("/images/EditComment16.png"));
        break;
      case REMOVE_COMMENT:
        action.putValue(Action.SMALL_ICON, Icons.getIcon("/images/RemoveComment16.png"));
        break;

      // REPLY_TO_COMMENT reaches this branch, so actions of that type keep whatever icon they
      // already had.
      default:
        break;
    }
  }

  @Override
  public AbstractAction createCommentAction(Range change) {
    return new CommentAction(change, viewport);
  }

  @Override
  public AbstractAction createGoToCalloutAction(Range change) {
    return new GoToCalloutAction(change, viewport) {

      @Override
      public void onHighlightReady(final Highlight highlight) {
        // The lookup, scroll and focus are wrapped so they run from the posted runnable, not
        // during onHighlightReady itself.
        final Runnable runnable = new Runnable() {
          @Override
          public void run() {
            // A null highlight leaves the view unchanged, with no scroll and no focus.
            if (highlight != null) {
              CalloutView callout = ReviewCalloutActions.this.viewport.getCalloutsController().getCalloutsRenderer()
                  .getCallout(highlight, ReviewCalloutActions.this.viewport.getRootBox().getRenderingContext());
              // getCallout can return null when no callout view is found for the highlight in the
              // current rendering context; then nothing is scrolled or focused.
              if (callout != null) {
                // The host is scrolled to the callout's visible bounds before the callout
                // component is focused.
                ReviewCalloutActions.this.viewport.getHost().scrollRectToVisible(callout.getVisibleBounds());
                ReviewCalloutActions.this.viewport.getCalloutsController().focusCallout(
                    ReviewCalloutActions.this.viewport, callout.getCalloutComponent());
              }
            }
          }
        };
        ClipboardUtil.runLater(runnable);
      }
    };
  }

  @Override
  public AbstractAction createPrimaryAction(Range highlight) {
    AbstractAction anchorCalloutPrimaryAction = PrimaryActionFactory.create(
        highlight, viewport, new ActionCreator() {

          @Override
          public AbstractAction createAction(Range range) {
            // This calls this class's own createGoToCalloutAction, so each range the factory asks
            // for gets its own go-to action with the deferred scroll-and-focus behaviour.
            return createGoToCalloutAction(range);
          }
        });
    return anchorCalloutPrimaryAction;
  }
}

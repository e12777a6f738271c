package ro.dalvetec.ecss.component;

import ro.dalvetec.ecss.AuthorComponentHost;
import ro.dalvetec.exml.view.graphics.Rectangle;
import ro.dalvetec.util.ScrollPositionController;

/**
 * The scrolling of an author view, kept around the caret's line while the view is laid out again.
 */
public class AuthorScrollPositionController implements ScrollPositionController {
  /** The author component host. */
  private final AuthorComponentHost authorComponentHost;

  /**
   * Constructor.
   *
   * @param authorComponentHost The host of the author view.
   */
  public AuthorScrollPositionController(AuthorComponentHost authorComponentHost) {
    this.authorComponentHost = authorComponentHost;
  }

  @Override
  public void setScrollingEnabled(boolean enabled) {
    AuthorComponent4 viewport = authorComponentHost.getAuthorViewport();
    if (viewport != null) {
      viewport.setScrollCaretToVisible(enabled);
    }
  }

  /**
   * @return The bounds of the caret, <code>null</code> when there is no view.
   */
  @Override
  public Rectangle getViewRect() {
    AuthorComponent4 viewport = authorComponentHost.getAuthorViewport();
    return viewport != null ? viewport.modelToView(viewport.getCaretOffset()) : null;
  }

  @Override
  public Rectangle getVisibleRect() {
    return authorComponentHost.getViewportBounds();
  }

  @Override
  public void scrollRectToVisible(Rectangle rect) {
    authorComponentHost.scrollRectToVisible(rect);
  }
}

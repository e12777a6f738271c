package ro.dalvetec.ecss.component;

import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JComponent;

import ro.dalvetec.ecss.extensions.api.AuthorAccessProvider;
import ro.dalvetec.ecss.extensions.api.highlights.Highlight;
import ro.dalvetec.ecss.highlightactions.HoverActionsWidget;
import ro.dalvetec.ecss.component.highlight2.HighlightInteraction;
import ro.dalvetec.exml.editor.outline.DelayedActionTimer;

/**
 * Class responsible to display the hover actions popup for highlights.
 * <p>When the <code>MouseMove</code> hit the highlight the {@link #popup} is displayed after a delay.</p>
 */
public class HighlightPopup implements HighlightInteraction {

  /**
   * The hover actions {@link #popup}.
   */
  private HoverActionsWidget popup;

  /**
   * Used to schedule hover actions visibility.
   */
  private final DelayedActionTimer scheduler = new DelayedActionTimer(400);

  /**
   * Provides access to the document.
   */
  private AuthorAccessProvider accessProvider;

  /**
   * The current hovered highlight.
   */
  private Highlight highlight;

  /**
   * The parent component of the popup.
   */
  private JComponent parentComponent;

  /**
   * The location of the popup.
   */
  private Point location;

  /**
   * Public constructor
   *
   * @param parentComponent  Hosting editor UI component.
   * @param componentInfo Provides accessing to the document
   */
  public HighlightPopup(
      JComponent parentComponent,
      AuthorAccessProvider componentInfo) {
    this.parentComponent = parentComponent;
    accessProvider = componentInfo;
    // Fires after the timer delay (400 ms). The location and highlight are read when the timer
    // fires, so the most recent hover wins. popup must exist by then; handleMouse creates it
    // before restarting the timer.
    scheduler.addActionListener(new ActionListener() {
      @Override
      public void actionPerformed(ActionEvent event) {
        popup.showActions(location, highlight);
      }
    });
  }

  @Override
  public void handleMouse(final ro.dalvetec.exml.view.graphics.Point location, final Highlight highlight) {
    // Highlights count as the same when their start and end offsets match, not by identity. Moving
    // within one does not restart the timer, so the popup appears a delay after entering a
    // highlight, not after the mouse stops.
    boolean mouseHitNewHighlight = true;
    if (this.highlight != null && 
        this.highlight.getStartOffset() == highlight.getStartOffset() &&
        this.highlight.getEndOffset() == highlight.getEndOffset()) {
      mouseHitNewHighlight = false;
    }

    if (mouseHitNewHighlight) {
      this.highlight = highlight;
      scheduler.stop();

      ensurePopup();

      // Converted to an AWT point; a null location passes through as null.
      this.location = location != null ? new Point(location.x, location.y) : null;
      scheduler.restart();
    }
    // else mouse move within the same highlight
  }
  
  /**
   * Creates the hover actions popup if needed.
   */
  private void ensurePopup() {
    if (popup == null) {
      popup = new HoverActionsWidget(parentComponent, accessProvider);
    }
  }

  @Override
  public void reset() {
    // The popup is created if needed so it can be hidden. The highlight is kept while the popup is
    // still visible, so hovering the same highlight again does not reschedule.
    ensurePopup();
    scheduler.stop();
    popup.hidePanel();
    if (!popup.isVisible()) {
      highlight = null;
    }
  }

  @Override
  public boolean isActive() {
    // False before the popup is created, and otherwise only while its menu is showing.
    return popup != null && popup.isMenuShowing();
  }

  @Override
  public boolean isEnabled() {
    // Assumes the popup already exists, created by handleMouse or reset.
    return popup.isVisible();
  }

  /**
   * Show the popup menu.
   */
  public void showPopupMenu() {
    // Assumes the popup already exists.
    popup.getPopupButton().setPopupMenuVisible(true);
  }
}

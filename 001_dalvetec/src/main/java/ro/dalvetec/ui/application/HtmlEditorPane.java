package ro.dalvetec.ui.application;

import java.awt.Desktop;
import java.awt.Dimension;
import java.net.URL;

import javax.swing.JEditorPane;
import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;

/**
 * An editor pane showing HTML that can open its links in the browser and wrap its lines or not.
 */
public class HtmlEditorPane extends JEditorPane {

  /** <code>true</code> to open the activated links. */
  private boolean followLinks;
  /** <code>true</code> to wrap the lines to the width of the view port. */
  private boolean wrapping = true;

  /** Opens the activated links when following links. */
  private final HyperlinkListener linkOpener = new HyperlinkListener() {
    @Override
    public void hyperlinkUpdate(HyperlinkEvent e) {
      if (followLinks && e.getEventType() == HyperlinkEvent.EventType.ACTIVATED
          && e.getURL() != null && !handleUrl(e.getURL()) && Desktop.isDesktopSupported()) {
        try {
          Desktop.getDesktop().browse(e.getURL().toURI());
        } catch (Exception ex) {
          // Nothing to do, the link cannot be opened.
        }
      }
    }
  };

  /**
   * Constructor.
   *
   * @param contentType The content type (usually "text/html").
   * @param text        The text.
   * @param followLinks <code>true</code> to open the activated links.
   */
  public HtmlEditorPane(String contentType, String text, boolean followLinks) {
    super(contentType, text);
    this.followLinks = followLinks;
    setEditable(false);
    addHyperlinkListener(linkOpener);
  }

  /**
   * Lets a subclass handle an activated link itself.
   *
   * @param url The link.
   * @return <code>true</code> when the link was handled, so it is not opened in the browser.
   */
  protected boolean handleUrl(URL url) {
    return false;
  }

  /**
   * @param followLinks <code>true</code> to open the activated links.
   */
  public void setFollowLinks(boolean followLinks) {
    this.followLinks = followLinks;
  }

  /**
   * @return <code>true</code> if the activated links are opened.
   */
  public boolean isFollowLinks() {
    return followLinks;
  }

  /**
   * @param wrapping <code>true</code> to wrap the lines to the width of the view port.
   */
  public void setWrapping(boolean wrapping) {
    this.wrapping = wrapping;
    revalidate();
  }

  /**
   * @param wrap <code>true</code> to wrap the lines to the width of the view port.
   */
  public void setLineWrap(boolean wrap) {
    setWrapping(wrap);
  }

  /**
   * @return <code>true</code> if the lines are wrapped.
   */
  public boolean isWrapping() {
    return wrapping;
  }

  @Override
  public boolean getScrollableTracksViewportWidth() {
    if (wrapping) {
      return true;
    }
    Dimension pref = getPreferredSize();
    return getParent() != null && getParent().getWidth() > pref.width;
  }
}

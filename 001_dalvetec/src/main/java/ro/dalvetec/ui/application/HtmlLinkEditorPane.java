package ro.dalvetec.ui.application;

import java.net.URL;

import javax.swing.event.HyperlinkEvent;

/**
 * An HTML pane whose activated links go to {@link #handleLink(URL)}, where the pane that shows them
 * gives them their meaning.
 */
public class HtmlLinkEditorPane extends HtmlEditorPane {

  /**
   * Constructor: an empty HTML pane that opens no link itself.
   */
  public HtmlLinkEditorPane() {
    super("text/html", "", false);
    addHyperlinkListener(e -> {
      if (e.getEventType() == HyperlinkEvent.EventType.ACTIVATED && e.getURL() != null) {
        handleLink(e.getURL());
      }
    });
  }

  /**
   * Handles an activated link; the plain pane handles none.
   *
   * @param linkURI The link.
   * @return <code>true</code> if the link was handled.
   */
  protected boolean handleLink(URL linkURI) {
    return false;
  }
}

package ro.dalvetec.exml.editor.xmleditor.pageauthor;

import java.awt.BorderLayout;
import java.util.function.Function;

import javax.swing.JPanel;

import ro.dalvetec.ecss.component.AuthorComponent4;
import ro.dalvetec.ecss.component.CaretAwarePanel;
import ro.dalvetec.exml.editor.AdditionalDockableViewer;

/**
 * A viewer the Author page gives to a view of the window (its outline, its attributes): it shows
 * the panel made for the document the page shows, and a new one each time the page loads a
 * document, so that it follows the caret and the edits of the page.
 */
public class AuthorPageViewer extends JPanel implements AdditionalDockableViewer {
  /** The type of the viewer: 4 outline, 5 attributes. */
  private final int viewerType;

  /** Makes the panel of a document, from the component that shows it. */
  private final Function<AuthorComponent4, CaretAwarePanel> panelFactory;

  /** The panel of the document shown, <code>null</code> before a load. */
  private CaretAwarePanel panel;

  /** <code>false</code> while the viewer is hidden. */
  private boolean active = true;

  /**
   * Constructor.
   *
   * @param viewerType The type of the viewer: 4 outline, 5 attributes.
   * @param panelFactory Makes the panel of a document, from the component that shows it.
   */
  public AuthorPageViewer(int viewerType, Function<AuthorComponent4, CaretAwarePanel> panelFactory) {
    super(new BorderLayout());
    this.viewerType = viewerType;
    this.panelFactory = panelFactory;
  }

  /**
   * Shows the panel of the document a component shows, in place of the panel of the document
   * shown before.
   *
   * @param component The component of the Author page that shows the document.
   */
  void attach(AuthorComponent4 component) {
    if (panel != null) {
      panel.setViewerActive(false);
      remove(panel);
    }
    panel = panelFactory.apply(component);
    panel.setViewerActive(active);
    add(panel, BorderLayout.CENTER);
    revalidate();
    repaint();
  }

  /**
   * @return The panel of the document shown, <code>null</code> before a load.
   */
  public CaretAwarePanel getPanel() {
    return panel;
  }

  /**
   * @return The type of the viewer: 4 outline, 5 attributes.
   */
  @Override
  public int getViewerType() {
    return viewerType;
  }

  /**
   * The page shows: the viewer leaves the focus to it.
   */
  @Override
  public void activate() {
    // The panel follows the caret by itself.
  }

  /**
   * The panel follows the page only while the viewer shows.
   */
  @Override
  public void setViewerActive(boolean isVisible) {
    active = isVisible;
    if (panel != null) {
      panel.setViewerActive(isVisible);
    }
  }
}

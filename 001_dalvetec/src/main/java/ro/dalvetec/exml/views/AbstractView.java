package ro.dalvetec.exml.views;

import javax.swing.Icon;
import javax.swing.JComponent;

import ro.dalvetec.ui.application.HelpPageProvider;

/**
 * A view of the main window: the components it shows, its icon and help page, and what it does
 * when it is opened, closed, shown or activated. Subclasses fill the protected fields in their
 * constructors.
 */
public abstract class AbstractView {

  /** The title, null for the one the layout gives the view. */
  private final String title;

  /** The components shown in the view. */
  protected JComponent[] viewComponents = new JComponent[0];
  /** The icon of the view, may be null. */
  protected Icon viewIcon;
  /** Names the help page of the view, may be null. */
  protected HelpPageProvider helpPageProvider;

  /**
   * @param title The title, null for the one the layout gives the view.
   */
  protected AbstractView(String title) {
    this.title = title;
  }

  /**
   * @return The title, null for the one the layout gives the view.
   */
  public String getTitle() {
    return title;
  }

  /**
   * @return The components shown in the view.
   */
  public JComponent[] getViewComponents() {
    return viewComponents != null ? viewComponents.clone() : new JComponent[0];
  }

  /**
   * @return The icon of the view, may be null.
   */
  public Icon getViewIcon() {
    return viewIcon;
  }

  /**
   * @return Names the help page of the view, may be null.
   */
  public HelpPageProvider getHelpPageProvider() {
    return helpPageProvider;
  }

  /**
   * @param active <code>true</code> when the view gets the focus, <code>false</code> when it loses it.
   */
  public abstract void setViewActive(boolean active);

  /**
   * @param visible <code>true</code> when the view is shown, <code>false</code> when it is hidden.
   */
  public abstract void setViewVisible(boolean visible);

  /**
   * The view was opened in the window.
   */
  public abstract void viewOpened();

  /**
   * The view was closed.
   */
  public abstract void viewClosed();
}

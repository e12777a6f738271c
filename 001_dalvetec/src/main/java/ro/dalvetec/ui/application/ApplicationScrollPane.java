package ro.dalvetec.ui.application;

import java.awt.Component;

import javax.swing.JScrollPane;

/**
 * A scroll pane of the application.
 */
public class ApplicationScrollPane extends JScrollPane {

  /**
   * An empty scroll pane.
   */
  public ApplicationScrollPane() {
    super();
  }

  /**
   * @param view The component scrolled.
   */
  public ApplicationScrollPane(Component view) {
    super(view);
  }
}

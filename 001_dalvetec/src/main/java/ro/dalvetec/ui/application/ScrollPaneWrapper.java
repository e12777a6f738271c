package ro.dalvetec.ui.application;

import java.awt.Component;

import javax.swing.JScrollPane;

/**
 * A scroll pane around a component.
 */
public class ScrollPaneWrapper extends JScrollPane {

  /**
   * @param view The component scrolled.
   */
  public ScrollPaneWrapper(Component view) {
    super(view);
  }
}

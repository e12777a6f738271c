package ro.dalvetec.ui.application.action;

import java.awt.event.ActionListener;

import javax.swing.JMenuItem;

import ro.dalvetec.i18n.I18nSupport;
import ro.dalvetec.i18n.Translator;

/**
 * A menu item known by an action command, whose name is the label it shows.
 */
public class ActionMenuItem extends JMenuItem {

  /**
   * The translator of the actions' messages.
   */
  protected static final Translator actionMessages = I18nSupport.getTranslator();

  /**
   * Constructor.
   *
   * @param text The label.
   * @param actionCommand The action command.
   */
  public ActionMenuItem(String text, String actionCommand) {
    super(text);
    setActionCommand(actionCommand);
  }

  /**
   * Sets the name, which is also the label shown.
   *
   * @param name The name.
   */
  @Override
  public void setName(String name) {
    super.setName(name);
    setText(name);
  }

  /**
   * @param tooltip The tool tip text.
   */
  public void setTooltipText(String tooltip) {
    setToolTipText(tooltip);
  }

  /**
   * Adds the listener told when the item is chosen.
   *
   * @param listener The listener.
   */
  protected void installActionListener(ActionListener listener) {
    addActionListener(listener);
  }
}

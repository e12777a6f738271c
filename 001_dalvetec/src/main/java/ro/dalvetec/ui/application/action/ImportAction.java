package ro.dalvetec.ui.application.action;

import javax.swing.Icon;

/**
 * An action that imports content; subclasses do the work in <code>actionPerformed</code>.
 */
public abstract class ImportAction extends BaseAction {

  /**
   * Constructor.
   *
   * @param name The name shown.
   * @param icon The icon, or <code>null</code>.
   * @param tooltip The tool tip, or <code>null</code>.
   */
  public ImportAction(String name, Icon icon, String tooltip) {
    super(name, icon);
    setTooltipText(tooltip);
  }
}

package ro.dalvetec.ui.application.action;

/**
 * A menu action made of its shown name; subclasses do the work in <code>actionPerformed</code>.
 */
public abstract class BasicMenuAction extends BaseAction {

  /**
   * Constructor.
   *
   * @param name The name shown.
   */
  public BasicMenuAction(String name) {
    super(name);
  }
}

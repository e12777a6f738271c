package ro.dalvetec.ui.application;

import javax.swing.JPanel;

import ro.dalvetec.i18n.I18nSupport;
import ro.dalvetec.i18n.Translator;

/**
 * Base panel. It registers itself with the workspace access instance.
 */
public  abstract class BasePanel extends JPanel implements WorkspacePanel {


  /**
   * Translator
   */
  protected static final Translator translator = I18nSupport.getTranslator();

  /**
   * Constructor.
   */
  public BasePanel() {
    // Registration happens before subclass constructors run, so the registered panel is not yet
    // fully built.
    ro.dalvetec.ui.application.WorkspaceAccess.getInstance().register(this);
  }

  /**
   * Constructor.
   *
   * @param layout The layout.
   */
  public BasePanel(java.awt.LayoutManager layout) {
    super(layout);
    ro.dalvetec.ui.application.WorkspaceAccess.getInstance().register(this);
  }
}

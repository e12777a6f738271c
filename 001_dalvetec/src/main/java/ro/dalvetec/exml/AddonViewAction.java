package ro.dalvetec.exml;

import java.awt.event.ActionEvent;

import javax.swing.Icon;

import ro.dalvetec.exml.docking.IViewsManager;
import ro.dalvetec.i18n.I18nSupport;
import ro.dalvetec.ui.application.action.ToolAction;

/**
 * An action that shows the view an add-on contributes. When the add-on is not installed (the
 * window has no such view) it offers to install it instead.
 */
public class AddonViewAction extends ToolAction {

  /** The id of the add-on. */
  private final String addonId;
  /** The name shown for the add-on. */
  private final String addonName;
  /** The id of the view the add-on contributes. */
  private final String viewId;
  /** The title of that view. */
  private final String viewTitle;
  /** Shows the views of the window. */
  private final transient IViewsManager viewsManager;

  /**
   * @param addonId The id of the add-on.
   * @param addonName The name shown for the add-on.
   * @param viewId The id of the view the add-on contributes.
   * @param viewTitle The title of that view.
   * @param icon The icon of the action, may be null.
   * @param viewsManager Shows the views of the window.
   */
  public AddonViewAction(String addonId, String addonName, String viewId, String viewTitle, Icon icon,
      IViewsManager viewsManager) {
    super(I18nSupport.getTranslator(), viewId, icon, icon, "Tools", true);
    this.addonId = addonId;
    this.addonName = addonName;
    this.viewId = viewId;
    this.viewTitle = viewTitle;
    this.viewsManager = viewsManager;
  }

  @Override
  protected void performAction(ActionEvent e) {
    if (isAddonInstalled()) {
      viewsManager.showFrame(viewId, true);
    } else {
      PluginLauncher.suggestPluginInstall(addonId, addonName);
    }
  }

  /**
   * @return <code>true</code> when the window has the view of the add-on.
   */
  public boolean isAddonInstalled() {
    return viewsManager != null && viewsManager.containsFrame(viewId);
  }

  /**
   * @return The name of the menu the action goes in.
   */
  public String getMenuName() {
    return getCategory();
  }

  /**
   * @return The id of the add-on.
   */
  public String getAddonId() {
    return addonId;
  }

  /**
   * @return The id of the view the add-on contributes.
   */
  public String getViewId() {
    return viewId;
  }

  /**
   * @return The title of that view.
   */
  public String getViewTitle() {
    return viewTitle;
  }
}

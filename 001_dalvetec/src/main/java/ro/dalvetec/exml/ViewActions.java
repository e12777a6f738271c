package ro.dalvetec.exml;

import java.awt.event.ActionEvent;

import ro.dalvetec.ecss.dita.reference.ReferenceConstants;
import ro.dalvetec.exml.docking.DockingController;
import ro.dalvetec.exml.views.ViewConstants;
import ro.dalvetec.i18n.I18nSupport;
import ro.dalvetec.i18n.Translator;
import ro.dalvetec.ui.Icons;

/**
 * The Show View actions of the views that plug-ins and add-ons contribute: each shows its view
 * when the window has it; for an add-on that is not installed it offers to install the add-on.
 */
public final class ViewActions {

  /**
   * Translates the titles.
   */
  private static final Translator messages = I18nSupport.getTranslator();

  /**
   * Static access only.
   */
  private ViewActions() {
  }

  /**
   * The action of the view of an add-on.
   */
  private static class AddonViewShowAction extends ViewAction {

    /** The id of the add-on, <code>null</code> when the view is not an add-on's. */
    private final String addonId;

    /** The name of the add-on. */
    private final String addonName;

    /**
     * Constructor.
     *
     * @param viewId The key of the view.
     * @param title The title of the view.
     * @param iconPath The path of the icon of the view, <code>null</code> for none.
     * @param dockingManager Shows the view.
     * @param addonId The id of the add-on, <code>null</code> when the view is not an add-on's.
     * @param addonName The name of the add-on.
     */
    AddonViewShowAction(String viewId, String title, String iconPath, DockingController dockingManager,
        String addonId, String addonName) {
      super(null, viewId, dockingManager, false);
      this.addonId = addonId;
      this.addonName = addonName;
      putValue(NAME, title);
      if (iconPath != null) {
        putValue(SMALL_ICON, Icons.getIcon(iconPath));
      }
    }

    /**
     * Shows the view; offers to install its add-on when the window lacks it.
     *
     * @see ro.dalvetec.exml.ViewAction#actionPerformed(java.awt.event.ActionEvent)
     */
    @Override
    public void actionPerformed(ActionEvent e) {
      if (dockingManager.getFrame(getViewKey()) != null) {
        super.actionPerformed(e);
      } else if (addonId != null) {
        PluginLauncher.suggestPluginInstall(addonId, addonName);
      }
    }

    /**
     * @return <code>true</code> when the window has the view, or its add-on can be installed.
     * @see ro.dalvetec.exml.ViewAction#isViewAvailable()
     */
    @Override
    public boolean isViewAvailable() {
      return addonId != null || dockingManager.getFrame(getViewKey()) != null;
    }

    /**
     * @return <code>true</code> while the action can do something: {@link #isViewAvailable()}.
     * @see javax.swing.AbstractAction#isEnabled()
     */
    @Override
    public boolean isEnabled() {
      return isViewAvailable();
    }
  }

  /**
   * @param dockingManager Shows the view.
   * @return The action of the feedback view.
   */
  public static ViewAction createFeedbackViewAction(DockingController dockingManager) {
    return new AddonViewShowAction("OxygenFeedbackViewID", messages.getString("Feedback"), null,
        dockingManager, null, null);
  }

  /**
   * @param dockingManager Shows the view.
   * @return The action of the Git staging view of the Git add-on.
   */
  public static ViewAction createGitStagingViewAction(DockingController dockingManager) {
    return new AddonViewShowAction("GitStagingView", messages.getString("Git_staging"),
        "/images/Git16.png", dockingManager, "com.valtevik.git", messages.getString("Git_client"));
  }

  /**
   * @param dockingManager Shows the view.
   * @return The action of the view of the AI assistant add-on.
   */
  public static ViewAction createPositronViewAction(DockingController dockingManager) {
    return new AddonViewShowAction("PositronPluginViewID", "AI Positron",
        "/images/DockableFramePositron16.png", dockingManager, "oxygen.ai.positron.addon", "AI Positron");
  }

  /**
   * @param dockingManager Shows the view.
   * @return The action of the DITA references view.
   */
  public static ViewAction createDitaReferencesViewAction(DockingController dockingManager) {
    return new AddonViewShowAction(ReferenceConstants.REFERENCES_VIEW_ID,
        messages.getString("DITA_references"), null, dockingManager, null, null);
  }

  /**
   * @param dockingManager Shows the view.
   * @return The action of the review tasks view.
   */
  public static ViewAction createReviewTasksViewAction(DockingController dockingManager) {
    return new AddonViewShowAction(ViewConstants.reviewContributeTasksViewId,
        messages.getString("Review_tasks"), null, dockingManager, null, null);
  }

  /**
   * @param dockingManager Shows the view.
   * @return The action of the OpenAPI tester view.
   */
  public static ViewAction createOpenApiTesterViewAction(DockingController dockingManager) {
    return new AddonViewShowAction("OpenApiTesterViewID", messages.getString("OpenAPI_tester"), null,
        dockingManager, null, null);
  }

  /**
   * @param dockingManager Shows the view.
   * @return The action of the view of the AI translator add-on.
   */
  public static ViewAction createXliffTranslationViewAction(DockingController dockingManager) {
    return new AddonViewShowAction("XLIFFTranslationViewID", messages.getString("AI_Translator"),
        "/images/DockableFrameAITranslator16.png", dockingManager, "oxygen.ai.translator.addon",
        messages.getString("AI_Translator"));
  }
}

package ro.dalvetec.exml.views;

/**
 * Holds view identifier constants and cannot be instantiated.
 */
public final class ViewConstants {

  /**
   * Content Fusion connector id.
   */
  public static final String contentFusionConnectorId = "content.fusion.connector";

  /**
   * Used as a switch case label, so it must stay a constant.
   */
  public static final String reviewContributeTasksViewId = "ReviewContributeTasksViewID";

  private ViewConstants() {
    // Should not be instantiated.
  }
}

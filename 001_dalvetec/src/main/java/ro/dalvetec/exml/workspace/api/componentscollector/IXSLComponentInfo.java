package ro.dalvetec.exml.workspace.api.componentscollector;

/**
 * The ixslcomponent info.
 */
public interface IXSLComponentInfo {
  /**
   * Get match.
   * @return The match.
   */
  String getMatch();

  /**
   * Get mode.
   * @return The mode.
   */
  String getMode();
}

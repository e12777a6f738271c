package ro.dalvetec.exml.workspace.api.ai;

/**
 * The aiaccess provider.
 */
public interface AIAccessProvider {
  /**
   * Is aiaccess available.
   * @return The aiaccess available.
   */
  boolean isAIAccessAvailable();

  /**
   * Set aiaccess.
   * @param aiAccess The ai access.
   */
  void setAIAccess(AIAccess aiAccess);

  /**
   * Get aiaccess.
   * @return The aiaccess.
   */
  AIAccess getAIAccess();
}

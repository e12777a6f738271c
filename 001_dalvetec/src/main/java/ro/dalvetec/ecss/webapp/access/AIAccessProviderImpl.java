package ro.dalvetec.ecss.webapp.access;

import ro.dalvetec.exml.workspace.api.ai.AIAccess;
import ro.dalvetec.exml.workspace.api.ai.AIAccessProvider;

/**
 * The ai access provider impl.
 */
public class AIAccessProviderImpl implements AIAccessProvider {
  /**
   * Tells if ai access available.
   */
  public boolean isAIAccessAvailable() {
    return false;
  }

  /** The ai access. */
  private AIAccess aIAccess;

  /**
   * Sets the ai access.
   */
  public void setAIAccess(AIAccess aiAccess) {
    this.aIAccess = aiAccess;
  }

  /**
   * Gets the ai access.
   */
  public AIAccess getAIAccess() {
    return aIAccess;
  }
}

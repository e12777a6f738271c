/*
 * Holds a single AIAccess reference set from outside; access counts as available exactly when that
 * reference is non-null, so setting null makes it unavailable again.
 */
package ro.dalvetec.exml.workspace.ai;

import ro.dalvetec.exml.workspace.api.ai.AIAccess;
import ro.dalvetec.exml.workspace.api.ai.AIAccessProvider;

/**
 * Default implementation for AI Access provider.
 */
public class DefaultAIAccessProvider implements AIAccessProvider {
  
  /**
   * The AI Access.
   */
  private AIAccess aiAccess;

  @Override
  public boolean isAIAccessAvailable() {
    return aiAccess != null;
  }

  @Override
  public void setAIAccess(AIAccess aiAccess) {
    this.aiAccess = aiAccess;
  }

  @Override
  public AIAccess getAIAccess() {
    return aiAccess;
  }

}

package ro.dalvetec.exml.workspace.api.standalone;

import ro.dalvetec.exml.workspace.api.ai.AIAccessProvider;

/**
 * The internal standalone plugin workspace.
 */
public interface InternalStandalonePluginWorkspace {
  /**
   * Get aiaccess provider.
   * @return The aiaccess provider.
   */
  AIAccessProvider getAIAccessProvider();
}

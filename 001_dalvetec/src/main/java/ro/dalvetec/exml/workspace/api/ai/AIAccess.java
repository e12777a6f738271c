package ro.dalvetec.exml.workspace.api.ai;

import com.valtevik.positron.api.connector.dto.ModelDescriptor;
import java.io.IOException;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Flow;

/**
 * The aiaccess.
 */
public interface AIAccess {
  /**
   * Invoke ai.
   * @param prompt The prompt.
   * @param actionId The action id.
   * @param additionalOptions The additional options.
   * @return The invoke ai.
   */
  String invokeAI(String prompt, String actionId, Map<String, Object> additionalOptions) throws IOException;

  /**
   * Invoke aiaction.
   * @param userThread The user thread.
   */
  void invokeAIAction(String userThread) throws IOException;

  /**
   * Invoke aistreaming.
   * @param prompt The prompt.
   * @param actionId The action id.
   * @param additionalOptions The additional options.
   * @return The invoke aistreaming.
   */
  Flow.Publisher<String> invokeAIStreaming(String prompt, String actionId, Map<String, Object> additionalOptions) throws IOException;

  /**
   * Get supported models.
   * @return The supported models.
   */
  Map<String, List<ModelDescriptor>> getSupportedModels() throws IOException;

  /**
   * Is requiring authentication.
   * @return The requiring authentication.
   */
  Boolean isRequiringAuthentication();

  /**
   * Get authentication location.
   * @return The authentication location.
   */
  String getAuthenticationLocation();

  /**
   * Is authenticated.
   * @param options The options.
   * @return The authenticated.
   */
  Boolean isAuthenticated(Map<String, Object> options);

  /**
   * Invoke aiaction and show in chat.
   * @param prompt The prompt.
   * @param actionId The action id.
   * @param details The details.
   */
  void invokeAIActionAndShowInChat(String prompt, String actionId, String details) throws IOException;

  /**
   * Is request being processed.
   * @return The request being processed.
   */
  boolean isRequestBeingProcessed();

  /**
   * Set chat mode.
   * @param chatModeId The chat mode id.
   */
  void setChatMode(String chatModeId);
}

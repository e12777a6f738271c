package ro.dalvetec.exml.workspace.api.util;

import java.util.List;

/**
 * The editor variables resolver.
 */
public abstract class EditorVariablesResolver {
  /** The custom resolver editor variable descriptions. */
  private List<EditorVariableDescription> customResolverEditorVariableDescriptions;

  /**
   * Resolve editor variables.
   * @param baseURL The base url.
   * @param baseURLModificationReason The base urlmodification reason.
   * @return The resolve editor variables.
   */
  public abstract String resolveEditorVariables(String baseURL, String baseURLModificationReason);

  /**
   * Get custom resolver editor variable descriptions.
   * @return The custom resolver editor variable descriptions.
   */
  public List<EditorVariableDescription> getCustomResolverEditorVariableDescriptions() {
    return customResolverEditorVariableDescriptions;
  }
}

package ro.dalvetec.exml.workspace.api.node.customizer;

/**
 * The xmlnode renderer customizer.
 */
public class XMLNodeRendererCustomizer {
  /** The description. */
  private String description;

  /**
   * Get description.
   * @return The description.
   */
  public String getDescription() {
    return description;
  }

  /**
   * Get rendering information.
   * @param context The context.
   * @return The rendering information.
   */
  public BasicRenderingInformation getRenderingInformation(NodeRendererCustomizerContext context) {
    // W6 TODO
    return null;
  }
}

package ro.dalvetec.exml.workspace.api.node.customizer;

/**
 * The xmlnode renderer customizer.
 */
public abstract class XMLNodeRendererCustomizer {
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
  public abstract BasicRenderingInformation getRenderingInformation(NodeRendererCustomizerContext context);
}

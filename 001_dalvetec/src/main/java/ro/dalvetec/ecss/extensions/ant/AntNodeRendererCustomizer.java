package ro.dalvetec.ecss.extensions.ant;

import ro.dalvetec.exml.workspace.api.node.customizer.BasicRenderingInformation;
import ro.dalvetec.exml.workspace.api.node.customizer.NodeRendererCustomizerContext;
import ro.dalvetec.exml.workspace.api.node.customizer.XMLNodeRendererCustomizer;

/**
 * Renders the elements of an Ant build file in the outline: an element that names something (a
 * project, target, property, macro...) or loads a file shows that name or file after its own name,
 * with its description as the tooltip.
 */
public class AntNodeRendererCustomizer extends XMLNodeRendererCustomizer {
  /** The attributes that tell what an element stands for, in the order they are looked at. */
  private static final String[] NAMING_ATTRIBUTES = {"name", "file", "id"};

  /**
   * @param context The element rendered.
   * @return The text "element name" (or "element file", "element id") and the description as the
   *         tooltip; <code>null</code> for an element of another namespace than Ant's (none) or
   *         that has none of these attributes, which is rendered the default way.
   */
  @Override
  public BasicRenderingInformation getRenderingInformation(NodeRendererCustomizerContext context) {
    String nodeName = context.getNodeName();
    String namespace = context.getNodeNamespace();
    if (nodeName == null || (namespace != null && !namespace.isEmpty())) {
      return null;
    }
    BasicRenderingInformation information = null;
    for (String attribute : NAMING_ATTRIBUTES) {
      String value = context.getAttributeValue(attribute);
      if (value != null && !value.trim().isEmpty()) {
        information = new BasicRenderingInformation();
        information.setRenderedText(nodeName + " " + value.trim());
        String description = context.getAttributeValue("description");
        if (description != null && !description.trim().isEmpty()) {
          information.setTooltipText(description.trim());
        }
        break;
      }
    }
    return information;
  }
}

package ro.dalvetec.exml.schemadiagram.abstracts;

import ro.dalvetec.exml.view.graphics.Dimension;
import ro.dalvetec.exml.view.graphics.Graphics;
import ro.dalvetec.exml.view.graphics.Rectangle;
import ro.dalvetec.json.diagram.model.JsonDiagramNode;

/**
 * Lays the views of a diagram out as the plain renderer does and draws each node with the renderer
 * registered for its kind (its schema keyword): its shape, colors, icon and label.
 *
 * @param <T> The type of the schema nodes.
 */
public class DefaultViewRenderer<T> extends PlainNodeRenderer<T> {
  /** The space between the icon and the label. */
  private static final int ICON_GAP = 4;

  /** The renderers of the nodes, by kind. */
  private final AbstractRendererRegistry<?> renderers;

  /**
   * Constructor.
   * @param component The component the diagram is drawn in.
   * @param renderers The renderers of the nodes, by kind.
   */
  public DefaultViewRenderer(DiagramComponent<T> component, AbstractRendererRegistry<?> renderers) {
    this.renderers = renderers;
  }

  /**
   * Paints the box of a node with the renderer of its kind; the plain box when none is registered.
   */
  @Override
  @SuppressWarnings("unchecked")
  protected void paintBox(Graphics g, SchemaViewBase<T> view, Rectangle box) {
    T node = view.getNode();
    AbstractNodeRenderer<Object> renderer = node instanceof JsonDiagramNode
        ? (AbstractNodeRenderer<Object>) renderers.get(((JsonDiagramNode) node).getType()) : null;
    if (renderer == null) {
      super.paintBox(g, view, box);
      return;
    }
    Object parent = view.getParentView() != null ? view.getParentView().getNode() : null;
    paintShape(g, renderer.createShape(box.x, box.y, box.width, box.height, 0, null),
        renderer.getFillColor(node), renderer.getBorderColor(node));
    int textX = box.x + ICON_GAP;
    if (renderer.isIconVisible()) {
      Dimension size = renderer.getIconSize(node, parent);
      int iconY = box.y + (box.height - size.height) / 2;
      renderer.paintIcon(g, textX, iconY, size.width, size.height, node, parent, false);
      textX += size.width + ICON_GAP;
    }
    String label = renderer.getLabel(node, parent);
    paintLabel(g, label != null ? label : view.getLabel(false), textX, box, renderer.getTextColor(node));
  }
}

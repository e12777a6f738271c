package ro.dalvetec.exml.schemadiagram.abstracts;

import java.util.List;
import ro.dalvetec.exml.schemadiagram.LabelDescriptor;
import ro.dalvetec.exml.view.graphics.Color;
import ro.dalvetec.exml.view.graphics.Shape;
import ro.dalvetec.json.diagram.model.JsonDiagramNode;
import ro.dalvetec.xsd.diagram.children.ChildEntry;

/**
 * The abstract node renderer.
 */
public abstract class AbstractNodeRenderer<T> {
  /** The default title. */
  private String defaultTitle;

  /**
   * Is selected.
   * @param t The t.
   * @return The selected.
   */
  public abstract boolean isSelected(JsonDiagramNode t);

  /**
   * Get default title.
   * @return The default title.
   */
  public String getDefaultTitle() {
    return defaultTitle;
  }

  /**
   * Get label.
   * @param t The t.
   * @param t1 The t1.
   * @return The label.
   */
  public abstract String getLabel(JsonDiagramNode t, JsonDiagramNode t1);

  /**
   * Get name label.
   * @param t The t.
   * @return The name label.
   */
  public abstract LabelDescriptor getNameLabel(JsonDiagramNode t);

  /**
   * Get identifier.
   * @param t The t.
   * @return The identifier.
   */
  public abstract String getIdentifier(JsonDiagramNode t);

  /**
   * Is name visible.
   * @param t The t.
   * @return The name visible.
   */
  public abstract boolean isNameVisible(JsonDiagramNode t);

  /**
   * Get text color.
   * @param t The t.
   * @return The text color.
   */
  public abstract Color getTextColor(JsonDiagramNode t);

  /**
   * Get children.
   * @param t The t.
   * @return The children.
   */
  public abstract List<ChildEntry> getChildren(JsonDiagramNode t);

  /**
   * Get description.
   * @param t The t.
   * @return The description.
   */
  public abstract String getDescription(JsonDiagramNode t);

  /**
   * Create conditional shape.
   * @param x1 The x1.
   * @param y1 The y1.
   * @param width The width.
   * @param height The height.
   * @param isNamelessModel The is nameless model.
   * @return The conditional shape.
   */
  public static Shape createConditionalShape(int x1, int y1, int width, int height, int isNamelessModel) {
    // W6 TODO
    return null;
  }
}

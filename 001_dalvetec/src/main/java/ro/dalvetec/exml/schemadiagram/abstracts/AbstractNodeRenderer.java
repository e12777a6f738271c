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
public class AbstractNodeRenderer<T> {
  /** The default title. */
  private String defaultTitle;

  /**
   * Is selected.
   * @param t The t.
   * @return The selected.
   */
  public boolean isSelected(JsonDiagramNode t) {
    // W6 TODO
    return false;
  }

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
  public String getLabel(JsonDiagramNode t, JsonDiagramNode t1) {
    // W6 TODO
    return null;
  }

  /**
   * Get name label.
   * @param t The t.
   * @return The name label.
   */
  public LabelDescriptor getNameLabel(JsonDiagramNode t) {
    // W6 TODO
    return null;
  }

  /**
   * Get identifier.
   * @param t The t.
   * @return The identifier.
   */
  public String getIdentifier(JsonDiagramNode t) {
    // W6 TODO
    return null;
  }

  /**
   * Is name visible.
   * @param t The t.
   * @return The name visible.
   */
  public boolean isNameVisible(JsonDiagramNode t) {
    // W6 TODO
    return false;
  }

  /**
   * Get text color.
   * @param t The t.
   * @return The text color.
   */
  public Color getTextColor(JsonDiagramNode t) {
    // W6 TODO
    return null;
  }

  /**
   * Get children.
   * @param t The t.
   * @return The children.
   */
  public List<ChildEntry> getChildren(JsonDiagramNode t) {
    // W6 TODO
    return null;
  }

  /**
   * Get description.
   * @param t The t.
   * @return The description.
   */
  public String getDescription(JsonDiagramNode t) {
    // W6 TODO
    return null;
  }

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

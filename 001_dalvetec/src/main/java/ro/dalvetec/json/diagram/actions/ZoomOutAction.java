package ro.dalvetec.json.diagram.actions;

import ro.dalvetec.exml.editor.ruler.RulerHost;

/**
 * Draws the schema diagram smaller, one step at a time, down to a quarter of its size.
 */
public class ZoomOutAction extends ZoomInAction {

  /**
   * Constructor.
   * @param editorHost The editor page of the diagram.
   */
  public ZoomOutAction(RulerHost editorHost) {
    super(editorHost, "Zoom_out");
  }

  /**
   * @return The factor one use of the action multiplies the scale by: the inverse of a zoom in step.
   */
  @Override
  protected double getFactor() {
    return 1 / STEP;
  }
}

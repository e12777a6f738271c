package ro.dalvetec.ui.treetable.model;

/**
 * The tooltip renderer.
 */
public class TooltipRenderer {

  /**
   * Private constructor, static access only.
   */
  private TooltipRenderer() {
  }
}

package ro.dalvetec.ecss.component.ui.support;

/**
 * The cell render model.
 */
public interface CellRenderModel {
  /**
   * The cell value.
   */
  public static class CellValue {
  }
}

package ro.dalvetec.ui.treetable.base;

/**
 * The tooltip info.
 */
public class TooltipInfo {

  /**
   * Private constructor, static access only.
   */
  private TooltipInfo() {
  }
}

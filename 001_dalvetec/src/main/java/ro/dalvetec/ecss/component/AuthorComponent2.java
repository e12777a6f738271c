package ro.dalvetec.ecss.component;

import ro.dalvetec.ecss.document.AuthorDocumentControllerImpl;

/**
 * The author component2.
 */
public interface AuthorComponent2 {
  /**
   * Author component2.
   */
  new AuthorComponent2();

  /**
   * Gets the controller.
   */
  AuthorDocumentControllerImpl getController();

  /**
   * Create cell value.
   */
  CellRenderModel.CellValue createCellValue(Object node, boolean expanded);

  /**
   * Gets the text color.
   */
  Color getTextColor(Color fixedErrorFGColor);
}

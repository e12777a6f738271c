package ro.dalvetec.ecss.component;

import java.awt.Color;
import ro.dalvetec.ecss.component.ui.support.CellRenderModel;
import ro.dalvetec.ecss.document.AuthorDocumentControllerImpl;

/**
 * The author component2.
 */
public interface AuthorComponent2 {
  /**
   * Create cell value.
   */
  CellRenderModel.CellValue createCellValue(Object node, boolean expanded);

  /**
   * Gets the text color.
   */
  Color getTextColor(Color fixedErrorFGColor);

  /**
   * Gets the controller.
   */
  AuthorDocumentControllerImpl getController();
}

package ro.dalvetec.exml.xmlrefactory.command;

import java.util.List;
import ro.dalvetec.exml.editor.persistance.DocumentTypePO;

/**
 * The ixmlrefactory operation.
 */
public interface IXMLRefactoryOperation {
  /**
   * Get id.
   * @return The id.
   */
  String getID();

  /**
   * Get name.
   * @return The name.
   */
  String getName();

  /**
   * Get description.
   * @return The description.
   */
  String getDescription();

  /**
   * Get operation script.
   * @return The operation script.
   */
  XROperationScript getOperationScript();

  /**
   * Get parameters.
   * @return The parameters.
   */
  XRParameter[] getParameters();

  /**
   * Get parameters description.
   * @return The parameters description.
   */
  String getParametersDescription();

  /**
   * Get category.
   * @return The category.
   */
  String getCategory();

  /**
   * Get parameter.
   * @param parameterName The parameter name.
   * @return The parameter.
   */
  IXRParameter getParameter(String parameterName);

  /**
   * Get target document types.
   * @return The target document types.
   */
  List<DocumentTypePO> getTargetDocumentTypes();

  /**
   * Get operation storage.
   * @return The operation storage.
   */
  List<String> getOperationStorage();

  /**
   * Get files filter.
   * @return The files filter.
   */
  String getFilesFilter();
}

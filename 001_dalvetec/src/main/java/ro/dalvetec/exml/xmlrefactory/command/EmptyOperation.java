/*
 * Implements IXMLRefactoryOperation as an operation with no content: every accessor returns null,
 * including the parameter array, the parameter lookup, the target document types, the storage list
 * and the files filter. Callers that may receive this object must check each result for null
 * rather than expect empty strings, arrays or lists.
 */
package ro.dalvetec.exml.xmlrefactory.command;

import java.util.List;

import ro.dalvetec.exml.editor.persistance.DocumentTypePO;

/**
 * Empty operation. 
 */
public class EmptyOperation implements IXMLRefactoryOperation {

  /**
   * @see IXMLRefactoryOperation#getID()
   */
  @Override
  public String getID() {
    return null;
  }

  /**
   * @see IXMLRefactoryOperation#getName()
   */
  @Override
  public String getName() {
    return null;
  }

  /**
   * @see IXMLRefactoryOperation#getDescription()
   */
  @Override
  public String getDescription() {
    return null;
  }

  /**
   * @see IXMLRefactoryOperation#getOperationScript()
   */
  @Override
  public XROperationScript getOperationScript() {
    return null;
  }

  /**
   * @see IXMLRefactoryOperation#getParameters()
   */
  @Override
  public XRParameter[] getParameters() {
    // Null rather than an empty array, so callers that iterate must check for null first.
    return null;
  }

  /**
   *
   * @see IXMLRefactoryOperation#getParametersDescription()
   */
  @Override
  public String getParametersDescription() {
    return null;
  }

  /**
   * @see IXMLRefactoryOperation#getCategory()
   */
  @Override
  public String getCategory() {
    return null;
  }

  /**
   * @see IXMLRefactoryOperation#getParameter(java.lang.String)
   */
  @Override
  public IXRParameter getParameter(String parameterName) {
    // Returns null for every name, including names that other operations define.
    return null;
  }

  /**
   * @see ro.dalvetec.exml.xmlrefactory.command.IXMLRefactoryOperation#getTargetDocumentTypes()
   */
  @Override
  public List<DocumentTypePO> getTargetDocumentTypes() {
    // Null rather than an empty list, so callers must not iterate it directly.
    return null;
  }

  /**
   * @see ro.dalvetec.exml.xmlrefactory.command.IXMLRefactoryOperation#getOperationStorage()
   */
  @Override
  public List<String> getOperationStorage() {
    return null;
  }

  /**
   * @see ro.dalvetec.exml.xmlrefactory.command.IXMLRefactoryOperation#getFilesFilter()
   */
  @Override
  public String getFilesFilter() {
    return null;
  }

}

package ro.dalvetec.exml.xmlrefactory;

import java.util.List;
import ro.dalvetec.exml.xmlrefactory.command.IXMLRefactoryOperation;

/**
 * The xml refactory manager.
 */
public class XmlRefactoryManager {
  /**
   * Get instance.
   * @param xmlRefactoryContext The xml refactory context.
   * @return The instance.
   */
  public static XmlRefactoryManager getInstance(XmlRefactoryContext xmlRefactoryContext) {
    // W6 TODO
    return null;
  }
  /**
   * Get operations.
   * @param flag The flag.
   * @param flag2 The flag2.
   * @return The operations.
   */
  public List<IXMLRefactoryOperation> getOperations(boolean flag, boolean flag2) {
    // W6 TODO
    return null;
  }

  /**
   * Get operation.
   * @param operationID The operation id.
   */
  public void getOperation(String operationID) {
    // W6 TODO
  }
}

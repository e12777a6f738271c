package ro.dalvetec.exml.xmlrefactory;

import java.util.Map;
import ro.dalvetec.exml.xmlrefactory.command.IXMLRefactoryOperation;

/**
 * The ant name util.
 */
public class AntNameUtil {
  /**
   * Create.
   * @param fileListProvider The file list provider.
   * @return The create.
   */
  public Object create(FileListProvider fileListProvider) { /*W6?*/
    // W6 TODO
    return null;
  }

  /**
   * Get operation.
   * @param operationId The operation id.
   * @return The operation.
   */
  public IXMLRefactoryOperation getOperation(String operationId) {
    // W6 TODO
    return null;
  }

  /**
   * Get operations.
   * @param flag The flag.
   * @return The operations.
   */
  public Map<String, IXMLRefactoryOperation> getOperations(boolean flag) {
    // W6 TODO
    return null;
  }
}

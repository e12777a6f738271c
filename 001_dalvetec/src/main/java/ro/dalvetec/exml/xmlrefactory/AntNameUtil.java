package ro.dalvetec.exml.xmlrefactory;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import ro.dalvetec.exml.xmlrefactory.command.IXMLRefactoryOperation;

/**
 * The XML refactoring operations that a run can use: those described in the given folders, loaded
 * through an {@link OperationRegistry}.
 */
public class AntNameUtil {
  /** Loads the operations of the folders. */
  private final OperationRegistry registry;

  /**
   * Constructor.
   * @param registry Loads the operations.
   */
  private AntNameUtil(OperationRegistry registry) {
    this.registry = registry;
  }

  /**
   * Creates the operations of the folders that the provider gives.
   * @param fileListProvider Gives the folders of the operation descriptors; its list may be
   * <code>null</code> (no folder).
   * @return The operations.
   */
  public static AntNameUtil create(FileListProvider fileListProvider) {
    List<OperationLocation> locations = new ArrayList<>();
    List<File> folders = fileListProvider.getFiles();
    if (folders != null) {
      for (File folder : folders) {
        locations.add(new OperationLocation(folder, null));
      }
    }
    return new AntNameUtil(new OperationRegistry(locations.toArray(new OperationLocation[0])));
  }

  /**
   * @param operationId The ID of an operation.
   * @return The operation with that ID, <code>null</code> if there is none.
   */
  public IXMLRefactoryOperation getOperation(String operationId) {
    return getOperations(false).get(operationId);
  }

  /**
   * @param loadTranslations <code>true</code> to translate the names and descriptions.
   * @return The operations by ID, in the order of the registry.
   */
  public Map<String, IXMLRefactoryOperation> getOperations(boolean loadTranslations) {
    Map<String, IXMLRefactoryOperation> byId = new LinkedHashMap<>();
    for (IXMLRefactoryOperation operation : registry.getOperations(loadTranslations)) {
      byId.put(operation.getID(), operation);
    }
    return byId;
  }
}

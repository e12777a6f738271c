package ro.dalvetec.exml.xmlrefactory;

import ro.dalvetec.exml.xmlrefactory.command.IXMLRefactoryOperation;

/**
 * The XML refactoring operations of the frameworks, as the DITA maps manager asks for them: all
 * of them, or one by its ID.
 */
public class XmlRefactoryManager extends RefactoringOperationsProvider {

  /**
   * Constructor.
   * @param registry Loads the operations.
   */
  private XmlRefactoryManager(OperationRegistry registry) {
    super(registry);
  }

  /**
   * Get instance.
   * @param xmlRefactoryContext The context the operations are asked for.
   * @return A manager of the operations in the frameworks' <code>refactoring</code> folders.
   */
  public static XmlRefactoryManager getInstance(XmlRefactoryContext xmlRefactoryContext) {
    return new XmlRefactoryManager(createFrameworksRegistry());
  }

  /**
   * Get operation.
   * @param operationID The ID of an operation.
   * @return The operation with that ID, <code>null</code> if there is none.
   */
  public IXMLRefactoryOperation getOperation(String operationID) {
    for (IXMLRefactoryOperation operation : getOperations(false, false)) {
      if (operation.getID().equals(operationID)) {
        return operation;
      }
    }
    return null;
  }
}

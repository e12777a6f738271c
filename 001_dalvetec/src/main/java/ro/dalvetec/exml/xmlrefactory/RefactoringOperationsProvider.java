package ro.dalvetec.exml.xmlrefactory;

import java.util.List;
import ro.dalvetec.exml.xmlrefactory.command.IXMLRefactoryOperation;

/**
 * The refactoring operations provider.
 */
public class RefactoringOperationsProvider {
  /**
   * Get instance.
   * @param defaultRefactoringContext The default refactoring context.
   * @param flag The flag.
   * @return The instance.
   */
  public RefactoringOperationsProvider getInstance(DefaultRefactoringContext defaultRefactoringContext, boolean flag) {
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
}

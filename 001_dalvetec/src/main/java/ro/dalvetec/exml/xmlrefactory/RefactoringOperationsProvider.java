package ro.dalvetec.exml.xmlrefactory;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import ro.dalvetec.exml.xmlrefactory.command.IXMLRefactoryOperation;
import ro.dalvetec.util.editorvars.EditorVariables;

/**
 * The refactoring operations provider: the XML refactoring operations described in the
 * <code>refactoring</code> folders of the frameworks, loaded through an {@link OperationRegistry}.
 */
public class RefactoringOperationsProvider {
  /** The name of the folder of a framework that holds its refactoring operations. */
  private static final String REFACTORING_FOLDER = "refactoring";

  /** Loads the operations of the folders. */
  private final OperationRegistry registry;

  /**
   * Constructor.
   * @param registry Loads the operations.
   */
  protected RefactoringOperationsProvider(OperationRegistry registry) {
    this.registry = registry;
  }

  /**
   * Get instance.
   * @param defaultRefactoringContext The context the operations are asked for.
   * @param includeFrameworks <code>true</code> to load the operations of the frameworks'
   * <code>refactoring</code> folders, <code>false</code> for a provider with no folder.
   * @return A provider over the operation folders.
   */
  public static RefactoringOperationsProvider getInstance(DefaultRefactoringContext defaultRefactoringContext,
      boolean includeFrameworks) {
    return new RefactoringOperationsProvider(includeFrameworks ? createFrameworksRegistry() : new OperationRegistry());
  }

  /**
   * @return A registry of the operations in the <code>refactoring</code> folders of the frameworks.
   */
  protected static OperationRegistry createFrameworksRegistry() {
    List<OperationLocation> locations = new ArrayList<>();
    for (File frameworksDir : EditorVariables.getAllFrameworksDirs()) {
      File[] frameworks = frameworksDir == null ? null : frameworksDir.listFiles(File::isDirectory);
      if (frameworks != null) {
        for (File framework : frameworks) {
          File folder = new File(framework, REFACTORING_FOLDER);
          if (folder.isDirectory()) {
            locations.add(new OperationLocation(folder, null));
          }
        }
      }
    }
    return new OperationRegistry(locations.toArray(new OperationLocation[0]));
  }

  /**
   * Get operations.
   * @param loadTranslations <code>true</code> to translate the names and descriptions.
   * @param reload <code>true</code> to read the folders again first.
   * @return The operations, in the order of the registry.
   */
  public List<IXMLRefactoryOperation> getOperations(boolean loadTranslations, boolean reload) {
    if (reload) {
      registry.reload(loadTranslations);
    }
    return registry.getOperations(loadTranslations);
  }
}

package ro.dalvetec.exml.xmlrefactory;

import java.util.List;
import java.util.Map;
import ro.dalvetec.exml.refactoring.RefactoringResource;

/**
 * The xml refactory callback.
 */
public interface XmlRefactoryCallback {
  /**
   * Get affected resources.
   * @param string The string.
   * @return The affected resources.
   */
  List<String> getAffectedResources(String string);

  /**
   * Get caller.
   * @return The caller.
   */
  XmlRefactoryCaller getCaller();

  /**
   * Get target path.
   * @param string The string.
   * @return The target path.
   */
  String getTargetPath(String string);

  /**
   * Resources processed.
   * @param resources The resources.
   */
  void resourcesProcessed(Map<String, List<RefactoringResource>> resources);

  /** The default. */
  XmlRefactoryCallback DEFAULT = null;
}

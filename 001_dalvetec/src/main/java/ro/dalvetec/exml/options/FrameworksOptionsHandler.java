package ro.dalvetec.exml.options;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import ro.dalvetec.exml.options.documenttypes.DocumentTypeCache;
import ro.dalvetec.util.editorvars.EditorVariables;

/**
 * The document types of the frameworks folders: it loads the framework scripts of the main and the
 * additional frameworks folders (each folder and its direct subfolders, one a framework) and keeps
 * the files that could not be loaded, the error document types.
 */
public class FrameworksOptionsHandler extends DocumentTypeCache {

  /**
   * The absolute paths of the framework files that could not be loaded, in the order found.
   */
  private final Set<String> errorDocumentTypes = new LinkedHashSet<>();

  /**
   * Loads the framework scripts of the frameworks folders.
   */
  synchronized void loadFrameworks() {
    for (File dir : EditorVariables.getAllFrameworksDirs()) {
      loadDocumentTypes(dir, errorDocumentTypes);
      File[] frameworks = dir.listFiles(File::isDirectory);
      if (frameworks != null) {
        for (File framework : frameworks) {
          loadDocumentTypes(framework, errorDocumentTypes);
        }
      }
    }
  }

  /**
   * @return The absolute paths of the framework files that could not be loaded.
   */
  public synchronized List<String> getErrorDocumentTypes() {
    return new ArrayList<>(errorDocumentTypes);
  }

  /**
   * Forgets a framework file that could not be loaded (it was removed or mended).
   *
   * @param frameworkFile The framework file.
   */
  public synchronized void removeErrorDocumentType(File frameworkFile) {
    errorDocumentTypes.remove(frameworkFile.getAbsolutePath());
  }
}

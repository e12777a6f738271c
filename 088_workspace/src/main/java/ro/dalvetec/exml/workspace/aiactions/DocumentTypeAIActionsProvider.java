package ro.dalvetec.exml.workspace.aiactions;

import java.io.File;
import java.io.FileFilter;
import java.io.IOException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ro.dalvetec.basic.io.FileSystemUtil;
import ro.dalvetec.basic.io.IOUtil;
import ro.dalvetec.basic.util.URLUtil;
import ro.dalvetec.exml.editor.DocumentTypeRepository;
import ro.dalvetec.exml.editor.persistance.DocumentTypePO;
import ro.dalvetec.exml.workspace.api.ai.ExternalAIActionsProvider;

/**
 * Provides AI action definition locations and exclusions from all DocumentType
 * external definition plugins.
 * Looks for a "ai-positron-actions" folder in external actions plugins. Gathers
 * all definition JSON files found inside and all IDs found in
 * "excluded-action-ids.txt".
 */
public class DocumentTypeAIActionsProvider implements ExternalAIActionsProvider {

  /**
   * Logger for logging.
   */
  private static final Logger log = LoggerFactory.getLogger(DocumentTypeAIActionsProvider.class.getName());
  
  /**
   * The file name for a text file containing a list of action IDs to exclude.
   */
  private static final String excludedIdsFileName = "excluded-action-ids.txt";
  
  /**
   * The name of the directory that contains AI action definitions in a 
   * document type plugin.
   */
  private static final String actionsDirName = "ai-positron-actions";

  /**
   * Suffix for JSON files.
   */
  private static final String jsonSuffix = ".json";

  @Override
  public List<URL> getExternalAIActionsDefinitionLocations() {
    // Passing null for the exclusions list makes the scan skip reading exclusion files.
    List<URL> locations = new ArrayList<>();
    addLocationsFromDocumentTypes(locations, null);
    return locations;
  }

  /**
   * Retrieves document types and their paths and searches each of them for
   * external actions definitions. This is equivalent to searching for external
   * definitions in external document type plugins.
   * 
   * @param scenariosLocations - &nbsp;collecting list for URL locations; if not
   *                           <code>null</code>, new locations will be added here.
   * @param toExclude          - &nbsp;collecting list for action IDs to exclude;
   *                           if not <code>null</code>, the IDs found will be added here.
   */
  protected static void addLocationsFromDocumentTypes(
          List<URL> scenariosLocations, List<String> toExclude) {
    // Only enabled document types are scanned.
    DocumentTypePO[] docDescs = DocumentTypeRepository.getInstance().getDocumentEnabledTypeDescriptors();
    for (int i = 0; i < docDescs.length; i++) {
      String store = docDescs[i].getStoreLocation();
      if (store != null) {
        // The store location names a file, so its parent directory is the base that may hold the
        // actions folder; a path without a parent yields null and is skipped.
        File dir = new File(store).getParentFile();
        if (dir != null) {
          collectActions(scenariosLocations, toExclude, dir);
        }
      }
    }
  }

  /**
   * Searches for JSON files with AI action definitions in a given base
   * directory in actionsDirName and for a text file with excluded IDs in
   * excludedIdsFileName. Adds the configuration files to the given collector list
   * and/or adds the excluded IDs to the given toExclude list.
   * 
   * @param collector  -&nbsp;collecting list for URL locations; if not
   *                   <code>null</code>, new locations will be added here.
   * @param toExclude  -&nbsp;collecting list for action IDs to exclude; if not
   *                   <code>null</code>, the IDs found will be added here.
   * @param baseDir    -&nbsp;the parent directory of actionsDirName in which to
   *                   look for action definitions and excluded IDs
   */
  protected static void collectActions(List<URL> collector, List<String> toExclude, File baseDir) {
    File actionsDir = new File(baseDir, actionsDirName);
    // A base without the actions folder adds nothing and raises no error.
    if (actionsDir.exists()) {
      List<File> urls = new ArrayList<>();
      FileSystemUtil.listRecursively(new File[] { actionsDir }, false, new FileFilter() {
        public boolean accept(File pathname) {
          // Directories, JSON definitions and the exclusions file
          return pathname.isDirectory() 
                  || pathname.getName().endsWith(jsonSuffix)
                  || pathname.getName().equals(excludedIdsFileName)
                  ;
        }
      }, urls);
      if (!urls.isEmpty()) {
        // Sorting by path keeps the order of definitions the same whatever order the file system
        // lists them in.
        Collections.sort(urls);
        for (File actionFile : urls) {
          try {
            
            URL actionURL = URLUtil.correct(actionFile);
            // The exclusions file is matched by name at any depth under the actions folder, since
            // the listing descends into subdirectories.
            if (excludedIdsFileName.equals(actionFile.getName())) {
              if (toExclude != null) {
                // Splitting on line feeds and then trimming also drops carriage returns, so
                // "a\r\n\r\nb" yields "a" and "b"; blank lines are skipped and repeated IDs are
                // kept once.
                String[] idLines = IOUtil.readFile(actionFile, "UTF-8").split("\n");
                for (String line : idLines) {
                  line = line.trim();
                  if (!line.isEmpty()) {
                    if (!toExclude.contains(line)) {
                      toExclude.add(line);
                    }
                  }
                }
              }
            } else if (collector != null) {
              if (!collector.contains(actionURL)) {
                collector.add(actionURL);
              }
            }
          } catch (IOException e) {
            log.error(e.getMessage(), e);
          }

        }
      }
    }
  }

  /**
   * Retrieves document types and their paths and searches each of them for
   * excluded actions definitions. This is equivalent to searching for excluded 
   * actions in external document type plugins.
   *  
   * @return List of excluded action IDs. 
   */
  @Override
  public List<String> getActionIDsToExclude() {
    // Null for the locations list means only exclusion files are read.
    List<String> excludedIDs = new ArrayList<>();
    addLocationsFromDocumentTypes(null, excludedIDs);
    return excludedIDs;
  }
}

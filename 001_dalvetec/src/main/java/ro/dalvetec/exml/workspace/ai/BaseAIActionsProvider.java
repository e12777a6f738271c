package ro.dalvetec.exml.workspace.ai;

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
import ro.dalvetec.exml.workspace.api.ai.ExternalAIActionsProvider;
import ro.dalvetec.util.editorvars.EditorVariables;

/**
 * Base implementation for discovering AI actions contributed in the installed frameworks folder.
 */
public class BaseAIActionsProvider implements ExternalAIActionsProvider {
  
  /**
   * Logger.
   */
  private static final Logger logger = LoggerFactory.getLogger(BaseAIActionsProvider.class.getName());

  /**
   * Name of the file with excluded IDs.
   */
  private static final String EXCLUDED_IDS_FILE_NAME = "excluded-action-ids.txt";
  
  /**
   * Predefined folder for AI actions.
   */
  private static final String AI_ACTIONS_DIR = "ai-positron-actions";
  
  /**
   * Predefined folder for AI actions.
   */
  private static final String POSITRON_ACTIONS_DIR = "positron-ai-actions";
  
  /**
   * JSON extension.
   */
  private static final String JSON_EXTENSION = ".json";
  
  /**
   * @see ro.dalvetec.exml.workspace.api.ai.ExternalAIActionsProvider#getExternalAIActionsDefinitionLocations()
   */
  @Override
  public List<URL> getExternalAIActionsDefinitionLocations() {
    List<URL> externalAIActionsLocations = new ArrayList<URL>();

    // Scan the predefined folders of all frameworks directories
    scanFrameworkDirs(externalAIActionsLocations, null);
    
    return externalAIActionsLocations;
  }

  /**
   * Scans all frameworks dirs for predefined AI actions.
   *
   * @param externalAIActionsLocations List to be filled with locations. 
   * @param actionIDsToExclude         List to be filled with action ids to exclude.
   */
  protected static void scanFrameworkDirs(List<URL> externalAIActionsLocations, List<String> actionIDsToExclude) {    
    // Scan all installed frameworks folders
    File[] allFrameworksDirs = EditorVariables.getAllFrameworksDirs();
    // A null directory array means no frameworks are scanned, and the lists stay as they were.
    if (allFrameworksDirs != null) {
      for (int i = 0; i < allFrameworksDirs.length; i++) {
        scanFrameworkDir(externalAIActionsLocations, actionIDsToExclude, allFrameworksDirs[i]);
      }
    }
  }

  /**
   * Scans the given framework directory for predefined AI actions.
   *
   * @param externalAIActionsLocations List to be filled with locations. 
   * @param actionIDsToExclude         List to be filled with action ids to exclude.
   * @param frameworksDir              The framework dir to scan.
   */
  private static void scanFrameworkDir(List<URL> externalAIActionsLocations, List<String> actionIDsToExclude, File frameworksDir) {
    // The framework dir itself and each immediate subdirectory are scanned, one level deep only;
    // entries that are not directories are skipped.
    if (frameworksDir.isDirectory()) {
      // Scan the base framework directory
      scanActionDirs(externalAIActionsLocations, actionIDsToExclude, frameworksDir);
      
      // Scan the predefined folders of this framework directory
      File[] allAdditionalFrameworkFolders = frameworksDir.listFiles();
      if (allAdditionalFrameworkFolders != null) {
        for (int j = 0; j < allAdditionalFrameworkFolders.length; j++) {
          File additionalFrameworkFolderDir = allAdditionalFrameworkFolders[j];
          if (additionalFrameworkFolderDir.isDirectory()) {
            scanActionDirs(externalAIActionsLocations, actionIDsToExclude, additionalFrameworkFolderDir);
          }
        }
      }
    }
  }
  
  /**
   * Scans the predefined AI actions folders of the given directory.
   *
   * @param externalAIActionsLocations List to be filled with locations. 
   * @param actionIDsToExclude         List to be filled with action ids to exclude.
   * @param baseFrameworksDir          The directory containing the actions folders.
   */
  protected static void scanActionDirs(List<URL> externalAIActionsLocations, List<String> actionIDsToExclude, File baseFrameworksDir) {
    // Both predefined folder names are checked in every directory, and the first is scanned first.
    File[] dirsWithActions = new File[] {new File(baseFrameworksDir, AI_ACTIONS_DIR), new File(baseFrameworksDir, POSITRON_ACTIONS_DIR)};
    for (int i = 0; i < dirsWithActions.length; i++) {
      File dirWithActions = dirsWithActions[i];
      // A missing actions folder is simply skipped.
      if (dirWithActions.exists()) {
        collectActionFiles(externalAIActionsLocations, actionIDsToExclude, dirWithActions);
      }
    }
  }
  
  /**
   * Collects AI action files.
   *
   * @param externalAIActionsLocations List to be filled with locations. 
   * @param actionIDsToExclude         List to be filled with action ids to exclude.
   * @param actionsDir Action directories to scan.
   */
  private static void collectActionFiles(List<URL> externalAIActionsLocations, List<String> actionIDsToExclude, File actionsDir) {
    List<File> actionFiles = new ArrayList<>();
    FileSystemUtil.listRecursively(
        new File[] {actionsDir}, 
        false, 
        new FileFilter() {
          @Override
          public boolean accept(File pathname) {
            // Directories are accepted so the listing can descend into them. Files are kept only
            // if they end in ".json" or carry exactly the exclusion file name.
            return pathname.isDirectory() || pathname.getName().endsWith(JSON_EXTENSION) || pathname.getName().equals(EXCLUDED_IDS_FILE_NAME);
          }
        }, 
        actionFiles
    );
    
    if (!actionFiles.isEmpty()) {
      // Sorting by path makes the order of collected locations and excluded IDs independent of the
      // file system's listing order.
      Collections.sort(actionFiles);
      
      for (File file : actionFiles) {
        addActionFile(externalAIActionsLocations, actionIDsToExclude, file);
      }
    }
  }
  
  /**
   * Add the file to the proper list.
   *
   * @param externalAIActionsLocations List to be filled with locations. 
   * @param actionIDsToExclude         List to be filled with action ids to exclude.
   * @param file                       The file to add.
   */
  private static void addActionFile(List<URL> externalAIActionsLocations, List<String> actionIDsToExclude, File file) {
    try {
      URL url = URLUtil.correct(file);
      if (EXCLUDED_IDS_FILE_NAME.equals(file.getName())) {
        // Add excluded action ids
        if (actionIDsToExclude != null) {
          // Each line holds one ID. Trimming also removes the "\r" of Windows line endings, and
          // blank lines are dropped.
          String[] actionIDs = IOUtil.readFile(file, "UTF-8").split("\n");
          for (String actionID : actionIDs) {
            actionID = actionID.trim();
            // First occurrence wins, so IDs keep their first-seen order without duplicates.
            if (!actionID.isEmpty() && !actionIDsToExclude.contains(actionID)) {
              actionIDsToExclude.add(actionID);
            }
          }
        }
      } else {
        // Add the URL
        if (externalAIActionsLocations != null && !externalAIActionsLocations.contains(url)) {
          externalAIActionsLocations.add(url);
        }
      }
    } catch (IOException e) {
      logger.error(e.getMessage(), e);
    }
  }

  /**
   * @see ro.dalvetec.exml.workspace.api.ai.ExternalAIActionsProvider#getActionIDsToExclude()
   */
  @Override
  public List<String> getActionIDsToExclude() {
    List<String> actionIDsToExclude = new ArrayList<>();
    
    // Scan the predefined folders of all frameworks directories
    scanFrameworkDirs(null, actionIDsToExclude);
    
    return actionIDsToExclude;
  }

}

package ro.dalvetec.exml.editor.finders;

import java.io.File;
import java.io.Serializable;
import java.net.MalformedURLException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ro.dalvetec.basic.io.ExceptCVSAndSVNFileFilter;
import ro.dalvetec.basic.io.FileSystemUtil;
import ro.dalvetec.basic.util.Equaler;
import ro.dalvetec.basic.util.URLUtil;
import ro.dalvetec.util.editorvars.EditorVariables;

/**
 * Expands the working set folders and creates list of file URLs from it.
 *
 */
public final class WorkingSetExpander {
  /**
   * Helper class used to sort entries by type: advanced entries first, 
   * then folder entries, then the rest.
   *
   */
  public static final class EntryTypeComparator implements Comparator<WorkingSetEntryPO>, Serializable {
    private static final long serialVersionUID = 1L;
    
    /* (non-Javadoc)
     * @see java.util.Comparator#compare(java.lang.Object, java.lang.Object)
     */
    @Override
    public int compare(WorkingSetEntryPO arg0, WorkingSetEntryPO arg1) {
      int result = 0;
      // Entries of the same type compare as equal, and so do any two types other than advanced and
      // folder. A stable sort therefore keeps their original order.
      if (!arg0.getEntryType().equals(arg1.getEntryType())) {
        // Advanced is checked before folder, so an advanced/folder pair always puts the advanced
        // entry first.
        if ("Advanced_entry_type".equals(arg0.getEntryType())) {
          result = -1;
        } else if ("Advanced_entry_type".equals(arg1.getEntryType())) {
          result = 1;
        } else if ("Folder_entry_type".equals(arg0.getEntryType())) {
          result = -1;
        } else if ("Folder_entry_type".equals(arg1.getEntryType())) {
          result = 1;
        }
      }
      
      return result;
    }
  }
  

  /**
   * Logger for logging.
   */
  private static final Logger logger = LoggerFactory.getLogger(WorkingSetExpander.class.getName());
  
  /**
   * Constructor.
   */
  private WorkingSetExpander() {
    // Hide the constructor.
  }
  
  /**
   * Finds the working set(s) with name <code>workingSetNames[i]</code> and 
   * add the expanded working set content to the list <code>result</code>.
   * 
   * @param workingSetNames   Working set names.
   * @param allWorkingSets    All working sets.
   * @param logicalId         Current logical ID used for Editor Variable expansion.
   * 
   * @return List of working set entries.
   */
  public static List<String> expandWorkingSets(
      String[] workingSetNames, WorkingSetPO[] allWorkingSets, String logicalId) {
    List<String> result = new ArrayList<String>();
    // If either array is null, the result is an empty list, never null.
    if (allWorkingSets != null && workingSetNames != null) {
      for (int i = 0; i < workingSetNames.length; i++) {
        String workingSetName = workingSetNames[i];
        for (int j = 0; j < allWorkingSets.length; j++) {
          WorkingSetPO workingSet = allWorkingSets[j];
          // Every working set whose name matches is added. Duplicate names, in either array,
          // contribute their entries more than once.
          if (Equaler.verifyEquals(workingSetName, workingSet.getName())) {
            result.addAll(workingSet.getExpandedEntries(logicalId));
          }
        } // End for j...
      } // End for i...
    }
    
    return result;
  }
  
  /**
   * Expands simple entries form the working set and add them to the list of files. The top level entries 
   * are expanded with the specified flag.
   * 
   * @param entries Working set entries.
   * @param logicalId Logical ID.
   * @param expandFolders <code>true</code> to expand all recursively or 
   * <code>false</code> to add the non-file entries as they are.
   *
   * @return The expanded entries.
   */
  public static List<String> expandEntries(List<WorkingSetEntryPO> entries, String logicalId, boolean expandFolders) {
    List<String> resultedEntries = new ArrayList<>();
    if (entries != null) {
      for (WorkingSetEntryPO entry : entries) {
        // File entries are only expanded as text, whatever the value of expandFolders.
        if (Equaler.verifyEquals(entry.getEntryType(), "File_entry_type")) {
          resultedEntries.add(EditorVariables.expandEditorVariables(entry.getValue(), logicalId));
        } else {
          try {
            if (expandFolders) {
              // This entry is not a file, get all its contents recursively and transform them into entries
              File folderToExpand = new File(EditorVariables.expandEditorVariablesAsFilePath(entry.getValue(), logicalId));
              addRecursiveFiles(resultedEntries, folderToExpand);
            } else {
              // Add the entry
              resultedEntries.add(EditorVariables.expandEditorVariables(entry.getValue(), logicalId));
            }
          } catch (MalformedURLException e) {
            WorkingSetExpander.logger.warn(String.valueOf(e), e);
          }
        }
      }
    }
    return resultedEntries;
  }
  
  /**
   * Gets the files from all directories recursively and transforms it into a list of entries.
   * 
   * @param outputList The list of entries where the resulted files will be added.
   * @param folderToExpand The folder to expand.
   * 
   * @throws MalformedURLException If a file cannot be converted to an URL.
   */
  private static void addRecursiveFiles(List<String> outputList, File folderToExpand) throws MalformedURLException {
    List<File> files = new ArrayList<>();
    FileSystemUtil.listRecursively(
        new File[] {folderToExpand}, 
        false, 
        new ExceptCVSAndSVNFileFilter(), files);
    
    for (File file : files) {
      // Expanded folders contribute URL strings, while other entries keep their expanded variable
      // text. The result can therefore mix both forms.
      outputList.add(URLUtil.correct(file).toExternalForm());
    }
  }
}

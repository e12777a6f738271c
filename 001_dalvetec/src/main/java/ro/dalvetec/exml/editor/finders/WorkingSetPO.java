package ro.dalvetec.exml.editor.finders;

import java.util.List;

import ro.dalvetec.annotations.obfuscate.SkipLevel;
import ro.dalvetec.annotations.obfuscate.SkipObfuscate;
import ro.dalvetec.options.PersistentObject;

/**
 * Base persistent object interface for working sets. 
 */
@SkipObfuscate(classes = SkipLevel.PRIVATE, fields = SkipLevel.PRIVATE, methods = SkipLevel.PRIVATE)
public interface WorkingSetPO extends PersistentObject {
  
  /**
   * Get the type of the working set.
   * 
   * @return the type of the working set.
   */
  WorkingSetType getType();

  /**
   * Get the name of the working set.
   * 
   * @return The name of the working set.
   */
  String getName();
  
  /**
   * Set the name of the working set.
   * 
   * @param name New name of the working set.
   */
  void setName(String name);
  
  /**
   * Get the list of entries in the working set.
   * 
   * @return The list of entries in the working set.
   */
  List<WorkingSetEntryPO> getEntries();
  
  /**
   * Add entries to the working set.
   * 
   * @param newEntries New entries to be added.
   * 
   * @return Actually added entries.
   */
  WorkingSetEntryPO[] addEntries(WorkingSetEntryPO... newEntries);
  
  /**
   * Get the list of paths to locations that this working set has entries for, with all the entries expanded.
   * 
   * @param projectId The id of the project that the working set belongs to.
   *          
   * @return A list with paths to the locations that the entries refer to. 
   */
  default List<String> getExpandedEntries(String projectId) {
    // Paths are kept in their original case by default.
    return getExpandedEntries(projectId, false);
  }

  /**
   * Get the list of paths to locations that this working set has entries for, with all the entries expanded.
   * 
   * @param projectId The id of the project that the working set belongs to.
   * @param lowercasePaths <code>true</code> to return the expanded paths lowercased, <code>false</code> otherwise.
   *          
   * @return A list with paths to the locations that the entries refer to. 
   */
  default List<String> getExpandedEntries(String projectId, boolean lowercasePaths) {
    // Expansion is delegated and rerun on every call over the current entries, so no result is
    // cached between calls.
    return WorkingSetExpander.expandEntries(getEntries(), projectId, lowercasePaths);
  }
  
}

package ro.dalvetec.ecss.dita.reference.mediatab.workingset;

import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.ListIterator;

import ro.dalvetec.basic.util.Equaler;
import ro.dalvetec.basic.util.URLUtil;
import ro.dalvetec.exml.editor.finders.WorkingSetEntryPO;
import ro.dalvetec.exml.editor.finders.WorkingSetPO;
import ro.dalvetec.exml.editor.finders.WorkingSetType;
import ro.dalvetec.exml.options.Options;
import ro.dalvetec.util.editorvars.EditorVariables;

/**
 * Holds some utility methods that help with the media working set management.
 */
public final class MediaWorkingSetUtil {

  /**
   * Default constructor, private to prevent external instance.
   */
  private MediaWorkingSetUtil() {
    // Nothing
  }

  /**
   * Marks the media working sets as active or not and makes their entries relative
   * to the project, using the "${pdu}" editor variable.
   * 
   * @param activeWorkingSets The names of the active working sets.
   * @param projectUrl The project URL.
   * @param workingSet The working sets to process.
   * 
   * @return The processed media working sets.
   */
  public static MediaWorkingSetPO [] applyActiveStateAndRelativize(String[] activeWorkingSets,
      URL projectUrl, WorkingSetPO... workingSet) {
    final MediaWorkingSetPO[] tempSets;
    // A null working set array is saved as an empty array.
    if (workingSet == null) {
      // Assume default value.
      tempSets = new MediaWorkingSetPO[0];
    } else {
      tempSets = new MediaWorkingSetPO[workingSet.length];
      // activeWorkingSets must not be null once working sets are given, or Arrays.asList throws.
      List<String> activeWorkingSetsList = Arrays.asList(activeWorkingSets);
      for (int i = 0; i < tempSets.length; i++) {
        // Slots for sets that are not of media type stay null in the returned array.
        if (WorkingSetType.TYPE_MEDIA == workingSet[i].getType()) {
          tempSets[i] = (MediaWorkingSetPO) workingSet[i];
          MediaWorkingSetPO set = tempSets[i];
          // The given set objects are changed in place, not copied.
          set.setActive(activeWorkingSetsList.contains(set.getName()));

          // Process the entries of the set, transform them for editor variables
          List<WorkingSetEntryPO> entries = set.getEntries();
          // Entries are replaced through the list iterator. Because getEntries returns the set's
          // own list, the set is updated directly.
          ListIterator<WorkingSetEntryPO> entriesLI = entries.listIterator();
          while(entriesLI.hasNext()){
            WorkingSetEntryPO entry = entriesLI.next();
            String entryURL = entry.getValue();
            // Entries that may contain editor variables are left as they are
            if (!EditorVariables.possiblyContainsEditorVariable(entryURL)) {
              // Entries that may hold editor variables, such as an already prefixed "${pdu}/...",
              // are skipped above. A second pass therefore never adds the prefix twice.
              URL newURL = URLUtil.convertToURL(entryURL);
              String relativePath = URLUtil.makeRelative(projectUrl, newURL);

              // A result equal to the full URL means no relative form exists, and the entry is
              // kept. For example, if makeRelative gives "img/a.png", the entry becomes
              // "${pdu}/img/a.png" with its type unchanged.
              if (!Equaler.verifyEquals(newURL.toExternalForm(), relativePath)) {
                String editorPathURL = "${pdu}/" + relativePath;
                entry = new WorkingSetEntryPO(editorPathURL, entry.getEntryType());
                entriesLI.set(entry);
              }
            }
          }
        }
      }
    }
    return tempSets;
  }

  /**
   * Obtains the names the only working sets flagged as active
   * 
   * @return the names of the active working sets
   */
  public static String[] getActiveSetNames() {
    List<String> values = new ArrayList<>();
    
    Options options = Options.getInstance();

    WorkingSetPO[] sets = (WorkingSetPO[]) options.getObjectArrayProperty(
        "key.media.tab.defined.working.sets", WorkingSetPO.class);
    if (sets != null) {
      for (int index = 0; index < sets.length; index++) {
        WorkingSetPO workingSetPO = sets[index];
        if (WorkingSetType.TYPE_MEDIA == workingSetPO.getType() 
            && ((MediaWorkingSetPO) workingSetPO).isActive()
            ) {
          values.add(workingSetPO.getName());
        }
      }
    }
    // The names come in stored order. An empty array is returned when none is active or nothing is
    // stored.
    return values.toArray(new String[0]);
  }
}

package ro.dalvetec.util;

import java.util.ArrayList;
import java.util.List;

import ro.dalvetec.util.editorvars.EditorVariables;

/**
 * Helpers for lists of locations given with editor variables.
 */
public final class LocationUtil {

  private LocationUtil() {
  }

  /**
   * Expands the editor variables of each location, as file paths (a location that expands to a
   * <code>file:</code> URL becomes a path). <code>null</code> and empty entries are dropped.
   *
   * @param locations The locations, may be <code>null</code>.
   * @return The expanded locations, in the same order, never <code>null</code>.
   */
  public static String[] expandLocations(String[] locations) {
    if (locations == null) {
      return new String[0];
    }
    List<String> expanded = new ArrayList<>(locations.length);
    for (String location : locations) {
      if (location != null && !location.trim().isEmpty()) {
        expanded.add(EditorVariables.expandEditorVariablesAsFilePath(location.trim(), null));
      }
    }
    return expanded.toArray(new String[0]);
  }
}

package ro.dalvetec.cmdline;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class CmdLineRegistry {

  /**
   * Hide constructor
   */
  private CmdLineRegistry() {
    throw new UnsupportedOperationException("Instantiation of this utility class is not allowed!");
  }
  
  /**
   * This list is shared and static, and it keeps registration order. Nothing guards concurrent
   * registration.
   */
  private static List<EditorVariableValue> entries = new ArrayList<EditorVariableValue>();
  
  /**
   * Register a command variable.
   * @param variable  The variable to register
   */
  public static void register(EditorVariableValue variable) {
    // Null is ignored. Duplicate variables are kept and are iterated twice.
    if (variable != null) {
      entries.add(variable);
    }
  }
  
  /**
   * Get an iterator for registered variables.
   * @return Iterator for variables.
   */
  public static Iterator<EditorVariableValue> iterator() {
    // This iterates the live list, so registering during iteration fails fast.
    return entries.iterator();
  }
}

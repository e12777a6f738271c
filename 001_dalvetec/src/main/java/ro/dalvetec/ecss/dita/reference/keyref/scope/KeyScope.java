package ro.dalvetec.ecss.dita.reference.keyref.scope;

import java.net.URL;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Stack;

/**
 * Chooses the stack of key scopes a document's keys are resolved in.
 */
public interface KeyScope {

  /**
   * @param contexts For each document of the map, the stacks of key scopes it is referenced in.
   * @param visited The documents already looked at, so that a cycle ends.
   * @return The stack of key scopes, outermost first. Never <code>null</code>.
   */
  Stack<Set<String>> createStack(LinkedHashMap<URL, List<Stack<Set<String>>>> contexts,
      HashSet<String> visited);

  /**
   * @param location The location of a document, may be <code>null</code>.
   * @param contexts For each document, the stacks of key scopes it is referenced in. May be
   *     <code>null</code>.
   * @return The first stack the document is referenced in, or an empty stack.
   */
  static Stack<Set<String>> firstStackFor(String location,
      Map<URL, List<Stack<Set<String>>>> contexts) {
    if (location != null && contexts != null) {
      for (Map.Entry<URL, List<Stack<Set<String>>>> entry : contexts.entrySet()) {
        if (entry.getKey() != null && location.equals(entry.getKey().toString())
            && entry.getValue() != null && !entry.getValue().isEmpty()) {
          return entry.getValue().get(0);
        }
      }
    }
    return new Stack<>();
  }
}

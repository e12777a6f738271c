package ro.dalvetec.ecss.dita.reference.keyref.scope;

import java.net.URL;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Set;
import java.util.Stack;

/**
 * The key scope.
 */
public interface KeyScope {
  /**
   * Create stack.
   */
  Stack<Set<String>> createStack(LinkedHashMap<URL,List<Stack<Set<String>>>> linkedHashMap, HashSet<String> hashSet);
}

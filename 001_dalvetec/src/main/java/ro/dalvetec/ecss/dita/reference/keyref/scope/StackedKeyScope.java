package ro.dalvetec.ecss.dita.reference.keyref.scope;

import java.net.URL;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Set;
import java.util.Stack;

/**
 * The stacked key scope.
 */
public class StackedKeyScope implements KeyScope {
  /** The text. */
  private String text;

  /** The stack. */
  private Stack<Set<String>> stack;

  /**
   * Constructor.
   */
  public StackedKeyScope(String text, Stack<Set<String>> stack) {
    this.text = text;
    this.stack = stack;
  }

  /**
   * Create stack.
   */
  public Stack<Set<String>> createStack(LinkedHashMap<URL,List<Stack<Set<String>>>> linkedHashMap, HashSet<String> hashSet) {
    return null;
  }
}

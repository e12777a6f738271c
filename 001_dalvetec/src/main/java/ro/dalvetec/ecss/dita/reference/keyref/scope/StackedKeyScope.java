package ro.dalvetec.ecss.dita.reference.keyref.scope;

import java.util.Set;
import java.util.Stack;

/**
 * The stacked key scope.
 */
public class StackedKeyScope {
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
}

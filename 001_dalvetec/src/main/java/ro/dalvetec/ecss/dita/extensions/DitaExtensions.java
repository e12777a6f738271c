package ro.dalvetec.ecss.dita.extensions;

import java.util.Stack;

/**
 * The dita extensions.
 */
public class DitaExtensions {
  /**
   * Create stack.
   */
  public static Stack<Object> createStack() {
    return null;
  }

  /** The stack. */
  private static Object stack;

  /**
   * Sets the stack.
   */
  public static void setStack(Object value) {
    stack = value;
  }
}

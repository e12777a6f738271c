package ro.dalvetec.basic.util;

import java.util.Map;

/**
 * Thread helpers.
 */
public final class ThreadUtil {

  /**
   * No instances.
   */
  private ThreadUtil() {
  }

  /**
   * @param current The thread whose stack comes first.
   * @return The stacks of all live threads, as text.
   */
  public static String dumpThreads(Thread current) {
    StringBuilder sb = new StringBuilder();
    Map<Thread, StackTraceElement[]> stacks = Thread.getAllStackTraces();
    if (current != null) {
      append(sb, current, current.getStackTrace());
    }
    for (Map.Entry<Thread, StackTraceElement[]> e : stacks.entrySet()) {
      if (e.getKey() != current) {
        append(sb, e.getKey(), e.getValue());
      }
    }
    return sb.toString();
  }

  /**
   * @param sb Receives the stack.
   * @param thread A thread.
   * @param stack Its stack.
   */
  private static void append(StringBuilder sb, Thread thread, StackTraceElement[] stack) {
    sb.append('"').append(thread.getName()).append("\" ").append(thread.getState()).append('\n');
    for (StackTraceElement element : stack) {
      sb.append("\tat ").append(element).append('\n');
    }
    sb.append('\n');
  }
}

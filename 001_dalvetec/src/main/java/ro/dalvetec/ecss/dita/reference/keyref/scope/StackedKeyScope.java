package ro.dalvetec.ecss.dita.reference.keyref.scope;

import java.net.URL;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Set;
import java.util.Stack;

/**
 * The key scope of a document: a fixed stack of key scopes, or else the first stack the document
 * is referenced in.
 */
public class StackedKeyScope implements KeyScope {
  /** The location of the document. */
  private final String location;
  /** The stack of key scopes, may be <code>null</code>. */
  private final Stack<Set<String>> stack;

  /**
   * Constructor.
   *
   * @param location The location of the document, may be <code>null</code>.
   * @param stack The stack of key scopes, outermost first. May be <code>null</code>.
   */
  public StackedKeyScope(String location, Stack<Set<String>> stack) {
    this.location = location;
    this.stack = stack;
  }

  /**
   * @return The location of the document, may be <code>null</code>.
   */
  public String getLocation() {
    return location;
  }

  @Override
  public Stack<Set<String>> createStack(LinkedHashMap<URL, List<Stack<Set<String>>>> contexts,
      HashSet<String> visited) {
    if (stack != null) {
      return stack;
    }
    return KeyScope.firstStackFor(location, contexts);
  }
}

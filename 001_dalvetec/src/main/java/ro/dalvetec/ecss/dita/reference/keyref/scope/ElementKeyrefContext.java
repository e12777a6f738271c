package ro.dalvetec.ecss.dita.reference.keyref.scope;

import java.net.URL;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Set;
import java.util.Stack;

import ro.dalvetec.ecss.extensions.api.node.AuthorDocument;

/**
 * The key scope of an edited document: the first stack of key scopes its URL is referenced in.
 */
public class ElementKeyrefContext implements KeyScope {
  /** The document. */
  private final AuthorDocument authorDocument;

  /**
   * Constructor.
   *
   * @param authorDocument The document.
   */
  public ElementKeyrefContext(AuthorDocument authorDocument) {
    this.authorDocument = authorDocument;
  }

  @Override
  public Stack<Set<String>> createStack(LinkedHashMap<URL, List<Stack<Set<String>>>> contexts,
      HashSet<String> visited) {
    String location = authorDocument != null ? authorDocument.getSystemID() : null;
    if (location != null && !visited.add(location)) {
      return new Stack<>();
    }
    return KeyScope.firstStackFor(location, contexts);
  }
}

package ro.dalvetec.ecss.dita.reference.keyref.scope;

import java.net.URL;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Set;
import java.util.Stack;
import ro.dalvetec.ecss.extensions.api.node.AuthorDocument;

/**
 * The element keyref context.
 */
public class ElementKeyrefContext implements KeyScope {
  /** The author document. */
  private AuthorDocument authorDocument;

  /**
   * Constructor.
   */
  public ElementKeyrefContext(AuthorDocument authorDocument) {
    this.authorDocument = authorDocument;
  }

  /**
   * Create stack.
   */
  public Stack<Set<String>> createStack(LinkedHashMap<URL,List<Stack<Set<String>>>> linkedHashMap, HashSet<String> hashSet) {
    return null;
  }
}

package ro.dalvetec.contentcompletion.xpath;

import java.util.Collections;
import java.util.List;

/**
 * What a completion request found in a query: the declarations of its prolog.
 */
public class CompletionResult {

  /**
   * The declarations, in document order.
   */
  private final List<ElementDeclaration> declarations;

  /**
   * Constructor.
   *
   * @param declarations The declarations, in document order.
   */
  public CompletionResult(List<ElementDeclaration> declarations) {
    this.declarations = Collections.unmodifiableList(declarations);
  }

  /**
   * @return The declarations, in document order.
   */
  public List<ElementDeclaration> getDeclarations() {
    return declarations;
  }
}

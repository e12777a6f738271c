package ro.dalvetec.lexer.activation;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

/**
 * Activates an embedded language in tokens of one kind inside the elements (or, for Markdown,
 * the fenced code blocks) with the given local names.
 */
public class ElementContentActivationRule extends ActivationRule {

  /** The kind of token. */
  private final byte tokenKind;
  /** The local names of the elements, lower case. */
  private final Set<String> names;

  /**
   * @param tokenKind The kind of token.
   * @param names The local names of the elements, lower case.
   */
  public ElementContentActivationRule(byte tokenKind, String... names) {
    this.tokenKind = tokenKind;
    this.names = new HashSet<String>(Arrays.asList(names));
  }

  @Override
  public boolean isActive(byte tokenId, String element, String attribute, CharSequence text) {
    return tokenId == tokenKind && element != null && names.contains(local(element).toLowerCase());
  }
}

package ro.dalvetec.lexer.activation;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

/**
 * Activates an embedded language in the values of the attributes with the given local names.
 */
public class AttributeValueActivationRule extends ActivationRule {

  /** The local names of the attributes. */
  private final Set<String> names;

  /**
   * @param names The local names of the attributes.
   */
  public AttributeValueActivationRule(String... names) {
    this.names = new HashSet<String>(Arrays.asList(names));
  }

  @Override
  public boolean isActive(byte tokenId, String element, String attribute, CharSequence text) {
    return isAttributeValue(tokenId) && attribute != null && names.contains(local(attribute));
  }
}

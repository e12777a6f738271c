package ro.dalvetec.contentcompletion.external.ant;

import java.util.Arrays;
import java.util.List;

import ro.dalvetec.contentcompletion.external.ant.element.IAntAttribute;
import ro.dalvetec.contentcompletion.external.api.CCAttribute;

/**
 * Simple implementation of {@link CCAttribute} for an Ant attribute.
 */
public class AntCCAttribute implements CCAttribute {
  /**
   * The wrapped Ant attribute.
   */
  private final IAntAttribute attr;

  /**
   * Constructor.
   * 
   * @param attr The Ant attribute.
   */
  public AntCCAttribute(IAntAttribute attr) {
    this.attr = attr;
  }

  @Override
  public String getQName() {
    return attr.getName();
  }

  @Override
  public List<String> getPossibleValues() {
    String[] possibleValues = attr.getPossibleValues();
    // A null array from the Ant attribute stays null here instead of becoming an empty list.
    return possibleValues != null ? Arrays.asList(possibleValues) : null;
  }

  @Override
  public String getAnnotation() {
    return attr.getDescription();
  }

  @Override
  public boolean isRequired() {
    // Every attribute is reported as optional; nothing from the wrapped attribute is consulted.
    return false;
  }

}

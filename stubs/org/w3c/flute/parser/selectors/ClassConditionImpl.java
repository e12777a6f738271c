package org.w3c.flute.parser.selectors;
// Stand-in for the extended Flute CSS parser, which no registry serves.

import java.util.Map;

/**
 * The class condition <code>.value</code>: the element's "class" attribute holds the value.
 */
public class ClassConditionImpl extends AttributeConditionImpl {

  /**
   * Constructor.
   *
   * @param value The class name.
   */
  public ClassConditionImpl(String value) {
    super(null, "class", value);
  }

  @Override
  public short getConditionType() {
    return SAC_CLASS_CONDITION;
  }

  @Override
  public String getSerialization(Map<?, ?> namespaces) {
    return "." + getValue();
  }
}

package org.w3c.flute.parser.selectors;
// Stand-in for the extended Flute CSS parser, which no registry serves.

import java.util.Map;

/**
 * The ID condition <code>#value</code>.
 */
public class IdConditionImpl extends AttributeConditionImpl {

  /**
   * Constructor.
   *
   * @param value The ID.
   */
  public IdConditionImpl(String value) {
    super(null, "id", value);
  }

  @Override
  public short getConditionType() {
    return SAC_ID_CONDITION;
  }

  @Override
  public String getSerialization(Map<?, ?> namespaces) {
    return "#" + getValue();
  }
}

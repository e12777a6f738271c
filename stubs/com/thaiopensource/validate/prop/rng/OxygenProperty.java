package com.thaiopensource.validate.prop.rng;

import com.thaiopensource.util.PropertyId;
import com.thaiopensource.validate.rng.impl.IdCollector;

/**
 * Stand-in for the property class of the program's extended Jing build; the published Jing has
 * no such class and does not read the property, so no ID values are handed to the collector.
 */
public class OxygenProperty {
  /** The collector that receives the ID values found by the validator. */
  public static final PropertyId<IdCollector> OXYGEN_ID_COLLECTOR =
      PropertyId.newInstance("OXYGEN_ID_COLLECTOR", IdCollector.class);

  /**
   * No instances.
   */
  private OxygenProperty() {
  }
}

package com.thaiopensource.validate.rng.impl;

import java.util.List;

/**
 * Stand-in for the ID collector of the program's extended Jing build; the published Jing has no
 * such class. Receives the ID values that a validation found.
 */
public interface IdCollector {
  /**
   * Forgets the ID values received before.
   */
  void clear();

  /**
   * Receives ID values.
   *
   * @param idValues The ID values, in document order.
   */
  void addAll(List<JingIdValue> idValues);
}

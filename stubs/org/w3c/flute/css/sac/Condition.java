package org.w3c.flute.css.sac;

// Stand-in for the extended Flute CSS parser, which no registry serves.

/**
 * The condition.
 */
public interface Condition {
  /** The sac and condition. */
  int SAC_AND_CONDITION = 0;

  /** The sac attribute condition. */
  int SAC_ATTRIBUTE_CONDITION = 1;

  /** The sac begin hyphen attribute condition. */
  int SAC_BEGIN_HYPHEN_ATTRIBUTE_CONDITION = 2;

  /** The sac class condition. */
  int SAC_CLASS_CONDITION = 3;

  /** The sac id condition. */
  int SAC_ID_CONDITION = 4;

  /** The sac lang condition. */
  int SAC_LANG_CONDITION = 5;

  /** The sac negative condition. */
  int SAC_NEGATIVE_CONDITION = 6;

  /** The sac one of attribute condition. */
  int SAC_ONE_OF_ATTRIBUTE_CONDITION = 7;

  /** The sac pseudo class condition. */
  int SAC_PSEUDO_CLASS_CONDITION = 8;

  /**
   * Gets the condition type.
   */
  int getConditionType();
}

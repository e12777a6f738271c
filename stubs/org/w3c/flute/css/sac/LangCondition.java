package org.w3c.flute.css.sac;
// Stand-in for the extended Flute CSS parser, which no registry serves.

/**
 * The <code>:lang()</code> condition.
 */
public interface LangCondition extends Condition, org.w3c.css.sac.LangCondition {
}

package org.w3c.flute.css.sac;
// Stand-in for the extended Flute CSS parser, which no registry serves.

/**
 * A condition on an attribute, an ID, a class or a pseudo-class.
 */
public interface AttributeCondition extends Condition, org.w3c.css.sac.AttributeCondition {
}

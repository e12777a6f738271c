package org.w3c.flute.parser.selectors;

// Stand-in for the extended Flute CSS parser, which no registry serves.

/**
 * The one of attribute condition impl.
 */
public interface OneOfAttributeConditionImpl {
}

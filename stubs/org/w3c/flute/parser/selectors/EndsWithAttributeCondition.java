package org.w3c.flute.parser.selectors;

// Stand-in for the extended Flute CSS parser, which no registry serves.

/**
 * The ends with attribute condition.
 */
public interface EndsWithAttributeCondition {
}

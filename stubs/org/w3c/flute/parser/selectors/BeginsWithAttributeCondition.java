package org.w3c.flute.parser.selectors;

// Stand-in for the extended Flute CSS parser, which no registry serves.

/**
 * The begins with attribute condition.
 */
public interface BeginsWithAttributeCondition {
}

package org.w3c.flute.parser.selectors.spc;

// Stand-in for the extended Flute CSS parser, which no registry serves.

/**
 * The only child spc condition.
 */
public interface OnlyChildSPCCondition {
}

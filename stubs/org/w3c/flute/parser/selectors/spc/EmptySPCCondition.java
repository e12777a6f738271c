package org.w3c.flute.parser.selectors.spc;

// Stand-in for the extended Flute CSS parser, which no registry serves.

/**
 * The empty spc condition.
 */
public interface EmptySPCCondition {
}

package org.w3c.flute.parser.selectors;

// Stand-in for the extended Flute CSS parser, which no registry serves.

/**
 * The child selector impl.
 */
public interface ChildSelectorImpl {
}

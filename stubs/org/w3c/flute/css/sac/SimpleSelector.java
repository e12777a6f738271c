package org.w3c.flute.css.sac;
// Stand-in for the extended Flute CSS parser, which no registry serves.

/**
 * A selector of a single element, without combinators.
 */
public interface SimpleSelector extends Selector, org.w3c.css.sac.SimpleSelector {
}

package org.w3c.flute.css.sac;

// Stand-in for the extended Flute CSS parser, which no registry serves.

/**
 * The page selector list.
 */
public interface PageSelectorList {
}

package org.w3c.flute.css.sac;
// Stand-in for the extended Flute CSS parser, which no registry serves.

/**
 * Matches elements by name; a <code>null</code> local name matches any element.
 */
public interface ElementSelector extends SimpleSelector, org.w3c.css.sac.ElementSelector {
}

package org.apache.xerces.impl.xpath.regex;

import com.mifmif.common.regex.Generex;

/**
 * Stand-in for the regular expression input generator that the editor's own Xerces build holds
 * and the published Xerces does not: it hands the work to Generex, which builds the automaton of
 * the expression and walks it to a matching string.
 */
public class RegexpInputGeneratorInternal {

  /**
   * The longest input generated.
   */
  private final int maxLength;

  /**
   * Constructor.
   *
   * @param maxLength The longest input generated.
   */
  public RegexpInputGeneratorInternal(long maxLength) {
    this.maxLength = (int) Math.min(Integer.MAX_VALUE, maxLength);
  }

  /**
   * Generates an input that the expression matches as a whole.
   *
   * @param regExp The regular expression. Anchors <code>^</code> and <code>$</code> stand in the
   * generated input as they are; callers strip them.
   * @param random <code>true</code> for a random input, <code>false</code> for the first
   * (shortest) one.
   * @return The input, or <code>null</code> when the expression cannot be read or matches
   * nothing.
   */
  public String generateMatchingInput(String regExp, boolean random) {
    try {
      Generex generex = new Generex(regExp);
      return random ? generex.random(0, maxLength) : generex.getFirstMatch();
    } catch (RuntimeException e) {
      return null;
    }
  }
}

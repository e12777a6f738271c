package ro.dalvetec.exml.options.autocorrect;

import java.util.Objects;

/**
 * One auto-correct entry: the text to match and the text that replaces it.
 * <p>
 * Two pairs are equal when they match the same text, so a dictionary holds at most one
 * substitution per matched text and adding a pair for a known match replaces the old one.
 * Either field may be null (a missing attribute in a stored dictionary).
 */
public class ReplacementPair {

  /** The text to match. */
  private final String match;
  /** The text put in place of the match. */
  private final String substitution;

  /**
   * @param match The text to match.
   * @param substitution The text put in place of the match.
   */
  public ReplacementPair(String match, String substitution) {
    this.match = match;
    this.substitution = substitution;
  }

  /**
   * @return The text to match, may be null.
   */
  public String getMatch() {
    return match;
  }

  /**
   * @return The text put in place of the match, may be null.
   */
  public String getSubstitution() {
    return substitution;
  }

  @Override
  public boolean equals(Object obj) {
    return obj instanceof ReplacementPair && Objects.equals(match, ((ReplacementPair) obj).match);
  }

  @Override
  public int hashCode() {
    return Objects.hashCode(match);
  }

  @Override
  public String toString() {
    return match + " -> " + substitution;
  }
}

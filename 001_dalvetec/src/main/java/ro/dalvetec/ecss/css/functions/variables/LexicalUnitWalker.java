package ro.dalvetec.ecss.css.functions.variables;

import java.util.function.Consumer;

import org.w3c.css.sac.LexicalUnit;

/**
 * An iterator/visitor for {@link LexicalUnit} values.
 */
public final class LexicalUnitWalker {

  private LexicalUnitWalker() {
    // Noop, utility class
  }

  /**
   * Visit consecutive rows of {@link LexicalUnit}s, descending into their parameters.
   * 
   * @param next First value in the series to iterate, visited too.
   * @param visitor Handler, accepts each element of the series.
   */
  public static void forEachUnit(LexicalUnit next, Consumer<LexicalUnit> visitor) {
    // A null start visits nothing.
    while (next != null) {
      visitor.accept(next);
      // Parameters are walked depth-first before moving on, so a function's arguments are visited
      // right after the function and before its next sibling.
      walkParameters(next, visitor);
      next = next.getNextLexicalUnit();
    }
  }

  private static void walkParameters(LexicalUnit next, Consumer<LexicalUnit> visitor) {
    LexicalUnit params = next.getParameters();
    if (params != null) {
      forEachUnit(params, visitor);
    }
  }

}

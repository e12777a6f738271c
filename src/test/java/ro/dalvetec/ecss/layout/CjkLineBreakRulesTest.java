package ro.dalvetec.ecss.layout;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * Keeps opening brackets off the end of a line and closing punctuation off its start.
 */
public class CjkLineBreakRulesTest {

  /**
   * The rules of every encoding are read: Latin and ideographic brackets and stops are placed
   * by the tables, plain letters and ideographs break anywhere.
   */
  @Test
  public void punctuationIsKeptWithItsWord() {
    assertFalse(CjkLineBreakRules.canEndLine('('));
    assertFalse(CjkLineBreakRules.canEndLine('\u300c'));
    assertTrue(CjkLineBreakRules.canEndLine(')'));
    assertFalse(CjkLineBreakRules.canStartLine(')'));
    assertFalse(CjkLineBreakRules.canStartLine('\u3002'));
    assertTrue(CjkLineBreakRules.canStartLine('('));
    assertTrue(CjkLineBreakRules.canStartLine('\u4e00'));
    assertTrue(CjkLineBreakRules.canEndLine('a'));
  }
}

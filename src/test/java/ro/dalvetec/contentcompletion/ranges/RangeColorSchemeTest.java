package ro.dalvetec.contentcompletion.ranges;

import static org.junit.Assert.assertEquals;

import java.awt.Color;

import javax.swing.text.Position;

import org.junit.Test;

import ro.dalvetec.ui.ranges.ProblemRange;
import ro.dalvetec.ui.ranges.Range;
import ro.dalvetec.ui.ranges.RangeType;

/**
 * The validation ruler's marks take the color the user set for their severity.
 */
public class RangeColorSchemeTest {

  private static ProblemRange problem(int severity) {
    return new ProblemRange(null, null, 0, 1, severity, RangeType.VALIDATION);
  }

  /** Each severity gets its color after the colors change; a range that is no problem is a note. */
  @Test
  public void testColorBySeverity() {
    RangeColorScheme scheme = new RangeColorScheme();
    scheme.setErrorColor(Color.MAGENTA);
    scheme.setWarningColor(Color.ORANGE);
    scheme.setInfoColor(Color.CYAN);
    scheme.setNoteColor(Color.GRAY);
    assertEquals(Color.MAGENTA, scheme.getColor(problem(ProblemRange.SEVERITY_FATAL)));
    assertEquals(Color.MAGENTA, scheme.getColor(problem(ProblemRange.SEVERITY_ERROR)));
    assertEquals(Color.ORANGE, scheme.getColor(problem(ProblemRange.SEVERITY_WARNING)));
    assertEquals(Color.CYAN, scheme.getColor(problem(ProblemRange.SEVERITY_INFO)));
    Range note = new Range(null, null, RangeType.VALIDATION) {
      @Override
      public int getStart() {
        return 0;
      }

      @Override
      public int getEnd() {
        return 0;
      }

      @Override
      public void onStartMoved(Position p) {
      }

      @Override
      public void onEndMoved(Position p) {
      }
    };
    assertEquals(Color.GRAY, scheme.getColor(note));
  }
}

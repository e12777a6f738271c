package ro.dalvetec.contentcompletion.ranges;

import java.awt.Color;

import ro.dalvetec.ui.ranges.ProblemRange;
import ro.dalvetec.ui.ranges.Range;
import ro.dalvetec.ui.ranges.RangeStyler;

/**
 * The colors of the marks of a validation ruler: a problem range is painted in the color of its
 * severity (errors and fatal errors, warnings, infos), any other range of the ruler (a note) in the
 * note color; the selected mark is outlined in the selection color. The ruler's owner changes the
 * colors when the user's options change.
 */
public class RangeColorScheme implements RangeStyler<Range> {

  /** The color of the errors and fatal errors. */
  private Color errorColor = new Color(255, 0, 0);
  /** The color of the warnings. */
  private Color warningColor = new Color(255, 200, 0);
  /** The color of the infos. */
  private Color infoColor = new Color(0, 160, 0);
  /** The color of the ranges that are no problems. */
  private Color noteColor = new Color(128, 128, 255);
  /** The color of the selected range's mark. */
  private Color selectionColor = new Color(0, 0, 0);

  /**
   * Every range of the ruler has a color: a problem by its severity, any other as a note.
   *
   * @see ro.dalvetec.ui.ranges.RangeStyler#accepts(ro.dalvetec.ui.ranges.Range)
   */
  @Override
  public boolean accepts(Range range) {
    return range != null;
  }

  /**
   * @see ro.dalvetec.ui.ranges.RangeStyler#getColor(ro.dalvetec.ui.ranges.Range)
   */
  @Override
  public Color getColor(Range range) {
    if (range instanceof ProblemRange) {
      int severity = ((ProblemRange) range).getSeverity();
      if (severity >= ProblemRange.SEVERITY_ERROR) {
        return errorColor;
      }
      return severity == ProblemRange.SEVERITY_WARNING ? warningColor : infoColor;
    }
    return noteColor;
  }

  /**
   * @see ro.dalvetec.ui.ranges.RangeStyler#getLabel()
   */
  @Override
  public String getLabel() {
    return translator.getString("Validation");
  }

  /**
   * @param color The color of the errors and fatal errors.
   */
  public void setErrorColor(Color color) {
    errorColor = color;
  }

  /**
   * @param color The color of the warnings.
   */
  public void setWarningColor(Color color) {
    warningColor = color;
  }

  /**
   * @param color The color of the infos.
   */
  public void setInfoColor(Color color) {
    infoColor = color;
  }

  /**
   * @param color The color of the ranges that are no problems.
   */
  public void setNoteColor(Color color) {
    noteColor = color;
  }

  /**
   * @param color The color that outlines the selected range's mark.
   */
  public void setSelectionColor(Color color) {
    selectionColor = color;
  }

  /**
   * @return The color that outlines the selected range's mark.
   */
  public Color getSelectionColor() {
    return selectionColor;
  }
}

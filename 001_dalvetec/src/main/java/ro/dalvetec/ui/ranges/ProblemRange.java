package ro.dalvetec.ui.ranges;

import java.util.List;

import javax.swing.text.Position;

import ro.dalvetec.exml.validate.ValidationQuickFixSource;
import ro.dalvetec.quickfix.IQuickFix;
import ro.dalvetec.ui.ElementLocation;

/**
 * a range that can represent a validation problem
 *
 */
public class ProblemRange extends Range {

  /**
   * 
   * Ranges are ordered in order of severity (info, warning, error, fatal)
   */
  public static final int SEVERITY_INFO = 0;
  /**
   * The values rise with severity, so a larger number is always the more severe problem.
   */
  public static final int SEVERITY_WARNING = 1;
  public static final int SEVERITY_ERROR = 2;
  public static final int SEVERITY_FATAL = 3;

  /*
   * the severity of this problem 
   */
  private int severity = SEVERITY_INFO;
  
  /**
   * the start position in the text document
   */
  private int start;
  
  /**
   * the end position in the text document
   */
  private int end;

  /**
   * An end offset that replaces the real end, or -1 if none is forced.
   */
  private int forcedEnd = -1;
  
  
  /**
   * create a problem range
   * @param target the object that produces the problem 
   * @param location the location of the problem
   * @param start the start offset in the text document
   * @param end the end offset in the text document
   * @param severity the problem severity
   * @param rangeType problem range
   */
  public ProblemRange(Object target, ElementLocation location, int start, int end, int severity, RangeType rangeType) {
    // The short form enables the range, gives no description and passes true for the ignored flag.
    this(target, location, start, end, severity, true, null, true, rangeType);
  }
  
  /**
   * Create an problem range 
   * @param target the object that produces the problem 
   * @param location the location of the problem
   * @param start the start position in the text document
   * @param end the end position in the text document
   * @param severity the problem severity
   * @param enabled the enabled status
   * @param description the problem description
   * @param ignored whether the problem is ignored
   * @param rangeType problem range
   */
  public ProblemRange(Object target, ElementLocation location, int start, int end, int severity, boolean enabled, String description, boolean ignored, RangeType rangeType) {
    super(target, location, enabled, description, ignored, rangeType);
    this.start = start;
    this.end = end;
    this.severity = severity;
  }
  
  /**
   * @return severity of this problem range
   */
  public int getSeverity() {
    return this.severity;
  }
  
  @Override
  public int getStart() {
    return this.start;
  }

  @Override
  public int getEnd() {
    return this.end;
  }

  /**
   * Offsets are fixed at construction. Position moves are ignored, so start and end do not follow
   * edits to the document.
   */
  @Override
  public void onStartMoved(Position position) {
    // nothing to do
  }

  @Override
  public void onEndMoved(Position position) {
    // nothing to do
  }

  /**
   * @return the quick fixes
   */
  public List<IQuickFix> getQuickFixes2() {
    // Returns null, not an empty list, when the target is not a quick fix source.
    List<IQuickFix> quickfixes  = null;
    if (getTarget() instanceof ValidationQuickFixSource) {
      quickfixes = ((ValidationQuickFixSource)getTarget()).getQuickFixes();
    }
    return quickfixes;
  }

  /**
   * @return The end offset. If one was forced, that one is returned.
   */
  public int getEffectiveEnd() {
    // A value of -1 means no forced end, so setForcedEnd(-1) removes an earlier one. For example,
    // end 40 with forced end 25 gives 25, and with none forced it gives 40.
    return this.forcedEnd != -1 ? this.forcedEnd : this.end;
  }
  
  /**
   * Forces this range's end.
   * @param forcedEnd The end offset to force.
   */
  public void setForcedEnd(int forcedEnd) {
    this.forcedEnd = forcedEnd;
  }
}

package ro.dalvetec.ui.table;

import javax.swing.RowFilter;
import javax.swing.table.TableModel;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ro.dalvetec.find.filter.WildcardMatcher;

/**
 * Table row filter that matches cell values against a pattern expression.
 */
public class PatternRowFilter extends RowFilter<TableModel, Integer> {
  
  /**
   * Logger for logging.
   */
  private static final Logger logger = LoggerFactory.getLogger(PatternRowFilter.class.getName());

  private WildcardMatcher matcher;
  
  /**
   * The pattern expression.
   */
  protected String pattern;
  
  /**
   * Constructs a pattern filter with nothing set so it always returns true,
   * all rows are accepted.
   */
  public PatternRowFilter() {
    super();
    // Starting with an empty pattern lets include accept every row without consulting the matcher.
    setPattern("");   // Accept the everything by default.
  }

  /**
   * @see javax.swing.RowFilter#include(javax.swing.RowFilter.Entry)
   */
  @Override
  public boolean include(RowFilter.Entry<? extends TableModel, ? extends Integer> entry) {
    boolean result = false;
    // A null pattern does not take this branch and is sent to the matcher like any other value.
    if ("".equals(pattern)) {
      // Accept all if pattern empty.
      result = true;
    } else {
      // A row is accepted as soon as one of its values matches.
      int cols = entry.getValueCount();
      if (cols > 0) {
        for (int i = 0; i < cols && !result; i++) {
          // The loop stops at the first matching value. A row with no values is rejected.
          result = matches(entry.getStringValue(i));
        }
      }
    }
    
    return result;
  }
  
  /**
   * Checks a value against the compiled pattern.
   * @param toMatch The value to check.
   * @return true if the value matches, false if it does not or no pattern could be compiled.
   */
  public boolean matches(String toMatch) {
    boolean result = false;
    if (matcher != null) {
      // String.valueOf turns a null cell into the text "null", and that text is what gets matched.
      result = matcher.matches(String.valueOf(toMatch));
    }
    
    return result;
  }
  
  /**
   * Compiles the current pattern, leaving the matcher null if it fails.
   */
  private void compilePattern() {
    try {
      matcher = new WildcardMatcher(pattern, true, true, true);
    } catch (Exception e) {
      // With no matcher, matches always returns false, so a non-empty pattern that fails to
      // compile rejects every row.
      matcher = null;
      if (logger.isDebugEnabled()) {
        logger.debug("Caught exception while comnpiling pattern expression.", e);
      }
    }
  }
  
  /**
   * Sets the pattern expression and compiles it.
   * @param pattern The pattern expression.
   */
  public final void setPattern(String pattern) {
    // The field must be set first because compilePattern reads it.
    this.pattern = pattern;
    compilePattern();
  }
}

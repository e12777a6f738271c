package ro.dalvetec.exml.editor.results;

import ro.dalvetec.document.DocumentPositionedInfo;
import ro.dalvetec.exml.validate.ValidationProblemDPI;

/**
 * The table model of the validation results: when ignoring problems is supported, the ignored
 * problems are not shown.
 */
public class ValidationResultsColumnModel extends ResultsColumnModel {
  /**
   * <code>true</code> when ignoring problems is supported.
   */
  private boolean ignoreEnabled;

  /**
   * Constructor.
   *
   * @param columns The columns, in order.
   */
  public ValidationResultsColumnModel(ResultsColumn[] columns) {
    super(columns);
  }

  /**
   * @param ignoreEnabled <code>true</code> when ignoring problems is supported.
   */
  public void setIgnoreEnabled(boolean ignoreEnabled) {
    this.ignoreEnabled = ignoreEnabled;
    refresh();
  }

  /**
   * @see ro.dalvetec.exml.editor.results.ResultsColumnModel#isShown(ro.dalvetec.document.DocumentPositionedInfo)
   */
  @Override
  protected boolean isShown(DocumentPositionedInfo result) {
    return !(ignoreEnabled && result instanceof ValidationProblemDPI && ((ValidationProblemDPI) result).isIgnored());
  }
}

/*
 * Gathers quick fix exceptions for one document and later reports some of them to the
 * application's problem list. Each added fix is logged at debug level and appended to a list that
 * keeps insertion order and duplicates. reportExecutionFixes posts only the fixes whose error code
 * is QF_EXECUTION, each tagged with the stored document URL.
 */
package ro.dalvetec.quickfix;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ro.dalvetec.document.DocumentPositionedInfo;
import ro.dalvetec.exml.ApplicationContext;
import ro.dalvetec.exml.editor.ProblemsView;
import ro.dalvetec.i18n.I18nSupport;
import ro.dalvetec.i18n.Translator;

public class QuickFixCollector {

  /**
   * Debug logger.
   */
  private static final Logger logger = LoggerFactory.getLogger(QuickFixCollector.class.getName());

  protected static final Translator messages = I18nSupport.getTranslator();

  private String documentUrl;

  private List<DefaultQuickFixesExecutor.QuickFixException> fixes;

  public QuickFixCollector(String documentUrl) {
    this.documentUrl = documentUrl;
    this.fixes = new ArrayList<>();
  }

  public void addFix(DefaultQuickFixesExecutor.QuickFixException fix) {
    logger.debug(fix.getMessage(), fix);
    this.fixes.add(fix);
  }

  /**
   * Only qfe is stored; e is passed to the logger so its stack trace appears in the debug output.
   */
  public void addFailedFix(Exception e, DefaultQuickFixesExecutor.QuickFixException qfe) {
    logger.debug(qfe.getMessage(), e);
    this.fixes.add(qfe);
  }

  /**
   * Returns the internal list itself, so changes by a caller show up in later reports.
   */
  public List<DefaultQuickFixesExecutor.QuickFixException> getFixes() {
    return fixes;
  }

  public void reportProblem(DefaultQuickFixesExecutor.QuickFixException fix) {
    // Line and column are both -1 because these problems carry no position in the document.
    ApplicationContext.getInstance().addProblemResult(
      messages.getString("Quick_fix"), 
      new DocumentPositionedInfo(fix.getErrorType(), fix.getMessage(), documentUrl, -1, -1), 
      ProblemsView.GENERIC, 
      false, 
      false);
  }

  public void reportExecutionFixes() {
    for (DefaultQuickFixesExecutor.QuickFixException fix: fixes) {
      if(fix.getErrorCode() == DefaultQuickFixesExecutor.QuickFixException.ErrorCode.QF_EXECUTION) {
        reportProblem(fix);
      }
    }
  }
}

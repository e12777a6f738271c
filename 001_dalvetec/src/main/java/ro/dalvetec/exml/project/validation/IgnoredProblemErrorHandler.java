package ro.dalvetec.exml.project.validation;

import java.util.Arrays;
import java.util.List;

import ro.dalvetec.document.DocumentPositionedInfo;
import ro.dalvetec.exml.options.Options;
import ro.dalvetec.exml.validate.ValidationProblemDPI;
import ro.dalvetec.quickfix.generic.IgnoredProblemFilter;
import ro.dalvetec.quickfix.generic.IgnoredProblemPO;

/**
 * Filters the errors if there are problems that should be ignored. 
 */
public class IgnoredProblemErrorHandler implements ErrorListener2 {
  /**
   * Delegate on which the problems are forwarded after calling the filter.
   */
  private final ErrorListener2 delegate;
  
  /**
   * Constructor.
   * 
   * @param delegate Delegate.
   */
  public IgnoredProblemErrorHandler(ErrorListener2 delegate) {
    this.delegate = delegate;
  }

  @Override
  public void errorOccured(DocumentPositionedInfo dpi) {
    // The filter works on the same objects that are then forwarded, so the delegate sees the
    // filtered state.
    filterIgnoredProblems(dpi);
    delegate.errorOccured(dpi);
  }

  @Override
  public void errorsOccured(DocumentPositionedInfo[] dpis) {
    filterIgnoredProblems(dpis);
    delegate.errorsOccured(dpis);
  }

  @Override
  public void cleanErrors() {
    // Cleaning passes straight through; nothing is cached here.
    delegate.cleanErrors();
  }
  
  /**
   * Filters the ignored problems.
   * 
   * @param dpis Problems list that is filtered in-place.
   */
  private void filterIgnoredProblems(DocumentPositionedInfo ... dpis) {
    // Filtering runs only while the option is on. The ignored list is read again on every call, so
    // option changes apply without recreating this handler. A null array is skipped.
    if (dpis != null && Options.getInstance().getBooleanProperty("Validation.ignore.problems.support.enabled")) {
      List<IgnoredProblemPO> ignoredEntries = Arrays.asList((IgnoredProblemPO[]) Options.getInstance().getObjectArrayProperty(
              "Ignored.problems", IgnoredProblemPO.class));
      for (DocumentPositionedInfo dpi : dpis) {
        // Only ValidationProblemDPI entries are filtered; others are forwarded untouched.
        if (dpi instanceof ValidationProblemDPI) {
          IgnoredProblemFilter.filter((ValidationProblemDPI) dpi, ignoredEntries);
        }
      }
    }
  }
}

package ro.dalvetec.exml.validate.script;

import java.util.List;

import ro.dalvetec.document.DocumentPositionedInfo;
import ro.dalvetec.exml.editor.EditorListener;
import ro.dalvetec.exml.project.validation.ErrorListener2;
import ro.dalvetec.exml.project.validation.IterationHandler;

/**
 * The handlers of the problems of a batch validation, as the validation scripts build them.
 */
public class ValidationHandlers {

  /**
   * Private constructor: static members only.
   */
  private ValidationHandlers() {
  }

  /**
   * A listener that collects each reported problem into a list, in arrival order.
   *
   * @param problems The list the problems are added to.
   * @return The listener.
   */
  public static EditorListener collectInto(List<DocumentPositionedInfo> problems) {
    return BatchValidationReport.createProblemCollector(problems);
  }

  /**
   * A handler that forwards the problems of a validation to a listener and counts the problems
   * of each file.
   *
   * @param editorListener Told of each problem.
   * @param printInfo <code>true</code> to also print the summary of each file to the console.
   * @return The handler.
   */
  public static IterationHandler createIterationHandler(EditorListener editorListener, boolean printInfo) {
    final ErrorListener2 listener = BatchValidationReport.createErrorListener(editorListener, printInfo);
    return new IterationHandler() {
      @Override
      public void errorsOccured(DocumentPositionedInfo[] dpis) {
        listener.errorsOccured(dpis);
      }

      @Override
      public void errorOccured(DocumentPositionedInfo dpi) {
        listener.errorOccured(dpi);
      }

      @Override
      public void cleanErrors() {
        listener.cleanErrors();
      }
    };
  }
}

package ro.dalvetec.exml;

import ro.dalvetec.annotations.obfuscate.SkipLevel;
import ro.dalvetec.annotations.obfuscate.SkipObfuscate;
import ro.dalvetec.exml.editor.outline.problems.ComponentValidationResult;

/**
 * The colors that mark validation problems, by severity. The colors are objects of the user
 * interface toolkit in use.
 */
@SkipObfuscate(classes = SkipLevel.PUBLIC, fields = SkipLevel.PUBLIC, methods = SkipLevel.PUBLIC)
public abstract class EditorSettings2 {

  /**
   * The colors of the application, created on first use.
   */
  private static EditorSettings2 instance;

  /**
   * @return The colors of the application.
   */
  public static synchronized EditorSettings2 getInstance() {
    if (instance == null) {
      instance = new SAProblemsHighlightColorProvider();
    }
    return instance;
  }

  /**
   * @return The color of fatal errors.
   */
  public abstract Object getFatalErrorForegroundColor();

  /**
   * @return The color of errors.
   */
  public abstract Object getErrorForegroundColor();

  /**
   * @return The color of warnings.
   */
  public abstract Object getWarningForegroundColor();

  /**
   * @return The color of information messages.
   */
  public abstract Object getInfoForegroundColor();

  /**
   * @param validation The problems found in a component.
   * @return The color of the most severe of them, <code>null</code> when there is none.
   */
  public abstract Object getHighlightColor(ComponentValidationResult validation);
}

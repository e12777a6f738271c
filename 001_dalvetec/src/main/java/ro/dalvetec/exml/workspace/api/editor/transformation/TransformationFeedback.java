package ro.dalvetec.exml.workspace.api.editor.transformation;

/**
 * The transformation feedback.
 */
public interface TransformationFeedback {
  /**
   * Transformation finished.
   * @param success The success.
   */
  void transformationFinished(boolean success);

  /**
   * Transformation stopped.
   */
  void transformationStopped();
}

package ro.dalvetec.exml.workspace.api.editor.transformation;

/**
 * The transformation feedback.
 */
public interface TransformationFeedback {
}

package ro.dalvetec.exml.editor.validate;

/**
 * Validates the stylesheets of an editor with an XSLT engine.
 */
public interface XsltValidator {
  /**
   * @param forTransformation <code>true</code> for the engine of the transformations, else for that
   * of the validation.
   * @return The name of the engine.
   */
  String getEngineName(boolean forTransformation);
}

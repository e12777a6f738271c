package ro.dalvetec.ecss.component.editor.heavy;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ro.dalvetec.ecss.component.editor.ClassPathBuilder;
import ro.dalvetec.ecss.extensions.ExtensionLoader;
import ro.dalvetec.ecss.extensions.api.Extension;
import ro.dalvetec.ecss.extensions.api.editor.AuthorInplaceContext;
import ro.dalvetec.ecss.extensions.api.editor.InplaceHeavyEditor;

/**
 * Abstraccion for factory that creates heavyweight components in a Host component.
 */
public abstract class InplaceEditorFactory {

  /**
   * The logger.
   */
  private static final Logger logger = LoggerFactory.getLogger(InplaceEditorFactory.class.getName());

  /**
   * Actual creator.
   *
   * @param context The context.
   * @return The editor.
   */
  public abstract InplaceHeavyEditor createEditor(AuthorInplaceContext context);

  /**
   * Returns the name of the parameter containing the Java editor class to be instantiated.
   * @return The parameter name.
   */
  protected abstract String getParamName();

  /**
   * Find and instantiate the <code>InplaceHeavyEditor</code> pointed by the parameter with the
   * name returned by <code>getParamName</code>.
   *
   * @param context Context.
   * @return The editor.
   */
  public InplaceHeavyEditor resolveEditor(AuthorInplaceContext context) {
    InplaceHeavyEditor editor = null;
    String errorMessage = context.getErrorMessage();
    // If the context already carries an error, nothing is loaded and the error editor is returned.
    if (errorMessage == null) {
      // The class name is only used when no "type" argument is given.
      String classname = null;
      // When a "type" argument is present the class-name parameter is ignored, and the error below
      // about the missing parameter is reported.
      if ((String) context.getArguments().get("type") == null) {
        classname = (String) context.getArguments().get(getParamName());
      }
      if (classname != null) {
        try {
          Extension extension = null;
          extension = ExtensionLoader.loadExtension(classname,
              ClassPathBuilder.createPersistenceContext(context));

          if (extension instanceof InplaceHeavyEditor) {
            editor = (InplaceHeavyEditor) extension;
          } else {
            errorMessage = "The editor is not an " + InplaceHeavyEditor.class.getName()
                + " implementation.";
          }
        } catch (Exception e) {
          // The exception message, or the exception itself when it has none, becomes the text shown by the error editor.
          errorMessage = e.getMessage() != null ? e.getMessage() : e.toString();
          if (logger.isDebugEnabled()) {
            logger.debug(e.getMessage(), e);
          }
        }
      } else {
        errorMessage = "No editor could be determined. Make sure that the CSS 'oxy_editor' " +
            "function specifies the '" + getParamName() + "' parameter.";
      }
    }
    // Every error path ends here. The message is stored on the context before the error editor is
    // created, so the error editor can read it.
    if (errorMessage != null) {
      context.setErrorMessage(errorMessage);
      editor = createErrorEditor();
    }
    return editor;
  }
  
  /**
   * Create a dedicated editor.
   * @return The error editor.
   */
  protected abstract InplaceHeavyEditor createErrorEditor();
}

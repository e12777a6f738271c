package ro.dalvetec.cmdline;

import java.net.URL;

import ro.dalvetec.exml.ApplicationContext;
import ro.dalvetec.util.editorvars.EditorVariables;

/**
 * Class which expands the received variable.
 */
public class EditorVariableValue 
{
  /**
   * The variable expression.
   */
  private String expression;
  
  /**
   * Constructor
   * @param expression the variable expression
   */
  public EditorVariableValue(String expression) {
    this.expression = expression;
  }

  public final String getExpression() {
    return expression;
  }

  /**
   * @return the expanded variable of given expression for the current editor
   */
  public String expand() {
    // The URL is read on every call, so the result follows whichever editor is current at
    // expansion time.
    final URL editedURL = getCurrentEditorUrl();
    return EditorVariables.expandEditorVariables(expression, editedURL==null ? null : editedURL.toString());
  }
  
  /**
   * Method that describes the received variable.
   * @return the description of the received variable.
   */
  public final String describe() {
    // Try to resolve variable
    String description = EditorVariables.getDescription(expression);
    // The lookup uses the stored expression unchanged.
    return description;
  }
  /**
   * @return the editedURL if there is a certain editor opened or null
   */
  private static URL getCurrentEditorUrl() {
    URL editedURL = null;
    if(ApplicationContext.getInstance() != null 
        && ApplicationContext.getInstance().getEditorManager() != null
        && ApplicationContext.getInstance().getEditorManager().getCurrentEditor() != null) {
      final URL url = ApplicationContext.getInstance().getEditorManager().getCurrentEditor().getUrl();
      if(url != null) {
        editedURL = url;
      }
    }
    return editedURL;
  }
}

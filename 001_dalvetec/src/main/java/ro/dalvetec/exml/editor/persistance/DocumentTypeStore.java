package ro.dalvetec.exml.editor.persistance;

import ro.dalvetec.ecss.persistance.ActionPO;
import ro.dalvetec.util.editorvars.EditorVariableExpander2;
import ro.dalvetec.util.editorvars.EditorVariables;
import ro.dalvetec.util.editorvars.EditorVariablesConstants;

/**
 * The document type store.
 */
public interface DocumentTypeStore {

  /**
   * The rewrite that points the framework variables (<code>${framework}</code>,
   * <code>${frameworkDir}</code>) at the base framework (<code>${baseFramework}</code>,
   * <code>${baseFrameworkDir}</code>).
   *
   * @return The expander doing it.
   */
  public static EditorVariableExpander2 baseFrameworkRewrite() {
    return new FrameworkRewrite(null);
  }

  /**
   * Creates the expander of the variables of a framework: <code>${framework}</code> and
   * <code>${frameworkDir}</code> (and the base framework ones) are rewritten against the location
   * where the framework is stored.
   *
   * @param frameworkStoreLocationStr The URL of the folder of the framework.
   * @return The expander.
   * @throws MalformedURLException When the location is no URL.
   */
  public static EditorVariableExpander2 createEditorVariableExpander(String frameworkStoreLocationStr)
      throws java.net.MalformedURLException {
    final String location = new java.net.URL(frameworkStoreLocationStr).toExternalForm();
    return new EditorVariableExpander2() {
      @Override
      public String expandFrameworksVariables(String value, EditorVariables.RewriteMode mode) {
        return EditorVariables.expandFrameworksVariables(value, location, null, mode);
      }

      @Override
      public String makeUrlRelativeToProject(String value) {
        return value;
      }

      @Override
      public String makeFileRelativeToProject(String value) {
        return value;
      }
    };
  }

  /**
   * The rewrite that points the base framework variables at the framework of the given name
   * (<code>${framework(name)}</code>, <code>${frameworkDir(name)}</code>).
   *
   * @param frameworkName The name of the framework.
   * @return The expander doing it.
   */
  public static EditorVariableExpander2 frameworkNameRewrite(String frameworkName) {
    return new FrameworkRewrite(frameworkName);
  }

  /**
   * Rewrites the framework variables of the icon paths of an action.
   *
   * @param action The action.
   * @param mode How the variables are rewritten.
   * @param rewrite The expander that rewrites them.
   */
  public static void rewriteVariables(ActionPO action, EditorVariables.RewriteMode mode,
      EditorVariableExpander2 rewrite) {
    String smallIcon = action.getSmallIconPath();
    if (smallIcon != null) {
      action.setSmallIcon(rewrite.expandFrameworksVariables(smallIcon, mode));
    }
    String largeIcon = action.getLargeIconPath();
    if (largeIcon != null) {
      action.setLargeIcon(rewrite.expandFrameworksVariables(largeIcon, mode));
    }
  }

  /**
   * Rewrites the framework variables between the base framework and a framework.
   */
  final class FrameworkRewrite implements EditorVariableExpander2 {
    /** The name of the framework the base variables point to, <code>null</code> for none. */
    private final String frameworkName;

    /**
     * @param frameworkName The name of the framework the base variables point to,
     * <code>null</code> to keep the plain framework variables.
     */
    FrameworkRewrite(String frameworkName) {
      this.frameworkName = frameworkName;
    }

    @Override
    public String expandFrameworksVariables(String value, EditorVariables.RewriteMode mode) {
      if (frameworkName != null && mode == EditorVariables.RewriteMode.REWRITE_BASE_WITH_FRAMEWORK_NAME) {
        return value
            .replace(EditorVariablesConstants.BASE_FRAMEWORK_URL,
                EditorVariablesConstants.FRAMEWORK_FUNCTION_VARIABLE_PREFIX + frameworkName + ")}")
            .replace(EditorVariablesConstants.BASE_FRAMEWORK_DIRECTORY,
                EditorVariablesConstants.FRAMEWORK_DIR_FUNCTION_VARIABLE_PREFIX + frameworkName + ")}");
      }
      return EditorVariables.expandFrameworksVariables(value, null, null, mode);
    }

    @Override
    public String makeUrlRelativeToProject(String value) {
      return value;
    }

    @Override
    public String makeFileRelativeToProject(String value) {
      return value;
    }
  }
}

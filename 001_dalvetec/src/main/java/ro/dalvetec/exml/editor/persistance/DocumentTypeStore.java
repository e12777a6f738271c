package ro.dalvetec.exml.editor.persistance;

import ro.dalvetec.util.editorvars.EditorVariableExpander2;

/**
 * The document type store.
 */
public interface DocumentTypeStore {

  /**
   * Bases the framework rewrite.
   */
  public static void baseFrameworkRewrite() {
  }

  /**
   * Creates an editor variable expander.
   */
  public static EditorVariableExpander2 createEditorVariableExpander(String frameworkStoreLocationStr) {
    return null;
  }

  /**
   * Frameworks the name rewrite.
   */
  public static void frameworkNameRewrite(String frameworkName) {
  }
}

package ro.dalvetec.exml.editor.xmleditor;

import ro.dalvetec.exml.resource.ResourceScope;

/**
 * The xmlresources scope po values.
 */
public enum XMLResourcesScopePO {
  /** Current_file_scope. */
  CURRENT_FILE_SCOPE,
  /** Project_scope. */
  PROJECT_SCOPE;

  /**
   * Returns the filter pattern.
   */
  public String getFilterPattern() {
    return null;
  }

  /**
   * Returns the scope enum.
   */
  public ResourceScope getScopeEnum() {
    return null;
  }

  /**
   * Returns the selected working sets.
   */
  public String[] getSelectedWorkingSets() {
    return null;
  }

  /**
   * Tells whether include archive files.
   */
  public boolean isIncludeArchiveFiles() {
    return false;
  }

  /**
   * Tells whether only xmlfiles.
   */
  public boolean isOnlyXMLFiles() {
    return false;
  }
}

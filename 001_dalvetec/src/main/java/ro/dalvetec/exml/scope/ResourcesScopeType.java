package ro.dalvetec.exml.scope;

import ro.dalvetec.exml.resource.ResourceScope;

/**
 * The kinds of resource scope a stored scope option names by id. The ids are the codes of
 * {@link ResourceScope}, so a stored id reads back as either type.
 */
public enum ResourcesScopeType {
  /** The current file. */
  CURRENT_FILE(ResourceScope.CURRENT_FILE),
  /** The current project. */
  PROJECT(ResourceScope.PROJECT),
  /** The files selected in the project. */
  PROJECT_SELECTION(ResourceScope.PROJECT_SELECTION),
  /** The opened files. */
  OPENED_FILES(ResourceScope.OPENED_FILES),
  /** The hierarchy of the current DITA map. */
  CURRENT_DITA_MAP(ResourceScope.CURRENT_DITA_MAP),
  /** The current working sets. */
  WORKING_SETS(ResourceScope.WORKING_SETS),
  /** The files of an opened archive. */
  OPENED_ARCHIVE(ResourceScope.OPENED_ARCHIVE),
  /** The resources the current DITA map refers to. */
  CURRENT_DITA_MAP_REFERENCED_RESOURCES(ResourceScope.CURRENT_DITA_MAP_REFERENCED_RESOURCES);

  /** The matching resource scope. */
  private final ResourceScope scope;

  /**
   * @param scope The matching resource scope.
   */
  ResourcesScopeType(ResourceScope scope) {
    this.scope = scope;
  }

  /**
   * @return The id stored in scope options.
   */
  public int getId() {
    return scope.getCode();
  }

  /**
   * @return The matching resource scope.
   */
  public ResourceScope getResourceScope() {
    return scope;
  }

  /**
   * @param id A stored id.
   * @return The type with that id, or null for an unknown id.
   */
  public static ResourcesScopeType fromId(int id) {
    for (ResourcesScopeType type : values()) {
      if (type.getId() == id) {
        return type;
      }
    }
    return null;
  }
}

package ro.dalvetec.exml.editor.finders;

/**
 * Settings of a component search: what is searched (references, declarations or both), where
 * (the scope) and on whose behalf (the scan mode).
 */
public class FinderSettings {

  /**
   * What a search looks for.
   */
  public enum SearchMode {
    /** The references of the component. */
    MODE_FIND_REFERENCES,
    /** The declarations of the component. */
    MODE_FIND_DECLARATIONS,
    /** Both the references and the declarations. */
    MODE_FIND_REFERENCES_AND_DECLARATIONS;
  }

  /**
   * Where a search looks, with the value that stores it in the options.
   */
  public enum ScopeType {
    /** Not chosen yet: ask the user. */
    SCOPE_UNDEFINED(0),
    /** The scope used by the previous search. */
    SCOPE_PREVIOUS(1),
    /** The current file. */
    SCOPE_CURRENT_FILE(2),
    /** The files of the project. */
    SCOPE_PROJECT(3),
    /** The files of a working set. */
    SCOPE_WORKING_SET(4),
    /** The files of the workspace. */
    SCOPE_WORKSPACE(5),
    /** The files the user listed, with no working set named for them. */
    SCOPE_ANONYMOUS_WORKING_SET(6);

    /**
     * The stored value.
     */
    private final int value;

    /**
     * Constructor.
     *
     * @param value The stored value.
     */
    ScopeType(int value) {
      this.value = value;
    }

    /**
     * @return The stored value.
     */
    public int getValue() {
      return value;
    }

    /**
     * @param value A stored value.
     * @return The scope with that value; {@link #SCOPE_UNDEFINED} for an unknown value.
     */
    public static ScopeType fromValue(int value) {
      for (ScopeType type : values()) {
        if (type.value == value) {
          return type;
        }
      }
      return SCOPE_UNDEFINED;
    }
  }

  /**
   * The feature a search runs for, which decides what the finders report.
   */
  public enum ScanMode {
    /** Searching the references of a component. */
    USED_FROM_REFERENCES,
    /** Searching the declarations of a component. */
    USED_FROM_DECLARATIONS,
    /** Searching the occurrences in the current file. */
    USED_FROM_SEARCH_OCCURENCES_IN_CURRENT_FILE,
    /** Detecting hyperlinks. */
    USED_FROM_HYPERLINK_DETECTOR,
    /** Collecting the dependencies of a component. */
    USED_FROM_COMPONENT_DEPENDENCIES,
    /** Choosing the scope of a search from a quick assist proposal. */
    USED_FROM_QUICK_ASSIST_SUPPORT;
  }

  /**
   * What is searched.
   */
  private final SearchMode searchMode;
  /**
   * Where it is searched.
   */
  private final ScopeType scope;
  /**
   * On whose behalf.
   */
  private final ScanMode scanMode;

  /**
   * Constructor.
   *
   * @param searchMode What is searched.
   * @param scope Where it is searched.
   * @param scanMode On whose behalf.
   */
  public FinderSettings(SearchMode searchMode, ScopeType scope, ScanMode scanMode) {
    this.searchMode = searchMode;
    this.scope = scope;
    this.scanMode = scanMode;
  }

  /**
   * @return What is searched.
   */
  public SearchMode getSearchMode() {
    return searchMode;
  }

  /**
   * @return Where it is searched.
   */
  public ScopeType getScope() {
    return scope;
  }

  /**
   * @return On whose behalf.
   */
  public ScanMode getScanMode() {
    return scanMode;
  }
}

package ro.dalvetec.exml.resource;

/**
 * A resource scope.
 */
public enum ResourceScope {
    /**
     * Current file
     */
    CURRENT_FILE("Current File", 1),
    /**
     * Current project
     */
    PROJECT("Project", 2),
    /**
     * The selected files in the project
     */
    PROJECT_SELECTION("Project Selection", 3),
    /**
     * Opened files
     */
    OPENED_FILES("All opened files", 4),
    /**
     * Hierarchy from the current DITA map
     */
    CURRENT_DITA_MAP("Current DITA Map hierarchy", 5),
    /**
     * Current working sets
     */
    WORKING_SETS("Working Sets", 6),
    /**
     * The files in an opened archive
     */
    OPENED_ARCHIVE("Opened archive", 7),
    /**
     * Resources referenced from the current DITA map
     */
    CURRENT_DITA_MAP_REFERENCED_RESOURCES("Current DITA map referenced resources", 8);

    private final String label;
    
    /**
     * The code of the scope
     */
    private final int code;

    /**
     * Private constructor.
     */
    private ResourceScope(String label, int code) {
        this.label = label;
        // Codes are fixed per constant and separate from ordinal(). CURRENT_FILE has ordinal 0 but
        // code 1, so reordering the constants keeps their codes.
        this.code = code;
    }

    /**
     * Get the code of the scope.
     * 
     * @return The code of the scope.
     */
    public int getCode() {
        return code;
    }
    
    /**
     * Get the descriptive label of the scope.
     * 
     * @return The label of the scope.
     */
    @Override
    public String toString() {
        // Returns the label, not the constant name. Use getCode or name() for anything that must
        // map back to a constant.
        return label;
    }
    
    /**
     * Create a scope instance based on a code.
     * 
     * @param code The code of the scope which will be created.
     * @return The created scope based on a given code or {@code null} if there's no such scope.
     */
    public static ResourceScope fromCode(int code){
        // Each code is unique, so the order of the checks does not matter. A new constant needs
        // its own branch here. Unknown codes such as 0 or 9 give null.
        if(code == CURRENT_FILE.getCode()) {
            return CURRENT_FILE;
        }
        if(code == PROJECT.getCode()) {
            return PROJECT;
        }
        if(code == PROJECT_SELECTION.getCode()) {
            return PROJECT_SELECTION;
        }
        if(code == WORKING_SETS.getCode()) {
            return WORKING_SETS;
        }
        if(code == CURRENT_DITA_MAP.getCode()) {
            return CURRENT_DITA_MAP;
        }
        if(code == OPENED_FILES.getCode()) {
            return OPENED_FILES;
        }
        if(code == OPENED_ARCHIVE.getCode()) {
            return OPENED_ARCHIVE;
        }
        if(code == CURRENT_DITA_MAP_REFERENCED_RESOURCES.getCode()) {
            return CURRENT_DITA_MAP_REFERENCED_RESOURCES;
        }
        return null;
    }
}

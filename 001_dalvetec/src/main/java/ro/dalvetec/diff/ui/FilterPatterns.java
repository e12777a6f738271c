package ro.dalvetec.diff.ui;

/**
 * Predefined filter patterns.
 */
public class FilterPatterns {

	/**
	 * Predefined wildcard for the include files field.
	 */
	private String includeFiles;
	
	/**
	 * Predefined wildcard for the include folders field.
	 */
	private String includeFolders;
	
	/**
	 * Predefined wildcard for the exclude folders field.
	 */
	private String excludeFolders;
	
	/**
	 * Predefined wildcard for the exclude field.
	 */
	private String excludeFiles;

	/**
	 * Constructor.
	 * 
	 * @param includeFiles Include file name predefined patterns.
	 * @param excludeFiles Excluded file name predefined patterns.
	 * @param excludeFolders Excluded folder name predefined patterns.
	 */
	public FilterPatterns(
			String includeFiles, 
			String excludeFiles, 
			String excludeFolders) {
		// The three-argument form leaves includeFolders null. That suits the compact panel, which
		// never reads it.
		this(includeFiles, null, excludeFiles, excludeFolders);
	}

	/**
	 * Constructor.
	 * 
	 * @param includeFiles Include file name predefined patterns.
	 * @param includeFolders Include folder name predefined patterns.
	 * @param excludeFiles Excluded file name predefined patterns.
	 * @param excludeFolders Excluded folder name predefined patterns.
	 */
	public FilterPatterns(
			String includeFiles,
			String includeFolders, 
			String excludeFiles, 
			String excludeFolders) {
		// Values are stored as given, and null is allowed. DiffFilterPanel passes each one to its
		// combo as the wildcard.
		this.includeFiles = includeFiles;
		this.includeFolders = includeFolders;
		this.excludeFiles = excludeFiles;
		this.excludeFolders = excludeFolders;
	}

	/**
	 * @return the predefined wildcard for the include files field.
	 */
	public String getIncludeFiles() {
		return includeFiles;
	}
	
	/**
	 * @return the predefined wildcard for the include folders field.
	 */
	public String getIncludeFolders() {
		return includeFolders;
	}
	
	/**
	 * @return the predefined wildcard for the exclude files field.
	 */
	public String getExcludeFiles() {
		return excludeFiles;
	}
	
	/**
	 * @return the predefined wildcard for the exclude folders field.
	 */
	public String getExcludeFolders() {
		return excludeFolders;
	}
}

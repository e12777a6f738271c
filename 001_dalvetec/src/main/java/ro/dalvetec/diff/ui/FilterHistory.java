package ro.dalvetec.diff.ui;

/**
 * Histories for filters.
 */
public class FilterHistory {

	/**
	 * History for include file filter. 
	 */
	private String[] includeFiles;
	
	/**
	 * History for include folders filter.
	 */
	private String[] includeFolders;
	
	/**
	 * History for exclude folders filter.
	 */
	private String[] excludeFolders;
	
	/**
	 * History for exclude filter.
	 */
	private String[] excludeFiles;

	/**
	 * Constructor.
	 * 
	 * @param includeFiles Include file histories.
	 * @param excludeFiles Excluded file histories.
	 * @param excludeFolders Excluded folder histories.
	 */
	public FilterHistory(String[] includeFiles, String[] excludeFiles, String[] excludeFolders) {
		// The three-argument form leaves includeFolders null. DiffFilterPanel reads that history
		// only in the full layout.
		this(includeFiles, null, excludeFiles, excludeFolders);
	}

	/**
	 * Constructor.
	 * 
	 * @param includeFiles Include file histories.
	 * @param includeFolders Include folder histories.
	 * @param excludeFiles Excluded file histories.
	 * @param excludeFolders Excluded folder histories.
	 */
	public FilterHistory(String[] includeFiles,String[] includeFolders, String[] excludeFiles, String[] excludeFolders) {
		// The arrays are stored by reference, and the getters return the same arrays, so changes
		// made by the caller are visible here.
		this.includeFiles = includeFiles;
		this.includeFolders = includeFolders;
		this.excludeFiles = excludeFiles;
		this.excludeFolders = excludeFolders;
	}

	/**
	 * @return the history for the include files filter.
	 */
	public String[] getIncludeFiles() {
		return includeFiles;
	}
	
	/**
	 * @return the history for the include folders filter.
	 */
	public String[] getIncludeFolders() {
		return includeFolders;
	}
	
	/**
	 * @return the history for the exclude files filter.
	 */
	public String[] getExcludeFiles() {
		return excludeFiles;
	}
	
	/**
	 * @return the history for the exclude folders filter.
	 */
	public String[] getExcludeFolders() {
		return excludeFolders;
	}
}

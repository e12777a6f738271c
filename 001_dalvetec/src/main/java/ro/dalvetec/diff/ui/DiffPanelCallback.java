package ro.dalvetec.diff.ui;

/**
 * Callback methods invoked while a comparison is being made
 */
public interface DiffPanelCallback {

	/**
	 * Reset the displayed state
	 */
	void reset();
	
	/**
	 * Used to enable/disable the folder panel
	 * @param enable Enabled or disabled folder panel focus
	 */
	void setFoldersEnabled(boolean enable);
	
	/**
	 * Used to enable/disable the files panel
	 * @param enable Enabled or disabled files panel focus
	 */
	void setFilesEnabled(boolean enable);
	
	/**
	 * Set the number of folder, files and mixed content elements displayed in the
	 * directory comparison window
	 * @param folderCount Number of folders displayed
	 * @param fileCount Number of files displayed
	 * @param mixedCount Number of mixed content elements displayed
	 */
	void updateCounts(int folderCount, int fileCount, int mixedCount);
}

package ro.dalvetec.exml.controllers;

/**
 * The scope from which the files to be used for replace operation are collected.
 */
public enum FindPathScope {
	
	/**
	 * Indicates that the search should be done in a specified path.
	 */
	SPECIFIED_PATH,
	
	/**
	 * Indicates that the search should be done in the folder of the current file.
	 */
	PATH_OF_CURENT_FILE,
	
	/**
	 * Indicates that the search should be done in all project files.
	 */
	PROJECT_FILES,
	
	/**
	 * Indicates that the search should be done in the currently selected file(s).
	 */
	SELECTED_FILES,

	/**
	 * Indicates that the search should be done only in files that are part of the scope of the current DITA map.
	 */
	SCOPE_OF_CURRENT_DITA_MAP,
	
	/**
	 * Indicates that the search should be done in the all currently opened files in editor. 
	 */
	ALL_OPENED_FILES,

	/**
	 * Indicates that the search should be done to the scope files ONLY from the selected archive from the Archive Browser view.
	 */
	SCOPE_OF_ARCHIVE_BROWSER
}

package ro.dalvetec.exml.controllers;

import java.io.File;
import ro.dalvetec.find.FindDialog;
import ro.dalvetec.find.FindOptions;

/**
 * The find params.
 */
public class FindParams {
  /** The find options. */
  private FindOptions findOptions;
  /** The search pattern. */
  private String searchPattern;
  /** The replace pattern. */
  private String replacePattern;
  /** The files filter. */
  private String filesFilter;
  /** The directory. */
  private String directory;
  /** The skip libraries. */
  private boolean skipLibraries;
  /** The skip binaries. */
  private boolean skipBinaries;
  /** The case sensitive file glob patterns. */
  private boolean caseSensitiveFileGlobPatterns;
  /** The treat dot as wildcard. */
  private boolean treatDotAsWildcard;
  /** The extensions filter. */
  private String extensionsFilter;
  /** The selected file. */
  private File selectedFile;
  /** The path scope. */
  private FindPathScope pathScope;
  /** The dialog result. */
  private int dialogResult;
  /** The find text. */
  private String findText;
  /** The regex. */
  private boolean regex;
  /** The case sensitive. */
  private boolean caseSensitive;
  /** The fixed white space char. */
  private String fixedWhiteSpaceChar;
  /** The fix white spaces. */
  private boolean fixWhiteSpaces;
  /** The recurse. */
  private boolean recurse;
  /** The read only files included. */
  private boolean readOnlyFilesIncluded;
  /** The hidden files included. */
  private boolean hiddenFilesIncluded;
  /** The valid path. */
  private String validPath;
  /** The replace text. */
  private String replaceText;
  /** The replace white space selection. */
  private String replaceWhiteSpaceSelection;
  /** The specified path. */
  private File specifiedPath;

  /**
   * The parameters the find dialog was closed with.
   *
   * @param dialog The find dialog.
   */
  public FindParams(FindDialog dialog) {
    dialogResult = dialog.getResult();
    findText = dialog.getFindText();
    searchPattern = findText;
    replaceText = dialog.getReplaceText();
    replacePattern = replaceText;
    caseSensitive = dialog.isCaseSensitive();
    regex = dialog.isRegex();
    findOptions = new FindOptions(caseSensitive, dialog.isWholeWords(), regex, false);
    pathScope = dialog.getPathScope();
    specifiedPath = dialog.getSpecifiedPath();
    selectedFile = specifiedPath;
    validPath = dialog.getFileFilter();
    filesFilter = validPath;
    recurse = dialog.isRecurse();
    hiddenFilesIncluded = dialog.isHiddenFilesIncluded();
    readOnlyFilesIncluded = dialog.isReadOnlyFilesIncluded();
  }

  /**
   * Get find options.
   * @return The find options.
   */
  public FindOptions getFindOptions() {
    return findOptions;
  }

  /**
   * Get search pattern.
   * @return The search pattern.
   */
  public String getSearchPattern() {
    return searchPattern;
  }

  /**
   * Get replace pattern.
   * @return The replace pattern.
   */
  public String getReplacePattern() {
    return replacePattern;
  }

  /**
   * Get files filter.
   * @return The files filter.
   */
  public String getFilesFilter() {
    return filesFilter;
  }

  /**
   * Get directory.
   * @return The directory.
   */
  public String getDirectory() {
    return directory;
  }

  /**
   * Is skip libraries.
   * @return The skip libraries.
   */
  public boolean isSkipLibraries() {
    return skipLibraries;
  }

  /**
   * Is skip binaries.
   * @return The skip binaries.
   */
  public boolean isSkipBinaries() {
    return skipBinaries;
  }

  /**
   * Is case sensitive file glob patterns.
   * @return The case sensitive file glob patterns.
   */
  public boolean isCaseSensitiveFileGlobPatterns() {
    return caseSensitiveFileGlobPatterns;
  }

  /**
   * Is treat dot as wildcard.
   * @return The treat dot as wildcard.
   */
  public boolean isTreatDotAsWildcard() {
    return treatDotAsWildcard;
  }

  /**
   * Get extensions filter.
   * @return The extensions filter.
   */
  public String getExtensionsFilter() {
    return extensionsFilter;
  }

  /**
   * Get selected file.
   * @return The selected file.
   */
  public File getSelectedFile() {
    return selectedFile;
  }

  /**
   * Get path scope.
   * @return The path scope.
   */
  public FindPathScope getPathScope() {
    return pathScope;
  }

  /**
   * Get dialog result.
   * @return The dialog result: 1 find, 4 replace all.
   */
  public int getDialogResult() {
    return dialogResult;
  }

  /**
   * Get find text.
   * @return The find text.
   */
  public String getFindText() {
    return findText;
  }

  /**
   * Is regex.
   * @return The regex.
   */
  public boolean isRegex() {
    return regex;
  }

  /**
   * Is case sensitive.
   * @return The case sensitive.
   */
  public boolean isCaseSensitive() {
    return caseSensitive;
  }

  /**
   * Get fixed white space char.
   * @return The fixed white space char.
   */
  public String getFixedWhiteSpaceChar() {
    return fixedWhiteSpaceChar;
  }

  /**
   * Is fix white spaces.
   * @return The fix white spaces.
   */
  public boolean isFixWhiteSpaces() {
    return fixWhiteSpaces;
  }

  /**
   * Is recurse.
   * @return The recurse.
   */
  public boolean isRecurse() {
    return recurse;
  }

  /**
   * Is read only files included.
   * @return The read only files included.
   */
  public boolean isReadOnlyFilesIncluded() {
    return readOnlyFilesIncluded;
  }

  /**
   * Is hidden files included.
   * @return The hidden files included.
   */
  public boolean isHiddenFilesIncluded() {
    return hiddenFilesIncluded;
  }

  /**
   * Get valid path.
   * @return The valid path.
   */
  public String getValidPath() {
    return validPath;
  }

  /**
   * Get replace text.
   * @return The replace text.
   */
  public String getReplaceText() {
    return replaceText;
  }

  /**
   * Get replace white space selection.
   * @return The replace white space selection.
   */
  public String getReplaceWhiteSpaceSelection() {
    return replaceWhiteSpaceSelection;
  }

  /**
   * Get specified path.
   * @return The specified path.
   */
  public File getSpecifiedPath() {
    return specifiedPath;
  }
}

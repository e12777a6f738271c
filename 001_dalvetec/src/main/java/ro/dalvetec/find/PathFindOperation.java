package ro.dalvetec.find;

import java.util.Collections;
import java.util.Iterator;

/**
 * Find or replace in the files of a folder (and of its subfolders), as {@link FindOperation}
 * does in a list of files.
 */
public class PathFindOperation {

  /**
   * Finds in the files of a folder.
   *
   * @param location The folder.
   * @param recurse <code>true</code> to search the subfolders too.
   * @param getReadOnlyFiles <code>false</code> to skip the read-only files.
   * @param getHiddenFiles <code>false</code> to skip the hidden files.
   * @param validPath The file name patterns of the files to search, null or empty for all.
   * @param options The find options.
   * @param fileFilter Receives the matches and the errors, and can cancel.
   * @param findValue The text or expression to find.
   * @param replaceWhiteSpaceSelection The dialog's white space choice.
   * @return The number of files scanned and of matches.
   * @throws FindSyntaxException When the expression is wrong.
   * @throws FindCanceledException When the filter cancels.
   */
  public FindResult find(FindFileLocation location, boolean recurse, boolean getReadOnlyFiles,
      boolean getHiddenFiles, String validPath, FindOptions options, FindFileFilter fileFilter,
      String findValue, String replaceWhiteSpaceSelection) throws FindSyntaxException, FindCanceledException {
    return new FindOperation().find(files(location, recurse, getReadOnlyFiles, getHiddenFiles),
        validPath, options, fileFilter, findValue, replaceWhiteSpaceSelection);
  }

  /**
   * Replaces in the files of a folder.
   *
   * @return The number of files scanned and of replacements.
   * @throws FindSyntaxException When the expression is wrong.
   * @throws FindCanceledException When the filter cancels.
   * @see FindOperation#replace(Iterator, String, FindOptions, String, String, String, FindFileFilter, boolean, String, boolean)
   */
  public FindResult replace(FindFileLocation location, boolean recurse, boolean getReadOnlyFiles,
      boolean getHiddenFiles, String validPath, FindOptions options, String findValue,
      String replaceWhiteSpaceSelection, String replaceValue, FindFileFilter fileFilter,
      boolean fixWhiteSpaces, String fixedWhiteSpaceChar, boolean createModifiedFileBackup)
      throws FindSyntaxException, FindCanceledException {
    return new FindOperation().replace(files(location, recurse, getReadOnlyFiles, getHiddenFiles),
        validPath, options, findValue, replaceWhiteSpaceSelection, replaceValue, fileFilter,
        fixWhiteSpaces, fixedWhiteSpaceChar, createModifiedFileBackup);
  }

  /**
   * @return The files of the folder the options take.
   */
  private static Iterator<FindFileEntry> files(FindFileLocation location, boolean recurse,
      boolean getReadOnlyFiles, boolean getHiddenFiles) {
    return FileIterators.filter(
        FindIteratorFactory.fromFiles(Collections.singletonList(location.getRoot()).iterator()),
        getHiddenFiles, getReadOnlyFiles, recurse);
  }
}

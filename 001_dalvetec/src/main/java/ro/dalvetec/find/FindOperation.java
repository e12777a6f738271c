package ro.dalvetec.find;

import java.io.File;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Iterator;
import java.util.List;
import java.util.regex.Pattern;

import javax.swing.text.BadLocationException;

import ro.dalvetec.basic.util.URLUtil;
import ro.dalvetec.document.DocumentPositionedInfo;
import ro.dalvetec.exml.editor.ProblemsView;
import ro.dalvetec.exml.editor.ResultsView;
import ro.dalvetec.find.engine.FindListener;
import ro.dalvetec.find.filter.WildcardMatcher;
import ro.dalvetec.find.text.DocumentSearchable;

/**
 * Find or replace in files: each file is searched through its {@link DocumentSearchable} (the
 * find engine), the matches go to the file filter, and the replaced files are written back in
 * their encoding.
 */
public class FindOperation {

  /**
   * Finds in files.
   *
   * @param files The files to search.
   * @param validPath The file name patterns of the files to search ("*.xml, *.dita"), null or
   * empty for all.
   * @param options The find options.
   * @param fileFilter Receives the matches and the errors, and can cancel.
   * @param findValue The text or expression to find.
   * @param replaceWhiteSpaceSelection The dialog's white space choice (not applied to a find).
   * @return The number of files scanned and of matches.
   * @throws FindSyntaxException When the expression is wrong.
   * @throws FindCanceledException When the filter cancels.
   */
  public FindResult find(Iterator<FindFileEntry> files, String validPath, FindOptions options,
      FindFileFilter fileFilter, String findValue, String replaceWhiteSpaceSelection)
      throws FindSyntaxException, FindCanceledException {
    return run(files, validPath, options, fileFilter, findValue, null, false);
  }

  /**
   * Replaces in files.
   *
   * @param files The files to search.
   * @param validPath The file name patterns of the files to search, null or empty for all.
   * @param options The find options.
   * @param findValue The text or expression to find.
   * @param replaceWhiteSpaceSelection The dialog's white space choice.
   * @param replaceValue The replacement (groups and escapes for a regular expression).
   * @param fileFilter Receives the matches and the errors, and can cancel.
   * @param fixWhiteSpaces <code>true</code> to write the line ends of the replacement as
   * <code>fixedWhiteSpaceChar</code>.
   * @param fixedWhiteSpaceChar The line end the replacement gets.
   * @param createModifiedFileBackup <code>true</code> to keep each changed file as
   * <code>name.bak</code> beside it.
   * @return The number of files scanned and of replacements.
   * @throws FindSyntaxException When the expression is wrong.
   * @throws FindCanceledException When the filter cancels.
   */
  public FindResult replace(Iterator<FindFileEntry> files, String validPath, FindOptions options,
      String findValue, String replaceWhiteSpaceSelection, String replaceValue, FindFileFilter fileFilter,
      boolean fixWhiteSpaces, String fixedWhiteSpaceChar, boolean createModifiedFileBackup)
      throws FindSyntaxException, FindCanceledException {
    String replacement = replaceValue != null ? replaceValue : "";
    if (fixWhiteSpaces && fixedWhiteSpaceChar != null) {
      replacement = replacement.replace("\r\n", "\n").replace("\n", fixedWhiteSpaceChar);
    }
    return run(files, validPath, options, fileFilter, findValue, replacement, createModifiedFileBackup);
  }

  /**
   * Finds, and replaces when a replacement is given, in each file the path patterns take.
   */
  private FindResult run(Iterator<FindFileEntry> files, String validPath, FindOptions options,
      FindFileFilter fileFilter, String findValue, String replacement, boolean backup)
      throws FindSyntaxException, FindCanceledException {
    WildcardMatcher names = validPath == null || validPath.trim().isEmpty()
        ? null : new WildcardMatcher(validPath, ",", true, false, false, true);
    int scanned = 0;
    int count = 0;
    while (files.hasNext()) {
      if (fileFilter != null) {
        fileFilter.checkCanceled();
      }
      FindFileEntry entry = files.next();
      if (entry.isDirectory() || (names != null && !names.matches(entry.getName()))) {
        continue;
      }
      scanned++;
      URL url;
      try {
        url = new URL(entry.getSystemID());
      } catch (MalformedURLException e) {
        continue;
      }
      if (fileFilter != null) {
        fileFilter.resourceFound(url);
      }
      FileListener listener = new FileListener();
      try {
        DocumentSearchable searchable = new DocumentSearchable(
            entry, options instanceof XMLFindOptions, replacement == null);
        searchable.addListener(listener);
        searchable.findAndReplace(0, findValue, replacement, null, options, null);
        if (listener.error != null) {
          throw new FindSyntaxException(listener.error);
        }
        if (listener.found != null) {
          for (DocumentPositionedInfo info : listener.found) {
            if (fileFilter != null && replacement == null) {
              fileFilter.matchFound(new FindMatch(info));
            } else if (fileFilter != null) {
              // A match of a replace is a replacement to make: what it becomes is told with it.
              fileFilter.replaceFound(new ReplaceRequest(info,
                  replacementOf(searchable.getText(info.getOffset(), info.getLength()), findValue,
                      replacement, options)));
            }
          }
          count += listener.found.size();
          if (replacement != null && !listener.found.isEmpty()
              && (fileFilter == null || fileFilter.writesReplacements())) {
            File file = URLUtil.getCanonicalFileFromFileUrl(url);
            if (backup && file != null) {
              Files.copy(file.toPath(), new File(file.getPath() + ".bak").toPath(),
                  StandardCopyOption.REPLACE_EXISTING);
            }
            searchable.restoreFromWorkingCopy(true, true, true);
            searchable.applyEncoding();
          }
        }
      } catch (IOException | BadLocationException e) {
        if (fileFilter != null) {
          DocumentPositionedInfo error = new DocumentPositionedInfo(
              DocumentPositionedInfo.SEVERITY_ERROR, e.getMessage(), url.toString());
          fileFilter.errorFound(error);
        }
      }
      if (fileFilter != null) {
        fileFilter.resourceProcessed(url);
      }
    }
    return new FindResult(scanned, count, null);
  }

  /**
   * @param matched The text a match took.
   * @param findValue The text or expression found.
   * @param replacement The replacement (groups and escapes for a regular expression).
   * @param options The find options.
   * @return The text the match becomes: the replacement, with the groups of a regular expression
   *     taken from the match.
   */
  static String replacementOf(String matched, String findValue, String replacement, FindOptions options) {
    if (options == null || !options.isRegexp()) {
      return replacement;
    }
    try {
      int flags = (options.isCaseSensitive() ? 0 : Pattern.CASE_INSENSITIVE | Pattern.UNICODE_CASE)
          | (options.isDotMatchesAll() ? Pattern.DOTALL : 0)
          | (options.isMultilineSearch() ? Pattern.MULTILINE : 0);
      return Pattern.compile(findValue, flags).matcher(matched).replaceFirst(replacement);
    } catch (RuntimeException e) {
      // A replacement the expression can't apply (a group it has not) is shown as written.
      return replacement;
    }
  }

  /**
   * Keeps the matches the engine finds in one file and the error it reports.
   */
  private static class FileListener implements FindListener {
    /** The matches, null before the search ends. */
    private List<? extends DocumentPositionedInfo> found;
    /** The error message, null when none. */
    private String error;

    @Override
    public void updateFindResults(String toFind, List<? extends DocumentPositionedInfo> foundResults,
        ResultsView resultsViewReference) {
      found = foundResults;
    }

    @Override
    public void showErrorMessage(String message) {
      error = message;
    }

    @Override
    public void addProblemResult(String matchedScope, DocumentPositionedInfo problem,
        ProblemsView problemsViewReference, boolean useParentSearchOrigin, boolean placeHolder) {
      // Problems of a search in files are not results.
    }
  }
}

package ro.dalvetec.azcheck.ui.spellcheck;

import java.util.Collections;
import java.util.Iterator;

import ro.dalvetec.find.FileIterators;
import ro.dalvetec.find.FindCanceledException;
import ro.dalvetec.find.FindFileEntry;
import ro.dalvetec.find.FindFileFilter;
import ro.dalvetec.find.FindFileLocation;
import ro.dalvetec.find.FindIteratorFactory;
import ro.dalvetec.find.FindResult;

/**
 * Checks the spelling of the files of a folder (Check Spelling in Files on a path), skipping the
 * hidden ones.
 */
public class FolderSearcher {

  /**
   * Checks the files of a folder.
   *
   * @param location The folder.
   * @param recursive <code>true</code> to check the files of its subfolders too.
   * @param wholeWords <code>true</code> to check only whole words, leaving out those joined to
   * digits or underscores.
   * @param pattern The file name patterns, comma separated; <code>null</code> or empty for all.
   * @param listener Receives the files, the misspelled words and the errors.
   * @return How many files were checked and how many misspelled words were found.
   * @throws FindCanceledException The listener canceled the check.
   */
  public FindResult search(FindFileLocation location, boolean recursive, boolean wholeWords,
      String pattern, FindFileFilter listener) throws FindCanceledException {
    Iterator<FindFileEntry> files = FileIterators.filter(
        FindIteratorFactory.fromFiles(Collections.singletonList(location.getRoot()).iterator()),
        false, true, recursive);
    return new ContextPersistable(wholeWords).search(files, pattern, listener);
  }
}

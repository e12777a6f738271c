package ro.dalvetec.diff.merge2;

import ro.dalvetec.diff.text.DiffEntry;

/**
 * Tells whether a given diff entry should be used in the list of diff entries for merge or not.
 */
public interface DiffEntryFilter {

  /**
   * Tells whether the diff entry should be used for merge or not. 
   * <br/>
   * The 'firstChangePos' and 'lastChangePos' might be used to compute the distance (number of lines) between the position
   * of the current entry and the position where the first change is done in one of the entries: e.g. <br/>
   * <code>distanceLeftToFirst = getLineStart(false) - getLineNumber(firstChangePos, false);</code> <br/>
   * <code>distanceRightToFirst = getLineStart(true) - getLineNumber(firstChangePos, true);</code> <br/>
   * <code>distanceLeftToLast = getLineEnd(false) - getLineNumber(lastChangePos, false);</code> <br/>
   * <code>distanceRightToLast = getLineEnd(true) - getLineNumber(lastChangePos, true);</code>
   * 
   * @param diffEntry The diff entry. Never null.
   * @param firstChangePos The first changed position, in one of the compared texts.
   * @param lastChangePos The last changed position, in one of the compared texts.
   * 
   * @return <code>true</code> if the current entry should be used in the list of diff entries for merge, false otherwise.
   */
  public boolean matches(DiffEntry diffEntry, int firstChangePos, int lastChangePos);
}

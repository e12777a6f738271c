package ro.dalvetec.exml.editor.changes;

import java.util.Comparator;

import ro.dalvetec.exml.resource.ChangeEntry;

/**
 * Orders changed resources by their location, so the changes dialog lists them in a stable
 * order.
 */
public class EntryComparator implements Comparator<ChangeEntry> {

  /**
   * @see java.util.Comparator#compare(java.lang.Object, java.lang.Object)
   */
  @Override
  public int compare(ChangeEntry e1, ChangeEntry e2) {
    return String.valueOf(e1.getUrl()).compareTo(String.valueOf(e2.getUrl()));
  }
}

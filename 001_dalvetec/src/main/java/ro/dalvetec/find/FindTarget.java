package ro.dalvetec.find;

/**
 * A {@link Searchable} over the text of an editor page; the XML editor pages create it.
 */
public interface FindTarget extends Searchable {

  /**
   * @return <code>true</code> if the search is case sensitive.
   */
  boolean isMatchCase();
}

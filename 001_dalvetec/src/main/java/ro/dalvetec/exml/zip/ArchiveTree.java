package ro.dalvetec.exml.zip;

/**
 * The archive tree.
 */
public interface ArchiveTree {

  /**
   * The files selected in the archive tree, for a search in them.
   *
   * @param recurse <code>true</code> to take the entries inside the selected folders too.
   * @return The selected archive entries (and, when recursing, the entries below them).
   */
  de.schlichtherle.io.File[] getSelectedFiles(boolean recurse);
}

package ro.dalvetec.svn.targets;

import java.io.File;

import org.tmatesoft.svn.core.wc.SVNRevision;

import ro.dalvetec.svn.wc.status.VCItemStatus;

/**
 * A working copy item that an operation works on, with the revision it goes to.
 */
public class SvnTarget {

  /**
   * The item.
   */
  private final File file;

  /**
   * The revision, UNDEFINED when the operation chooses.
   */
  private final SVNRevision revision;

  /**
   * Constructor.
   *
   * @param file The item.
   * @param revision The revision.
   */
  public SvnTarget(File file, SVNRevision revision) {
    this.file = file;
    this.revision = revision != null ? revision : SVNRevision.UNDEFINED;
  }

  /**
   * Constructor for an item at its base revision.
   *
   * @param status The status of the item.
   */
  public SvnTarget(VCItemStatus status) {
    this(status.getFile(), status.getSVNRevision());
  }

  /**
   * @return The item.
   */
  public File getFile() {
    return file;
  }

  /**
   * @return The revision.
   */
  public SVNRevision getRevision() {
    return revision;
  }
}

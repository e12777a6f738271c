package ro.dalvetec.svn.repository;

import java.util.Date;

import ro.dalvetec.svn.locks.SVNLock;

/**
 * What the repository browser knows about an item: its name, kind, size and last change.
 */
public class RepositoryNodeInfo {

  /** The name. */
  private final String name;
  /** True for a directory. */
  private final boolean directory;
  /** The size in bytes. */
  private final long size;
  /** The last revision that changed the item. */
  private final long revision;
  /** The author of the last change. */
  private final String author;
  /** The date of the last change. */
  private final Date date;
  /** The message of the last change. */
  private final String commitMessage;
  /** The lock, null when there is none. */
  private final SVNLock lock;

  /**
   * Constructor.
   */
  public RepositoryNodeInfo(String name, boolean directory, long size, long revision, String author,
      Date date, String commitMessage, SVNLock lock) {
    this.name = name;
    this.directory = directory;
    this.size = size;
    this.revision = revision;
    this.author = author;
    this.date = date;
    this.commitMessage = commitMessage;
    this.lock = lock;
  }

  /** @return The name. */
  public String getName() {
    return name;
  }

  /** @return True for a directory. */
  public boolean isDirectory() {
    return directory;
  }

  /** @return The size in bytes. */
  public long getSize() {
    return size;
  }

  /** @return The last revision that changed the item. */
  public long getRevision() {
    return revision;
  }

  /** @return The author of the last change. */
  public String getAuthor() {
    return author;
  }

  /** @return The date of the last change. */
  public Date getDate() {
    return date;
  }

  /** @return The message of the last change. */
  public String getCommitMessage() {
    return commitMessage;
  }

  /** @return The lock, null when there is none. */
  public SVNLock getLock() {
    return lock;
  }
}

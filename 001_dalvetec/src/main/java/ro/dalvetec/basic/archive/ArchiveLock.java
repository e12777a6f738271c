package ro.dalvetec.basic.archive;

/**
 * Used to lock the single access to archives content.
 */
public class ArchiveLock {

  private ArchiveLock() {}

  private static final ArchiveLock archiveLock = new ArchiveLock();

  /**
   * Returns the one shared instance; callers synchronize on it, so every caller must use this same
   * object for the lock to exclude anything.
   */
  public static ArchiveLock getInstance() {
    return archiveLock;
  }

}

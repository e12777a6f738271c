package ro.dalvetec.util.filesystem;

/**
 * Type of the file system that stores a particular file
 */
public enum FileSystemType {
  /**
   * Constant order fixes ordinal() values and compareTo results.
   */
  LOCAL_FS,
  REMOTE_FS,
  DATABASE_FS,
  ARCHIVE_FS,
  WORKSPACE_FS;
}

package ro.dalvetec.util.fs;

/**
 * Where files are opened from.
 */
public enum FileSystemKind {
  /** The local file system. */
  LOCAL_FS,
  /** A remote server (FTP, WebDAV, a content management system...). */
  REMOTE_FS,
  /** The inside of an archive (ZIP, JAR, EPUB...). */
  ARCHIVE_FS
}

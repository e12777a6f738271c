package ro.dalvetec.exml.zip;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import de.schlichtherle.io.ArchiveDetector;
import de.schlichtherle.io.File;

/**
 * Opens streams to files inside archives and writes the archives back when their entries are no
 * longer used. Clean-up can be held off while a long operation works inside the archives; the
 * archive pending then is written back when the hold ends.
 */
public class ArchiveFileCleaner {
  /** Logger. */
  private static final Logger logger = LoggerFactory.getLogger(ArchiveFileCleaner.class.getName());
  /** The shared instance. */
  private static ArchiveFileCleaner instance;
  /** <code>false</code> while clean-up is held off. */
  private boolean cleanupEnabled = true;
  /** The archive to write back when clean-up is enabled again, or <code>null</code>. */
  private File pendingArchive;

  /**
   * @return The shared instance.
   */
  public static synchronized ArchiveFileCleaner getInstance() {
    if (instance == null) {
      instance = new ArchiveFileCleaner();
    }
    return instance;
  }

  /**
   * @param regular <code>true</code> to see archives as plain files, <code>false</code> to browse
   * into them.
   */
  public void setArchivesAsRegularFiles(boolean regular) {
    File.setDefaultArchiveDetector(regular ? ArchiveDetector.NULL : ArchiveDetector.DEFAULT);
  }

  /**
   * @param detector The <code>de.schlichtherle.io.ArchiveDetector</code> that recognizes archives,
   * or <code>null</code> for the default one.
   */
  public void setArchiveDetector(Object detector) {
    File.setDefaultArchiveDetector(
        detector instanceof ArchiveDetector ? (ArchiveDetector) detector : ArchiveDetector.DEFAULT);
  }

  /**
   * @param enabled <code>false</code> to hold off writing archives back.
   */
  public synchronized void setCleanupEnabled(boolean enabled) {
    this.cleanupEnabled = enabled;
  }

  /**
   * @param archive The archive to write back once clean-up is enabled, or <code>null</code> to
   * write back the one pending now, if clean-up is enabled.
   */
  public synchronized void setPendingArchive(Object archive) {
    if (archive instanceof File) {
      pendingArchive = (File) archive;
    } else {
      File pending = pendingArchive;
      pendingArchive = null;
      if (pending != null && cleanupEnabled) {
        umount(pending);
      }
    }
  }

  /**
   * @param file A file inside an archive.
   * @return A stream that reads it.
   * @throws FileNotFoundException If the file cannot be read.
   */
  public InputStream createInputStream(File file) throws FileNotFoundException {
    return new de.schlichtherle.io.FileInputStream(file);
  }

  /**
   * @param file A file inside an archive.
   * @return A stream that writes it.
   * @throws FileNotFoundException If the file cannot be written.
   */
  public OutputStream createOutputStream(File file) throws FileNotFoundException {
    return new de.schlichtherle.io.FileOutputStream(file);
  }

  /**
   * Writes back the archive of a file that is no longer used.
   *
   * @param file A file, maybe inside an archive, may be <code>null</code>.
   */
  public void releaseFile(File file) {
    if (file != null) {
      File archive = file.getTopLevelArchive();
      if (archive != null) {
        release(archive);
      }
    }
  }

  /**
   * Deletes a file inside an archive, then writes the archive back.
   *
   * @param file The file.
   * @param recursive <code>true</code> to delete a directory with its content.
   * @throws IOException If the file cannot be deleted.
   */
  public void deleteFile(File file, boolean recursive) throws IOException {
    boolean deleted = recursive ? file.deleteAll() : file.delete();
    releaseFile(file);
    if (!deleted) {
      throw new IOException("Cannot delete " + file.getPath());
    }
  }

  /**
   * Writes back the archive of a file opened in an editor.
   *
   * @param editorFile The file.
   */
  public void cleanUp(java.io.File editorFile) {
    if (editorFile != null) {
      releaseFile(editorFile instanceof File ? (File) editorFile : new File(editorFile));
    }
  }

  /**
   * Writes back an archive now, or marks it pending while clean-up is held off.
   *
   * @param archive The archive.
   */
  private synchronized void release(File archive) {
    if (cleanupEnabled) {
      umount(archive);
    } else {
      pendingArchive = archive;
    }
  }

  /**
   * @param archive An archive to write back and close.
   */
  private static void umount(File archive) {
    try {
      File.umount(archive);
    } catch (de.schlichtherle.io.ArchiveException e) {
      logger.warn(e.getMessage(), e);
    }
  }
}

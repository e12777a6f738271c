package ro.dalvetec.exml.zip;

import de.schlichtherle.io.ArchiveDetector;
import de.schlichtherle.io.DefaultArchiveDetector;
import de.schlichtherle.io.archive.zip.ZipDriver;

/**
 * Sets up the archive file system at start-up so that the archives of every known kind (ZIP, EPUB,
 * office documents and so on) can be browsed like folders.
 */
public final class ZipManager {

  /**
   * The only instance.
   */
  private static final ZipManager INSTANCE = new ZipManager();

  /**
   * Constructor.
   */
  private ZipManager() {
  }

  /**
   * @return The only instance.
   */
  public static ZipManager getInstance() {
    return INSTANCE;
  }

  /**
   * Makes the archive file system recognize the extensions of all the known kinds of archives,
   * with the names of the entries read as UTF-8.
   */
  public void initTrueZIPLibrary() {
    de.schlichtherle.io.File.setDefaultArchiveDetector(createArchiveDetector());
  }

  /**
   * @return A detector recognizing, besides the archives the library knows, the extensions of
   * the known kinds of archives.
   */
  static ArchiveDetector createArchiveDetector() {
    StringBuilder suffixes = new StringBuilder();
    for (ArchiveDescriptor descriptor : ArchiveDescriptors.DEFAULT_DESCRIPTORS) {
      for (String extension : descriptor.getExtensions()) {
        if (suffixes.length() > 0) {
          suffixes.append('|');
        }
        suffixes.append(extension);
      }
    }
    return new DefaultArchiveDetector(ArchiveDetector.DEFAULT,
        suffixes.toString(), new ZipDriver("UTF-8"));
  }
}

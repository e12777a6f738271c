package ro.dalvetec.exml.zip;

import java.io.File;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.charset.UnsupportedCharsetException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import de.schlichtherle.io.ArchiveDetector;

/**
 * Works with the files inside archives through the TrueZIP file system: turns archive entries
 * into URLs (<code>zip:file:/a.zip!/b.xml</code>) and back, copies, creates and deletes entries,
 * and writes the archives back.
 */
public class ArchiveManager implements ro.dalvetec.basic.archive.ArchiveUtil {
  /** Logger. */
  private static final Logger logger = LoggerFactory.getLogger(ArchiveManager.class.getName());
  /** The prefix of the URLs of archive entries. */
  private static final String ZIP_PREFIX = "zip:";
  /** The separator between an archive and its entry in a URL. */
  private static final String ENTRY_SEPARATOR = "!/";
  /** The shared instance. */
  private static ArchiveManager instance;

  /**
   * @return The shared instance.
   */
  public static synchronized ArchiveManager getInstance() {
    if (instance == null) {
      instance = new ArchiveManager();
    }
    return instance;
  }

  @Override
  public boolean hasArchiveExtension(URL aURL) {
    String path = aURL != null ? aURL.getPath() : null;
    return path != null && ZipUtil2.getArchiveDescriptor(extension(path)) != null;
  }

  @Override
  public boolean hasArchiveExtension(File archive) {
    return archive != null && ZipUtil2.getArchiveDescriptor(extension(archive.getName())) != null;
  }

  /**
   * @param name A file name or path.
   * @return Its extension, or "".
   */
  private static String extension(String name) {
    int dot = name.lastIndexOf('.');
    int slash = Math.max(name.lastIndexOf('/'), name.lastIndexOf('\\'));
    return dot > slash ? name.substring(dot + 1) : "";
  }

  /**
   * Makes the archive file system recognize the archive extensions known by default.
   */
  @Override
  public void initTrueZIPLibrary() {
    de.schlichtherle.io.File.setDefaultArchiveDetector(ArchiveDetector.DEFAULT);
  }

  @Override
  public URL archiveFileToURL(File archiveEntry) throws MalformedURLException {
    URL url = ArchiveUtil.toURL(archiveEntry);
    if (url == null) {
      throw new MalformedURLException("Cannot build the URL of " + archiveEntry);
    }
    return url;
  }

  @Override
  public URI archiveFileToURI(File archiveEntry) throws URISyntaxException, MalformedURLException {
    return new URI(archiveFileToURL(archiveEntry).toExternalForm());
  }

  @Override
  public URL archiveURIToURL(URI uri) throws MalformedURLException {
    return new URL(uri.toString());
  }

  /**
   * @param url The URL of an archive entry, <code>zip:file:/a.zip!/b.xml</code>, or of a file.
   * @return The entry or the file, seen through the archive file system.
   * @throws IOException If the URL names no local archive.
   */
  @Override
  public File archiveURLToFile(URL url) throws IOException {
    String form = url.toExternalForm();
    if (form.startsWith(ZIP_PREFIX)) {
      int separator = form.lastIndexOf(ENTRY_SEPARATOR);
      if (separator < 0) {
        throw new IOException("No archive entry in " + form);
      }
      File archive = archiveURLToFile(new URL(form.substring(ZIP_PREFIX.length(), separator)));
      return new de.schlichtherle.io.File(new de.schlichtherle.io.File(archive),
          URLDecoderUtil.decode(form.substring(separator + ENTRY_SEPARATOR.length())));
    }
    try {
      return new de.schlichtherle.io.File(new File(url.toURI()));
    } catch (URISyntaxException | IllegalArgumentException e) {
      throw new IOException("Not a local file: " + form, e);
    }
  }

  @Override
  public List<String> getAllSupportedArchiveExtensions() {
    List<String> extensions = new ArrayList<>();
    for (ArchiveDescriptor descriptor : ArchiveDescriptors.DEFAULT_DESCRIPTORS) {
      extensions.addAll(descriptor.getExtensions());
    }
    return extensions;
  }

  /**
   * @return The name, path, size, date and kind of the file.
   */
  @Override
  public Map<String, String> populatePropertiesMap(File selectedFile) throws IOException {
    if (selectedFile == null || !selectedFile.exists()) {
      throw new IOException("No such file: " + selectedFile);
    }
    Map<String, String> properties = new LinkedHashMap<>();
    properties.put("Name", selectedFile.getName());
    properties.put("Path", selectedFile.getPath());
    properties.put("Size", String.valueOf(selectedFile.length()));
    properties.put("Modified", new java.util.Date(selectedFile.lastModified()).toString());
    properties.put("Type", selectedFile.isDirectory() ? "Folder" : isArchive(selectedFile) ? "Archive" : "File");
    return properties;
  }

  /**
   * Keeps the deepest of the given files: a file that holds another given file is dropped.
   */
  @Override
  public File[] condenseFiles(File[] files) {
    List<File> result = new ArrayList<>();
    for (File file : files) {
      boolean holdsAnother = false;
      for (File other : files) {
        if (other != file && other.getPath().startsWith(file.getPath() + File.separator)) {
          holdsAnother = true;
          break;
        }
      }
      if (!holdsAnother) {
        result.add(file);
      }
    }
    return result.toArray(new File[0]);
  }

  /**
   * @return <code>true</code> if the file has the extension of a known kind of archive.
   */
  @Override
  public boolean askIfUnknownArchive(File file) {
    return hasArchiveExtension(file);
  }

  @Override
  public boolean isArchiveEntry(File file) {
    return ArchiveUtil.isInArchive(file);
  }

  @Override
  public boolean isTopLevelArchive(File file) {
    return ArchiveUtil.isArchive(file) && !ArchiveUtil.isInArchive(file);
  }

  @Override
  public boolean isArchive(File file) {
    return ArchiveUtil.isArchive(file);
  }

  @Override
  public void umount(File archiveFile) {
    ArchiveFileCleaner.getInstance().cleanUp(archiveFile);
  }

  @Override
  public void updateLastModified(File archiveEntryFile) {
    if (archiveEntryFile != null) {
      archiveEntryFile.setLastModified(System.currentTimeMillis());
    }
  }

  /**
   * @return <code>null</code>: no archive here was read with an unsupported charset.
   */
  @Override
  public UnsupportedCharsetException getUnsupportedCharsetException() {
    return null;
  }

  /**
   * Copies a file or a folder, inside archives or not.
   *
   * @param source What to copy.
   * @param destination Where to copy it.
   * @throws IOException If the copy fails.
   */
  public void copy(de.schlichtherle.io.File source, de.schlichtherle.io.File destination) throws IOException {
    boolean copied = source.isDirectory() ? source.copyAllTo(destination) : source.copyTo(destination);
    if (!copied) {
      throw new IOException("Cannot copy " + source.getPath() + " to " + destination.getPath());
    }
    ArchiveFileCleaner.getInstance().releaseFile(destination);
  }

  /**
   * Copies a plain file into an archive.
   *
   * @param source The plain file.
   * @param destination The archive entry.
   * @throws IOException If the copy fails.
   */
  public void copyIntoArchive(File source, de.schlichtherle.io.File destination) throws IOException {
    if (!destination.copyFrom(source)) {
      throw new IOException("Cannot copy " + source.getPath() + " to " + destination.getPath());
    }
    ArchiveFileCleaner.getInstance().releaseFile(destination);
  }

  /**
   * Deletes a file or a folder with its content, inside an archive or not.
   *
   * @param file What to delete.
   * @throws IOException If it cannot be deleted.
   */
  public void delete(de.schlichtherle.io.File file) throws IOException {
    ArchiveFileCleaner.getInstance().deleteFile(file, true);
  }

  /**
   * Creates a folder with its parents, inside an archive or not.
   *
   * @param folder The folder.
   * @throws IOException If it cannot be created.
   */
  public void mkdirs(de.schlichtherle.io.File folder) throws IOException {
    if (!folder.isDirectory() && !folder.mkdirs()) {
      throw new IOException("Cannot create " + folder.getPath());
    }
  }

  /**
   * Decodes the escapes of the entry part of a URL.
   */
  private static final class URLDecoderUtil {
    /** No instances. */
    private URLDecoderUtil() {
    }

    /**
     * @param encoded An entry path as written in a URL.
     * @return The path with its <code>%xx</code> escapes decoded.
     */
    static String decode(String encoded) {
      try {
        return new URI("file:///" + encoded).getPath().substring(1);
      } catch (URISyntaxException e) {
        logger.debug(e.getMessage(), e);
        return encoded;
      }
    }
  }
}

/*
 * Stands in for every ArchiveUtil operation with a fixed answer, so callers can use the same
 * interface without doing any archive work. Checks answer false, conversions and property reads
 * throw, lifecycle calls do nothing, and list or array results come back empty or unchanged. No
 * state is kept, so the methods can be called in any order and from any thread.
 */
package ro.dalvetec.basic.archive;

import java.io.File;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.charset.UnsupportedCharsetException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 
 * Implements dummy ArchiveUtil when TrueZIP library is missing.
 *
 */
public class ArchiveUtilAdaptor implements ArchiveUtil {

  /**
   * @see ro.dalvetec.basic.archive.ArchiveUtil#hasArchiveExtension(java.net.URL)
   */
  public boolean hasArchiveExtension(URL archiveURL) {
    // No URL is treated as having an archive extension, so callers take their non-archive path.
    return false;
  }

  /**
   * @see ro.dalvetec.basic.archive.ArchiveUtil#hasArchiveExtension(java.io.File)
   */
  public boolean hasArchiveExtension(File archive) {
    // Returning false keeps every file on the plain file path, matching isArchive below.
    return false;
  }

  /**
   * @see ro.dalvetec.basic.archive.ArchiveUtil#initTrueZIPLibrary()
   */
  public void initTrueZIPLibrary() { }

  /**
   * @see ro.dalvetec.basic.archive.ArchiveUtil#archiveFileToURL(java.io.File)
   */
  public URL archiveFileToURL(File archiveEntry) throws MalformedURLException {
    // Callers must handle the exception; no archive URL can be built here.
    throw new MalformedURLException("Cannot transform");
  }

  /**
   * @see ro.dalvetec.basic.archive.ArchiveUtil#archiveFileToURI(java.io.File)
   */
  public URI archiveFileToURI(File archiveEntry) throws URISyntaxException, MalformedURLException {
    // Throws MalformedURLException rather than URISyntaxException, so a caller catching only the
    // latter will not see this failure.
    throw new MalformedURLException("cannot transform");
  }

  /**
   * @see ro.dalvetec.basic.archive.ArchiveUtil#archiveURIToURL(java.net.URI)
   */
  public URL archiveURIToURL(URI uri) throws MalformedURLException {
    // Same failure as the other conversions.
    throw new MalformedURLException("cannot transform");
  }

  /**
   * @see ro.dalvetec.basic.archive.ArchiveUtil#archiveURLToFile(java.net.URL)
   */
  public File archiveURLToFile(URL url) throws IOException {
    // MalformedURLException is a subclass of IOException, so it fits the declared throws clause.
    throw new MalformedURLException("cannot transform");
  }

  /**
   * @see ro.dalvetec.basic.archive.ArchiveUtil#getAllSupportedArchiveExtensions()
   */
  public List<String> getAllSupportedArchiveExtensions() {
    // A new list on each call, so a caller that adds to it affects no other caller.
    return new ArrayList<String>();
  }

  /**
   * @see ro.dalvetec.basic.archive.ArchiveUtil#populatePropertiesMap(java.io.File)
   */
  public Map<String, String> populatePropertiesMap(File selectedFile)
      throws IOException {
    // No map is produced, so callers get an exception rather than an empty map.
    throw new IOException("cannot transform");
  }

  /**
   * @see ro.dalvetec.basic.archive.ArchiveUtil#condenseFiles(java.io.File[])
   */
  public File[] condenseFiles(File[] files) {
    // The same array is returned without condensing, so {dir, dir/child} keeps both entries.
    return files;
  }

  /**
   * @see ro.dalvetec.basic.archive.ArchiveUtil#askIfUnknownArchive(java.io.File)
   */
  public boolean askIfUnknownArchive(File file) {
    // No prompt is shown; the file is never mapped to an archive format.
    return false;
  }

  /**
   * @see ro.dalvetec.basic.archive.ArchiveUtil#isArchiveEntry(java.io.File)
   */
  public boolean isArchiveEntry(File file) {
    return false;
  }

  /**
   * @see ro.dalvetec.basic.archive.ArchiveUtil#isTopLevelArchive(java.io.File)
   */
  public boolean isTopLevelArchive(File file) {
    return false;
  }

  /**
   * @see ro.dalvetec.basic.archive.ArchiveUtil#isArchive(java.io.File)
   */
  public boolean isArchive(File file) {
    return false;
  }

  /**
   * @see ro.dalvetec.basic.archive.ArchiveUtil#umount(java.io.File)
   */
  public void umount(File archiveFile) { }

  /**
   * @see ro.dalvetec.basic.archive.ArchiveUtil#updateLastModified(java.io.File)
   */
  public void updateLastModified(File archiveEntryFile) { }

  /**
   * @see ro.dalvetec.basic.archive.ArchiveUtil#getUnsupportedCharsetException()
   */
  public UnsupportedCharsetException getUnsupportedCharsetException() {
    // Callers must check for null before using the result.
    return null;
  }

}

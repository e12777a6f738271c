package ro.dalvetec.basic.archive;

import java.io.File;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.charset.UnsupportedCharsetException;
import java.util.List;
import java.util.Map;

/**
 * Utility for TrueZIP library.
 *
 */
public interface ArchiveUtil {

  /**
   * Utility method; tests whether a URL contains an archive extension.
   * @param url
   */
  public boolean hasArchiveExtension(URL url);

  /**
   * Utility method; tests whether a file is an archive by extension.
   * @param archive the file to check.
   */
  public boolean hasArchiveExtension(File archive);

  /**
   * Init the TrueZIP api by passing over the configuration URL.
   */
  public void initTrueZIPLibrary();

  /**
   * Archive to URL
   * Transform an archive (local file) to an archive URL.
   * The URLs are special because they reference
   * the local archive and a path in it at the same time.
   * The returned URL has the following persistence properties:
   * <ul>
   * <li>If you serialize the URL, the associated archive file will be serialized too.
   * <li>The content of the archive file referenced by the
   * URL is not protected (locked) against external modification.
   * This means even modified, deleted or replaced as long as the local
   * file hierarchy (but not the URL hierarchy) is not used in any way.
   * Any attempt to actually use a file entry in this archive
   * from the local file hierarchy after the changes have happened
   * is undefined and may fail.
   * </ul>
   * @param archiveEntry the archive to transform.
   * @return the URL representation of the archive.
   * @throws MalformedURLException.
   */
  public URL archiveFileToURL(File archiveEntry) throws MalformedURLException ;

  /**
   * Archive to URI
   * Transform an archive to an archive URI.
   * The URIs are special because they reference
   * the local archive and a path in it at the same time.
   * The returned URI has the following persistence properties:
   * <ul>
   * <li>If you serialize the URI, the associated archive file will be serialized too.
   * <li>The content of the archive file referenced by the
   * URI is not protected (locked) against external modification.
   * This means even modified, deleted or replaced as long as the local
   * file hierarchy (but not the URI hierarchy) is not used in any way.
   * Any attempt to actually use a file entry in this archive
   * from the local file hierarchy after the changes have happened
   * is undefined and may fail.
   * </ul>
   * @param archiveEntry the archive to transform.
   * @return the URI representation of the archive.
   * @throws URISyntaxException
   * @throws MalformedURLException
   */
  public URI archiveFileToURI(File archiveEntry) throws URISyntaxException, MalformedURLException;

  /**
   * @see URL
   * @param uri
   * @return the URL representation of the archive URI.
   * @throws MalformedURLException
   */
  public URL archiveURIToURL(URI uri) throws MalformedURLException ;

  /**
   * Archive URL to an archive entry.
   * @param url the url to transform.
   * @return the transformation
   * @throws IOException
   */
  public File archiveURLToFile(URL url) throws IOException;

  /**
   * @return a list with all supported archive extensions.
   */
  public List<String> getAllSupportedArchiveExtensions();

  /**
   * Populate the properties map with information about an archive.
   * @param selectedFile the archive
   * @return the properties of the archive
   * @throws IOException
   */
  public Map<String, String> populatePropertiesMap(File selectedFile) throws IOException;

  /**
   * Condenses the given files, which are usually the components of a
   * virtual folder. If a file is a parent to another, then that file is
   * omitted from the given set of files and only the most child is included.
   *
   * @param files
   * @return the condensed set of files
   */
  public File[] condenseFiles(File[] files);

  /**
   * Checks if is a valid archive and if not returns a boolean signaling
   * if the user has chosen to treat the file as an archive. The reason is
   * that some users may use a custom archive format, and wish to map it
   * to a known format.
   *
   * @param  file
   * @return true if the file doesn't have an archive extension, the user is
   * questioned for mapping the file to either ZIP or JAR
   */
  public boolean askIfUnknownArchive(File file);

  /**
   * @param file
   * @return is <param>file</param> an archive Entry?
   */
  public boolean isArchiveEntry(File file);

  /**
   * @param file
   * @return is <param>file</param> a top level archive?
   */
  public boolean isTopLevelArchive(File file);

  /**
   * @param file
   * @return is <param>file</param> archive?
   */
  public boolean isArchive(File file);

  /**
   * Umount the top level archive of <code>archiveFile</code>
   * @param archiveFile the root of the archive  tree to umount.
   */
  public void umount(File archiveFile);

  /**
   * Makes direct IO on archiveEntryFile because normally LastFSModifiedValidator does not commit changes to
   * filesystem in real time. <code>ArchiveFileController</code> should be modified.
   * @param archiveEntryFile
   */
  public void updateLastModified(File archiveEntryFile);

  /**
   * Evens the signature of the unknown charset error.
   * @return MalFormedInputException, UnmappableCharacterException
   */
  public UnsupportedCharsetException getUnsupportedCharsetException();
}

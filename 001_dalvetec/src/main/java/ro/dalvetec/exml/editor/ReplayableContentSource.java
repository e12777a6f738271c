package ro.dalvetec.exml.editor;

import java.io.IOException;
import java.io.InputStream;

import ro.dalvetec.basic.io.RewindableInputStream;

/**
 * <p>Represents a replayable content source that can be used to open a stream.</p>
 * 
 */
public interface ReplayableContentSource {
  
  /**
   * Get the length of the content source.
   * 
   * @return The length of the content source.
   */
  long getLength();
  
  /**
   * Open the stream.
   * 
   * @return The input stream.
   */
  InputStream openStream() throws IOException;

  /**
   * Open a rewindable stream on this content.
   * @return The rewindable stream.
   * 
   * @throws IOException
   */
  RewindableInputStream openRewindableStream() throws IOException;
  
  /**
   * Close the stream.
   */
  void close();
  
  /**
   * Resolve the given url relative to the document.
   * For instance, given an editor backed by an URL like: file://foo/eclipse/trunk/flat/usage.xml
   * the relative url ../../dtd/xmlspec/twohead.ent will be resolved as:
   *
   * file://foo/eclipse/trunk/dtd/xmlspec/twohead.ent
   *
   * @param relativeURL the relative url to resolve
   * @return relativeURL resolved relative to the document baseboard
   */
  String resolveUrl(String relativeURL);

  /**
   * Checks if this content source has content.
   * 
   * @return Does the stream has real content.
   */
  boolean hasContent();
}

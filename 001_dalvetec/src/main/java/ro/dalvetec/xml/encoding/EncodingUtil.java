package ro.dalvetec.xml.encoding;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.util.List;

import ro.dalvetec.basic.xml.encoding.EncodingChooser;
import ro.dalvetec.basic.xml.encoding.EncodingDetectorImpl;
import ro.dalvetec.basic.xml.encoding.EncodingDetectorInterface;

/**
 * Opens readers on XML content in the encoding it declares: its byte order mark, else the encoding
 * of its XML declaration, else a default.
 */
public final class EncodingUtil {

  /** Detects the encodings. */
  private static final EncodingDetectorInterface DETECTOR = new EncodingDetectorImpl();

  /**
   * No instances.
   */
  private EncodingUtil() {
  }

  /**
   * @param in The content.
   * @param systemId Where the content comes from, for the messages.
   * @param chooser Asked for an encoding when the declared one is not supported; <code>null</code>
   * to fail instead.
   * @param defaultEncoding The encoding of content that declares none, <code>null</code> for
   * UTF-8.
   * @param messages Kept for the callers; problems are reported by exceptions.
   * @return A reader decoding the content.
   * @throws IOException If the content cannot be read or its encoding is not supported.
   */
  public static InputStreamReader createReader(InputStream in, String systemId,
      EncodingChooser chooser, String defaultEncoding, List<?> messages) throws IOException {
    return DETECTOR.createReader(in, systemId, chooser, defaultEncoding, null);
  }

  /**
   * @see #createReader(InputStream, String, EncodingChooser, String, List)
   */
  public static Reader getReader(InputStream in, String systemId, EncodingChooser chooser,
      String defaultEncoding, List<?> messages) throws IOException {
    return createReader(in, systemId, chooser, defaultEncoding, messages);
  }

  /**
   * @param bytes The content.
   * @param systemId Where the content comes from, for the messages.
   * @param chooser Asked for an encoding when the declared one is not supported.
   * @param defaultEncoding The encoding of content that declares none.
   * @param messages Kept for the callers; problems are reported by exceptions.
   * @return A reader decoding the content.
   * @throws IOException If the encoding is not supported.
   */
  public static Reader encode(byte[] bytes, String systemId, EncodingChooser chooser,
      String defaultEncoding, List<?> messages) throws IOException {
    return createReader(new ByteArrayInputStream(bytes), systemId, chooser, defaultEncoding,
        messages);
  }

  /**
   * @param file A file.
   * @return A reader decoding it; files that declare no encoding are read in the default of
   * their extension.
   * @throws IOException If the file cannot be read or its encoding is not supported.
   */
  public static InputStreamReader createReader(File file) throws IOException {
    return DETECTOR.createReader(file);
  }

  /** @see #createReader(File) */
  public static InputStreamReader openReader(File file) throws IOException {
    return createReader(file);
  }

  /** @see #createReader(File) */
  public static InputStreamReader getFileReader(File file) throws IOException {
    return createReader(file);
  }

  /**
   * @param extension A file extension.
   * @return The encoding of files with that extension that declare none: UTF-8 for XML files.
   */
  public static String getEncodingFor(String extension) {
    return DETECTOR.getJavaEncodingFromExtension(extension);
  }
}

package ro.dalvetec.find;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.List;

import ro.dalvetec.xml.encoding.EncodingDetector;

/**
 * A file or folder that a find in files searches, given by its URL.
 */
public class FindFileEntry {

  /** The encoding used when the content type names none. */
  private static final String DEFAULT_ENCODING = "UTF-8";

  private final URL url;
  private String encoding = DEFAULT_ENCODING;

  /**
   * @param url The file or folder.
   */
  public FindFileEntry(URL url) {
    this.url = url;
  }

  /** @return The URL, as text. */
  public String getSystemID() {
    return url.toString();
  }

  /** @return The last part of the path. */
  public String getName() {
    String path = url.getPath();
    if (path.endsWith("/")) {
      path = path.substring(0, path.length() - 1);
    }
    return path.substring(path.lastIndexOf('/') + 1);
  }

  /** @return The local file, or <code>null</code> for other URLs. */
  private File toFile() {
    try {
      return "file".equals(url.getProtocol()) ? Paths.get(url.toURI()).toFile() : null;
    } catch (Exception e) {
      return null;
    }
  }

  /** @return <code>true</code> for a folder. */
  public boolean isDirectory() {
    File f = toFile();
    return f != null ? f.isDirectory() : url.getPath().endsWith("/");
  }

  /** @return The size of the content in bytes, or -1 when unknown. */
  public long getSize() {
    File f = toFile();
    if (f != null) {
      return f.length();
    }
    try {
      return url.openConnection().getContentLengthLong();
    } catch (IOException e) {
      return -1;
    }
  }

  /** @return The encoding of the content, as found by the last {@link #openReader(List)}. */
  public String getEncoding() {
    return encoding;
  }

  /**
   * Opens the content, in the encoding its content type names; without one, in the encoding the
   * content itself gives (byte order mark, XML declaration), UTF-8 when it gives none.
   *
   * @param contentTypeHeaders Receives the content type header, when there is one.
   * @return A reader over the content.
   * @throws IOException When it can't be read.
   */
  public BufferedReader openReader(List<String> contentTypeHeaders) throws IOException {
    URLConnection conn = url.openConnection();
    String type = conn.getContentType();
    String charset = null;
    if (type != null) {
      if (contentTypeHeaders != null) {
        contentTypeHeaders.add(type);
      }
      int cs = type.toLowerCase().indexOf("charset=");
      if (cs >= 0) {
        charset = type.substring(cs + 8).replace("\"", "").trim();
      }
    }
    if (charset != null) {
      encoding = charset;
      return new BufferedReader(new InputStreamReader(conn.getInputStream(), charset));
    }
    InputStreamReader reader = EncodingDetector.getInstance().createReader(
        conn.getInputStream(), getSystemID(), null, DEFAULT_ENCODING, null);
    encoding = reader.getEncoding();
    return new BufferedReader(reader);
  }

  /**
   * Replaces the content.
   *
   * @param in The new content.
   * @throws IOException When it can't be written.
   */
  public void setContent(InputStream in) throws IOException {
    File f = toFile();
    if (f != null) {
      Files.copy(in, f.toPath(), StandardCopyOption.REPLACE_EXISTING);
    } else {
      URLConnection conn = url.openConnection();
      conn.setDoOutput(true);
      try (OutputStream out = conn.getOutputStream()) {
        in.transferTo(out);
      }
    }
  }

  @Override
  public boolean equals(Object obj) {
    return obj instanceof FindFileEntry && ((FindFileEntry) obj).getSystemID().equals(getSystemID());
  }

  @Override
  public int hashCode() {
    return getSystemID().hashCode();
  }

  @Override
  public String toString() {
    return getSystemID();
  }
}

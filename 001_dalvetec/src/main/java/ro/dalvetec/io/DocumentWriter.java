package ro.dalvetec.io;

import java.io.BufferedWriter;
import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.Charset;
import java.nio.charset.IllegalCharsetNameException;
import java.nio.charset.StandardCharsets;
import java.nio.charset.UnsupportedCharsetException;
import java.util.List;

import javax.swing.text.BadLocationException;
import javax.swing.text.Document;
import javax.swing.text.Segment;

/**
 * Writes the text of an editor document to a stream, in a given encoding, keeping the byte order
 * mark the file had when it was read.
 */
public final class DocumentWriter {

  /** The byte order marks, longest first. */
  private static final int[][] BOMS = {
    {0x00, 0x00, 0xFE, 0xFF}, // UTF-32BE
    {0xFF, 0xFE, 0x00, 0x00}, // UTF-32LE
    {0xEF, 0xBB, 0xBF}, // UTF-8
    {0xFE, 0xFF}, // UTF-16BE
    {0xFF, 0xFE}, // UTF-16LE
  };

  /** The charset of each byte order mark. */
  private static final String[] BOM_CHARSETS = {"UTF-32BE", "UTF-32LE", "UTF-8", "UTF-16BE", "UTF-16LE"};

  private DocumentWriter() {
  }

  /**
   * Writes the document. The stream is flushed, not closed.
   *
   * @param out The stream.
   * @param document The document (its lines are separated by <code>\n</code>).
   * @param headerBytes The first bytes of the file when it was read, may be <code>null</code>: if
   *          they start with the byte order mark of the encoding, the mark is written again.
   * @param encoding The Java encoding, <code>null</code> for the charset of the content type or
   *          UTF-8.
   * @param contentType The content type of the resource, may be <code>null</code>.
   * @param lineSeparator The line separator to write, <code>null</code> to keep <code>\n</code>.
   * @throws IOException If the writing fails or the document cannot be read.
   */
  public static void writeDocumentToStream(OutputStream out, Document document, List<Byte> headerBytes,
      String encoding, String contentType, String lineSeparator) throws IOException {
    Charset charset = getCharset(encoding, contentType);
    byte[] bom = getBom(headerBytes, charset);
    if (bom != null) {
      out.write(bom);
    }
    Writer writer = new BufferedWriter(new OutputStreamWriter(out, charset));
    Segment segment = new Segment();
    segment.setPartialReturn(true);
    int offset = 0;
    int length = document.getLength();
    try {
      while (offset < length) {
        document.getText(offset, length - offset, segment);
        if (lineSeparator == null || "\n".equals(lineSeparator)) {
          writer.write(segment.array, segment.offset, segment.count);
        } else {
          int start = segment.offset;
          int end = segment.offset + segment.count;
          for (int i = start; i < end; i++) {
            if (segment.array[i] == '\n') {
              writer.write(segment.array, start, i - start);
              writer.write(lineSeparator);
              start = i + 1;
            }
          }
          writer.write(segment.array, start, end - start);
        }
        offset += segment.count;
      }
    } catch (BadLocationException e) {
      throw new IOException("Cannot read the document: " + e.getMessage(), e);
    }
    writer.flush();
  }

  /**
   * @param encoding The encoding, may be <code>null</code>.
   * @param contentType The content type, may be <code>null</code>.
   * @return The charset to write with.
   * @throws IOException If the encoding is not supported.
   */
  private static Charset getCharset(String encoding, String contentType) throws IOException {
    String name = encoding;
    if (name == null && contentType != null) {
      int idx = contentType.toLowerCase(java.util.Locale.ROOT).indexOf("charset=");
      if (idx != -1) {
        name = contentType.substring(idx + "charset=".length()).split("[;\\s]")[0].replace("\"", "");
      }
    }
    if (name == null || name.isEmpty()) {
      return StandardCharsets.UTF_8;
    }
    try {
      return Charset.forName(name);
    } catch (IllegalCharsetNameException | UnsupportedCharsetException e) {
      throw new IOException("Unsupported encoding: " + name, e);
    }
  }

  /**
   * @param headerBytes The first bytes of the file when it was read.
   * @param charset The charset written with.
   * @return The byte order mark to write, <code>null</code> if none.
   */
  private static byte[] getBom(List<Byte> headerBytes, Charset charset) {
    if (headerBytes == null || headerBytes.isEmpty()) {
      return null;
    }
    String name = charset.name();
    if ("UTF-16".equals(name) || "UTF-32".equals(name)) {
      // These encoders write their own mark.
      return null;
    }
    for (int i = 0; i < BOMS.length; i++) {
      int[] bom = BOMS[i];
      if (headerBytes.size() >= bom.length && startsWith(headerBytes, bom)) {
        if (BOM_CHARSETS[i].equals(name)) {
          byte[] result = new byte[bom.length];
          for (int j = 0; j < bom.length; j++) {
            result[j] = (byte) bom[j];
          }
          return result;
        }
        return null;
      }
    }
    return null;
  }

  /**
   * @param bytes The bytes.
   * @param prefix The expected first bytes, as unsigned values.
   * @return <code>true</code> if the bytes start with the prefix.
   */
  private static boolean startsWith(List<Byte> bytes, int[] prefix) {
    for (int j = 0; j < prefix.length; j++) {
      Byte b = bytes.get(j);
      if (b == null || (b & 0xFF) != prefix[j]) {
        return false;
      }
    }
    return true;
  }
}

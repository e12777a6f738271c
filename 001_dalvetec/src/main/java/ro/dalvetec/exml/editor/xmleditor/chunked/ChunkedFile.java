package ro.dalvetec.exml.editor.xmleditor.chunked;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.RandomAccessFile;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ro.dalvetec.basic.util.URLUtil;
import ro.dalvetec.xml.encoding.EncodingDetector;
import ro.dalvetec.xml.encoding.SwingEncodingChooser;

/**
 * Represents a file that is split in multiple chunks, each of fixed size Downside is that the file may be
 * only 8 bit, ASCII, UTF-8 or UTF-16.
 *
 */
public class ChunkedFile {

  private static final Logger LOGGER = LoggerFactory.getLogger(ChunkedFile.class);

  /**
   * Chunk size in bytes, not characters. It is static and not final, so a change applies to every
   * file chunked afterwards.
   */
  static int chunkSize = 1000000;

  static final boolean enabled = true;

  Encoding encoding = Encoding.UTF_8;
  String charsetName;

  RandomAccessFile file;
  private final List<Chunk> chunks = new ArrayList<Chunk>();
  /**
   * Stays -1 until setCurrentChunkIndex is called, and getCurrentChunk throws until then.
   */
  private int currentChunkIndex = -1;
  /**
   * Number of BOM bytes read during detection. Chunking starts after them, and UTF-16 alignment is
   * counted from there.
   */
  private final int headerLength;

  /**
   * Constructor
   *
   * @param url   file to represent
   * @throws IOException when io fails or encoding cannot be managed
   */
  public ChunkedFile(final URL url) throws IOException {
    final File localFile = URLUtil.getCanonicalFileFromFileUrl(url);
    if (localFile == null) {
      throw new IOException("Only local files can be edited in chunks.");
    }
    List<Byte> bom = new ArrayList<Byte>(4);
    InputStreamReader streamReader =
        EncodingDetector.getInstance().createReader(new FileInputStream(localFile),
            URLUtil.getDescription(url), SwingEncodingChooser.getInstance(), "UTF8", bom);
    // The Java encoding name is replaced by its IANA name when one is known, so the lowercase
    // comparisons below can match names such as "utf-8".
    String encoding = streamReader.getEncoding();
    if (encoding != null) {
      String ianaEncoding = EncodingDetector.getInstance().getIANAEncodingFromJava(encoding);
      if (ianaEncoding != null) {
        encoding = ianaEncoding;
      }
    }
    // The reader is only used for detection; content is later read by byte offset through the
    // RandomAccessFile.
    streamReader.close();
    headerLength = bom.size();
    if (encoding == null) {
      encoding = "UTF8";
    }
    encoding = encoding.toLowerCase();
    if (!"cp1252".equals(encoding) && !"ascii".equals(encoding) && !"iso-8859-1".equals(encoding)) {
      if (!"utf-8".equals(encoding) && !"utf8".equals(encoding)) {
        if (encoding != null && (encoding.startsWith("utf-16") || encoding.startsWith("utf16"))) {
          // Endianness is taken from the name first. Next, an FF FE BOM means little endian, and
          // anything else is treated as big endian.
          if (encoding.contains("le")) {
            this.encoding = Encoding.UTF_16LE;
          } else if (encoding.contains("be")) {
            this.encoding = Encoding.UTF_16BE;
          } else if (bom.size() == 2 && bom.get(0) == (byte) 0xff && bom.get(1) == (byte) 0xfe) {
            this.encoding = Encoding.UTF_16LE;
          } else { // assume big endian
            this.encoding = Encoding.UTF_16BE;
          }
        } else if (encoding != null) {
          // The encoding is never null here, so every other encoding rejects the file.
          throw new IOException(
              "Only files with ASCII, UTF-8 and UTF-16 encoding can be edited in chunks.");
        }
      } else {
        this.encoding = Encoding.UTF_8;
      }
    } else { // 8 bit and ASCII
      this.encoding = Encoding.EIGHT_BIT;
      this.charsetName = encoding;
    }
    file = new RandomAccessFile(localFile, "r");
    createChunks();
  }

  /**
   * @return number of chunks in this file
   */
  public int getChunkCount() {
    return chunks.size();
  }

  /**
   * @return the current chunk
   */
  public Chunk getCurrentChunk() {
    // Throws if the index is still -1 or out of range.
    return chunks.get(currentChunkIndex);
  }

  /**
   * Creates the chunk objects for this file
   *
   * @throws IOException when there is a problem with the file
   */
  private void createChunks() throws IOException {
    long possibleEnd;
    // Example: a 2-byte BOM, a 2,500,002-byte file and a chunk size of 1,000,000 give [2,1000002),
    // [1000002,2000002) and [2000002,2500002). An empty or BOM-only file gives no chunks.
    long start = headerLength;
    int id = 0;
    long length = file.length();
    while (start < length) {
      possibleEnd = start + chunkSize;
      if (possibleEnd >= length) {
        possibleEnd = length;
      }
      chunks.add(new Chunk(this, id, start, possibleEnd));
      start = possibleEnd;
      id++;
    }
  }

  /**
   * Must align with characters in some encodings
   *
   * @param position     position to align
   * @param lookBackward if false, look forward
   * @return aligned offset
   * @throws IOException when file access fails
   */
  long alignPosition(final long position, final boolean lookBackward) throws IOException {
    // In UTF-8 the position must be before the end of file, or the first readByte throws
    // EOFException. Bytes with the high bit set are skipped forward until a byte below 0x80 or the
    // end of file.
    long result = position;
    if (encoding == Encoding.EIGHT_BIT) {
      return result;
    }
    if (encoding == Encoding.UTF_8) {
      boolean moved = false;
      file.seek(result);
      byte b = file.readByte();
      while ((b & 0xff & 0x80) == 0x80) {
        result++;
        if (result == file.length()) {
          break; // end of file
        }
        file.seek(result);
        b = file.readByte();
        moved = true;
      }
      // when looking forward after a move, advance one more byte
      if (moved && !lookBackward) {
        result++;
      }
    } else { // UTF-16
      // UTF-16 offsets must be even relative to the BOM end. An odd one moves forward in either
      // direction, so with headerLength 2, position 5 becomes 6.
      if ((result - headerLength) % 2 != 0) {
        result++; // go forward one byte
      }
    }
    return result;
  }

  /**
   * Set the current chunk id
   *
   * @param currentChunkId to set
   */
  public void setCurrentChunkIndex(final int currentChunkId) {
    this.currentChunkIndex = currentChunkId;
  }

  /**
   * @return the index of the current chunk
   */
  public int getCurrentChunkIndex() {
    return currentChunkIndex;
  }

  /**
   * Get a chunk by id
   *
   * @param  id of the chunk to look for
   * @return        the Chunk with the specified id
   */
  public Chunk getChunk(final int id) {
    return chunks.get(id);
  }

  /**
   * Clear a chunk from 'from' forward
   *
   * @param from first chunk to clear
   */
  public void clearChunksFrom(final int from) {
    // A start index at or past the chunk count clears nothing.
    for (int i = from; i < chunks.size(); i++) {
      chunks.get(i).clear();
    }
  }

  /**
   * Close this file object. Cannot be used after closing.
   */
  public void close() {
    try {
      file.close();
    } catch (IOException ex) {
      ChunkedFile.LOGGER.error(ex.toString(), ex);
    }
  }

  /**
   * @return character length of this file
   */
  public int getLength() {
    long length;
    try {
      // For UTF-8 and 8-bit this is the byte count including the BOM, so multibyte UTF-8 is
      // overcounted. UTF-16 halves the bytes. The result is capped at Integer.MAX_VALUE, and 0 is
      // returned when the length cannot be read.
      length = (encoding == Encoding.UTF_8 || encoding == Encoding.EIGHT_BIT) ? file.length() : file
          .length() / 2;
      if (length > Integer.MAX_VALUE) {
        length = Integer.MAX_VALUE;
      }
    } catch (IOException ex) {
      ChunkedFile.LOGGER.error(ex.toString(), ex);
      return 0;
    }
    return (int) length;
  }

  enum Encoding {
    EIGHT_BIT, UTF_8, UTF_16LE, UTF_16BE;
  }
}

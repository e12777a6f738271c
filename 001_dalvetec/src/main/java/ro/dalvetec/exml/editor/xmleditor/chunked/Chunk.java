package ro.dalvetec.exml.editor.xmleditor.chunked;

import java.io.IOException;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

/**
 * A part of a {@link ChunkedFile}: the characters between two byte offsets of the file, moved to
 * character boundaries of the file's encoding. Its text is read when first asked for and kept
 * until the chunk is cleared.
 */
public class Chunk {

  /**
   * The file.
   */
  private final ChunkedFile chunkedFile;

  /**
   * The index of the chunk in the file.
   */
  private final int id;

  /**
   * The byte offset where the chunk starts, before alignment.
   */
  private final long start;

  /**
   * The byte offset where the chunk ends, before alignment.
   */
  private final long possibleEnd;

  /**
   * The text of the chunk, <code>null</code> until read or once cleared.
   */
  private String content;

  /**
   * Creates the chunk.
   *
   * @param chunkedFile The file.
   * @param id The index of the chunk in the file.
   * @param start The byte offset where the chunk starts.
   * @param possibleEnd The byte offset where the chunk ends, moved forward to a character boundary.
   */
  public Chunk(ChunkedFile chunkedFile, int id, long start, long possibleEnd) {
    this.chunkedFile = chunkedFile;
    this.id = id;
    this.start = start;
    this.possibleEnd = possibleEnd;
  }

  /**
   * Forgets the text read, so that it is read again from the file when asked for.
   */
  public synchronized void clear() {
    content = null;
  }

  /**
   * Returns the text of the chunk, read from the file in its encoding.
   *
   * @return The text; empty when the file cannot be read.
   */
  public synchronized String getContent() {
    if (content == null) {
      try {
        synchronized (chunkedFile) {
          // The first chunk starts where the content starts, after the byte order mark.
          long from = id == 0 ? start : align(start);
          long to = align(possibleEnd);
          byte[] bytes = new byte[(int) Math.max(0, to - from)];
          chunkedFile.file.seek(from);
          chunkedFile.file.readFully(bytes);
          content = new String(bytes, charset());
          if (id == 0 && content.startsWith("\uFEFF")) {
            // A byte order mark is no text of the document.
            content = content.substring(1);
          }
        }
      } catch (IOException e) {
        return "";
      }
    }
    return content;
  }

  /**
   * Moves a byte offset between two chunks to the character boundary that both chunks use; the end
   * of the file stays as it is.
   *
   * @param offset The offset.
   * @return The aligned offset.
   * @throws IOException When the file cannot be read.
   */
  private long align(long offset) throws IOException {
    long length = chunkedFile.file.length();
    if (offset >= length) {
      return length;
    }
    return Math.min(chunkedFile.alignPosition(offset, true), length);
  }

  /**
   * @return The charset of the file's encoding.
   */
  private Charset charset() {
    switch (chunkedFile.encoding) {
      case EIGHT_BIT:
        return Charset.forName(chunkedFile.charsetName);
      case UTF_16LE:
        return StandardCharsets.UTF_16LE;
      case UTF_16BE:
        return StandardCharsets.UTF_16BE;
      default:
        return StandardCharsets.UTF_8;
    }
  }
}

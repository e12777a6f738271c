package ro.dalvetec.ecss.images.eps;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

/**
 * Extracts the TIFF content from an EPS file.
 */
public class EpsParser {
  /**
   * The number of bytes read at once when copying the PostScript section.
   */
  private static final int READ_CHUNK_SIZE = 64 * 1024;

  /**
   * Read exactly <code>length</code> bytes from the reader, growing the result
   * only as the data is actually read.
   *
   * @param reader Seekable input stream.
   * @param length The number of bytes to read.
   * @return The bytes read.
   * @throws IOException If some I/O errors occur or the data ends early.
   */
  private static byte[] readRange(SeekableReader reader, int length) throws IOException {
    // The buffer is capped at one chunk, so a large declared length is not allocated up front.
    // E.g. length 200000 is copied as 65536, 65536, 65536 and 3392 bytes. Length 0 skips the loop
    // and returns an empty array.
    int chunkSize = Math.min(length, READ_CHUNK_SIZE);
    ByteArrayOutputStream out = new ByteArrayOutputStream(chunkSize);
    byte[] chunk = new byte[chunkSize];
    int remaining = length;
    while (remaining > 0) {
      int count = Math.min(remaining, chunk.length);
      reader.readFullyRange(chunk, 0, count);
      out.write(chunk, 0, count);
      remaining -= count;
    }
    return out.toByteArray();
  }

  /**
   * Read a little-endian 32bit value from the reader.
   *
   * @param randomAccess Seekable input stream.
   * @return A long which contains the read 32bit.
   * @throws IOException If some I/O errors occur.
   */
  private static long readUInt32(
      SeekableReader randomAccess)
      throws IOException {
    // Bytes are combined from last to first, so the first byte read is the least significant. E.g.
    // 01 02 00 00 gives 0x201 = 513.
    long uint = 0;
    final byte[] buffer = new byte[4];
    randomAccess.readFully(buffer);
    for (int i = 3; i >= 0; i--) {
      uint = (uint << 8) + (0xff & buffer[i]);
    }
    return uint;
  }

  /**
   * Try to extract TIFF from and EPS image.
   *
   * @param ras A <code>SeekableReader</code> which holds the EPS image.
   * @return A <code>EpsData</code> object containing the EPS image data.
   * @throws IOException In case of I/O errors.
   */
  public static EpsData parse(
    SeekableReader ras)
    throws IOException {
    long startPSdata = 0;
    int lengthPSdata = 0;
    try {
      // First look for the EPS header
      long magicNumber = ras.readUnsignedByte();
      // Each further signature byte is read only if the previous ones matched, so a mismatch stops
      // reading early.
      boolean EPS = (magicNumber == 0xC5) &&
        (magicNumber = ras.readUnsignedByte()) == 0xD0 &&
        (magicNumber = ras.readUnsignedByte()) == 0xD3 &&
        (magicNumber = ras.readUnsignedByte()) == 0xC6;

      // check the pointer for the EPS file format
      if (EPS) {
        // Skip the preceding header fields.
        readUInt32(ras);
        readUInt32(ras);
        readUInt32(ras);
        readUInt32(ras);
        // After the 4-byte signature and four 4-byte fields, the offset is at byte 20 and the
        // length at byte 24. The int cast turns values above 0x7FFFFFFF negative.
        startPSdata = (int) readUInt32(ras);
        lengthPSdata = (int) readUInt32(ras);
        // A non-positive offset or a negative length gives null, the same result as a missing
        // signature.
        if (startPSdata <= 0) return null;
        if (lengthPSdata < 0) return null;
        // 28 header bytes have been read by now. With StreamSeekableReader, an offset below 28
        // fails because backward seeks are refused.
        ras.seek(startPSdata);
        byte[] epsUntouched = readRange(ras, lengthPSdata);
        return new EpsData(epsUntouched, true);
      } else {
        return null;
      }
    } finally {
      // The reader is closed on every path, including null returns and exceptions, so callers
      // cannot reuse it after parse.
      ras.close();
    }
  }
  
  
}

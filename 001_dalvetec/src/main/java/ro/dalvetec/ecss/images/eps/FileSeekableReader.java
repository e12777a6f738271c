package ro.dalvetec.ecss.images.eps;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * Seekable reader of a file which uses a RandomAccessFile.
 */
public class FileSeekableReader implements SeekableReader {

  /**
   * The random access file.
   */
  private final RandomAccessFile file;

  /**
   * Constructors.
   * 
   * @param fileQuery The file to read from.
   * 
   * @throws IOException File cannot be opened.
   */
  public FileSeekableReader(
      File fileQuery) throws IOException {
    // The file is opened read-only and stays open until close, which EpsParser.parse always calls.
    file = new RandomAccessFile(fileQuery, "r");
  }

  @Override
  public void seek(long seek) throws IOException {
    // Unlike the stream reader, this can move backwards and needs no reading to move forward.
    // Seeking past the end is allowed; the next read then throws EOFException.
    file.seek(seek);
  }

  @Override
  public long readUnsignedByte() throws IOException {
    return file.readUnsignedByte();
  }

  @Override
  public void readFully(byte[] buffer) throws IOException {
    file.readFully(buffer);
  }

  @Override
  public void readFullyRange(byte[] buffer, int offset, int length) throws IOException {
    file.readFully(buffer, offset, length);
  }

  @Override
  public void close() throws IOException {
    file.close();
  }

}

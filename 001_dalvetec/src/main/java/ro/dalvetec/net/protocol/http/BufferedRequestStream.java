package ro.dalvetec.net.protocol.http;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.NoSuchFileException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ro.dalvetec.annotations.ModifiedFromTests;
import ro.dalvetec.basic.io.FileSystemUtil;
import ro.dalvetec.basic.io.SharedByteArrayOutputStream;
import ro.dalvetec.io.TemporaryFilesFactory;
import ro.dalvetec.io.temp.TempFile;

/**
 * Puts all data in memory if possible. If the data is large enough it will be written in a temporary file and the bytes are read from the file.
 */
public class BufferedRequestStream extends OutputStream {
  private static final Logger logger = LoggerFactory.getLogger(BufferedRequestStream.class.getName());

  /**
   * The stream in memory.
   */
  SharedByteArrayOutputStream memoryStream = null;
  /**
   * The stream on-disk.
   */
  private OutputStream tempStream = null;

  /**
   * The temporary file for the stream.
   */
	TempFile tempFile;
  /**
   * Total number of written bytes
   */
  private int byteCount = 0;

  /**
   * The maximum number of bytes to store in memory. After that we will use a temporary file.
   */
  @ModifiedFromTests
  public static final Integer MAX_MEMORY_BYTES = 10 * 1024 * 1024;
  
  @Override
  public void write(byte[] bytes) throws IOException {
    // The count is raised before getActiveStream, so the threshold check includes the bytes about
    // to be written.
    byteCount += bytes.length;
    getActiveStream().write(bytes);
  }
  
  /**
   * @return the stream that should be used for writing the data (memory or temporary file).
   * @throws IOException when failed to create the temporary file.
   */
  private OutputStream getActiveStream() throws IOException {

    // Once the temporary file stream exists, every later write goes to it. The switch happens at
    // most once.
    if (tempStream == null) {
      // Not started yet
      if (memoryStream == null) {
        memoryStream = new SharedByteArrayOutputStream();
      }
      // Flush
      if (byteCount > MAX_MEMORY_BYTES){
        try {
          tempFile = TemporaryFilesFactory.createConfidentialTempFile("webdavBuffer", ".buf");
          tempStream = tempFile.openOutputStream();
          // Buffered bytes are copied before the pending write reaches the file, which keeps the
          // original byte order.
          FileSystemUtil.copyInputStreamToOutputStream(memoryStream.getInputStream(), tempStream, false);
          memoryStream.close();
          memoryStream = null;
        } catch (TemporaryFilesFactory.TempFileCreationException e) {
          // Keep in memory.
        }
      }
    }
    return tempStream != null ? tempStream : memoryStream;
  }

  @Override
  public void write(byte[] bytes, int offset, int length) throws IOException {
   byteCount += length;
   getActiveStream().write(bytes, offset, length);
  }

  @Override
  public void write(int value) throws IOException {
    byteCount ++;
   getActiveStream().write(value);
  }
  
  /**
   * Each openStream starts from the first byte. For a file-backed body it closes the write stream,
   * so all writing must finish before the first open.
   */
  public RewindableBody getContent(){
    return new RewindableBody() {
      @Override
      public InputStream openStream() throws IOException {
        if(memoryStream != null){
          return memoryStream.getInputStream();
        }
        else if (tempStream != null) {
          //We must flush the temporary file to materialize data from buffers.
          tempStream.close();
          return tempFile.openInputStream();
        }
        // If nothing was written, the body is an empty stream with length 0.
        return new ByteArrayInputStream(new byte[0]);
        
      }

      @Override
      public int getLength() {
        return byteCount;
      }
      
    };
  }
  
  /**
   * Closes the streams.
   */
  @Override
  public void close() throws IOException {
    // Closing does not delete the temporary file; deleteTempFile does that.
    if (tempStream != null) {
      tempStream.close();
    }
    if (memoryStream != null) {
      memoryStream.close();
    }
    
    super.close();
  }


  /**
   * Deletes the temporary file.
   */
  public void deleteTempFile() throws IOException {
    // Failures are logged, not thrown. The reference is cleared either way, so a second call does
    // nothing.
    if (tempFile != null) {
      try {
        tempFile.delete();
        
      } catch (NoSuchFileException e) {
        logger.debug("File already deleted", e);
      } catch (IOException e) {
        logger.warn("Could not delete temporary file", e);
      }
      tempFile = null;
    }
  }
}

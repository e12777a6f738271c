package ro.dalvetec.exml.editor;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.UnsupportedEncodingException;
import java.io.Writer;
import java.net.URL;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ro.dalvetec.basic.io.NonCloseableReader;
import ro.dalvetec.basic.io.NonCloseableReaderWrapper;
import ro.dalvetec.basic.io.RAFDescriptor;
import ro.dalvetec.basic.util.URLUtil;
import ro.dalvetec.io.TempFileManager;

/**
 * BackupWritingReader is used to write the stream that is read to the backup file.
 */
public class BackupWritingReader extends Reader implements BackupAwareReader {
	
	/**
	 * Delegatee reader.
	 */
	private final Reader delegatee;

	/**
	 * File in which the backup is written. 
	 */
	private File backupFile;
	/**
	 * Backup enabled flag.
	 */
	private boolean backupEnabled = false;
	/**
	 * Buffered writer to write to the backup file.
	 */
	private Writer backupWriter = null;
	
	/**
	 * Logger to report messages.
	 */
	private static final Logger logger  = LoggerFactory.getLogger(BackupWritingReader.class.getName());

	/**
	 * Encoding to write the backup
	 */
	private final String encoding;
	
	/**
   * Skip bytes when getting the backup reader.
   */
  private int skipBytes = 0;
  
  /**
   * The file descriptor to TempFileManager to be disposed when this object is disposed.
   * May be null if no temporary copy was created.
   */
  private final RAFDescriptor descriptor;

	/**
	 * Constructor of the backup writer.
	 * 
	 * @param aReader The reader that is read.
	 * @param storageLocation The location of the document that is read.
	 * @param aEncoding The encoding to write the file.
	 * @param skipBytes Skip bytes when getting the backup reader.
	 * @param localBackup If <code>true</code>, forces writing to a local backup. Otherwise if the storage location is 
	 *    local (eg. local file or archive entry), the backup is not written.
	 */
	public BackupWritingReader(Reader aReader, URL storageLocation, String aEncoding, int skipBytes, boolean localBackup) {
		this.skipBytes = skipBytes;
		delegatee = aReader;
		encoding = aEncoding;
		if (storageLocation != null) {
			// isLocalStorage below is true exactly when no file was resolved here, including when
			// storageLocation is null.
			backupFile = URLUtil.getCanonicalFileFromFileUrl(storageLocation);
		} 
		// Make localBackup also when the document is on remote
		boolean isLocalStorage = (backupFile == null);
		
		RAFDescriptor backupDescriptor = null;
		// Without a forced backup and with a resolved file, backupEnabled stays false and
		// backupFile points at the document's own file, which openBackupReader then reads.
		if (localBackup || isLocalStorage) {
			String backupFileNameSuffix = null;
			if (storageLocation != null) {
        backupFileNameSuffix = URLUtil.extractFileName(storageLocation.toString());
      }
			if (backupFileNameSuffix == null || backupFileNameSuffix.length() == 0) {
				backupFileNameSuffix = "backupStorage";
			}
			
			try {
			  // Create a temporary local backup.
			  backupDescriptor = TempFileManager.getInstance().createDescriptor(false);
			  // This replaces any resolved document file, so reads are copied to the temporary
			  // file and the document file is never written.
			  backupFile = backupDescriptor.file;
			  
			  backupEnabled = true;
			  // The temporary copy holds only the characters read, so no leading bytes are skipped.
			  this.skipBytes = 0;

			  // A new local storage location was added.
			  if (isLocalStorage) {
			    String utf8EncodingReal = "UTF8";
			    // When no file was resolved, the backup reader will not skip any leading bytes.
			    this.skipBytes = 0;
			  }
			} catch (IOException e) {
				// On failure backupEnabled stays false and backupFile keeps what was resolved
				// before, null when no file was resolved.
				logger.warn(e.getMessage(), e);
			}
		}
		 // Non-null only when a temporary file was created; release() disposes exactly that one.
		 descriptor = backupDescriptor;
	}

	@Override
	public void close() throws IOException {
		// Close the source and the writer.
		delegatee.close();
		// The writer exists only after a read returned data while backup was enabled.
		if (backupWriter != null) {
			backupWriter.close();
		}
	}

	@Override
	public int read(char[] cbuf, int off, int len) throws IOException {
		// Only the chars actually read are copied, starting at off, not the full len.
		int read = delegatee.read(cbuf, off, len);
		if (read != -1) {
			// Texts read and backup required. 
			if (backupEnabled) {
				// Opened lazily, so a stream that returns no data never opens the backup file for
				// writing.
				if (backupWriter == null) {
					openBackupWriter();
				}
				// If the writer was created successfully will add data to it.
				if (backupWriter != null) {
					backupWriter.write(cbuf, off, read);
				}
			}
		}
		
		return read;
	}

	/**
	 * Open the backup writer.
	 */
	private void openBackupWriter() {
		if (backupFile != null) {
			try {
				backupWriter = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(backupFile),encoding));
			} catch (UnsupportedEncodingException e) {
				// Clearing the file stops further copy attempts, and isBackupReadable then returns
				// false.
				backupFile = null;
			} catch (FileNotFoundException e) {
				backupFile = null;
			}
		}
	}

	/**
	 * @see ro.dalvetec.exml.editor.BackupAwareReader#getBackupFile()
	 */
	@Override
	public File getBackupFile() {
		return backupFile;
	}
	
	/**
	 * Closes the backup writer.
	 */
	@Override
	protected void finalize() throws Throwable {
	 // Closes the writer when close() was never called.
	 try {
		 if (backupWriter != null) {
		    backupWriter.close();
		 }
	 } catch (IOException ioe) {
		 logger.debug("Could not close backup writer.", ioe);
	 }
	 
	 super.finalize();
	} 
	
	@Override
	public NonCloseableReader openBackupReader() {
    return new NonCloseableReaderWrapper() {
      @Override
      public Reader createWrappedReader() throws IOException {
       // backupFile must be non-null when the reader is created; each creation opens the file
       // anew.
       FileInputStream fileInputStream = new FileInputStream(backupFile);
       // Any other skipBytes value, including 0, skips nothing.
       if(skipBytes == 3 || skipBytes == 2){
         fileInputStream.skip(skipBytes);
       }
       return new BufferedReader(new InputStreamReader(fileInputStream,encoding));
      }
    };
	}

  @Override
  public NonCloseableReader getReaderIfNoBackup() {
    // With no temporary backup, the reader reads the resolved document file directly; with one,
    // null is returned.
    if (!backupEnabled) {
      return openBackupReader();
    }
    return null;
  }

  @Override
  public void clearBackupFile() {
    backupFile = null;
  }

  @Override
  public boolean isBackupReadable() {
    boolean result = false;
    if (backupFile != null) {
      result = backupFile.canRead();
    }
    return result;
  }

  @Override
  public void release() {
    if (descriptor != null) {
      TempFileManager.getInstance().dispose(descriptor);
    }
  }

}

package ro.dalvetec.net.protocol.zip;

import de.schlichtherle.io.File;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ro.dalvetec.annotations.obfuscate.SkipLevel;
import ro.dalvetec.annotations.obfuscate.SkipObfuscate;
import ro.dalvetec.exml.zip.ArchiveFileCleaner;
import ro.dalvetec.exml.zip.ArchiveManager;
import ro.dalvetec.net.protocol.RemovableURLConnection;
import ro.dalvetec.net.protocol.ArchiveURLConnectionSupport;

/**
 * Connection for the zip URLs.
 * 
 */
@SkipObfuscate(classes = SkipLevel.PUBLIC, fields = SkipLevel.PROTECTED, methods = SkipLevel.PROTECTED)
public class ZipURLConnection extends URLConnection implements ArchiveURLConnectionSupport, RemovableURLConnection {
  
  /**
   * Logger for logging.
   */
  private static final Logger LOGGER = LoggerFactory.getLogger(ZipURLConnection.class.getName());

  /**
   * The underlying file for the URLConnection.
   */
  private File file;

  /**
   * Constructor.
   * 
   * @param url URL
   * @throws IOException IO exception
   */
  public ZipURLConnection(URL url) throws IOException {
    super(url);
    // Caching is turned off here, and both cache getters below report false whatever setUseCaches
    // is later given.
    setUseCaches(false);
    
  }

  /**
   * Connect to the archive url.
   * 
   * @throws IOException IO exception
   */
  @Override
	public void connect() throws IOException{
    // Idempotent: the archive entry is resolved once per connection and reused by every later
    // call.
    if (!connected) {
    	file = (File)ArchiveManager.getInstance().archiveURLToFile(url);
      connected = true;      
    }
  }

  /**
   * @see java.net.URLConnection#getInputStream()
   */
  @Override
	public synchronized InputStream getInputStream() throws IOException {
    connect();
    // connect() must come first so that file is set before a stream is created for it.
    return ArchiveFileCleaner.getInstance().createInputStream(file);
  }
  
  /**
   * @see java.net.URLConnection#getOutputStream()
   */
  @Override
	public synchronized OutputStream getOutputStream() throws IOException {
    connect();
    return ArchiveFileCleaner.getInstance().createOutputStream(file);
  }

  /**
   * Gets the content length of the file inside of the archive.
   */
  @Override
	public int getContentLength() {
    try {
      connect();
      // The long length is narrowed to the int this URLConnection method returns.
      return (int) file.length();
    } catch (IOException e) {
      LOGGER.warn(e.getMessage(), e);
      return -1;
    } finally {
    	// Runs on success and on failure alike; if the first connect failed, file is still null
    	// here.
    	ArchiveFileCleaner.getInstance().releaseFile(file);
    }
  }

  /** 
   * @see URLConnection#getHeaderField(String)
   */
  @Override
	public String getHeaderField(String name) {
    try {
    	connect();
      // Only "content-length" is answered, matched case-sensitively; every other header name
      // yields null.
      if ("content-length".equals(name))
        return String.valueOf(getContentLength());
      else
        return null;
    } catch (IOException e) {
      LOGGER.warn(e.getMessage(), e);

      return null;
    }
  }

  /** 
   * @see java.net.URLConnection#getUseCaches()
   * @return Always false
   */
  @Override
	public boolean getUseCaches() {
    return false;
  }
  
  /** 
   * @see java.net.URLConnection#getDefaultUseCaches()
   * @return Always false
   */
  @Override
	public boolean getDefaultUseCaches() {
    return false;
  }

  /**
   * @see RemovableURLConnection#removeResource()
   */
  public void removeResource() throws IOException {
	connect();
	// connect() resolves file first, so this works without an earlier stream call.
	ArchiveFileCleaner.getInstance().deleteFile(file, true);
  }

}

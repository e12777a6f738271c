/*
 * Scans each URL with the "file" protocol and hands every entry name to the subclass's
 * handleEntry. A directory is walked recursively into slash-separated relative paths, and any
 * other file is opened as a zip archive. The listener, when present, gets total and current
 * progress and is polled for cancellation between URLs and between entries. It also receives all
 * collected errors as one message at the end. getClassLoader returns null here, and subclasses
 * such as ClassLoaderScanner override it.
 */
package ro.dalvetec.util.classdetect;

import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import ro.dalvetec.basic.util.URLUtil;
import ro.dalvetec.i18n.I18nSupport;
import ro.dalvetec.i18n.Translator;

/**
 * Do a general scan in the contents of directories and zip/jar/etc files.
 * Implementors handle the found entries, like {@link ClassLoaderScanner}.
 */
public abstract class ClassPathScanner {

	protected static final Translator messages = I18nSupport.getTranslator();
	
	/**
	 * Process status listener like progress, etc.
	 */
	protected ScanListener listener = null;
	
	/**
	 * Entry handler.
	 * @param entry Entry handler for the scanner.
	 */
  protected abstract void handleEntry(String entry);
  
  /**
   * List of all class names found.
   * @return List of all class names found.
   */
  public abstract List<String> getClassNames();
  
  /**
   * Scan the given urls.
   */
	public void scan(URL[] urls) {
		// Declared outside the loop so the finally block can close the archive opened for the
		// current URL.
		ZipFile zFile = null;
    // Errors from all URLs are gathered here and reported together in the outer finally, so one
    // bad archive does not stop the others from being scanned.
    StringBuffer errorMessage = new StringBuffer();
    try {
    		for (int i = 0; i < urls.length; i++) {
    			if (listener != null && listener.isCancelled()) {
    				break;
    			}
    			// Only local file URLs can be scanned; any other protocol adds a "not supported"
    			// line when a listener is present.
    			if ("file".equals(urls[i].getProtocol())) {
    				File f = URLUtil.getCanonicalFileFromFileUrl(urls[i]);
    				try {
    					// Anything that is not a directory is opened as a zip; a file that is not
    					// a valid archive throws an IOException, which is recorded below.
    					if (f.isDirectory()) {
   							scanDirectory(f, "");
    					} else {
						zFile = new ZipFile(f, ZipFile.OPEN_READ);
						// Iterate through entries
						Enumeration zEntries;
						ZipEntry entry;
						if (zFile.size() > 0) {
								if (listener != null) {
  								listener.setTotalWork(zFile.size());
								}
								// Starts at 1 so progress reads 1..total; an archive with 3
								// entries reports 1, 2, 3 against a total of 3.
								int processed = 1;
								for (zEntries = zFile.entries(); zEntries.hasMoreElements(); ) {
    								if (listener != null && listener.isCancelled()) {
    									break;
    								}

									entry = (ZipEntry)zEntries.nextElement();
									// Entry names are slash-separated paths and include non-class
									// entries; filtering is left to handleEntry.
									handleEntry(entry.getName());

									if (listener != null) {
									  listener.setCurrentWork(processed++);
									}
								}
							}
    					}
    			  } catch (IOException io) {
    			  	// A newline is added only when a previous error exists, so the message has no
    			  	// leading blank line.
    			  	if (errorMessage.length() > 0) {
    			  		errorMessage.append("\n");
    			  	}
    			  	errorMessage.append(f.getAbsolutePath() + " - " + io.getMessage());
					} 
    				catch (UnsupportedClassVersionError e) {
    					errorMessage.append(f.getAbsolutePath() + " - " + messages.getString("Unsupported_class_version_error_message")
    							+ "\n\n" + e.getMessage());
					}
    				
    			finally {
						try {
							if (zFile != null) {
							  zFile.close();
							}
						} catch (IOException io) {
    					if (listener != null) {
	    			  	if (errorMessage.length() > 0) {
	    			  		errorMessage.append("\n");
	    			  	}
	    			  	errorMessage.append(zFile.getName() + " - " + io.getMessage());
    					}
						}
					}
    			} else {
					if (listener != null) {
		  			if (errorMessage.length() > 0) {
		  				errorMessage.append("\n");
		  			}
						errorMessage.append("Protocol " + urls[i].getProtocol() + " is not supported.");
					}
    			}
		  }
    } finally {
			// The header and dialog appear only when at least one error was recorded and a
			// listener exists.
			if (listener != null && errorMessage.length() > 0) {
				errorMessage.insert(0, "Detection errors:\n\n");
				listener.showMessage(messages.getString("Error"), errorMessage.toString(),
						ScanListener.SEVERITY_ERROR);
			}
    }
	}
	
	/**
	 * Collect files from the given directory <code>dir</code>.
	 * @param dir Directory to scan.
	 * @param relative Relative package name.
	 * @param results Results.
	 */
	private void collectFiles(File dir, String relative, List<String> results) {
		// scanDirectory starts with an empty prefix, so a file at dir/ro/foo/Bar.class is
		// collected as "ro/foo/Bar.class".
		if (dir.isDirectory()) {
			if (listener != null && listener.isCancelled()) {
				return;
			}
			// listFiles returns null on an I/O error, and that directory is then skipped silently.
			java.io.File[] files = dir.listFiles();
			if (files != null && files.length > 0) {
				File file;
				for( int i = 0; i < files.length; i++ ) {
					if(listener != null && listener.isCancelled()) {
	    				break;
	    		}
					file = files[i];
					String rel = relative.length() == 0 ? file.getName() : relative + "/" + file.getName();
					collectFiles(file, rel, results);
				}
			}
		} else if (dir.isFile()) {
			if(listener != null && listener.isCancelled()) {
        return;
			}
			results.add(relative);
		}
	}

	/**
	 * Scan the exploded directory.
	 */
	private void scanDirectory(File dir, String relative) {
		List<String> classEntries = new ArrayList<String>();
		// All paths are collected first so the total work is known before any entry is handled.
		collectFiles(dir, relative, classEntries);
		
		if (listener != null) {
		  listener.setTotalWork(classEntries.size());
		}
		
		String entry = null;
		for (int i = 0; i < classEntries.size();) {
			if(listener != null && listener.isCancelled()) {
				break;
			}
			
			if (listener != null) {
			  listener.setCurrentWork(i + 1);
			}
			entry = classEntries.get(i);
			handleEntry(entry);
			
			i++;
		}
	}
	 
	/**
	 * Obtain the class loader.
	 * @return The class loader.
	 */
  public ClassLoader getClassLoader() {
		// Base scanners build no class loader.
		return null;
	}
  
}

package ro.dalvetec.util.mac;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ro.dalvetec.annotations.obfuscate.SkipLevel;
import ro.dalvetec.annotations.obfuscate.SkipObfuscate;
import ro.dalvetec.basic.util.URLUtil;
import ro.dalvetec.ui.ClipboardUtil;

/**
 * Base for the Mac OSX handlers implementations.
 */
@SkipObfuscate(classes = SkipLevel.NOT_SPECIFIED, fields = { SkipLevel.NOT_SPECIFIED }, methods = SkipLevel.PUBLIC)
public class MacOSXHandlersBase {

	/**
	 * Logger.
	 */
  private static final Logger log = LoggerFactory.getLogger(MacOSXHandlersBase.class.getName());

  /**
	 * Oxygen's custom URI protocol name.
	 */
	protected static final String PROTOCOL_PREFIX = "edit-in-oxygen:";
	
	/**
	 * String representation for #
	 */
	private static final String ENCODED_HASH = "%23";
	/**
	 * Chars decoded after the encoded hash: # = ; ( ) /
	 */
	private static final char[] ENCODED_CHARS = {'#', '=', ';', '(', ')', '/'};;
  
  /**
	 * Open a URI/URL coming from an already opened Oxygen.
	 * @param handler The handler.
	 * @param OSXuri  The URI.
	 */
	protected void openUri(final MacMenuHandler handler, final URI OSXuri) {
		
		// A null URI is ignored.
		if (OSXuri != null) {
		  try {
		  	if (log.isDebugEnabled()) {
		  		log.debug("Open URI " + OSXuri);
		  	}
				// Decoding happens before the handoff, so its failures are logged here and nothing
				// is opened.
				final URL url = decodeUri(OSXuri);
				
				ClipboardUtil.execute(new Runnable() {
					@Override
					public void run() {
						handler.handleOpen(url);
					}
				});
			} catch (Exception e) {
				log.error(e.getMessage(), e);
			}
    } 
	}
	
	/**
	 * Decode an URI to an URL
	 * @param uri embedded URI
	 * @return The URL
	 * @throws URISyntaxException
	 * @throws MalformedURLException
	 */
	static URL decodeUri(URI uri) throws URISyntaxException,
			MalformedURLException {
		String uriString = uri.toString();
		// Example: "edit-in-oxygen:file:/a.xml%23x%3d1" becomes "file:/a.xml#x=1". URIs without
		// the prefix are converted as they are.
		if (uriString.startsWith(PROTOCOL_PREFIX)) {
			String embeddedUri = uriString.substring(PROTOCOL_PREFIX.length());
			int index = embeddedUri.indexOf(ENCODED_HASH);
			// A hash at position 0 is not decoded, and text before the hash keeps its encoding.
			if (index > 0) {
				// Decode the reserved chars only in the part starting with the encoded hash
				StringBuilder uriBuilder = new StringBuilder(embeddedUri);
				embeddedUri = uriBuilder.substring(0, index);
				String afterHash = uriBuilder.substring(index, uriBuilder.length());
				for (char c : ENCODED_CHARS) {
					afterHash = afterHash.replace("%" + Integer.toHexString((int) c), "" + c);
				}
				embeddedUri = embeddedUri + afterHash;
			}
			uri = new URI(embeddedUri);
			if (log.isDebugEnabled()) {
				log.debug("Embedded in Custom URI " + uri);
			}
		}
		final URL url = URLUtil.correct(uri.toURL());
		if (log.isDebugEnabled()) {
			log.debug("Final URL to open " + url);
		}
		return url;
	}

  /**
   * Open files.
   * @param handler The handler.
   * @param files  Files collection.
   */
	protected static final void openFiles2(
			final MacMenuHandler handler, 
			final List<File> files) {
	  // A null or empty list does nothing, not even the reopen call.
	  if (files != null && !files.isEmpty()) {
	  	
	  	if (log.isDebugEnabled()) {
    		log.debug("Open files: " + files);
    	}
	  	
			ClipboardUtil.execute(new Runnable() {
				@Override
				public void run() {
			  	for (int i = 0; i < files.size(); i++) {
			  		// A malformed file is logged and skipped; the remaining files are still
			  		// opened.
			  		try {
							URL url = URLUtil.correct(files.get(i));
		  				handler.handleOpen(url);
						} catch (MalformedURLException e) {
							log.error(e.getMessage(), e);
						}
			  	}
			    // Called once, after all files have been handed to the handler.
			    handler.handleReOpenApplication();
				}
			});
	  }
	}
}

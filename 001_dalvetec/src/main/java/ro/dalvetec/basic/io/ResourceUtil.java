package ro.dalvetec.basic.io;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ro.dalvetec.basic.util.URLUtil;

/**
 * Resource utilities.
 */
public class ResourceUtil {

	/**
	 * Unit logger.
	 */
	private static final Logger logger = LoggerFactory.getLogger(ResourceUtil.class.getName());

	/**
   * <p>
   * Test if a resource can be reached.
   * </p>
   * 
   * @param url						URL of a resource.
   * @param useAuthenticationProvider Authentication provider flag. Not used by this check.
   * @throws IOException							Resource cannot be reached,
   */
	public static void checkResourceExists(
      URL url,
      boolean useAuthenticationProvider)
          throws IOException {
	  // A timeout of -1 means the connection keeps its default connect timeout.
	  checkResourceExists(url, useAuthenticationProvider, - 1);
	}
	
	/**
   * <p>
   * Test if a resource can be reached.
   * </p>
   * 
   * @param url						URL of a resource.
   * @param useAuthenticationProvider Authentication provider flag. Not used by this check.
   * @param timeout Timeout for the check operation.
   * @throws IOException							Resource cannot be reached,
   */
  public static void checkResourceExists(
      URL url,
      boolean useAuthenticationProvider,
      int timeout)
          throws IOException {
    // File URLs are checked on disk without opening a connection; a folder counts as missing.
    if ("file".equals(url.getProtocol())) {
      File file = URLUtil.getCanonicalFileFromFileUrl(url);
      if(! file.isFile()) {
        final String message;
        if (file.isDirectory()) {
          message = "Resource is a folder: ";
        } else {
          message = "File does not exist: ";
        }
        throw new FileNotFoundException(message + file.getAbsolutePath());
      }
    } else {
      InputStream is = null;
      URLConnection openConnection = null;
      try {
        openConnection = url.openConnection();
        // Only the connect timeout is set; reads during HEAD or the one-byte probe use the
        // connection default.
        if(timeout != -1) {
          openConnection.setConnectTimeout(timeout);
        }
        boolean useStream = true;
        if (openConnection instanceof HttpURLConnection) {
          HttpURLConnection httpCon = (HttpURLConnection)openConnection;
          useStream = false;
          try {
            httpCon.setRequestMethod("HEAD");
            final int status = httpCon.getResponseCode();
            // These statuses and -1 (no valid HTTP response) do not prove absence, so the check
            // falls back to reading content; any other non-200 status fails.
            if(status == HttpURLConnection.HTTP_FORBIDDEN 
                || status == HttpURLConnection.HTTP_NO_CONTENT 
                || status == HttpURLConnection.HTTP_UNAVAILABLE || status == 405  
                || status == -1) {
              // HEAD gave no usable answer, try reading the content instead.
              useStream = true;
            } else if(status != HttpURLConnection.HTTP_OK) {
              StringBuilder message = new StringBuilder();
              message.append(status).append(' ').append(httpCon.getResponseMessage());
              // Clear user:password information from exception message.
              message.append(" for: ").append(URLUtil.clearUserInfo(url));
              throw new IOException(message.toString());
            }
          } finally {
            // The HEAD connection is disconnected in all cases; the stream fallback opens a new
            // connection.
            httpCon.disconnect();
          }
          if (useStream) {
            openConnection = url.openConnection();
            if(timeout != -1) {
              openConnection.setConnectTimeout(timeout);
            }
          }
        } 
        
        if (useStream) {
          is = openConnection.getInputStream();
          // Read on byte so we actually retrieve the content from some writing side.
          byte[] buffer = new byte[1];
          // The result is ignored: an empty resource (read returns -1) still counts as existing.
          is.read(buffer);
        }
      } finally {
        if (is != null) {
          try {
            is.close();
          } catch (IOException e) {
          }
        }

        // Runs on every path, including thrown failures, so no connection is left open.
        if (openConnection != null) {
          // Disconnect so we avoid polled connections.
          URLUtil.disconnect(openConnection);
        }
      }
    }
  }
	
	/**
	 * Get the duplicate URL from the source URL. This should return a URL with "- Copy" appended
	 * if a file name does not already exist. Otherwise, a count should be appended to the name e.g. "(2)".
	 * 
	 * @param sourceURL Source URL.
	 * 
	 * @return The duplicate URL
	 * 
	 * @throws MalformedURLException If the duplicate URL is not valid.
	 */
	public static URL getDuplicateDestinationURL(URL sourceURL) throws MalformedURLException {
	  URL toReturn = null;
		String[] pathAndFilename = URLUtil.extractPathAndFileName(sourceURL);
		// When the path and name cannot be extracted, the method returns null.
		if (pathAndFilename != null) {
			String path = pathAndFilename[0];
			String name = pathAndFilename[1];

			// Remove the extension part from the file name.
			int index = name.lastIndexOf('.');
			String extension = "";
			if (index != -1) {
				extension = name.substring(index);
				name = name.substring(0, index);
			}

			String newName = "";
			String newURL = "";
			int count = 0;

			// Try to find unique name for the copy. If a file with that name exists, append
			// a count ( ) to the name.
			boolean exists = true;
			boolean done = false;
			// Loops until a candidate cannot be reached; for "doc.xml" it tries "doc - Copy.xml",
			// then "doc - Copy (2).xml", and so on. Any IOException, not only absence, ends the
			// loop.
			while (!done) {
				count++;
				String countStr = "";
				if (count > 1) {
					countStr = " (" + count + ")";
				}
				newName = name + " - Copy" + countStr + extension;
				newURL = path + newName;

				// Make sure that the URL is valid.
				toReturn = new URL(URLUtil.correct(URLUtil.uncorrect(newURL), false));

				try {
					exists = false;
					checkResourceExists(toReturn, false);
					exists = true;
				} catch (IOException e) {
					if (logger.isDebugEnabled()) {
						logger.debug(e.getMessage(), e);
					}
				}

				if (!exists) {
					done = true;
				}
			}
		}
		return toReturn;
	}
}

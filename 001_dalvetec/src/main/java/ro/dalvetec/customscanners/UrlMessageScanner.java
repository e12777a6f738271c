package ro.dalvetec.customscanners;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;

import ro.dalvetec.basic.util.NumberParserUtil;
import ro.dalvetec.basic.util.URLUtil;
import ro.dalvetec.document.DocumentPositionedInfo;

/**
 * Extracts messages starting with an resource URL from a scanner.
 */
public class UrlMessageScanner extends MessageCollector {
    /**
     * The base url is used to resolve relative references.
     */
    private final URL baseUrl;
    /**
     * If suppressed no message is added to the listeners.
     */
    private boolean suppressed = false;
    /**
     * Constructor
     * @param baseUrl base URL
     */
    public UrlMessageScanner(URL baseUrl) {
        // A null base URL is allowed; relative file paths in messages then stay unresolved.
        this.baseUrl = baseUrl;
    }

    @Override
    public void reportMessage(String message) {
        // A message that parses to a line number and a resolvable location is reported with that
        // position; anything else falls through to the branches below.
        DocumentPositionedInfo info = parseMessage(message, baseUrl);
        if (info != null) {
            // Located messages are dropped while suspended.
            if (!suppressed) {
              addMessage(info);
            }
        } else if (message != null && message.contains(" not found. Make sure it is installed properly.")) {
            // This message is really very important so don't suppress it.
            DocumentPositionedInfo important = new DocumentPositionedInfo(DocumentPositionedInfo.SEVERITY_ERROR, message, "");
            addMessage(important);
        } else if (!suppressed) {
            // Add the message without any precise location
            addMessage(new DocumentPositionedInfo(DocumentPositionedInfo.SEVERITY_INFO, message, ""));
        }
    }
    
    /**
     * Suspend procesing of the messages.
     */
    @Override
    public void suspend() {
        suppressed = true;
    }
    
    /**
     * Resume procesing of the messages.
     */
    @Override
    public void resume() {
        suppressed = false;
    }

    /**
     * Resolve the url.
     * @param url The URL or file path to resolve.
     * @param baseUrl The base used for relative references.
     * @return The resolved URL. Null if not succeeded.
     */
    private static URL resolveUrl(String url, URL baseUrl) {
        URL res = null;
        try {
            // absolute url
            res = URLUtil.correct(new URL(url));
        } catch (MalformedURLException e) {
            // Not an URL, try it as a file path
            try {
                File f = new File(url);
                // An absolute path is used only if the file exists; a relative path is resolved
                // against the base without any existence check.
                if (f.isAbsolute()) {
                    if (f.exists()) {
                        res = URLUtil.correct(f);
                    }
                } else if (baseUrl != null) {
                   // Relative paths are resolved only when a base URL was given; otherwise the
                   // result stays null.
                   try {
                        URL u0 = new URL(baseUrl, URLUtil.correct(url, false));
                        res = u0;
                   } catch (MalformedURLException e2) {
                   }
                }
            } catch (MalformedURLException e1) {
            }
        }  
        // Null when the text is neither a URL, nor an existing absolute file, nor resolvable
        // against the base.
        return res;
    }
    
    /**
     * Parses a message into a message part and a location (file) part.
     * @param message The message.
     * @param baseUrl The base used to resolve possible relative URLs in the message.
     * @return The parsed info, or null if no line number is found or the location cannot be resolved.
     */
    static DocumentPositionedInfo parseMessage(String message, URL baseUrl) {
        
        // Splits on ":" and takes the first part that parses as an integer as the line. Parts
        // before it are rejoined with ":" as the location, parts after it as the message. For
        // "file:/a/b.xml:12:5:bad tag" the location is "file:/a/b.xml", the line is 12 and the
        // message is "5:bad tag".
        int l = -1;
        StringBuffer url = new StringBuffer();
        StringBuffer m = new StringBuffer();
        String searchTag = ":";
        boolean parsingMsg = false;
        String [] parts = message.split(searchTag);
        
        for (int i = 0; i < parts.length; i++) {
            if (!parsingMsg) {
                try {
                    l = NumberParserUtil.parseInt(parts[i]);
                    parsingMsg = true;
                    continue;
                } catch (ro.dalvetec.basic.util.NumberFormatException e) {
                  // Not a number... continue parsing
                }
            }
            
            if (parsingMsg) {
                m.append(parts[i]);
                if (i < parts.length - 1) {
                    m.append(searchTag);
                }
            } else {
                if (i > 0) {
                    url.append(searchTag);
                }
                url.append(parts[i]);
            }
        }
        // Without a line number, or if the location does not resolve, null is returned and the
        // caller reports the text without a location.
        if (parsingMsg) {
            // Try to resolve the url
            String u = null;
            URL resolved = resolveUrl(url.toString(), baseUrl);
            if (resolved != null) {
                u = resolved.toString();
                // The column is always passed as -1.
                DocumentPositionedInfo info = new DocumentPositionedInfo(
                        2, 
                        m.toString(), 
                        u, l, -1);
                return info;
            }
        }
        return null;
    }
    
}

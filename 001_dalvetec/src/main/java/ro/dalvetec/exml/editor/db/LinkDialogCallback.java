/*
 * Asks the caller for the parts of a link or image for a URL.
 */
package ro.dalvetec.exml.editor.db;

import java.net.URL;

public interface LinkDialogCallback {
    public String[] getLinkParts(URL url, boolean forImage);
}

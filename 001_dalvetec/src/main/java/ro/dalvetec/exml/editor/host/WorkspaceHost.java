package ro.dalvetec.exml.editor.host;

import java.net.URL;

/**
 * The workspace that opens documents in editors.
 */
public interface WorkspaceHost {
  /**
   * @param url The document.
   * @return The editor the document is open in, or <code>null</code> when it cannot be opened.
   */
  Object open(URL url);
}

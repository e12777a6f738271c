package ro.dalvetec.exml.workspace.components;

import java.io.IOException;
import java.net.URL;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ro.dalvetec.exml.editor.EditorPageHost;
import ro.dalvetec.exml.editor.WSEditorUtil;
import ro.dalvetec.exml.editor.host.WorkspaceHost;
import ro.dalvetec.exml.workspace.api.editor.WSEditor;

/**
 * Components provider for an URL.
 * <p>
 * Can get the components and nmespaces of an URL defined in schema documents.
 */
public class UrlComponentsProvider extends ComponentsProvider{

  /**
   * The logger
   */
  private static final Logger logger = LoggerFactory.getLogger(UrlComponentsProvider.class.getName());

  /**
   * Constructor.
   * 
   * @param host the workspace host.
   */
  public UrlComponentsProvider(WorkspaceHost host) {
    super(host);
  }

  /**
   * @see ro.dalvetec.exml.workspace.components.ComponentsProvider#openEditor(java.lang.String)
   */
  @Override
  protected WSEditor openEditor(String systemID) {
    // The URL is opened through the host, not only looked up. Null is returned when there is no
    // host, when the result is not an EditorPageHost, or on IOException; a malformed URL is
    // reported as MalformedURLException, which is an IOException.
    WSEditor wsEditor = null;
    if (host != null) {
      try {
        Object editor = host.open(new URL(systemID));
        if (editor instanceof EditorPageHost) {
          // get the editor
          wsEditor = WSEditorUtil.getWSEditor((EditorPageHost) editor);
        }
      } catch (IOException e) {
        // The failure is only logged, so callers see it as "no open editor".
        logger.error(e.getMessage(), e);
      }
    }
    return wsEditor;
  }
}

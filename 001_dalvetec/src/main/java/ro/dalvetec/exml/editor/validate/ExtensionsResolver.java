package ro.dalvetec.exml.editor.validate;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ro.dalvetec.util.editorvars.EditorVariables;

/**
 * Resolves the extensions (jars, folders) of a transformation or a validation to URLs.
 */
public final class ExtensionsResolver {
  /**
   * Logger for logging.
   */
  private static final Logger logger = LoggerFactory.getLogger(ExtensionsResolver.class.getName());

  /**
   * Static methods only.
   */
  private ExtensionsResolver() {
  }

  /**
   * @param extensions The extensions, with editor variables, absolute or relative to the base.
   * @param baseSystemId The document the extensions are relative to.
   * @return The URLs of the extensions; those that are no URL are left out.
   */
  public static URL[] getExtensionURLs(String[] extensions, String baseSystemId) {
    List<URL> urls = new ArrayList<>();
    if (extensions != null) {
      for (String extension : extensions) {
        if (extension == null || extension.trim().isEmpty()) {
          continue;
        }
        String expanded = EditorVariables.expandEditorVariables(extension.trim(), baseSystemId);
        try {
          urls.add(baseSystemId != null ? new URL(new URL(baseSystemId), expanded) : new URL(expanded));
        } catch (MalformedURLException e) {
          logger.debug(e.getMessage(), e);
        }
      }
    }
    return urls.toArray(new URL[urls.size()]);
  }
}

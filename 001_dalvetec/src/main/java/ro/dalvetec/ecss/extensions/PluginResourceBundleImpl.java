package ro.dalvetec.ecss.extensions;

import java.util.Properties;
import ro.dalvetec.annotations.api.API;
import ro.dalvetec.annotations.api.APIType;
import ro.dalvetec.annotations.api.SourceType;
import ro.dalvetec.ecss.extensions.api.AuthorResourceBundle;
import ro.dalvetec.exml.workspace.api.PluginResourceBundle;
import ro.dalvetec.util.editorvars.EditorVariables;

/**
 * The plugin resource bundle impl.
 */
public class PluginResourceBundleImpl implements PluginResourceBundle, AuthorResourceBundle {
  /** The properties. */
  private Properties properties;

  /**
   * Constructor.
   */
  public PluginResourceBundleImpl(Properties properties) {
    this.properties = properties;
  }

  /**
   * Gets the message.
   */
  public String getMessage(String key) {
    return properties != null ? properties.getProperty(key) : null;
  }

  /**
   * Has message.
   */
  public boolean hasMessage(String id) {
    return properties != null && properties.containsKey(id);
  }

  /**
   * Replaces each <code>${i18n(key)}</code> of the text with the key's message; an unknown key
   * is left as the key.
   */
  public String composeMessage(String text) {
    return EditorVariables.replaceFunctions(text, "${i18n(", ")}", new EditorVariables.FunctionEvaluator() {
      @Override
      public String evaluate(String key) {
        return hasMessage(key) ? getMessage(key) : key;
      }
    });
  }
}

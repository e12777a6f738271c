package ro.dalvetec.ecss.webapp;

import java.util.Collections;
import java.util.Map;

import ro.dalvetec.ecss.webapp.access.DocumentContext;

/**
 * The options a document model is built with, read by name.
 */
public class SourceOptions {
  /** No options. */
  public static final SourceOptions EMPTY = new SourceOptions(Collections.<String, Object>emptyMap());

  /** The options, by name. */
  private final Map<String, ?> map;

  /** The document context built from the options, created on first use. */
  private DocumentContext documentContext;

  /**
   * Constructor.
   *
   * @param map The options, by name. May be <code>null</code>.
   */
  public SourceOptions(Map<String, ?> map) {
    this.map = map != null ? map : Collections.<String, Object>emptyMap();
  }

  /**
   * @param name The option name.
   * @return The option's value, or <code>null</code>.
   */
  public Object getOption(String name) {
    return map.get(name);
  }

  /**
   * Gets the context of the document's editing session, holding the options as attributes. The same
   * object is returned on each call.
   *
   * @return The document context.
   */
  public synchronized DocumentContext getDocumentContext() {
    if (documentContext == null) {
      documentContext = new DocumentContext();
      for (Map.Entry<String, ?> entry : map.entrySet()) {
        documentContext.setAttribute(entry.getKey(), entry.getValue());
      }
    }
    return documentContext;
  }
}

/*
 * Maps each supported format to a single shared handler and exposes the formats in a fixed order.
 */
package ro.dalvetec.exml.editor.db.completion;

import com.google.common.collect.ImmutableMap;

import java.util.ArrayList;
import java.util.List;

/**
 * Registry that maps Document Format enums with document type handlers. 
 * Everything else (labels, mime types, styles sheets etc) are used from the handler. 
 *
 */
public class DocumentTypeRegistry {

  /**
   * Static, so every registry instance shares the same three handler objects and their cached
   * stylesheets. ImmutableMap keeps insertion order: DITA, LWDITA, HTML.
   */
  public static final ImmutableMap<DocumentFormat, DocumentTypeHandler> handlers;
  static {
    handlers = ImmutableMap.of(
            DocumentFormat.DITA, new DitaExportHandler(),
            DocumentFormat.LWDITA, new DitaTopicExportFormat(),
            DocumentFormat.HTML, new HtmlExportHandler());
  }
  
  private List<DocumentFormat> orderedTypes;

  /**
   * Built on first call and cached; the same mutable list is returned each time, so a caller that
   * changes it changes later results.
   */
  public List<DocumentFormat> getTypes() {
    if (orderedTypes == null) {
      orderedTypes = new ArrayList<DocumentFormat>(handlers.size());
      for (DocumentFormat key : handlers.keySet()) {
        orderedTypes.add(key);
      }
    }
    return orderedTypes;
  }
  
  /**
   * Position in the DITA, LWDITA, HTML order; for example HTML gives 2. A format not in the map
   * gives the size, 3.
   */
  public int indexOf(DocumentFormat type) {
    int i = 0;
    for (DocumentFormat key : handlers.keySet()) {
      if (key == type) {
        return i;
      }
      i++;
    }
    return i;
  }
  
  public int size() {
    return handlers.size();
  }
  
  /**
   * Returns null for a format with no handler, which callers treat as nothing to load.
   */
  public DocumentTypeHandler getHandler(DocumentFormat type) {
    return handlers.get(type);
  }
}

package ro.dalvetec.ecss.contentcompletion;

import java.util.List;
import ro.dalvetec.contentcompletion.xml.CIElement;
import ro.dalvetec.contentcompletion.xml.Context;
import ro.dalvetec.contentcompletion.xml.SchemaManager;
import ro.dalvetec.exml.editor.xmleditor.ContentCompletionHandler;

/**
 * The context completion source.
 */
public class ContextCompletionSource extends SchemaManager {
  /** The content completion handler. */
  private ContentCompletionHandler contentCompletionHandler;

  /**
   * Constructor.
   */
  public ContextCompletionSource(ContentCompletionHandler contentCompletionHandler) {
    this.contentCompletionHandler = contentCompletionHandler;
  }

  /**
   * Gets the local elements.
   */
  public List<CIElement> getLocalElements(Context context) {
    return null;
  }
}

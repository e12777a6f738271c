package ro.dalvetec.exml.editor.validate;

import java.net.URL;
import java.util.List;

/**
 * Does for a text page the jobs its document type does in its own way: the resources dropped
 * in the text.
 */
public interface TextPageHelper {

  /**
   * Inserts references to resources dropped in the text, at the caret.
   *
   * @param urls The dropped resources.
   * @return <code>true</code> when the drop was taken.
   */
  boolean urlsDropped(List<URL> urls);
}

package ro.dalvetec.exml.editor;

import java.net.URL;
import java.util.List;

/**
 * The url drop listener.
 */
public interface UrlDropListener {

  /**
   * Called when the urls dropped.
   */
  boolean urlsDropped(List<URL> urls, EditorDropTarget dropTarget, int location);
}

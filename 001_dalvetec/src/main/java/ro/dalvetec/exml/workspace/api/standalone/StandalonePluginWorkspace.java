package ro.dalvetec.exml.workspace.api.standalone;

import ro.dalvetec.exml.workspace.api.options.WSOptionsStorage;

import java.io.Reader;
import java.net.URL;
import ro.dalvetec.ecss.extensions.api.node.AuthorDocumentProvider;
import ro.dalvetec.exml.workspace.api.editor.WSEditor;
import ro.dalvetec.exml.workspace.api.listeners.WSEditorChangeListener;

/**
 * The standalone plugin workspace.
 */
public interface StandalonePluginWorkspace {
  /**
   * Show view.
   * @param viewID The view id.
   * @param bringToFront The bring to front.
   */
  void showView(String viewID, boolean bringToFront);

  /**
   * Is view available.
   * @param viewID The view id.
   * @return The view available.
   */
  boolean isViewAvailable(String viewID);

  /**
   * Get options storage.
   * @return The options storage.
   */
  WSOptionsStorage getOptionsStorage();

  /**
   * Remove editor change listener.
   * @param wSEditorChangeListener The w seditor change listener.
   * @param value The value.
   */
  void removeEditorChangeListener(WSEditorChangeListener wSEditorChangeListener, int value);

  /**
   * Add editor change listener.
   * @param wSEditorChangeListener The w seditor change listener.
   * @param value The value.
   * @return The add editor change listener.
   */
  void addEditorChangeListener(WSEditorChangeListener wSEditorChangeListener, int value);

  /**
   * Open.
   * @param url The url.
   * @return The open.
   */
  boolean open(URL url);

  /**
   * Get editor access.
   * @param url The url.
   * @param value The value.
   * @return The editor access.
   */
  WSEditor getEditorAccess(URL url, int value);

  /**
   * Get current editor access.
   * @param value The value.
   * @return The current editor access.
   */
  WSEditor getCurrentEditorAccess(int value);

  /**
   * Create author document provider.
   * @param url The url.
   * @param reader The reader.
   * @param flag The flag.
   * @return The author document provider.
   */
  AuthorDocumentProvider createAuthorDocumentProvider(URL url, Reader reader, boolean flag);

  /** The main_editing_area. */
  Object MAIN_EDITING_AREA = null /*W6?*/;

  /** The dita_maps_editing_area. */
  Object DITA_MAPS_EDITING_AREA = null /*W6?*/;
}

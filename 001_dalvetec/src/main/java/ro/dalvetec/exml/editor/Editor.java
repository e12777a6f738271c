package ro.dalvetec.exml.editor;

import java.net.URL;

/**
 * An opened document as the editor managers hand it out: possibly only a place holder until it is
 * resolved into the real editor.
 *
 * @param <T> The type of the real editor.
 */
public interface Editor<T extends IEditor> {

  /**
   * Tells whether the real editor is already created (this is no place holder).
   *
   * @return <code>true</code> if the editor is real.
   */
  boolean isRealEditor();

  /**
   * Tells whether the editor was closed.
   *
   * @return <code>true</code> if closed.
   */
  boolean isClosed();

  /**
   * Returns the real editor.
   *
   * @param createEditorIfAbsent <code>true</code> to create the real editor when this is only a
   *          place holder.
   * @return The editor.
   */
  T resolve(boolean createEditorIfAbsent);

  /**
   * Returns the location of the edited document.
   *
   * @return The location.
   */
  URL getLocation();

  /**
   * Returns the system ID of the edited document.
   *
   * @return The system ID.
   */
  String getSystemId();

  /**
   * Returns the content type of the edited document.
   *
   * @return The content type.
   */
  String getContentType();

  /**
   * Tells whether the document has unsaved modifications.
   *
   * @return <code>true</code> if modified.
   */
  boolean isModified();

  /**
   * Tells whether the document is new, never saved.
   *
   * @return <code>true</code> if new.
   */
  boolean isNewDocument();

  /**
   * Returns the real editor, see {@link #resolve(boolean)}.
   *
   * @param create <code>true</code> to create it when absent.
   * @return The editor.
   */
  default T getEditor(boolean create) {
    return resolve(create);
  }

  /**
   * Returns the real editor, see {@link #resolve(boolean)}.
   *
   * @param create <code>true</code> to create it when absent.
   * @return The editor.
   */
  default T getEditorComponent(boolean create) {
    return resolve(create);
  }

  /**
   * Returns the real editor, see {@link #resolve(boolean)}.
   *
   * @param create <code>true</code> to create it when absent.
   * @return The editor.
   */
  default T getIEditor(boolean create) {
    return resolve(create);
  }

  /**
   * Returns the real editor, see {@link #resolve(boolean)}.
   *
   * @param create <code>true</code> to create it when absent.
   * @return The editor.
   */
  default T getPageHost(boolean create) {
    return resolve(create);
  }

  /**
   * Returns the real editor, see {@link #resolve(boolean)}.
   *
   * @param create <code>true</code> to create it when absent.
   * @return The editor.
   */
  default T getEditorPage(boolean create) {
    return resolve(create);
  }

  /**
   * Returns the real editor, see {@link #resolve(boolean)}.
   *
   * @param create <code>true</code> to create it when absent.
   * @return The editor.
   */
  default T getEditorInstance(boolean create) {
    return resolve(create);
  }

  /**
   * Returns the real editor, see {@link #resolve(boolean)}.
   *
   * @param create <code>true</code> to create it when absent.
   * @return The editor.
   */
  default T getPageManager(boolean create) {
    return resolve(create);
  }

  /**
   * Returns the real editor, see {@link #resolve(boolean)}.
   *
   * @param create <code>true</code> to create it when absent.
   * @return The editor.
   */
  default T getContent(boolean create) {
    return resolve(create);
  }

  /**
   * Returns the real editor, see {@link #resolve(boolean)}.
   *
   * @param create <code>true</code> to create it when absent.
   * @return The editor.
   */
  default T getCurrentPage(boolean create) {
    return resolve(create);
  }

  /**
   * Returns the real editor if it exists, without creating it.
   *
   * @return The editor.
   */
  default T getCurrentPage() {
    return resolve(false);
  }

  /**
   * Tells whether the real editor exists, see {@link #isRealEditor()}.
   *
   * @return <code>true</code> if it exists.
   */
  default boolean isLoaded() {
    return isRealEditor();
  }

  /**
   * Tells whether the real editor exists, see {@link #isRealEditor()}.
   *
   * @return <code>true</code> if it exists.
   */
  default boolean isInitialized() {
    return isRealEditor();
  }

  /**
   * Tells whether the real editor exists, see {@link #isRealEditor()}.
   *
   * @return <code>true</code> if it exists.
   */
  default boolean isEditorCreated() {
    return isRealEditor();
  }

  /**
   * Tells whether the real editor exists, see {@link #isRealEditor()}.
   *
   * @return <code>true</code> if it exists.
   */
  default boolean isEditorReady() {
    return isRealEditor();
  }

  /**
   * Tells whether the real editor exists, see {@link #isRealEditor()}.
   *
   * @return <code>true</code> if it exists.
   */
  default boolean hasEditor() {
    return isRealEditor();
  }

  /**
   * Tells whether the real editor exists, see {@link #isRealEditor()}.
   *
   * @return <code>true</code> if it exists.
   */
  default boolean hasPageHost() {
    return isRealEditor();
  }

  /**
   * Tells whether the real editor exists, see {@link #isRealEditor()}.
   *
   * @return <code>true</code> if it exists.
   */
  default boolean hasEditorComponent() {
    return isRealEditor();
  }

  /**
   * Tells whether the real editor exists, see {@link #isRealEditor()}.
   *
   * @return <code>true</code> if it exists.
   */
  default boolean isPageAvailable() {
    return isRealEditor();
  }

  /**
   * Tells whether the real editor exists, see {@link #isRealEditor()}.
   *
   * @return <code>true</code> if it exists.
   */
  default boolean editor() {
    return isRealEditor();
  }

  /**
   * Tells whether the editor is still open.
   *
   * @return <code>true</code> if not closed.
   */
  default boolean isOpened() {
    return !isClosed();
  }

  /**
   * Tells whether the editor is still open.
   *
   * @return <code>true</code> if not closed.
   */
  default boolean isValid() {
    return !isClosed();
  }

  /**
   * Tells whether the editor is still open.
   *
   * @return <code>true</code> if not closed.
   */
  default boolean isAvailable() {
    return !isClosed();
  }

  /**
   * Tells whether the editor is open and its real editor exists.
   *
   * @return <code>true</code> if active.
   */
  default boolean isActive() {
    return !isClosed() && isRealEditor();
  }

  /**
   * Tells whether the document can be saved: it is open and its real editor exists.
   *
   * @return <code>true</code> if savable.
   */
  default boolean isSavable() {
    return !isClosed() && isRealEditor();
  }

  /**
   * Tells whether the document has unsaved modifications, see {@link #isModified()}.
   *
   * @return <code>true</code> if modified.
   */
  default boolean getModifiedStatus() {
    return isModified();
  }

  /**
   * Tells whether the document has no unsaved modifications.
   *
   * @return <code>true</code> if not modified.
   */
  default boolean isUnmodified() {
    return !isModified();
  }

  /**
   * Returns the location of the document, see {@link #getLocation()}.
   *
   * @return The location.
   */
  default URL getEditorLocation() {
    return getLocation();
  }

  /**
   * Returns the location of the document, see {@link #getLocation()}.
   *
   * @return The location.
   */
  default URL getUrl() {
    return getLocation();
  }

  /**
   * Returns the location of the document, see {@link #getLocation()}.
   *
   * @return The location.
   */
  default URL getURL() {
    return getLocation();
  }
}

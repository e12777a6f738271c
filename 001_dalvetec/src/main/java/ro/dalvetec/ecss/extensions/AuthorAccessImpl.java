package ro.dalvetec.ecss.extensions;

import java.net.URL;
import ro.dalvetec.ecss.component.AuthorComponent;
import ro.dalvetec.ecss.component.EditorComponent;
import ro.dalvetec.ecss.extensions.api.AuthorAccess;
import ro.dalvetec.exml.editor.xmleditor.ContentCompletionHandler;
import ro.dalvetec.exml.workspace.references.CustomHrefResolver;

/**
 * The author access impl.
 */
public class AuthorAccessImpl implements AuthorAccess {
  /** The value. */
  private Object value;

  /** The value2. */
  private Object value2;

  /** The value3. */
  private Object value3;

  /** The editor location access. */
  private CustomHrefResolver.EditorLocationAccess editorLocationAccess;

  /** The value4. */
  private Object value4;

  /** The value5. */
  private Object value5;

  /** The value6. */
  private Object value6;

  /** The value7. */
  private Object value7;

  /** The value8. */
  private Object value8;

  /**
   * Constructor.
   */
  public AuthorAccessImpl(Object value, Object value2, Object value3, CustomHrefResolver.EditorLocationAccess editorLocationAccess, Object value4, Object value5, Object value6, Object value7, Object value8) {
    this.value = value;
    this.value2 = value2;
    this.value3 = value3;
    this.editorLocationAccess = editorLocationAccess;
    this.value4 = value4;
    this.value5 = value5;
    this.value6 = value6;
    this.value7 = value7;
    this.value8 = value8;
  }

  /**
   * Gets the author component.
   */
  public AuthorComponent getAuthorComponent() {
    return null;
  }

  /**
   * Gets the content completion handler.
   */
  public ContentCompletionHandler getContentCompletionHandler() {
    return null;
  }

  /**
   * Gets the editing context.
   */
  public Object getEditingContext() {
    return null;
  }

  /**
   * Gets the editor component.
   */
  public EditorComponent getEditorComponent() {
    return null;
  }

  /**
   * Gets the xml editor.
   */
  public Object getXmlEditor() {
    return null;
  }

  /**
   * Load resource bundle.
   */
  public static Object loadResourceBundle(Object value, URL[] uRLs) {
    return null;
  }
}

package ro.dalvetec.exml.workspace.impl.editor.page.author.access;

import java.net.URL;

/**
 * The author editor access impl.
 */
public class AuthorEditorAccessImpl {
  /** The object. */
  private Object object;
  /** The object2. */
  private Object object2;
  /** The object3. */
  private Object object3;
  /** The object4. */
  private Object object4;
  /** The object5. */
  private Object object5;
  /** The object6. */
  private Object object6;
  /** The object7. */
  private Object object7;
  /** The object8. */
  private Object object8;
  /** The object9. */
  private Object object9;
  /** The editor location. */
  private URL editorLocation;

  /**
   * Constructor.
   * @param object The object.
   * @param object2 The object2.
   * @param object3 The object3.
   * @param object4 The object4.
   * @param object5 The object5.
   * @param object6 The object6.
   * @param object7 The object7.
   * @param object8 The object8.
   * @param object9 The object9.
   */
  public AuthorEditorAccessImpl(Object object, Object object2, Object object3, Object object4, Object object5, Object object6, Object object7, Object object8, Object object9) {
    this.object = object;
    this.object2 = object2;
    this.object3 = object3;
    this.object4 = object4;
    this.object5 = object5;
    this.object6 = object6;
    this.object7 = object7;
    this.object8 = object8;
    this.object9 = object9;
  }

  /**
   * Get editor location.
   * @return The editor location.
   */
  public URL getEditorLocation() {
    return editorLocation;
  }
}

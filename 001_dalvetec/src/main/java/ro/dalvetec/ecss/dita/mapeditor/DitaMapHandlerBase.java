package ro.dalvetec.ecss.dita.mapeditor;

import ro.dalvetec.exml.editor.DitaMapEditorManager;

/**
 * The dita map handler base.
 */
public class DitaMapHandlerBase {
  /** The internal map manager. */
  public DitaMapsManager internalMapManager;

  /** The map manager. */
  public DitaMapsManager mapManager;

  /** The map editor manager. */
  private MapEditorManager mapEditorManager;

  /** The dita map editor manager. */
  private DitaMapEditorManager ditaMapEditorManager;

  /**
   * Constructor.
   */
  public DitaMapHandlerBase(MapEditorManager mapEditorManager, DitaMapEditorManager ditaMapEditorManager) {
    this.mapEditorManager = mapEditorManager;
    this.ditaMapEditorManager = ditaMapEditorManager;
  }

  /**
   * Constructor.
   */
  public DitaMapHandlerBase() {
  }

  /**
   * Gets the root map origin.
   */
  public Object getRootMapOrigin() {
    return null;
  }

  /**
   * Gets the root map path.
   */
  public String getRootMapPath() {
    return null;
  }

  /**
   * Gets the root map url.
   */
  public Object getRootMapURL() {
    return null;
  }

  /**
   * Tells if root map set externally.
   */
  public boolean isRootMapSetExternally() {
    return false;
  }

  /** The keyref resolver. */
  private Object keyrefResolver;

  /**
   * Sets the keyref resolver.
   */
  public void setKeyrefResolver(Object value) {
    this.keyrefResolver = value;
  }
}

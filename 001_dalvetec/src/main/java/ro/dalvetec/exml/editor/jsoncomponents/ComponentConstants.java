package ro.dalvetec.exml.editor.jsoncomponents;

import ro.dalvetec.ui.treetable.outline.TreeNodeBase;

/**
 * Constants for JSON components tree.
 */
public interface ComponentConstants extends TreeNodeBase {

  /** Key corresponding with component type. */
  public static final String TYPE_KEY = "com.valtevik.component.type";

  /** Key corresponding with element name. */
  public static final String NAME_KEY = "name";

  /** 
   * Key corresponding with the system id where this component is used.
   */
  public static final String SYSTEM_ID_KEY = "com.valtevik.component.systemID";
  
}

package ro.dalvetec.exml;

import ro.dalvetec.annotations.api.API;
import ro.dalvetec.annotations.api.APIType;
import ro.dalvetec.annotations.api.SourceType;

/**
 * Provides constants for the names of available UI perspectives in the desktop-based application.
 */
@API(type=APIType.NOT_EXTENDABLE, src=SourceType.PUBLIC)
public interface UIPerspectives {

  /**
   * Name of the Editor perspective.
   */
  public static final String EDITOR_PERSPECTIVE = "EditorPerspective"; 

  /**
   * Name of the JSON Editor perspective.
   */
  public static final String JSON_EDITOR_PERSPECTIVE = "JSONEditorPerspective"; 

  /**
   * Name of the DITA perspective.
   */
  public static final String DITA_PERSPECTIVE = "DITAPerspective";
  
  /**
   * Name of the XSLT Debugger perspective.
   */
  public static final String XSLT_DEBUGGER_PERSPECTIVE = "XSLTDebuggerPerspective"; 
  
  /**
   * Name of the XQuery Debugger perspective.
   */
  public static final String XQUERY_DEBUGGER_PERSPECTIVE = "XQueryDebuggerPerspective"; 
  
  /**
   * Name of the Database perspective.
   */
  public static final String DATABASE_PERSPECTIVE = "DatabasePerspective"; 
}

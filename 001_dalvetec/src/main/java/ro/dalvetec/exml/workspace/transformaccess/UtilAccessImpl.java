package ro.dalvetec.exml.workspace.transformaccess;

import ro.dalvetec.exml.workspace.api.util.CompareUtilAccess;

import ro.dalvetec.exml.workspace.api.util.XMLUtilAccess;

import ro.dalvetec.exml.workspace.api.util.UtilAccess;

import java.net.URL;

/**
 * The util access impl.
 */
public interface UtilAccessImpl extends UtilAccess, XMLUtilAccess, CompareUtilAccess {
  /**
   * Expand editor variables.
   * @param urlStr The url str.
   * @param contextURL The context url.
   * @return The expand editor variables.
   */
  String expandEditorVariables(String urlStr, URL contextURL);
}

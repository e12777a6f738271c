package ro.dalvetec.exml.workspace.impl.util;

import java.net.URL;

import ro.dalvetec.exml.workspace.api.util.UtilAccess;

import ro.dalvetec.exml.workspace.api.util.CompareUtilAccess;

import ro.dalvetec.exml.workspace.api.util.XMLUtilAccess;

/**
 * The util access impl.
 */
public class UtilAccessImpl implements XMLUtilAccess, CompareUtilAccess, UtilAccess {

  @Override
  public boolean isSupportedImageURL(URL uRL) {
    // W6 TODO
    return false;
  }

  @Override
  public boolean isUnhandledBinaryResourceURL(URL uRL) {
    // W6 TODO
    return false;
  }
}

package ro.dalvetec.exml.workspace.impl.util;

import java.net.URL;

import ro.dalvetec.exml.editor.MimeTypeUtil;
import ro.dalvetec.exml.workspace.api.util.UtilAccess;

import ro.dalvetec.exml.workspace.api.util.CompareUtilAccess;

import ro.dalvetec.exml.workspace.api.util.XMLUtilAccess;

/**
 * The util access impl: tells images and binary resources apart by the MIME type of their
 * names.
 */
public class UtilAccessImpl implements XMLUtilAccess, CompareUtilAccess, UtilAccess {

  @Override
  public boolean isSupportedImageURL(URL uRL) {
    String type = MimeTypeUtil.getMimeType(uRL);
    // SVG images are XML documents too, but are inserted as images.
    return type != null && (type.startsWith("image/") || "text/svg".equals(type));
  }

  @Override
  public boolean isUnhandledBinaryResourceURL(URL uRL) {
    String type = MimeTypeUtil.getMimeType(uRL);
    // Images are handled as images; the text types open in an editor.
    return type != null && !type.startsWith("text/") && !isSupportedImageURL(uRL);
  }
}

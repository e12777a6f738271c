package ro.dalvetec.ecss.css.functions;

import org.json.oxygen.JSONUtil;

/**
 * JSON tag name decoder. Decodes the tag name used for a specific platform.
 */
public class JsonTagNameDecoder implements TagNameDecoder {
  @Override
  public String decode(String attValue) {
    // Delegates to JSONUtil, which reverses the escaping of XML tag names.
    return JSONUtil.unescapeXMLTagName(attValue);
  }
}

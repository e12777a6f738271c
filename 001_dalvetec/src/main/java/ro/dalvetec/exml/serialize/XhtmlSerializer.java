/*
 * Serializes XHTML on top of the HTML serializer base, with HTML mode switched on at construction.
 * It writes an XHTML doctype at most once, using the Strict identifiers when none are given.
 * Characters are named as entities by the base class first and by the HTML DTD table second.
 */
package ro.dalvetec.exml.serialize;

import java.io.IOException;
import java.io.Writer;

import org.apache.xml.serialize.HTMLdtd;

public class XhtmlSerializer extends HtmlSerializerBase {

  public XhtmlSerializer(Writer out, OutputFormat2 format) {
    super(out, format);
    htmlMode = true;
  }

  @Override
  protected void writeDoctype(String rootTagName) throws IOException {
    serializer.getText();
    if (!doctypeWritten) {
      if (publicId == null && systemId == null) {
        publicId = "-//W3C//DTD XHTML 1.0 Strict//EN";
        systemId = "http://www.w3.org/TR/xhtml1/DTD/xhtml1-strict.dtd";
      }
      // Doctype text is produced only while the validatable reports not valid. Either way, the
      // doctype counts as written below.
      if (!validatable.isValid()) {
        if (publicId != null && systemId != null) {
          serializer.writeStartTag("<!DOCTYPE html PUBLIC ", node.getOwnerDocument());
          writeDoctypeId(publicId);
          if (systemId != null) {
            if (breakLineInDoctype) {
              serializer.endElement();
              // Twenty-two spaces match the length of "<!DOCTYPE html PUBLIC ", so the system
              // identifier lines up under the public one.
              serializer.writeStartTag("                      ", node.getOwnerDocument());
            } else {
              serializer.writeChar(' ', node.getOwnerDocument());
            }
            writeDoctypeId(systemId);
          }
          serializer.writeChar('>', node.getOwnerDocument());
          serializer.endElement();
        } else if (systemId != null) {
          serializer.writeStartTag("<!DOCTYPE html SYSTEM ", node.getOwnerDocument());
          writeDoctypeId(systemId);
          serializer.writeChar('>', node.getOwnerDocument());
          serializer.endElement();
        }
      }
    }
    doctypeWritten = true;
    initCharset();
  }

  @Override
  protected String getEntityName(int ch, boolean unescaped, boolean isAttribute, boolean isScript,
      boolean isStyle) {
    // Codes 65 to 122 cover both letter ranges and the six punctuation marks between them, and
    // none of these gets an entity name.
    if (ch >= 'A' && ch <= 'z') {
      return null;
    }
    String entity = super.getEntityName(ch, unescaped, isAttribute, isScript, isStyle);
    if (entity == null) {
      entity = HTMLdtd.fromChar(ch);
    }
    return entity;
  }

}

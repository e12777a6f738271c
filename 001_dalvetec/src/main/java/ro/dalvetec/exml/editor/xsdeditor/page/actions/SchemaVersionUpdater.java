/*
 * Rewrites the XML Schema versioning attributes on the root start tag of a syntax document.
 * updateVersion reads the root's attributes once and remembers three things: any minVersion and
 * maxVersion attribute, the attribute whose value is the versioning namespace URI, and an
 * insertion offset just past the last attribute. It then either hands these to setVersion10 or
 * setVersion11, or removes minVersion and maxVersion when the version is null. Spans that must
 * survive earlier edits are held as Swing Position objects, so their offsets follow the shifted
 * text. Offset errors are caught and only logged.
 */
package ro.dalvetec.exml.editor.xsdeditor.page.actions;

import javax.swing.text.BadLocationException;
import javax.swing.text.Position;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ro.dalvetec.basic.util.Equaler;
import ro.dalvetec.contentcompletion.xml.XmlIndenter;
import ro.dalvetec.document.SyntaxDocumentBase;
import ro.dalvetec.exml.editor.xsdeditor.GrammarVersions;
import ro.dalvetec.exml.options.Options;
import ro.dalvetec.outline.ITokenItem;
import ro.dalvetec.outline.LiveTreeModel;
import ro.dalvetec.outline.xml.Attribute;
import ro.dalvetec.outline.xml.AttributeUtil;
import ro.dalvetec.outline.xml.XmlTokenItem;
import ro.dalvetec.basic.xml.ProxyNamespaceMapping;

/**
 * Updates the version that appears as root element's attribute value 
 * for  <code>http://www.w3.org/2007/XMLSchema-versioning</code> namespace prefix.
 */
public class SchemaVersionUpdater {

  /**
   * Logger used to print debug information.
   */
  private static final Logger logger = LoggerFactory.getLogger(SchemaVersionUpdater.class.getName());
  
  /**
   * Serves for update version to one of compatible versions (1.0 or 1.1) or removes it.
   * @param newVersion the new version. <code>null</code> for remove it.
   * @param sd the syntax document reference.
   */
  public static void updateVersion(
      GrammarVersions newVersion,
      SyntaxDocumentBase sd) {
    // Nothing happens when the document has no live tree model or no root item yet.
    LiveTreeModel liveTM = sd.getLiveTreeModel();
    if (liveTM != null && liveTM.getRootItem() != null) {
      ITokenItem tokenItem = liveTM.getRootItem();
      // Stores attributes from start tag.
      Attribute attrQNameMinVersion = null;
      Attribute attrQNameMaxVersion = null;
      Attribute attributeVersioning = null;
      int offset = -1;
      try {
        // The root item is cast to XmlTokenItem, and a fresh ProxyNamespaceMapping is passed for
        // resolving names.
        Attribute[] attributesStart = AttributeUtil.getAttributes(
            new ProxyNamespaceMapping(),
            (XmlTokenItem) tokenItem,
            sd);
        for (int i = 0; i < attributesStart.length; i++) {
          Attribute att = attributesStart[i];
          // Matching is by local name only, so minVersion with any prefix counts. The chain is
          // else-if, so each attribute fills at most one slot, and among duplicates the last one
          // wins. The namespace declaration is recognised by its value being the versioning URI.
          if (Equaler.verifyEquals("minVersion", att.getLocalName())) {
            attrQNameMinVersion = att;
          } else if (Equaler.verifyEquals("maxVersion", att.getLocalName())) {
            attrQNameMaxVersion = att;
          } else if (Equaler.verifyEquals("http://www.w3.org/2007/XMLSchema-versioning", att.getValue())) {
            attributeVersioning = att;
          }
          // Only the last attribute sets the offset, to one past its value end offset; with no
          // attributes the offset stays -1.
          if (i == attributesStart.length - 1) {
            offset = att.getValueEndOffset() + 1;
          }
        }
        if (newVersion != null) {
          if (offset == -1) {
            // With no attributes the offset comes from the root's position. For example, column 4
            // and the name xs:schema (9 characters) give the start of line getLine()+1 plus 4 + 1
            // + 9 + 1, which is 15 characters further in.
            offset = sd.getOffsetOfLineStart(tokenItem.getLine() + 1)
                    + tokenItem.getColumn() + 1 + tokenItem.getName().length() + 1;
          }

          // Any version other than the two handled cases leaves the document untouched.
          switch (newVersion) {
            case VERSION_1_0:
              setVersion10(sd, offset, attrQNameMinVersion, attrQNameMaxVersion, attributeVersioning);
              break;
            case VERSION_1_1:
              setVersion11(sd, offset, attrQNameMinVersion, attrQNameMaxVersion, attributeVersioning);
              break;
            default:
              break;
          }
        } else {
          // Value null => remove attributes.
          Position startPos = null;
          Position endPos = null;
          // maxVersion's span is captured as Positions before minVersion is removed, so if
          // minVersion comes first in the tag these positions shift with the text. Each removed
          // span runs from the attribute name to one past its value end, and the namespace
          // declaration is kept.
          if (attrQNameMaxVersion != null) {
            startPos = sd.createPosition(attrQNameMaxVersion.getNameStartOffset());
            endPos = sd.createPosition(attrQNameMaxVersion.getValueEndOffset() + 1);
          }
          if(attrQNameMinVersion != null) {
            int startOffset = attrQNameMinVersion.getNameStartOffset(); 
            sd.remove(startOffset, (attrQNameMinVersion.getValueEndOffset() + 1) - startOffset);  
          }

          if (startPos != null && endPos != null) {
            int startOffset = startPos.getOffset();
            sd.remove(startOffset, endPos.getOffset() - startOffset);  
          }
        }
      } catch(BadLocationException e) {
        // Failures are logged only at debug level and are not rethrown.
        if (logger.isDebugEnabled()) {
          logger.debug(e.getMessage(), e);
        }
      }
    }
  }

  /**
   * @param sd the syntax document reference.
   * @param offset the insert offset.
   * @param attrQNameMinVersion the qName of the edited version attribute (new 1.0)
   * @param attributeVersioning versioning namespace declaration attribute.
   * @throws BadLocationException
   */
  private static void setVersion10(
      SyntaxDocumentBase sd,
      int offset,
      Attribute attrQNameMinVersion,
      Attribute attrQNameMaxVersion,
      Attribute attributeVersioning) throws BadLocationException {
    // Positions for maxVersion's value are taken only when it is not already 1.1, and before any
    // insertion, so they follow the text as it shifts. A null pair means the existing value is
    // left alone.
    Position startPositionMaxVersionAttr = null;
    Position endPositionMaxVersionAttr = null;
    if (attrQNameMaxVersion != null &&
        !"1.1".equals(attrQNameMaxVersion.getValue())) {
      startPositionMaxVersionAttr = sd.createPosition(attrQNameMaxVersion.getValueStartOffset());
      endPositionMaxVersionAttr = sd.createPosition(attrQNameMaxVersion.getValueEndOffset());
    }

    // Default prefix used when the declaration has to be added; otherwise the existing
    // declaration's local name, such as vc in xmlns:vc, is reused.
    String localPrefixVal = "vc";
    if (attributeVersioning == null) {
      // Add the versioning namespace declaration.
      StringBuilder sb = new StringBuilder();
      // The declaration goes on a new line, indented one level with tabs or spaces and with the
      // size taken from the editor options; the offset then moves past it so the attributes come
      // after it.
      sb.append('\n').append(
          XmlIndenter.makeIndent(1,
                  Options.getInstance().getBooleanProperty("editor.use.tabs"),
                  Options.getInstance().getIntegerProperty("editor.indent.size.v9.2")))
          .append("xmlns:vc=\"http://www.w3.org/2007/XMLSchema-versioning\"");

      sd.insertString(offset, sb.toString(), null);
      offset += sb.length();
    } else {
      localPrefixVal = attributeVersioning.getLocalName();
      // With an existing declaration, new attributes are placed right after it, one past its value
      // end.
      offset = attributeVersioning.getValueEndOffset() + 1;
    }

    if (attrQNameMinVersion == null) {
      // <XS_NAMESPACE_PREFIX>:minVersion was not found => add it.
      StringBuilder sb = new StringBuilder();
      // For the prefix vc this produces ' vc:minVersion="1.0"', with the leading space separating
      // it from the previous attribute.
      sb.append(' ').append(localPrefixVal)
          .append(':').append("minVersion").append('=')
          .append('"').append("1.0").append('"');
      sd.insertString(offset, sb.toString(), null);
      offset += sb.length();
    } else {
      // When minVersion already exists, later insertions go after it.
      offset = attrQNameMinVersion.getValueEndOffset() + 1;

      if (!"1.0".equals(attrQNameMinVersion.getValue())) {
        // Replace the current value with 1.0.
        int startValOffset = attrQNameMinVersion.getValueStartOffset();
        // Replacing the value shifts the next insertion point by the change in length. A
        // 3-character value such as 1.1 gives -3 + 3 = 0, while a 1-character value such as 2
        // gives -1 + 3 = +2.
        int lengthValue = attrQNameMinVersion.getValueEndOffset() - startValOffset;
        sd.remove(startValOffset, lengthValue);
        offset = offset - lengthValue;

        sd.insertString(
            startValOffset,
            "1.0",
            null);
        offset = offset + "1.0".length();
      }
    }

    // A missing maxVersion is added as 1.1 after minVersion. An existing one is overwritten in
    // place through the saved Positions, which already reflect the earlier edits.
    if (attrQNameMaxVersion == null) {
      // <XS_NAMESPACE_PREFIX>:maxVersion was not found => add it.
      StringBuilder sb = new StringBuilder();
      sb.append(' ').append(localPrefixVal)
          .append(':').append("maxVersion").append('=')
          .append('"').append("1.1").append('"');
      sd.insertString(offset, sb.toString(), null);
      offset += sb.length();
    } else {
      if (startPositionMaxVersionAttr != null &&
          endPositionMaxVersionAttr != null) {
        offset = startPositionMaxVersionAttr.getOffset();
        sd.remove(offset, endPositionMaxVersionAttr.getOffset() - offset);
        sd.insertString(
            offset,
            "1.1",
            null);
      }
    }
  }

  /**
   * @param sd the syntax document reference.
   * @param offset the insert offset.
   * @param attrQNameMinVersion the qName of the edited version attribute (new 1.1)
   * @param attributeVersioning versioning namespace declaration attribute.
   * @throws BadLocationException
   */
  private static void setVersion11(
      SyntaxDocumentBase sd,
      int offset,
      Attribute attrQNameMinVersion,
      Attribute attrQNameMaxVersion,
      Attribute attributeVersioning) throws BadLocationException {
    // The whole maxVersion attribute, from its name start to one past its value end, is captured
    // as Positions before any edit and removed at the end, so only minVersion remains for version
    // 1.1.
    Position startPositionMaxVersionAttr = null;
    Position endPositionMaxVersionAttr = null;
    if (attrQNameMaxVersion != null) {
      startPositionMaxVersionAttr = sd.createPosition(attrQNameMaxVersion.getNameStartOffset());
      endPositionMaxVersionAttr = sd.createPosition(attrQNameMaxVersion.getValueEndOffset() + 1);
    }

    // The declaration is handled as in setVersion10: the default prefix vc, or the existing
    // declaration's local name, with insertion after it.
    String localPrefixVal = "vc";
    if (attributeVersioning == null) {
      // Add the versioning namespace declaration.
      StringBuilder sb = new StringBuilder();
      sb.append('\n').append(
          XmlIndenter.makeIndent(1,
                  Options.getInstance().getBooleanProperty("editor.use.tabs"),
                  Options.getInstance().getIntegerProperty("editor.indent.size.v9.2")))
          .append("xmlns:vc=\"http://www.w3.org/2007/XMLSchema-versioning\"");

      sd.insertString(offset, sb.toString(), null);
      offset += sb.length();
    } else {
      localPrefixVal = attributeVersioning.getLocalName();
      offset = attributeVersioning.getValueEndOffset() + 1;
    }

    if (attrQNameMinVersion == null) {
      // <XS_NAMESPACE_PREFIX>:minVersion was not found => add it.
      StringBuilder sb = new StringBuilder();
      // For the prefix vc this inserts ' vc:minVersion="1.1"'.
      sb.append(' ').append(localPrefixVal)
          .append(':').append("minVersion").append('=')
          .append('"').append("1.1").append('"');
      sd.insertString(offset, sb.toString(), null);
      offset += sb.length();
    } else {
      offset = attrQNameMinVersion.getValueEndOffset() + 1;

      // An existing minVersion already equal to 1.1 is left unchanged; otherwise only the value
      // text between the quotes is replaced.
      if (!"1.1".equals(attrQNameMinVersion.getValue())) {
        int startValOffset = attrQNameMinVersion.getValueStartOffset();
        int lengthValue = attrQNameMinVersion.getValueEndOffset() - startValOffset;
        sd.remove(startValOffset, lengthValue);

        sd.insertString(
            startValOffset,
            "1.1",
            null);
      }
    }

    if (startPositionMaxVersionAttr != null &&
        endPositionMaxVersionAttr != null) {
      // The removal comes last, after all inserts, and reads the current offsets from the
      // Positions.
      offset = startPositionMaxVersionAttr.getOffset();
      sd.remove(offset, endPositionMaxVersionAttr.getOffset() - offset);
    }
  }
}

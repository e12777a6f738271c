package ro.dalvetec.ecss.changetracking;

import com.google.common.collect.ImmutableSet;

import java.util.Map;
import java.util.Set;

import javax.swing.text.BadLocationException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ro.dalvetec.basic.xml.BasicXmlUtil;
import ro.dalvetec.basic.xml.UnescapeParseException;
import ro.dalvetec.document.DocumentPositionedInfo;
import ro.dalvetec.ecss.component.DocumentSerializationContext;
import ro.dalvetec.ecss.css.CssStyleModel;
import ro.dalvetec.ecss.dom.AuthorDocumentImpl;
import ro.dalvetec.ecss.dom.DomFragmentUtil;
import ro.dalvetec.ecss.dom.ElementNode;
import ro.dalvetec.ecss.dom.WhitespaceContext;
import ro.dalvetec.ecss.dom.builder.WhitespaceNormalizer;
import ro.dalvetec.ecss.dom.builder.provider.NormalizationSettings;
import ro.dalvetec.ecss.dom.builder.provider.SpacePolicy;
import ro.dalvetec.ecss.document.AuthorDocumentControllerImpl;
import ro.dalvetec.ecss.document.NodeUtil;
import ro.dalvetec.ecss.document.TextInsertionUtil;
import ro.dalvetec.ecss.extensions.api.node.AuthorDocumentFragment;
import ro.dalvetec.ecss.highlights.Range;
import ro.dalvetec.exml.ApplicationContext;
import ro.dalvetec.exml.editor.ProblemsView;
import ro.dalvetec.i18n.I18nSupport;
import ro.dalvetec.xml.parser.ParserCache;

/**
 * Marker helpers.
 */
public abstract class DeletedChangeSerializer extends ChangeTrackingTags {

  /**
   * Logger for logging.
   */
  private static final Logger logger = LoggerFactory.getLogger(DeletedChangeSerializer.class.getName());
  /**
   * Property names that are written individually in the marker, not as extra properties.
   */
  private static final Set<String> standardPropertyNames = 
      ImmutableSet.of(
          "author", 
          "timestamp", 
          "id",
          "flag",
          "comment");

  /**
   * Extracts the value of the content pseudo attribute.
   *
   * @param data PI data.
   * @return The content value.
   */
  public static String extractContent(String data) {
    return BasicXmlUtil.getFromPIDataPseudoAttribute(data, "content", false);
  }

  /**
   * Construct a marker for a start tag.
   *
   * @param range Range that is highlighted.
   * @param properties Properties to use.
   * @param doc Author document.
   */
  public static String serialize(Range range, Map<String, String> properties, AuthorDocumentImpl doc) {

    // Without explicit properties the range's own properties are used.
    if (properties == null) {
      properties = range.getClonedProperties();
    }
    // Attributes are written in the fixed order author, timestamp, id, flag, content, comment,
    // then extras, e.g. oxy_delete author="a" timestamp="t" content="x".
    StringBuilder marker = new StringBuilder();

    //build the marker text
    marker.append("oxy_delete");
    //build a marker for the author.
    appendAuthor(properties, marker);
    //Build a marker for the timestamp.
    appendTimestamp(properties, marker);
    //Build a marker for the id.
    appendId(properties, marker);
    //add flag for selective filtering
    appendFlag(properties, marker);
    //Store the content.
    appendContent(range, doc, marker);
    //add the comment (if exists)
    appendComment(properties, marker);
    //Add any extra properties.
    appendExtraProperties(properties, marker);
    return marker.toString();
  }

  /**
   * Add extra properties to the marker.
   *
   * @param properties All range properties.
   * @param marker Marker being written.
   */
  private static void appendExtraProperties(Map<String, String> properties, StringBuilder marker) {
    //forEach value as other properties
    properties.forEach((name, value) -> {
      // Null values are skipped. Standard names are excluded because they were already written by
      // their own appenders, and writing them again would duplicate attributes.
      if (value != null) {
        //add any custom properties that are not added individually above
        if (!standardPropertyNames.contains(name)) {
          appendAttribute(marker, name, ChangeTextEscaper.escapeText(value));
        }        
      }
    });
  }

  /**
   * Add the comment in marker.
   *
   * @param properties All range properties.
   * @param marker Marker being written.
   */
  private static void appendComment(Map<String, String> properties, StringBuilder marker) {
    //add the comment (if exists)
    String comment = properties.get("comment");
    if (comment != null && comment.length() > 0) {
      appendAttribute(marker, "comment", ChangeTextEscaper.escapeText(comment));
    }
  }

  /**
   * Add the content in the marker.
   *
   * @param range Range that is highlighted.
   * @param doc Author document.
   * @param marker Marker being written.
   */
  private static void appendContent(Range range, AuthorDocumentImpl doc, StringBuilder marker) {
    // The content attribute is always written; if serializing the range fails it stays empty.
    marker.append(" ").append("content").append("=\"");
    Object existingAttrs = null;
    try {
      //add content
      String content = 
          DomFragmentUtil.serialize(
              NodeUtil.createDocumentFragment(
                  doc, 
                  range.getStartOffset(), 
                  range.getEndOffset(), 
                  false, 
                  false, 
                  false, 
                  false, 
                  false),
              new DocumentSerializationContext(doc));
      // Escaping keeps the serialized markup from breaking the quoted attribute value.
      marker.append(ChangeTextEscaper.escapeText(content));
    } catch (BadLocationException e) {
      logger.warn(e.getMessage(), e);
    }
    marker.append("\"");
  }

  /**
   * Add the flag in the marker.
   *
   * @param properties All range properties.
   * @param marker Marker being written.
   */
  private static void appendFlag(Map<String, String> properties, StringBuilder marker) {
    //add the flag (if exists)
    String flag = properties.get("flag");
    if (flag != null) {
      appendAttribute(marker, "flag", flag);
    }
  }

  /**
   * Add the Id in the marker.
   *
   * @param properties All range properties.
   * @param marker Marker being written.
   */
  private static void appendId(Map<String, String> properties, StringBuilder marker) {
    //add the id
    String id = properties.get("id");
    if (id != null) {
      appendAttribute(marker, "id", id);
    }
  }

  /**
   * Add the timestamp.
   *
   * @param properties All range properties.
   * @param marker Marker being written.
   */
  private static void appendTimestamp(Map<String, String> properties, StringBuilder marker) {
    //add the timestamp
    String d =properties.get("timestamp");
    // The timestamp attribute is always present, empty when missing.
    appendAttribute(marker, "timestamp", d == null ? "" : d);
  }

  /**
   * Add the author.
   *
   * @param properties All range properties.
   * @param marker Marker being written.
   */
  private static void appendAuthor(Map<String, String> properties, StringBuilder marker) {
    String author = properties.get("author");
    // The author attribute is always present; a null author is written as an empty value.
    appendAttribute(marker, "author", ChangeTextEscaper.escapeText(author));
  }

  /**
   * Append an attribute.
   *
   * @param marker Marker.
   * @param attrName Attribute name.
   * @param attrValue Attribute value
   */
  private static void appendAttribute(StringBuilder marker, String attrName, String attrValue) {
    // The value is appended as given, so callers must escape it first if needed.
    marker.append(" ").append(attrName).append("=\"").append(attrValue).append("\"");
  }

  /**
   * Restores the content.
   *
   * @param data PI data.
   * @param content Current document.
   * @param parentNode Parent node where it shall be inserted. May be null if builder should start parsing all over again.
   * @param offset Offset where the fragment shall be inserted.
   * @param parserCache Parser cache to user for parsing the fragment.
   * @param spacePolicy Space normalization policy used for white spaces normalisation.
   * @param whitespaceContext Whitespace context to use for the new fragment.
   * @param cssModel Current location in document.
   *
   * @return The end offset.
   */
  public static int restoreContent(String data,
      AuthorDocumentImpl content,
      ElementNode parentNode,
      int offset,
      ParserCache parserCache,
      SpacePolicy spacePolicy,
      WhitespaceContext whitespaceContext,
      CssStyleModel cssModel) {
    // -1 is returned when there is no content attribute or restoring fails.
    int restore = -1;
    String encodedContent = extractContent(data);
    boolean keepParser = false;
    if (encodedContent != null) {
      //Temporarily disable the load progress while restoring
      boolean restorePBFlag = content.getEditingContext().getLoadProgress().isActive();
      try {
        content.getEditingContext().getLoadProgress().setActive(false);
        String restoredContent = unescapeContent(encodedContent);
        // If unescaping changed nothing, the content has no entities or markup and is inserted as
        // plain text.
        if (restoredContent.equals(encodedContent)) {
          //just plain text, not markup inside
          StringBuilder text = new StringBuilder(restoredContent);
          int initLen = text.length();
          NormalizationSettings currentSettings = NormalizationSettings.forPolicy(spacePolicy);
          // The new settings keep the policy's setting for spaces at line start.
          NormalizationSettings newSettings = new NormalizationSettings(false, currentSettings.getRemoveSpacesAtLineStart());
          WhitespaceNormalizer normalizer = new WhitespaceNormalizer(cssModel, newSettings);
          normalizer.normalize(whitespaceContext, text, null, false, -1);
          // Example: content "   " normalized to "" is inserted as " ", so a whitespace-only
          // deletion does not vanish.
          if (text.length() == 0 && initLen > 0) {
            //keep a single space if the normalizer removed all the text
            text.append(' ');
          }
          TextInsertionUtil.insertText(content, text.toString(), offset, true);
          // End offset is the start plus the inserted length, e.g. offset 10 with "abc" gives 13.
          restore = offset + text.length();
          keepParser = true;
        } else {
          // XML data
          AuthorDocumentFragment fragment = DomFragmentUtil.parseFragment(
              restoredContent, 
              parentNode == null ? content : parentNode,
              parserCache, 
              spacePolicy, 
              false);
          keepParser = true;
          // Delete the generated ids, the fragment is used only for restoring
          NodeUtil.removeGeneratedIds(fragment);
          if (fragment != null) {
            // Change tracking is off so restoring deleted content does not record a new tracked
            // change; read-only contexts must stay editable.
            AuthorDocumentControllerImpl controller = new AuthorDocumentControllerImpl(null, 0, false){{trackChanges = false;}};
            controller.setCanEditReadOnlyContext(true);
            controller.setDocument(content);
            //just insert it in document
            controller.insertFragment(offset, fragment);
            restore = offset +fragment.getLength();
          }
        }
      } catch (Exception ex) {
        // Runtime failures, direct or as a cause, are logged as errors and others only at debug
        // level. Both are reported to the problems view.
        if (ex instanceof RuntimeException || ex.getCause() instanceof RuntimeException) {
          logger.error(ex.getMessage(), ex);
        } else if (logger.isDebugEnabled()) {
          logger.debug(ex.getMessage(), ex);
        }
        ApplicationContext.getInstance().addProblemResult(
            I18nSupport.getTranslator().getString("Author"), 
            new DocumentPositionedInfo(
                1, 
                "Problem while reconstructing deleted change content: " + ex.getMessage(), 
                content.getSystemID()), 
            ProblemsView.AUTHOR, 
            true, 
            false);
      } finally {
        // The entity manager is reset only when an exception interrupted processing before a path
        // set keepParser.
        if (!keepParser) {
          parserCache.resetEntityManager();
        }
        // Always restores the load progress state saved before restoring.
        content.getEditingContext().getLoadProgress().setActive(restorePBFlag);
      }
    }
    return restore;
  }  

  /**
   * Retrieve an unescaped content from the marker.
   *
   * @param attrValue Attribute value.
   * @return The unescaped value.
   * @throws UnescapeParseException If parsing fails.
   */
  protected static String unescapeContent(String attrValue)
      throws UnescapeParseException {
    // A null value is unescaped as an empty string.
    if (attrValue == null) {
      attrValue = "";
    }

    BasicXmlUtil.UnescapeSelectionOptions options = new BasicXmlUtil.UnescapeSelectionOptions(true, true, true, true, true, false);
    String unescapedContent = BasicXmlUtil.unescape(attrValue, options);

    return unescapedContent;
  }
}

package ro.dalvetec.exml.project.resourcecache.index;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URI;
import java.net.URL;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.xml.parsers.SAXParserFactory;

import org.apache.lucene.document.Document;
import org.apache.lucene.document.Field;
import org.apache.lucene.document.LongField;
import org.apache.lucene.document.StringField;
import org.apache.lucene.document.TextField;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.DefaultHandler;

import ro.dalvetec.basic.util.URLUtil;
import ro.dalvetec.ecss.highlights.HighlightConstants;
import ro.dalvetec.exml.options.OpenFindResourceIndexingOptions;
import ro.dalvetec.find.filter.WildcardMatcher;
import ro.dalvetec.textsearch.SearchOptions;

/**
 * Makes the index documents of one resource: a document that names the resource (its URI, file
 * name and modification time, the fields Find Resource shows and searches in paths) with the text
 * of its content, and one document for each review item of an XML resource (comment, inserted or
 * deleted change: type, author, time and text).
 */
class ResourceDocuments {
  /** Logger for logging. */
  private static final Logger logger = LoggerFactory.getLogger(ResourceDocuments.class.getName());

  /** The field with the URI of the resource. */
  static final String URI = "__uri__";
  /** The field with the lower-case URI. */
  static final String LC_URI = "__lc_uri__";
  /** The field with the file name of the resource. */
  static final String FILE_NAME = "__file_name__";
  /** The field with the lower-case file name. */
  static final String LC_FILE_NAME = "__lc_file_name__";
  /** The field with the modification time of the resource. */
  static final String MODIFIED = "__modified__";
  /** The field with the kind of review item, {@link #NO_REVIEW} on the document of the resource. */
  static final String REVIEW_TYPE = "__review_type__";
  /** The review type of the document of the resource. */
  static final String NO_REVIEW = "<NULL>";
  /** The field with the author of a review item. */
  static final String REVIEW_AUTHOR = "__review_author__";
  /** The field with the time of a review item. */
  static final String REVIEW_TIME = "__review_time__";
  /** The field with the text of a review item. */
  static final String REVIEW_CONTENT = "__review_content__";
  /** The field with the words of the content, as they are. */
  static final String CONTENT = "__content__";
  /** The field with the stems of the words of the content. */
  static final String CONTENT_STEMS = "__content_stems__";

  /** The pseudo-attributes of a processing instruction. */
  private static final Pattern PSEUDO_ATTRIBUTE = Pattern.compile("([\\w.:-]+)\\s*=\\s*(\"([^\"]*)\"|'([^']*)')");

  /** The indexing options. */
  private final OpenFindResourceIndexingOptions options;

  /**
   * @param options The indexing options: whether the content is indexed, of which files, and of
   *     remote resources.
   */
  ResourceDocuments(OpenFindResourceIndexingOptions options) {
    this.options = options;
  }

  /**
   * The modification time of a resource.
   *
   * @param url The resource.
   * @return Its modification time, 0 when it is not known.
   */
  static long getLastModified(URL url) {
    File file = URLUtil.getCanonicalFileFromFileUrl(url);
    if (file != null) {
      return file.lastModified();
    }
    try {
      URLConnection connection = url.openConnection();
      return connection.getLastModified();
    } catch (IOException e) {
      logger.debug("No modification time for " + url, e);
      return 0;
    }
  }

  /**
   * Makes the documents of a resource.
   *
   * @param url The resource.
   * @param uri Its URI, the key of its documents.
   * @param lastModified Its modification time.
   * @return The document of the resource first, then those of its review items.
   */
  List<Document> create(URL url, URI uri, long lastModified) {
    List<Document> documents = new ArrayList<>();
    Document main = new Document();
    documents.add(main);
    if (indexesContent(url)) {
      byte[] content = null;
      try (InputStream in = url.openStream()) {
        content = in.readAllBytes();
      } catch (IOException e) {
        logger.debug("Cannot read " + url, e);
      }
      if (content != null && !isBinary(content)) {
        String text = null;
        if (looksLikeXml(content)) {
          ContentHandler handler = new ContentHandler();
          try {
            parse(content, uri.toString(), handler);
            text = handler.text.toString();
            documents.addAll(handler.reviews);
          } catch (SAXException | IOException e) {
            logger.debug("Indexed as text, not well formed: " + url, e);
          }
        }
        if (text == null) {
          text = new String(content, StandardCharsets.UTF_8);
        }
        main.add(new TextField(CONTENT, text, Field.Store.NO));
        main.add(new TextField(CONTENT_STEMS, text, Field.Store.NO));
      }
    }
    main.add(new StringField(REVIEW_TYPE, NO_REVIEW, Field.Store.YES));
    String uriText = uri.toString();
    String fileName = URLUtil.extractFileName(uriText);
    for (Document doc : documents) {
      doc.add(new StringField(URI, uriText, Field.Store.YES));
      doc.add(new StringField(LC_URI, uriText.toLowerCase(Locale.ENGLISH), Field.Store.YES));
      doc.add(new StringField(FILE_NAME, fileName, Field.Store.YES));
      doc.add(new StringField(LC_FILE_NAME, fileName.toLowerCase(Locale.ENGLISH), Field.Store.YES));
      doc.add(new LongField(MODIFIED, lastModified, Field.Store.YES));
    }
    return documents;
  }

  /**
   * @param url A resource.
   * @return <code>true</code> when its content is to be indexed: searching in content is on, the
   *     resource is local or remote content is indexed too, and its path matches none of the
   *     ignored patterns.
   */
  private boolean indexesContent(URL url) {
    if (!options.isSearchInContent()) {
      return false;
    }
    if (!"file".equals(url.getProtocol()) && !options.isIndexRemoteResourcesContent()) {
      return false;
    }
    String ignored = options.getIgnoredContentFilesPatterns();
    return ignored == null || ignored.trim().isEmpty()
        || !new WildcardMatcher(ignored, true, false, false).matches(url.getPath());
  }

  /**
   * @param content The bytes of a resource.
   * @return <code>true</code> when its first bytes hold a zero byte: no text.
   */
  private static boolean isBinary(byte[] content) {
    for (int i = 0; i < Math.min(content.length, 8000); i++) {
      if (content[i] == 0) {
        return true;
      }
    }
    return false;
  }

  /**
   * @param content The bytes of a resource.
   * @return <code>true</code> when it starts, after a byte order mark and white space, with a
   *     markup character.
   */
  private static boolean looksLikeXml(byte[] content) {
    int i = content.length >= 3 && (content[0] & 0xFF) == 0xEF ? 3 : 0;
    while (i < content.length && Character.isWhitespace(content[i])) {
      i++;
    }
    return i < content.length && content[i] == '<';
  }

  /**
   * Parses an XML resource, reading no DTD.
   */
  private static void parse(byte[] content, String systemId, DefaultHandler handler)
      throws SAXException, IOException {
    try {
      SAXParserFactory factory = SAXParserFactory.newInstance();
      XMLReader reader = factory.newSAXParser().getXMLReader();
      reader.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
      reader.setContentHandler(handler);
      reader.setErrorHandler(handler);
      reader.setEntityResolver((publicId, sId) -> new InputSource(new ByteArrayInputStream(new byte[0])));
      InputSource source = new InputSource(new ByteArrayInputStream(content));
      source.setSystemId(systemId);
      reader.parse(source);
    } catch (javax.xml.parsers.ParserConfigurationException e) {
      throw new SAXException(e);
    }
  }

  /**
   * Collects the text of an XML resource and its review items.
   */
  private static class ContentHandler extends DefaultHandler {
    /** The text of the resource. */
    private final StringBuilder text = new StringBuilder();
    /** The documents of the review items. */
    private final List<Document> reviews = new ArrayList<>();
    /** The text of the inserted change being read, <code>null</code> outside one. */
    private StringBuilder insertion;

    @Override
    public void characters(char[] ch, int start, int length) {
      text.append(ch, start, length);
      if (insertion != null) {
        insertion.append(ch, start, length);
      }
    }

    @Override
    public void endElement(String uri, String localName, String qName) {
      text.append(' ');
    }

    @Override
    public void fatalError(org.xml.sax.SAXParseException e) throws SAXException {
      throw e;
    }

    @Override
    public void processingInstruction(String target, String data) {
      if (HighlightConstants.COMMENT_START.equals(target)) {
        addReview(SearchOptions.ReviewType.COMMENT, data, "comment", null);
      } else if (HighlightConstants.DELETE.equals(target)) {
        addReview(SearchOptions.ReviewType.DELETION, data, "content", null);
      } else if (HighlightConstants.INSERT_START.equals(target)) {
        insertion = new StringBuilder();
        addReview(SearchOptions.ReviewType.INSERTION, data, null, insertion);
      } else if (HighlightConstants.INSERT_END.equals(target) && insertion != null) {
        Document inserted = reviews.get(reviews.size() - 1);
        inserted.add(new TextField(REVIEW_CONTENT, insertion.toString(), Field.Store.YES));
        insertion = null;
      }
    }

    /**
     * Adds the document of a review item.
     *
     * @param type The kind of item.
     * @param data The pseudo-attributes of its processing instruction.
     * @param textAttribute The pseudo-attribute with its text, <code>null</code> when the text
     *     follows the instruction.
     * @param following Collects the text that follows, when it is its text.
     */
    private void addReview(SearchOptions.ReviewType type, String data, String textAttribute,
        StringBuilder following) {
      Document review = new Document();
      review.add(new StringField(REVIEW_TYPE, type.name(), Field.Store.YES));
      String author = null;
      String timestamp = null;
      String reviewText = null;
      Matcher m = PSEUDO_ATTRIBUTE.matcher(data != null ? data : "");
      while (m.find()) {
        String value = unescape(m.group(3) != null ? m.group(3) : m.group(4));
        if ("author".equals(m.group(1))) {
          author = value;
        } else if ("timestamp".equals(m.group(1))) {
          timestamp = value;
        } else if (m.group(1).equals(textAttribute)) {
          reviewText = value;
        }
      }
      if (author != null) {
        review.add(new StringField(REVIEW_AUTHOR, author, Field.Store.YES));
      }
      review.add(new LongField(REVIEW_TIME, parseTime(timestamp), Field.Store.YES));
      if (following == null) {
        review.add(new TextField(REVIEW_CONTENT, reviewText != null ? reviewText : "", Field.Store.YES));
      }
      reviews.add(review);
    }
  }

  /**
   * @param timestamp The time of a review item, as the change tracking writes it.
   * @return It in milliseconds, 0 when there is none or it cannot be read.
   */
  private static long parseTime(String timestamp) {
    if (timestamp != null) {
      try {
        return new SimpleDateFormat(HighlightConstants.DATE_FORMAT).parse(timestamp).getTime();
      } catch (ParseException e) {
        logger.debug("Not a review time: " + timestamp, e);
      }
    }
    return 0;
  }

  /**
   * @param value A pseudo-attribute value.
   * @return It with the character references of the markup characters replaced.
   */
  private static String unescape(String value) {
    return value.replace("&lt;", "<").replace("&gt;", ">").replace("&quot;", "\"")
        .replace("&apos;", "'").replace("&amp;", "&");
  }
}

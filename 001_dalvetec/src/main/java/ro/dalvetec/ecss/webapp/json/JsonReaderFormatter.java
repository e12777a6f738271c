/*
 * Turns JSON into XML text for format and hands the reader to JsonUtils for formatStream. Parse
 * and IO errors are not thrown here; they come back as a FailingReader that throws the error on
 * first read.
 */
package ro.dalvetec.ecss.webapp.json;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONTokener;
import org.json.oxygen.JSONUtil;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ro.dalvetec.basic.io.NonCloseableReader;
import ro.dalvetec.basic.io.NonCloseableStringReader;
import ro.dalvetec.exml.editor.FormatException;
import ro.dalvetec.json.JsonToXml;
import ro.dalvetec.json.JsonUtils;

/**
 * Convert JSON into pretty XML.
 */
public class JsonReaderFormatter implements ReaderFormatter {

  /**
   * The logger.
   */
  private static final Logger LOG = LoggerFactory.getLogger(JsonReaderFormatter.class.getName());

  @Override
  public NonCloseableReader format(NonCloseableReader reader) {
    try {
      // Reads and converts the whole input in memory, then returns a reader over the resulting
      // string.
      StringBuilder xml = JsonToXml.convertToXml(JSONUtil.createJsonInstance(new JSONTokener(reader), false), true, 
          false, false, true, false);
      return new NonCloseableStringReader(xml.toString());
    } catch (JSONException ex) {
      LOG.debug("Cannot parse document", ex);
      // Wraps the JSON error as a FormatException with its cause kept, so the caller sees it when
      // reading.
      FormatException formatException = new FormatException("Cannot parse document: " + ex.getMessage());
      formatException.initCause(ex);
      return new FailingReader(formatException);
    } catch (IOException e1) {
      LOG.debug("Cannot parse document", e1);
      return new FailingReader(e1);
    }
  }

  @Override
  public NonCloseableReader formatStream(NonCloseableReader reader) {
    try {
      return JsonUtils.xmlToJsonReaderWithOptions(reader, true, false);
    } catch (IOException e1) {
      return new FailingReader(e1);
    }
  }

}

package ro.dalvetec.exml.editor.gb.xslt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.StringReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import javax.xml.transform.ErrorListener;
import javax.xml.transform.TransformerException;
import javax.xml.transform.sax.SAXSource;
import javax.xml.transform.stream.StreamResult;
import javax.xml.transform.stream.StreamSource;

import org.junit.Test;
import org.xml.sax.InputSource;

import net.sf.saxon.Configuration;

/**
 * Transforming a JSON document with an XSLT 3 stylesheet: the JSON is the context item.
 */
public class JsonXsltTransformerTest {

  /**
   * The templates match the parsed JSON map; malformed JSON goes to the error listener.
   *
   * @throws Exception If it fails.
   */
  @Test
  public void testTransform() throws Exception {
    String xsl = "<xsl:stylesheet version='3.0' xmlns:xsl='http://www.w3.org/1999/XSL/Transform'>"
        + "<xsl:output method='text'/>"
        + "<xsl:template match='.[. instance of map(*)]'>"
        + "<xsl:value-of select='?name'/>:<xsl:value-of select='count(?items?*)'/>"
        + "</xsl:template></xsl:stylesheet>";
    JsonXsltTransformer transformer = new JsonXsltTransformer(new Configuration(),
        new StreamSource(new StringReader(xsl)));
    List<TransformerException> errors = new ArrayList<>();
    transformer.setErrorListener(new ErrorListener() {
      public void warning(TransformerException e) { errors.add(e); }
      public void error(TransformerException e) { errors.add(e); }
      public void fatalError(TransformerException e) { errors.add(e); }
    });
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    transformer.transform(new SAXSource(new InputSource(new StringReader(
        "{\"name\": \"box\", \"items\": [1, 2, 3]}"))), new StreamResult(out));
    assertEquals("box:3", new String(out.toByteArray(), StandardCharsets.UTF_8).trim());
    assertTrue(errors.isEmpty());

    transformer.transform(new SAXSource(new InputSource(new StringReader("{\"name\": ]"))),
        new StreamResult(new ByteArrayOutputStream()));
    assertEquals(1, errors.size());
    assertTrue(errors.get(0).getMessage(), errors.get(0).getMessage().startsWith("Cannot transform JSON input"));
  }

  /**
   * A parameter set on the transformer reaches the stylesheet.
   *
   * @throws Exception If it fails.
   */
  @Test
  public void testParameter() throws Exception {
    String xsl = "<xsl:stylesheet version='3.0' xmlns:xsl='http://www.w3.org/1999/XSL/Transform'>"
        + "<xsl:output method='text'/><xsl:param name='p' select='\"none\"'/>"
        + "<xsl:template match='.'><xsl:value-of select='$p'/></xsl:template></xsl:stylesheet>";
    JsonXsltTransformer transformer = new JsonXsltTransformer(new Configuration(),
        new StreamSource(new StringReader(xsl)));
    transformer.setParameter("p", "given");
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    transformer.transform(new SAXSource(new InputSource(new StringReader("{\"a\": 1}"))),
        new StreamResult(out));
    assertEquals("given", new String(out.toByteArray(), StandardCharsets.UTF_8).trim());
  }
}

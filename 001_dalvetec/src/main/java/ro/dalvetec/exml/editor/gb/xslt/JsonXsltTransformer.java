/*
 * Runs an XSLT 3.0 stylesheet over JSON input through the Saxon s9api, behind the JAXP Transformer
 * interface. The constructor compiles the stylesheet once and keeps one Xslt30Transformer. Each
 * transform reads the JSON, parses it with a JsonBuilder into the global context item, and passes
 * the stored parameters. It then either calls a named template or applies templates to that item,
 * writing through a Serializer built from the StreamResult. Parameters, initial mode and initial
 * template are set on this object before transform, and read or transformation failures go to the
 * error listener.
 */
package ro.dalvetec.exml.editor.gb.xslt;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

import javax.xml.transform.ErrorListener;
import javax.xml.transform.Result;
import javax.xml.transform.Source;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.URIResolver;
import javax.xml.transform.sax.SAXSource;
import javax.xml.transform.stream.StreamResult;

import net.sf.saxon.Configuration;
import net.sf.saxon.s9api.JsonBuilder;
import net.sf.saxon.s9api.Processor;
import net.sf.saxon.s9api.QName;
import net.sf.saxon.s9api.SaxonApiException;
import net.sf.saxon.s9api.Serializer;
import net.sf.saxon.s9api.XdmItem;
import net.sf.saxon.s9api.XdmValue;
import net.sf.saxon.s9api.Xslt30Transformer;
import net.sf.saxon.s9api.XsltExecutable;

import org.xml.sax.InputSource;

import ro.dalvetec.basic.util.URLUtil;
import ro.dalvetec.basic.xml.encoding.EncodingDetectorInterface;
import ro.dalvetec.xml.encoding.EncodingDetector;

/**
 * Transformer that applies an XSLT 3.0 stylesheet over a JSON input.
 */
@SuppressWarnings("javadoc")
public class JsonXsltTransformer extends Transformer {

  private ErrorListener errorListener;
  
  private HashMap<String, Object> parameters = new HashMap<String, Object>();
  
  private Properties outputProperties = new Properties();
  
  private URIResolver uriResolver;
  
  private Processor processor;
  
  private Xslt30Transformer xsltTransformer;
  
  private String initialTemplate = null;
  
  private Configuration configuration;
  
  public JsonXsltTransformer(Configuration config, Source templateSource) throws SaxonApiException {
    this.configuration = config;
    this.processor = new Processor(config);
    // Compilation errors leave the constructor as SaxonApiException, so a built instance always
    // holds a loaded stylesheet.
    XsltExecutable compiledStylesheet = processor.newXsltCompiler().compile(templateSource);
    this.xsltTransformer = compiledStylesheet.load30();
    // The output properties are those the stylesheet declares.
    outputProperties.putAll(
        compiledStylesheet.getUnderlyingCompiledStylesheet().getPrimarySerializationProperties().getProperties());
  }
  
  /**
   * @return Get the configuration. 
   */
  public Configuration getConfiguration() {
    return configuration;
  }
  
  /**
   * The mode is a Clark name such as {uri}local or a bare local name; null leaves the current mode
   * unchanged. A name Saxon rejects is reported to the error listener, which must already be set,
   * and any TransformerException the listener raises is swallowed, so this setter does not throw.
   */
  public void setInitialMode(String initialMode) {
    try {
      if (initialMode != null) {
        xsltTransformer.setInitialMode(QName.fromClarkName(initialMode));
      }
    } catch(IllegalArgumentException | SaxonApiException exception) {
      try {
        errorListener.error(new TransformerException(exception.getMessage(), exception));
      } catch (TransformerException exception1) {}
    }
  }
  
  /**
   * Stored as given; null means templates are applied when there is a context item, while an empty
   * string makes transform call xsl:initial-template.
   */
  public void setInitialTemplate(String initialTemplate) {
    this.initialTemplate = initialTemplate;
  }

  @Override
  public void transform(Source xmlSource, Result outputTarget) throws TransformerException {
    // The output target must be a StreamResult; any other Result type fails this cast with
    // ClassCastException.
    StreamResult result = (StreamResult) outputTarget;

    Reader jsonReader = null;
    try {
      String fileURL = (xmlSource == null)?null:xmlSource.getSystemId();

      // Create the JSON Source, from a SAX or a stream source.
      InputSource inputSource = xmlSource != null ? SAXSource.sourceToInputSource(xmlSource) : null;

      // Input is tried in order: the source's character stream, then its byte stream decoded as
      // UTF-8, then the system ID below.
      if (inputSource != null) {
        jsonReader = inputSource.getCharacterStream();
        if (jsonReader == null && inputSource.getByteStream() != null) {
          jsonReader = new BufferedReader(
          new InputStreamReader(inputSource.getByteStream(), StandardCharsets.UTF_8));
        }
      }

      // A file URL is read directly as UTF-8; any other URL goes through the encoding detector
      // with "UTF-8" passed in.
      if (jsonReader == null && fileURL != null) {
        URL url = new URL(fileURL);

        File canonicalFileFromFileUrl = URLUtil.getCanonicalFileFromFileUrl(url);
        InputStreamReader inputStreamReader = null;
        if (canonicalFileFromFileUrl != null) {
          inputStreamReader = new InputStreamReader(new FileInputStream(canonicalFileFromFileUrl), StandardCharsets.UTF_8);
        } else {
          EncodingDetectorInterface encodingDetector = EncodingDetector.getInstance();

          inputStreamReader = encodingDetector.createReader(url, null, "UTF-8", null);
        }

        jsonReader = new BufferedReader(inputStreamReader);
      }
      XdmItem contextItem = null;

      if (jsonReader != null) {
        // Parse the JSON
        JsonBuilder jsonBuilder = processor.newJsonBuilder();
        
        XdmValue jsonDoc = jsonBuilder.parseJson(jsonReader);
        // An empty parse result leaves contextItem null, which forces the named-template branch
        // below.
        if (!jsonDoc.isEmpty()) {
          contextItem = jsonDoc.itemAt(0);
          xsltTransformer.setGlobalContextItem(contextItem);
        }
      }

      // Pass the stored stylesheet parameters to the XSLT transformer.
      HashMap<QName, XdmValue> xdmParameters = new HashMap<QName, XdmValue>();
      // Keys are Clark names, so a parameter set as "{urn:x}p" or "p" maps to that QName, and
      // XdmValue.makeValue converts the Java value. The parameters are set on every transform,
      // even when the map is empty.
      for (Map.Entry<String, Object> entry : parameters.entrySet()) {
        xdmParameters.put(QName.fromClarkName(entry.getKey()), XdmValue.makeValue(entry.getValue()));
      }
      xsltTransformer.setStylesheetParameters(xdmParameters);

      // The result's writer, else its stream, else the file it names.
      Serializer serializer = result.getWriter() != null ? processor.newSerializer(result.getWriter())
          : result.getOutputStream() != null ? processor.newSerializer(result.getOutputStream())
          : processor.newSerializer(URLUtil.getCanonicalFileFromFileUrl(new URL(result.getSystemId())));
      // Chooses the entry point. For example, initialTemplate "" with JSON present still calls
      // xsl:initial-template, since the field is non-null. With initialTemplate null and JSON
      // present, templates are applied to the parsed item. With no JSON and no initial template,
      // xsl:initial-template is called.
      if (this.initialTemplate != null || contextItem == null) {
        QName qName = null;
        if (this.initialTemplate != null && !this.initialTemplate.isEmpty()) {
          qName = QName.fromClarkName(this.initialTemplate);
        } else {
          qName = new QName("xsl", "http://www.w3.org/1999/XSL/Transform", "initial-template");
        }

        xsltTransformer.callTemplate(qName, serializer);

      } else {
        xsltTransformer.applyTemplates(contextItem, serializer);
      }
    } catch (IOException e) {
      // Errors go to the error listener instead of being thrown directly; if the listener
      // rethrows, that TransformerException leaves transform.
      errorListener.error(new TransformerException("Cannot read JSON input: " + e.getMessage(), e));
    } catch (SaxonApiException e) {
      errorListener.error(new TransformerException("Cannot transform JSON input: " + e.getMessage(), e));
    } finally {
      // The reader is closed even when it wraps a stream the caller supplied in the Source.
      if (jsonReader != null) {
        try {
          jsonReader.close();
        } catch (IOException e) {}
      }
    }
  }

  @Override
  public void setOutputProperties(Properties outputProperties) {
    this.outputProperties = outputProperties;
  }

  @Override
  public void setOutputProperty(String name, String value) throws IllegalArgumentException {
    outputProperties.put(name, value);
  }

  @Override
  public void setParameter(String name, Object value) {
    parameters.put(name, value);
  }
  
  @Override
  public Properties getOutputProperties() {
    return outputProperties;
  }

  @Override
  public String getOutputProperty(String name) throws IllegalArgumentException {
    return outputProperties.getProperty(name);
  }

  @Override
  public Object getParameter(String name) {
    return parameters.get(name);
  }

  @Override
  public void clearParameters() {
    parameters.clear();
  }

  @Override
  public void setURIResolver(URIResolver resolver) {
    this.uriResolver = resolver;
  }

  @Override
  public URIResolver getURIResolver() {
    return uriResolver;
  }

  @Override
  public void setErrorListener(ErrorListener listener) throws IllegalArgumentException {
    this.errorListener = listener;
  }

  @Override
  public ErrorListener getErrorListener() {
    return errorListener;
  }
}

package ro.dalvetec.exml.editor.xmleditor;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.xml.transform.stream.StreamSource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.xml.sax.InputSource;

import ro.dalvetec.basic.io.NonCloseableStringReader;
import ro.dalvetec.basic.util.Equaler;
import ro.dalvetec.basic.util.URLUtil;
import ro.dalvetec.document.ScenarioSettings;
import ro.dalvetec.exml.editor.scenario.BaseScenario;
import ro.dalvetec.exml.editor.xmleditor.transform.Scenario;
import ro.dalvetec.exml.editor.xmleditor.transform.TransformationParameter;
import ro.dalvetec.exml.editor.xmleditor.transform.ant.ANTScenario;
import ro.dalvetec.exml.editor.xmleditor.transform.dita.DITAScenario;
import ro.dalvetec.util.editorvars.EditorVariables;
import ro.dalvetec.xml.XmlUtil;

/**
 * Utility class which reads the version of a stylesheet from its source and
 * resolves scenario locations.
 */
public class SourceVersionReader {

  /**
   * Logger.
   */
  private static final Logger log = LoggerFactory.getLogger(SourceVersionReader.class.getName());

  private static final int BUFFER_SIZE = 4096;
  
  /**
   * Prepares the specified StreamSource stylesheet. Returns
   * the transformer version of the stylesheet and prepares re-writing the
   * read buffer when it is read again by the processor.
   * 
   * @param stream Source stylesheet.
   * @return Returns an array which contains on the first position the 
   * StreamSource and on the second position the transformer version of the
   * stylesheet if any, or <code>null</code> if none.
   */
  public static Object[] prepareStreamSource(StreamSource stream) {
    Object[] readerData = new Object[2];
    Object[] streamData = new Object[2];
    Reader sReader = null;
    InputStream sStream = null;

    // try to read header info for the reader
    readerData = readReaderHead(stream.getReader());
    // Without a character stream, sReader stays null and the copy below gets no Reader.
    sReader = (Reader)readerData[0];

    // if an input stream is provided, read its header info
    // and replace the original stream.
    String headerString = (String)readerData[1];
    InputStream is = stream.getInputStream();
    // When both a Reader and a byte stream exist, the byte stream header wins for version
    // detection. Both wrapped sources are still passed on.
    if (is != null) {
      streamData = readStreamHead(is);
      sStream = (InputStream)streamData[0];
      headerString = (String)streamData[1];
    }

    //headerString == null,will read the nothing string
    String versionAux = XmlUtil.getStylesheetVersion(new NonCloseableStringReader(headerString != null ? headerString : ""));

    // A new source is built because the original stream and reader are consumed by the header
    // read. Only the buffered wrappers can be replayed.
    StreamSource ssStreamSource = new StreamSource();
    ssStreamSource.setInputStream(sStream);
    ssStreamSource.setReader(sReader);
    ssStreamSource.setPublicId(stream.getPublicId());
    ssStreamSource.setSystemId(stream.getSystemId());

    return new Object[]{ssStreamSource, versionAux};
  }

  /**
   * Reads the beginning header of the source stream. Wraps the stream in a
   * buffered stream, returns a copy of some initial part of the stream content
   * (an amount of bytes) and the buffered stream reset to its start.
   *  
   * @param is Stream to be read.
   *  
   * @return Returns an array which contains on the first position an InputStream 
   * identical to the original stream and on the second position a string which
   * contains its first bytes.
   */
  private static Object[] readStreamHead(InputStream is) {
    InputStream returnStream = null;
    String headerString = null;

    if (is!=null) {
      // Use a local buffered stream to make the mark/reset operations
      returnStream = new BufferedInputStream(is);  
      try {
        // The mark limit is a little above BUFFER_SIZE, so reset() still works after a full read
        // of up to 4096 bytes.
        returnStream.mark(4196);
        byte[] b = new byte[BUFFER_SIZE];  
        // A single read may return fewer bytes than the buffer holds. The version is detected from
        // whatever arrives.
        int received = returnStream.read(b);
        if (received>0){
          // The header is always decoded as UTF-8, whatever encoding the stream declares. This is
          // enough to find the version attribute in ASCII markup.
          headerString = new String(b, 0, received, "UTF8");
        }
      } catch (IOException e) {
        log.warn("Error when trying to detect stylesheet version " + e);
      } finally {
        try {
          // Reset runs even after a read failure, so the returned stream starts at its first byte
          // and the processor reads the whole stylesheet.
          returnStream.reset();
        } catch (IOException e) {
          log.warn("Error when trying to detect stylesheet version " + e);
        }
      }
    }
    return new Object[]{returnStream, headerString};
  }

  /**
   * Reads the beginning header of the source Reader. Returns a buffered Reader
   * which supports mark/reset operations and is reset to its start.
   *  
   * @param r Reader to be read.
   *  
   * @return Returns an array which contains on the first position a Reader 
   * identical to the read Reader and on the second position a string which
   * contains its first characters.
   */
  private static Object[] readReaderHead(Reader r) {
    Reader returnReader = null;
    String headerString = null;

    if (r!=null) {
      returnReader = new BufferedReader(r);      
      try {
        returnReader.mark(4196);
        char[] h = new char[BUFFER_SIZE];
        int received = returnReader.read(h);
        if (received>0){
          headerString = new String(h, 0, received);
        }
      } catch (IOException e) {
        log.warn("Error when trying to detect stylesheet version " + e);
      } finally {
        try {
          returnReader.reset();
        } catch (IOException e) {
          log.warn("Error when trying to detect stylesheet version " + e);
        }
      }
    }
      return new Object[]{returnReader, headerString};
  }

  /**
   * Prepares the specified InputSource stylesheet. Returns
   * the transformer version of the stylesheet and prepares re-writing the
   * read buffer when it is read again by the processor.
   * 
   * @param is Source InputSource stylesheet.
   * 
   * @return Returns an array which contains on the first position the 
   * InputSource and on the second position the transformer version of the
   * stylesheet if any, or <code>null</code> if none.
   */
  public static Object[] prepareInputSource(InputSource is) {
    Object[] readerData = new Object[2];
    Object[] streamData = new Object[2];

    Reader sReader = null;
    InputStream sStream = null;

    // try to read header info for the reader
    readerData = readReaderHead(is.getCharacterStream());
    sReader = (Reader)readerData[0];
    String headerString = (String)readerData[1];

    // if an input stream is provided, read its header info
    // and replace the original stream.
    InputStream inputStream = is.getByteStream();
    if (inputStream != null) {
      streamData = readStreamHead(inputStream);
      sStream = (InputStream)streamData[0];
      headerString = (String)streamData[1];
    }

    String versionAux = XmlUtil.getStylesheetVersion(new NonCloseableStringReader(headerString != null ? headerString : ""));

    InputSource ssInputSource = new InputSource();
    ssInputSource.setByteStream(sStream);
    ssInputSource.setCharacterStream(sReader);
    // The encoding is copied so the byte stream is decoded the same way the original source
    // declared.
    ssInputSource.setEncoding(is.getEncoding());
    ssInputSource.setPublicId(is.getPublicId());
    ssInputSource.setSystemId(is.getSystemId());

    return new Object[]{ssInputSource, versionAux};
  }

  /**
   * Resolves a relative path to the absolute one, taking into consideration 
   * the editor variables.
   * 
   * @param filePath The specified file path/URL. 
   * @param editorLocator The locator.
   * 
   * @return The normalized URL or null.
   */
  public static URL resolveUrl(String filePath, EditorLocator editorLocator) {
    URL normalizedFileURL = null;

    try{
      URL context = editorLocator.getEditorLocation();
      // For file URLs, the host may be taken from the expanded path. For example, a path expanding
      // to a URL with a different host replaces the context's host.
      if (context != null && "file".equals(context.getProtocol())) {
        String host = context.getHost();
        try {
          filePath = EditorVariables.expandEditorVariables(filePath, context.toExternalForm());
          URL injectedURL = new URL(filePath);
          if (!Equaler.verifyEquals(injectedURL.getHost(), context.getHost())) {
            host = injectedURL.getHost();
          }
        } catch (MalformedURLException e) {
          if (log.isDebugEnabled()) {
            log.debug(URLUtil.filterPasswords(filePath) + " is not valid URL", e);
          }
        }
        // Rebuilding the URL keeps only protocol, host and file, so any query or reference in the
        // context is dropped.
        context = new URL("file", host, context.getFile());
      }
      normalizedFileURL = new URL(context, EditorVariables.expandEditorVariables(filePath, context != null ? context.toString() : null));
    } catch (MalformedURLException e) {
      if (log.isDebugEnabled()) {
        log.debug(URLUtil.filterPasswords(filePath) + " is not valid URL", e);
      }
    }

    return normalizedFileURL;
  }

  /**
   * Builds a ScenarioSettings object associated to the specified settings object.
   * 
   * @param scenario The scenario for which we need to construct a ScenarioSettings object.
   * @param editorLocator Locator which gives the document being edited.
   * 
   * @return The associated ScenarioSettings object.
   */
  public static ScenarioSettings buildScenarioSettings(Scenario scenario, EditorLocator editorLocator) {
    ScenarioSettings scenarioSettings = null;
    if (scenario != null) {
      String inputXMLLocation = null;
      String secondaryLocation = null;
      String type = scenario.getType();
      // For these types the XML input is primary. The others below swap the two locations.
      if ("XSL".equals(type) || 
          "XML_XQUERY".equals(type) ||
          "JSON/XSL".equals(type) ||
          "JSON/XQERY".equals(type)) {
        inputXMLLocation = scenario.getInputXMLURL();
        secondaryLocation = scenario.getInputXSLURL();
      } else if ("XML".equals(type) || 
          "XQUERY".equals(type) ||
          "XSL/JSON".equals(type) ||
          "XQUERY/JSON".equals(type)) {
        inputXMLLocation = scenario.getInputXSLURL();
        secondaryLocation = scenario.getInputXMLURL();
      } else if ("SQL".equals(type)) {
        inputXMLLocation = scenario.getInputXSLURL();
      } else if ("ANT".equals(type)) {
        // The cast relies on scenarios of type ANT being ANTScenario instances.
        ANTScenario antScenario = (ANTScenario)scenario;
        inputXMLLocation = EditorVariables.expandEditorVariables(
            antScenario.getBuildFilePath(), editorLocator.getEditorLocation() != null
                ? editorLocator.getEditorLocation().toString() : null);
      } else if ("DITAMAP".equals(type) ) {
        inputXMLLocation = scenario.getInputXMLURL();
        String mapLocation = editorLocator.getEditorLocation() != null 
            ? editorLocator.getEditorLocation().toString() : null;
        String locationToCheck = null;
        // Transform the input XML(map) URL to an URL if valid (may contain editor variables)
        if (inputXMLLocation != null && mapLocation != null 
            && !EditorVariables.containsEditorVariable(
                locationToCheck = EditorVariables.expandEditorVariables(inputXMLLocation, mapLocation))) {
          // we have a fully qualified file path
          try {
            File file = new File(locationToCheck);
            inputXMLLocation = URLUtil.correct(file).toString();
          } catch (MalformedURLException e) {
            if (log.isDebugEnabled()) {
              log.debug("Not a valid file: " + locationToCheck, e);
            }
            // Falls back to the edited map when the path cannot become a URL.
            inputXMLLocation = mapLocation;
          }
        } else {
          inputXMLLocation = mapLocation;
        }
      } else if ("XPROC".equals(type)) {
        inputXMLLocation = scenario.getInputXSLURL();
      }
      if (inputXMLLocation != null) {
        URL normalizedFileURL = resolveUrl(inputXMLLocation, editorLocator);
        if (normalizedFileURL != null) {
          inputXMLLocation = normalizedFileURL.toString();
        }
      }
      if (secondaryLocation != null) {
        URL normalizedFileURL = resolveUrl(secondaryLocation, editorLocator);
        if (normalizedFileURL != null) {
          secondaryLocation = normalizedFileURL.toString();
        }
      }
      scenarioSettings = new ScenarioSettings(inputXMLLocation, secondaryLocation, scenario.getName(), 
          type, scenario.getDocumentTypeName());
    }

    return scenarioSettings;
  }

  /**
   * Extracts the static parameters list.
   * 
   * @param transformationParameters The list of transformation parameters.
   * 
   * @return The static transformation parameters.
   */
  public static Set<TransformationParameter> getStaticParameters(List<TransformationParameter> transformationParameters) {
    Set<TransformationParameter> staticParameters = new HashSet<TransformationParameter>();
    if (transformationParameters != null) {
      for (TransformationParameter parameter : transformationParameters) {
        if (parameter.isStatic()) {
          staticParameters.add(parameter);
        }
      }
    }
    return staticParameters;
  }

  /** Verify if there are conflicting dirs used in batch export output directories for
   * the scenarios involved in batch mode
   * @param scenarios Array of scenarios used for the batch mode.
   * @param editorLocation Editor location.
   */
  public static boolean hasDistinctOutputDirs(List<BaseScenario> scenarios, URL editorLocation) {
    // If there is only one scenario no need to have distinct output dirs
    boolean distinct = false;
    // Null or single-scenario lists always return false.
    if (scenarios != null
        && scenarios.size() > 1) {
      distinct = true;
      Set<String> knownDirs = new HashSet<String>();
      for (BaseScenario baseScenario : scenarios) {
        // Any non-ANT scenario makes the whole batch count as not distinct.
        if (!(baseScenario instanceof ANTScenario)) {
          return false;
        }
        if (baseScenario instanceof DITAScenario) {
          // DITA scenarios specify the tempdir and outputdir
          DITAScenario ditaScenario = (DITAScenario)baseScenario;
          String tempdir = ditaScenario.getTempDir();
          if (tempdir != null) {
            String editorLocationStr = editorLocation != null ? editorLocation.toString() : null;
            tempdir = EditorVariables.expandEditorVariables(tempdir, editorLocationStr);
            // Temp and output directories share one set, so a temp dir equal to another scenario's
            // output dir is also a conflict.
            if (knownDirs.contains(tempdir)) {
              return false;              
            }
            knownDirs.add(tempdir);
          }
          String outputdir = ditaScenario.getOutputDir();
          if (outputdir != null) {
            String editorLocationStr = editorLocation != null ? editorLocation.toString() : null;
            outputdir = EditorVariables.expandEditorVariables(outputdir, editorLocationStr);
            if (knownDirs.contains(outputdir)) {
              return false;
            }
            knownDirs.add(outputdir);
          }
        }
      }
    }
    return distinct;
  }
}

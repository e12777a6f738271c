/*
 * Converts Markdown to DITA or lightweight DITA XML and renders it as an HTML preview by calling a
 * converter class loaded reflectively from adapter JARs and DITA-OT libraries. The constructor
 * builds a startup class loader and looks up the HTML fragment method. Before each conversion,
 * updateConverter picks a loader that matches the configured DITA-OT folder. A SAX reader from the
 * converter then feeds a filter that strips DITA architecture attributes, and an identity
 * transform serializes the result, which is pretty-printed, optionally post-processed and given a
 * DOCTYPE. The public entry points are synchronized because they share the loader and back-mapping
 * fields.
 */
package ro.dalvetec.exml.editor.db.markdown;

import com.google.common.io.PatternFilenameFilter;

import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringReader;
import java.io.StringWriter;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.transform.Source;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.sax.SAXSource;
import javax.xml.transform.stream.StreamResult;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.xml.sax.Attributes;
import org.xml.sax.ErrorHandler;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.AttributesImpl;
import org.xml.sax.helpers.XMLFilterImpl;

import ro.dalvetec.basic.io.IOUtil;
import ro.dalvetec.basic.io.StringBuilderReader;
import ro.dalvetec.basic.util.URLUtil;
import ro.dalvetec.basic.xml.BasicXmlUtil;
import ro.dalvetec.document.DocumentPositionedInfo;
import ro.dalvetec.exml.editor.DitaOtLocator;
import ro.dalvetec.exml.editor.conversion.ditaot.DitaPluginUtils;
import ro.dalvetec.exml.editor.formatting.FormattingPreferences;
import ro.dalvetec.exml.editor.xmleditor.ErrorListException;
import ro.dalvetec.exml.editor.xmleditor.prettyprint.PrettyPrintException2;
import ro.dalvetec.exml.editor.xmleditor.prettyprint.XmlFormatting;
import ro.dalvetec.exml.options.Options;
import ro.dalvetec.exml.serialize.state.ReaderNormalizer;
import ro.dalvetec.exml.serialize.state.SerializerState;
import ro.dalvetec.util.Resource;
import ro.dalvetec.util.editorvars.EditorVariables;
import ro.dalvetec.util.ClassLoaderService;
import ro.dalvetec.xml.catalogresolver.CatalogResolverFactory;
import ro.dalvetec.xml.XhtmlSerializer;
import ro.dalvetec.xml.encoding.EncodingDetector;

public class MarkdownToDitaConverter {
  private static final String converterClassName = "com.valtevik.md.MarkdownConverter";
  /**
   * File-name regular expressions searched in the libraries folder; the back-mapping JAR stays on
   * the class path only when the converter reports back mapping as enabled.
   */
  private static final String driverJarPattern = "oxygen-markdown-converter-adapter-.*driver.jar";
  private static final String backmappingJarPattern = "oxygen-markdown-converter-adapter-.*backmapping.jar";
 
  private static final Logger log = LoggerFactory.getLogger(MarkdownToDitaConverter.class.getName());
  
  private static final String engineName = "Markdown Converter";
  
  /**
   * Created on the first getInstance call and reused afterwards.
   */
  private static MarkdownToDitaConverter instance = null;
  
  public static MarkdownToDitaConverter getInstance() {
    if(instance == null) {
      instance = new MarkdownToDitaConverter();
    }
    return instance;
  }

  /**
   * Throwables caught while the constructor loads the converter class and its fragment method.
   */
  private final List<Throwable> initErrors = new ArrayList<>();
  /**
   * Loader built at startup for ditaOtFolder; previews always use it, and conversions fall back to
   * it.
   */
  private ClassLoader classLoader = null;
  /**
   * Loader used for conversions, assigned by updateConverter at the start of each convertMarkdown
   * call.
   */
  private ClassLoader customClassLoader = null;
  private String lastDitaOtDir = null;
  private Class converterClass;
  /**
   * DITA-OT folder found at construction; updateConverter compares the configured folder against
   * it to decide whether the startup loader can be reused.
   */
  private String ditaOtFolder;
  private boolean htmlBackMappingEnabled;
  /**
   * Decides whether the back-mapping reader variants are requested; set only by updateConverter.
   */
  private boolean ditaBackMappingEnabled;

  /**
   * Built once, on the first conversion that produces output, and reused for formatting by every
   * later call whatever location those calls pass.
   */
  private SerializerState ditaContext;

  private static final String lightweightTopicDoctype =
      "<!DOCTYPE topic PUBLIC \"-//OASIS//DTD LIGHTWEIGHT DITA Topic//EN\" \"topic.dtd\">\n";

  /**
   * DOCTYPE declarations that convertMarkdown inserts for these five root names when the output
   * lacks one; any other root gets none unless the conversion is lightweight.
   */
  private static final Map<String, String> doctypeByRootName = new HashMap<String, String>();
  

  static {
    doctypeByRootName.put("topic", "<!DOCTYPE topic PUBLIC \"-//OASIS//DTD DITA Topic//EN\" \"topic.dtd\">\n");
    doctypeByRootName.put("dita", "<!DOCTYPE dita PUBLIC \"-//OASIS//DTD DITA Composite//EN\" \"ditabase.dtd\">\n");
    doctypeByRootName.put("task", "<!DOCTYPE task PUBLIC \"-//OASIS//DTD DITA Task//EN\" \"task.dtd\">\n");
    doctypeByRootName.put("concept", "<!DOCTYPE concept PUBLIC \"-//OASIS//DTD DITA Concept//EN\" \"concept.dtd\">\n");
    doctypeByRootName.put("reference", "<!DOCTYPE reference PUBLIC \"-//OASIS//DTD DITA Reference//EN\" \"reference.dtd\">\n");
  }

  /**
   * Stays null if the constructor fails, in which case previews contain an empty body.
   */
  private Method htmlFragmentMethod = null;

  private MarkdownToDitaConverter(){
    final String libDir = getLibDir();
    final File driverJar = findJar(libDir, driverJarPattern);
    final File backmappingJar = findJar(libDir, backmappingJarPattern);

    ditaOtFolder = DitaOtLocator.getDitaOtDirectory();
    if(log.isDebugEnabled()) {
      log.debug("Working with DitaOT folder:" + ditaOtFolder);
    }
    classLoader = createClassLoader(ditaOtFolder, driverJar, backmappingJar);
    // Back mapping is probed with the back-mapping JAR present; if the converter reports it
    // disabled, the loader is rebuilt with the driver JAR only.
    htmlBackMappingEnabled = checkHtmlBackMapping(classLoader);
    
    if(!htmlBackMappingEnabled) {
      // Use a loader without the backmapping JAR.
      classLoader = createClassLoader(ditaOtFolder, driverJar);
    }

    final ClassLoader oldCC = Thread.currentThread().getContextClassLoader();

    try {
      // The context class loader is switched for the reflective lookups and restored in finally,
      // so the caller's thread is left unchanged even on failure.
      Thread.currentThread().setContextClassLoader(classLoader);
      converterClass = (Class)classLoader.loadClass(converterClassName);
      htmlFragmentMethod = converterClass.getMethod("getHTMLFragment", String.class, boolean.class, String.class);
    } catch(Throwable e) {
      log.error(e.getMessage(), e);
      // Failures are recorded instead of thrown, so construction always succeeds and
      // converterClass or htmlFragmentMethod may stay null.
      initErrors.add(e);
    }  finally {
      Thread.currentThread().setContextClassLoader(oldCC);
    }
  }

  private File findJar(String libDir, String fileNamePattern) {
    File jar = null;
    // listFiles returns null when the folder is missing and does not guarantee any order, so with
    // several matching JARs which one is taken is not defined.
    File[] libJarFiles = new File(libDir).listFiles(new PatternFilenameFilter(fileNamePattern));
    if(libJarFiles != null && libJarFiles.length != 0) {
      jar = libJarFiles[0];
    } else {
      log.warn("Could not find JAR matching pattern: " + fileNamePattern + " in folder: " + libDir);
    }
    return jar;
  }

  /**
   * Get the libraries folder.
   * 
   * @return libraries folder.
   */
  private String getLibDir() {
    String result = System.getProperty("com.valtevik.editor.lib.dir");
    if(result == null) {
      // Without the system property, the resource library folder is used and the setup problem is
      // logged.
      result = Resource.getLibDir().getAbsolutePath();
      log.error("Libraries folder not properly set up.");
    }
    
    return result;
  }

  public String getHtmlPreview(String content) {
    return getHtmlPreview(content, false, null);
  }
  
  public synchronized String getHtmlPreview(String content, boolean fragment, String baseHref) {
    return buildHtmlPreview(content, fragment, baseHref, true);
  }

  /**
   * Wraps the converter's HTML fragment in a minimal html/body page and returns it as well-formed
   * XML. With showError false, any failure, empty content or missing fragment method returns null.
   * With showError true, an exception stack trace is shown inside a pre element, and an empty page
   * is returned for blank content.
   */
  public synchronized String buildHtmlPreview(String content, boolean fragment, String baseHref, boolean showError) {
    String html = "";
    final ClassLoader oldCC = Thread.currentThread().getContextClassLoader();
    try {
      Thread.currentThread().setContextClassLoader(classLoader);
      StringBuilder htmlContent = new StringBuilder();

      htmlContent.append("<html>\n<head></head>\n<body>\n");
      if(!content.trim().isEmpty() && htmlFragmentMethod != null) {
        try {
          // The fragment method is static, hence the null target; it receives the content, the
          // fragment flag and the base href.
          htmlContent.append(htmlFragmentMethod.invoke(null, content, fragment, baseHref));
        } catch (Throwable e) {
          if (!showError) {
            // Returning from inside try still runs the finally block, so the context loader is
            // restored.
            return null;
          }
          htmlContent.append("\n<pre>\n");
          StringWriter stringWriter = new StringWriter();
          e.printStackTrace(new PrintWriter(stringWriter));
          htmlContent.append(stringWriter.toString());
          htmlContent.append("\n</pre>");
          log.error(e.getMessage(), e);
        }
      } else if (!showError) {
        return null;
      }
      htmlContent.append("\n</body>\n</html>");
      try {
        html = XhtmlSerializer.convertHtmlToXml(new InputSource(new StringBuilderReader(htmlContent)), true, !fragment);
      } catch (TransformerException e) {
        if(log.isDebugEnabled()) {
          log.debug(e.getMessage(), e);
        }
        if (!showError) {
          return null;
        }
        // If XML conversion fails, the raw assembled HTML string is returned instead.
        html = htmlContent.toString();
      }

    } finally {
      Thread.currentThread().setContextClassLoader(oldCC);
    }
    return html;
  }

  private synchronized XMLReader createXmlReader(ClassLoader classLoader, boolean lightweightDITA, boolean fullDitaBackMapping, String loc) throws Exception {
    // The class is loaded from the given loader rather than taken from converterClass, because
    // conversions may run under a loader built for a different DITA-OT folder.
    final Class converterClass = classLoader.loadClass(converterClassName);

    XMLReader markdownToDitaXmlReader = lightweightDITA ?
        createLightweightXmlReader(classLoader, converterClass, lightweightDITA, fullDitaBackMapping, loc)
      : createDitaXmlReader(classLoader, converterClass, lightweightDITA, fullDitaBackMapping, loc);

    return markdownToDitaXmlReader;
  }

  /**
   * Tries the lightweight DITA reader, choosing the back-mapping variant when back mapping is both
   * enabled and requested. Any failure is only debug-logged, and a null reader falls back to a
   * regular DITA reader.
   */
  private final XMLReader createLightweightXmlReader(ClassLoader classLoader, final Class converterClass, boolean lightweightDITA, boolean fullDitaBackMapping, String loc) throws Exception {
    XMLReader markdownToDitaXmlReader = null;
    Class usedClass = null;
    try {
      if (ditaBackMappingEnabled && fullDitaBackMapping) {
        // Lwdita back mapping
        markdownToDitaXmlReader =
            (XMLReader)converterClass.getMethod("createMDToLwDITAXmlReaderWithBackmapping", String.class).invoke(null, loc);
      } else {
        // Lwdita
        markdownToDitaXmlReader = (XMLReader)converterClass.getMethod("createMDToLwDITAXmlReader").invoke(null);
      }
    } catch(Throwable t) {
      if(log.isDebugEnabled()) {
        log.debug(t.getMessage(), t);
      }
    }

    if (markdownToDitaXmlReader == null) {
      markdownToDitaXmlReader = createDitaXmlReader(classLoader, converterClass, lightweightDITA, fullDitaBackMapping, loc);
    }

    return markdownToDitaXmlReader;
  }

  private final XMLReader createDitaXmlReader(ClassLoader classLoader, final Class converterClass, boolean lightweightDITA, boolean fullDitaBackMapping, String loc) throws ClassNotFoundException, NoSuchMethodException, SecurityException,
      IllegalAccessException, IllegalArgumentException, InvocationTargetException {
    
    Class usedClass;
    XMLReader markdownToDitaXmlReader;
    // Back mapping needs an option provider implementing the converter's provider interface, so
    // the reader can ask it questions during conversion.
    if ( ditaBackMappingEnabled && fullDitaBackMapping) {
      // Dita back mapping
      usedClass = classLoader.loadClass("com.valtevik.md.ExternalOptionProvider");
      final Object provider = createOptionProvider(classLoader, lightweightDITA, usedClass);
      markdownToDitaXmlReader = (XMLReader) converterClass.getMethod("createMDToDITAXmlReaderWithBackmapping", String.class, usedClass).invoke(null, loc, provider);
    } else {
      // Just dita
      markdownToDitaXmlReader = (XMLReader) converterClass.getMethod("createMDToDITAXmlReader").invoke(null);
    }
    return markdownToDitaXmlReader;
  }

  /**
   * Builds a dynamic proxy for the converter's provider interface. Only shouldCorrectHeadingLevels
   * is answered: true when the conversion is not lightweight and the DITA plugin directory exists
   * under the configured DITA-OT folder. Every other method returns null.
   */
  private static Object createOptionProvider(ClassLoader classLoader, final boolean lightweightDITA, final Class usedClass) {
    final Object provider = java.lang.reflect.Proxy.newProxyInstance(classLoader, new Class[] {usedClass}, new InvocationHandler() {
      @Override
      public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
        Object result = null;
        if("shouldCorrectHeadingLevels".equals(method.getName())) {
          String ditaOtDir = 
              EditorVariables.expandEditorVariables(Options.getInstance().getStringProperty("dita.ot.directory"), null);
          result = !lightweightDITA && DitaPluginUtils.getPluginDirectory(ditaOtDir).exists();
        }
        return result;
      }
    });
    return provider;
  }

  public synchronized String convertFile(File markdown, boolean throwException, boolean lightweight) throws ErrorListException {
    try {
      // The file's encoding is detected before reading, so input needs no fixed charset.
      StringBuilder content = IOUtil.read(EncodingDetector.getInstance().createReader(markdown));
      return convertMarkdown(content.toString(), throwException, lightweight, false, null);
    } catch (IOException e) {
      // A read failure becomes a one-entry error list tagged with the converter engine name.
      DocumentPositionedInfo dpi = new DocumentPositionedInfo(DocumentPositionedInfo.SEVERITY_ERROR, e.getMessage());
      dpi.setEngineName("Markdown Converter");
      List<DocumentPositionedInfo> list = new ArrayList<DocumentPositionedInfo>(1);
      list.add(dpi);
      throw new ErrorListException(list);
    }
  }

  public synchronized String convert(String markdown, boolean throwException, boolean lightweight) throws ErrorListException {
    return convertMarkdown(markdown, throwException, lightweight, false, null);
  }

  /**
   * Converts Markdown text to serialized DITA. An empty result with collected errors leads either
   * to an ErrorListException or to a generated error topic, depending on throwException. Blank
   * input returns an empty string without touching the converter.
   */
  public synchronized String convertMarkdown(String markdown, boolean throwException, boolean lightweight, boolean fullDitaBackMapping, String location) throws ErrorListException {
    String result = "";
    List<DocumentPositionedInfo> errorList = new ArrayList<DocumentPositionedInfo>();
    // Carriage returns are removed so CRLF input is parsed the same as LF input.
    markdown = markdown.replace("\r", "");
    // A one-element array lets the SAX filter's anonymous class report the root element name back
    // to this method.
    final String[] rootName = new String[1];
    final ClassLoader oldCC = Thread.currentThread().getContextClassLoader();

    // Must run before the reader is created, since it chooses customClassLoader and sets
    // ditaBackMappingEnabled.
    updateConverter();

    if (!markdown.trim().isEmpty()) {
      try {
        Thread.currentThread().setContextClassLoader(customClassLoader);
        XMLReader markdownToDitaXmlReader = createXmlReader(customClassLoader, lightweight, fullDitaBackMapping, location);
        if (markdownToDitaXmlReader != null) {
          XMLFilterImpl saxFilter = createPrefixFilter(rootName, markdownToDitaXmlReader);
          // Parser diagnostics are collected into errorList instead of being thrown, except fatal
          // errors, which the handler rethrows.
          markdownToDitaXmlReader.setErrorHandler(new DiagnosticErrorHandler(errorList));
          StringWriter writer = new StringWriter();
          // The identity transform pulls SAX events from the filter and writes them as XML text.
          final Transformer identity = TransformerFactory.newInstance().newTransformer();
          identity.transform(new SAXSource(saxFilter, new InputSource(new StringReader(markdown))), new StreamResult(writer));
          result = writer.toString();
        }
      } catch (Throwable e) {
        if (log.isDebugEnabled()) {
          log.debug(e.getMessage(), e);
        }
        // The cause is preferred because reflective calls wrap the converter's exception, whose
        // message is more useful.
        Throwable exceptionToReport = e;
        if (exceptionToReport.getCause() != null) {
          exceptionToReport = exceptionToReport.getCause()  ;
        }
        DocumentPositionedInfo dpi = new DocumentPositionedInfo(DocumentPositionedInfo.SEVERITY_ERROR, exceptionToReport.getMessage());
        dpi.setEngineName(engineName);
        errorList.add(dpi);
      } finally {
        Thread.currentThread().setContextClassLoader(oldCC);
      }
    }

    if (!result.isEmpty()) {
      try {
        if (ditaContext == null) {
          ReaderNormalizer.ReaderResult prepareReader = null;
          URL url = null;
          if(location != null) {
            // The formatting context gets a URL next to the source, named after the source file
            // with ".dita" appended; without a location a test.dita file in the working folder is
            // used.
            url = new URL(URLUtil.getParentURL(new URL(location)), URLUtil.extractFileName(location) + ".dita");
          } else {
            url = URLUtil.correct(new File("test.dita"));
          }
          // A stub DITA composite document gives the formatter a DITA-aware context without
          // needing the converted content.
          prepareReader = ro.dalvetec.exml.serialize.state.ReaderNormalizer.prepareReader(new StringReader("<!DOCTYPE dita PUBLIC \"-//OASIS//DTD DITA Composite//EN\" \"ditabase.dtd\">\n<dita/>"), url);
          if(prepareReader != null) {
            ditaContext = prepareReader.getInfoProvider();
          }
        }
        final FormattingPreferences prefs = new FormattingPreferences();
        final boolean detectIndentOnOpen = Options.getInstance().getBooleanProperty("editor.detect.indent.on.open");
        final boolean detectLineWitdhOnOpen = Options.getInstance().getBooleanProperty("editor.detect.line.width.on.open");
        // Pretty-prints with the editor's indent and line-width detection options, using "\n" line
        // endings.
        result = XmlFormatting.formatXmlDocument(new StringReader(result), ditaContext, prefs, detectIndentOnOpen, detectLineWitdhOnOpen, "", "\n");
        result = postProcess(location, result, lightweight);
      } catch (PrettyPrintException2 e) {
      } catch (MalformedURLException e) {
      }
      // Example: with root "task" and output "<?xml ...?>\n<task id=\"t\">...", the prefix before
      // "<task" is kept, the task DOCTYPE is inserted, and the rest is appended. Lightweight
      // output always gets the lightweight topic DOCTYPE whatever the root.
      final int indexOf = result.indexOf("<" + rootName[0]);
      // Insert the DOCTYPE if missing
      if (indexOf != -1 && !result.contains("<!DOCTYPE ")) {
        StringBuilder t = new StringBuilder();
        t.append(result.substring(0, indexOf));
        if(lightweight) {
          t.append(lightweightTopicDoctype);
        } else if (doctypeByRootName.containsKey(rootName[0])){
          t.append(doctypeByRootName.get(rootName[0]));
        }
        t.append(result.substring(indexOf));
        result = t.toString();
      }
    } else if (!errorList.isEmpty()) {
      if (!throwException) {
        throw new ErrorListException(errorList);
      } else {
        // A null message, or the literal text "null", is shown as an empty paragraph.
        String errorMsg = errorList.get(0).getMessage();
        if (errorMsg == null || "null".equalsIgnoreCase(errorMsg.trim())) {
          errorMsg = "";
        }

        // Builds a minimal topic reporting the failure, so callers still get a parseable DITA
        // document.
        result = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n" +
            "<!DOCTYPE topic PUBLIC \"-//OASIS//DTD " + (lightweight ? "LIGHTWEIGHT " : "") +  "DITA Topic//EN\" \"topic.dtd\">\n" +
            "<topic id=\"markdown_2_dita_failed\">\n" +
            "  <title>The conversion to " + (lightweight ? "XML-based Lightweight DITA" : "DITA") + " failed</title>\n" +
            "  <body>\n" +
            "    <p>" + BasicXmlUtil.escapeXMLText(errorMsg) + "</p>\n" +
            "  </body>\n" +
            "</topic>\n";
      }
    }

    return result;
  }

  /**
   * Runs an optional post-processing stylesheet, looked up by a fixed URI through the catalog URI
   * resolver. On a transform error the error is logged and the unprocessed input is returned.
   */
  private static final String postProcess(String baseURI, String toDitaResult, boolean lightweight) {
    try {
      String postProcStylesheetURL = "http://www.valtevik.com/ns/preview/postprocess/" + (lightweight ? "lwdita" : "dita");
      Source postProcStylesheet = CatalogResolverFactory.getURIResolver().resolve(postProcStylesheetURL, baseURI);
      // The stylesheet is applied only when the resolver maps the URI to a source with a different
      // system ID; otherwise the input passes through unchanged.
      if (postProcStylesheet != null && !postProcStylesheetURL.equals(postProcStylesheet.getSystemId())) {
        StringWriter ditaSerializedWriter = new StringWriter();
        InputSource ditaInputSource = new InputSource(new StringReader(toDitaResult));
        // Setting the system ID lets relative references in the document resolve against the
        // original location.
        ditaInputSource.setSystemId(baseURI);
        new net.sf.saxon.TransformerFactoryImpl().newTransformer(postProcStylesheet).transform(new SAXSource(ditaInputSource), new StreamResult(ditaSerializedWriter));
        toDitaResult = ditaSerializedWriter.toString();
      }
    } catch (TransformerException e) {
      log.error(e.getMessage(), e);
    }
    return toDitaResult;
  }

  /**
   * Wraps the converter's reader in a SAX filter that drops the "ditaarch" prefix mapping, records
   * the first element's local name as the root, and removes the class, domains, specializations
   * and DITAArchVersion attributes by local name.
   */
  private XMLFilterImpl createPrefixFilter(final String[] rootName, XMLReader markdownToDitaXmlReader) {
    XMLFilterImpl saxFilter = new XMLFilterImpl(markdownToDitaXmlReader) {
      @Override
      public void startPrefixMapping(String prefix, String uri) throws SAXException {
        if(!"ditaarch".equals(prefix)) {
          super.startPrefixMapping(prefix, uri);
        }
      }

      @Override
      public void startElement(String uri, String localName, String qName, Attributes atts) throws SAXException {
        if(rootName[0] == null) {
          rootName[0] = localName;
        }
        AttributesImpl filteredAtts = new AttributesImpl();
        if (atts != null) {
          filteredAtts.setAttributes(atts);
          // The loop walks backwards so that removing an attribute does not shift the indices
          // still to be visited.
          for (int i=filteredAtts.getLength() - 1; i >= 0; i--) {
            String loc = filteredAtts.getLocalName(i);
            if ("class".equals(loc) 
                || "domains".equals(loc) 
                || "specializations".equals(loc)
                || "DITAArchVersion".equals(loc)
            ) {
              filteredAtts.removeAttribute(i);
            }
          }
        }
        super.startElement(uri, localName, qName, filteredAtts);
      }
    };
    return saxFilter;
  }

  /**
   * Chooses customClassLoader for the configured DITA-OT folder and sets ditaBackMappingEnabled.
   * When the canonical folder matches the startup one, it reuses the startup loader and its
   * back-mapping flag. Otherwise it requests a new loader on each call and uses it only if it can
   * create a DITA reader, falling back to the startup loader on any failure.
   */
  private void updateConverter() {
    String ditaOtDir = EditorVariables.expandEditorVariables(Options.getInstance().getStringProperty("dita.ot.directory"), null);
    if(!ditaOtDir.equals(lastDitaOtDir)) {
      lastDitaOtDir = ditaOtDir;
      customClassLoader = null;
    }
    try {
      // Canonical paths are compared so that different spellings of the same folder count as
      // equal.
      if (!new File(ditaOtDir).getCanonicalFile().equals(new File(ditaOtFolder).getCanonicalFile())) {
        final String libDir = getLibDir();
        final File driverJar = findJar(libDir, driverJarPattern);
        final File backmappingJar = findJar(libDir, backmappingJarPattern);
        ClassLoader tmp = createClassLoader(ditaOtDir, driverJar, backmappingJar);
        // Check for DITA backmapping
        ditaBackMappingEnabled = checkDitaBackMapping(tmp);
        
        if(!ditaBackMappingEnabled) {
          // Use a loader without the backmapping JAR.
          tmp = createClassLoader(ditaOtDir, driverJar);
        }
        
        try {
          // Verify that the converter can create a DITA reader
          createXmlReader(tmp, false, ditaBackMappingEnabled, null);
          customClassLoader = tmp;
        } catch (Throwable t) {
          log.warn(t.getMessage(), t);
          customClassLoader = classLoader;
          return;
        }
      } else {
        customClassLoader = classLoader;
        ditaBackMappingEnabled = htmlBackMappingEnabled;
      }
    } catch (IOException ioe) {
      // If a canonical path cannot be resolved, the startup loader is used and
      // ditaBackMappingEnabled keeps its previous value.
      customClassLoader = classLoader;
    }
  }

  /**
   * Builds a loader over the given JARs, skipping null entries, followed by the lightweight DITA
   * plugin libraries, the DITA-OT lib/saxon folder and then lib. Saxon classes therefore come
   * before the general lib folder on the class path, and this class's own loader is the parent.
   */
  private static ClassLoader createClassLoader(String ditaOtDir, File... jars) {
    final List<URL> classpathUrls = new ArrayList<URL>();
    if (jars != null) {
      for (int i = 0; i < jars.length; i++) {
        if(jars[i] != null) {
          try {
            URL correct = URLUtil.correct(jars[i]);
            classpathUrls.add(correct);
          } catch (MalformedURLException e) {
            //Shouldn't happen
          }
        }
      }
    }

    // collect DITA-OT lib folder(s)
    final String lwditaPluginFolder = new File(ditaOtDir, "plugins/org.lwdita/lib").getAbsolutePath();
    DitaOtLocator.collectClasspathUrls(new File(lwditaPluginFolder), classpathUrls);
    // prefer the DITA-OT saxon libs
    DitaOtLocator.collectClasspathUrls(new File(ditaOtDir, "lib/saxon"), classpathUrls);
    DitaOtLocator.collectClasspathUrls(new File(ditaOtDir, "lib"), classpathUrls);

    // Request a class loader over the collected URLs.
    return ClassLoaderService.getInstance().requestClassLoader(MarkdownToDitaConverter.class.getClassLoader(),
        classpathUrls.toArray(new URL[0]), 3);
  }

  /**
   * Asks the converter under the given loader whether HTML back mapping is enabled; any failure
   * counts as disabled and is logged.
   */
  private static boolean checkHtmlBackMapping(ClassLoader tmp) {
    boolean result = false;
    ClassLoader oldCC = Thread.currentThread().getContextClassLoader();

    try {
      Thread.currentThread().setContextClassLoader(tmp);
      Class<?> usedClass = tmp.loadClass(converterClassName);
      result = (boolean)usedClass.getMethod("isHTMLBackMappingEnabled").invoke(null);
    } catch(Throwable e) {
      result = false;
      log.error(e.getMessage(), e);
    } finally {
      Thread.currentThread().setContextClassLoader(oldCC);
    }

    return result;
  }

  /**
   * Same as checkHtmlBackMapping but for DITA back mapping, used by updateConverter when choosing
   * a loader.
   */
  private static boolean checkDitaBackMapping(ClassLoader tmp) {
    boolean result = false;
    ClassLoader oldCC = Thread.currentThread().getContextClassLoader();

    try {
      Thread.currentThread().setContextClassLoader(tmp);
      Class<?> usedClass = tmp.loadClass(converterClassName);
      result = (boolean)usedClass.getMethod("isDITABackMappingEnabled").invoke(null);
    } catch(Throwable e) {
      result = false;
      log.error(e.getMessage(), e);
    } finally {
      Thread.currentThread().setContextClassLoader(oldCC);
    }

    return result;
  }

  /**
   * Turns SAX warnings, errors and fatal errors into entries of the shared list, all with warning
   * severity, the converter engine name and the reported line and column.
   */
  private static class DiagnosticErrorHandler implements ErrorHandler {
    private List<DocumentPositionedInfo> errors;

    public DiagnosticErrorHandler(List<DocumentPositionedInfo> errorList) {
      this.errors = errorList;
    }

    @Override
    public void warning(SAXParseException e) throws SAXException {
      if(log.isDebugEnabled()) {
        log.debug(e.getMessage(), e);
      }
      DocumentPositionedInfo documentPositionedInfo = new DocumentPositionedInfo(
          DocumentPositionedInfo.SEVERITY_WARN, 
          e.getMessage(), 
          (String)null, 
          e.getLineNumber(), 
          e.getColumnNumber());
      documentPositionedInfo.setEngineName(engineName);
      errors.add(documentPositionedInfo);
    }

    @Override
    public void error(SAXParseException e) throws SAXException {
      if(log.isDebugEnabled()) {
        log.debug(e.getMessage(), e);
      }
      DocumentPositionedInfo documentPositionedInfo = new DocumentPositionedInfo(
          DocumentPositionedInfo.SEVERITY_WARN, 
          e.getMessage(), 
          (String)null, 
          e.getLineNumber(), 
          e.getColumnNumber());
      documentPositionedInfo.setEngineName(engineName);
      errors.add(documentPositionedInfo);
    }

    @Override
    public void fatalError(SAXParseException e) throws SAXException {
      if(log.isDebugEnabled()) {
        log.debug(e.getMessage(), e);
      }
      DocumentPositionedInfo documentPositionedInfo = new DocumentPositionedInfo(
          DocumentPositionedInfo.SEVERITY_WARN, 
          e.getMessage(), 
          (String)null, 
          e.getLineNumber(), 
          e.getColumnNumber());
      documentPositionedInfo.setEngineName(engineName);
      errors.add(documentPositionedInfo);
      // Rethrowing ends the transform, so the exception also reaches convertMarkdown's catch,
      // which adds a second entry built from its cause.
      throw e;
    }
  }
}

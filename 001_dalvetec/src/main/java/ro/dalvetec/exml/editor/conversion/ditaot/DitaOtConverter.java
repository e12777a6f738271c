package ro.dalvetec.exml.editor.conversion.ditaot;

import java.io.File;
import java.io.IOException;
import java.io.Reader;
import java.lang.reflect.Method;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ro.dalvetec.basic.io.IOUtil;
import ro.dalvetec.basic.util.URLUtil;
import ro.dalvetec.document.DocumentPositionedInfo;
import ro.dalvetec.exml.editor.DitaOtLocator;
import ro.dalvetec.exml.editor.db.markdown.MarkdownFormats;
import ro.dalvetec.exml.editor.db.markdown.MarkdownToDitaConverter;
import ro.dalvetec.exml.editor.xmleditor.ErrorListException;
import ro.dalvetec.exml.options.Options;
import ro.dalvetec.util.editorvars.EditorVariables;
import ro.dalvetec.xml.encoding.EncodingDetector;

/**
 * Integrate the DITA-OT format conversions plugin.
 */
public class DitaOtConverter {
  
  /**
   * Logger for logging.
   */
  private static final Logger LOG = LoggerFactory.getLogger(DitaOtConverter.class.getName());
  
  /**
   * The format conversion classes for the supported content types.
   */
  private final Map<String, String> formatClasses = new LinkedHashMap<>();
  
  /**
   * Engine name used in error reporting.
   */
  private static final String ENGINE_NAME = "Format to DITA Converter";
  
 /**
   * The file type name for DITA compatible files.
   */
  public  static final String FILE_TYPE_NAME = "DITA Compatible Files";
  
  /**
   * Singleton instance.
   */
  private static DitaOtConverter instance = null;
  
  /**
   * Custom classloader for invoking the DITA-OT class. 
   */
  private ClassLoader classLoader = null;

  /**
   * The DITA-OT directory currently in use.
   */
  private String ditaOtDirectory = null;
  
  /**
   * Singleton instance creation.
   * 
   * @return The singleton instance of this converter.
   */
  public static DitaOtConverter getInstance() {
    if(instance == null) {
      instance = new DitaOtConverter();
    }
    return instance;
  }
  
  /**
   * Private constructor for initialization of the instance data.
   */
  private DitaOtConverter() {
    // The initial directory comes from the locator. Each public operation then calls
    // refreshOtDirectory, which switches to the configured option if it differs.
    this.ditaOtDirectory = DitaOtLocator.getDitaOtDirectory();
    if (LOG.isDebugEnabled()) {
      LOG.debug("Working with DitaOT folder: {}", this.ditaOtDirectory);
    }
    // instantiate the other members
    this.classLoader = DitaPluginUtils.createPluginClassLoader(getClass().getClassLoader(), ditaOtDirectory);
    // read the supported formats
    loadFormats(DitaPluginUtils.getPluginDirectory(this.ditaOtDirectory));
  }

  /**
   * Return the list of the extensions for content that can be converted to DITA using DITA-OT plugin.
   * 
   * @return - the list of the extensions for content that can be converted to DITA using DITA-OT plugin.
   */
  public List<String> getSupportedExtensions() {
    List<String> allowedInputExtensions = new ArrayList<>();
    Set<String> convertersAdded = new HashSet<>();

    // Per every format supported by the DITA-OT converter instantiate it and
    // call getAllowedInputExtensions() to get the associated extensions.
    refreshOtDirectory();
    for (String format : this.formatClasses.keySet()) {
      try {
        // Prevent multiple converters to be added for the same extension.
        String converterClassName = this.formatClasses.get(format);
        // Several formats can map to one converter class. Each class is queried only once, so its
        // extensions are not listed twice.
        if (!convertersAdded.contains(converterClassName)) {
          convertersAdded.add(converterClassName);

          Class<?> converterClass = classLoader.loadClass(converterClassName);
          Object converter = converterClass.getConstructor(boolean.class).newInstance(true);
          Method m = converterClass.getMethod("getAllowedInputExtensions");
          String[] extensions = (String[]) m.invoke(converter);
          allowedInputExtensions.addAll(Arrays.asList(extensions));
        }
      } catch (Exception ex) {
        // A converter that fails to load or answer is only logged at debug level and simply adds
        // no extensions.
        LOG.debug(ex.getMessage(), ex);
      }
    }
    return allowedInputExtensions;
  }
  
  /**
   * Check if the extension is supported by DITA-OT Dynamic Conversion, and use markdown converter for these extensions.
   * @param extension - the current extension
   * @return - the format name if the extension is supported otherwise null
   */
  public String detectFormat(String extension) {
    String result = null;
    if(extension != null) {
      // Markdown extensions are handled without the plugin and return before any converter is
      // loaded.
      if(MarkdownFormats.isMarkdownExtension(extension)) {
        return "markdown";
      }
      
      // Per every format supported by the DITA-OT converter instantiate it and
      // call determineConverterType() to check if the extension is supported. 
      refreshOtDirectory();
      for (String formatClassName : formatClasses.keySet()) {
        try {
          Class<?> converterClass = classLoader.loadClass(this.formatClasses.get(formatClassName));
          Object converter = converterClass.getConstructor(boolean.class).newInstance(true);
          // First check if it supports this extension.
          Method determineConverterTypeMethod = converterClass.getMethod("determineConverterType", String.class);
          // The first format, in plugin.xml order, whose converter recognises the extension is
          // returned. The result is the format name, not the class name.
          if (determineConverterTypeMethod.invoke(converter, extension) != null) {
            // Get the format to request it later
            result = formatClassName;
            break;
          }
        } catch (Exception ex) {
          LOG.debug(ex.getMessage(), ex);
        }
      }
    }
    return result;
  }
  
  /**
   * Returns true if dyn conversion was enabled.
   * @return true if dyn conversion was enabled
   */
  public boolean isDynamicConversionEnabled() {
    return Options.getInstance().getBooleanProperty("enable.dynamic.conversion.when.inserting.references");
  }
  
  /**
   * Returns true if the convertor supports the format.
   * 
   * <p>
   * (Usually the formatToCheck was obtained from detectFormat())
   * </p>
   * 
   * @param formatToCheck the format to check
   * @return true if the format is supported
   */
  public boolean isFormatSupported(String formatToCheck) {
    // Markdown formats count as supported even when the plugin is missing or no plugin formats
    // were loaded.
    return formatClasses.containsKey(formatToCheck) || MarkdownFormats.isMarkdown(formatToCheck);
  }
 
  /**
   * Convert and fetch the content specified by an URL.
   * @param systemId - the URL
   * @param converterClass - the converter class name
   * @return the converted content.
   * @throws ErrorListException - it may contains errors related with some markdown file's specific features.
   */
  public synchronized String convertUrl(URL systemId, String converterClass) throws ErrorListException {
    // The reader is null here, so convertContent opens the content from the URL itself.
    return convertContent(null, systemId.toExternalForm(), converterClass);
  }

  /**
   * Convert and fetch the content specified by an URL.
   * 
   * @param reader - the reader used to read the content. It may be null.
   * @param systemID - the system Id.
   * @param udtCandidate - the UDT candidate
   * 
   * @return the converted content.
   * 
   * @throws ErrorListException If the content cannot be converted. 
   */
  public synchronized String convertContent(Reader reader, String systemID, String udtCandidate) 
      throws ErrorListException {
    String fromOtToDitaConverter = "";
 
    // Use the DITA-OT plugin class loader as context class loader.
    ClassLoader currentCL = Thread.currentThread().getContextClassLoader();
    try {
      if(reader == null){
        // Without a reader, the content is opened from the system ID with UTF8 as the fallback
        // encoding.
        reader = EncodingDetector.getInstance().createReader(URLUtil.convertToURL(systemID), null, "UTF8", null);
      }
      
      // Reload the formats if the configured DITA-OT directory changed.
      refreshOtDirectory();

      // Set after the refresh so that a class loader replaced by the refresh is the one installed.
      Thread.currentThread().setContextClassLoader(classLoader);
      // Check if it is a markdown format. The convert is done by us.
      if (MarkdownFormats.isMarkdown(udtCandidate)) {
        boolean isMdita = MarkdownFormats.isMdita(udtCandidate);
        boolean fullDitaBackMapping = false;
        
        String markdownContent = IOUtil.read(reader).toString();
                
                fromOtToDitaConverter = MarkdownToDitaConverter.getInstance().convertMarkdown(markdownContent, false, isMdita, fullDitaBackMapping, systemID);
      } else {
        fromOtToDitaConverter = invokeConverter(classLoader, reader, systemID, udtCandidate);
      }
      // An empty conversion result is treated as a failure. It is reported through the generic
      // catch below as an ErrorListException.
      if (fromOtToDitaConverter.isEmpty()) {
        // Empty content is reported as a conversion error.
        throw new Exception("Content in the '" + udtCandidate + "' format cannot be converted. " + "SystemID: " + systemID);
      }
    }catch (ErrorListException e) {
      // Errors already in list form are passed through unchanged.
      throw e;
    } catch(Throwable t) {
      if (LOG.isDebugEnabled()) {
        LOG.debug(String.valueOf(t), t);
      }
      // We wrap any kind of exception in an error list exception.
      Throwable e = t;
      // One level of cause is unwrapped, so an exception thrown inside a reflectively invoked
      // converter reports its own message.
      if (e.getCause() != null) {
        e = e.getCause();
      }
      DocumentPositionedInfo gpi = new DocumentPositionedInfo(DocumentPositionedInfo.SEVERITY_ERROR, e.getMessage());
      gpi.setEngineName(ENGINE_NAME);
      List<DocumentPositionedInfo> gpiList = Arrays.asList(gpi);
      throw new ErrorListException(gpiList);
    } finally {
      // Restore the classloader.
      Thread.currentThread().setContextClassLoader(currentCL);
      
      // The reader is always closed, including one the caller passed in.
      if (reader != null) {
        try {
          reader.close();
        } catch (IOException e1) {
          // Ignored
        }
      }
    }
   
    return fromOtToDitaConverter;
  }
  
  /**
   * Invoke the 'convertContent' method from conversion engine.
   * 
   * @param customClassLoader The class loader used for the plugin classes.
   * @param reader The stream containing content to be converted.
   * @param systemId The resource identifier
   * @param converterFormat The requested converter format ID
   * 
   * @return The converted content.
   * 
   * @throws Exception If something bad happens.
   */
  private synchronized String invokeConverter(
      ClassLoader customClassLoader, Reader reader, String systemId, String converterFormat) 
          throws Exception {
    // Set the java.xml.transform.TransformFactory
    String oldFactory = System.getProperty("javax.xml.transform.TransformerFactory");
    try {
      // This system property is JVM-wide, so any other code resolving a transformer factory during
      // the call also gets Saxon.
      System.setProperty("javax.xml.transform.TransformerFactory", "net.sf.saxon.TransformerFactoryImpl");
      
      String converterClass = this.formatClasses.get(converterFormat);
      
      // An unknown format fails here, before any class is loaded.
      if (converterClass == null) {
        throw new IOException("The conversion format '" + converterFormat + "' cannot be found!");
      }

      // Load the converter.
      Class<?> converterClazz = customClassLoader.loadClass(converterClass);
      Object converter = converterClazz.getConstructor(boolean.class).newInstance(true);
      
      // Get the convertContent method.
      Method m = converterClazz.getMethod("convertContent",  org.xml.sax.InputSource.class);
      
      // The InputSource stores the reader and the system ID of the content.
      org.xml.sax.InputSource is = new org.xml.sax.InputSource(reader);
      is.setSystemId(systemId);
      
      // Invoke and maintain the conversion result.
      return (String) m.invoke(converter, is);
    } finally {
      // Restore the java.xml.transform.TransformFactory
      if (oldFactory == null) {
        // Cleared rather than set when no value existed before, so the previous state is restored
        // exactly.
        System.clearProperty("javax.xml.transform.TransformerFactory");
      } else {
        System.setProperty("javax.xml.transform.TransformerFactory", oldFactory);
      }
    }
  }

  /**
   * Refresh the OT directory.
   */
  private void refreshOtDirectory() {
    String otDirectory = Options
        .getInstance()
        .getStringProperty("dita.ot.directory");

    otDirectory = EditorVariables.expandEditorVariables(otDirectory, null);
    
    boolean shouldRefresh = false;
    try {
      // Paths are compared in canonical form, so different spellings of the same directory do not
      // trigger a reload. If canonicalisation fails, nothing is refreshed.
      shouldRefresh = !new File(otDirectory).getCanonicalFile().equals(new File(ditaOtDirectory).getCanonicalFile());
    } catch (IOException e) {
      LOG.debug(e.getMessage(), e);
    }
    if (shouldRefresh) {
      // The new directory is recorded even when the plugin is missing. The old class loader and
      // formats are then kept, and later calls do not retry until the option changes again.
      this.ditaOtDirectory = otDirectory;
      File pluginDir = DitaPluginUtils.getPluginDirectory(otDirectory);
      if (pluginDir.exists()) {
        this.classLoader = DitaPluginUtils.createPluginClassLoader(getClass().getClassLoader(), otDirectory);
        loadFormats(pluginDir);
      } else {
        LOG.debug("The configured DITA-OT directory doens't contain the Dynamic Converter plugin. DITA-OT: {}", otDirectory);
      }
    }
  }

  /**
   * Load the formats from the DITA-OT xml plugin and keep just the supported content types. 
   * 
   * @param rootDirectory The plugin root directory.
   */
  private void loadFormats(File rootDirectory) {
    // Cleared first, so formats from a previous directory never remain. A missing directory leaves
    // the map empty.
    this.formatClasses.clear();
    if (rootDirectory.exists()) {
      this.formatClasses.putAll(DitaPluginUtils.readFormats(new File(rootDirectory, "plugin.xml")));
    }
  }
}

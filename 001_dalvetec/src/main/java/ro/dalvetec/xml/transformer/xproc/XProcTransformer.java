/*
 * Runs an XProc pipeline as a javax.xml.transform Transformer by loading an engine class into a
 * separate class loader built from the configured engine libraries and classpath entries. Callers
 * set the pipeline system id, ports, options and parameter ports first. transform and validate
 * then start a worker thread whose context class loader is that loader, capture System.out and
 * System.err into a message block published through ApplicationContext, and report failures as a
 * TransformerException or as error entries. setSystemId must come before setOptions, because the
 * options are filtered against the pipeline read from that id. The static readers parse the
 * pipeline, or its unsaved editor text, to list its ports, options, variables and parameter ports.
 */
package ro.dalvetec.xml.transformer.xproc;

import java.io.File;
import java.io.IOException;
import java.io.PrintStream;
import java.lang.reflect.InvocationTargetException;
import java.net.MalformedURLException;
import java.net.URL;
import java.security.PrivilegedAction;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

import javax.xml.transform.ErrorListener;
import javax.xml.transform.Result;
import javax.xml.transform.Source;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.URIResolver;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

import ro.dalvetec.basic.io.NullOutputStream;
import ro.dalvetec.basic.util.Equaler;
import ro.dalvetec.basic.util.URLUtil;
import ro.dalvetec.basic.xml.BasicXmlUtil;
import ro.dalvetec.document.DocumentPositionedInfo;
import ro.dalvetec.exml.editor.EditorManager;
import ro.dalvetec.exml.editor.Editor;
import ro.dalvetec.exml.editor.xproc.transform.XProcInputPortImpl;
import ro.dalvetec.exml.editor.xproc.transform.XProcOptionImpl;
import ro.dalvetec.exml.editor.xproc.transform.XProcOutputPortImpl;
import ro.dalvetec.exml.editor.xproc.transform.XProcParametersPortImpl;
import ro.dalvetec.exml.editor.xproc.transform.XProcResultSink;
import ro.dalvetec.exml.options.Options;
import ro.dalvetec.exml.ApplicationContext;
import ro.dalvetec.security.Sandbox;
import ro.dalvetec.util.ClassLoaderService;
import ro.dalvetec.basic.xml.ProxyNamespaceMapping;
import ro.dalvetec.xml.catalogresolver.CatalogURIResolver2;
import ro.dalvetec.xml.parser.ParserCreator;
import ro.dalvetec.xml.parser.SecureXMLReader;
import ro.dalvetec.xml.transformer.MessageErrorListener;
import ro.dalvetec.xml.transformer.SaxonConfigurer;
import ro.dalvetec.xml.transformer.xproc.api.XProc3TransformerInterface;
import ro.dalvetec.xml.transformer.xproc.api.XProcOption;
import ro.dalvetec.xml.transformer.xproc.api.XProcParametersPort;
import ro.dalvetec.xml.transformer.xproc.api.XProcTransformerInterface;

/**
 * XProc transformer. This transformer use the Catalog resolver to resolve several documents required for the transformation process.
 */
public class XProcTransformer extends Transformer {
  
  
  /**
   * Logger for logging.
   */
  private static final Logger LOG = LoggerFactory.getLogger(XProcTransformer.class.getName());
  
  /**
   * The output port name. Used as key in the map returned by {@link #readPortNames(String)}.
   */
  public static final String OUTPUT = "output";
  /**
   * The input port name. Used as key in the map returned by {@link #readPortNames(String)}.
   */
  public static final String INPUT = "input";

  /**
   * Error listener. 
   */
  private ErrorListener errorListener = null;
  /**
   * Parameters.
   */
  private HashMap parameters = new HashMap();
  /**
   * Output properties
   */
  private Properties outputProperties = new Properties();
  /**
   * Document to be processed.
   */
  private String systemId;
  /**
   * Classpath entries. 
   */
  private String[] classpathEntries;
  /**
   * The config file path.
   */
  private File calabashConfigFile;
  /**
   * Output ports.
   */
  private XProcOutputPortImpl[] outputPorts;
  /**
   * Input ports.
   */
  private XProcInputPortImpl[] inputPorts;
  /**
   * Options.
   */
  private XProcOptionImpl[] options;
  /**
   * Parameter ports.
   */
  private XProcParametersPortImpl[] parameterPorts;
  /**
   * XProc configuration.
   */
  private XProcConfig config;
  
  
  /**
   * XProc transformer constructor.
   * 
   * @param config The configuration to be used by this transformer.
   */
  public XProcTransformer(XProcConfig config) {
    // Supplies the engine file, library names, transformer class name, engine name and system
    // properties that both transform and validate read.
    this.config = config;
  }

  /**
   * Set the URL (System Id) of XProc document.
   * 
   * @param systemId URL (System Id) of XProc document.
   */
  public void setSystemId(String systemId) {
    // The id is passed to the engine's initialize, named in error messages, and read by
    // setOptions, so it must be set before the options.
    this.systemId = systemId;
  }

  @Override
  public void clearParameters() {

  }

  @Override
  public ErrorListener getErrorListener() {
    return errorListener;
  }

  @Override
  public Properties getOutputProperties() {
    return outputProperties;
  }

  @Override
  public String getOutputProperty(String name) throws IllegalArgumentException {
    // Properties.getProperty returns null for an unknown name rather than throwing.
    return outputProperties.getProperty(name);
  }

  @Override
  public Object getParameter(String name) {
    return parameters.get(name);
  }

  @Override
  public URIResolver getURIResolver() {
    // Always null, and setURIResolver ignores its argument. Resolution goes through the catalog
    // resolver whose class name is passed to the engine's initialize.
    return null;
  }

  @Override
  public void setErrorListener(ErrorListener listener) throws IllegalArgumentException {
    errorListener = listener;

  }

  @Override
  /**
   * Set output properties.
   * 
   * @param properties Properties.
   */
  public void setOutputProperties(Properties properties) {
    // The given Properties object itself is kept, so later setOutputProperty calls write into the
    // caller's instance.
    this.outputProperties = properties;

  }

  @Override
  public void setOutputProperty(String name, String value) throws IllegalArgumentException {
    outputProperties.put(name, value);
  }

  @Override
  /**
   * Set a parameter.
   * 
   * @param name Parameter's name.
   * @param value Parameter's value.
   * 
   */
  public void setParameter(String name, Object value) {
    parameters.put(name, value);

  }

  @Override
  public void setURIResolver(URIResolver resolver) {

  }

  /**
   * Build the class loader URLs from the engine libraries and the classpath entries.
   * 
   * @return The URLs for classloader or <code>null</code> if the engine file does not exist.
   */
  private URL[] buildClassLoaderUrls() {
    // Whether this file exists decides whether any URL array is built at all.
    File calabash = config.getEngineFile();
    URL[] urls = null;
    // When the engine file is missing the method returns null, and that null is what gets passed
    // to requestClassLoader.
    if (calabash.exists()) {
      String[] libraryNames = config.getLibraryNames();
      // Library names which do not exist as given are resolved against the engine folder.
      File calabashParent = calabash.getParentFile();
      List<URL> allUrls = new ArrayList<URL>();
      for(int i = 0; i < libraryNames.length; i++){
        String libraryName = libraryNames[i];
        // A name is tried first as given. If that fails it is tried against the engine folder, so
        // "lib/a.jar" becomes engineDir/lib/a.jar. A name missing in both places is skipped
        // without a message.
        File file = new File(libraryName);
        if (!file.exists()) {
          file = new File(calabashParent, libraryName);
        }
        if (file.exists()) {
          try {
            // A file whose URL cannot be formed is logged at debug level and dropped, so the class
            // loader simply lacks that entry.
            allUrls.add(URLUtil.correct(file));
          } catch (MalformedURLException e) {
            if(LOG.isDebugEnabled()){
              LOG.debug(e.getMessage(), e);
            }
          }
        }
      }
      // Classpath entries are already URL strings and are appended after the libraries, in the
      // order they were given.
      if (this.classpathEntries != null) {
        for (int i = 0; i < classpathEntries.length; i++) {
          try {
            allUrls.add(new URL(classpathEntries[i]));
          } catch (MalformedURLException e) {
            if(LOG.isDebugEnabled()){
              LOG.debug(e.getMessage(), e);
            }
          }
        }
      }
      // When the engine exists but nothing resolved, this yields an empty array, not null.
      urls = allUrls.toArray(new URL[0]);
    }
    return urls;
  }

  /**
   * Set the entries of classpath needed for validation and transformation.
   * 
   * @param classpathEntries The entries 
   */
  public void setClasspathEntries(String[] classpathEntries) {
    // Each entry must parse as a URL; buildClassLoaderUrls drops any entry that does not.
    this.classpathEntries = classpathEntries;
  }

  /**
   * Check document validity.
   * 
   * @param quiet If <code>true</code>, the messages printed by the engine are not presented.
   * 
   * @return List of error messages.
   */
  public List<DocumentPositionedInfo> validate(final boolean quiet) {
    // The loader is requested with all permissions and has this class's loader as its parent. Its
    // URLs are built at this point, so a classpath change made afterwards does not affect this
    // run.
    final ClassLoader classLoader =
        Sandbox.runWithAllPerms(new PrivilegedAction<ClassLoader>(){
          @Override
          public ClassLoader run() {
            return ClassLoaderService.getInstance().requestClassLoader(
                XProcTransformer.class.getClassLoader(),
                buildClassLoaderUrls(), 4);

          }});
    
    // Filled by the worker thread and returned only after join, which makes the worker's writes
    // visible to this thread.
    final ArrayList results = new ArrayList();
    // Validate in a separate thread which uses the new class loader.
    Thread t = new Thread(new Runnable() {

      // The engine class is loaded by name through the new loader and created with its no-argument
      // constructor, so it must implement XProcTransformerInterface in a form this loader can cast
      // to.
      public void run() {
        XProcTransformerInterface xpti;
        try {
          Class<?> calabashClass = classLoader.loadClass(config.getTransformerClassName());
          xpti = (XProcTransformerInterface)calabashClass.getConstructor(new Class[0]).newInstance(new Object[0]);
          // Engines implementing XProc3TransformerInterface get XProc3Listener, others
          // XProcCatalogResolver. Only class names are passed, so the engine instantiates them
          // itself through its own loader.
          String listenerClassName = xpti instanceof XProc3TransformerInterface
              ? XProc3Listener.class.getName()
              : XProcCatalogResolver.class.getName();
          xpti.initialize(XProcTransformer.this.systemId, listenerClassName , CatalogURIResolver2.class.getName());
          // An engine without validation support produces one error entry naming the engine
          // instead of running anything.
          if(xpti.supportsValidation()) {
            /*
             * Redirect System.err & System.out to get the messages
             */
            final String fileName = URLUtil.extractFileName(XProcTransformer.this.systemId);
            // The original streams are kept so that finally can restore them. System.out and
            // System.err are process-wide, so output from other threads is also captured while
            // validation runs.
            final PrintStream out = System.out;
            final PrintStream err = System.err;
            
            final StringBuilder messages = new StringBuilder();
            // Only the array form of write is overridden. Text is kept only when quiet is false
            // and the present.xproc.messages option is on; otherwise it is discarded. Bytes are
            // decoded with the platform default charset.
            final PrintStream stream = new PrintStream(
                new NullOutputStream() {
                  public void write(byte[] b, int off, int len) throws java.io.IOException {
                    if(!quiet && Options.getInstance().getBooleanProperty("present.xproc.messages")) {
                      messages.append(new String(b, off, len));
                    }
                  };
                });
            final PrintStream stream1 = new PrintStream(
                new NullOutputStream() {
                  public void write(byte[] b, int off, int len) throws java.io.IOException {
                    if(!quiet && Options.getInstance().getBooleanProperty("present.xproc.messages")) {
                      messages.append(new String(b, off, len));
                    }
                  };
                });
            try {
              // Redirection and validation both run with all permissions. The results the engine
              // returns are appended in its own order.
              Sandbox.runWithAllPerms(new PrivilegedAction() {
                public Object run() {
                  System.setOut(stream);
                  System.setErr(stream1);
                  
                  results.addAll(xpti.validate());
                  
                  return null;
                }
              });
            } finally {
              
              // The capture streams are closed and the originals restored even when validation
              // throws.
              stream.close();
              stream1.close();
              
              Sandbox.runWithAllPerms(new PrivilegedAction() {
                public Object run() {
                  System.setOut(out);
                  System.setErr(err);
                  return null;
                }
              });
              
              // A message block is published only when something was captured, so quiet runs add
              // nothing.
              if(messages.length() > 0) {
                Sandbox.runWithAllPerms(new PrivilegedAction() {
                  public Object run() {
                    ApplicationContext.getInstance().addResult(fileName, messages.toString() );
                    
                    return null;
                  }
                });
              }
            }
          } else {
            results.add(new DocumentPositionedInfo(DocumentPositionedInfo.SEVERITY_ERROR, 
                XProcTransformer.this.config.getEngineName() + " - validation support not available.", XProcTransformer.this.systemId));
          }
        } catch (Throwable t) {
          if (LOG.isDebugEnabled()) {
            LOG.debug(t.getMessage(), t);
          }
          // UnsupportedClassVersionError means the engine classes target a newer class file
          // version than this JVM accepts. It gets a readable message without the header line.
          if (t instanceof UnsupportedClassVersionError) {
            results.add(new DocumentPositionedInfo(DocumentPositionedInfo.SEVERITY_ERROR, 
                getVersionErrorMessage(false, (UnsupportedClassVersionError) t), XProcTransformer.this.systemId));
          } else {
            results.add(new DocumentPositionedInfo(DocumentPositionedInfo.SEVERITY_ERROR, 
                t.getClass().getName() + " - " + t.getMessage(), XProcTransformer.this.systemId));
          }
        }
      }
    });
    
    // The context loader must be set before start, so that engine code calling
    // getContextClassLoader finds its own classes.
    Sandbox.runWithAllPerms(new PrivilegedAction(){
      @Override
      public Object run() {
        t.setContextClassLoader(classLoader);
        return null;
      }
    });

    
    // Starting and then joining makes validate synchronous; the thread exists only to carry the
    // separate context class loader.
    t.start();

    try {
      // Wait for thread execution
      t.join();
    } catch (InterruptedException e1) {
      // If this thread is interrupted, join returns early and the list may not yet hold all
      // entries.
      e1.printStackTrace();
    }
    return results;
  }
  
  /**
   * Get a user error message related to {@link UnsupportedClassVersionError}.
   * 
   * @param includeHeader No <code>true</code> if the returned message should also include
   * information about the source URL of the transformation. 
   * @param ucve The received {@link UnsupportedClassVersionError} object.
   * 
   * @return The error message.
   */
  private String getVersionErrorMessage(boolean includeHeader, UnsupportedClassVersionError ucve) {
    // Everything up to and including the first colon is dropped. For example "X: detail" becomes "
    // detail", and a message without a colon is kept whole.
    String message = ucve.getMessage();
    int i = message.indexOf(':');
    if (i != -1) {
      message = message.substring(i + 1);
    }
    StringBuilder buff = new StringBuilder();
    // transform asks for the header naming the pipeline; validate does not, since its entry
    // already carries the system id.
    if (includeHeader) {
      buff.append("Cannot transform ").append(systemId).append(".\n");
    }
    // The running JVM version, read from the java.version system property, is reported next to the
    // engine name.
    buff.append(config.getEngineName()).append(" cannot be run with the Oxygen JVM : ")
        .append(System.getProperty("java.version")).append(".\n");
    buff.append('\n').append(message);
    return buff.toString();
  }

  @Override
  public void transform(final Source source, final Result result) throws TransformerException {
   
    // Unlike validate, the loader is requested here without the all-permissions wrapper.
    final ClassLoader classLoader =
      ClassLoaderService.getInstance().requestClassLoader(
          XProcTransformer.class.getClassLoader(),
            buildClassLoaderUrls(), 4);
    
    //Set the system properties.
    Map properties = config.getSystemProperties();
    // Configured system properties are set JVM-wide before the worker starts and are not restored
    // afterwards. Keys and values are cast to String, and a null map skips this step.
    if (properties != null) {
      for (Iterator iterator = properties.keySet().iterator(); iterator.hasNext();) {
        String propertyName = (String) iterator.next();
        String propertyValue = (String) properties.get(propertyName);
        System.setProperty(propertyName, propertyValue);
      }
    }
    
    // A one-element array lets the worker hand its Throwable back to this thread after join.
    final Throwable[] errors = new Throwable[1];
    
    // Start thread to transform. Give it the new class loader.
    Thread t = new Thread(new Runnable() {

      public void run() {
        XProcTransformerInterface xpti;
        try
        {
          Class<?> calabashClass = classLoader.loadClass(config.getTransformerClassName());
          xpti = (XProcTransformerInterface)calabashClass.getConstructor(new Class[0]).newInstance(new Object[0]);
          // The config file is passed before initialize, so it is in place when the engine
          // initializes.
          xpti.setCalabashConfigFile(calabashConfigFile);
          String listenerClassName = xpti instanceof XProc3TransformerInterface
              ? XProc3Listener.class.getName()
              : XProcCatalogResolver.class.getName();
          xpti.initialize(XProcTransformer.this.systemId, listenerClassName, CatalogURIResolver2.class.getName());

          /*
           * Redirect System.out and System.err to collect the messages.
           */
          final String fileName = URLUtil.extractFileName(XProcTransformer.this.systemId);
          final PrintStream out = System.out;
          final PrintStream err = System.err;
          final StringBuilder messages = new StringBuilder();
          // Standard output is captured only while the present.xproc.messages option is on.
          final PrintStream stream = new PrintStream(
              new NullOutputStream() {
                public void write(byte[] b, int off, int len) throws java.io.IOException {
                  if(Options.getInstance().getBooleanProperty("present.xproc.messages")) {
                    messages.append(new String(b, off, len));
                  }
                };
              });
          // Each write call is checked on its own. A chunk starting with "Message: " is always
          // kept, with the prefix removed. When the option is off, such a chunk gets a trailing
          // newline, and every other chunk is dropped. When the option is on, every chunk is kept
          // as written. For example, "Message: done" with the option off adds "done" and a
          // newline, while "warning" adds nothing.
          final PrintStream stream1 = new PrintStream(
              new NullOutputStream() {
                public void write(byte[] b, int off, int len) throws java.io.IOException {
                  String val = new String(b, off, len);
                  boolean match = false;
                  String prefix = "Message: ";
                  // Messages with this prefix are always collected, without the prefix.
                  if(val.startsWith(prefix)){
                    val = val.substring(prefix.length());
                    messages.append(val);
                    match = true;
                  }
                  if(Options.getInstance().getBooleanProperty("present.xproc.messages")) {
                    if(!match){
                      messages.append(val);
                    }
                  } else if(match) {
                    messages.append('\n');
                  }
                };
              });
          try {
            
            // Redirected without the all-permissions wrapper that validate uses.
            System.setOut(stream);
            System.setErr(stream1);
            
            // The customizer registers the extension functions on the engine's processor
            // configuration before the pipeline runs.
            xpti.setSaxonConfigurationCustomizer(configuration -> SaxonConfigurer.loadExtensionFunctions(configuration));
            
            // Ports, options and parameter ports are passed exactly as the setters stored them,
            // including null for any setter that was not called.
            Map outs = xpti.transform(XProcTransformer.this.inputPorts, XProcTransformer.this.outputPorts, XProcTransformer.this.options, XProcTransformer.this.parameterPorts);
            // Only an XProcResultSink receives the engine's output map; any other Result gets
            // nothing from this method.
            if(result instanceof XProcResultSink) {
              ((XProcResultSink)result).setOutputs(outs);
            }
            
            
            // The engine's messages are appended to the listener's error list only when it is a
            // MessageErrorListener.
            List lastMessages = xpti.getLastTransformationMessages();
            if(errorListener instanceof MessageErrorListener){
              ((MessageErrorListener)errorListener).getErrors().addAll(lastMessages);
            }
            
            
          } finally {
            // The streams are restored and messages published even when the engine throws.
            stream.close();
            stream1.close();
            System.setOut(out);
            System.setErr(err);
            if(messages.length() > 0) {
              ApplicationContext.getInstance().addResult(fileName, 
                  messages.toString());
            }
          }
        } catch (Throwable t) {
          // The failure is only stored here; the calling thread rethrows it after join.
          errors[0] = t;
          if (LOG.isDebugEnabled()) {
            LOG.debug(t.getMessage(), t);
          }
        }
      }
    });
    // Set before start so the engine code runs with its own loader as context loader.
    t.setContextClassLoader(classLoader);
    
    t.start();

    try {
      // Wait for thread execution
      t.join();
    } catch (InterruptedException e1) {
      // If interrupted, join returns early, and errors[0] may still be unset even if the worker
      // later fails.
      e1.printStackTrace();
    }

    // An InvocationTargetException, for example from a throwing constructor, is unwrapped one
    // level. A version mismatch gets the readable message with a header; anything else is wrapped
    // as the cause.
    if (errors[0] != null) {
      if (errors[0] instanceof InvocationTargetException) {
        errors[0] = ((InvocationTargetException)errors[0]).getCause();
      }
      if (errors[0] instanceof UnsupportedClassVersionError) {
        throw new TransformerException(getVersionErrorMessage(true, (UnsupportedClassVersionError) errors[0]));
      } else { 
        throw new TransformerException("Cannot transform " + systemId + " because: ",
            errors[0]);
      }
    }
  }


  /**
   * Set the output ports.
   * 
   * @param ports Output ports. 
   */
  public void setOutputPorts(XProcOutputPortImpl[] ports) {
    this.outputPorts = ports;
  }
  
  /**
   * Set the input ports.
   * 
   * @param ports The input documents.
   */
  public void setInputPorts(XProcInputPortImpl[] ports) {
    this.inputPorts = ports;
    
  }
  /**
   * Set the options.
   * 
   * @param ports The options.
   */
  public void setOptions(XProcOptionImpl[] ports) {
    // The pipeline at the current systemId is parsed, and each given option that matches a
    // declared p:variable by namespace and local name is dropped.
    options = filterOptions(ports, systemId);
  }
  /**
   * Set the parameter ports.
   * 
   * @param ports Parameter ports.
   */
  public void setParameterPorts(XProcParametersPortImpl[] ports) {
    this.parameterPorts = ports;
    
  }

  /**
   * Read XProc ports using editor content if edited.
   * 
   * @param systemId system ID
   * 
   * @return a map from {@link #INPUT} and {@link #OUTPUT} to the port names
   */
  public static Map<String, List<String>> readPortNames(final String systemId) {
    // The sets keep the first-seen order and ignore duplicate names.
    Map<String, List<String>> result = new HashMap<String, List<String>>();
    final Set outputPortNames = new LinkedHashSet();
    final Set inputPortNames = new LinkedHashSet();
    // A non-validating reader is used, and only element depth is tracked, through startElement and
    // endElement.
    XMLReader build = ParserCreator.newXRNoValid();
    build.setContentHandler(new ro.dalvetec.basic.xml.parser.ContentHandlerAdapter() {
      int depth = 0;

      @Override
      public void startElement(String uri, String localName, String qName, Attributes atts) throws SAXException {
        switch(depth) {
          case 0:
            // A root named pipeline, in any namespace, implies the default ports source and
            // result.
            if("pipeline".equals(localName)){
              inputPortNames.add("source");
              outputPortNames.add("result");
            }
            break;
          case 1:
            // Only direct children of the root in the XProc namespace count. For <p:input
            // port="a"/><p:input port="p" kind="parameter"/><p:output port="b"/> under p:pipeline,
            // inputs are [source, a] and outputs [result, b]; parameter inputs are left to
            // readParameterPorts.
            if("http://www.w3.org/ns/xproc".equals(uri)){
              if(INPUT.equals(localName) || OUTPUT.equals(localName)){
                int portIndex = atts.getIndex("port");
                if(portIndex != -1){
                  String portName = atts.getValue(portIndex);
                  String kindVal = atts.getValue("kind");
                  if(OUTPUT.equals(localName)){
                    outputPortNames.add(portName);
                  } else {
                    if(!"parameter".equals(kindVal)){
                        inputPortNames.add(portName);
                    }
                  }
                }
              }
            }
            break;
        }
        // Depth is incremented after the switch, so the root is seen at 0 and its children at 1.
        depth++;
      }

      @Override
      public void endElement(String uri, String localName, String qName) throws SAXException {
        depth--;
      }
    });
    
    
    
    
    try
    {
      // If the pipeline is open and modified in an editor, its unsaved text is parsed instead of
      // the file. The system id is still set so that relative references resolve against it.
      InputSource is = new InputSource(systemId);
      EditorManager em = ApplicationContext.getInstance().getEditorManager();
      if(em != null){
        Editor ed = em.findEditor(systemId);
        if(ed != null && ed.isModified()){
          is.setCharacterStream(ed.getContent(false).createReader());
        }
      }
      SecureXMLReader.parse(build, is);
    } catch (IOException e) {
      if(LOG.isDebugEnabled()){
        LOG.debug(e.getMessage(), e);
      }
   } catch (SAXException e) {
    if(LOG.isDebugEnabled()){
      LOG.error(e.getMessage(), e);
    }
    
    }
    // Both keys are always present, with empty lists when nothing was found.
    result.put(INPUT, new ArrayList(inputPortNames));
    result.put(OUTPUT, new ArrayList(outputPortNames));
    return result;
  }
  
  /**
   * Get the configuration.
   * 
   * @return configuration.
   */
  public XProcConfig getConfig() {
    return config;
  }
  
  /**
   * Filter the given list with the list of variables got by reading the xproc file from systemID parameter.
   * 
   * @param xprocOptions The XProc options to filter.
   * @param systemID File URL to read pipeline from.
   * 
   * @return The options that do not match a variable declared in the pipeline.
   */
  private static XProcOptionImpl[] filterOptions(XProcOptionImpl[] xprocOptions, String systemID) {
    // The copy lets matched entries be removed without touching the caller's array.
    List<XProcOptionImpl> options = new ArrayList<XProcOptionImpl>(Arrays.asList(xprocOptions));
    List<XProcOption> xprocDocumentOptions = readOptions(systemID, false);
    
    // Each variable removes at most one option and is then removed itself. For example, options
    // {a, a, b} with variable a return {a, b}. The loop stops once every variable is used.
    for (Iterator<XProcOptionImpl> iterator = options.iterator(); iterator.hasNext() && !xprocDocumentOptions.isEmpty();) {
      XProcOptionImpl providedOption = iterator.next();
      for (Iterator<XProcOption> iterator2 = xprocDocumentOptions.iterator(); iterator2.hasNext();) {
        XProcOption readOption = iterator2.next();
        if(Equaler.verifyEquals(providedOption.getNamespaceURI(),readOption.getNamespaceURI())
            && Equaler.verifyEquals(providedOption.getLocalName(),readOption.getLocalName())){
          iterator.remove();
          iterator2.remove();
          break;
        }
      }
    }
    return options.toArray(new XProcOptionImpl[0]);
  }

  /**
   * Read options from systemID.
   * 
   * @param systemID File URL to read pipeline from.
   * @param resolveDirectly <code>true</code> to read the options, <code>false</code> to read the variables.
   * 
   * @return List with document options or variables.
   */
  public static List<XProcOption> readOptions(final String systemID, final boolean resolveDirectly) {
    // resolveDirectly true collects p:option children of the root; false collects p:variable
    // children.
    XMLReader build = ParserCreator.newXRNoValid();
    final List<XProcOption> optionlist = new ArrayList<XProcOption>();
    build.setContentHandler(new ro.dalvetec.basic.xml.parser.ContentHandlerAdapter() {
      int depth = 0;
      // Prefix mappings are tracked as SAX reports them, so a prefixed name resolves to the
      // namespace in scope. An unprefixed name gets a null namespace; no default namespace is
      // applied.
      ProxyNamespaceMapping namespaces = new ProxyNamespaceMapping();

      @Override
      public void startElement(String uri, String localName, String qName, Attributes atts) throws SAXException {
        if(depth == 1) {
          if((resolveDirectly ? "option" : "variable").equals(localName) && "http://www.w3.org/ns/xproc".equals(uri)){
            int nameIndex = atts.getIndex("name");
            if(nameIndex != -1){
              String qname = atts.getValue(nameIndex);
              String prefix = BasicXmlUtil.getProxy(qname);
              String ns = null;
              String localNameVal = BasicXmlUtil.getLocalName(qname);
              if(prefix != null){
                ns = namespaces.getNamespaceForAttributePrefix(prefix);
              }
              String select = null;
              int selectIndex = atts.getIndex("select");
              if(selectIndex != -1){
                select = atts.getValue(selectIndex);
              }
              // Boolean.parseBoolean makes only "true", in any case, count as required, so "1"
              // gives false.
              boolean required = false;
              int requiredIndex = atts.getIndex("required");
              if(requiredIndex != -1){
                required = Boolean.parseBoolean(atts.getValue(requiredIndex));
              }
              // The select value stays null when the attribute is absent.
              optionlist.add(new XProcOptionImpl(ns, localNameVal, select, required));
            }
          }
        }
        depth++;
      }

      @Override
      public void startPrefixMapping(String prefix, String uri) throws SAXException {
        namespaces.addMapping(prefix, uri);
      }

      @Override
      public void endPrefixMapping(String prefix) throws SAXException {
        namespaces.removeByPrefix(prefix);
      }

      @Override
      public void endElement(String uri, String localName, String qName) throws SAXException {
        depth--;
      }
    });
    
    
    
    
    try
    {
      InputSource is = new InputSource(systemID);
      EditorManager em = ApplicationContext.getInstance().getEditorManager();
      if(em != null){
        Editor ed = em.findEditor(systemID);
        if(ed != null && ed.isModified()){
          is.setCharacterStream(ed.getContent(false).createReader());
        }
      }
      SecureXMLReader.parse(build, is);
    } catch (IOException e) {
      // Failures are logged at debug level, and the options read before the failure are still
      // returned.
      LOG.debug(e.getMessage(), e);
   } catch (SAXException e) {
    LOG.debug(e.getMessage(), e);
    }
    return optionlist;
  }

  /**
   * Read parameter ports from xproc file at systemID.
   * 
   * @param systemID File URL to read pipeline from.
   * 
   * @return List not null, with parameter ports.
   */
  public static List<XProcParametersPort> readParameterPorts(final String systemID) {
    XMLReader build = ParserCreator.newXRNoValid();
    final Set<XProcParametersPortImpl> portNames = new LinkedHashSet<XProcParametersPortImpl>();
    build.setContentHandler(new ro.dalvetec.basic.xml.parser.ContentHandlerAdapter() {
      int depth = 0;

      @Override
      public void startElement(String uri, String localName, String qName, Attributes atts) throws SAXException {
        switch(depth) {
          case 0:
            // A root named pipeline implies a parameter port named parameters.
            if("pipeline".equals(localName)){
              XProcParametersPortImpl lastPort = new XProcParametersPortImpl();
              lastPort.setPortName("parameters");
              portNames.add(lastPort);
            }
            break;
          case 1:
            if(INPUT.equals(localName) && "http://www.w3.org/ns/xproc".equals(uri)){
              int portIndex = atts.getIndex("port");
              if(portIndex != -1){
                String portName = atts.getValue(portIndex);
                String kindVal = atts.getValue("kind");
                // Only p:input children of the root with kind="parameter" become parameter ports.
                if("parameter".equals(kindVal)){
                  XProcParametersPortImpl lastPort = new XProcParametersPortImpl();
                  lastPort.setPortName(portName);
                  portNames.add(lastPort);
                }
              }
            }
            break;
        }
        depth++;
      }

      @Override
      public void endElement(String uri, String localName, String qName) throws SAXException {
        depth--;
      }
    });
    
    
    
    
    try
    {
      InputSource is = new InputSource(systemID);
      EditorManager em = ApplicationContext.getInstance().getEditorManager();
      if(em != null){
        Editor ed = em.findEditor(systemID);
        if(ed != null && ed.isModified()){
          is.setCharacterStream(ed.getContent(false).createReader());
        }
      }
      SecureXMLReader.parse(build, is);
    } catch (IOException e) {
      if(LOG.isDebugEnabled()) {
        LOG.debug(e.getMessage(), e);
      }
   } catch (SAXException e) {
    if(LOG.isDebugEnabled()) {
      LOG.debug(e.getMessage(), e);
    }
    }
    // The wildcard port "*" is added after parsing, even when parsing fails, so the returned list
    // is never empty.
    XProcParametersPortImpl wildCard = new XProcParametersPortImpl();
    wildCard.setPortName("*");
    portNames.add(wildCard);
    return new ArrayList<XProcParametersPort>(portNames);
  }
 
  /**
   * Set the configuration file to be used by Calabash.
   * 
   * @param calabashConfigFile The configuration file.
   */
  public void setCalabashConfigFile(File calabashConfigFile) {
    // transform passes this file to the engine before initialize; validate does not use it.
    this.calabashConfigFile = calabashConfigFile;
  }
}

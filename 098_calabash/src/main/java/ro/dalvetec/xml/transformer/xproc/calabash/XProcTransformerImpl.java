package ro.dalvetec.xml.transformer.xproc.calabash;

import com.xmlcalabash.core.XProcConfiguration;
import com.xmlcalabash.core.XProcRuntime;
import com.xmlcalabash.runtime.XPipeline;
import com.xmlcalabash.util.Input;
import com.xmlcalabash.util.LogOptions;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;
import java.security.AccessController;
import java.security.PrivilegedAction;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import javax.xml.transform.sax.SAXSource;

import net.sf.saxon.s9api.DocumentBuilder;
import net.sf.saxon.s9api.XdmNode;

import org.xml.sax.InputSource;

import ro.dalvetec.basic.util.URLUtil;
import ro.dalvetec.document.DocumentPositionedInfo;
import ro.dalvetec.document.DocumentPositionedInfoUtil;
import ro.dalvetec.exml.editor.results.iterator.ResultItem;
import ro.dalvetec.exml.editor.xmleditor.ErrorListException;
import ro.dalvetec.xml.transformer.xproc.api.XProcInputPort;
import ro.dalvetec.xml.transformer.xproc.api.XProcOption;
import ro.dalvetec.xml.transformer.xproc.api.XProcOutputPort;
import ro.dalvetec.xml.transformer.xproc.api.XProcParametersPort;
import ro.dalvetec.xml.transformer.xproc.api.XProcTransformerInterface;

/**
 * Implementation of a XProc transformer using Calabash framework.
 *
 */
public class XProcTransformerImpl implements XProcTransformerInterface {

  /**
   * The URL of the pipeline.
   */
  protected String pipelineURI;
  
  /**
   * <code>URIResolver</code> class name.
   */
  private String uriResolverClass;
  
  /**
   * <code>EntityResolver</code> class name.
   */
  private String entityResolverClass;
  
  /**
   * Messages of the last transformation.
   */
  private final Set<DocumentPositionedInfo> transformationMessages =
      new LinkedHashSet<DocumentPositionedInfo>();
  
  /**
   * Folder of the jar containing this class.
   */
  private String jarFolder;
  
  /**
   * Constructor.
   */
  public XProcTransformerImpl() {
    // Locates the jar holding this class so configuration files placed next to it can be found.
    URL classURL = this.getClass().getResource("/ro/dalvetec/xml/transformer/xproc/calabash/XProcTransformerImpl.class");
    if (classURL != null && classURL.toExternalForm().indexOf('!') != -1) {
      String classURLString = classURL.toExternalForm();
      try {
        // A "jar:file:...!/..." URL is cut to the jar file URL between the prefix and "!"; a class
        // loaded from a folder has no jar folder.
        URL u = new URL(classURLString.substring("jar:".length(), classURLString.indexOf('!')));
        File f = URLUtil.getAbsoluteFileFromFileUrl(u);
        if (f != null) {
          jarFolder = f.getParent();
        }
      } catch (MalformedURLException e) {
      }
    }
  }
  
  @Override
  public List<DocumentPositionedInfo> validate() {
    // Without a pipeline there is nothing to validate, and null is returned rather than an empty
    // list.
    if (pipelineURI == null) {
      return null;
    }
    
    final Set<DocumentPositionedInfo> dpis = new LinkedHashSet<DocumentPositionedInfo>();
    final XProcRuntime runtime = prepareRuntime(true, dpis);

    AccessController.doPrivileged(new PrivilegedAction<Object>() {
      @Override
      public Object run() {
        try {
          runtime.load(new Input(pipelineURI));
        } catch (Exception t) {
          // Drop exception if there is a DPI.
          if (dpis.isEmpty()) {
            dpis.add(XProcUtils.processException(t, runtime, pipelineURI, false));
          }
        } finally {
          // The runtime is closed even when loading fails.
          runtime.close();
        }

        return null;
      }
    });
    
    return new ArrayList<DocumentPositionedInfo>(dpis);
  }

  /**
   * Prepares the XProc run-time when:
   * <ul>
   * <li>Calling {@link #validate()}</li>
   * <li>Calling {@link #transform(XProcInputPort[], XProcOutputPort[], XProcOption[], XProcParametersPort[])}</li>
   * </ul>
   * 
   * @param forValidation {@code true} if run-time is for validation.
   * @param dpis Messages (in order to add messages read during initialization).
   * @return Run-time.
   */
  private XProcRuntime prepareRuntime(boolean forValidation, final Set<DocumentPositionedInfo> dpis) {
    final File saxonConfig = getSaxonConfigFile();
    XProcConfiguration aConfig;

    aConfig = AccessController.doPrivileged(new PrivilegedAction<XProcConfiguration>() {
      @Override
      public XProcConfiguration run() {
        // The property is set or cleared on each call, so a Saxon configuration from an earlier
        // run never lingers.
        String saxonConfigProp = "com.xmlcalabash.saxon-configuration";
        if (saxonConfig != null) {
          System.setProperty(saxonConfigProp, saxonConfig.toString());
        } else {
          System.getProperties().remove(saxonConfigProp);
        }

        XProcConfiguration cfg = saxonConfig != null ?
            new XProcConfiguration(new Input(saxonConfig.toURI().toASCIIString(), Input.Type.XML)) :
              new XProcConfiguration(true);

            return cfg;
      }
    });
    
    // Create configuration
    final XProcConfiguration config = aConfig;
    // A Calabash configuration file that loads may supply its own resolvers.
    boolean configured = loadCalabashConfigFile(config);
    
    if (forValidation) {
      // Configure XML Calabash
      config.logOpt = LogOptions.OFF;
    }
    // The resolver classes passed to initialize fill in only when no configuration file was loaded
    // or it gave none.
    if (!configured || config.uriResolver == null) {
      config.uriResolver = uriResolverClass;
    }
    if (!configured || config.entityResolver == null) {
      config.entityResolver = entityResolverClass;
    }
    
    return AccessController.doPrivileged(new PrivilegedAction<XProcRuntime>() {
      @Override
      public XProcRuntime run() {
        XProcRuntime runtime = new XProcRuntime(config);
        
        // Set error listener
        XProcErrorListener errListener = new XProcErrorListener(dpis, runtime, pipelineURI);
        runtime.setMessageListener(errListener);
        return runtime;
      }
    });
  }
  
  /**
   * Load the calabash configuration file.
   * 
   * @param config Configuration.
   * @return {@code false} for failure.
   */
  private boolean loadCalabashConfigFile(XProcConfiguration config) {
    boolean configured = false;
    File calabashConfig = getCalabashConfigFile();
    if (calabashConfig != null) {
      try {
        String cfgURI = URLUtil.correct(calabashConfig).toString();
        SAXSource source = new SAXSource(new InputSource(cfgURI));
        DocumentBuilder builder = config.getProcessor().newDocumentBuilder();
        XdmNode doc = builder.build(source);
        config.parse(doc);
        configured = true;
      } catch (Exception e) {
        // Failed to configure Calabash
      }
    }
    return configured;
  }
  
  /**
   * @return The Calabash configuration file.
   */
  private File getCalabashConfigFile() {
    if (jarFolder != null) {
      File f = new File(jarFolder, "calabash.config");
      if (f.exists()) {
        return f;
      }
    }
    return null;
  }

  /**
   * @return The Saxon configuration file (if any).
   */
  private File getSaxonConfigFile() {
    File cfgFile = null;
    // Folder of the jar
    if (jarFolder != null) {
      File f = new File(jarFolder, "saxon.config");
      if (f.exists()) {
        cfgFile = f;
      }
    }
    return cfgFile;
  }
  
  @Override
  public Map<String, List<ResultItem>> transform(XProcInputPort[] inputPortsMapping,
      XProcOutputPort[] outputPortsMapping,
      XProcOption[] options,
      XProcParametersPort[] portParameters) throws Exception {
    
    // Clear previous messages.
    transformationMessages.clear();
    
    if (pipelineURI == null) {
      throw new IllegalArgumentException("Pipeline not specified.");
    }
    
    XProcRuntime runtime = prepareRuntime(false, transformationMessages);
    Map<String, List<ResultItem>> portsAndResults = new TreeMap<String, List<ResultItem>>();

    try {
      XPipeline pipeline = runtime.load(new Input(pipelineURI, Input.Type.XML));

      // Check there are no errors found so far
      if (!DocumentPositionedInfoUtil.hasErrorsOrHigher(new ArrayList<DocumentPositionedInfo>(transformationMessages))) {
        // Get initial input ports
        Set<String> initialInputPorts = pipeline.getInputs();
        
        // Configure pipeline
        XProcPipelineUtil.setPortParametersToPipeline(portParameters, pipeline);
        XProcPipelineUtil.setOptionsToPipeline(options, pipeline);
        XProcPipelineUtil.setInputPortsMappingToPipeline(
            inputPortsMapping, pipeline, initialInputPorts, runtime);
  
        // Run the pipeline
        pipeline.run();
  
        // Serialize output ports
        Set<String> outputNames = XProcPipelineUtil.setOutputPortsMappingToPipeline(
            outputPortsMapping, pipeline, runtime, portsAndResults);
        
        // Default processing of all other output ports available in the pipeline
        XProcPipelineUtil.defaultProcessOutputPorts(outputNames, pipeline, runtime, portsAndResults);
      }
    } catch (Exception t) {
      // The exception joins the collected messages, and all of them go into the thrown exception.
      DocumentPositionedInfo dpi = XProcUtils.processException(t, runtime, pipelineURI, false);
      transformationMessages.add(dpi);
      throw new ErrorListException(new ArrayList<DocumentPositionedInfo>(transformationMessages), null, t);
    } finally {
      runtime.close();
    }
    
    return portsAndResults;
  }

  @Override
  public List<DocumentPositionedInfo> getLastTransformationMessages() {
    // A copy is returned, so callers cannot change the stored messages.
    return new ArrayList<DocumentPositionedInfo>(transformationMessages);
  }

  @Override
  public void initialize(String pipelineURI, String uriResolverClassName,
      String entityResolverClassName) {
    this.pipelineURI = pipelineURI;
    this.uriResolverClass = uriResolverClassName;
    this.entityResolverClass = entityResolverClassName;
  }

  @Override
  public boolean supportsValidation() {
    return true;
  }
}

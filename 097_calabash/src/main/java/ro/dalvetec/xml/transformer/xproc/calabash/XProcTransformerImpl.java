package ro.dalvetec.xml.transformer.xproc.calabash;

import com.xmlcalabash.core.XProcConfiguration;
import com.xmlcalabash.core.XProcRuntime;
import com.xmlcalabash.io.ReadablePipe;
import com.xmlcalabash.io.WritableDocument;
import com.xmlcalabash.model.RuntimeValue;
import com.xmlcalabash.model.Serialization;
import com.xmlcalabash.runtime.XPipeline;
import com.xmlcalabash.util.Input;
import com.xmlcalabash.util.LogOptions;
import com.xmlcalabash.util.URIUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import javax.xml.transform.sax.SAXSource;

import net.sf.saxon.s9api.QName;
import net.sf.saxon.s9api.XdmNode;

import org.xml.sax.InputSource;

import ro.dalvetec.document.DocumentPositionedInfo;
import ro.dalvetec.exml.editor.results.iterator.ResultItem;
import ro.dalvetec.exml.editor.xmleditor.ErrorListException;
import ro.dalvetec.basic.util.URLUtil;
import ro.dalvetec.xml.transformer.xproc.api.XProcInputPort;
import ro.dalvetec.xml.transformer.xproc.api.XProcOption;
import ro.dalvetec.xml.transformer.xproc.api.XProcOutputPort;
import ro.dalvetec.xml.transformer.xproc.api.XProcParameter;
import ro.dalvetec.xml.transformer.xproc.api.XProcParametersPort;
import ro.dalvetec.xml.transformer.xproc.api.XProcTransformerInterface;

/**
 * XProc transformer implemented with Calabash.
 */
public class XProcTransformerImpl implements XProcTransformerInterface {

  /**
   * The pipeline URI.
   */
  protected String pipelineURI;
  /**
   * The URIResolver
   */
  private String uriResolverClass;
  /**
   * The EntityResolver
   */
  private String entityResolverClass;
  /**
   * The messages generated during the last transformation.
   */
  private Set<DocumentPositionedInfo> transformationMessages = new LinkedHashSet<DocumentPositionedInfo>();
  /**
   * If this class is loaded from a JAR this field
   * contains the parent folder path.
   */
  private String jarFolder = null;

  /**
   * Constructor.
   */
  public XProcTransformerImpl() {
    URL classURL = this.getClass().getResource("/ro/dalvetec/xml/transformer/xproc/calabash/XProcTransformerImpl.class");
    // Only a "jar:file:...!/entry" URL names a jar; loaded from a folder, the class has no jar
    // folder.
    if(classURL != null && classURL.toString().indexOf("!") != -1) {
      String classPath = classURL.toString();
      try {
        String urlStr = classPath.substring("jar:".length(), classPath.indexOf("!"));
        File jarFile = URLUtil.getAbsoluteFileFromFileUrl(new URL(urlStr));
        if(jarFile != null) {
          // Both calabash.config and saxon.config are looked up in this folder; while it stays
          // null neither is used.
          jarFolder = jarFile.getParent();
        }
      } catch (MalformedURLException e) {
      }
    }
  }

  public List<DocumentPositionedInfo> validate() {
    if(pipelineURI == null) {
      return null;
    }

    Set<DocumentPositionedInfo> messages = new LinkedHashSet<DocumentPositionedInfo>();
    // Prepare the XProc runtime.
    XProcRuntime runtime = prepareRuntime(true, messages);

    try {
	    // Only loading is done here: a compile-time check of the pipeline, which is never run.
	    runtime.load(new Input(pipelineURI));
    } catch (Throwable e) {
    	// The listener may already have reported this failure, so a message is added only when
    	// nothing else explains the failure.
    	if(messages.isEmpty()) {
    		messages.add(XProcUtils.processException(e, runtime, pipelineURI, false));
    	}
    } finally {
    	runtime.close();
    }
    
    // Returns an empty list when the pipeline loads cleanly, and null only when no pipeline was
    // set.
    return new ArrayList<DocumentPositionedInfo>(messages);
  }
  
  /**
   * Prepare the XProc runtime to start a transformation. 
   * <p><b>NOTE:</b></p>The calabash.config file must be in the same folder as the JAR containing this class. 
   * 
   * @param forValidation <code>true</code> to turn the logging off. 
   * @param messages The list of messages to be populated
   * 
   * @return The new prepared runtime.
   */
  private XProcRuntime prepareRuntime(boolean forValidation, Set<DocumentPositionedInfo> messages) {
    // See if we have a custom config file.
    File calabashConfigFile = getCalabashConfigFile();
    // See if we have a custom Saxon config file
    File saxonConfigFile = getSaxonConfigFile();
    if(saxonConfigFile != null) {
      // This is a JVM-wide property, so it is set or removed on every call; otherwise a value from
      // an earlier run would stay in effect after saxon.config is deleted.
      System.setProperty("com.xmlcalabash.saxon-configuration", saxonConfigFile.toString());
    } else {
      System.getProperties().remove("com.xmlcalabash.saxon-configuration");
    }
    // Produce a new configuration.
    XProcConfiguration xprocConfig = saxonConfigFile != null?
    // Saxon configuration file.
      new XProcConfiguration(new Input(saxonConfigFile.toURI().toASCIIString(), Input.Type.XML)):
      // Default configuration.
      new XProcConfiguration(true);
    // Check if initialized from configuration file
    boolean initializedFromConfig = false;
    if(calabashConfigFile != null) {
      // Produce the xml document source for the file
      try {
        String fileURL = URLUtil.correct(calabashConfigFile).toString();
        SAXSource configSource = new SAXSource(new InputSource(fileURL));
        XdmNode configDoc = xprocConfig.getProcessor().newDocumentBuilder().build(configSource);
        // If any step here throws, the flag stays false and the resolvers below are always forced
        // to the values given to initialize.
        xprocConfig.parse(configDoc);
        // Set flag for initialized from config.
        initializedFromConfig = true;
      } catch (Throwable e) {
        // Ignored, the default configuration is used.
      }
    }
    if(forValidation) {
      // true only turns logging off; validate passes true, transform passes false.
      xprocConfig.logOpt = LogOptions.OFF;
    }
    // Set the URIResolver.
    if(!initializedFromConfig || xprocConfig.uriResolver == null) {
      // A resolver named in calabash.config takes precedence; the one given to initialize is only
      // a fallback.
      xprocConfig.uriResolver = uriResolverClass;
    }
    // Set the entity resolver.
    if(!initializedFromConfig || xprocConfig.entityResolver == null) {
      xprocConfig.entityResolver = entityResolverClass;
    }

    XProcRuntime xprocRuntime = new XProcRuntime(xprocConfig);
    // Messages go into the caller's set, so validate and transform keep separate message lists.
    xprocRuntime.setMessageListener(new XProcErrorListener(messages, xprocRuntime, pipelineURI));
    return xprocRuntime;
  }
  
  /**
   * Find the custom Calabash XProc configuration file.
   * 
   * @return The Calabash file config file or <code>null</code> if it was not found.
   */
  private File getCalabashConfigFile() {
    // See if we have a custom config file.
    File calabashConfigFile = null;
    if(jarFolder != null) {
      calabashConfigFile = new File(jarFolder, "calabash.config");
      if(!calabashConfigFile.exists()) {
          // A missing file means the default configuration is used, not an error.
          calabashConfigFile = null;
      }
    }
    return calabashConfigFile;
  }
  
  /**
   * Find the custom Saxon configuration file.
   * 
   * @return The Saxon XProc configuration file or <code>null</code> if it was not found.
   */
  private File getSaxonConfigFile() {
    // See if we have a custom config file.
    File saxonConfigFile = null;
    if(jarFolder != null) {
      File configFile = new File(jarFolder, "saxon.config");
      if(configFile.exists()) {
        saxonConfigFile = configFile;
      }
    }
    return saxonConfigFile;
  }

  public Map<String, List<ResultItem>> transform(
      XProcInputPort[] inputs, 
      XProcOutputPort[] outputs, 
      XProcOption[] options, 
      XProcParametersPort[] parametersPorts) throws Exception {
    // Cleared first, so getLastTransformationMessages never mixes messages from two runs.
    transformationMessages.clear();
    if(pipelineURI == null) {
      throw new IllegalArgumentException("The pipeline was no specified.");
    }

    // Prepare the XProc runtime
    XProcRuntime xprocRuntime = prepareRuntime(false, transformationMessages);

    Map<String, List<ResultItem>> result = new TreeMap<String, List<ResultItem>>();
    
    try {
      XPipeline xprocPipeline = xprocRuntime.load(new Input(pipelineURI, Input.Type.XML));
      // Errors reported by the listener during loading make the pipeline skip its run and return
      // an empty result; the caller must check the messages.
      if(!ErrorListException.hasErrors(new ArrayList<DocumentPositionedInfo>(transformationMessages))) {
        // Populate XDM objects for the inputs
        Set<String> pipelineInputs = xprocPipeline.getInputs();
        // Pass parameters ports.
        if(parametersPorts != null) {
          for (int i = 0; i < parametersPorts.length; i++) {
            XProcParametersPort parameterPort = parametersPorts[i];
            String port = parameterPort.getPortName();
            if(parameterPort.getParameters() != null) {
              // Port "*" means the parameter is set without naming a port, leaving the pipeline to
              // choose the parameter port; null values are skipped in both branches.
              if("*".equals(port)) {
                // Set the parameter for unspecified connected ports.
                for (XProcParameter parameter : parameterPort.getParameters()) {
                  if(parameter.getValue() != null) {
                    // Sets the parameter value to all query ports. 
                    xprocPipeline.setParameter(new QName("", parameter.getNamespaceURI(), parameter.getLocalName()), new RuntimeValue(parameter.getValue()));
                  }
                }
              } else {
                // Set the parameter for a specific port
                for (XProcParameter parameter : parameterPort.getParameters()) {
                  if(parameter.getValue() != null) {
                    // Sets the parameter value to the specified port. 
                    xprocPipeline.setParameter(port, new QName("", parameter.getNamespaceURI(), parameter.getLocalName()), new RuntimeValue(parameter.getValue()));
                  }
                }
              }
            }
          }
        }
        // See if some options must be passed
        if(options != null) {
          for (int i = 0; i < options.length; i++) {
            if(options[i].getValue() != null) {
              xprocPipeline.passOption(
                  new QName("", options[i].getNamespaceURI(), options[i].getLocalName()), 
                  new RuntimeValue(options[i].getValue(), null, null));
            }
          }
        }
        // Read pipeline inputs. 
        if(inputs != null) {
          for (int i = 0; i < inputs.length; i++) {
            // If the port is not defined in the pipeline ignore it.
            if(!pipelineInputs.contains(inputs[i].getPortName())){
              // Ports the pipeline does not declare are skipped silently instead of raising an
              // error.
              continue;
            }
            if(inputs[i].getUrls() == null || inputs[i].getUrls().length == 0) {
              continue;
            }
            // Default bindings are cleared only when at least one URL was given, so an empty list
            // keeps the pipeline's defaults.
            xprocPipeline.clearInputs(inputs[i].getPortName());
            XdmNode sourceNode = null;
            for (String url : inputs[i].getUrls()) {
              SAXSource source = null;
              if("-".equals(url)) {
                // Compute from stdin
                source = new SAXSource(new InputSource(System.in));
                // "-" reads the document from standard input, so it can be used for at most one
                // URL per run.
                sourceNode = xprocRuntime.getProcessor().newDocumentBuilder().build(source);
              } else if (url.trim().length() > 0){
                source = new SAXSource(new InputSource(url));
                // Relative URLs resolve against the current working directory.
                sourceNode = xprocRuntime.parse(url, URIUtils.cwdAsURI().toASCIIString());
              }
              
              // A blank URL leaves sourceNode unchanged, so the previous document is written
              // again, or null if blank is the first entry.
              xprocPipeline.writeTo(inputs[i].getPortName(), sourceNode);
            }
          }
        }
        
        // Run pipeline
        xprocPipeline.run();

        // Some extra outputs (undeclared) can be produced by the transformation
        List<String> extraOutputs = new ArrayList<String>(xprocPipeline.getOutputs());
        // Predefined outputs
        if(outputs != null) {
          for (int i = 0; i < outputs.length; i++) {
            String port = outputs[i].getPortName();
            // Only ports the pipeline actually produced are handled; removing them leaves
            // extraOutputs as the undeclared ports.
            if(extraOutputs.contains(port)) {
              // Behaves like a declared output.
              extraOutputs.remove(port);
              List<ResultItem> portResults = new ArrayList<ResultItem>();
              Serialization serialization = xprocPipeline.getSerialization(port);
              if(outputs[i].getUrl() != null && outputs[i].getUrl().trim().length() > 0) {
                WritableDocument wd = new WritableDocument(xprocRuntime, outputs[i].getUrl(), serialization);
                ReadablePipe docPipe = xprocPipeline.readFrom(port);
                while(docPipe.moreDocuments()) {
                  wd.write(docPipe.read());
                } 
              }
              if(outputs[i].showInSequenceView()) {
                // The port is read a second time here after possibly being written to a file
                // above, so both go through readFrom.
                ReadablePipe docPipe = xprocPipeline.readFrom(port);
                docPipe.canReadSequence(true);
                while(docPipe.moreDocuments()) {
                  ByteArrayOutputStream bos = new ByteArrayOutputStream();
                  WritableDocument wd = new WritableDocument(xprocRuntime, null, serialization, bos);
                  wd.write(docPipe.read());
                  if(bos.size() > 0) {
                    String encoding = "UTF-8";
                    if(serialization != null && serialization.getEncoding() != null) {
                      encoding = serialization.getEncoding();
                    }
                    // Each document becomes its own result item, decoded with the serialization
                    // encoding and falling back to UTF-8, so the text matches the written bytes.
                    portResults.add(new ResultItem((short) 0, new String(bos.toByteArray(), encoding)));
                  }
                }
                // A port appears in the result only when shown in the sequence view, even if it
                // produced no documents.
                result.put(port, portResults);
              }
            }
          }
        }
        // Undeclared outputs, write to GUI
        if(!extraOutputs.isEmpty()) {
          for (String port : extraOutputs) {
            List<ResultItem> portResults = new ArrayList<ResultItem>();
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            Serialization serialization = xprocPipeline.getSerialization(port);
            WritableDocument wd = new WritableDocument(xprocRuntime, null, serialization, bos);
            ReadablePipe docPipe = xprocPipeline.readFrom(port);
            while(docPipe.moreDocuments()) {
              // All documents of an undeclared port go into one buffer and so one result item.
              wd.write(docPipe.read());
            }
            if(bos.size() > 0) {
              String encoding = "UTF-8";
              if(serialization != null && serialization.getEncoding() != null) {
                encoding = serialization.getEncoding();
              }
              portResults.add(new ResultItem((short) 0, new String(bos.toByteArray(), encoding)));
            }
            // The port key is added even when nothing was produced, giving an empty list.
            result.put(port, portResults);
          }
        }
      }
    } catch (Throwable e) {
      // Listener messages win; the exception is converted only when it gave no other explanation.
      if(transformationMessages.isEmpty()) {
        transformationMessages.add(XProcUtils.processException(e, xprocRuntime, pipelineURI, false));
      }
      // Every failure, checked or not, reaches the caller as an ErrorListException carrying all
      // collected messages.
      throw new ErrorListException(new ArrayList<DocumentPositionedInfo>(transformationMessages));
    } finally {
      xprocRuntime.close();
    }
    
    return result;
  }
  
  public List<DocumentPositionedInfo> getLastTransformationMessages() {
    return new ArrayList<DocumentPositionedInfo>(transformationMessages);
  }

  public void initialize(String pipelineURI, String uriResolver, String entityResolver) {
    this.pipelineURI = pipelineURI;
    this.uriResolverClass = uriResolver;
    this.entityResolverClass = entityResolver;
  }
  
  public boolean supportsValidation() {
    return true;
  }
}

package ro.dalvetec.xml.transformer.xproc.calabash;

import com.xmlcalabash.core.XProcRuntime;
import com.xmlcalabash.io.ReadablePipe;
import com.xmlcalabash.io.WritableDocument;
import com.xmlcalabash.io.WritablePipe;
import com.xmlcalabash.model.RuntimeValue;
import com.xmlcalabash.model.Serialization;
import com.xmlcalabash.runtime.XPipeline;
import com.xmlcalabash.util.URIUtils;

import java.io.ByteArrayOutputStream;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.xml.transform.sax.SAXSource;

import net.sf.saxon.s9api.DocumentBuilder;
import net.sf.saxon.s9api.QName;
import net.sf.saxon.s9api.SaxonApiException;
import net.sf.saxon.s9api.XdmNode;

import org.xml.sax.InputSource;

import ro.dalvetec.exml.editor.results.iterator.ResultItem;
import ro.dalvetec.xml.transformer.xproc.api.XProcInputPort;
import ro.dalvetec.xml.transformer.xproc.api.XProcOption;
import ro.dalvetec.xml.transformer.xproc.api.XProcOutputPort;
import ro.dalvetec.xml.transformer.xproc.api.XProcParameter;
import ro.dalvetec.xml.transformer.xproc.api.XProcParametersPort;

/**
 * Pipeline utilities for transformation.
 * 
 */
final class XProcPipelineUtil {

  /**
   * Private constructor.
   */
  private XProcPipelineUtil() {
    throw new UnsupportedOperationException("Instantiation of this utility class is not allowed!");
  }
  
  /**
   * Set parameters to pipeline.
   * 
   * @param portParameters Parameters.
   * @param pipeline Pipeline.
   */
  static void setPortParametersToPipeline(XProcParametersPort[] portParameters, XPipeline pipeline) {
    if (portParameters == null || portParameters.length == 0) {
      return;
    }
    
    for (XProcParametersPort portParams : portParameters) {
      XProcParameter[] parameters = portParams.getParameters();
      if (parameters != null && parameters.length > 0) {
        String port = portParams.getPortName();
        // A "*" port name means no specific port, so the parameter goes to the pipeline's default
        // parameter port.
        if ("*".equals(port)) {
          port = null;
        }
        for (XProcParameter param : parameters) {
          setParameterToPipeline(param, port, pipeline);
        }
      }
    }
  }

  /**
   * Set parameter to pipeline.
   * 
   * @param param Parameter (not {@code null}).
   * @param port Port name (may be {@code null}).
   * @param pipeline Pipeline.
   */
  private static void setParameterToPipeline(XProcParameter param, String port, XPipeline pipeline) {
    String value = param.getValue();
    // Parameters with a null value are skipped rather than passed as empty values.
    if (value == null) {
      return;
    }
    
    QName name = new QName("", param.getNamespaceURI(), param.getLocalName());
    if (port == null) {
      pipeline.setParameter(name, new RuntimeValue(value));
    } else {
      pipeline.setParameter(port, name, new RuntimeValue(value));
    }
  }
  
  /**
   * Set options to pipeline.
   * 
   * @param options Options.
   * @param pipeline Pipeline.
   */
  static void setOptionsToPipeline(XProcOption[] options, XPipeline pipeline) {
    if (options == null || options.length == 0) {
      return;
    }
    for (XProcOption option : options) {
      // Options without a value are not passed, so the pipeline's own default applies.
      if (option.getValue() != null) {
        pipeline.passOption(
            new QName("", option.getNamespaceURI(), option.getLocalName()),
            new RuntimeValue(option.getValue()));
      }
    }
  }
  
  /**
   * Set input ports data to pipeline.
   * 
   * @param inputPortsMapping Input ports.
   * @param pipeline Pipeline.
   * @param initialInputPorts Ports which are defined in the pipeline.
   * @param runtime Pipeline run-time.
   * @throws SaxonApiException 
   */
  static void setInputPortsMappingToPipeline(XProcInputPort[] inputPortsMapping,
      XPipeline pipeline, Set<String> initialInputPorts, XProcRuntime runtime) throws SaxonApiException {
    // Nothing is bound when no mapping is given or the pipeline declares no input ports.
    if (inputPortsMapping == null || inputPortsMapping.length == 0 
        || initialInputPorts == null || initialInputPorts.isEmpty()) {
      return;
    }
    
    for (XProcInputPort inputPort : inputPortsMapping) {
      // Input port defined in pipeline and has values
      if (initialInputPorts.contains(inputPort.getPortName()) && portHasInputs(inputPort)) {
        setInputsToPipeline(inputPort, pipeline, runtime);
      }
    }
  }
  
  /**
   * @param inputPort Input port.
   * @return {@code true} if the port has at least one URL to read from.
   */
  private static boolean portHasInputs(XProcInputPort inputPort) {
    String[] urls = inputPort.getUrls();
    return urls != null && urls.length > 0;
  }

  /**
   * Set data to input port.
   * 
   * @param inputPort Input port.
   * @param pipeline Pipeline
   * @param runtime Run-time
   * @throws SaxonApiException 
   */
  private static void setInputsToPipeline(XProcInputPort inputPort, XPipeline pipeline,
      XProcRuntime runtime) throws SaxonApiException {
    // Clearing first makes the given URLs replace the port's default inputs instead of adding to
    // them.
    pipeline.clearInputs(inputPort.getPortName());
    
    XdmNode doc = null;
    for (String uri : inputPort.getUrls()) {
      uri = uri.trim();
      // "-" reads a document from standard input.
      if ("-".equals(uri)) {
        // Read from standard input
        SAXSource source = new SAXSource(new InputSource(System.in));
        DocumentBuilder builder = runtime.getProcessor().newDocumentBuilder();
        doc = builder.build(source);
      } else if (uri.length() > 0){
        doc = runtime.parse(uri, URIUtils.cwdAsURI().toASCIIString());
      }
      // An empty URL leaves doc unchanged, so the previous document is written again, or null if
      // the first URL is empty.
      pipeline.writeTo(inputPort.getPortName(), doc);
    }
  }
  
  /**
   * Set output port data to pipeline.
   * 
   * @param outputPortsMapping Output ports.
   * @param pipeline Pipeline.
   * @param runtime Pipeline run-time.
   * @param portsAndResults Ports and results.
   * @throws SaxonApiException 
   * @throws UnsupportedEncodingException
   * @return Output ports that are in the pipeline but not declared in output port mapping.
   */
  static Set<String> setOutputPortsMappingToPipeline(XProcOutputPort[] outputPortsMapping,
      XPipeline pipeline, XProcRuntime runtime, Map<String, List<ResultItem>> portsAndResults) throws SaxonApiException, UnsupportedEncodingException {
    
    // Ports are removed from this set as they are handled, so what is left are the ports with no
    // mapping.
    Set<String> outputPorts = pipeline.getOutputs();
    if (outputPortsMapping == null || outputPortsMapping.length == 0 || outputPorts.isEmpty()) {
      return outputPorts;
    }
    
    for (XProcOutputPort outputPort : outputPortsMapping) {
      String port = outputPort.getPortName();
      // Pipeline doesn't have this port
      if (!outputPorts.remove(port)) {
        continue;
      }
      processOutputPort(outputPort, pipeline, runtime, portsAndResults);
    }
    
    return outputPorts;
  }

  /**
   * Process output port.
   * 
   * @param outputPort Output port.
   * @param pipeline Pipeline.
   * @param runtime Pipeline run-time.
   * @param portsAndResults Result port.
   * @throws SaxonApiException 
   * @throws UnsupportedEncodingException
   */
  private static void processOutputPort(XProcOutputPort outputPort, XPipeline pipeline,
      XProcRuntime runtime, Map<String, List<ResultItem>> portsAndResults)
      throws SaxonApiException, UnsupportedEncodingException {
    String port = outputPort.getPortName();
    Serialization serial = pipeline.getSerialization(port);
    
    String output = outputPort.getUrl();
    if (output != null) {
      output = output.trim();
      if (!output.isEmpty()) {
        WritableDocument wdoc = new WritableDocument(runtime, output, serial);
        fromPipelineToDocument(pipeline, port, wdoc);
      }
    }
    
    // No further processing needed
    if (!outputPort.showInSequenceView()) {
      return;
    }
    
    // When a URL was given the port was already drained by the write above, so this read may find
    // no more documents.
    ReadablePipe rpipe = pipeline.readFrom(port);
    // Read sequences
    rpipe.canReadSequence(true);
    // Build list
    List<ResultItem> result = new ArrayList<ResultItem>();
    // Write the data here
    ByteArrayOutputStream baos = new ByteArrayOutputStream();
    // Read all documents from the output port
    while (rpipe.moreDocuments()) {
      // One buffer is reused; each document is serialized on its own and becomes its own result
      // item.
      baos.reset();
      WritableDocument wdoc = new WritableDocument(runtime, null, serial, baos);
      wdoc.write(rpipe.read());
      // Documents that serialize to nothing add no item.
      if (baos.size() > 0) {
        result.add(newResultItem(baos.toByteArray(), serial));
      }
    }
    portsAndResults.put(port, result);
  }

  /**
   * Read port documents and write them to another pipe.
   * 
   * @param pipeline Pipeline.
   * @param port Port name.
   * @param wdoc The output pipe.
   * @throws SaxonApiException 
   */
  private static void fromPipelineToDocument(XPipeline pipeline,
      String port, WritablePipe wdoc) throws SaxonApiException {
    ReadablePipe rpipe = pipeline.readFrom(port);
    
    while (rpipe.moreDocuments()) {
      wdoc.write(rpipe.read());
    }
  }
  
  /**
   * Default processing of undeclared pipeline outputs.
   * 
   * @param outputPorts Undeclared pipeline output ports.
   * @param pipeline Pipeline.
   * @param runtime Pipeline run-time.
   * @param portsAndResults Result map.
   * @throws SaxonApiException 
   * @throws UnsupportedEncodingException 
   */
  static void defaultProcessOutputPorts(Set<String> outputPorts, XPipeline pipeline,
      XProcRuntime runtime, Map<String, List<ResultItem>> portsAndResults) throws SaxonApiException, UnsupportedEncodingException {
    
    if (outputPorts == null || outputPorts.isEmpty()) {
      return;
    }
    
    // Write data To output stream
    ByteArrayOutputStream baos = new ByteArrayOutputStream();
    for (String port : outputPorts) {
      // Every document on the port goes into one buffer, so each unmapped port yields at most one
      // item.
      baos.reset();
      Serialization serial = pipeline.getSerialization(port);
      WritableDocument wdoc = new WritableDocument(runtime, null, serial, baos);
      fromPipelineToDocument(pipeline, port, wdoc);
      List<ResultItem> result = new ArrayList<>();
      if (baos.size() > 0) {
        result.add(newResultItem(baos.toByteArray(), serial));
      }
      // A port with no output still gets an entry with an empty list.
      portsAndResults.put(port, result);
    }
  }
  
  /**
   * Create new result item.
   * 
   * @param data Result data.
   * @param serial Serialization (may be {@code null}).
   * @return New result item.
   * @throws UnsupportedEncodingException 
   */
  private static ResultItem newResultItem(byte[] data, Serialization serial) throws UnsupportedEncodingException {
    return new ResultItem((short) 0, new String(data, getEncoding(serial)));
  }
  
  /**
   * Get encoding.
   * 
   * @param serial Serialization.
   * @return Encoding.
   */
  private static String getEncoding(Serialization serial) {
    String encoding = null;
    if (serial != null) {
      encoding = serial.getEncoding();
    }
    // UTF-8 is used when there is no serialization or it names no encoding.
    return encoding != null ? encoding : "UTF-8";
  }
}

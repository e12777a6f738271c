package ro.dalvetec.exml.xmlrefactory.xslt;

import java.io.File;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

import javax.xml.transform.sax.SAXSource;

import net.sf.saxon.Configuration;
import net.sf.saxon.lib.OutputURIResolver;
import net.sf.saxon.s9api.QName;
import net.sf.saxon.s9api.SaxonApiException;
import net.sf.saxon.s9api.XdmNode;
import net.sf.saxon.s9api.XdmValue;
import net.sf.saxon.s9api.Xslt30Transformer;
import net.sf.saxon.s9api.XsltCompiler;
import net.sf.saxon.s9api.XsltExecutable;

import org.xml.sax.InputSource;

import ro.dalvetec.exml.editor.xmleditor.ErrorListException;
import ro.dalvetec.exml.xmlrefactory.parsing.support.TransformOptions;
import ro.dalvetec.exml.xmlrefactory.parsing.SaxonTransformerBase;
import ro.dalvetec.exml.xmlrefactory.parsing.XQueryErrorReporter;
import ro.dalvetec.io.ProgressTrackerInterface;
import ro.dalvetec.xml.transformer.SaxonMessageListener;

public class XsltTransformer extends  SaxonTransformerBase{
  
  /**
   * No tracker is given, so the ProgressStopper never requests a stop.
   */
  public XsltTransformer(String location, TransformOptions transformOptions) {
    this(location, transformOptions, null);
  }
  
  /**
   * The files where can be output of xsl:document elements.
   */
  private Map<String, File> outputFiles;
  
  /**
   * 
   * @param xsl The xslt to execute.
   * @param transformOptions The output tranform options.
   * @param tracker The progress tracker.
   * @param errorReporter The error reporter.
   */
  public XsltTransformer(
      String xsl,
      TransformOptions transformOptions,
      ProgressTrackerInterface tracker,
      XQueryErrorReporter	errorReporter) {
	  super(xsl,
	      transformOptions,
        tracker,
        errorReporter);
  }
  
  /**
   * Constructor
   * 
   * @param xsl The xslt to execute.
   * @param transOpts The output tranform options.
   * @param tracker The progress tracker.
   */
  public XsltTransformer(
	      String xsl,
		  TransformOptions transOpts,
		  ProgressTrackerInterface tracker) {
	  
	  super( xsl,
			 transOpts,
			 tracker);
  }

  /**
   * @return the transformer instance
   */
  private Xslt30Transformer createTransformer()
      throws ErrorListException,
      SaxonApiException {
    // The stylesheet is compiled again on every transform; nothing is cached between calls.
    XsltCompiler compiler = processor.newXsltCompiler();

    InputSource iSource = new InputSource(location);
    
    XsltExecutable executable = compiler.compile( new SAXSource( iSource ) );
    // xsl:output values overwrite same-named entries in outputProperties. Entries the stylesheet
    // does not declare are kept.
    Properties xslOutputProperties = executable.getUnderlyingCompiledStylesheet().
        getPrimarySerializationProperties().getProperties();
    // Properties keys are typed Object, hence the raw cast. It relies on every key being a String.
    for (String propName : (Set<String>) (Set) xslOutputProperties.keySet()) {
      outputProperties.setProperty(propName, xslOutputProperties.getProperty(propName));
    }
    // A fresh TempFileOutputResolver is installed for each load, so outputFiles lists only the
    // secondary outputs of this run.
    Xslt30Transformer transformer = executable.load30();

    // Determine the resolver for files referenced in xsl:document instructions.
    transformer.getUnderlyingController().setOutputURIResolver(new TempFileOutputResolver());

    // Override the saxon message listener
    transformer.setMessageListener(new SaxonMessageListener("Saxon-EE"));

    return transformer;
  }
  
  /* (non-Javadoc)
   * @see ro.dalvetec.exml.xmlrefactory.parsing.SaxonTransformerBase#createConfiguration()
   */
  @Override
  protected net.sf.saxon.Configuration createConfiguration(){
	  // With a null tracker the stopper never stops the transformation.
	  Configuration config = super.createConfiguration();
	  
	    // Create an execution stopper.
	    config.setConfigurationProperty("STOP_HANDLER", new ProgressStopper(progressTracker) );
	    
      return config;
  }

  /**
   * Do the transform.
   * 
   * @param xslt The source node to transform.
   * @param propertiesNS The namespace properties.
   * @param fromCall The stylesheet parameters, may be null.
   * @return The result of the transformation.
   * @throws SaxonApiException 
   * @throws ErrorListException 
   */
  @Override
  protected XdmValue transform(
      XdmNode xslt,
      Map<String, String> propertiesNS,
      Map<QName, XdmValue> fromCall) throws ErrorListException, SaxonApiException {
    Xslt30Transformer transformer = createTransformer();
    // The same node serves as the global context item and as the initial match selection.
    transformer.setGlobalContextItem(xslt);

    // When null, the stylesheet parameters keep their declared defaults.
    if (fromCall != null) {
      transformer.setStylesheetParameters(fromCall);
    }
    
    // The transformation output value
    XdmValue value = transformer.applyTemplates(xslt);

    // If there are xsl:document elements in the stylesheet,
    // collect all resulting output files.
    OutputURIResolver outputResolver = transformer.getUnderlyingController().getOutputURIResolver();
    // outputFiles is reassigned only after applyTemplates returns. A failed run leaves the
    // previous map, and a run with no secondary output sets it to null.
    if (outputResolver instanceof TempFileOutputResolver) {
      outputFiles = ((TempFileOutputResolver)outputResolver).getOutputFiles();
    }
    
    return value;
  }
  
  /**
   * The result of transformation. The transformation output is saved to file(s) instead of returned as value. 
   * There are multiple files if the the xsl:document elements where used.
   * 
   * @return The saved files, or null if nothing was saved.
   *   The key are the files references while the values are the temporary files where they are saved.
   */
  public Map<String, File> getOutputFiles() {
    return outputFiles;
  }
}

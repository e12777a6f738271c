package ro.dalvetec.xml.transformer;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.util.HashMap;

import javax.xml.transform.Result;
import javax.xml.transform.Source;
import javax.xml.transform.TransformerConfigurationException;
import javax.xml.transform.TransformerException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ro.dalvetec.basic.util.PlatformDetector;
import ro.dalvetec.cmdline.CmdLineInfo;
import ro.dalvetec.cmdline.CmdLineProcess;
import ro.dalvetec.customscanners.LibxmlScanner;
import ro.dalvetec.exml.options.Options;
import ro.dalvetec.options.NotifyableMap;

/**
 * Xsltproc specific transformer.
 */
public class XsltprocTransformer extends AbstractCommandLineTransformer {
	/**
	 * Logger for logging.
	 */
	private static final Logger logger = LoggerFactory.getLogger(XsltprocTransformer.class.getName());
	/**
	 * Options holder.
	 */
	private static NotifyableMap options = Options.getInstance();
	
	/**
	 * Contains the catalogs used when processing external entities.
	 */
	private String[] catalogs;
	
	
	/**
	 * Builds the command line.
	 * 
	 * @param xmlFile The XML file to be processed.
	 * @param parameters The parameters to be passed to Xsltproc.
	 * 
	 * @return The command line.
	 */
	@Override
	protected CmdLineProcess buildCommandLine(File xmlFile, HashMap<ParameterEntry, Object> parameters){
		StringBuilder buf = new StringBuilder();
		// Build the command line.
		buf.append(getExecutableName())
			.append(" --output ").append("${out}").append(" ")
			.append(buildOptionFlags()).append(" ");
		
		// Add parameters to the command line.
		for(ParameterEntry paramEntry : parameters.keySet()){
			String paramName = paramEntry.getName();
			String paramValue = (String) parameters.get(paramEntry);
			// The command line is split on spaces outside quotes, and a caret keeps a following quote or
			// caret literal, so the value comes to the tool whole, as one argument.
			if (paramValue != null) {
				paramValue = paramValue.replace("^", "^^").replace("\"", "^\"");
			}
			
			if (paramEntry.isXPathValue()) {
				buf.append("--param ").append(paramName).append(" \"");
			} else {
				buf.append("--stringparam ").append(paramName).append(" \"");
			}
			try {
		        // The value is passed as is on Mac OS, re-encoded from its UTF-8 bytes elsewhere.
			    if(PlatformDetector.isMacOS()) {
			      buf.append(paramValue);
			    } else {
				   buf.append(new String(paramValue.getBytes("UTF8")));
			    }
			} catch (UnsupportedEncodingException e) {
				logger.error("Cannot encode parameter to UTF8: " + paramName + " = " + paramValue);
				buf.append(paramValue);
			}
			buf.append("\" ");
		}
		
		buf.append("${xsl}").append(" ")
			.append("${xml}").append(" ");
		
		CmdLineInfo cmdProcessInfo = new CmdLineInfo(buf.toString(), 
				"Xsltproc", "Xsltproc transformer");
		
		CmdLineProcess result = new CmdLineProcess(cmdProcessInfo);
		
		return result;
	}

	/**
	 * Constructor.
	 */
	XsltprocTransformer(){
		super();
	}
	
	/**
	 * Constructor.
	 * 
	 * @param xslt The XSLT source.
	 * 
	 * @throws TransformerConfigurationException Thrown by the super constructor.
	 */
	public XsltprocTransformer(Source xslt) throws TransformerConfigurationException {
		super(xslt, new TransformerOutputHandler());
	}

	/**
	 * Sets the catalogs used for resolving remote resource references.
	 * 
	 * @param catalogs The catalog files.
	 */
	public void setCatalogs(String[] catalogs) {
		this.catalogs = catalogs;
	}
	
	@Override
	protected void addCatalogOptions(File cfgFile, CmdLineProcess transformerProcess) {
		LibxmlScanner.addCatalogsEnvironmentVariable(transformerProcess, "XML_CATALOG_FILES", catalogs);
	}
	
	/**
	 * Overwritten to warn user if the catalogs are not set.
	 * 
	 * @see AbstractCommandLineTransformer#transform(javax.xml.transform.Source, javax.xml.transform.Result)
	 */
	@Override
	public void transform(Source source, Result out) throws TransformerException {
		if(catalogs == null) {
			logger.warn("The catalogs have not been set in the Xsltproc.");
		}
		super.transform(source, out);
	}
	
	@Override
	protected String getExecutableName(){
		if(PlatformDetector.isWin()){
			return "xsltproc.exe";
		} else {
			return "xsltproc";
		}
	}
	
	@Override
	protected void onExitCode(int exitCode) throws TransformerException {
		// Nothing to do
	}
	
	/**
	 * Build the option flags.
	 * 
	 * @return The option flags.
	 */
	private String buildOptionFlags(){
		String optionFlags = "";
		
		// --xinclude: Do XInclude processing on document input.
		if(options.getBooleanProperty("xsltproc.xinclude.on")){
			optionFlags += " --xinclude";
		}
		
		// --novalid: Skip loading the external DTD.
		if(options.getBooleanProperty("xsltproc.skip.loading.dtd.on")){
			optionFlags += " --novalid";
		}
		
		// --nodtdattr: Do not use default attributes from DTD in the source document.
		if(options.getBooleanProperty("xsltproc.no.dtd.attr.on")){
			optionFlags += " --nodtdattr";
		}
		
		// --nonet: Disallow network access for catalog files and documents.
		if(options.getBooleanProperty("xsltproc.no.net.on")){
			optionFlags += " --nonet";
		}
		
		// --version: Display the version
		if(options.getBooleanProperty("xsltproc.version.on")){
			optionFlags += " --version";
		}
		
		// --verbose: Print more info
		if(options.getBooleanProperty("xsltproc.verbose.on")){
			optionFlags += " --verbose";
		}
		
		// --timing: Display time spent in parsing, compiling, loading and applying stylesheets
		if(options.getBooleanProperty("xsltproc.timing.on")){
			optionFlags += " --timing";
		}
		
		// --debug: Print debug information about the operation in progress.
		if(options.getBooleanProperty("xsltproc.debug.on")){
			optionFlags += " --debug";
		}
		
		// --load-trace: Print a trace of all external entities loaded.
		if(options.getBooleanProperty("xsltproc.load.trace.on")){
			optionFlags += " --load-trace";
		}
		
		// --profile: Activate profiling mode.
		if(options.getBooleanProperty("xsltproc.profile.on")){
			optionFlags += " --profile";
		}
		
		// --dumpextensions: Dump the list of registered extension functions, keywords and elements onto stderr.
		if(options.getBooleanProperty("xsltproc.dump.extensions.on")){
			optionFlags += " --dumpextensions";
		}
		
		// --nowrite: Forbid document(...) from writing files in other directories than the running one.
		if(options.getBooleanProperty("xsltproc.no.write.on")){
			optionFlags += " --nowrite";
		}
		
		// --nomkdir: write mode, forbid document(...) from creating directories.
		if(options.getBooleanProperty("xsltproc.no.mkdir.on")){
			optionFlags += " --nomkdir";
		}
		
		// --maxdepth <value>: Raise the maximum depth of templates applications (default is 500).
		int maxdepth = options.getIntegerProperty("xsltproc.max.templates.depth");
		if(maxdepth != 500){
			optionFlags += " --maxdepth " + maxdepth;
		}
		
		return optionFlags;
	}

	@Override
	protected boolean supportsCatalogs() {
		// Support custom setting of catalog files.
		return true;
	}
}

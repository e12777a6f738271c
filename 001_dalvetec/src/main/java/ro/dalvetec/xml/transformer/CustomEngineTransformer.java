package ro.dalvetec.xml.transformer;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import javax.xml.transform.Source;
import javax.xml.transform.TransformerConfigurationException;
import javax.xml.transform.TransformerException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ro.dalvetec.cmdline.CmdLineInfo;
import ro.dalvetec.cmdline.CmdLineProcess;
import ro.dalvetec.exml.options.Options;
import ro.dalvetec.i18n.I18nSupport;

/**
 * Generic transformer that uses command line engines.
 *
 */
public class CustomEngineTransformer extends AbstractCommandLineTransformer {
	
	/** Transformation types */
	public static final String TYPE_XSLT =  "XSLT";
	/**
	 * These type constants are matched against the entries of
	 * "custom.transformation.engines.types" in getEngineNames.
	 */
	public static final String TYPE_XQUERY =  "XQuery";
	public static final String TYPE_XPROC =  "XProc";
	/** Logger */
  private static final Logger logger = LoggerFactory.getLogger(CustomEngineTransformer.class.getName());
  
	/** Engine info */
	private CmdLineInfo cmdLineInfo = null;
	
	/**
	 * Constructor for the custom engine transformer
	 * @param xmlSource Source
	 * @param cmdInfo Engine Info
	 * @throws TransformerConfigurationException If the transformer cannot be configured.
	 */
	public CustomEngineTransformer(Source xmlSource, CmdLineInfo cmdInfo) 
													throws TransformerConfigurationException {
		super(xmlSource, new CommandLineEngineConfig());
		
		// Engine information
		cmdLineInfo = cmdInfo;
		
	}
	
  /**
   * @see ro.dalvetec.xml.transformer.AbstractCommandLineTransformer#createEngineCommand(java.io.File, java.util.HashMap)
   */
  @Override
  protected CmdLineProcess createEngineCommand(File sourceFile, HashMap parameters) {
    // The command comes entirely from the engine info. The working directory is overridden only
    // when it is set and non-empty.
    CmdLineProcess cmdLine =  new  CmdLineProcess(cmdLineInfo);
    
    String wd = cmdLineInfo.getWorkingDirectory();
    if(wd != null && !"".equals(wd)){
      cmdLine.setWorkingDirectory(wd);
    }
    // Parameters are never passed to the engine. When any are present and a listener exists, a
    // warning is raised; if the listener throws, it is logged and not propagated.
    if(parameters.size() > 0 && errorListener != null) {
      // Warn the user that there are parameters set but they are not sent to command line processor.
      try {
        errorListener.warning(
          new TransformerException(
              cmdLineInfo.getName() + I18nSupport.getInstance().getString("XSLT_params_are_not_set")
        ));
      } catch (TransformerException e) {
        logger.error("XSLT parameters are not transfered for custom engines " + e.getMessage());
      }
    }
    
    return cmdLine;
  }

  /**
   * Does nothing.
   * @see ro.dalvetec.xml.transformer.AbstractCommandLineTransformer#handleEngineError(int)
   */
  @Override
  protected void handleEngineError(int nr) throws TransformerException {
  }
  
  /**
   * @see ro.dalvetec.xml.transformer.AbstractCommandLineTransformer#getEngineName()
   */
  @Override
  protected String getEngineName() {
    return cmdLineInfo.getName();
  }

  /**
   * @see ro.dalvetec.xml.transformer.AbstractCommandLineTransformer#afterEngineRun(java.io.File, ro.dalvetec.cmdline.CmdLineProcess)
   */
  @Override
  protected void afterEngineRun(File output, CmdLineProcess cmdLine) {
  }
	
  /**
   * Find a transformation engine by name
   * @param engineName - name of the engine to look for
   * @param xproc if true the engine is a xproc engine
   * @return - the engine info or null if the engine is not defined
   */
  public static CmdLineInfo findEngineByName(String engineName, boolean xproc) {
    // XProc engines and XSLT/XQuery engines live in separate option lists. The first exact name
    // match wins, and null means no such engine.
    CmdLineInfo[] engines =
    	(CmdLineInfo[]) Options.getInstance(
            ).getObjectArrayProperty(xproc ? "custom.xproc.engines" : "custom.xslt.engines", 
    			CmdLineInfo.class);
    for(int i = 0; i < engines.length; i++) {
      if(engines[i].getName().equals(engineName)) {
    	return engines[i];
      }
    }
    return null;
  }
  
  
  /**
   * Get the engine names
   * @param engineType - "XSLT", "XQuery" or "XProc" -  the engine type
   * @return - the names of the engines of the given type
   */
  public static String[] getEngineNames(String engineType) {
	// XSLT and XQuery engines share "custom.xslt.engines". The parallel types array tells them
	// apart by index.
	boolean isXproc = TYPE_XPROC.equals(engineType);// xproc or "xslt/xquery"? 
	String engineListProp = isXproc ? "custom.xproc.engines" : "custom.xslt.engines";  
    CmdLineInfo[] cmdlineInfo =
      (CmdLineInfo[]) Options.getInstance().getObjectArrayProperty(engineListProp, CmdLineInfo.class);

    List result = new ArrayList();
    // The XProc list needs no type filter, so every name is returned.
    if(isXproc){
      for(int i = 0; i < cmdlineInfo.length; i++) {
        result.add((cmdlineInfo[i]).getName());
      }
    }else{
      String[] types = Options.getInstance().getStringArrayProperty("custom.transformation.engines.types");
      // With 3 engines but 2 type entries, all three count as XSLT. A request for "XQuery" then
      // returns an empty array, and "XSLT" returns all three names.
      if(types.length != cmdlineInfo.length){
        // Types do not match the engines, consider all of them XSLT.
        types = new String[cmdlineInfo.length];
        Arrays.fill(types, "XSLT");
      }
      for(int i = 0; i < cmdlineInfo.length; i++) {
        if(engineType.equals(types[i])){
          result.add((cmdlineInfo[i]).getName());
        }
      }
    }

    return (String[])result.toArray(new String[0]);
  }

}

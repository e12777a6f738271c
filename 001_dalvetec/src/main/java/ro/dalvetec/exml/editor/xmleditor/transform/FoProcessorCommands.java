package ro.dalvetec.exml.editor.xmleditor.transform;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ro.dalvetec.basic.util.PlatformDetector;
import ro.dalvetec.cmdline.CmdLineInfo;
import ro.dalvetec.cmdline.CmdLineProcess;
import ro.dalvetec.exml.options.Options;
import ro.dalvetec.net.protocol.http.HttpProxyArgs;
import ro.dalvetec.util.ClasspathUtil;
import ro.dalvetec.util.editorvars.EditorVariables;
import ro.dalvetec.xml.catalogresolver.CatalogFilesArgumentBuilder;
import ro.dalvetec.xml.transformer.SaxonLicenseProvider;
import ro.dalvetec.xml.transformer.TransformerDefaults;

/**
 * Information about FO Processor such as "Antenna House" or "XEP".
 * 
 */
public class FoProcessorCommands {
	/**
	 * Logger.
	 */
  private static final Logger LOG = LoggerFactory.getLogger(FoProcessorCommands.class.getName());
  /**
   * The unique name of the XEP command line processor action.
   */
  public static final String XEP_NAME = "XEP";
  /**
   * The unique name of the command line processor action.
   */
  public static final String ANTENNA_HOUSE_NAME = "Antenna House";
  /**
   * The jars from the Oxygen classpath used to run the FOP processor.
   */
  public static final String[] OXYGEN_CLASSPATH_JARS = {
    "${oxygenInstallDir}/classes/",
		"${oxygenInstallDir}/lib/oxygen-basic-utilities.jar",
		"${oxygenInstallDir}/lib/oxygen-patched-org.eclipse.wst.xml.xpath2.processor.jar",
    "${oxygenInstallDir}/lib/icu4j.jar",
		"${oxygenInstallDir}/lib/*xerces*.jar",
    "${oxygenInstallDir}/lib/*resolver*.jar",
		"${oxygenInstallDir}/lib/oxygen-patched-slf4j.jar",
		"${oxygenInstallDir}/lib/logback-classic-*.jar",
		"${oxygenInstallDir}/lib/logback-core-*.jar",
		"${oxygenInstallDir}/lib/jcl-over-slf4j-*.jar",
		//Jars necessary for PDF generation 
		"${oxygenInstallDir}/lib/*fop*.jar",
		"${oxygenInstallDir}/lib/*fontbox*.jar",
		"${oxygenInstallDir}/lib/*pdfbox-*.jar",
		"${oxygenInstallDir}/lib/*fop-pdf-images*.jar",
		"${oxygenInstallDir}/lib/*xmlgraphics*.jar",
		"${oxygenInstallDir}/lib/*batik*.jar",
		"${oxygenInstallDir}/lib/*commons-io*.jar",
		"${oxygenInstallDir}/lib/commons-logging*.jar",
		"${oxygenInstallDir}/lib/oxygen-pdf-chemistry.jar",
		   "${oxygenInstallDir}/lib/*saxon*12*.jar",
		   "${oxygenInstallDir}/lib/xmlresolver-*.jar",
		  "${oxygenInstallDir}/lib/*serializer*.jar",
		 "${oxygenInstallDir}/lib/xml-apis-ext.jar",
		 "${oxygenInstallDir}/lib/*jeuclid-core*.jar",
		 "${oxygenInstallDir}/lib/*jeuclid-fop*.jar",
		 "${oxygenInstallDir}/lib/*jai-tiff*.jar"
  };
  
	/**
	 * Get the names of the available FO processor commands.
	 */
	public static List<String> getCommandNames() {
	  // Names come back in the same order as buildCommandList, which is rebuilt from the options
	  // and the environment on every call.
	  List<String> commandNames = new ArrayList<String>();

	  Iterator<CmdLineInfo> it = FoProcessorCommands.buildCommandList().iterator();
	  while (it.hasNext()) {
	    CmdLineInfo aCmd = it.next();
	    String name = aCmd.getName();
	    commandNames.add(name);
	  }
	  return commandNames;
	}
	
	/**
	 * Create the Command list.
	 */
	private static List<CmdLineInfo> buildCommandList() {
		Options opt = Options.getInstance();
		List<CmdLineInfo> commands = new ArrayList<CmdLineInfo>();
		// Commands stored in the options come first, so a user entry shadows the XEP or Antenna
		// House entry that would otherwise be added below.
		CmdLineInfo input[] = (CmdLineInfo[]) opt.getObjectArrayProperty("fo.processors.cmds", CmdLineInfo.class);
		if (input != null && input.length > 0) {
			commands.addAll(Arrays.asList(input));
		}
		// XEP is added from the system property only when no stored command is already named XEP.
		boolean xepFound = false, ahFound = false;
		for (CmdLineInfo info : commands) {
			if (XEP_NAME.equals(info.getName())) {
				xepFound = true;
				break;
			}
		}
		if (!xepFound) {
			String xep = System.getProperty("com.valtevik.xep.location");
			if (xep != null) {
				// Quote paths with spaces so the command line keeps the executable as one token.
				if (xep.indexOf(' ') != -1) {
					// Quote paths containing spaces.
					xep = '\"' + xep + '\"';
				}
		   	commands.add(new CmdLineInfo(xepArgs(xep), XEP_NAME, XEP_NAME));
			}
		}
		  
	    // Same rule as for XEP: an Antenna House entry is added only if none is stored under that
	    // name.
	    for (CmdLineInfo info : commands) {
	      if (ANTENNA_HOUSE_NAME.equals(info.getName())) {
	        ahFound = true;
	        break;
	      }
	    }
  		
  		// The Antenna House location comes only from environment variables; with none found, no
  		// entry is added.
  		ProcessorInstall pi = getInstallInfo();
  	  	boolean isAhf = pi != null ? pi.isAhf : false;
  	  	String ahHomeDir = pi != null ? pi.homeDir : null;
      //Antenna House 
  		if (ahHomeDir != null) {
  			if (!ahFound) {
  				String ahCmd;
  				// On Windows the executable depends on which prefix won, AHFCmd.exe for AHF and
  				// XSLCmd.exe for AXF. Every other platform runs run.sh from the home directory.
  				if (PlatformDetector.isWin()) {
  					if (isAhf) {
  						ahCmd = ahHomeDir + "\\" + ProcessorInstall.AHF_CMD_EXE;
  					} else {
  						ahCmd = ahHomeDir + "\\" + ProcessorInstall.XSL_CMD_EXE;
  					}
  				} else {
  					ahCmd = ahHomeDir + "/" + ProcessorInstall.RUN_SH;
  				}
  				if (ahCmd.indexOf(' ') != -1) {
  					// Quote paths containing spaces.
  					ahCmd = '\"' + ahCmd + '\"';
  				}
  				commands.add(new CmdLineInfo(antennaHouseArgs(ahCmd), ANTENNA_HOUSE_NAME, ANTENNA_HOUSE_NAME));
  			}
	  		return commands;
  			} 
	  		return commands;
	}

	public static ProcessorInstall getInstallInfo() {
		return findInstallInfo(System.getenv());
	}

	/**
	 * Search for AH_HOME in the environment variables. 
	 * In case both AHF and XSL installations are present the AHF home 
	 * will be preferred.
	 * 
	 * @param env The environment variables.
	 * @return The installation information or <code>null</code>.
	 */
  static ProcessorInstall findInstallInfo(
      Map<String, String> env) {
    String ahHomeDir = null;
    boolean isAhf = false;
    List<String> ahEnvNames = new ArrayList<String>();
    //Collect Antenna House environment variables
    for (String envName : env.keySet()) {
      // Only names like AHF..._HOME or AXF..._HOME count; other variables are ignored.
      if (envName != null && 
          (envName.startsWith(ProcessorInstall.AXF_PREFIX) 
          || envName.startsWith(ProcessorInstall.AHF_PREFIX)) 
          && envName.endsWith(ProcessorInstall.HOME_SUFFIX)) {
        ahEnvNames.add(envName);
      }
    }
    if (!ahEnvNames.isEmpty()) {
      //Sort XSL and AHF installations.
      Collections.sort(ahEnvNames, new Comparator<String>() {
        @Override
        public int compare(String o1, String o2) {
          // AHF always sorts before AXF. Within one prefix, names sort in reverse string order, so
          // AHF70_HOME comes before AHF65_HOME.
          if ((o1.startsWith(ProcessorInstall.AHF_PREFIX) && o2.startsWith(ProcessorInstall.AHF_PREFIX))
              || (o1.startsWith(ProcessorInstall.AXF_PREFIX) && o2.startsWith(ProcessorInstall.AXF_PREFIX))) {
            //Highest version first
            return (o2.compareTo(o1));
          } else if (o1.startsWith(ProcessorInstall.AHF_PREFIX)) {
            return -1;
          } else {
            return 1;
          }
        }
      });
      
      // After sorting, the first name is the preferred installation.
      String selectedEnvName = ahEnvNames.get(0);
      ahHomeDir = env.get(selectedEnvName);
      isAhf = selectedEnvName.startsWith(ProcessorInstall.AHF_PREFIX);
    }
    // Returns null when no matching variable exists or its value is null.
    return ahHomeDir != null ? new ProcessorInstall(ahHomeDir, isAhf) : null;
  }

	/**
	 * Looks up and returns the information for a command identified by name.
	 * 
	 * @param command The name of the command.
	 * @return The command info.
	 */
  public static CmdLineInfo findCommand(String command) {
    // Exact, case-sensitive name match; returns the first match or null. The list is rebuilt on
    // each call.
    CmdLineInfo res = null;
    List<CmdLineInfo> commands = buildCommandList();
    for (CmdLineInfo commandInfo : commands) {
      if (commandInfo.getName().equals(command)) {
        res = commandInfo;
        break;
      }
    }
    return res;
  }

	public static class ProcessorInstall {
		/**
		 * AXF installation name prefixed.
		 */
		private static final String AXF_PREFIX = "AXF";
		/**
		 * AHF installation name prefixed.
		 */
		private static final String AHF_PREFIX = "AHF";
		/**
		 * Home environment variable suffix.
		 */
		private static final String HOME_SUFFIX = "_HOME";
		/**
		 * The installation directory.
		 */
		public final String homeDir;
		/**
		 * <code>true</code> if it's AHF.
		 */
		public final boolean isAhf;
		/**
		 * Antenna House command line.  
		 */
		public static final String AHF_CMD_EXE = "AHFCmd.exe";
		/**
		 * Antenna House command line.  
		 */
		public static final String XSL_CMD_EXE = "XSLCmd.exe";
    /**
     * The command line for *nix.
     */
		public static final String RUN_SH = "run.sh";
		
		/**
    * Constructor.
    * 
    * @param homeDir The installation directory.
    * @param isAhf <code>true</code> if it's AHF.
    */
		public ProcessorInstall(String homeDir, boolean isAhf) {
		  super();
      this.homeDir = homeDir;
      this.isAhf = isAhf;
    }
	}

	/**
	 * @param fopCmd The Antenna House FO processor command.
	 * @return The command line arguments.
	 */
	public static String antennaHouseArgs(String fopCmd) {
	  // The ${fo}, ${ah_method} and ${out} placeholders are left in the string for later
	  // expansion.
	  StringBuffer command = new StringBuffer();
	  command.append(fopCmd).append(" ")
	  .append("-d ${fo}").append(" ")
	  .append("-p ${ah_method}").append(" ")
	  .append("-o ${out}").append(" ")
	  .append("-extlevel 4");
	  
	  return command.toString();
	}
	
  /**
   * @param xep The XEP command.
   * @return The command line argument.
   */
  public static String xepArgs(String xep) {
    // The method placeholder becomes the output flag, e.g. a method of pdf gives "-pdf".
    StringBuffer command = new StringBuffer();

    command.append(xep)
    .append(" ")
    .append("-fo ${fo}")
    .append(" ")
    .append("-${method}")
    .append(" ")
    .append("${out}");
    
    return command.toString();
  }

  /**
   * Creates the FOP command arguments.
   * 
   * @param memory Memory parameter.
   * @param customConfigFile  Configuration file specified by user.
   * @return the command line arguments.
   */
  public static CmdLineProcess createFopCommand(int memory, String customConfigFile) {
    StringBuffer jvmArgs = new StringBuffer();
    String memParam = "";
    if (LOG.isDebugEnabled()) {
      LOG.debug("FOP_MEMORY: " + memory);
    }
    // -1 means no heap limit is passed and the JVM default applies; 512 gives " -Xmx512m".
    if (memory != -1) {
      memParam = " -Xmx" + memory + "m"; 
    }
    
    String configFile = "";
    // A blank config path is ignored. Otherwise editor variables are expanded now and the result
    // is quoted.
    if (customConfigFile != null && customConfigFile.trim().length() > 0) {
      //Check if the user specified a FOP configuration file
      configFile = " -c \"" + EditorVariables.expandEditorVariables(customConfigFile, null) + "\"";
    }
    
    String pdfA1bFlag = "";
    if (Options.getInstance().getBooleanProperty("fop.pdf-A-1b.output.enabled")) {
      pdfA1bFlag = " -pdfprofile PDF/A-1b";
    }
    // Arguments passed to the Java virtual machine.
    jvmArgs.append(memParam)
      .append(HttpProxyArgs.getProxyArguments())
      .append(" \"-Dcom.valtevik.editor.home.url=${oxygenHome}\"")
      .append(" -Djavax.xml.parsers.DocumentBuilderFactory=org.apache.xerces.jaxp.DocumentBuilderFactoryImpl")
      .append(" -Djavax.xml.parsers.SAXParserFactory=org.apache.xerces.jaxp.SAXParserFactoryImpl")
      .append(" -Dorg.xml.sax.driver=org.apache.xerces.parsers.SAXParser")
      .append(" \"-Dlogback.configurationFile=${oxygenHome}/tools/config/logback.xml\"")
      .append(CatalogFilesArgumentBuilder.buildCatalogFilesArgument(Options.getInstance(), true, false));
    // Arguments passed to FOP.
    String fopArgs = configFile + " -fo ${fo} -${method} ${out}" + pdfA1bFlag;
    
    CmdLineProcess cmdProcess;
    boolean processBuiltin = Options.getInstance().getBooleanProperty("fop.use.builtin.apache.fop");
    // The built-in FOP runs in a new JVM from the current java.home with an explicit classpath.
    // Otherwise the user's FOP launcher gets the JVM arguments through FOP_OPTS.
    if (processBuiltin) {
      StringBuilder cp = new StringBuilder();
      String[] fopFiles = getFopLibraryFiles();
      for (int i = 0; i < fopFiles.length; i++) {
        cp.append(fopFiles[i]);
        // Ends the FOP part with a separator so the Oxygen jars that follow are joined with
        // exactly one ${ps}.
        if (i < fopFiles.length - 1 || OXYGEN_CLASSPATH_JARS.length > 0) {
          cp.append("${ps}");
        }
      }

      // Wildcard entries such as *fop*.jar are expanded into concrete paths.
      String[] oxygenFiles = ClasspathUtil.expandClasspathEntries(OXYGEN_CLASSPATH_JARS);
      for (int i = 0; i < oxygenFiles.length; i++) {
        cp.append(oxygenFiles[i]);
        if (i < oxygenFiles.length - 1) {
          cp.append("${ps}");
        }
      }

      // Run with own JRE from bin folder.
      String javaCmd = "\"" + System.getProperty("java.home") + File.separator
          + "bin" + File.separator + "java\"";
      String cmdArgs = jvmArgs.toString();
      String sIn = javaCmd + cmdArgs;
      if (PlatformDetector.isMacOS()) {
        sIn += " -Dapple.awt.UIElement=true"; // OS X only, forces application not to show a dock icon
      }
      
      // The main class must follow -cp; the FOP arguments are appended after it.
      sIn += " -cp \"" + cp.toString() + "\" org.apache.fop.cli.Main";
      String execCommand = sIn + fopArgs;
      CmdLineInfo cmdInfo = new CmdLineInfo(execCommand, "Apache FOP", "Apache FOP");
      cmdProcess = new CmdLineProcess(cmdInfo);
    } else {
      String customFopLocation = Options.getInstance().getStringProperty("fop.other.apache.fop");
      if (customFopLocation != null) {
        // Add quotes only when the path has a space and is not already quoted.
        if (!customFopLocation.contains("\"") && customFopLocation.contains(" ")) {
          customFopLocation = "\"" + customFopLocation + "\"";
        }
      }
      //Create the command line
      String commandLine = customFopLocation + " " + fopArgs;
      
      CmdLineInfo toCmd = new CmdLineInfo(commandLine, "Apache FOP", "Apache FOP - user specified");
      cmdProcess = new CmdLineProcess(toCmd);
      // Editor variables in the JVM arguments are expanded before the environment variable is set.
      cmdProcess.addEnvironment("FOP_OPTS", EditorVariables.expandEditorVariables(jvmArgs.toString(), null));
    }
    // Add license info for the Saxon engine.
    Map<String, String> propertyMap = new HashMap<String, String>();
    // Saxon license entries and default transformer properties are passed as environment variables
    // in both branches.
    SaxonLicenseProvider.addLicenseEntries(propertyMap);
    // Add other default transformer properties.
    TransformerDefaults.addDefaultProperties(propertyMap);

    Set<String> propertyNames = propertyMap.keySet();
    Iterator<String> iterator = propertyNames.iterator();
    while (iterator.hasNext()) {
      String propName = iterator.next();
      cmdProcess.addEnvironment(propName, propertyMap.get(propName));
    }
    return cmdProcess;
  }

  /**
   * Build the classpath for FOP using libraries from oxygenInstallDir/lib/fop.
   * 
   * @return The classpath expressed as a String array.
   */
  private static String[] getFopLibraryFiles() {
		final List<String> fopClasspath = new ArrayList<String>(); 
    // The lib/fop directory is added before its files; a missing directory yields an empty array.
    String installDir = EditorVariables.expandEditorVariablesAsFilePath("${oxygenInstallDir}", null);
    File fopDir = new File(installDir, "lib/fop");
    if (fopDir.exists()) {
      fopClasspath.add("${oxygenInstallDir}/lib/fop/");

      final File[] files = fopDir.listFiles();
      // Every entry in the directory is added regardless of extension, in whatever order listFiles
      // returns.
      for (int i = 0; i < files.length; i++) {
        final File file = files[i];
        fopClasspath.add("${oxygenInstallDir}/lib/fop/" + file.getName());
      }
    }

    final String[] res = new String[fopClasspath.size()];
    fopClasspath.toArray(res);
    return res;
  }
}

/*
 * Supplies the fixed settings that the ApplicationFrameDescriptor base asks for when it starts the
 * file comparison application, and prints its command line help. The one piece of state is the
 * startedFromDiffDirs flag. It is set only through the constructor, is false for the no-argument
 * constructor, and is read back through isStartedFromDiffDirs. The help text gets its option
 * spellings from OptionName through formatOption, so the keys and whether they take a value are
 * defined in one place and are not repeated as literals. The other methods return constants or
 * newly created objects.
 */
package ro.dalvetec.diff.ui;

import ro.dalvetec.annotations.obfuscate.SkipLevel;
import ro.dalvetec.annotations.obfuscate.SkipObfuscate;
import ro.dalvetec.diff.options.OptionName;
import ro.dalvetec.diff.ui.splash.FilesSplashInfo;
import ro.dalvetec.license.product.ProductVersionInfo;
import ro.dalvetec.ui.application.ApplicationFrameDescriptor;

/**
 * Provides resources for Diff Files application.
 */
@SkipObfuscate(classes = SkipLevel.NOT_SPECIFIED, fields = SkipLevel.NOT_SPECIFIED, methods = SkipLevel.PUBLIC)
public class DiffFilesFrameDescriptor extends ApplicationFrameDescriptor {
  
	/**
	 * Executable name.
	 */
	private static final String EXECUTABLE_NAME = "diffFiles";
	
	/**
	 * Boolean that checks if this component was started from diffDirs
	 * or straight from the batch/script/desktop manager
	 */
	private boolean startedFromDiffDirs = false;
	
	/**
	 * Constructor
	 */
	public DiffFilesFrameDescriptor() {
		// Default initializer
	}
	
	/**
	 * Constructor.
	 * 
	 * @param startedFromDiffDirs True if diffFiles was started from the diffDirs application.
	 */
	public DiffFilesFrameDescriptor(boolean startedFromDiffDirs) {
		// There is no setter, so this value stays fixed for the life of the descriptor.
		this.startedFromDiffDirs = startedFromDiffDirs;
	}
	
	/**
	 * @see ro.dalvetec.ui.application.ApplicationFrameDescriptor#getApplicationName()
	 */
	public String getApplicationName() {
		return "Diff Files";
	}

	/**
	 * @see ro.dalvetec.ui.application.ApplicationFrameDescriptor#getAboutName()
	 */
	public String getAboutName() {
		return "Diff Files";
	}

	/**
	 * @see ro.dalvetec.ui.application.ApplicationFrameDescriptor#getExecutableName()
	 */
	public String getExecutableName() {
		return EXECUTABLE_NAME;
	}

	/**
	 * @see ro.dalvetec.ui.application.ApplicationFrameDescriptor#getAMFClassName()
	 */
	public String getAMFClassName() {
		// The main frame is named by a fully qualified class name in a string, so renaming or
		// moving that class must be matched here by hand.
		return "ro.dalvetec.diff.ui.DiffFilesMainFrame";
	}

	/**
	 * @see ro.dalvetec.ui.application.ApplicationFrameDescriptor#getIconResources()
	 */
	public String[] getIconResources() {
		// Icons are listed from 16 to 48 pixels, and a new array is built on each call.
		return new String[]{"/images/DiffFiles16.png","/images/DiffFiles24.png",
				"/images/DiffFiles32.png",
				"/images/DiffFiles48.png"};
	}

	/**
	 * @see ro.dalvetec.ui.application.ApplicationFrameDescriptor#getDefaultWindowSize()
	 */
	public int[] getDefaultWindowSize() {
		// The first value is 820 here, against 1000 in the directory descriptor. A new array is
		// returned on each call.
		return new int[]{820,500};
	}
	
	/**
	 * @see ro.dalvetec.ui.application.ApplicationFrameDescriptor#printCommandLineHelp(java.lang.String)
	 */
  public void printCommandLineHelp(String prefix) {
    // The usage lines pass isWrap true, so each option is shown inside brackets. The "where" and
    // "Notes" sections pass false to show the bare option. An argument name such as "true | false"
    // is shown only for options that OptionName marks as valued. The prefix follows the executable
    // name directly, as in the directory descriptor.
    System.out.println(
      "\nUsage: \n" +
      "\t- to show this help:\n\n" +
      "\t\t" + EXECUTABLE_NAME + prefix + " [--help | --h]" + "\n\n\n" +
      "\t- to compare two files <two-way comparison>:\n\n" +
      "\t\t" + EXECUTABLE_NAME + prefix + " " + formatOption(OptionName.EXTERNAL_APP, null, true) + " [leftFile] [rightFile]" + "\n\n\n" +
      "\t- to compare two files against a common base (ancestor) file <three-way comparison>:\n\n" +
      "\t\t" + EXECUTABLE_NAME + prefix + " "
          + formatOption(OptionName.EXTERNAL_APP, null, true) + " [leftFile] [rightFile] [ancestorFile] "
          + formatOption(OptionName.LEFT_EDITOR_READ_ONLY, "true | false", true) + " "
          + formatOption(OptionName.RIGHT_EDITOR_READ_ONLY, "true | false", true) + "\n\n\n" +
      "\t- to compare two files against a common base (ancestor) file and merge them to a fourth file <merge>:\n\n" +
      "\t\t" + EXECUTABLE_NAME + prefix + " "
          + formatOption(OptionName.EXTERNAL_APP, null, true) + " [leftFile] [rightFile] [ancestorFile] "
          + "[mergeOutputFile]" + "\n\n\n" +
      "where:\n" +
      "\t" + formatOption(OptionName.EXTERNAL_APP, null, false)
          + "\t\t= instructs the application that it is used as an external comparison tool for another application\n" +
      "\tleftFile\t= a local file path or a URL pointing to the file that will be displayed on the left side\n" +
      "\t\t\t\tEither provide the file path / URL directly, or use the following option:\n" +
      "\t\t\t\t\t" + formatOption(OptionName.LEFT, "[FILE_PATH | URL]", false) + "\n" +
      "\trightFile\t= a local file path or a URL pointing to the file that will be displayed on the right side\n" +
      "\t\t\t\tEither provide the file path / URL directly, or use the following option:\n" +
      "\t\t\t\t\t" + formatOption(OptionName.RIGHT, "[FILE_PATH | URL]", false) + "\n" +
      "\tancestorFile\t= a local file path or a URL pointing to the base (ancestor) file\n" +
      "\t\t\t\tEither provide the file path / URL directly, or use the following option:\n" +
      "\t\t\t\t\t" + formatOption(OptionName.ANCESTOR, "[FILE_PATH | URL]", false) + "\n" +
      "\tmergeOutputFile\t= a local file path or a URL pointing to the merge output/result file\n" +
      "\t\t\t\tEither provide the file path / URL directly, or use the following option:\n" +
      "\t\t\t\t\t" + formatOption(OptionName.MERGE, "[FILE_PATH | URL]", false) + "\n" +
      "\t" + formatOption(OptionName.LEFT_EDITOR_READ_ONLY, null, false)
          + "\t\t= enables (false) or disables (true) editing of the left-side file\n" +
      "\t" + formatOption(OptionName.RIGHT_EDITOR_READ_ONLY, null, false)
          + "\t= enables (false) or disables (true) editing of the right-side file\n" +
      "\n" +
      "Notes:\n" +
      "\t1. Either specify the file paths / URLs (of the files to be compared) directly, or"
          + " only use the options: " + formatOption(OptionName.LEFT, null, false) + ", "
          + formatOption(OptionName.RIGHT, null, false) + ", " + formatOption(OptionName.ANCESTOR, null, false)
          + ", " + formatOption(OptionName.MERGE, null, false) + ".\n" +
      "\t2. " + formatOption(OptionName.LEFT_EDITOR_READ_ONLY, null, false) + ", "
          + formatOption(OptionName.RIGHT_EDITOR_READ_ONLY, null, false)
          + " options are only applicable for three-way comparisons, but"
          + " are ignored if a merge output file is also specified.\n" +
      "\t   If you do not explicitly specify which file should be editable, the left-side file will be"
          + " editable, while the right-side file will be read-only.\n" +
      "\t3. When specifying a file path/URL that contains spaces, place it between double quotation marks or"
          + " escape the spaces.\n" +
      "\t   Otherwise, you may experience issues due to wrong arguments parsing."
    );
  }

  /**
   * Format an option.
   * 
   * @param option Option name.
   * @param argName Argument name.
   * @param isWrap If <code>true</code>, wrap in [ ].
   * @return The option as formatted string.
   */
  private static String formatOption(OptionName option, String argName, boolean isWrap) {
    // Builds the text as a dash followed by the option key. For example, for a valued option with
    // key k, the argument name "true | false" and isWrap true, it returns "[-k=true | false]".
    StringBuilder strBuilder = new StringBuilder();
    strBuilder.append('-').append(option.getKey());
    // The argument name is added only when it is not null and the option is valued. If either is
    // not the case, the result is just "-" plus the key, and the given argument name is ignored.
    if (argName != null && option.isValued()) {
      strBuilder.append('=').append(argName);
    }
    // The bracket is inserted at the start only after the key and value are appended, so the
    // brackets enclose the whole option, including any "=value" part.
    if (isWrap) {
      strBuilder.insert(0, '[').append(']');
    }
    return strBuilder.toString();
  }
  
	/**
	 * @see ro.dalvetec.ui.application.ApplicationFrameDescriptor#getOptionsName()
	 */
	public String getOptionsName() {
		return "DiffFiles";
	}

	/**
	 * @see ro.dalvetec.ui.application.ApplicationFrameDescriptor#hasZipSupport()
	 */
	public boolean hasZipSupport() {
		return true;
	}

	
	/**
	 * @see ro.dalvetec.ui.application.ApplicationFrameDescriptor#hasAboutDialog()
	 */
	public boolean hasAboutDialog() {
	  return true;
	}
	
	/**
	 * @see ro.dalvetec.ui.application.ApplicationFrameDescriptor#getLogoResource()
	 */
	public String getLogoResource() {
		return "/images/DiffFilesLogo70.png";
	}

	/**
	 * @see ro.dalvetec.ui.application.ApplicationFrameDescriptor#getDefaultOptionPaneKey()
	 */
	public String getDefaultOptionPaneKey() {
	  // This option pane key differs from the one used by the directory descriptor.
	  return "key.diff.option.pane";
	}

	/**
   * @return Returns true if this component was started from the diffDirs application,
   * false if it was started straight from the batch.
   */
  public boolean isStartedFromDiffDirs() {
    // Returns the value passed to the constructor, or false when the no-argument constructor was
    // used.
    return startedFromDiffDirs;
  }
  
  @Override
  public ProductVersionInfo getSplashInfo() {
    // A new splash info object is created on each call.
    return new FilesSplashInfo();
  }
}

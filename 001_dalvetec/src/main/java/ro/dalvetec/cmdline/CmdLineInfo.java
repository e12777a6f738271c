package ro.dalvetec.cmdline;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ro.dalvetec.annotations.obfuscate.SkipLevel;
import ro.dalvetec.annotations.obfuscate.SkipObfuscate;
import ro.dalvetec.basic.util.Equaler;
import ro.dalvetec.options.InvalidPersistentObjException;
import ro.dalvetec.options.PersistentObject;

/**
 * Persistent description of a command line. equals compares name, command, description, working
 * directory, both encodings and key stroke. Output content type, console flag and built-in flag do
 * not take part.
 */
@SkipObfuscate(classes = SkipLevel.PRIVATE, methods = SkipLevel.PRIVATE, fields = SkipLevel.PRIVATE)
public class CmdLineInfo implements PersistentObject {
  private static final Logger logger = LoggerFactory.getLogger(CmdLineInfo.class.getName());
  /**
   * The encoding used to parse standard output. A null value is mapped to the platform specific
   * encoding.
   */
  protected String outEncoding;
  /** The content type of the process standard output. */
  protected String outContentType;
  /**
   * The encoding used to parse standard error. A null value is maped to the platform specific
   * encoding.
   */
  protected String errEncoding;
  /** The command arguments. */
  protected String cmd = "";
  /** The command description. */
  protected String description = "";
  /** The command name. */
  protected String name = "";
  /** The command working directory. */
  protected String workingDirectory = ".";
  /** The command shortcut key. */
  protected String keyStroke;
  /**
   * True if this cmd line was added programmatically (i.e. built in), false if it comes from the
   * user options.
   */
  private boolean isBuiltin = false;
  /**
   * Shows if the process output should be shown in console or not.
   */
  protected boolean showConsole = true;

  /**
   * Constructs a command with the specified data.
   *
   * @param cmd The command arguments.
   * @param name The command name.
   * @param description The command description.
   * @param workingDirectory The working directory.
   * @param keyStroke The key stroke.
   * @param outEncoding The encoding used to parse standard output. A null value is mapped to the
   *     platform specific encoding.
   * @param errEncoding The encoding used to parse standard error. A null value is mapped to the
   *     platform specific encoding.
   * @param showConsole Whether the process output should be shown in console.
   */
  public CmdLineInfo(
      String cmd,
      String name,
      String description,
      String workingDirectory,
      String keyStroke,
      String outEncoding,
      String errEncoding,
      boolean showConsole) {
    // No argument is checked; nulls are stored as given and replace the non-null field defaults.
    this.cmd = cmd;
    this.description = description;
    this.name = name;
    this.workingDirectory = workingDirectory;
    this.keyStroke = keyStroke;
    this.outEncoding = outEncoding;
    this.errEncoding = errEncoding;
    this.showConsole = showConsole;
  }

  /**
   * Default Constructor.
   */
  public CmdLineInfo() {
  }

  /**
   * Creates a command with the specified data.
   *
   * @param cmd The command arguments.
   * @param name The command name.
   * @param description The command description.
   */
  public CmdLineInfo(String cmd, String name, String description) {
    // Working directory, key stroke, encodings and console flag keep their defaults here: ".",
    // null, null, null and true.
    this.cmd = cmd;
    this.description = description;
    this.name = name;
  }

  /**
   * Never throws, so every field combination, including nulls, is accepted here.
   */
  @Override
  public void checkValid() throws InvalidPersistentObjException {
  }

  /*
   * @see java.lang.Object#toString()
   */
  @Override
  public String toString() {
    // Encodings, content type and console flag are left out, and null fields print as "null".
    // Example: ("fop.bat", "Fop", "") from the three-argument constructor gives
    // "(Fop,fop.bat,,null,.,)".
    return "("
        + name
        + ","
        + cmd
        + ","
        + description
        + ","
        + keyStroke
        + ","
        + workingDirectory
        + ",)";
  }

  /*
   * @see java.lang.Object#equals(Object)
   */
  @Override
  public boolean equals(Object obj) {
    boolean retVal = false;

    // Exact class match, so a subclass instance never equals a plain CmdLineInfo, which keeps the
    // check symmetric.
    if (obj != null && getClass() == obj.getClass()) {
      CmdLineInfo param = (CmdLineInfo) obj;
      // hashCode reads only name and cmd, which are both compared here, so objects equal here
      // always get the same hash.
      retVal =
          Equaler.verifyEquals(param.name, name)
              && Equaler.verifyEquals(param.cmd, cmd)
              && Equaler.verifyEquals(param.description, description)
              && Equaler.verifyEquals(param.workingDirectory, workingDirectory)
              && Equaler.verifyEquals(param.outEncoding, outEncoding)
              && Equaler.verifyEquals(param.errEncoding, errEncoding)
              && Equaler.verifyEquals(param.keyStroke, keyStroke);
    }

    return retVal;
  }

  /*
   * @see java.lang.Object#hashCode()
   */
  @Override
  public int hashCode() {
    // Sum starting at 1; a null name or cmd adds nothing. Example: both null gives 1.
    int hashCode = 1;
    if (name != null) {
      hashCode += name.hashCode();
    }
    if (cmd != null) {
      hashCode += cmd.hashCode();
    }
    return hashCode;
  }

  /*
   * @see ro.dalvetec.options.PersistentObject#getNotPersistentFieldNames()
   */
  @Override
  public String[] getNotPersistentFieldNames() {
    return null;
  }

  /**
   * Gets a clone of the object.
   *
   * @see java.lang.Object#clone()
   */
  @Override
  public Object clone() {
    try {
      // Field-by-field copy. The String fields are immutable, so the copy and the original cannot
      // affect each other through them.
      return super.clone();
    } catch (CloneNotSupportedException e1) {
      // Reached only if cloning is refused; the method then returns null, so callers must handle a
      // null result.
      logger.error(String.valueOf(e1), e1);
    }
    return null;
  }

  /**
   * Sets if this is built-in (true) or defined in preferences (false).
   *
   * @param isBuiltin Build-in flag.
   */
  public void setBuiltin(boolean isBuiltin) {
    this.isBuiltin = isBuiltin;
  }

  /**
   * @return If this is built-in (added programmatically) or user defined in preferences (from user
   * options).
   */
  public boolean isBuiltin() {
    return isBuiltin;
  }

  /**
   * Get the encoding used to parse standard output.<br>
   * A null value is maped to the platform specific encoding.
   *
   * @return Encoding of standard output.
   */
  public String getOutEncoding() {
    return outEncoding;
  }

  /**
   * Get the content type of the standard output.
   *
   * @return Content type of the standard output.
   */
  public String getOutContentType() {
    return outContentType;
  }

  /**
   * Get the encoding used to parse standard error. A null value is maped to the platform specific
   * encoding.
   *
   * @return Encoding of standard error.
   */
  public String getErrEncoding() {
    return errEncoding;
  }

  /**
   * Get the command.
   *
   * @return The command.
   */
  public String getCmd() {
    return cmd;
  }

  /**
   * Get the description.
   *
   * @return The description.
   */
  public String getDescription() {
    return description;
  }

  /**
   * Get the name.
   *
   * @return The name.
   */
  public String getName() {
    return name;
  }

  /**
   * Get the working directory.
   *
   * @return The working directory.
   */
  public String getWorkingDirectory() {
    return workingDirectory;
  }

  /**
   * Get info if the process output should be shown in console or not.
   *
   * @return True if the process output should be shown in console or not.
   */
  public boolean shouldShowConsole() {
    return showConsole;
  }

  /**
   * Set a new value for standard output encoding.
   *
   * @param outEncoding The new value for standard output encoding.
   */
  public void setOutEncoding(String outEncoding) {
    this.outEncoding = outEncoding;
  }

  /**
   * Set a new value for the content type of the standard output.
   *
   * @param outContentType The new value for standard output content type.
   */
  public void setOutContentType(String outContentType) {
    this.outContentType = outContentType;
  }

  /**
   * Set a new value for standard error encoding.
   *
   * @param errEncoding new value for standard error encoding.
   */
  public void setErrEncoding(String errEncoding) {
    this.errEncoding = errEncoding;
  }

  /**
   * Set a new value for name.
   *
   * @param name The new value for name.
   */
  public void setName(String name) {
    this.name = name;
  }

  /**
   * Set a new working directory.
   *
   * @param workingDirectory new working directory.
   */
  public void setWorkingDirectory(String workingDirectory) {
    this.workingDirectory = workingDirectory;
  }
}

package ro.dalvetec.customscanners;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import ro.dalvetec.options.InvalidPersistentObjException;
import ro.dalvetec.options.PersistentObject;

/**
 * The settings of a custom validation engine, kept in the options: its name, the executable that
 * runs it and, for each content type it validates, the arguments given to the executable (editor
 * variables such as <code>${cf}</code> stand for the validated file).
 */
public class PluggableErrorScannerConfiguration implements PersistentObject,
    Comparable<PluggableErrorScannerConfiguration> {

  /** Serial version. */
  private static final long serialVersionUID = 1L;

  /** The name of the engine. */
  private String name;
  /** The executable, <code>null</code> for an engine that runs inside the application. */
  private String executable;
  /** The content types the engine validates. */
  private String[] contentTypes;
  /** The arguments for each content type, at the same index. */
  private String[] arguments;
  /** <code>true</code> for an engine that the application configures itself. */
  private boolean preconfigured;

  /**
   * Constructor for the options.
   */
  public PluggableErrorScannerConfiguration() {
    this(null, null, new String[0], new String[0], false);
  }

  /**
   * Constructor.
   *
   * @param name The name of the engine.
   * @param executable The executable, <code>null</code> for an engine that runs inside the
   *     application.
   * @param contentTypes The content types the engine validates.
   * @param arguments The arguments for each content type, at the same index.
   * @param preconfigured <code>true</code> for an engine that the application configures itself.
   */
  public PluggableErrorScannerConfiguration(String name, String executable, String[] contentTypes,
      String[] arguments, boolean preconfigured) {
    this.name = name;
    this.executable = executable;
    this.contentTypes = contentTypes;
    this.arguments = arguments;
    this.preconfigured = preconfigured;
  }

  /**
   * @return The name of the engine.
   */
  public String getNativeName() {
    return name;
  }

  /**
   * @return The name shown for the engine.
   */
  public String getRenderName() {
    return name;
  }

  /**
   * @return The executable, <code>null</code> for an engine that runs inside the application.
   */
  public String getExecutable() {
    return executable;
  }

  /**
   * @return <code>true</code> for an engine that the application configures itself, whose stored
   *     settings are replaced by the current ones.
   */
  public boolean checkIfPreconfigured() {
    return preconfigured;
  }

  /**
   * The arguments of the executable for a content type: the configured text split at white space,
   * quoted parts kept whole.
   *
   * @param contentType The content type.
   * @return The arguments, or <code>null</code> when the engine does not validate that content
   *     type.
   */
  public String[] getArgumentsForAssociatedCT(String contentType) {
    if (contentType != null && contentTypes != null) {
      for (int i = 0; i < contentTypes.length; i++) {
        if (contentType.equals(contentTypes[i])) {
          return splitArguments(arguments != null && i < arguments.length ? arguments[i] : null);
        }
      }
    }
    return null;
  }

  /**
   * Splits a command line at white space; a part between double quotes stays one argument.
   *
   * @param text The command line, may be <code>null</code>.
   * @return The arguments.
   */
  private static String[] splitArguments(String text) {
    List<String> result = new ArrayList<String>();
    if (text != null) {
      StringBuilder current = new StringBuilder();
      boolean quoted = false;
      boolean inArgument = false;
      for (int i = 0; i < text.length(); i++) {
        char ch = text.charAt(i);
        if (ch == '"') {
          quoted = !quoted;
          inArgument = true;
        } else if (Character.isWhitespace(ch) && !quoted) {
          if (inArgument) {
            result.add(current.toString());
            current.setLength(0);
            inArgument = false;
          }
        } else {
          current.append(ch);
          inArgument = true;
        }
      }
      if (inArgument) {
        result.add(current.toString());
      }
    }
    return result.toArray(new String[0]);
  }

  /**
   * Engines are ordered by name.
   */
  @Override
  public int compareTo(PluggableErrorScannerConfiguration other) {
    String n1 = name != null ? name : "";
    String n2 = other.name != null ? other.name : "";
    return n1.compareToIgnoreCase(n2);
  }

  /**
   * An engine needs a name, and an executable unless the application configures it.
   */
  @Override
  public void checkValid() throws InvalidPersistentObjException {
    if (name == null || name.trim().isEmpty()) {
      throw new InvalidPersistentObjException("The validation engine has no name.");
    }
    if (!preconfigured && (executable == null || executable.trim().isEmpty())) {
      throw new InvalidPersistentObjException("The validation engine " + name + " has no executable.");
    }
  }

  @Override
  public String[] getNotPersistentFieldNames() {
    return new String[0];
  }

  @Override
  public Object clone() {
    return new PluggableErrorScannerConfiguration(name, executable,
        contentTypes != null ? contentTypes.clone() : null,
        arguments != null ? arguments.clone() : null, preconfigured);
  }

  @Override
  public String toString() {
    return name + " " + executable + " " + Arrays.toString(contentTypes);
  }
}

package ro.dalvetec.quickfix.generic;

import java.util.Objects;

import ro.dalvetec.annotations.obfuscate.SkipLevel;
import ro.dalvetec.annotations.obfuscate.SkipObfuscate;
import ro.dalvetec.options.InvalidPersistentObjException;
import ro.dalvetec.options.PersistentObject;

/**
 * A validation problem the user chose to ignore, as kept in the options: the problem is known by
 * its message, or by its error key when the engine gives one, and optionally by the file it was
 * reported in.
 */
@SkipObfuscate(classes = SkipLevel.PRIVATE, fields = SkipLevel.PRIVATE, methods = SkipLevel.PRIVATE)
public class IgnoredProblemPO implements PersistentObject {
  private static final long serialVersionUID = 1L;

  /** The message of the problem. */
  private String message;
  /** The error key the engine gives the problem, or <code>null</code>. */
  private String errorKey;
  /** The system ID of the file the problem is ignored in, or <code>null</code> for every file. */
  private String systemID;

  /**
   * Constructor for loading.
   */
  public IgnoredProblemPO() {
  }

  /**
   * Constructor.
   *
   * @param message The message of the problem.
   * @param errorKey The error key, or <code>null</code>.
   * @param systemID The file it is ignored in, or <code>null</code> for every file.
   */
  public IgnoredProblemPO(String message, String errorKey, String systemID) {
    this.message = message;
    this.errorKey = errorKey;
    this.systemID = systemID;
  }

  /**
   * @return The message of the problem.
   */
  public String getMessage() {
    return message;
  }

  /**
   * @return The error key, or <code>null</code>.
   */
  public String getErrorKey() {
    return errorKey;
  }

  /**
   * @return The file it is ignored in, or <code>null</code> for every file.
   */
  public String getSystemID() {
    return systemID;
  }

  /**
   * @see ro.dalvetec.options.PersistentObject#checkValid()
   */
  @Override
  public void checkValid() throws InvalidPersistentObjException {
    if (message == null && errorKey == null) {
      throw new InvalidPersistentObjException("An ignored problem needs a message or an error key.");
    }
  }

  /**
   * @see ro.dalvetec.options.PersistentObject#getNotPersistentFieldNames()
   */
  @Override
  public String[] getNotPersistentFieldNames() {
    return null;
  }

  /**
   * @see java.lang.Object#clone()
   */
  @Override
  public Object clone() {
    return new IgnoredProblemPO(message, errorKey, systemID);
  }

  /**
   * @see java.lang.Object#equals(java.lang.Object)
   */
  @Override
  public boolean equals(Object obj) {
    if (!(obj instanceof IgnoredProblemPO)) {
      return false;
    }
    IgnoredProblemPO other = (IgnoredProblemPO) obj;
    return Objects.equals(message, other.message) && Objects.equals(errorKey, other.errorKey)
        && Objects.equals(systemID, other.systemID);
  }

  /**
   * @see java.lang.Object#hashCode()
   */
  @Override
  public int hashCode() {
    return Objects.hash(message, errorKey, systemID);
  }
}

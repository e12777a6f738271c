package ro.dalvetec.document.fold;

import java.util.Arrays;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ro.dalvetec.options.InvalidPersistentObjException;
import ro.dalvetec.options.PersistentObject;

/**
 * The regions collapsed in one file, as a project keeps them between sessions (option
 * "fold.model").
 */
public class FoldAssociation implements PersistentObject {

  /** Logger for logging. */
  private static final Logger logger = LoggerFactory.getLogger(FoldAssociation.class.getName());

  /** The file. */
  private String systemId;
  /** The first and last 0 based lines of each collapsed region. */
  private int[][] foldedRanges;

  /**
   * Constructor for the options reader, which sets the fields.
   */
  private FoldAssociation() {
  }

  /**
   * @param systemId The file.
   * @param foldedRanges The first and last 0 based lines of each collapsed region.
   */
  public FoldAssociation(String systemId, int[][] foldedRanges) {
    this.systemId = systemId;
    this.foldedRanges = foldedRanges;
  }

  /** @return The file. */
  public String getSystemId() {
    return systemId;
  }

  /** @return The first and last 0 based lines of each collapsed region. */
  public int[][] getFoldedRanges() {
    return foldedRanges;
  }

  /**
   * @see ro.dalvetec.options.PersistentObject#checkValid()
   */
  @Override
  public void checkValid() throws InvalidPersistentObjException {
    if (systemId == null || foldedRanges == null) {
      throw new InvalidPersistentObjException("Missing system ID or ranges in the fold association.");
    }
  }

  /**
   * @see ro.dalvetec.options.PersistentObject#getNotPersistentFieldNames()
   */
  @Override
  public String[] getNotPersistentFieldNames() {
    // All fields are persisted
    return null;
  }

  /**
   * Shallow clone; the ranges are shared.
   */
  @Override
  public Object clone() {
    try {
      return super.clone();
    } catch (CloneNotSupportedException e) {
      logger.error(e.getMessage(), e);
      return null;
    }
  }

  @Override
  public String toString() {
    return systemId + " " + Arrays.deepToString(foldedRanges);
  }
}

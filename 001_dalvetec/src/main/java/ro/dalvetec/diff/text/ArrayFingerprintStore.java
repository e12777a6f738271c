package ro.dalvetec.diff.text;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Memory based fingerprint store.
 */
public class ArrayFingerprintStore implements FingerprintStore {

  /**
   * Logger for logging.
   */
  private static final Logger LOG =
      LoggerFactory.getLogger(ArrayFingerprintStore.class.getName());

  /**
   * The list which keeps LcsDiffer.DiagonalSlice objects
   * (which actually keep the fingerprint and the T value).
   */
  private List<LcsDiffer.DiagonalSlice> fingerprints = new ArrayList<>();
  /**
   * A list with offsets.
   */
  ArrayList<Integer> offsets = new ArrayList<>();
  /**
   * Gets the size.
   *
   * @return the size of the stored data
   */
  @Override
  public int size() {
    return this.fingerprints.size();
  }

  /**
   * Reads a DiagonalSlice object from the list.
   *
   * @param index the index
   *
   * @return a(n) LcsDiffer.DiagonalSlice object
   */
  @Override
  public LcsDiffer.DiagonalSlice getFingerprint(int index) {
    // The index must be in [0, size()). Otherwise ArrayList raises IndexOutOfBoundsException. This
    // store never throws IOException.
    return this.fingerprints.get(index);
  }

  /**
   * Remove all the fingerprints.
   */
  @Override
  public void clear() {
    // Only the fingerprint list is emptied.
    this.fingerprints.clear();
  }

  /**
   * Adds a fingerprint.
   * 
   * @param data the table from where the fingerprint has been extracted.
   * @param coordinate the diagonal coordinate
   * @param value the saved number.
   */
  @Override
  public void add(LcsDiffer.DiagonalTable data, int coordinate, int value) {
    // A new slice is created on every call. Insertion order is kept and duplicates are not
    // filtered.
    LcsDiffer.DiagonalSlice diagonalSlice = new LcsDiffer.DiagonalSlice(data, coordinate, value);
      
    // The guard avoids building the slice's string when debug logging is off.
    if (LOG.isDebugEnabled()) {
      LOG.debug("Saved FP:" + diagonalSlice);
    }

    this.fingerprints.add(diagonalSlice);

  }
}

package ro.dalvetec.diff.text;

import java.io.IOException;

/**
 * Fingerprint data store interface. Can be implemented using a file-based store,
 * or memory based one.
 */
public interface FingerprintStore {

  /**
   * Gets the fingerprint store size. 
   *
   * @return The size.
   */
  int size();

  /**
   * Reads a DiagonalSlice object.
   *
   * @param index the index within the store.
   *
   * @return a(n) DiagonalSlice object
   *
   * @throws IOException the iO exception
   */
  LcsDiffer.DiagonalSlice getFingerprint(int index) throws IOException;

  /**
   * Remove all the fingerprints.
   */
  void clear();

  /**
   * Adds a fingerprint.
   * 
   * @param data the table from where the fingerprint has been extracted.
   * @param coordinate the diagonal coordinate
   * @param value the saved number.
   * 
   * @throws IOException if can't write the fingerprint in the file store.
   */
  void add(LcsDiffer.DiagonalTable data, int coordinate, int value) throws IOException;

}

package ro.dalvetec.diff.text;

import static org.junit.Assert.assertArrayEquals;

import java.lang.reflect.Constructor;

import org.junit.Test;

/**
 * The disk store of the comparison's diagonal slices.
 */
public class DiskStorageTest {

  /**
   * A table of 7 diagonals (offset 3) holding first, first + 1 and so on.
   */
  private static LcsDiffer.DiagonalTable table(int first) throws Exception {
    Constructor<LcsDiffer.DiagonalTable> c =
        LcsDiffer.DiagonalTable.class.getDeclaredConstructor(int.class, int.class);
    c.setAccessible(true);
    LcsDiffer.DiagonalTable t = c.newInstance(2, 2);
    for (int i = 0; i < t.data.length; i++) {
      t.data[i] = first + i;
    }
    return t;
  }

  /**
   * A slice added after a read goes to a new file, and is read back from that file.
   */
  @Test
  public void sliceAddedAfterARead() throws Exception {
    DiskStorage storage = new DiskStorage();
    try {
      storage.add(table(10), 1, 0);
      assertArrayEquals(new int[] {12, 13, 14}, storage.getFingerprint(0).values);
      storage.add(table(20), 1, 0);
      assertArrayEquals(new int[] {22, 23, 24}, storage.getFingerprint(1).values);
    } finally {
      storage.clear();
    }
  }
}

package ro.dalvetec.diff.factory;

import java.util.ArrayList;
import java.util.List;

/**
 * The comparison algorithms offered in the options, by name.
 */
public class DiffAlgorithms {

  /**
   * The algorithms of the three-way comparison.
   */
  private static final int[] THREE_WAY = {DiffInfo.AUTO, DiffInfo.LINES, DiffInfo.XML_FAST, DiffInfo.XML};

  /**
   * Utility class.
   */
  private DiffAlgorithms() {
  }

  /**
   * @return The names of the algorithms of the two-way comparison.
   */
  public static String[] getAlgorithms() {
    return DiffFactory.getModeNames();
  }

  /**
   * @return The names of the algorithms of the three-way comparison.
   */
  public static String[] getAlgorithms3Way() {
    List<String> names = new ArrayList<>();
    for (int id : THREE_WAY) {
      names.add(DiffFactory.getModeNameById(id));
    }
    return names.toArray(new String[0]);
  }

  /**
   * @param id An algorithm id.
   * @return Its name.
   */
  public static String getAlgorithmName(int id) {
    return DiffFactory.getModeNameById(id);
  }

  /**
   * @param name An algorithm name.
   * @return Its id, AUTO for an unknown name.
   */
  public static int getAlgorithmId(String name) {
    int id = DiffFactory.getModeIdByName(name);
    return id == -1 ? DiffInfo.AUTO : id;
  }
}

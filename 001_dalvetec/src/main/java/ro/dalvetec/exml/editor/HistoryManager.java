package ro.dalvetec.exml.editor;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Keeps the values recently entered in the fields of the dialogs, by the key of each field.
 */
public class HistoryManager {

  /**
   * The most values kept for a field.
   */
  static final int MAX_ENTRIES = 20;

  /**
   * The shared manager.
   */
  private static HistoryManager instance;

  /**
   * The values, the most recent first, by the key of their field.
   */
  private final Map<String, List<String>> histories = new HashMap<>();

  /**
   * Returns the shared manager.
   *
   * @return The manager.
   */
  public static synchronized HistoryManager getInstance() {
    if (instance == null) {
      instance = new HistoryManager();
    }
    return instance;
  }

  /**
   * Returns the values entered in a field; the list is the history itself, changed by the
   * models that show it.
   *
   * @param key The key of the field.
   * @return The values, the most recent first.
   */
  public synchronized List<String> getHistory(String key) {
    return histories.computeIfAbsent(key, k -> new ArrayList<>());
  }
}

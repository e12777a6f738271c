package ro.dalvetec.exml.layout.toolbars;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.TreeSet;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The user's settings of the bars of a perspective: the items of each bar that the user took off
 * it, by the names of the items. Saved per perspective beside its layout.
 */
public class ToolbarsStore {

  /**
   * Logger.
   */
  private static final Logger logger = LoggerFactory.getLogger(ToolbarsStore.class.getName());

  /**
   * The names of the items taken off each bar, by the key of the bar.
   */
  private final Map<String, Set<String>> hiddenItems = new HashMap<>();

  /**
   * @param toolbarKey The key of a bar.
   * @param itemName The name of an item of the bar.
   * @return <code>true</code> when the user took the item off the bar.
   */
  public boolean isItemHidden(String toolbarKey, String itemName) {
    Set<String> hidden = hiddenItems.get(toolbarKey);
    return hidden != null && itemName != null && hidden.contains(itemName);
  }

  /**
   * @param toolbarKey The key of a bar.
   * @param itemName The name of an item of the bar.
   * @param hidden <code>true</code> to take the item off the bar, <code>false</code> to put it back.
   */
  public void setItemHidden(String toolbarKey, String itemName, boolean hidden) {
    Set<String> items = hiddenItems.computeIfAbsent(toolbarKey, k -> new TreeSet<>());
    if (hidden) {
      items.add(itemName);
    } else {
      items.remove(itemName);
    }
  }

  /**
   * Puts every item back on its bar.
   */
  public void resetToDefault() {
    hiddenItems.clear();
  }

  /**
   * Loads the settings written by {@link #saveToFile(String)}.
   *
   * @param in The settings, <code>null</code> for the default ones.
   */
  public void load(InputStream in) {
    resetToDefault();
    if (in == null) {
      return;
    }
    Properties properties = new Properties();
    try {
      properties.load(in);
    } catch (IOException e) {
      logger.error(e.getMessage(), e);
    }
    for (String key : properties.stringPropertyNames()) {
      for (String item : properties.getProperty(key).split(",")) {
        if (!item.isEmpty()) {
          setItemHidden(key, item, true);
        }
      }
    }
  }

  /**
   * @param path The path of a file written by {@link #saveToFile(String)}.
   */
  public void loadFromFile(String path) {
    try (InputStream in = new FileInputStream(path)) {
      load(in);
    } catch (IOException e) {
      logger.warn("Cannot read the toolbars settings " + path + ": " + e.getMessage());
      resetToDefault();
    }
  }

  /**
   * @param path The path of the file to write the settings in.
   */
  public void saveToFile(String path) {
    Properties properties = new Properties();
    for (Map.Entry<String, Set<String>> e : hiddenItems.entrySet()) {
      if (!e.getValue().isEmpty()) {
        properties.setProperty(e.getKey(), String.join(",", e.getValue()));
      }
    }
    try (OutputStream out = new FileOutputStream(path)) {
      properties.store(out, null);
    } catch (IOException e) {
      logger.error(e.getMessage(), e);
    }
  }
}

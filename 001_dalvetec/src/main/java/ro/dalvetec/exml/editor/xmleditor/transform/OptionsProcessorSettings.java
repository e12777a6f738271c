package ro.dalvetec.exml.editor.xmleditor.transform;

import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.Set;

import ro.dalvetec.options.DefaultOptions;

/**
 * Processor settings kept in the options, as the scenarios of the older versions stored them.
 */
public class OptionsProcessorSettings implements ProcessorSettings {

  /**
   * The options.
   */
  private final DefaultOptions options;

  /**
   * Constructor.
   *
   * @param options The options the settings are read from and written to.
   */
  public OptionsProcessorSettings(DefaultOptions options) {
    this.options = options;
  }

  /**
   * @see ProcessorSettings#getSetting(String)
   */
  @Override
  public String getSetting(String name) {
    return options.getStringProperty(name);
  }

  /**
   * @see ProcessorSettings#setSetting(String, String)
   */
  @Override
  public void setSetting(String name, String value) {
    options.setStringProperty(name, value);
  }

  /**
   * @see ProcessorSettings#getSettings(String)
   */
  @Override
  public String[] getSettings(String name) {
    return options.getStringArrayProperty(name);
  }

  /**
   * @see ProcessorSettings#mergeValues(String, String[])
   */
  @Override
  public String[] mergeValues(String name, String[] newValues) {
    // The new values come first, then the earlier ones that are not among them.
    Set<String> merged = new LinkedHashSet<>();
    if (newValues != null) {
      merged.addAll(Arrays.asList(newValues));
    }
    String[] old = getSettings(name);
    if (old != null) {
      merged.addAll(Arrays.asList(old));
    }
    return merged.toArray(new String[0]);
  }

  /**
   * @see ProcessorSettings#setValues(String, String[])
   */
  @Override
  public void setValues(String name, String[] values) {
    options.setStringArrayProperty(name, values);
  }

  /**
   * @see ProcessorSettings#removeSetting(String)
   */
  @Override
  public void removeSetting(String name) {
    options.remove(name);
  }
}

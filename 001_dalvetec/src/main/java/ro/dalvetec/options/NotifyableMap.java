package ro.dalvetec.options;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;
import java.net.URL;
import java.util.List;
import java.util.Map;

import org.w3c.dom.Element;

import ro.dalvetec.annotations.obfuscate.SkipLevel;
import ro.dalvetec.annotations.obfuscate.SkipObfuscate;

/**
 * A map of options that notifies listeners about property changes.
 *
 */
@SkipObfuscate(classes=SkipLevel.NOT_SPECIFIED, fields=SkipLevel.NOT_SPECIFIED, methods=SkipLevel.PUBLIC)
public interface NotifyableMap {

  /**
   * Sets a boolean property.
   * @param key The key of the property.
   * @param newValue The new value.
   */
  abstract public void setBooleanProperty(String key, boolean newValue);

  /**
   * Sets an integer property.
   * @param key The key of the property.
   * @param newValue The new value.
   */
  abstract public void setIntegerProperty(String key, int newValue);

  /**
   * Sets a double property.
   * @param key The key of the property.
   * @param newValue The new value.
   */
  abstract public void setDoubleProperty(String key, final double newValue);

  /**
   * Sets an object property.
   * @param key The key of the property.
   * @param newValue The new value.
   */
  abstract public void setObjectProperty(String key, PersistentObject newValue);

  /**
   * Sets a string property.
   * @param key The key of the property.
   * @param newValue The new value.
   */
  abstract public void setStringProperty(String key, String newValue);

  /**
   * Sets a password property.
   * @param key The key of the property.
   * @param newValue The new value.
   */
  abstract public void setPasswordProperty(String key, String newValue);

  /**
   * Sets a URL property.
   * @param key The key of the property.
   * @param newValue The new value.
   */
  abstract public void setURLProperty(String key, URL newValue);

  /**
   * Sets a string[] property.
   * @param key The key of the property.
   * @param newValue The new value.
   */
  abstract public void setStringArrayProperty(String key, String[] newValue);

  /**
   * Sets a PersistentObject[] property.
   * @param key The key of the property.
   * @param newValue The new value.
   */
  abstract public void setObjectArrayProperty(String key, PersistentObject[] newValue);

  /**
   * Get the value of an array property.
   * @param key The key of the property.
   * @param defaultClass The default class.
   * @return The property value.
   */
  abstract public PersistentObject[] getObjectArrayProperty(String key, Class defaultClass);
  
  
  /**
   * Sets a File property.
   * @param key The key of the property.
   * @param newValue The new value.
   */
  abstract public void setFileProperty(String key, File newValue);

  /**
   * Sets an encrypted string property.
   * @param key The key of the property.
   * @param newValue The new value.
   */
  abstract public void setEncryptedStringProperty(String key, EncryptedString newValue);

  /**
   * Get an integer property
   * @param key The key
   * @return The integer value
   */
  abstract public int getIntegerProperty(String key);

  /**
   * Get a double property.
   * @param key The key
   * @return The double value
   */
  abstract public double getDoubleProperty(String key);

  /**
   * Get a URL property.
   * @param key The key
   * @return The URL value
   */
  abstract public URL getURLProperty(String key);

  /**
   * Get a boolean property
   * @param key The key
   * @return The boolean value
   */
  abstract public boolean getBooleanProperty(String key);

  /**
   * Get a File property.
   * @param key The key
   * @return The File value
   */
  abstract public File getFileProperty(String key);

  /**
   * Get an encrypted string property.
   * @param key The key
   * @return The EncryptedString value
   */
  abstract public EncryptedString getEncryptedStringProperty(String key);

  /**
   * Sets an int array property.
   * @param key the key
   * @param values the int array 
   */
  abstract public void setIntArrayProperty(String key, int[] values);

  /**
   * Get an integer array property
   * @param key The key
   * @return The integer array value.
   */
  abstract public int[] getIntArrayProperty(String key);

  /**
   * adds a property listener
   * @param listener The listener to add.
   */
  abstract public void addPropertyListener(KeyedOptionListener listener);

  /**
   * Remove a property listener.
   * @param listener the listener to remove
   */
  abstract public void removePropertyListener(KeyedOptionListener listener);

  /**
   * Gives all collected events to the option listeners.
   */
  public void fireCollectedEvents();

  /**
   * Loads this options hash from an input stream in raw format.
   * @param stream  the input stream
   * @throws IOException in case of failure
   */
  abstract public void load(InputStream stream) throws IOException;
  
  /**
   * Load all options by class name from a stream.
   * @param stream The stream.
   * @param prefClasses All options in this class have priority.
   * @param postClasses All options in this class are applied at the end.
   * 
   * @throws IOException if so.
   */
  abstract public void load(InputStream stream, String[] prefClasses, String[] postClasses) throws IOException;
  
  /**
   * Merge all options by class name from a stream.
   * @param stream The stream.
   * @param firstClasses All options in this class have priority.
   * @param lastClasses All options in this class are applied at the end.
   * 
   * @throws IOException if so.
   */
  abstract public void merge(InputStream stream, String[] firstClasses, String[] lastClasses) throws IOException;

  /**
   * Loads data in the options hash from an input stream in text/xml format.
   * @param reader the input reader
   * @throws IOException in case of failure
   */
  abstract public void load(Reader reader) throws IOException;
  
  /**
   * Load data in the options hash from an xml element in text/xml format.
   * @param root The root
   * @throws IOException I/O exception when failed...
   */
  abstract public void load(Element root) throws IOException;
  
  /**
   * Load data in the options hash from an xml element in text/xml format.
   * @param root the root
   * @param prefClasses All options in this class have priority.
   * @param postClasses All options in this class are applied at the end.
   * @throws IOException I/O error.
   */
  abstract public void load(Element root, String[] prefClasses, String[] postClasses) throws IOException;
  
  /**
   * Merge data in a preference to a priority of this preference.
   * @param prefElem The new priority preference.
   * @param firstClasses These classes will not be overridden, if already set.
   * @param postClasses  The options in these classes will be applied o the end.
   * @throws IOException If merge fails.
   */
  public void merge(Element prefElem, String[] firstClasses, String[] postClasses)
    throws IOException;
  
  /**
   * Stores this options hash to an output stream in a raw format.
   * @param outStream the output stream
   * @throws IOException in case of failure
   */
  abstract public void store(OutputStream outStream) throws IOException;

  /**
   * Store this options.
   * @param outStream Where to store.
   * @param prefClasses All options in this class have priority.
   * @param postClasses All options in this class are applied at the end.
   * @throws IOException when fails. 
   */
  public void store(OutputStream outStream, String[] prefClasses, String[] postClasses) throws IOException;
  
  /**
   * Returns true if the given key exists in the table.
   * @param key The key
   * @return true in case there exists a value indexed by key
   */
  abstract public boolean hasProperty(String key);

  /**
   * Gets the property value from the map.
   * @param key The key
   * @return The property value
   */
  abstract public String getStringProperty(String key);

  /**
   * Gets the property value from the map.
   * @param key The key
   * @return The property value
   */
  abstract public String getPasswordProperty(String key);

  /**
   * Gets the property value from the map.
   * @param key The key
   * @return The property value
   */
  abstract public PersistentObject getObjectProperty(String key);

  /**
   * Clears all the entries from the map.
   */
  abstract public void clear();

  /**
   * Removes an entry from the map.
   * @param key The entry key.
   */
  abstract public void remove(String key);
  
  /**
   * Get the stored class for an option.
   * @param key The option key.
   * @return The class.
   */
  abstract public Class getStoredObjectClass(String key);
  
  /**
   * Get a string[] property.
   * @param key The key
   * @return The string[] value
   */
  abstract public String[] getStringArrayProperty(String key);
  
  /**
   * When true load is called via load from prj.
   * @param loadFromPrj Is loadFromProject set?
   */
  public void setLoadFromPrjChanged(boolean loadFromPrj);
  
  /**
   * If false disable any event firing for this options are.
   * @param enableListeners Enable or not listeners on this options are.
   */
  public void setEnableListeners(boolean enableListeners);
  
  /**
   * Get lazy mode flag.
   * @return The lazy mode flag.
   */
  public boolean isLazy();
  
  /**
   * Set lazy mode flag.
   * @param lazy The lazy mode flag.
   */
  public void setLazy(boolean lazy);
  
  /**
   * Set the default options object.
   * @param defOptions The default options.
   */
  public void setDefaults(DefaultOptions defOptions);
  
  /**
   * Returns the default options object.
   * @return The options.
   */
  public DefaultOptions getDefaults();
  
  /**
   * Get the default value for an option as string.
   * @param key The key.
   * @return The default value as string.
   */
  public String getDefaultStringProperty(String key);
  
  /**
   * Get the objects map.
   * @return The map.
   */
  public Map getObjectsMap();
  
  /**
   * Get the currently set alternate options providers.
   * (see method {@link NotifyableMap#setAlternateDefaultOptionsProviders(List)} for explanation)
   * @return The providers.
   */
  public List<AlternateDefaultOptionsProvider> getAlternateDefaultOptionsProviders();
  
  /**
   * With this we can provide some options objects that should override the default ones.
   * @param alternateDefaultOptionsProviders The providers.
   */
  public void setAlternateDefaultOptionsProviders(List<AlternateDefaultOptionsProvider> alternateDefaultOptionsProviders);

  /**
   * Fire that the theme is about to be loaded.
   */
  void fireThemeAboutToLoad();

  /**
   * Fire that the theme has been loaded.
   */
  void fireThemeLoaded();

  /**
   * Check if we are still in theme loading mode.
   * @return <code>true</code> if still loading theme.
   */
  boolean isThemeLoading();
}

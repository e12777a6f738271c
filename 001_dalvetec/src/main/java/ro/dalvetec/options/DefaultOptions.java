package ro.dalvetec.options;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.Writer;
import java.lang.reflect.Array;
import java.net.MalformedURLException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.xml.parsers.ParserConfigurationException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.w3c.dom.Element;
import org.xml.sax.SAXException;

/**
 * The options map: values by key, read and written as XML (see {@link OptionsSerializer}), with
 * default values taken from a {@link #setDefaults(DefaultOptions) defaults} map, and listeners told
 * about each change.
 */
public class DefaultOptions implements NotifyableMap {
  private static final Logger logger = LoggerFactory.getLogger(DefaultOptions.class.getName());

  /**
   * The values, by key.
   */
  private final Map<String, Object> values = Collections.synchronizedMap(new LinkedHashMap<>());

  /**
   * The listeners.
   */
  private final List<KeyedOptionListener> listeners = new CopyOnWriteArrayList<>();

  /**
   * The events kept while the listeners were disabled or a theme was loading.
   */
  private final List<PropertyEvent> collectedEvents = new ArrayList<>();

  /**
   * Gives the values of the keys this map does not hold.
   */
  private DefaultOptions defaults;

  /**
   * Override the defaults for some keys.
   */
  private List<AlternateDefaultOptionsProvider> alternateDefaultOptionsProviders = new ArrayList<>();

  /**
   * <code>false</code> while no event is sent.
   */
  private boolean enableListeners = true;

  /**
   * The lazy mode flag.
   */
  private boolean lazy;

  /**
   * <code>true</code> while values are loaded from a project.
   */
  private boolean loadFromPrj;

  /**
   * <code>true</code> while a theme is loading.
   */
  private boolean themeLoading;

  /**
   * Constructor.
   *
   * @param lazy The lazy mode flag.
   * @param config The initial <code>{key, value}</code> pairs.
   */
  public DefaultOptions(boolean lazy, Object[][] config) {
    this.lazy = lazy;
    if (config != null) {
      for (Object[] pair : config) {
        if (pair != null && pair.length >= 2 && pair[0] != null) {
          values.put(pair[0].toString(), pair[1]);
        }
      }
    }
  }

  // ---------------------------------------------------------------- raw access

  /**
   * Gives a value: the one of this map, else the one the alternate providers or the defaults give.
   *
   * @param key The key.
   * @param type The expected type; a value of another type counts as missing.
   * @return The value, or <code>null</code>.
   */
  public Object getObject(String key, Class type) {
    Object value = values.get(key);
    if (value == null && !values.containsKey(key)) {
      value = getDefaultValue(key);
    }
    return value == null || type == null || type.isInstance(value) ? value : null;
  }

  /**
   * @param key The key.
   * @return The default value of the key: the one an alternate provider gives, else the one of the defaults.
   */
  private Object getDefaultValue(String key) {
    for (AlternateDefaultOptionsProvider provider : alternateDefaultOptionsProviders) {
      if (provider instanceof NotifyableOption && provider.hasDefaultValue(key)) {
        return ((NotifyableOption) provider).getDefaultValue(key, Object.class);
      }
    }
    return defaults != null ? defaults.getObject(key, Object.class) : null;
  }

  /**
   * Stores a value and tells the listeners if it changed.
   *
   * @param key The key.
   * @param value The value.
   */
  public void putObject(String key, Object value) {
    Object old = values.put(key, value);
    if (!ObjectEqualityUtil.equal(old, value)) {
      fire(new PropertyEvent(key, value, old));
    }
  }

  /**
   * Tells the listeners about a change, or keeps the event while they are disabled.
   *
   * @param event The event.
   */
  private void fire(PropertyEvent event) {
    if (!enableListeners || themeLoading) {
      synchronized (collectedEvents) {
        collectedEvents.add(event);
      }
      return;
    }
    for (KeyedOptionListener listener : listeners) {
      listener.update(event);
    }
  }

  @Override
  public void fireCollectedEvents() {
    List<PropertyEvent> events;
    synchronized (collectedEvents) {
      events = new ArrayList<>(collectedEvents);
      collectedEvents.clear();
    }
    for (PropertyEvent event : events) {
      for (KeyedOptionListener listener : listeners) {
        listener.update(event);
      }
    }
  }

  @Override
  public void addPropertyListener(KeyedOptionListener listener) {
    listeners.add(listener);
  }

  @Override
  public void removePropertyListener(KeyedOptionListener listener) {
    listeners.remove(listener);
  }

  // ---------------------------------------------------------------- typed setters

  @Override
  public void setBooleanProperty(String key, boolean newValue) {
    putObject(key, newValue);
  }

  @Override
  public void setIntegerProperty(String key, int newValue) {
    putObject(key, newValue);
  }

  @Override
  public void setDoubleProperty(String key, double newValue) {
    putObject(key, newValue);
  }

  @Override
  public void setObjectProperty(String key, PersistentObject newValue) {
    putObject(key, newValue);
  }

  @Override
  public void setStringProperty(String key, String newValue) {
    putObject(key, newValue);
  }

  @Override
  public void setPasswordProperty(String key, String newValue) {
    putObject(key, newValue == null ? null : new EncryptedString(newValue));
  }

  @Override
  public void setURLProperty(String key, URL newValue) {
    putObject(key, newValue);
  }

  @Override
  public void setStringArrayProperty(String key, String[] newValue) {
    putObject(key, newValue);
  }

  @Override
  public void setObjectArrayProperty(String key, PersistentObject[] newValue) {
    putObject(key, newValue);
  }

  @Override
  public void setFileProperty(String key, File newValue) {
    putObject(key, newValue);
  }

  @Override
  public void setEncryptedStringProperty(String key, EncryptedString newValue) {
    putObject(key, newValue);
  }

  @Override
  public void setIntArrayProperty(String key, int[] newValue) {
    putObject(key, newValue);
  }

  // ---------------------------------------------------------------- typed getters

  @Override
  public boolean getBooleanProperty(String key) {
    Object value = getObject(key, null);
    if (value instanceof Boolean) {
      return (Boolean) value;
    }
    return value instanceof String && Boolean.parseBoolean((String) value);
  }

  @Override
  public int getIntegerProperty(String key) {
    Object value = getObject(key, null);
    if (value instanceof Number) {
      return ((Number) value).intValue();
    }
    if (value instanceof String) {
      try {
        return Integer.parseInt(((String) value).trim());
      } catch (java.lang.NumberFormatException e) {
        logger.debug(e.getMessage(), e);
      }
    }
    return 0;
  }

  @Override
  public double getDoubleProperty(String key) {
    Object value = getObject(key, null);
    if (value instanceof Number) {
      return ((Number) value).doubleValue();
    }
    if (value instanceof String) {
      try {
        return Double.parseDouble(((String) value).trim());
      } catch (java.lang.NumberFormatException e) {
        logger.debug(e.getMessage(), e);
      }
    }
    return 0;
  }

  @Override
  public URL getURLProperty(String key) {
    Object value = getObject(key, null);
    if (value instanceof String) {
      try {
        return new URL((String) value);
      } catch (MalformedURLException e) {
        return null;
      }
    }
    return value instanceof URL ? (URL) value : null;
  }

  @Override
  public File getFileProperty(String key) {
    Object value = getObject(key, null);
    if (value instanceof String) {
      return new File((String) value);
    }
    return value instanceof File ? (File) value : null;
  }

  @Override
  public EncryptedString getEncryptedStringProperty(String key) {
    return (EncryptedString) getObject(key, EncryptedString.class);
  }

  @Override
  public int[] getIntArrayProperty(String key) {
    return (int[]) getObject(key, int[].class);
  }

  @Override
  public String getStringProperty(String key) {
    Object value = getObject(key, null);
    if (value == null || value instanceof String) {
      return (String) value;
    }
    return value instanceof PersistentObject || value.getClass().isArray() ? null : value.toString();
  }

  @Override
  public String getPasswordProperty(String key) {
    Object value = getObject(key, null);
    if (value instanceof EncryptedString) {
      return ((EncryptedString) value).getDecryptedValue();
    }
    return value instanceof String ? (String) value : null;
  }

  @Override
  public PersistentObject getObjectProperty(String key) {
    return (PersistentObject) getObject(key, PersistentObject.class);
  }

  @Override
  public String[] getStringArrayProperty(String key) {
    Object value = getObject(key, null);
    if (value instanceof String[]) {
      return (String[]) value;
    }
    if (value instanceof Object[]) {
      Object[] objects = (Object[]) value;
      String[] strings = new String[objects.length];
      for (int i = 0; i < objects.length; i++) {
        strings[i] = objects[i] == null ? null : objects[i].toString();
      }
      return strings;
    }
    return null;
  }

  /**
   * Gives an array of persistent objects, as an array of the given class.
   *
   * @param key The key.
   * @param defaultClass The component class of the result.
   * @return The array, empty when the key has no value, or <code>null</code> when its value is no
   *         array.
   */
  @Override
  public PersistentObject[] getObjectArrayProperty(String key, Class defaultClass) {
    Object value = getObject(key, null);
    Class<?> component = defaultClass != null && PersistentObject.class.isAssignableFrom(defaultClass)
        ? defaultClass : PersistentObject.class;
    if (value == null) {
      // Callers such as the editor state store read an unset key as no objects.
      return (PersistentObject[]) Array.newInstance(component, 0);
    }
    if (!(value instanceof Object[])) {
      return null;
    }
    Object[] objects = (Object[]) value;
    if (component.isInstance(value) || value.getClass().getComponentType() == component) {
      return (PersistentObject[]) value;
    }
    PersistentObject[] result = (PersistentObject[]) Array.newInstance(component, objects.length);
    for (int i = 0; i < objects.length; i++) {
      if (component.isInstance(objects[i])) {
        result[i] = (PersistentObject) objects[i];
      }
    }
    return result;
  }

  // ---------------------------------------------------------------- map

  @Override
  public boolean hasProperty(String key) {
    return values.containsKey(key);
  }

  @Override
  public void clear() {
    List<String> keys;
    synchronized (values) {
      keys = new ArrayList<>(values.keySet());
    }
    for (String key : keys) {
      remove(key);
    }
  }

  @Override
  public void remove(String key) {
    if (values.containsKey(key)) {
      Object old = values.remove(key);
      fire(new PropertyEvent(key, getDefaultValue(key), old));
    }
  }

  @Override
  public Class getStoredObjectClass(String key) {
    Object value = getObject(key, null);
    return value == null ? null : value.getClass();
  }

  @Override
  public Map getObjectsMap() {
    return values;
  }

  // ---------------------------------------------------------------- reading and writing

  @Override
  public void load(InputStream stream) throws IOException {
    load(stream, null, null);
  }

  @Override
  public void load(InputStream stream, String[] prefClasses, String[] postClasses) throws IOException {
    load(new InputStreamReader(stream, StandardCharsets.UTF_8), prefClasses, postClasses, false);
  }

  @Override
  public void merge(InputStream stream, String[] firstClasses, String[] lastClasses) throws IOException {
    load(new InputStreamReader(stream, StandardCharsets.UTF_8), firstClasses, lastClasses, true);
  }

  @Override
  public void load(Reader reader) throws IOException {
    load(reader, null, null, false);
  }

  /**
   * Reads options and puts them in this map.
   *
   * @param reader Where to read from.
   * @param firstClasses Options whose values are of these classes come first; when merging, they
   *          do not replace values this map already holds.
   * @param lastClasses Options whose values are of these classes come last.
   * @param merge <code>true</code> to merge.
   * @throws IOException If the options cannot be read.
   */
  private void load(Reader reader, String[] firstClasses, String[] lastClasses, boolean merge) throws IOException {
    try {
      putAll(OptionsSerializer.parse(reader), firstClasses, lastClasses, merge);
    } catch (SAXException | ParserConfigurationException e) {
      throw new IOException("Cannot read the options: " + e.getMessage(), e);
    }
  }

  @Override
  public void load(Element root) throws IOException {
    load(root, null, null);
  }

  @Override
  public void load(Element root, String[] prefClasses, String[] postClasses) throws IOException {
    putAll(root, prefClasses, postClasses, false);
  }

  @Override
  public void merge(Element prefElem, String[] firstClasses, String[] postClasses) throws IOException {
    putAll(prefElem, firstClasses, postClasses, true);
  }

  /**
   * Puts in this map the options that a serialized map holds.
   *
   * @param root The root element of the serialized map.
   * @param firstClasses Options whose values are of these classes come first; when merging, they
   *          do not replace values this map already holds.
   * @param lastClasses Options whose values are of these classes come last.
   * @param merge <code>true</code> to merge.
   * @throws IOException If the options cannot be read.
   */
  private void putAll(Element root, String[] firstClasses, String[] lastClasses, boolean merge) throws IOException {
    Object read;
    try {
      read = OptionsSerializer.readRoot(root);
    } catch (SAXException | InvalidSuperclassException | InvalidPersistentObjException e) {
      throw new IOException("Cannot read the options: " + e.getMessage(), e);
    }
    if (read == null) {
      return;
    }
    if (!(read instanceof Map)) {
      throw new IOException("The options document holds no map of options.");
    }
    List<String> first = firstClasses == null ? Collections.emptyList() : Arrays.asList(firstClasses);
    List<String> last = lastClasses == null ? Collections.emptyList() : Arrays.asList(lastClasses);
    List<Map.Entry<?, ?>> ordered = new ArrayList<>(((Map<?, ?>) read).entrySet());
    ordered.sort((a, b) -> Integer.compare(rank(a.getValue(), first, last), rank(b.getValue(), first, last)));
    for (Map.Entry<?, ?> entry : ordered) {
      String key = String.valueOf(entry.getKey());
      if (merge && values.containsKey(key) && rank(entry.getValue(), first, last) == 0) {
        continue;
      }
      putObject(key, entry.getValue());
    }
  }

  /**
   * @param value A value.
   * @param first The first classes.
   * @param last The last classes.
   * @return 0 for a value of the first classes, 2 for one of the last classes, else 1.
   */
  private static int rank(Object value, List<String> first, List<String> last) {
    if (value == null) {
      return 1;
    }
    String name = value.getClass().isArray() ? value.getClass().getComponentType().getName() : value.getClass().getName();
    return first.contains(name) ? 0 : last.contains(name) ? 2 : 1;
  }

  @Override
  public void store(OutputStream outStream) throws IOException {
    store(outStream, null, null);
  }

  @Override
  public void store(OutputStream outStream, String[] prefClasses, String[] postClasses) throws IOException {
    List<String> first = prefClasses == null ? Collections.emptyList() : Arrays.asList(prefClasses);
    List<String> last = postClasses == null ? Collections.emptyList() : Arrays.asList(postClasses);
    List<Map.Entry<String, Object>> entries;
    synchronized (values) {
      entries = new ArrayList<>(values.entrySet());
    }
    entries.sort((a, b) -> Integer.compare(rank(a.getValue(), first, last), rank(b.getValue(), first, last)));
    Map<String, Object> ordered = new LinkedHashMap<>();
    for (Map.Entry<String, Object> entry : entries) {
      if (SerializationUtil.isSerializableValue(entry.getValue())) {
        ordered.put(entry.getKey(), entry.getValue());
      }
    }
    Writer writer = new OutputStreamWriter(outStream, StandardCharsets.UTF_8);
    OptionsSerializer serializer = new OptionsSerializer(null);
    serializer.setStandalone(true);
    try {
      serializer.serialize(ordered, writer, true);
    } catch (ParserConfigurationException | InvalidSuperclassException | OptionsException e) {
      throw new IOException("Cannot write the options: " + e.getMessage(), e);
    }
    writer.flush();
  }

  // ---------------------------------------------------------------- flags and defaults

  @Override
  public void setLoadFromPrjChanged(boolean loadFromPrj) {
    this.loadFromPrj = loadFromPrj;
  }

  @Override
  public void setEnableListeners(boolean enableListeners) {
    this.enableListeners = enableListeners;
  }

  @Override
  public boolean isLazy() {
    return lazy;
  }

  @Override
  public void setLazy(boolean lazy) {
    this.lazy = lazy;
  }

  @Override
  public void setDefaults(DefaultOptions defOptions) {
    this.defaults = defOptions;
  }

  @Override
  public DefaultOptions getDefaults() {
    return defaults;
  }

  @Override
  public String getDefaultStringProperty(String key) {
    return defaults == null ? null : defaults.getStringProperty(key);
  }

  @Override
  public List<AlternateDefaultOptionsProvider> getAlternateDefaultOptionsProviders() {
    return alternateDefaultOptionsProviders;
  }

  @Override
  public void setAlternateDefaultOptionsProviders(List<AlternateDefaultOptionsProvider> providers) {
    this.alternateDefaultOptionsProviders = providers == null ? new ArrayList<>() : providers;
  }

  @Override
  public void fireThemeAboutToLoad() {
    themeLoading = true;
  }

  @Override
  public void fireThemeLoaded() {
    themeLoading = false;
    fireCollectedEvents();
  }

  @Override
  public boolean isThemeLoading() {
    return themeLoading;
  }
}

package ro.dalvetec.ecss.dita.reference.view.model;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The attribute values edited in the panels of a reference: a panel writes the value the user
 * gives, and the other panels hear of it to show it too. While the model is adjusting (a panel
 * is showing values it was told of), the values written are kept but nobody is told, so a change
 * does not come back to where it started.
 */
public class ReferenceAttributesModel {
  /** The values, by attribute name. */
  private final Map<String, String> values = new LinkedHashMap<>();

  /** Who hears of the changes. */
  private final List<ReferenceListener> listeners = new CopyOnWriteArrayList<>();

  /** <code>true</code> while the panels show values they were told of. */
  private boolean adjusting;

  /**
   * @param listener Hears of the attribute changes.
   */
  public void addReferenceListener(ReferenceListener listener) {
    listeners.add(listener);
  }

  /**
   * @param adjusting <code>true</code> while values written should not be told to the listeners.
   */
  public void setAdjusting(boolean adjusting) {
    this.adjusting = adjusting;
  }

  /**
   * Sets the value a user gave to an attribute; the listeners hear of it (as an explicit user
   * action) when it changed and the model is not adjusting.
   *
   * @param name The attribute name.
   * @param value The value, <code>null</code> or empty for none.
   */
  public void setAttributeValue(String name, String value) {
    String old = values.put(name, value);
    if (!adjusting && !Objects.equals(old, value)) {
      for (ReferenceListener listener : listeners) {
        listener.profileAttributeChanged(name, value, true);
      }
    }
  }

  /**
   * @return The values, by attribute name (a copy).
   */
  public Map<String, String> getAttributeValues() {
    return new LinkedHashMap<>(values);
  }
}

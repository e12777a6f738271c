package ro.dalvetec.ecss.dita.map;

import java.net.URL;
import ro.dalvetec.ecss.dita.reference.keyref.ReadOnlyMappedMap;
import ro.dalvetec.i18n.I18nSupport;
import ro.dalvetec.i18n.Translator;
import ro.dalvetec.ui.ParentFrame;

/**
 * The map list model.
 */
public class MapListModel {
  /** The first segment. */
  public Object firstSegment;

  /** The messages of the user interface. */
  protected static final Translator messages = I18nSupport.getTranslator();

  /** The urls by location. */
  public ReadOnlyMappedMap urlsByLocation;

  /** The strings. */
  private String[] strings;

  /** The strings2. */
  private String[] strings2;

  /** The strings3. */
  private String[] strings3;

  /** The text. */
  private String text;

  /** The parent frame. */
  private ParentFrame parentFrame;

  /**
   * Constructor.
   */
  public MapListModel(String[] strings, String[] strings2, String[] strings3, String text, ParentFrame parentFrame) {
    this.strings = strings;
    this.strings2 = strings2;
    this.strings3 = strings3;
    this.text = text;
    this.parentFrame = parentFrame;
  }

  /**
   * Constructor.
   */
  public MapListModel() {
  }

  /**
   * Insert sorted.
   */
  protected int insertSorted(URL url) {
    return 0;
  }

  /**
   * Gets the url at.
   */
  protected URL getUrlAt(int index) {
    return null;
  }

  /**
   * Remove at.
   */
  protected void removeAt(int index) {
  }

  /**
   * Reset.
   */
  public void reset() {
  }

  /**
   * Clear.
   */
  public void clear() {
  }

  /**
   * Gets the element at.
   */
  public Object getElementAt(int index) {
    return null;
  }

  /**
   * Gets the grouped item count.
   */
  public int getGroupedItemCount() {
    return 0;
  }

  /**
   * Gets the leading item count.
   */
  public int getLeadingItemCount() {
    return 0;
  }

  /**
   * Gets the selected index.
   */
  public int getSelectedIndex() {
    return selectedIndex;
  }

  /** The selected index. */
  private int selectedIndex;

  /**
   * Sets the selected index.
   */
  public void setSelectedIndex(int value) {
    this.selectedIndex = value;
  }
}

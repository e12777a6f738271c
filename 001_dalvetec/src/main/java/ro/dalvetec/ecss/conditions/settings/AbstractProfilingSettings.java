package ro.dalvetec.ecss.conditions.settings;

import java.util.ArrayList;
import java.util.List;

import ro.dalvetec.ecss.conditions.event.ConditionsChangeListener;
import ro.dalvetec.exml.options.Options;
import ro.dalvetec.options.KeyedOptionListener;
import ro.dalvetec.options.PersistentObject;

/**
 * Abstract class used to read or change the global profiling settings.
 */
public abstract class AbstractProfilingSettings {
  /** Flag true indicates that the update is already underway. */
  boolean updating = false;

  /** Whether the excluded content is shown. */
  private boolean showExcludedContent;

  /**
   * All currently registered listeners.
   */
  private final List<ProfilingListener> listeners = new ArrayList<ProfilingListener>();

  /**
   * Constructor.
   */
  AbstractProfilingSettings() {
    // The excluded-content value is cached here and kept in step by the listener below. The other
    // two flags are read from the options on every call.
    this.showExcludedContent = Options.getInstance().getBooleanProperty("show.excluded.content");

    Options.getInstance().addPropertyListener(new KeyedOptionListener("show.profiling.attributes") {
      @Override
      public void update() {
        // The updating flag stops loops. A write made by a subclass setter sets the flag, so this
        // listener does not notify a second time. A change arriving from the options sets the
        // flag, so the setters do not write the option back.
        if (!updating) {
          try {
            updating = true;
            changeProfilingAttributes(Options.getInstance().getBooleanProperty("show.profiling.attributes"));
          } finally {
            updating = false;
          }
        }
      }
    });

    Options.getInstance().addPropertyListener(new KeyedOptionListener("show.colors.and.styles.default.value") {
      @Override
      public void update() {
        if (!updating) {
          try {
            updating = true;
            changeColorsAndStyles(Options.getInstance().getBooleanProperty("show.colors.and.styles.default.value"));
          } finally {
            updating = false;
          }
        }
      }
    });

    Options.getInstance().addPropertyListener(new KeyedOptionListener("show.excluded.content") {
      @Override
      public void update() {
        // This is updated before the guard, so the cache follows the option even when this object
        // wrote it.
        showExcludedContent = Options.getInstance().getBooleanProperty("show.excluded.content");

        if (!updating) {
          try {
            updating = true;
            changeExcludedContent(Options.getInstance().getBooleanProperty("show.excluded.content"));
          } finally {
            updating = false;
          }
        }
      }
    });

  }

  /**
   * Adds a new listener.
   * 
   * @param listener The listener to add.
   */
  public void addListener(ProfilingListener listener) {
    // Duplicates are not checked, so a listener added twice is notified twice.
    listeners.add(listener);
  }

  /**
   * Removes the given listener.
   * 
   * @param listener The listener to remove.
   */
  public void removeListener(ProfilingListener listener) {
    // Only the first occurrence of the listener is removed.
    listeners.remove(listener);
  }

  /**
   * @param show The show value.
   */
  protected abstract void setShowProfilingAttributes(boolean show);

  /**
   * @param show The show value.
   */
  protected abstract void setShowColorsAndStyles(boolean show);

  /**
   * @param show The show value.
   */
  protected abstract void setShowExcludedContent(boolean show);

  /**
   * @param appliedConditionSets Applied condition sets.
   */
  protected abstract void setAppliedConditionSets(PersistentObject[] appliedConditionSets);

  /**
   * @param show The new "show.profiling.attributes" option value.
   */
  public void changeProfilingAttributes(boolean show) {
    // The value is stored first and listeners are notified afterwards. The list is iterated
    // directly, so a callback must not add or remove listeners.
    setShowProfilingAttributes(show);

    // Notify the listeners.
    for (ProfilingListener listener : listeners) {
      listener.onProfilingAttributesChanged();
    }
  }

  /**
   * @param show The new "show.colors.and.styles.default.value" option value.
   */
  public void changeColorsAndStyles(boolean show) {
    setShowColorsAndStyles(show);

    // Notify the listeners.
    for (ProfilingListener listener : listeners) {
      listener.onColorsAndStylesChanged();
    }
  }

  /**
   * @param show The new "show.excluded.content" option value.
   */
  public void changeExcludedContent(boolean show) {
    setShowExcludedContent(show);

    // Notify the listeners.
    for (ProfilingListener listener : listeners) {
      listener.onExcludedContentChanged();
    }
  }

  /**
   * @param appliedConditionSets The new "author.applied.condition.sets" option value.
   */
  public void changeAppliedConditionSets(PersistentObject[] appliedConditionSets) {
    // Unlike the three flags, this value has no option listener here and changes only through a
    // direct call.
    setAppliedConditionSets(appliedConditionSets);

    // Notify the listeners.
    for (ProfilingListener listener : listeners) {
      listener.onAppliedConditionSetsChanged();
    }
  }

  /**
   * @return show.profiling.attributes.
   */
  public boolean isShowProfilingAttributes() {
    return Options.getInstance().getBooleanProperty("show.profiling.attributes");
  }

  /**
   * @return show.colors.and.styles.default.value.
   */
  public boolean isShowColorsAndStyles() {
    return Options.getInstance().getBooleanProperty("show.colors.and.styles.default.value");
  }

  /**
   * @return show-excluded content.
   */
  public boolean isShowExcludedContent() {
    return this.showExcludedContent;
  }

  /**
   * @return <code>true</code> when the profiling colors and styles are shown
   * (show.colors.and.styles.default.value).
   */
  public boolean isProfilingStylesEnabled() {
    return isShowColorsAndStyles();
  }

  /**
   * @return <code>true</code> when the profiling attributes are shown (show.profiling.attributes).
   */
  public boolean isProfilingDisplayEnabled() {
    return isShowProfilingAttributes();
  }

  /**
   * Adds a listener told of the changes of these settings: the shown profiling attributes
   * (conditions), the colors and styles, the excluded content (visibility) and the applied
   * condition sets.
   *
   * @param listener The listener.
   */
  public void addConditionsChangeListener(final ConditionsChangeListener listener) {
    addListener(new ProfilingListener() {
      @Override
      public void onProfilingAttributesChanged() {
        listener.conditionsChanged();
      }

      @Override
      public void onColorsAndStylesChanged() {
        listener.stylesChanged();
      }

      @Override
      public void onExcludedContentChanged() {
        listener.visibilityChanged();
      }

      @Override
      public void onAppliedConditionSetsChanged() {
        listener.conditionSetsChanged();
      }
    });
  }

  /**
   * @return applied condition sets.
   */
  public abstract PersistentObject[] getAppliedConditionSets();
}

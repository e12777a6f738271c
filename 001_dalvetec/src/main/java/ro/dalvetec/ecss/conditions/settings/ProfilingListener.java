package ro.dalvetec.ecss.conditions.settings;

/**
 * Implementations of this interface can be notified of any changes in the profiling settings.
 */
public interface ProfilingListener {

  /**
   * Called when the value of "show.profiling.attributes" changed.
   */
  void onProfilingAttributesChanged();

  /**
   * Called when the the value of "show.colors.and.styles.default.value" changed.
   */
  void onColorsAndStylesChanged();

  /**
   * Called when the the value of "show.excluded.content" changed.
   */
  void onExcludedContentChanged();

  /**
   * Called when the the value of "author.applied.condition.sets" changed.
   */
  void onAppliedConditionSetsChanged();

}

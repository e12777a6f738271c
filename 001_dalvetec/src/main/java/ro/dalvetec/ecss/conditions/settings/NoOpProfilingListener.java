package ro.dalvetec.ecss.conditions.settings;

/**
 * No-op implementation for listening to changes prof profiling settings.
 */
public class NoOpProfilingListener implements ProfilingListener {

  /**
   * Every callback is empty, so registering this listener triggers no reaction to any change.
   */
  @Override
  public void onProfilingAttributesChanged() {}

  @Override
  public void onColorsAndStylesChanged() {}

  @Override
  public void onExcludedContentChanged() {}

  @Override
  public void onAppliedConditionSetsChanged() {}

}

package ro.dalvetec.ui.ranges;

import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import ro.dalvetec.exml.options.Options;
import ro.dalvetec.exml.validate.ValidationProblemDPI;

/**
 * Range list implementation specialized for presenting the validation ranges.
 */
public class ValidationRangeList extends RangeList {
  /**
   * The number of ranges shown.
   */
  private int shownCount;
  
  /**
   * The operation mode when this list was updated.
   */
  private int mode;

  /**
   * The ranges types which have too many entries and are not highlighted 
   */
  private Set<RangeType> highlightedTypes = new HashSet<RangeType>();

  /**
   * <code>true</code> if the ignore problems support is enabled and the last
   * validation ranges contained ignored problems.
   */
  private boolean ignoreSupportEnabled;
  
  
  /**
   * @return The number of ranges shown.
   */
  public int getShownCount() {
    return shownCount;
  }
  
  /**
   * @return The operation mode when this list was updated.
   */
  public int getMode() {
    return mode;
  }
  
  
  
  /**
   * Set the number of validation ranges to show.
   * 
   * @param shownCount - the number of ranges to be shown.
   */
  public void setShownCount(int shownCount) {
    // getRanges returns a fresh list, so the sublist taken below stays valid after removeByType
    // drops the stored validation ranges.
    List<Range> validationRanges = getRanges(RangeType.VALIDATION);
    // Only a smaller count takes effect. A count equal to or above the current number of
    // validation ranges leaves both the ranges and shownCount as they are.
    if (shownCount < validationRanges.size()) {
      List<Range> shownRanges = validationRanges.subList(0, shownCount);
      
      removeByType(RangeType.VALIDATION);
      
      // Set before setRanges so that listeners notified from there already read the new count.
      this.shownCount = shownCount;
      
      setRanges(shownRanges, RangeType.VALIDATION);
    }
  }
  
  
  
  @Override
  public void removeByType(RangeType type) {
    // The type leaves the set before the base class notifies listeners, so during that
    // notification they no longer see it as over the limit.
    highlightedTypes.remove(type);
    super.removeByType(type);
  }

  
  @Override
  public void setRanges(List<? extends Range> theNewRanges, RangeType type) {
    // Only non-validation types are capped. Over the "max.highlights.no" limit the new ranges are
    // not stored at all, ranges already stored for that type stay, and listeners are still told
    // the type changed.
    if (type != RangeType.VALIDATION
        && theNewRanges.size() > Options.getInstance().getIntegerProperty("max.highlights.no")) {
      highlightedTypes.add(type);
      notifyTypeChanged(type);
    } else {
      super.setRanges(theNewRanges, type);
      // The type is removed only after super.setRanges has notified, so listeners still see the
      // earlier set during that notification.
      highlightedTypes.remove(type);
    }
  }
  
  
  
  
  
  /**
   * Update the list of problems with problems that are going to be show for
   * the document represented by this list.
   * 
   * @param validationRanges - the list of new problems.
   * @param shownCount - the number of problems shown from the given list.
   * @param mode - the operation mode.
   */
  public void updateProblems(
      List<ProblemRange> validationRanges, int shownCount, int mode) {
    this.mode = mode;
    // In mode 4 no problems are counted as shown
    this.shownCount = mode == 4 ? 0 : shownCount;
    // Computed from the full list, ignored problems included, because reads through this class
    // filter them out later.
    this.ignoreSupportEnabled = Options.getInstance().getBooleanProperty("Validation.ignore.problems.support.enabled")
        && validationRanges.stream().anyMatch(e -> e.getTarget() instanceof ValidationProblemDPI
                                            && ((ValidationProblemDPI)e.getTarget()).isIgnored());
    // Called last so that listeners see the new mode, count and ignore flag.
    setRanges(validationRanges, RangeType.VALIDATION);
  }

  @Override
  public List<Range> getRanges(RangeType type) {
    List<Range> ranges = super.getRanges(type);
    // While the option is on, reads through this class drop ignored validation problems, but the
    // stored list keeps them.
    return filterIgnored(type, ranges);
  }

  /**
   * Filter the ranges to remove the ignored (filtered out) problems
   * 
   * @param type the ranges type
   * @param ranges the list of ranges to filter
   * @return the list without filtered out ranges
   */
  private List<Range> filterIgnored(RangeType type, List<Range> ranges) {
    // For any other type, or with the option off, the given list itself is returned.
    if (type == RangeType.VALIDATION
        && Options.getInstance().getBooleanProperty("Validation.ignore.problems.support.enabled")) {
      ranges = ranges.stream()
                    .filter( r -> !(r.getTarget() instanceof ValidationProblemDPI)
                                  || !((ValidationProblemDPI)r.getTarget()).isIgnored())
                    .collect(Collectors.toList());
    }
    return ranges;
  }

  /**
   * 
   * @return <code>true</code> if the ignore problems support is enabled and the
   * last validation ranges contained ignored problems
   */
  public boolean isIgnoreSupportEnabled() {
    return ignoreSupportEnabled;
  }
  
  @Override
  public List<Range> getRangesAt(int line, RangeType type) {
    List<Range> ranges = super.getRangesAt(line, type);
    return filterIgnored(type, ranges);
  }
  
  /**
   * @return The ranges types which have too many entries and are not highlighted
   */
  public Set<RangeType> getHighlightedTypes() {
    // This is the live set, not a copy.
    return highlightedTypes;
  }

  @Override
  public void clear() {
    // Cleared first so that listeners notified by super.clear see an empty set.
    highlightedTypes.clear();
    super.clear();
  }
}

package ro.dalvetec.ecss.changetracking.navigation;

import java.util.List;

import ro.dalvetec.ecss.changetracking.ChangeTrackingHighlights;
import ro.dalvetec.ecss.component.AuthorComponent4;
import ro.dalvetec.ecss.highlights.HighlightNavigator;
import ro.dalvetec.ecss.highlights.Range;
import ro.dalvetec.ecss.highlights.StateListener;
import ro.dalvetec.exml.editor.outline.DocumentSettings;

public class ChangeTrackingHighlightFinder extends HighlightNavigator {

  public ChangeTrackingHighlightFinder(AuthorComponent4 editorComponent,
      StateListener stateListener, DocumentSettings documentSettings) {
    super(editorComponent, editorComponent.getController().getHighlightsSupport().getChangeTrackingHighlights(),
        stateListener, documentSettings);
  }
  
  /**
   * Finds the change that is at the provided offset.
   * 
   * @param offset
   *          The position
   * @param strict
   *          When true, the found change must contain the offset.
   * 
   * @return The change at the position/offset retrieved from the document if such a change exists. Otherwise,
   * returns <code>null</code>.
   */
  @Override
  protected Range findHighlightAt(int offset, boolean strict) {
    Range range = null;
    ChangeTrackingHighlights changeManager = (ChangeTrackingHighlights)manager;
    // A negative result is decoded as an insertion point, so -3 becomes index 2.
    int idx = changeManager.findIndex(offset, true);
    if (idx < 0) {
      idx = -idx - 1;
    }
    List<Range> list = getHighlightList();
    // The index is checked against getHighlightList but read from changeManager.getList(). Both
    // must hold the same ranges in the same order.
    if (idx >= 0 && idx < list.size()) {
      range = changeManager.getList().get(idx);
    }

    // When not strict, the change at the decoded index is returned even if it does not contain the
    // offset.
    if (strict && range != null) {
      // Check if this is really the change at the provided offset
      if (range.getStartOffset() <= offset && offset <= range.getEndOffset()) {
        return range;
      }
      return null;
    }
    return range;
  }

  @Override
  protected List<Range> getHighlightList() {
    return manager.getHighlights(false);
  }

  @Override
  protected boolean isSelectionEnabled() {
    return true;
  }
}

package ro.dalvetec.exml.editor.results;

import ro.dalvetec.ui.LocationInfo;

/**
 * Goes from one result (a problem, a search match) of a list to the previous or the next one.
 */
public interface ResultNavigator {

  /**
   * Moves to the previous result.
   *
   * @param forward <code>true</code> when the move is asked as a step forward of a cycle.
   * @return The location of the previous result, <code>null</code> when there is none.
   */
  LocationInfo previousPosition(boolean forward);

  /**
   * Moves to the next result.
   *
   * @param forward <code>true</code> when the move is asked as a step forward of a cycle.
   * @return The location of the next result, <code>null</code> when there is none.
   */
  LocationInfo nextPosition(boolean forward);

  /**
   * @return <code>true</code> on the first result.
   */
  boolean isFirst();

  /**
   * @return <code>true</code> on the last result.
   */
  boolean isLast();
}

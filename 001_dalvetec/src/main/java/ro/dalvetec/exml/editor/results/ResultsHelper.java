package ro.dalvetec.exml.editor.results;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import ro.dalvetec.document.DocumentPositionedInfo;
import ro.dalvetec.document.ValidationPositionedInfo;

/**
 * Helpers for the results of the views.
 */
public final class ResultsHelper {
  /**
   * Helpers only.
   */
  private ResultsHelper() {
  }

  /**
   * Finds the spelling results for the same words as some chosen results: learning a word clears
   * all its occurrences, not only the one chosen.
   *
   * @param chosen The results chosen.
   * @param infos All the results.
   * @return The results of <code>infos</code> whose word is the word of a chosen result, in the
   * order of <code>infos</code>.
   */
  public static List<DocumentPositionedInfo> findMatchingInfos(
      List<? extends ValidationPositionedInfo> chosen, List<? extends DocumentPositionedInfo> infos) {
    List<DocumentPositionedInfo> matches = new ArrayList<>();
    for (DocumentPositionedInfo info : infos) {
      if (info instanceof ValidationPositionedInfo) {
        String text = ((ValidationPositionedInfo) info).getText();
        for (ValidationPositionedInfo word : chosen) {
          if (text != null && Objects.equals(text, word.getText())) {
            matches.add(info);
            break;
          }
        }
      }
    }
    return matches;
  }
}

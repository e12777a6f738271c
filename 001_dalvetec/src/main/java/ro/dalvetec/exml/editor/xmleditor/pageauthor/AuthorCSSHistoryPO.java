package ro.dalvetec.exml.editor.xmleditor.pageauthor;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ro.dalvetec.annotations.obfuscate.SkipLevel;
import ro.dalvetec.annotations.obfuscate.SkipObfuscate;
import ro.dalvetec.exml.workspace.api.editor.page.author.css.CSSGroup;
import ro.dalvetec.options.InvalidPersistentObjException;
import ro.dalvetec.options.PersistentObject;

/**
 * The CSS groups chosen in the Author page's Styles menu, remembered for each set of offered
 * groups (by their titles), the latest first; stored under the "author.css.selection.history"
 * option.
 */
@SkipObfuscate(fields = SkipLevel.PRIVATE, methods = SkipLevel.PRIVATE, classes = SkipLevel.PRIVATE)
public class AuthorCSSHistoryPO implements PersistentObject {
  /**
   * Logger for logging.
   */
  private static final Logger logger = LoggerFactory.getLogger(AuthorCSSHistoryPO.class.getName());

  /**
   * The number of selections remembered.
   */
  private static final int MAX_ENTRIES = 20;

  /**
   * Separates the titles in a remembered set.
   */
  private static final String SEPARATOR = "\n";

  /**
   * For each remembered selection, the sorted titles of the groups offered.
   */
  private String[] offered = new String[0];

  /**
   * For each remembered selection, the sorted titles of the groups chosen.
   */
  private String[] chosen = new String[0];

  /**
   * Remembers the groups chosen among the offered ones, replacing what was remembered for the
   * same offered groups.
   *
   * @param allGroups The groups offered.
   * @param selectedGroups The groups chosen.
   */
  public void rememberSelection(List<CSSGroup> allGroups, List<CSSGroup> selectedGroups) {
    String offeredKey = String.join(SEPARATOR, titles(allGroups));
    List<String> newOffered = new ArrayList<>();
    List<String> newChosen = new ArrayList<>();
    newOffered.add(offeredKey);
    newChosen.add(String.join(SEPARATOR, titles(selectedGroups)));
    for (int i = 0; i < offered.length && newOffered.size() < MAX_ENTRIES; i++) {
      if (!offered[i].equals(offeredKey)) {
        newOffered.add(offered[i]);
        newChosen.add(chosen[i]);
      }
    }
    offered = newOffered.toArray(new String[0]);
    chosen = newChosen.toArray(new String[0]);
  }

  /**
   * Proposes the groups to choose: those chosen when the same groups were offered, else those
   * chosen when the most similar set (the most titles in common) was offered.
   *
   * @param cssGroups The groups offered.
   * @return The groups proposed, in the offered order (empty when nothing was chosen for the same
   *         groups); <code>null</code> when no remembered selection fits.
   */
  public List<CSSGroup> proposeSelection(List<CSSGroup> cssGroups) {
    Set<String> titles = titles(cssGroups);
    String offeredKey = String.join(SEPARATOR, titles);
    int best = -1;
    int bestCommon = 0;
    for (int i = 0; i < offered.length; i++) {
      if (offered[i].equals(offeredKey)) {
        best = i;
        break;
      }
      Set<String> common = split(offered[i]);
      common.retainAll(titles);
      if (common.size() > bestCommon) {
        bestCommon = common.size();
        best = i;
      }
    }
    List<CSSGroup> result = null;
    if (best != -1) {
      Set<String> chosenTitles = split(chosen[best]);
      result = new ArrayList<>();
      for (CSSGroup group : cssGroups) {
        if (chosenTitles.contains(title(group))) {
          result.add(group);
        }
      }
      if (result.isEmpty() && !offered[best].equals(offeredKey)) {
        // A similar set whose chosen groups are not offered now proposes nothing.
        result = null;
      }
    }
    return result;
  }

  /**
   * @param groups Groups.
   * @return Their titles, sorted.
   */
  private static Set<String> titles(List<CSSGroup> groups) {
    Set<String> titles = new TreeSet<>();
    if (groups != null) {
      for (CSSGroup group : groups) {
        titles.add(title(group));
      }
    }
    return titles;
  }

  /**
   * @param group A group.
   * @return Its title, the empty string for none.
   */
  private static String title(CSSGroup group) {
    return group.getTitle() != null ? group.getTitle() : "";
  }

  /**
   * @param key Titles joined by the separator.
   * @return The titles.
   */
  private static Set<String> split(String key) {
    return key.isEmpty() ? new HashSet<>() : new HashSet<>(Arrays.asList(key.split(SEPARATOR)));
  }

  /**
   * @see ro.dalvetec.options.PersistentObject#checkValid()
   */
  @Override
  public void checkValid() throws InvalidPersistentObjException {
    if (offered == null || chosen == null || offered.length != chosen.length) {
      throw new InvalidPersistentObjException("The offered and chosen CSS groups do not pair up");
    }
  }

  /**
   * @see ro.dalvetec.options.PersistentObject#getNotPersistentFieldNames()
   */
  @Override
  public String[] getNotPersistentFieldNames() {
    return null;
  }

  /**
   * @see java.lang.Object#clone()
   */
  @Override
  public Object clone() {
    AuthorCSSHistoryPO clone = null;
    try {
      clone = (AuthorCSSHistoryPO) super.clone();
      clone.offered = offered.clone();
      clone.chosen = chosen.clone();
    } catch (CloneNotSupportedException e) {
      logger.error(e.getMessage(), e);
    }
    return clone;
  }
}

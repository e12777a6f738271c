package ro.dalvetec.find.engine;

import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.text.BadLocationException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ro.dalvetec.document.DocumentPositionedInfo;
import ro.dalvetec.exml.editor.FindResultsModel;
import ro.dalvetec.find.FindOptions;
import ro.dalvetec.find.FindSyntaxException;
import ro.dalvetec.find.Searchable;
import ro.dalvetec.find.XMLFindOptions;
import ro.dalvetec.find.filter.RegexCompiler;
import ro.dalvetec.find.navigator.FindNavigator;

/**
 * Finds and replaces text in a {@link Searchable}: reads its text, keeps the matches that lie in
 * the ranges of its XPath filter, that it takes as valid and, for an XML search, that lie in the
 * searched parts of the XML; hands the matches to the listeners and the replacements to the
 * searchable.
 */
public class FindReplaceEngine {

  private static final Logger logger = LoggerFactory.getLogger(FindReplaceEngine.class.getName());

  /** The scope flag of an operation on the whole document. */
  public static final int SCOPE_DOCUMENT = 128;

  /** The searched content. */
  private final Searchable target;

  /** <code>true</code> when the match found is selected in the searched content. */
  private final boolean interactive;

  /** Hands the results to the listeners and keeps the requested replacements. */
  private final ReplaceCollector resultsHandler = new ReplaceCollector();

  private boolean wrapAround;
  private boolean matchCase;
  private boolean regex;

  /** Set to stop the search in progress. */
  private volatile boolean cancelled;

  /** The text and the options of the last find, for the replace that goes on to the next match. */
  private String lastFindText;
  private FindOptions lastFindOptions;

  /** The last match found by {@link #find(int, String, FindOptions)}, or -1. */
  private int lastStart = -1;
  private int lastEnd = -1;

  /**
   * @param target The searched content.
   * @param interactive <code>true</code> to select the match found in the searched content.
   */
  public FindReplaceEngine(Searchable target, boolean interactive) {
    this.target = target;
    this.interactive = interactive;
  }

  /** @return The handler the results and the errors go to. */
  public ReplaceCollector getResultsHandler() {
    return resultsHandler;
  }

  /** @param listener Receives the results and the errors. */
  public void addListener(FindListener listener) {
    resultsHandler.addListener(listener);
  }

  /** @param enabled <code>true</code> to go on from the start once the end is reached. */
  public void setWrapAround(boolean enabled) {
    wrapAround = enabled;
  }

  /** @param matchCase <code>true</code> for a case sensitive search, whatever the options say. */
  public void setMatchCase(boolean matchCase) {
    this.matchCase = matchCase;
  }

  /** @param regex <code>true</code> for a regular expression search, whatever the options say. */
  public void setRegex(boolean regex) {
    this.regex = regex;
  }

  /** Called before a search: a search cancelled earlier may run again. */
  public void beginSearch() {
    cancelled = false;
  }

  /** Stops the search in progress. */
  public void cancelSearch() {
    cancelled = true;
  }

  /** Forgets the last match found; when it was selected, the selection is taken off it. */
  public void clearHighlights() {
    if (interactive && lastStart != -1) {
      target.onSelectionChanged(lastEnd, lastEnd);
    }
    lastStart = -1;
    lastEnd = -1;
  }

  /**
   * Finds the next match from an offset, going on from the start when wrap around is on.
   *
   * @param from The offset the search starts at.
   * @param text The text or the expression to find.
   * @param options The find options.
   * @return The text matched, or <code>null</code> when nothing was found.
   */
  public String find(int from, String text, FindOptions options) {
    lastFindText = text;
    lastFindOptions = options;
    try {
      Pattern pattern = compile(text, options);
      CharSequence chars = target.getCharSequence(0, target.getLength());
      Matcher m = pattern.matcher(chars);
      int found = next(m, Math.max(0, Math.min(from, chars.length())), chars.length(), options);
      if (found == -1 && wrapAround && from > 0) {
        found = next(m, 0, chars.length(), options);
      }
      if (found == -1) {
        return null;
      }
      lastStart = m.start();
      lastEnd = m.end();
      if (interactive) {
        target.onSelectionChanged(lastStart, lastEnd);
      }
      return m.group();
    } catch (FindSyntaxException e) {
      resultsHandler.showErrorMessage(e.getMessage());
      return null;
    }
  }

  /**
   * The next valid match of a matcher from an offset.
   *
   * @return The start of the match, or -1.
   */
  private int next(Matcher m, int from, int limit, FindOptions options) {
    if (!m.find(from)) {
      return -1;
    }
    do {
      if (m.end() > limit || cancelled) {
        return -1;
      }
      if (accepts(m.start(), m.end(), options)) {
        return m.start();
      }
    } while (m.find());
    return -1;
  }

  /**
   * Finds all the matches from an offset to the end and replaces them when a replacement is
   * given. The matches go to the listeners.
   *
   * @param offset The offset the search starts at.
   * @param findText The text or the expression to find.
   * @param replaceText The replacement (for a regular expression it may name groups, as
   * <code>$1</code>, and hold escapes, as <code>\n</code>), or <code>null</code> to only find.
   * @param options The find options.
   * @param model The model of the results, or <code>null</code>.
   * @return <code>true</code> if something was found.
   */
  public boolean findAndReplace(int offset, String findText, String replaceText, FindOptions options,
      FindResultsModel model) {
    return findAndReplace(offset, target.getLength(), findText, replaceText, options, model);
  }

  /**
   * Finds all the matches in a range and replaces them when a replacement is given.
   *
   * @see #findAndReplace(int, String, String, FindOptions, FindResultsModel)
   */
  private boolean findAndReplace(int offset, int end, String findText, String replaceText,
      FindOptions options, FindResultsModel model) {
    List<DocumentPositionedInfo> results = new ArrayList<DocumentPositionedInfo>();
    Map<DocumentPositionedInfo, String> replacements = new IdentityHashMap<DocumentPositionedInfo, String>();
    try {
      Pattern pattern = compile(findText, options);
      CharSequence chars = target.getCharSequence(offset, end);
      Matcher m = pattern.matcher(chars);
      boolean regexReplace = isRegex(options) && replaceText != null;
      String replacement = regexReplace ? FindNavigator.unescape(replaceText) : replaceText;
      StringBuffer expanded = new StringBuffer();
      int appended = 0;
      while (!cancelled && m.find()) {
        if (m.end() == m.start() || !accepts(offset + m.start(), offset + m.end(), options)) {
          continue;
        }
        DocumentPositionedInfo info = new DocumentPositionedInfo(
            DocumentPositionedInfo.SEVERITY_INFO, m.group(), target.getCurrentContentSystemID());
        info.setOffset(m.start());
        info.setLength(m.end() - m.start());
        results.add(info);
        if (regexReplace) {
          // The replacement of this match alone: what appendReplacement adds after the text
          // between the last match and this one.
          int before = expanded.length() + m.start() - appended;
          m.appendReplacement(expanded, replacement);
          appended = m.end();
          replacements.put(info, expanded.substring(before));
        } else if (replaceText != null) {
          replacements.put(info, replaceText);
        }
      }
      // Positions become absolute and the matches the searchable does not take are dropped.
      target.correctAndFilterResults(results, offset);
      if (replaceText != null) {
        for (DocumentPositionedInfo info : results) {
          target.replaceText(info.getOffset(), info.getLength(), replacements.get(info));
        }
      }
    } catch (FindSyntaxException e) {
      resultsHandler.showErrorMessage(e.getMessage());
      return false;
    } catch (BadLocationException e) {
      logger.warn(e.getMessage(), e);
      resultsHandler.showErrorMessage(e.getMessage());
    }
    resultsHandler.updateFindResults(findText, results, target.getResultsType());
    return !results.isEmpty();
  }

  /**
   * Replaces all the matches of the document, or of the selection.
   *
   * @param scope The scope flags of the operation: 128 for the whole document, else the
   * selection of the searchable.
   * @param findText The text or the expression to find.
   * @param replaceText The replacement.
   * @param options The find options.
   * @param model The model of the results, or <code>null</code>.
   * @return <code>true</code> if something was replaced.
   */
  public boolean replaceAll(int scope, String findText, String replaceText, FindOptions options,
      FindResultsModel model) {
    if ((scope & SCOPE_DOCUMENT) != 0) {
      return findAndReplace(0, findText, replaceText, options, model);
    }
    return findAndReplace(target.getSelectionStart(), target.getSelectionEnd(), findText, replaceText,
        options, model);
  }

  /**
   * Replaces the current match (the range just found and selected).
   *
   * @param start The start of the match.
   * @param end The end of the match.
   * @param chars The text of the document.
   * @param replaceText The replacement; for a regular expression search it may name the groups
   * of the last find expression and hold escapes.
   * @param options The find options.
   * @param model The model of the results, or <code>null</code>.
   * @param findNext <code>true</code> to go on to the next match of the last find.
   * @throws FindSyntaxException When the replacement of a regular expression search is wrong.
   */
  public void replace(int start, int end, FindResultsListener chars, String replaceText,
      FindOptions options, FindResultsModel model, boolean findNext) throws FindSyntaxException {
    String replacement = replaceText != null ? replaceText : "";
    if (isRegex(options)) {
      try {
        replacement = FindNavigator.unescape(replacement);
        if (lastFindText != null) {
          // The groups of the last find expression, as the current match holds them.
          Matcher m = compile(lastFindText, options).matcher(chars);
          m.region(start, end);
          if (m.matches()) {
            StringBuffer expanded = new StringBuffer();
            m.appendReplacement(expanded, replacement);
            replacement = expanded.substring(start);
          }
        }
      } catch (IllegalArgumentException | IndexOutOfBoundsException e) {
        throw new FindSyntaxException(e.getMessage());
      }
    }
    try {
      target.replaceText(start, end - start, replacement);
    } catch (BadLocationException e) {
      logger.warn(e.getMessage(), e);
      resultsHandler.showErrorMessage(e.getMessage());
      return;
    }
    if (findNext && lastFindText != null) {
      find(start + replacement.length(), lastFindText, lastFindOptions != null ? lastFindOptions : options);
    }
  }

  /**
   * @return <code>true</code> if a match at these absolute offsets counts: it lies in a range of
   * the XPath filter, the searchable takes it as valid and, for an XML search, it lies in the
   * searched parts of the XML.
   */
  private boolean accepts(int start, int end, FindOptions options) {
    int xpathOffset = -1;
    Set<?> xpathMatches = target.getXPathMatches();
    if (xpathMatches != null) {
      for (Object r : xpathMatches) {
        if (((MatchResult) r).contains(start, end)) {
          xpathOffset = ((MatchResult) r).getStart();
          break;
        }
      }
      if (xpathOffset == -1) {
        return false;
      }
    }
    if (!target.isMatchValid(start, end, false)) {
      return false;
    }
    return !(options instanceof XMLFindOptions)
        || target.findXMLMatch(xpathOffset, start, end, true, (XMLFindOptions) options) != null;
  }

  /** @return <code>true</code> for a regular expression search. */
  private boolean isRegex(FindOptions options) {
    return regex || options.isRegexp();
  }

  /**
   * The pattern of a search: the expression itself, or the text taken literally.
   */
  private Pattern compile(String text, FindOptions options) throws FindSyntaxException {
    boolean caseSensitive = matchCase || options.isCaseSensitive();
    if (isRegex(options)) {
      return RegexCompiler.compile(text, new FindOptions(caseSensitive, options.isWholeWords(), true,
          options.isDotMatchesAll()), false);
    }
    String literal = Pattern.quote(text);
    if (options.isWholeWords()) {
      literal = "(?<![\\w])" + literal + "(?![\\w])";
    }
    return Pattern.compile(literal, caseSensitive ? 0 : Pattern.CASE_INSENSITIVE | Pattern.UNICODE_CASE);
  }
}

package ro.dalvetec.azcheck.ui.spellcheck;

import java.io.BufferedReader;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ro.dalvetec.azcheck.ui.SpellCheckOptions;
import ro.dalvetec.azcheck.ui.SpellCheckSession;
import ro.dalvetec.document.DocumentPositionedInfo;
import ro.dalvetec.exml.options.Options;
import ro.dalvetec.find.FindCanceledException;
import ro.dalvetec.find.FindFileEntry;
import ro.dalvetec.find.FindFileFilter;
import ro.dalvetec.find.FindMatch;
import ro.dalvetec.find.FindResult;
import ro.dalvetec.find.filter.WildcardMatcher;
import ro.dalvetec.i18n.I18nSupport;
import ro.dalvetec.i18n.Translator;

/**
 * Checks the spelling of files, one after the other, for Check Spelling in Files: each misspelled
 * word is reported to the listener as a match at its line and column. In a markup document only
 * the parts the spell check options name are checked (the text, the comments, the CDATA
 * sections, the processing instructions, the attribute values); any other file is checked whole.
 */
public class ContextPersistable {

  /** Logger for logging. */
  private static final Logger logger = LoggerFactory.getLogger(ContextPersistable.class.getName());

  /** Locale specific messages. */
  private static final Translator messages = I18nSupport.getTranslator();

  /** The name of the spell check session of the files. */
  public static final String SESSION_NAME = "Check_Spelling_in_Files";

  /** <code>true</code> to leave out the words joined to digits or underscores (identifiers). */
  private final boolean wholeWordsOnly;

  /** Where in a document words are checked. */
  private final SpellCheckOptions options;

  /**
   * Checks every word of the checked parts.
   */
  public ContextPersistable() {
    this(false);
  }

  /**
   * Constructor.
   *
   * @param wholeWordsOnly <code>true</code> to check only whole words, leaving out those joined to
   * digits or underscores (parts of identifiers).
   */
  ContextPersistable(boolean wholeWordsOnly) {
    this.wholeWordsOnly = wholeWordsOnly;
    Object stored = Options.getInstance().getObjectProperty("spell.check.options");
    this.options = stored instanceof SpellCheckOptions ? (SpellCheckOptions) stored : new SpellCheckOptions();
  }

  /**
   * Checks the files.
   *
   * @param files The files (folders are skipped).
   * @param pattern The file name patterns, comma separated (<code>*.xml, *.dita</code>);
   * <code>null</code> or empty for all files.
   * @param listener Receives the files, the misspelled words and the errors.
   * @return How many files were checked and how many misspelled words were found.
   * @throws FindCanceledException The listener canceled the check.
   */
  public FindResult search(Iterator<FindFileEntry> files, String pattern, FindFileFilter listener)
      throws FindCanceledException {
    WildcardMatcher names = pattern == null || pattern.trim().isEmpty()
        ? null : new WildcardMatcher(pattern, ",", true, false, false, true);
    int scanned = 0;
    int count = 0;
    while (files.hasNext()) {
      listener.checkCanceled();
      FindFileEntry entry = files.next();
      if (entry.isDirectory() || (names != null && !names.matches(entry.getName()))) {
        continue;
      }
      URL url;
      try {
        url = new URL(entry.getSystemID());
      } catch (MalformedURLException e) {
        logger.debug(e.getMessage(), e);
        continue;
      }
      scanned++;
      listener.resourceFound(url);
      try {
        for (DocumentPositionedInfo info : check(readAll(entry), entry.getSystemID())) {
          listener.matchFound(new FindMatch(info));
          count++;
        }
      } catch (IOException e) {
        listener.errorFound(new DocumentPositionedInfo(DocumentPositionedInfo.SEVERITY_ERROR,
            e.getMessage(), entry.getSystemID()));
      }
      listener.resourceProcessed(url);
    }
    return new FindResult(scanned, count, null);
  }

  /**
   * @return The content of a file.
   */
  private static String readAll(FindFileEntry entry) throws IOException {
    StringBuilder sb = new StringBuilder();
    try (BufferedReader reader = entry.openReader(null)) {
      char[] buf = new char[8192];
      int n;
      while ((n = reader.read(buf)) != -1) {
        sb.append(buf, 0, n);
      }
    }
    return sb.toString();
  }

  /**
   * Checks the spelling of a document.
   *
   * @param content The content.
   * @param systemId The system ID of the document.
   * @return A message for each misspelled word, at its line and column (1 based).
   * @throws IOException The dictionary cannot be read.
   */
  List<DocumentPositionedInfo> check(String content, String systemId) throws IOException {
    char[] checked = content.toCharArray();
    if (content.trim().startsWith("<")) {
      maskMarkup(content, checked);
    }
    if (wholeWordsOnly) {
      maskIdentifiers(checked);
    }
    List<Integer> lineStarts = new ArrayList<>();
    lineStarts.add(0);
    for (int i = 0; i < content.length(); i++) {
      if (content.charAt(i) == '\n') {
        lineStarts.add(i + 1);
      }
    }
    List<DocumentPositionedInfo> problems = new ArrayList<>();
    SpellCheckSession session = SpellCheckSession.getInstance(SESSION_NAME);
    synchronized (session) {
      session.setText(new String(checked));
      session.startCheck();
      while (session.nextError() == SpellCheckSession.MISSPELLED) {
        int offset = session.getErrorOffset();
        int line = lineOf(lineStarts, offset);
        String word = session.getCurrentWord();
        problems.add(new DocumentPositionedInfo(DocumentPositionedInfo.SEVERITY_WARN,
            messages.getString("Misspelled_word") + ": " + word, systemId, line + 1,
            offset - lineStarts.get(line) + 1, word.length()));
      }
      session.end();
    }
    return problems;
  }

  /**
   * @return The index of the line that holds the offset.
   */
  private static int lineOf(List<Integer> lineStarts, int offset) {
    int low = 0;
    int high = lineStarts.size() - 1;
    while (low < high) {
      int mid = (low + high + 1) / 2;
      if (lineStarts.get(mid) <= offset) {
        low = mid;
      } else {
        high = mid - 1;
      }
    }
    return low;
  }

  /**
   * Blanks the parts of a markup document that are not checked: the tags (but for the attribute
   * values when they are checked), the entity references, the document type declaration, and the
   * text, comments, CDATA sections and processing instructions that the options leave out.
   */
  private void maskMarkup(String s, char[] out) {
    int i = 0;
    int len = s.length();
    while (i < len) {
      if (s.startsWith("<!--", i)) {
        i = region(s, out, i, 4, "-->", options.spellCheckInComments);
      } else if (s.startsWith("<![CDATA[", i)) {
        i = region(s, out, i, 9, "]]>", options.spellCheckInCDATA);
      } else if (s.startsWith("<?", i)) {
        i = region(s, out, i, 2, "?>", options.spellCheckInPIs);
      } else if (s.startsWith("<!", i)) {
        int depth = 0;
        while (i < len && !(s.charAt(i) == '>' && depth == 0)) {
          depth += s.charAt(i) == '[' ? 1 : s.charAt(i) == ']' ? -1 : 0;
          out[i++] = ' ';
        }
        if (i < len) {
          out[i++] = ' ';
        }
      } else if (s.charAt(i) == '<') {
        char quote = 0;
        while (i < len && !(s.charAt(i) == '>' && quote == 0)) {
          char c = s.charAt(i);
          if (quote == 0 && (c == '"' || c == '\'')) {
            quote = c;
            out[i] = ' ';
          } else if (quote != 0 && c == quote) {
            quote = 0;
            out[i] = ' ';
          } else if (quote == 0 || !options.spellCheckInAttributeValues) {
            out[i] = ' ';
          }
          i++;
        }
        if (i < len) {
          out[i++] = ' ';
        }
      } else if (s.charAt(i) == '&') {
        int end = s.indexOf(';', i);
        end = end == -1 ? i : end;
        while (i <= end) {
          out[i++] = ' ';
        }
      } else {
        if (!options.spellCheckInText) {
          out[i] = ' ';
        }
        i++;
      }
    }
  }

  /**
   * Blanks the delimiters of a region, and its content when it is not checked.
   *
   * @return The offset after the region.
   */
  private static int region(String s, char[] out, int start, int openLength, String close, boolean keep) {
    int end = s.indexOf(close, start + openLength);
    int stop = end == -1 ? s.length() : end + close.length();
    for (int i = start; i < stop; i++) {
      boolean delimiter = i < start + openLength || (end != -1 && i >= end);
      if (delimiter || !keep) {
        out[i] = ' ';
      }
    }
    return stop;
  }

  /**
   * Blanks the runs of letters, digits and underscores that hold a digit or an underscore: parts
   * of identifiers, not whole words.
   */
  private static void maskIdentifiers(char[] text) {
    int i = 0;
    while (i < text.length) {
      if (Character.isLetterOrDigit(text[i]) || text[i] == '_') {
        int start = i;
        boolean identifier = false;
        while (i < text.length && (Character.isLetterOrDigit(text[i]) || text[i] == '_')) {
          identifier |= !Character.isLetter(text[i]);
          i++;
        }
        if (identifier) {
          for (int j = start; j < i; j++) {
            text[j] = ' ';
          }
        }
      } else {
        i++;
      }
    }
  }
}

package ro.dalvetec.exml.validate.scanners;

import java.io.IOException;
import java.io.Reader;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;

import ro.dalvetec.document.DocumentPositionedInfo;
import ro.dalvetec.exml.validate.AbstractScanner;

/**
 * Checks the structure of LESS stylesheets: braces, brackets and parentheses must pair, and
 * strings and block comments must end. Comments and strings are skipped.
 */
public class LessScanner extends AbstractScanner {

  @Override
  protected List<DocumentPositionedInfo> scan(String systemId, Reader input, int level, int continueAfterError) {
    ProgressMonitor.scanStarted(getEngineName(), systemId, null);
    List<DocumentPositionedInfo> problems = new ArrayList<>();
    try {
      checkStructure(read(input), systemId, problems);
    } catch (IOException e) {
      problems.add(createProblem(DocumentPositionedInfo.SEVERITY_FATAL, e.getMessage(), systemId, -1, -1));
    }
    ProgressMonitor.scanFinished(problems.size());
    return problems.isEmpty() ? null : problems;
  }

  /**
   * @param text The stylesheet.
   * @param systemId Its system ID.
   * @param problems Collects the problems.
   */
  private void checkStructure(String text, String systemId, List<DocumentPositionedInfo> problems) {
    Deque<int[]> open = new ArrayDeque<>();
    int line = 1;
    int column = 0;
    for (int i = 0; i < text.length(); i++) {
      char c = text.charAt(i);
      column++;
      if (c == '\n') {
        line++;
        column = 0;
      } else if (c == '/' && i + 1 < text.length() && text.charAt(i + 1) == '*') {
        int end = text.indexOf("*/", i + 2);
        if (end < 0) {
          problems.add(createProblem(DocumentPositionedInfo.SEVERITY_ERROR, "Unclosed comment", systemId, line, column));
          return;
        }
        for (int k = i; k < end + 1; k++) {
          if (text.charAt(k) == '\n') {
            line++;
            column = 0;
          } else {
            column++;
          }
        }
        i = end + 1;
      } else if (c == '/' && i + 1 < text.length() && text.charAt(i + 1) == '/') {
        int end = text.indexOf('\n', i);
        i = (end < 0 ? text.length() : end) - 1;
      } else if (c == '"' || c == '\'') {
        int k = i + 1;
        while (k < text.length() && text.charAt(k) != c && text.charAt(k) != '\n') {
          k += text.charAt(k) == '\\' ? 2 : 1;
        }
        if (k >= text.length() || text.charAt(k) != c) {
          problems.add(createProblem(DocumentPositionedInfo.SEVERITY_ERROR, "Unclosed string", systemId, line, column));
        }
        column += Math.min(k, text.length() - 1) - i;
        i = Math.min(k, text.length() - 1);
      } else if (c == '{' || c == '(' || c == '[') {
        open.push(new int[] {c, line, column});
      } else if (c == '}' || c == ')' || c == ']') {
        char expected = c == '}' ? '{' : c == ')' ? '(' : '[';
        if (open.isEmpty() || open.peek()[0] != expected) {
          problems.add(createProblem(DocumentPositionedInfo.SEVERITY_ERROR, "Unexpected '" + c + "'", systemId, line, column));
        } else {
          open.pop();
        }
      }
    }
    for (int[] o : open) {
      problems.add(createProblem(DocumentPositionedInfo.SEVERITY_ERROR, "Unclosed '" + (char) o[0] + "'", systemId, o[1], o[2]));
    }
  }

  /**
   * @param reader A reader, may be <code>null</code>.
   * @return All it gives.
   * @throws IOException If reading fails.
   */
  static String read(Reader reader) throws IOException {
    StringBuilder sb = new StringBuilder();
    if (reader != null) {
      char[] buf = new char[8192];
      int n;
      while ((n = reader.read(buf)) != -1) {
        sb.append(buf, 0, n);
      }
    }
    return sb.toString();
  }

  @Override
  protected String getEngineName() {
    return LESS_VALIDATOR_NAME;
  }
}

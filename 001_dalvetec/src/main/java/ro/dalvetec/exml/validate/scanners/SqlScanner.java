package ro.dalvetec.exml.validate.scanners;

import java.io.IOException;
import java.io.Reader;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import ro.dalvetec.document.DocumentPositionedInfo;
import ro.dalvetec.exml.validate.AbstractScanner;

/**
 * Checks SQL scripts. With a database connection each statement is prepared, not run, so the
 * database reports its errors; without one, the quotes and parentheses of the script must pair.
 */
public class SqlScanner extends AbstractScanner {
  /** The database connection, or <code>null</code>. */
  private final Object connection;

  /**
   * Constructor.
   *
   * @param connection A <code>java.sql.Connection</code> to check the statements against, or
   * <code>null</code>.
   */
  public SqlScanner(Object connection) {
    this.connection = connection;
  }

  @Override
  protected List<DocumentPositionedInfo> scan(String systemId, Reader input, int level, int continueAfterError) {
    ProgressMonitor.scanStarted(getEngineName(), systemId, null);
    List<DocumentPositionedInfo> problems = new ArrayList<>();
    try {
      String script = LessScanner.read(input);
      if (connection instanceof Connection) {
        prepareStatements(script, (Connection) connection, systemId, problems);
      } else {
        checkStructure(script, systemId, problems);
      }
    } catch (IOException e) {
      problems.add(createProblem(DocumentPositionedInfo.SEVERITY_FATAL, e.getMessage(), systemId, -1, -1));
    }
    ProgressMonitor.scanFinished(problems.size());
    return problems.isEmpty() ? null : problems;
  }

  /**
   * Prepares each statement of the script, separated by semicolons.
   */
  private void prepareStatements(String script, Connection db, String systemId, List<DocumentPositionedInfo> problems) {
    int line = 1;
    for (String statement : script.split(";")) {
      if (!statement.trim().isEmpty()) {
        int leading = 0;
        while (leading < statement.length() && Character.isWhitespace(statement.charAt(leading))) {
          if (statement.charAt(leading) == '\n') {
            line++;
          }
          leading++;
        }
        try (PreparedStatement prepared = db.prepareStatement(statement)) {
          // Prepared only, to have the database check it.
        } catch (SQLException e) {
          problems.add(createProblem(DocumentPositionedInfo.SEVERITY_ERROR, e.getMessage(), systemId, line, 1));
        }
        line += statement.substring(leading).split("\n", -1).length - 1;
      } else {
        line += statement.split("\n", -1).length - 1;
      }
    }
  }

  /**
   * Checks that quotes and parentheses pair, skipping comments.
   */
  private void checkStructure(String script, String systemId, List<DocumentPositionedInfo> problems) {
    int depth = 0;
    int line = 1;
    for (int i = 0; i < script.length(); i++) {
      char c = script.charAt(i);
      if (c == '\n') {
        line++;
      } else if (c == '-' && i + 1 < script.length() && script.charAt(i + 1) == '-') {
        int end = script.indexOf('\n', i);
        i = (end < 0 ? script.length() : end) - 1;
      } else if (c == '/' && i + 1 < script.length() && script.charAt(i + 1) == '*') {
        int end = script.indexOf("*/", i + 2);
        if (end < 0) {
          problems.add(createProblem(DocumentPositionedInfo.SEVERITY_ERROR, "Unclosed comment", systemId, line, 1));
          return;
        }
        line += script.substring(i, end).split("\n", -1).length - 1;
        i = end + 1;
      } else if (c == '\'' || c == '"') {
        int end = script.indexOf(c, i + 1);
        if (end < 0) {
          problems.add(createProblem(DocumentPositionedInfo.SEVERITY_ERROR, "Unclosed quote", systemId, line, 1));
          return;
        }
        line += script.substring(i, end).split("\n", -1).length - 1;
        i = end;
      } else if (c == '(') {
        depth++;
      } else if (c == ')') {
        if (--depth < 0) {
          problems.add(createProblem(DocumentPositionedInfo.SEVERITY_ERROR, "Unexpected ')'", systemId, line, 1));
          depth = 0;
        }
      }
    }
    if (depth > 0) {
      problems.add(createProblem(DocumentPositionedInfo.SEVERITY_ERROR, "Unclosed '('", systemId, line, 1));
    }
  }

  @Override
  protected String getEngineName() {
    return "SQL Validator";
  }
}

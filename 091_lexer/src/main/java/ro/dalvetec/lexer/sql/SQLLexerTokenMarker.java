package ro.dalvetec.lexer.sql;

import ro.dalvetec.lexer.LexerTokenMarker;
import ro.dalvetec.lexer.KeywordLexer;

/**
 * TokenMarker for SQL scripts.
 */
public class SQLLexerTokenMarker extends LexerTokenMarker {

  /**
   * Constructor.
   */
  public SQLLexerTokenMarker() {
    super(new KeywordLexer("SQL", "--", "/*", "*/", "'\"", "", "SELECT", "FROM", "WHERE", "INSERT", "INTO", "VALUES", "UPDATE", "SET", "DELETE", "CREATE", "TABLE", "DROP", "ALTER", "AND", "OR", "NOT", "NULL", "JOIN", "ON", "GROUP", "BY", "ORDER", "AS", "select", "from", "where", "insert", "into", "values", "update", "set", "delete", "create", "table", "and", "or", "not", "null", "join", "on", "group", "by", "order", "as") { });
  }
}

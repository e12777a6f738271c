package ro.dalvetec.lexer.xqueryxpath;

import ro.dalvetec.lexer.KeywordLexer;

/**
 * Lexer for XQUERY-XPATH.
 */
public class XQueryXPathLexer extends KeywordLexer {

  /**
   * Creates the lexer.
   */
  public XQueryXPathLexer() {
    super("XQUERY-XPATH", null, "(:", ":)", "\"'", "-.:",
        "for", "let", "where", "order", "by", "return", "if", "then", "else", "some", "every", "in", "satisfies", "and", "or", "div", "mod", "idiv", "to", "as", "instance", "of", "treat", "castable", "cast", "union", "intersect", "except", "declare", "function", "variable", "namespace", "module", "import", "child", "descendant", "parent", "ancestor", "self", "attribute", "following", "preceding", "following-sibling", "preceding-sibling", "ancestor-or-self", "descendant-or-self", "eq", "ne", "lt", "le", "gt", "ge", "is");
  }
}

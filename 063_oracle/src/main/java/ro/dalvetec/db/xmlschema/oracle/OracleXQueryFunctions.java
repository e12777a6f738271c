/*
 * Supplies content completion with the database's XQuery extension functions. A static table of
 * FunctionDescription entries holds, for each function, its prefixed name, parameter list, return
 * type, help text and the namespace of the ora prefix. loadFunctions copies the table into the
 * inherited functions list, and the constructor adds the ora prefix to the inherited namespaces
 * list. The table holds overloads, not unique names: ora:sqrt appears three times, once each for
 * xs:decimal, xs:float and xs:double, giving seven entries in all.
 */
package ro.dalvetec.db.xmlschema.oracle;

import java.util.ArrayList;
import java.util.Arrays;

import ro.dalvetec.contentcompletion.namespace.NamespaceMapping;

public class OracleXQueryFunctions extends ro.dalvetec.db.nxd.XQueryFunctions {
  /**
   * Shared by all instances and not changed in this class; the entry order is the order in which
   * loadFunctions adds the functions to the list.
   */
  private static ro.dalvetec.contentcompletion.xml.FunctionDescription FUNCTIONS[] = {
    new ro.dalvetec.contentcompletion.xml.FunctionDescription("ora:contains", new ro.dalvetec.contentcompletion.xpath.functions.FunctionSignature(
      new String[]{"input_text", "text_query", "policy_name", "policy_owner"},
      "xs:integer()", "ora:contains"),
      "It can be used in an XPath expression inside an XQuery expression or in a call to SQL function existsNode, extract, or extractValue. It is used to restrict a structural search with a full-text predicate. Function ora:contains returns a positive integer when the input_text matches text_query (the higher the number, the more relevant the match), and zero otherwise. When used in an XQuery expression, the XQuery return type is xs:integer(); when used in an XPath expression outside of an XQuery expression, the XPath return type is number.\n\nArgument input_text must evaluate to a single text node or an attribute. The syntax and semantics of text_query in ora:contains are the same as text_query in contains, with a few restrictions.\n", 2,
      "http://xmlns.oracle.com/xdb"),
    new ro.dalvetec.contentcompletion.xml.FunctionDescription("ora:matches", new ro.dalvetec.contentcompletion.xpath.functions.FunctionSignature(
      new String[]{"target_string as xs:string?", "match_pattern as xs:string",
        "match_parameter as xs:string"},
      "xs:boolean", "ora:matches"),
      "XQuery function ora:match lets you use a regular expression to match text in a string. It returns true() if its target_string argument matches its regular-expression match_pattern argument and false() otherwise. If target_string is the empty sequence, false() is returned. Optional argument match_parameter is a code that qualifies matching: case-sensitivity and so on.\nThe behavior of XQuery function ora:matches is the same as that of SQL condition REGEXP_LIKE, but the types of its arguments are XQuery types instead of SQL datatypes.\n",
      2, "http://xmlns.oracle.com/xdb"),
    new ro.dalvetec.contentcompletion.xml.FunctionDescription("ora:replace", new ro.dalvetec.contentcompletion.xpath.functions.FunctionSignature(
      new String[]{"target_string as xs:string?", "match_pattern as xs:string",
        "replace_string as xs:string", "match_parameter as xs:string"},
      "xs:string", "ora:replace"),
      "XQuery function ora:replace lets you use a regular expression to replace matching text in a string. Each occurrence in target_string that matches regular-expression match_pattern is replaced by replace_string. It returns the new string that results from the replacement. If target_string is the empty sequence, then the empty string (\"\") is returned. Optional argument match_parameter is a code that qualifies matching: case-sensitivity and so on.\n\nThe behavior of XQuery function ora:matches is the same as that of SQL function regexp_replace, but the types of its arguments are XQuery types instead of SQL datatypes.\nIn addition, ora:replace requires argument replace_string (it is optional in regexp_replace) and it does not use arguments for position and number of occurences \u0096 search starts with the first character and all occurrences are replaced.\n",
      2, "http://xmlns.oracle.com/xdb"),
    new ro.dalvetec.contentcompletion.xml.FunctionDescription("ora:sqrt", new ro.dalvetec.contentcompletion.xpath.functions.FunctionSignature(
      new String[]{"number as xs:decimal"},
      "xs:decimal", "ora:sqrt"),
      "XQuery function ora:sqrt returns the square root of its numerical argument, which is of XQuery type xs:decimal. The returned value is of the same XQuery type as the argument.\n",
      2, "http://xmlns.oracle.com/xdb"),
    new ro.dalvetec.contentcompletion.xml.FunctionDescription("ora:sqrt", new ro.dalvetec.contentcompletion.xpath.functions.FunctionSignature(
      new String[]{"number as xs:float"},
      "xs:float", "ora:sqrt"),
      "XQuery function ora:sqrt returns the square root of its numerical argument, which is of XQuery type xs:float. The returned value is of the same XQuery type as the argument. \n",
      2, "http://xmlns.oracle.com/xdb"),
    new ro.dalvetec.contentcompletion.xml.FunctionDescription("ora:sqrt", new ro.dalvetec.contentcompletion.xpath.functions.FunctionSignature(
      new String[]{"number as xs:double"},
      "xs:double", "ora:sqrt"),
      "XQuery function ora:sqrt returns the square root of its numerical argument, which is of XQuery type xs:double. The returned value is of the same XQuery type as the argument.\n",
      2, "http://xmlns.oracle.com/xdb"),
    new ro.dalvetec.contentcompletion.xml.FunctionDescription("ora:view", new ro.dalvetec.contentcompletion.xpath.functions.FunctionSignature(
      new String[]{"db-schema STRING", "db-table STRING"},
      "document-node(element())*", "ora:view"),
      "XQuery function ora:view lets you query existing database tables or views inside an XQuery expression, as if they were XML documents. In effect, ora:view creates XML views over the relational data, on the fly. You can thus use ora:view to avoid explicitly creating XML views on top of relational data.\nFunction ora:view returns an unordered sequence of document nodes, one for each row of db-table. The SQL/XML standard is used to map each input row to the output XML document: relational column names become XML element names. Unless db-table is of type XMLType, the column elements derived from a given table row are wrapped together in a ROW element. In that case, the return type is, more precisely, document-node(element(ROW))*\n\nParameters:\n   db-schema \u0096 An optional string literal that names a database schema.\n   db-table \u0096 A string literal naming a database table or view. If db-schema is present, then db-table is in database schema db-schema.\n",
      2, "http://xmlns.oracle.com/xdb")
  };

  public OracleXQueryFunctions() {
    // Binds the ora prefix to the same namespace that each table entry carries, so the prefixed
    // names match a declared mapping.
    this.namespaces.add(new NamespaceMapping("ora", "http://xmlns.oracle.com/xdb"));
  }

  protected void loadFunctions() {
    // A fresh list replaces any earlier one, so loading again does not duplicate entries; addAll
    // copies the array's element references into this list, which stays open to further changes.
    this.functions = new ArrayList();
    this.functions.addAll(Arrays.asList(FUNCTIONS));
  }
}

/*
 * Supplies content-completion entries for two DB2 XQuery functions, db2-fn:sqlquery and
 * db2-fn:xmlcolumn, through the inherited XQueryFunctionsProvider fields. A static array holds
 * each function's name, signature, help text and namespace URI. The constructor registers the
 * db2-fn prefix for that URI in the inherited namespace mappings, and loadFunctions copies the
 * array into the inherited function list. The URI is written out as the same string literal in
 * both entries and in the constructor, so changing it means changing all three places.
 */
package ro.dalvetec.db.nxd.db2;

import java.util.ArrayList;
import java.util.Arrays;

import ro.dalvetec.contentcompletion.namespaces.NamespaceMapping;
import ro.dalvetec.db.nxd.XQueryFunctionsProvider;

/**
 * Provides the DB2 specific XQuery functions for content completion.
 */
public class Db2Functions extends XQueryFunctionsProvider {
    /**
     * A static table shared by every instance. Each entry pairs a prefixed function name with a
     * signature taking one $string-literal parameter, a help text and the DB2 functions namespace
     * URI. A new DB2 function is added by appending an entry here, since loadFunctions copies
     * exactly this array and adds nothing else.
     */
    private static ro.dalvetec.contentcompletion.xml.FunctionInfo[] functions = {
            new ro.dalvetec.contentcompletion.xml.FunctionInfo("db2-fn:sqlquery",
                    new ro.dalvetec.contentcompletion.xpath.function.FunctionSignature(new String[]{"$string-literal"}, "\u00a0sequence",
                            "db2-fn:sqlquery"),
                    "The db2-fn:sqlquery function retrieves a sequence that is the result of an SQL fullselect in the currently connected DB2 database.\n"
                            + "Parameters:\n"
                            + "  $string-literal: Contains a fullselect. The fullselect must specify a single-column result set, and the column must have the XML data type.\n"
                            + "If the fullselect contains single quotation marks (for example, around a string constant), enclose the function argument in double quotation marks. For example: \"select c1 from t1 where c2 = 'Hello'\"\n"
                            + "If the fullselect contains double quotation marks (for example, around a delimited identifier), enclose the function argument in single quotation marks. For example: 'select c1 from \"t1\" where c2 = 47'\n"
                            + "If the fullselect contains both single and double quotation marks, enclose the function argument in single quotation marks and represent each internal single quote by two adjacent single quote characters. For example: 'select c1 from \"t1\" where c2 = ''Hello'''\n"
                            + "The returned value is a sequence that is the result of the fullselect in string-literal. DB2\u00ae processes the fullselect as an SQL statement, following the usual dynamic SQL rules for authorization and name resolution. The XML values that are returned by the fullselect are concatenated to form the result of the function. Rows that contain null values do not affect the result sequence. If the fullselect returns no rows or returns only null values, the result of the function is an empty sequence.\n\n"
                            + "The number of items in the sequence that is returned by the db2-fn:sqlquery function can be different from the number of rows that are returned by the fullselect because some of these rows can contain null values or sequences with multiple items.\n",
                    2, "http://www.ibm.com/xmlns/prod/db2/functions"),
            new ro.dalvetec.contentcompletion.xml.FunctionInfo("db2-fn:xmlcolumn",
                    new ro.dalvetec.contentcompletion.xpath.function.FunctionSignature(new String[]{"$string-literal"}, "sequence",
                            "db2-fn:xmlcolumn"),
                    "The db2-fn:xmlcolumn function retrieves a sequence from a column in the currently connected DB2 database.\n"
                            + "Parameters:\n"
                            + "  $string-literal: Specifies the name of the column from which the sequence is retrieved. The column name must be qualified by a table name, view name, or alias name, and it must reference a column with the XML data type. The SQL schema name is optional. If you do not specify the SQL schema name, the CURRENT SCHEMA special register is used as the implicit qualifier for the table or view. The string-literal is case sensitive. string-literal must use the exact characters that identify the column name in the database.The returned value is a sequence that is the concatenation of the non-null XML values in the column that is specified by string-literal. If there are no rows in the table or view, db2-fn:xmlcolumn returns the empty sequence.\n\n"
                            + "The number of items in the sequence that is returned by the db2-fn:xmlcolumn function can be different from the number of rows in the specified table or view because some of these rows can contain null values or sequences with multiple items.\n\n"
                            + "The db2-fn:xmlcolumn function is related to the db2-fn:sqlquery function, and both can produce the same result. However, the arguments of the two functions differ in case sensitivity. The argument in the db2-fn:xmlcolumn function is processed by XQuery, and so it is case sensitive. Because table names and column names in DB2 are in upper-case by default, the argument of db2-fn:xmlcolumn is usually in upper-case. The argument of the db2-fn:sqlquery function is processed by SQL, which automatically converts identifiers to upper-case.\n",
                    2, "http://www.ibm.com/xmlns/prod/db2/functions")};

    /**
     * Only extends the inherited namespaceMappings, so the db2-fn prefix used in the names of the
     * entries above resolves to the URI those entries carry. The function list itself is left
     * alone here.
     */
    public Db2Functions() {
        namespaceMappings.add(new NamespaceMapping("db2-fn", "http://www.ibm.com/xmlns/prod/db2/functions"));
    }

    /**
     * Replaces functionInfos rather than appending to it. A fresh list is built on each call, so
     * calling it twice still leaves exactly the two DB2 entries instead of four.
     */
    protected void loadFunctions() {
        functionInfos = new ArrayList<>();
        // Arrays.asList wraps the static array without copying it, and addAll then copies its
        // references into the new ArrayList. Later changes to functionInfos therefore do not write
        // through to the shared array. The FunctionInfo objects themselves are still shared by all
        // instances.
        functionInfos.addAll(Arrays.asList(functions));
    }
}

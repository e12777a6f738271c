/*
 * Supplies content-completion data for two DB2 XQuery functions, db2-fn:sqlquery and
 * db2-fn:xmlcolumn. A static array holds one descriptor per function, with its name, parameter
 * list, return type, help text, the number 2 and the function namespace URI. The constructor
 * registers the "db2-fn" prefix for that URI in the inherited namespace mappings. loadFunctions
 * then copies the shared array into the inherited descriptor list, which is how the base provider
 * receives these entries.
 */
package ro.dalvetec.db.db2;

import java.util.ArrayList;
import java.util.Arrays;

import ro.dalvetec.contentcompletion.editor.signature.FunctionSignature;
import ro.dalvetec.contentcompletion.namespaces.PrefixMapping;
import ro.dalvetec.contentcompletion.xml.FunctionDescriptor;
import ro.dalvetec.db.nxd.NxdFunctionsProvider;

/**
 * Adds no lookup logic of its own: it only fills two inherited fields, namespaceMappings in the
 * constructor and functionDescriptors in loadFunctions, so any change to the function set belongs
 * in the static array.
 */
public class Db2Functions extends NxdFunctionsProvider {

    /**
     * DB2 functions.
     */
    private static FunctionDescriptor[] functions={
        new FunctionDescriptor(
                "db2-fn:sqlquery",
                new FunctionSignature(
                        new String[]{"$string-literal"},
                        "\u00a0sequence",
                        "db2-fn:sqlquery"),
                "The db2-fn:sqlquery function retrieves a sequence that is the result of an SQL fullselect in the currently " +  //$NON-NLS-1$
                "connected DB2 database.\n" +  //$NON-NLS-1$
                "Parameters:\n" +  //$NON-NLS-1$
                "  $string-literal: Contains a fullselect. The fullselect must specify a single-column result set, and the column must have " +  //$NON-NLS-1$
                "the XML data type.\n" +  //$NON-NLS-1$
                "If the fullselect contains single quotation marks (for example, around a string constant), enclose the " +  //$NON-NLS-1$
                "function argument in double quotation marks. For example: \"select c1 from t1 where c2 = 'Hello'\"\n" +  //$NON-NLS-1$
                "If the fullselect contains double quotation marks (for example, around a delimited identifier), enclose the " +  //$NON-NLS-1$
                "function argument in single quotation marks. For example: 'select c1 from \"t1\" where c2 = 47'\n" +  //$NON-NLS-1$
                "If the fullselect contains both single and double quotation marks, enclose the function argument in " +  //$NON-NLS-1$
                "single quotation marks and represent each internal single quote by two adjacent single quote characters. " +  //$NON-NLS-1$
                "For example: 'select c1 from \"t1\" where c2 = ''Hello'''\n" +  //$NON-NLS-1$
                "The returned value is a sequence that is the result of the fullselect in string-literal. DB2\u00AE processes " +  //$NON-NLS-1$
                "the fullselect as an SQL statement, following the usual dynamic SQL rules for authorization and name " +  //$NON-NLS-1$
                "resolution. The XML values that are returned by the fullselect are concatenated to form the result of " +  //$NON-NLS-1$
                "the function. Rows that contain null values do not affect the result sequence. If the fullselect returns " +  //$NON-NLS-1$
                "no rows or returns only null values, the result of the function is an empty sequence.\n\n" +  //$NON-NLS-1$
                "The number of items in the sequence that is returned by the db2-fn:sqlquery function can be different " +  //$NON-NLS-1$
                "from the number of rows that are returned by the fullselect because some of these rows can contain null " +  //$NON-NLS-1$
                "values or sequences with multiple items.\n",  //$NON-NLS-1$
         2,"http://www.ibm.com/xmlns/prod/db2/functions"),  //$NON-NLS-1$
        new FunctionDescriptor(
                "db2-fn:xmlcolumn",  //$NON-NLS-1$
                new FunctionSignature(
                        new String[]{"$string-literal"},
                        "sequence",
                        "db2-fn:xmlcolumn"),
                "The db2-fn:xmlcolumn function retrieves a sequence from a column in the currently connected DB2 database.\n" +  //$NON-NLS-1$
                "Parameters:\n" +  //$NON-NLS-1$
                "  $string-literal: Specifies the name of the column from which the sequence is retrieved. The column name must be " +  //$NON-NLS-1$
                "qualified by a table name, view name, or alias name, and it must reference a column with the XML data type. " +  //$NON-NLS-1$
                "The SQL schema name is optional. If you do not specify the SQL schema name, the CURRENT SCHEMA special register " +  //$NON-NLS-1$
                "is used as the implicit qualifier for the table or view. The string-literal is case sensitive. string-literal " +  //$NON-NLS-1$
                "must use the exact characters that identify the column name in the database.The returned value is a sequence " +  //$NON-NLS-1$
                "that is the concatenation of the non-null XML values in the column that is specified by string-literal. " +  //$NON-NLS-1$
                "If there are no rows in the table or view, db2-fn:xmlcolumn returns the empty sequence.\n\n" +  //$NON-NLS-1$
                "The number of items in the sequence that is returned by the db2-fn:xmlcolumn function can be different " +  //$NON-NLS-1$
                "from the number of rows in the specified table or view because some of these rows can contain null values " +  //$NON-NLS-1$
                "or sequences with multiple items.\n\n" +  //$NON-NLS-1$
                "The db2-fn:xmlcolumn function is related to the db2-fn:sqlquery function, and both can produce the same " +  //$NON-NLS-1$
                "result. However, the arguments of the two functions differ in case sensitivity. The argument in the " +  //$NON-NLS-1$
                "db2-fn:xmlcolumn function is processed by XQuery, and so it is case sensitive. Because table names and " +  //$NON-NLS-1$
                "column names in DB2 are in upper-case by default, the argument of db2-fn:xmlcolumn is usually in upper-case. " +  //$NON-NLS-1$
                "The argument of the db2-fn:sqlquery function is processed by SQL, which automatically converts identifiers " +  //$NON-NLS-1$
                "to upper-case.\n",  //$NON-NLS-1$
         2,"http://www.ibm.com/xmlns/prod/db2/functions"),  //$NON-NLS-1$
    };

    /**
     * Registers the "db2-fn" prefix for the DB2 functions namespace.
     */
    public Db2Functions() {
        // The URI here is the same literal passed as the last argument of both descriptors, and
        // the prefix matches the "db2-fn:" part of their names. If either side changes alone, the
        // prefix and the descriptors name different namespaces. The mapping is added to whatever
        // namespaceMappings already holds, so each new instance adds one entry to its own
        // mappings.
        namespaceMappings.add(new PrefixMapping("db2-fn",  //$NON-NLS-1$
                "http://www.ibm.com/xmlns/prod/db2/functions"));  //$NON-NLS-1$
    }

    /**
     * @see ro.dalvetec.db.nxd.NxdFunctionsProvider#loadFunctions()
     */
    @Override
    protected void loadFunctions() {
        // A new list is built on each call, so earlier contents are dropped rather than appended
        // to. For example, calling loadFunctions twice still leaves two descriptors, not four. Any
        // descriptors the field held before the call are discarded.
        functionDescriptors=new ArrayList<FunctionDescriptor>();
        // Arrays.asList gives a fixed-size view of the static array; addAll copies its two
        // references into the growable ArrayList, so later adds or removals on functionDescriptors
        // do not touch the array. The FunctionDescriptor objects themselves are not copied: every
        // Db2Functions instance shares the same two objects, so changing one descriptor's state is
        // seen by all instances.
        functionDescriptors.addAll(Arrays.asList(functions));
    }
}

/*
 * Supplies content-completion data for two built-in XQuery functions, sql:column and sql:variable,
 * each described by a FunctionInfo holding its name, call signature, help text with a worked
 * query, and the namespace URI. The two entries live in one static array shared by every instance.
 * The constructor registers the "sql" prefix for that URI in the inherited namespaces list.
 * loadFunctions copies the array into the inherited builtInFunctions list, so each instance
 * exposes the same two entries.
 */
package ro.dalvetec.db.nxd.sqlserver;

import java.util.ArrayList;
import java.util.Arrays;

import ro.dalvetec.contentcompletion.editor.signature.FunctionSignature;
import ro.dalvetec.contentcompletion.namespaces.NamespaceMapping;
import ro.dalvetec.contentcompletion.xml.FunctionInfo;
import ro.dalvetec.db.nxd.BuiltInFunctionProvider;

/**
 * Represent the functions from the namespace xmlns:sql="urn:schemas-microsoft-com:xml-sql"
 */
public class SqlXmlFunctionProvider extends BuiltInFunctionProvider
{

  /**
   * sql xml functions.
   */
  private static FunctionInfo[] functions = new FunctionInfo[] 
  {
  new FunctionInfo(
  "sql:column", 
  new FunctionSignature(new String[] {"\"columnName\""}, null, "sql:column"),
  "Note that reference to a column specified in the sql:column() function inside an XQuery refers to a column in the row that is being processed.\n" +
  "In SQL Server, you can only refer to an xml instance in the context of the source expression of an XML-DML insert statement; otherwise, you cannot refer to columns that are of type xml or a CLR user-defined type.\n" +
  "The sql:column() function is not supported in JOIN operations. The APPLY operation can be used instead.\n" +
  "\n" +
  "Examples:\n" +
  "SELECT P.ProductID, CatalogDescription.query('\n" +
  "declare namespace pd=\"http://schemas.microsoft.com/sqlserver/2004/07/adventure-works/ProductModelDescription\";\n" +
  "       <Product \n" +
  "           ProductID=       \"{ sql:column(\"P.ProductID\") }\"\n" +
  "           ProductName=     \"{ sql:column(\"P.Name\") }\"\n" +
  "           ProductPrice=    \"{ sql:column(\"P.ListPrice\") }\"\n" +
  "           ProductModelID= \"{ sql:column(\"PM.ProductModelID\") }\" >\n" +
  "           { if (not(empty(/pd:ProductDescription))) then\n" +
  "             attribute ProductModelName { /pd:ProductDescription[1]/@ProductModelName }\n" +
  "            else \n" +
  "               ()\n" +
  "}\n" +
  "        </Product>\n" +
  "') as Result\n" +
  "FROM Production.ProductModel PM, Production.Product P\n" +
  "WHERE PM.ProductModelID = P.ProductModelID\n" +
  "AND   CatalogDescription is not NULL\n" +
  "ORDER By PM.ProductModelID\n",
  2, "urn:schemas-microsoft-com:xml-sql"
  ),
      
  new FunctionInfo(
  "sql:variable",
  new FunctionSignature(new String[] {"\"variableName\""}, "xdt:anyAtomicType?", "sql:variable"),
  "You can use this function when you use XML data type methods to expose a relational value inside XQuery.\n" +
  "For example, the query() method is used to specify a query against an XML instance that is stored in an xml data type variable or column. Sometimes, you might also want your query to use values from a Transact-SQL variable, or parameter, to bring relational and XML data together. To do this, you use the sql:variable function.\n" +
  "The SQL value will be mapped to a corresponding XQuery value and its type will be an XQuery base type that is equivalent to the corresponding SQL type.\n" +
  "You can only refer to an xml instance in the context of the source expression of an XML-DML insert statement; otherwise you cannot refer to values that are of type xml or a common language runtime (CLR) user-defined type.\n" +
  "\n" +
  "Examples:\n" + 
  "DECLARE @price money\n" +
  "\n" +
  "SET @price=2500.00\n" +
  "SELECT ProductID, Production.ProductModel.ProductModelID,CatalogDescription.query('\n" +
  "declare namespace pd=\"http://schemas.microsoft.com/sqlserver/2004/07/adventure-works/ProductModelDescription\";\n" +
  "\n" +
  "       <Product \n" +
  "           ProductID=\"{ sql:column(\"Production.Product.ProductID\") }\"\n" +
  "           ProductModelID= \"{ sql:column(\"Production.Product.ProductModelID\") }\"\n" +
  "           ProductModelName=\"{/pd:ProductDescription[1]/@ProductModelName }\"\n" +
  "           ListPrice=\"{ sql:column(\"Production.Product.ListPrice\") }\"\n" +
  "           DiscountPrice=\"{ sql:variable(\"@price\") }\"\n" +
  "        />') \n" +
  "FROM Production.Product \n" +
  "JOIN Production.ProductModel\n" +
  "ON Production.Product.ProductModelID = Production.ProductModel.ProductModelID\n" +
  "WHERE ProductID=771\n",
  2, "urn:schemas-microsoft-com:xml-sql"
  ),


  };
  
  /**
   * Create a sql xml provider.
   */
  public SqlXmlFunctionProvider()
  {
    // The prefix and URI here match the "sql:" prefix in both function names and the URI passed to
    // both FunctionInfo entries, which lets a "sql:" prefix in a query be tied to these functions.
    namespaces.add(new NamespaceMapping("sql", "urn:schemas-microsoft-com:xml-sql"));
  }

  /**
   * Load the built in sql xml functions.
   */
  protected void loadFunctions()
  {
    // Assigning a fresh list, instead of adding to the existing one, means that calling this
    // method again yields two entries rather than four.
    builtInFunctions = new ArrayList();
    // Arrays.asList gives a fixed-size view of the array, so copying it into the ArrayList keeps
    // builtInFunctions open to later additions; the FunctionInfo objects themselves are shared
    // with the static array, not duplicated.
    builtInFunctions.addAll(Arrays.asList(functions));

  }
}

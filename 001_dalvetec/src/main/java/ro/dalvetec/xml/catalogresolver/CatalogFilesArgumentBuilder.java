/*
 * Builds a single string from the catalog URLs collected from the global options, joined by
 * semicolons and optionally wrapped as a quoted xml.catalog.files system property argument. A null
 * or empty catalog list gives an empty string, even when addSystemProperty is true.
 */
package ro.dalvetec.xml.catalogresolver;

import ro.dalvetec.basic.util.URLUtil;
import ro.dalvetec.exml.options.Options;
import ro.dalvetec.options.NotifyableMap;
import ro.dalvetec.util.editorvars.EditorVariables;

public class CatalogFilesArgumentBuilder {

  public static String buildCatalogFilesArgument(
      NotifyableMap cache, boolean addSystemProperty, boolean expandedVariables) {

    StringBuilder value = new StringBuilder();
    String[] catalogs = CatalogManager.collectCatalogUrls(Options.getInstance(), false);
    if (catalogs != null && catalogs.length > 0) {
      if (addSystemProperty) {
        // With catalogs a and b and addSystemProperty true, the result is a space, a quote,
        // -Dxml.catalog.files=a;b and a closing quote.
        value.append(" \"-Dxml.catalog.files=");
      }
      for (int i = 0; i < catalogs.length; i++) {
        String catalog = catalogs[i];
        if (expandedVariables) {
          catalog = EditorVariables.expandEditorVariables(catalog, null);
          catalog = URLUtil.correct(catalog, false);
        }
        value.append(catalog);
        if (i < catalogs.length - 1) {
          value.append(";");
        }
      }
      if (addSystemProperty) {
        value.append("\"");
      }
    }

    return value.toString();
  }

}

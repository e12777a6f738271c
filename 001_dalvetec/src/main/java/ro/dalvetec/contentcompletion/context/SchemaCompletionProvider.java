/*
 * Turns schema entries into completion items for a caret context. Each public method asks the
 * SchemaProvider's SchemaManager for child or attribute entries of a CompletionContext, then wraps
 * every entry in a JsonCompletionItem that carries the context's spaces-versus-tabs choice and
 * indent size.
 */
package ro.dalvetec.contentcompletion.context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import ro.dalvetec.contentcompletion.CompletionItem;
import ro.dalvetec.contentcompletion.jsonschema.CompletionData;
import ro.dalvetec.contentcompletion.jsonschema.JsonCompletionItem;
import ro.dalvetec.contentcompletion.jsonschema.SchemaManager;
import ro.dalvetec.contentcompletion.jsonschema.SchemaProvider;

public class SchemaCompletionProvider {

  /**
   * Source of the SchemaManager; it may be null, in which case both completion methods return
   * empty lists.
   */
  private final SchemaProvider host;

  public SchemaCompletionProvider(SchemaProvider provider) {

    this.host = provider;

  }

  /**
   * Returns an immutable empty list when there is no provider or the manager returns null;
   * otherwise it returns a new list with one item per entry, kept in the manager's order.
   */
  public List<CompletionItem> getChildCompletions(CompletionContext context) {

    if (host != null) {
      List<CompletionData> items = host.getSchemaManager().getChildEntries(context);
      if (items != null) {
        List<CompletionItem> result = new ArrayList<CompletionItem>();
        for (CompletionData entry : items) {
          JsonCompletionItem ci = new JsonCompletionItem(entry,
            context.isUseSpaces(), context.getIndentSize());
          result.add(ci);
        }
        return result;
      }
    }

    return Collections.emptyList();
  }

  /**
   * Same wrapping as getChildCompletions, but over the attribute entries for the context.
   */
  public List<CompletionItem> getAttributeCompletions(CompletionContext context) {

    if (host != null){
      List<CompletionData> items = host.getSchemaManager().getAttributeEntries(context);
      if (items != null){
        List<CompletionItem> result = new ArrayList<>();
        for (CompletionData entry : items){
          JsonCompletionItem ci = new JsonCompletionItem(entry,
            context.isUseSpaces(), context.getIndentSize());
          result.add(ci);
        }
        return result;
      }
    }

    return Collections.emptyList();
  }

  public SchemaManager getSchemaManager(){
    return host.getSchemaManager();
  }
}

/*
 * Turns schema-derived JsonSchemaValue entries into editor completion items for a JSON document.
 * Both proposal methods ask the listener for its current JsonSchemaProvider at call time and take
 * the indentation style from the completion context. getElementProposals uses the provider's
 * getValues, while getAttributeProposals uses getPropertyValues. Both return an empty list when
 * there is no listener or the provider returns null.
 */
package ro.dalvetec.contentcompletion.proposals;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import ro.dalvetec.contentcompletion.CompletionItem;
import ro.dalvetec.contentcompletion.json.JsonCompletionItem;
import ro.dalvetec.contentcompletion.json.JsonSchemaListener;
import ro.dalvetec.contentcompletion.json.JsonSchemaProvider;
import ro.dalvetec.contentcompletion.json.JsonSchemaValue;

/**
 * Json completion proposals provider.
 */
public class ProposalProvider {
  
  /**
   * The listener that provides the schema.
   */
  private final JsonSchemaListener schemaHost;
  
  /**
   * Constructor.
   * 
   * @param listener The listener that provided the schema.
   */
  public ProposalProvider(JsonSchemaListener listener) {
    // May be null. Both proposal methods check for this and then return an empty list.
    schemaHost = listener;
  }

  /**
   * Compute the proposals for an object key.
   * 
   * @param context Completion context.
   */
  public List<CompletionItem> getElementProposals(CompletionContext context) {
    CompletionItem item = null;
    List<CompletionItem> completionItems;
    
    if (schemaHost != null) {
      // The provider is fetched again on every call, not cached in a field.
      JsonSchemaProvider schemaProvider = schemaHost.getSchemaManager();
      List<JsonSchemaValue> values = schemaProvider.getValues(context);
      if (values != null) {
        completionItems = new ArrayList<>();
        for (JsonSchemaValue value: values) {
          // Each item carries the spaces-or-tabs choice and the indent size read from the context,
          // which it uses when formatting inserted text.
          item = new JsonCompletionItem(value, context.usesSpaces(), context.getIndentSize());
          completionItems.add(item);
        }
      } else {
        // Collections.emptyList is immutable, so callers must copy the result before adding items
        // to it.
        completionItems = Collections.emptyList();
      }
    } else {
      completionItems = Collections.emptyList();
    }
    
    return completionItems;
  }

  /**
   * Compute the proposals for an object key.
   * 
   * @param context Completion context.
   */
  public List<CompletionItem> getAttributeProposals(CompletionContext context) {
    CompletionItem item = null;
    List<CompletionItem> completionItems;
    
    if (schemaHost != null) {
      JsonSchemaProvider schemaProvider = schemaHost.getSchemaManager();
      // Identical to getElementProposals apart from this call, which asks for property values
      // instead of values.
      List<JsonSchemaValue> values = schemaProvider.getPropertyValues(context);
      if (values != null) {
        completionItems = new ArrayList<>();
        for (JsonSchemaValue value: values) {
          item = new JsonCompletionItem(value, context.usesSpaces(), context.getIndentSize());
          completionItems.add(item);
        }
      } else {
        completionItems = Collections.emptyList();
      }
    } else {
      completionItems = Collections.emptyList();
    }
    
    return completionItems;
  }

  /**
   * Returns the schema manager.
   * 
   * @return The schema manager.
   */
  public JsonSchemaProvider getSchemaManager() {
    return schemaHost.getSchemaManager();
  }

}

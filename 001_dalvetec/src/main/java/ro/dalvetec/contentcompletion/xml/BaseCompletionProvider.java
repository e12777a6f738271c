package ro.dalvetec.contentcompletion.xml;

import java.util.ArrayList;
import java.util.List;

import ro.dalvetec.contentcompletion.CompletionItem;
import ro.dalvetec.contentcompletion.SimpleCompletionItem;

/**
 * Base of the XML completion providers: the entity proposals offered after an <code>&amp;</code>.
 */
public class BaseCompletionProvider {

  /**
   * The entities that every XML document knows, name and value.
   */
  private static final String[][] DEFAULT_ENTITIES = new String[][] {
      {"amp", "&"}, {"apos", "'"}, {"gt", ">"}, {"lt", "<"}, {"quot", "\""}};

  /**
   * Creates a proposal for each entity the grammar declares, and for the standard XML entities when
   * asked. A proposal shows the entity name and inserts the name and the closing <code>;</code>.
   *
   * @param schemaManager The grammar of the document, may be <code>null</code>.
   * @param addDefaultsEntities <code>true</code> to add the standard XML entities.
   * @return The entity proposals.
   */
  protected List<CompletionItem> createEntityCompletions(SchemaManager schemaManager,
      boolean addDefaultsEntities) {
    List<CompletionItem> proposals = new ArrayList<CompletionItem>();
    if (schemaManager != null) {
      for (NameValue entity : schemaManager.getEntities()) {
        String documentation = entity.getDocumentation() != null ? entity.getDocumentation() : entity.getValue();
        proposals.add(createEntityItem(entity.getName(), documentation));
      }
    }
    if (addDefaultsEntities) {
      for (String[] entity : DEFAULT_ENTITIES) {
        proposals.add(createEntityItem(entity[0], entity[1]));
      }
    }
    return proposals;
  }

  /**
   * @param name The entity name.
   * @param documentation What the entity stands for.
   * @return The proposal inserting the reference's name and <code>;</code>.
   */
  private static CompletionItem createEntityItem(String name, String documentation) {
    String insert = name + ";";
    return new SimpleCompletionItem(2, name, insert, documentation != null ? documentation : "",
        insert.length(), CompletionItem.TYPE_UNSET);
  }
}

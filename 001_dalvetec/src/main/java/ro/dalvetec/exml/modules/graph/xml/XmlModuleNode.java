package ro.dalvetec.exml.modules.graph.xml;

import java.util.LinkedHashMap;
import java.util.Map;

import ro.dalvetec.exml.editor.xmleditor.schema.XmlModuleEntry;
import ro.dalvetec.exml.modules.graph.Connection2;
import ro.dalvetec.exml.modules.graph.ModuleNode;
import ro.dalvetec.exml.modules.graph.ModuleType;

/**
 * A module of the graph: a parsed resource with its references. For XML documents it also keeps,
 * for each namespace, the schema and the DTD the document names.
 */
public class XmlModuleNode extends ModuleNode {
  /** The module type. */
  private final ModuleType moduleType;
  /** The schema and DTD of each namespace of the document, by namespace ("" for none). */
  private final Map<String, XmlModuleEntry> namespaceEntries = new LinkedHashMap<>();

  /**
   * Constructor.
   *
   * @param moduleType The module type.
   * @param directives The references of the resource.
   * @param systemId The system ID of the resource.
   * @param timestamp When the resource was last modified.
   */
  public XmlModuleNode(ModuleType moduleType, Connection2[] directives, String systemId, long timestamp) {
    super(directives, systemId, timestamp);
    this.moduleType = moduleType;
  }

  @Override
  public ModuleType getModuleType() {
    return moduleType;
  }

  /**
   * @return The schema and DTD of each namespace of the document, by namespace.
   */
  public Map<String, XmlModuleEntry> getNamespaceEntries() {
    return namespaceEntries;
  }

  /**
   * Records the schema or the DTD that the document names for a namespace.
   *
   * @param namespace The namespace, "" for none.
   * @param schemaSystemId The schema, or <code>null</code> to keep the one recorded.
   * @param dtdSystemId The DTD, or <code>null</code> to keep the one recorded.
   */
  public void addNamespaceEntry(String namespace, String schemaSystemId, String dtdSystemId) {
    Entry old = (Entry) namespaceEntries.get(namespace);
    namespaceEntries.put(namespace, new Entry(
        schemaSystemId != null ? schemaSystemId : old != null ? old.schema : null,
        dtdSystemId != null ? dtdSystemId : old != null ? old.dtd : null));
  }

  /**
   * The schema and the DTD of a namespace.
   */
  private static final class Entry implements XmlModuleEntry {
    /** The schema. */
    private final String schema;
    /** The DTD. */
    private final String dtd;

    /**
     * @param schema The schema.
     * @param dtd The DTD.
     */
    Entry(String schema, String dtd) {
      this.schema = schema;
      this.dtd = dtd;
    }

    @Override
    public String getDtdSystemId() {
      return dtd;
    }

    @Override
    public String getSchemaSystemId() {
      return schema;
    }
  }
}

package ro.dalvetec.json.diagram.dnd;

import java.awt.datatransfer.DataFlavor;

import ro.dalvetec.exml.schemadiagram.abstracts.paste.PasteDropData;
import ro.dalvetec.exml.schemadiagram.abstracts.paste.TreeTransferable;
import ro.dalvetec.json.diagram.model.SchemaNode;

/**
 * The transferable of JSON schema nodes: the nodes flavor inside the application, their JSON text
 * as string flavor.
 */
public class JsonDataFlavors extends TreeTransferable<SchemaNode> {

  /**
   * The flavor of the JSON schema nodes.
   */
  public static final DataFlavor NODES_FLAVOR = new DataFlavor(
      DataFlavor.javaJVMLocalObjectMimeType + ";class=" + JsonTransferData.class.getName(),
      "JSON schema nodes");

  /**
   * Transferable offering also the string flavor.
   *
   * @param data The transferred nodes.
   */
  public JsonDataFlavors(PasteDropData<SchemaNode> data) {
    super(data);
  }

  /**
   * @param data The transferred nodes.
   * @param includeString <code>true</code> to offer the JSON text as string flavor.
   */
  public JsonDataFlavors(PasteDropData<SchemaNode> data, boolean includeString) {
    super(data, includeString);
  }

  @Override
  protected DataFlavor getFlavor() {
    return NODES_FLAVOR;
  }
}

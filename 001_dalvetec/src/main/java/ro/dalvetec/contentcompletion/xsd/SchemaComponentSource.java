package ro.dalvetec.contentcompletion.xsd;

import java.util.List;

import ro.dalvetec.componentscollector.schema.SchemaComponent;

/**
 * Interface for a component source schema.
 *
 */
public interface SchemaComponentSource {
  
  /**
   * Returns the requested list of components.
   * 
   * @param type Component type.
   * 
   * @return The list.
   */
  List<SchemaComponent> getComponents(short type);

}

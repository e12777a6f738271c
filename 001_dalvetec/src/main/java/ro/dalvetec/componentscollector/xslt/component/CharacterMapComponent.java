/*
 * Wraps a descriptor of kind 3 from ComponentFactory as a character-map declaration labelled
 * "Character-map"; all other data comes from the base class.
 */
package ro.dalvetec.componentscollector.xslt.component;

import ro.dalvetec.componentscollector.AbstractComponentInfo;
import ro.dalvetec.componentscollector.model.ComponentDescriptor;
import ro.dalvetec.exml.editor.xslt.CharacterMapInfo;

public class CharacterMapComponent  extends AbstractComponentInfo implements CharacterMapInfo{

  public CharacterMapComponent(ComponentDescriptor descriptor) {
    super(descriptor);
  }
  
  @Override
  public String getType() {
    return "Character-map";
  }
}

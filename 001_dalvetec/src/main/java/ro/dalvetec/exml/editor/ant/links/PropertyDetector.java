package ro.dalvetec.exml.editor.ant.links;

import ro.dalvetec.exml.editor.component.Component2;

/**
 * This component identifies a symbolic link of type {@link #PROPERTY_KIND}.
 */
public interface PropertyDetector extends Component2 {
  
}

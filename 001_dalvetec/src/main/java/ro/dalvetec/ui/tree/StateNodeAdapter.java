package ro.dalvetec.ui.tree;

import org.w3c.dom.Element;

import ro.dalvetec.exml.serialize.state.ContentType;
import ro.dalvetec.exml.serialize.state.ElementKey;
import ro.dalvetec.exml.serialize.state.ElementState;
import ro.dalvetec.exml.serialize.state.NodeStateProvider;
import ro.dalvetec.exml.serialize.state.SerializerState;
import ro.dalvetec.exml.serialize.state.SpaceMode;
import ro.dalvetec.exml.serialize.state.StateMap;

/**
 * Gives the state of the nodes of a document (as an element tree or a serializer state) to the
 * formatters. The states come from a serializer state (the content states its grammar declares for
 * the elements); any other source declares none.
 */
public class StateNodeAdapter implements NodeStateProvider {

  /** The source of the states. */
  private final Object source;

  /** The states of the serializer state, by element; <code>null</code> when there are none. */
  private StateMap states;

  /** <code>true</code> once the states were asked from the source. */
  private boolean statesRead;

  /**
   * @param source The source of the states (a root element or a serializer state).
   */
  public StateNodeAdapter(Object source) {
    this.source = source;
  }

  /**
   * @return The source of the states.
   */
  public Object getSource() {
    return source;
  }

  /**
   * @see ro.dalvetec.exml.serialize.state.NodeStateProvider#appliesToDescendants()
   */
  @Override
  public boolean appliesToDescendants() {
    // A declared state is the one of the element itself.
    return false;
  }

  /**
   * @see ro.dalvetec.exml.serialize.state.NodeStateProvider#getSpaceState(org.w3c.dom.Element)
   */
  @Override
  public SpaceMode getSpaceState(Element node) {
    ElementState state = stateOf(node);
    return state != null && state.getSpaceState() != null ? state.getSpaceState() : SpaceMode.SPACE_UNKNOWN;
  }

  /**
   * @see ro.dalvetec.exml.serialize.state.NodeStateProvider#getContentType(org.w3c.dom.Element)
   */
  @Override
  public ContentType getContentType(Element node) {
    ElementState state = stateOf(node);
    return state != null && state.getContentType() != null ? state.getContentType()
        : ContentType.CONTENT_TYPE_UNKNOWN;
  }

  /**
   * @see ro.dalvetec.exml.serialize.state.NodeStateProvider#getEmptyContent(org.w3c.dom.Element)
   */
  @Override
  public Boolean getEmptyContent(Element node) {
    ElementState state = stateOf(node);
    return state != null ? state.getEmptyContent() : null;
  }

  /**
   * @return The state declared for the element, <code>null</code> when none is.
   */
  private synchronized ElementState stateOf(Element node) {
    if (!statesRead) {
      statesRead = true;
      states = source instanceof SerializerState ? ((SerializerState) source).getStateMap() : null;
    }
    if (states == null) {
      return null;
    }
    String name = node.getLocalName();
    if (name == null) {
      name = node.getNodeName();
      name = name.substring(name.indexOf(':') + 1);
    }
    return states.get(new ElementKey(name, node.getNamespaceURI()));
  }
}

package ro.dalvetec.ecss.dom.builder;

/**
 * Node type constants.
 *
 */
public interface NodeTypes {

 /**
  *  The node is an <code>Element</code>.
  */
 int NODE_ELEMENT                   = 0;
 
 /**
  * The node is a <code>Text</code> node.
  */
 int NODE_TEXT                      = 1;
 
 /**
  * The node is a <code>Document</code> node.
  */
 int NODE_DOCUMENT                  = 2;
}

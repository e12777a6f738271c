package ro.dalvetec.exml.schemadiagram;

/**
 * The diagram outline listener.
 */
public class DiagramOutlineListener {
}

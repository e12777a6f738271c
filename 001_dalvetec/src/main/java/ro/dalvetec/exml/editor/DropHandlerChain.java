package ro.dalvetec.exml.editor;

/**
 * The drop handler chain.
 */
public class DropHandlerChain {
}

package ro.dalvetec.exml.editor;

/**
 * The flavor constants.
 */
public class FlavorConstants {
}

package ro.dalvetec.exml.workspace.api.util;

/**
 * The image inverter.
 */
public interface ImageInverter {
}

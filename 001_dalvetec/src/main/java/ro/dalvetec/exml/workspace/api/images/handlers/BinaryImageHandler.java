package ro.dalvetec.exml.workspace.api.images.handlers;

/**
 * The binary image handler.
 */
public class BinaryImageHandler {
}

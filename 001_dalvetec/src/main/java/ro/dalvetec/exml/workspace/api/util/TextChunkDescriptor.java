package ro.dalvetec.exml.workspace.api.util;

/**
 * The text chunk descriptor.
 */
public interface TextChunkDescriptor {
}

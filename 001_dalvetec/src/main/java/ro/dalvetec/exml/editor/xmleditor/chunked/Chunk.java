package ro.dalvetec.exml.editor.xmleditor.chunked;

/**
 * The chunk.
 */
public class Chunk {
}

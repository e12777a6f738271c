package ro.dalvetec.io;

/**
 * TODO
 */
public class EncodedURLReader {
}

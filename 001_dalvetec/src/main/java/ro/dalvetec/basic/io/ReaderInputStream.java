package ro.dalvetec.basic.io;

/**
 * TODO
 */
public class ReaderInputStream {
}

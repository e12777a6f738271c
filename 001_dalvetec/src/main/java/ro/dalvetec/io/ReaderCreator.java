package ro.dalvetec.io;

/**
 * TODO
 */
public interface ReaderCreator {
}

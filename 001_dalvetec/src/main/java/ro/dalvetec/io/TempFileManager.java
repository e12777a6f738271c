package ro.dalvetec.io;

/**
 * TODO
 */
public class TempFileManager {
}

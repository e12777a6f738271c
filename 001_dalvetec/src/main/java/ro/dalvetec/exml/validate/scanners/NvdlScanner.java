package ro.dalvetec.exml.validate.scanners;

/**
 * The nvdl scanner.
 */
public class NvdlScanner {
}

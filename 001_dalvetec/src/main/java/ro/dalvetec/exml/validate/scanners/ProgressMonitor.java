package ro.dalvetec.exml.validate.scanners;

/**
 * The progress monitor.
 */
public class ProgressMonitor {
}

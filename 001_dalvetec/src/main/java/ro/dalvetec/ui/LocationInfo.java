package ro.dalvetec.ui;

/**
 * The location info.
 */
public class LocationInfo {
}

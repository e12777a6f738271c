package ro.dalvetec.ecss.images.core;

/**
 * The base image.
 */
public class BaseImage {
}

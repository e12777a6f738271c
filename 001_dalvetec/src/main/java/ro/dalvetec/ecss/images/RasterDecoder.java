package ro.dalvetec.ecss.images;

/**
 * The raster decoder.
 */
public class RasterDecoder {
}

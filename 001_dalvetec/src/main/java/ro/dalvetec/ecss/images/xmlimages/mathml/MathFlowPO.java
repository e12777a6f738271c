package ro.dalvetec.ecss.images.xmlimages.mathml;

/**
 * The math flow po.
 */
public class MathFlowPO {
}

/*
 * Declares ReferenceImage, a final BaseImage subclass that adds no members.
 */
package ro.dalvetec.ecss.dita.reference;

import ro.dalvetec.ecss.images.core.BaseImage;

public final class ReferenceImage extends BaseImage {}

package ro.dalvetec.ecss.css;

import ro.dalvetec.annotations.api.API;
import ro.dalvetec.annotations.api.APIType;
import ro.dalvetec.annotations.api.SourceType;
import ro.dalvetec.annotations.obfuscate.SkipLevel;
import ro.dalvetec.annotations.obfuscate.SkipObfuscate;
import ro.dalvetec.ecss.css.properties.CSSProperties;
import ro.dalvetec.ecss.css.values.CSSValues;

/**
 * Helper class, a container for the classes that represents CSS 2.1 properties
 * (for example {@link CSSBackground CSS Background properties}) and
 * values (for example {@link Color Color}).
 * <p>
 * The class name might not be essential, it is just a container.
 */
@API(type = APIType.INTERNAL, src = SourceType.PRIVATE)
@SkipObfuscate(classes = SkipLevel.NOT_SPECIFIED, fields = SkipLevel.PUBLIC, methods = SkipLevel.PUBLIC)
public interface CSS
extends CSSProperties, CSSValues { }

/*
 * Combines several space policies into one answer per element and also carries the schema state
 * and normalization settings used with them. Providers are asked in array order, and null entries
 * and unknown answers are skipped. A later known answer overrides an earlier one unless the loop
 * has already stopped.
 */
package ro.dalvetec.ecss.dom.builder.provider;

import java.util.Arrays;

import ro.dalvetec.ecss.extensions.api.node.AuthorElement;
import ro.dalvetec.exml.serialize.state.ContentType;
import ro.dalvetec.exml.serialize.state.SerializerState;
import ro.dalvetec.exml.serialize.state.SpaceMode;

public class CompositeSpacePolicy implements SpacePolicy {
	
	private final SpacePolicy[] providers;
	private final SerializerState schemaModel;
	private final NormalizationSettings formatOptions;
	public CompositeSpacePolicy(SpacePolicy[] providers, SerializerState schemaModel,
			NormalizationSettings formatOptions) {
		super();
		this.providers = providers;
		this.schemaModel = schemaModel;
		this.formatOptions = formatOptions;
	}
	
	@Override
	public ContentType getContentType(AuthorElement refs) {
		// A mixed answer ends the loop, so a later provider cannot downgrade it; for example,
		// answers element-only, mixed, element-only give mixed. If possible-mixed is still the
		// result at the end, it is reported as mixed.
		ContentType contentType = ContentType.CONTENT_TYPE_UNKNOWN;
		if(providers != null) {
			for(int i = 0; i < providers.length && 
					contentType != ContentType.CONTENT_TYPE_MIXED; i++) {
				if(providers[i] != null) {
					ContentType type = providers[i].getContentType(refs);
					if(type != ContentType.CONTENT_TYPE_UNKNOWN) {
						contentType = type;
					}
				}
			}
		}
		if(contentType == ContentType.CONTENT_TYPE_POSSIBLE_MIXED) {
			contentType = ContentType.CONTENT_TYPE_MIXED;
		}
		return contentType;
	}

	@Override
	public SpaceMode getSpaceMode(AuthorElement refs) {
		SpaceMode spaceMode = SpaceMode.SPACE_UNKNOWN;
		if(providers != null) {
		    for(int i = 0; i < providers.length; i++) {
				if(providers[i] != null) {
					SpaceMode parentMode = providers[i].getSpaceMode(refs);
					if(parentMode != SpaceMode.SPACE_UNKNOWN) {
						spaceMode = parentMode;
						if(spaceMode == SpaceMode.SPACE_PRESERVE) {
                            break;							
						}
					}
		        }
		     }
		}
		return spaceMode;
	}

	public SerializerState getSchemaModel() {
		return schemaModel;
	}

	public NormalizationSettings getFormatOptions() {
		return formatOptions;
	}

	/**
	 * Keeps the providers and the schema, copies the force-break setting and turns off the removal
	 * of spaces at line start.
	 */
	public CompositeSpacePolicy copyWithoutForcedBreaks() {
		return new CompositeSpacePolicy(this.providers, this.schemaModel,
				new NormalizationSettings(this.formatOptions.getForceBreak(), false));
	}
	@Override
	public String toString() {
		return "Compound provider " + ( providers != null ? Arrays.toString(providers) : null );
	}
}

package ro.dalvetec.exml.editor.notifications.content;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlEnum;

import ro.dalvetec.annotations.obfuscate.SkipLevel;
import ro.dalvetec.annotations.obfuscate.SkipObfuscate;

/**
 * The possible platforms.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@SkipObfuscate(
		classes = SkipLevel.PRIVATE, 
		fields = SkipLevel.PRIVATE, 
		methods = SkipLevel.PRIVATE)
@XmlEnum(String.class)
public enum Platform {
	/**
	 * Windows platform.
	 */
	WINDOWS("windows"),
	/**
	 * MacOS platform.
	 */
	MAC("mac"),
	/**
	 * Linux platform.
	 */
	LINUX("linux");
	
	/**
	 * The platform id.
	 */
	public final String id;
	/**
	 * Constructor of an enum value.
	 * @param id The id of the platform.
	 */
	private Platform(String id) {
		this.id = id;
	}
	
	/**
	 * Returns the enum value that corresponds to the given platform id.
	 *  
	 * @param platformID The given platform id.
	 * @return The enum value of platform. Return null if no such platform.
	 */
	public static Platform getPlatform(String platformID){
		// values() returns a new array on each call. With three constants the linear scan is
		// cheap.
		Platform[] platforms = Platform.values();
		// linear search
		for (int i = 0; i < platforms.length; i++) {
			Platform platform = platforms[i];
			// Matching ignores case, so "Windows" and "WINDOWS" both give WINDOWS. A null or
			// unknown id never matches, so null is returned.
			if(platform.id.equalsIgnoreCase(platformID)){
				return platform;
			}
		}
		return null;
	}
}

package ro.dalvetec.exml.editor.notifications.content;

import java.util.List;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

import ro.dalvetec.annotations.obfuscate.SkipLevel;
import ro.dalvetec.annotations.obfuscate.SkipObfuscate;

/**
 * Collection of video tutorials represented by an XML file. 
 * The class which represent the collection of video tutorials fetched from the XML file. 
 */
@XmlRootElement(name = "videos", namespace = "http://www.w3.org/1999/xhtml")
@SkipObfuscate(
		classes = SkipLevel.PRIVATE, 
		fields = SkipLevel.PRIVATE, 
		methods = SkipLevel.PRIVATE)
public class VideosCollection {
	
	/**
	 * The list of video tutorials from the XML file.
	 */
	@XmlElement(name = "video", namespace = "http://www.w3.org/1999/xhtml")
	private List<VideoTutorial> videos;
	
	/**
	 * @return complete list of video tutorials.
	 */
	public List<VideoTutorial> getAllVideos() {
		// Returns the live list. It is null when no video elements were read.
		return videos;
	}

	/**
	 * Constructor.
	 */
	VideosCollection() {
		//Does nothing.
	}

	/**
	 * Constructor.
	 * 
	 * @param videos List of video tutorials.
	 */
	public VideosCollection(List<VideoTutorial> videos) {
		// The given list is stored by reference, so later changes to it show through getAllVideos.
		this.videos = videos;
	}

}

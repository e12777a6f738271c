package ro.dalvetec.docbook;

import java.io.File;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.nio.charset.StandardCharsets;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

import ro.dalvetec.basic.io.IOUtil;
import ro.dalvetec.basic.util.URLUtil;
import ro.dalvetec.xml.XmlUtil;
import ro.dalvetec.xml.parser.ParserCreator;

/**
 * Builds element documentation from an HTML page and inserts it as "##" comments into RNC schemas.
 * State is static, so loadElementDocs must run before findDocumentation.
 */
public class DocumentationTool {
	
	
	/**
	 * Holds every "element" node of the last loaded document. It is null until loadElementDocs
	 * runs.
	 */
	private static NodeList elementDocs = null; 
		
	/**
	 * Load all the element documentation in memory.
	 * 
	 * @param file
	 * @throws IOException
	 * @throws ParserConfigurationException
	 * @throws SAXException
	 */
	public static void loadElementDocs(File file) 
		throws IOException, ParserConfigurationException, SAXException{
		
		DocumentBuilder builder = ParserCreator.newDocumentBuilder(true, false, false);
		String fileUrl = URLUtil.correct(file).toString();
		Document doc = builder.parse(fileUrl);
		elementDocs = doc.getElementsByTagName("element");
	}
	

	/**
	 * Find the documentation for the given element name.
	 * 
	 * @param elementName
	 * @return
	 * @throws IOException
	 * @throws ParserConfigurationException
	 * @throws SAXException
	 */
	public static String findDocumentation(String elementName) 
		throws IOException, ParserConfigurationException, SAXException{

		String documentation = null;
		for(int i = 0; i < elementDocs.getLength(); i++){
			Node item = elementDocs.item(i);
			// The name is read from the first attribute, so it relies on name being the only or
			// first attribute, as writeElementDocs writes it.
			Node nameNode = item.getAttributes().item(0);

			String name = nameNode.getNodeValue();
			if(name.equals(elementName)){

				// The first child is the newline text written before the description element, so
				// its next sibling is the description element.
				Node child = item.getFirstChild().getNextSibling();
								
				// Strip whitespaces
				XmlUtil.stripWhitespaces(child, null);
				
				documentation = child.getTextContent();
				break;
			}
		}

		return documentation;
	}

	
	/**
	 * Annotate an RNC or directory of RNC files.
	 * 
	 * @param file The RNC file or directory
	 * 
	 */
	public static void annotateRncFiles(File file)
		throws ParserConfigurationException, SAXException
	{
		
		if(file.isDirectory()){

			File[] files = file.listFiles(new FilenameFilter(){
				@Override
				public boolean accept(File dir, String name) {
					// dir is the directory being listed, so when it is not named .svn every entry
					// passes. Non-RNC files are then ignored by the else-if branch below.
					return name.endsWith(".rnc") || (dir.isDirectory() && !dir.getName().equals(".svn"));
				}});
			for(int i = 0; i < files.length; i++){
				annotateRncFiles(files[i]);
			}
		}else if(file.getPath().endsWith(".rnc")){
			System.out.println("Annotating: " + file.getPath());

			try {
				
				// The element name runs from after this marker to the next space. For "html =
				// element html {", the name is "html".
				String elementStart = "= element ";
				String line = IOUtil.readFile(file, "utf-8", false, false);
				
				StringBuilder fileWithComments = new StringBuilder(line);
				
				boolean doCommit = false;
				
				// index tracks the position of the current marker. The comment goes at index + 1,
				// just after "=": "a = element b" becomes "a =\n## doc\n element b".
				int index = line.indexOf(elementStart);
				
				int elStartLen = elementStart.length();

				
				int lastElementStart = fileWithComments.indexOf(elementStart);
				if(lastElementStart != -1){
					// Position after the element start marker
					lastElementStart += elStartLen;
					while(lastElementStart != -1){
						
						String elementName = fileWithComments.substring(lastElementStart, 
								fileWithComments.indexOf(" ", lastElementStart));
						
						String documentation = findDocumentation(elementName);
						
						if(documentation != null){
							String comment = "\n## " + documentation + "\n";
							
							// Insert comment
							fileWithComments.insert(index + 1, comment);
							doCommit = true;
							
							// The insertion happened before lastElementStart, so it is shifted by
							// the comment length to keep pointing at the same name.
							lastElementStart += comment.length();
							
						}
						
						lastElementStart = fileWithComments.indexOf(elementStart, lastElementStart);
						if(lastElementStart != -1){
							// Update index
							index = lastElementStart;
							lastElementStart += elStartLen;
						}
					}
					
					// The file is rewritten only if at least one comment was inserted.
					if(doCommit){
						try(FileOutputStream fos = new FileOutputStream(file);
								OutputStreamWriter fow = new OutputStreamWriter(fos, StandardCharsets.UTF_8)) {
						    fow.write(fileWithComments.toString());
						}
					}
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Write the element docs
	 * 
	 * @param file	File where to write.
	 * @throws IOException
	 * @throws ParserConfigurationException
	 * @throws SAXException
	 */
	public static void writeElementDocs(File file) 
		throws IOException, ParserConfigurationException, SAXException{
		
		try(FileOutputStream out = new FileOutputStream(file);
				OutputStreamWriter outf = new OutputStreamWriter(out, StandardCharsets.UTF_8)) {
			outf.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n");
			outf.append("<root>");
			File input = new File("test/EXM-22053/Overview.xhtml");
			input = input.getCanonicalFile();
			DocumentBuilder builder = ParserCreator.newDocumentBuilder(true, false, false);
			String fileUrl = URLUtil.correct(input).toString();
			Document doc = builder.parse(fileUrl);
			NodeList sections = doc.getElementsByTagName("h4");
			
			for(int i = 0; i < sections.getLength(); i++){
				
				Node item = sections.item(i);
				Node idNode = item.getAttributes().item(0);
				String localName = idNode.getLocalName();
				String id = idNode.getNodeValue();
						
				if(localName.equals("id") &&
						id.startsWith("the-") &&
						id.endsWith("-element")){
					
					// The description is taken four siblings after the heading, counting text
					// nodes, so this depends on the exact layout of the input page.
					Node descNode = item.getNextSibling().getNextSibling().getNextSibling().getNextSibling();
					// For the id "the-video-element", the element name is "video".
					String elemName = id.substring(id.indexOf("the-") + "the-".length(), id.indexOf("-element"));

					// Strip whitespaces
					XmlUtil.stripWhitespaces(descNode, null);
					
					outf.append("<element name=\"" + escapeXml(elemName) + "\">\n<description>" + escapeXml(descNode.getTextContent()) + "</description>\n</element>");
				}
			}
			
			outf.append("</root>");
		}
	}
	
	/**
	 * Escape the XML special characters of a text.
	 * 
	 * @param text	The text.
	 * @return The escaped text.
	 */
	private static String escapeXml(String text){
		if(text == null){
			return null;
		}
		// "&" is replaced first, so the entities added by later replacements are not escaped
		// again. "<" becomes "&lt;", not "&amp;lt;".
		return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}
	
	/**
	 * Test main method. Writes the element documentation file, annotates the RNC
	 * files with it and then deletes the documentation file.
	 * 
	 * @param args	Command line arguments.
	 */
	public static void main(String[] args)
	throws SAXException, IOException, ParserConfigurationException {
		
		
		File elemDocs = new File("test/EXM-22053/xhtml5ElementDocumentation.xml");
		// The documentation file is temporary and is deleted after the RNC files are annotated.
		elemDocs.createNewFile();
		writeElementDocs(elemDocs);
		
		File rnc = new File("frameworks/xhtml/xhtml5 (epub3)");
		loadElementDocs(elemDocs);
		annotateRncFiles(rnc);
		elemDocs.delete();
		System.exit(0);
	}

}

package ro.dalvetec.exml.controllers;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.MalformedURLException;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.xml.sax.SAXException;

import ro.dalvetec.basic.util.URLUtil;
import ro.dalvetec.exml.project.ProjectDocumentParser;
import ro.dalvetec.options.NotifyableMap;
import ro.dalvetec.xml.parser.ParserCreator;

/**
 * Load options from a project (.xpr) file or from an options file.
 *
 */
public class ProjectOptionsLoader {
  
  /**
   * Loads a map which contains the key-value pairs from a project or options file.
   * 
   * @param file        File selected.
   * @param merge       If <code>true</code>, merge the options from the file into the map,
   *                    otherwise load them.
   * @param options     Map which contains the key-value pairs.
   * 
   * @throws SAXException
   * @throws IOException
   * @throws ParserConfigurationException 
   * @throws MalformedURLException 
   * @throws FileNotFoundException 
   */
  public static void loadFile(File file, boolean merge, NotifyableMap options) throws SAXException, IOException, ParserConfigurationException, MalformedURLException, FileNotFoundException{
    // Project files are parsed as XML and options read from their project element; any other file
    // is passed to the options map as a stream.
    if("xpr".equalsIgnoreCase(URLUtil.getExtension(file.getName()))){
      
      DocumentBuilder builder = ParserCreator.newDocumentBuilder();
 
      Document document = builder.parse(URLUtil.correct(file).toExternalForm()); 
      Element root = ProjectDocumentParser.getProjectElement(document);
      // A project file without a project element loads nothing and the map is left unchanged.
      if(root != null) {
        // Merge adds to the existing options, load replaces them.
        if(merge){
          options.merge(root, ProjectSchema.NAMESPACE, ProjectSchema.OPTIONS); 
        }else{
          options.load(root, ProjectSchema.NAMESPACE, ProjectSchema.OPTIONS); 
        }
      }
    }else{
      if(merge){
        options.merge(new FileInputStream(file), ProjectSchema.NAMESPACE, ProjectSchema.OPTIONS);
      }else{
        options.load(new FileInputStream(file), ProjectSchema.NAMESPACE, ProjectSchema.OPTIONS);
      }
    }
  }

}

package com.veltelix.park.util;

import android.util.Xml;

import java.io.StringWriter;
import java.util.ArrayList;
import java.util.HashMap;

import org.xmlpull.v1.XmlSerializer;

public class XmlDataBuilder {
	
	/**
	 * Each element is a HashMap from String keys to String values; the first two keys of each
	 * format are always read.
	 */
	private ArrayList records;

	public XmlDataBuilder(ArrayList records){
		this.records = records;
	}
	
	/**
	 * A key the record lacks gives empty text, which the serializer takes where null throws.
	 */
	private static String textOf(Object record, String key) {
		Object value = ((HashMap) record).get(key);
		return value != null ? (String) value : "";
	}
	
	/**
	 * Returns null for a null or empty list, or if serializing throws.
	 */
	public String toXmlTypeTime(){
		String result = null;
		
		/**
		 * data format:<datas>
		 * 				<count>1</count>
		 * 				<data>
		 * 					<type>0</type>
		 * 					<time>20140202152244</time>
		 * 				</data>
		 * 			  </datas>
		 */
		try{
			if(records==null||records.size()==0)
				return result;
			
			XmlSerializer ser = Xml.newSerializer();
			StringWriter writer = new StringWriter();
			ser.setOutput(writer);
			ser.startDocument("UTF-8", true);
			
			ser.startTag("", "datas");
		    
			// the first tag
			ser.startTag("", "count");
			ser.text(String.valueOf(records.size()));
			ser.endTag("", "count");
			
			for(int i=0; i<records.size(); i++){
				ser.startTag("", "data");
				
				ser.startTag("", "type");
				ser.text(textOf(records.get(i), "type"));
				ser.endTag("", "type");
				
				ser.startTag("", "time");
				ser.text(textOf(records.get(i), "time"));
				ser.endTag("", "time");
				
				// Optional tags depend on map size, not key names: a third entry adds lessonid and
				// a fourth adds catalogid, whatever those extra keys are.
				if(((HashMap)records.get(i)).size()>2){
					ser.startTag("", "lessonid");
					ser.text(textOf(records.get(i), "lessonid"));
					ser.endTag("", "lessonid");
				}
				
				if(((HashMap)records.get(i)).size()>3){
					ser.startTag("", "catalogid");
					ser.text(textOf(records.get(i), "catalogid"));
					ser.endTag("", "catalogid");
				}
				
				ser.endTag("", "data");
			}
			
			ser.endTag("", "datas");
			
			ser.endDocument();
			
			// Puts each tag on its own line: "<datas><count>1</count>" becomes
			// "<datas>\r\n<count>1</count>".
			String xmlFile = writer.toString().replace("><", ">\r\n<");
			Logger.log("prime", "XML FILE:"+xmlFile);
			result = xmlFile;
		}catch(Exception e){
			e.printStackTrace();
		}
		
		return result;
	}
	
	public String toXmlNickname(){
		String result = null;
		
		/**
		 * data format:<datas>
		 * 				<count>1</count>
		 * 				<data>
		 * 					<nickname>...</nickname>
		 * 					<sex>...</sex>
		 * 				</data>
		 * 			  </datas>
		 */
		try{
			if(records==null||records.size()==0)
				return result;
			
			XmlSerializer ser = Xml.newSerializer();
			StringWriter writer = new StringWriter();
			ser.setOutput(writer);
			ser.startDocument("UTF-8", true);
			
			ser.startTag("", "datas");
		    
			// the first tag
			ser.startTag("", "count");
			ser.text(String.valueOf(records.size()));
			ser.endTag("", "count");
			
			for(int i=0; i<records.size(); i++){
				ser.startTag("", "data");
				
				ser.startTag("", "nickname");
				ser.text(textOf(records.get(i), "nickname"));
				ser.endTag("", "nickname");
				
				ser.startTag("", "sex");
				ser.text(textOf(records.get(i), "sex"));
				ser.endTag("", "sex");
				
				// As in toXmlTypeTime, a third entry adds birthday and a fourth adds pic, judged
				// by size only.
				if(((HashMap)records.get(i)).size()>2){
					ser.startTag("", "birthday");
					ser.text(textOf(records.get(i), "birthday"));
					ser.endTag("", "birthday");
					}
				
				if(((HashMap)records.get(i)).size()>3){
					ser.startTag("", "pic");
					ser.text(textOf(records.get(i), "pic"));
					ser.endTag("", "pic");
				}
				
				ser.endTag("", "data");
			}
			
			ser.endTag("", "datas");
			
			ser.endDocument();
			
			String xmlFile = writer.toString().replace("><", ">\r\n<");
			Logger.log("SAXXMLSerializer", "XML FILE:"+xmlFile);
			result = xmlFile;
		}catch(Exception e){
			e.printStackTrace();
		}
		
		return result;
	}
}

/*
 * Turns plist XML into nested HashMaps and ArrayLists in one pull-parser pass. The first dict seen
 * without a preceding key becomes the root map. Later dicts and arrays attach to the current
 * container, and the stacks restore the outer container when a tag closes. Integer, long and
 * string elements go into the innermost array when they sit directly inside it. Otherwise they go
 * under the last key read in the current dict.
 */
package com.vellafen.tbl2d_g.util;

import android.util.Xml;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Stack;

import org.xmlpull.v1.XmlPullParser;

public class PlistParser {
	/**
	 * Each parse call creates a fresh map and returns this same object. release() therefore
	 * empties the map a caller holds from the latest parse.
	 */
	protected static HashMap parsedData;

	public static HashMap parse(InputStream is) {

		XmlPullParser  xmlPullParser = Xml.newPullParser();
        try{
            xmlPullParser.setInput(is, null);

            int eventType = xmlPullParser.getEventType();
            HashMap topLevel = null;
            HashMap currentDict = null;
            ArrayList currentArray = null;
            String currentKey = null;
            // One flag per array nesting level, indexed by isInArrayLevel. More than ten nested
            // array levels overflow it, and parsing ends in the catch below.
            boolean isInArray[] = new boolean[10];
            for(int count = 0; count < isInArray.length; count++) {
            	isInArray[count] = false;
            }
            int arrayDepth = 0;
            // Holds the key under which the innermost array was opened. It is compared by
            // reference, so it matches only until a new key is read.
            String isArrayKey = null;
            int isInArrayLevel = 0;
            Stack<HashMap> dictStack = new Stack<HashMap>();
            Stack<ArrayList> arrayStack = new Stack<ArrayList>();
            // The depth of each array on arrayStack, restored when the array inside it closes.
            Stack<Integer> arrayDepthStack = new Stack<Integer>();

            parsedData = new HashMap();
            boolean done = false;
            while(eventType != XmlPullParser.END_DOCUMENT && !done){
                switch(eventType){
                    case XmlPullParser.START_DOCUMENT:

                        break;

                    case XmlPullParser.START_TAG:
                        String name = xmlPullParser.getName();
                        if(name.equalsIgnoreCase("dict")) {
                        	
                            // currentKey is never reset to null. Once any key has been read, a
                            // later dict cannot become the root.
                            if(currentKey == null) {	// dict直後にキーが無い場合はルート扱いにする
                            	topLevel = parsedData;
                                parsedData.clear();
                                currentDict = topLevel;
                            }
                            else {
                                // A dict inside an open array becomes a new element of that array;
                                // otherwise it is stored under currentKey. In both cases the
                                // enclosing dict is pushed so its end tag restores it.
                                if(isInArray[isInArrayLevel] == true) {
                                    HashMap newDict = new HashMap();
                                    currentArray.add(newDict);
                                    dictStack.push(currentDict);
                                    currentDict = newDict;
                                }
                                else {
                                    HashMap newDict = new HashMap();
                                    currentDict.put(currentKey, newDict);
                                    dictStack.push(currentDict);
                                    currentDict = newDict;
                                }
                            }
                        }
                        else if(name.equalsIgnoreCase("key")) {
                            // nextText() reads the key's text and leaves the parser on the end
                            // tag. The next() at the bottom of the loop steps past that tag.
                            currentKey = xmlPullParser.nextText();
                        }
                        else if(name.equalsIgnoreCase("integer")) {
                            // Depth counts open elements. With plist at 1, the root dict at 2 and
                            // an array at 3, the array's direct items are at 4, which is
                            // arrayDepth + 1. A string in a dict inside that array is at 5 and
                            // goes to currentDict.
                            if(isInArray[isInArrayLevel] == true && xmlPullParser.getDepth() == arrayDepth + 1) {
                                // Non-numeric text throws NumberFormatException, which ends
                                // parsing with the data read so far.
                                Integer i = new Integer(xmlPullParser.nextText());
                                currentArray.add(i);
                            }
                            else {
                                Integer i = new Integer(xmlPullParser.nextText());
                                currentDict.put(currentKey, i);
                            }
                        }
                        else if(name.equalsIgnoreCase("long")) {
                        	if(isInArray[isInArrayLevel] == true && xmlPullParser.getDepth() == arrayDepth + 1) {
                                Long i = new Long(xmlPullParser.nextText());
                                currentArray.add(i);
                            }
                            else {
                                Long i = new Long(xmlPullParser.nextText());
                                currentDict.put(currentKey, i);
                            }
                        }
                        else if(name.equalsIgnoreCase("string")) {
                            if(isInArray[isInArrayLevel] == true && xmlPullParser.getDepth() == arrayDepth + 1) {
                                currentArray.add(xmlPullParser.nextText());
                            }
                            else {
                                currentDict.put(currentKey, xmlPullParser.nextText());
                            }
                        }
                        else if(name.equalsIgnoreCase("array")) {
                            if(isInArray[isInArrayLevel] == true) {	// nestした array の時　
                                // 同じキーの場合
                                if(isArrayKey == currentKey) {
                                    ArrayList newArray = new ArrayList();
                                    currentArray.add(newArray);
                                    arrayStack.push(currentArray);
                                    arrayDepthStack.push(arrayDepth);
                                    currentArray = newArray;
                                    isInArrayLevel++;
                                    isInArray[isInArrayLevel] = true;
                                    arrayDepth = xmlPullParser.getDepth();

                                }
                                else {
                                    arrayStack.push(currentArray);
                                    arrayDepthStack.push(arrayDepth);
                                    isInArrayLevel++;
                                    isInArray[isInArrayLevel] = true;
                                    ArrayList newArray = new ArrayList();
                                    currentDict.put(currentKey, newArray);
                                    currentArray = newArray;
                                    arrayDepth = xmlPullParser.getDepth();
                                    isArrayKey = currentKey;
                                }
                            }
                            else { // 新しく array を開始する
                                // An outermost array stays at level 0; only nested arrays raise
                                // the level.
                                isInArray[isInArrayLevel] = true;
                                ArrayList newArray = new ArrayList();
                                currentDict.put(currentKey, newArray);
                                currentArray = newArray;
                                arrayDepth = xmlPullParser.getDepth();
                                isArrayKey = currentKey;
                            }
                        }
                        break;

                    case XmlPullParser.END_TAG:
                        String tagName = xmlPullParser.getName();
                        if(tagName.equalsIgnoreCase("dict")) {
                            if(!dictStack.empty()) {
                                currentDict = dictStack.pop();
                            }
                        }
                        else if(tagName.equalsIgnoreCase("array")) {
                            // Clears this array's flag and steps back one level, so later items go
                            // to the enclosing array or dict.
                            isInArray[isInArrayLevel] = false;
                            if(isInArrayLevel != 0) {
                                isInArrayLevel--;
                            }
                            if(!arrayStack.empty()) {
                                currentArray = arrayStack.pop();
                                // The enclosing array's own depth, also where a dict stands
                                // between the two.
                                arrayDepth = arrayDepthStack.pop();
                            }
                            else {
                                // The level-0 flag is now false, so arrayDepth is not read again
                                // until the next array sets it.
                                currentArray = null;
                                arrayDepth--;
                            }
                        }
                        else if(tagName.equalsIgnoreCase("plist")) {
                            // Stopping at </plist> ignores anything after it. Input without that
                            // tag runs to END_DOCUMENT.
                            done = true;
                        }
                        break;
                }
                eventType = xmlPullParser.next();
            }

        }
        catch(Exception e) {
           // Malformed XML, bad numbers and overly deep nesting all end here, and parsedData is
           // returned as built so far.
           e.printStackTrace();
        }

        return parsedData;
	}
	
	/**
	 * Must follow a parse call. While parsedData is null, including on a second release, clear()
	 * throws NullPointerException.
	 */
	public static void release() {
		parsedData.clear();
		parsedData = null;
	}
	
}

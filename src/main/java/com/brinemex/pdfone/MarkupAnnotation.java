/*
 * Adds three things to the base annotation: a linked popup, up to three appearance streams, and
 * the entries of a loaded dictionary that it does not interpret itself. loadProperties reads an
 * existing annotation dictionary, passing known keys to setters, keeping the rest in objectMap and
 * making the dictionary itself dict. encode adds the popup to the page's annotation list. set then
 * updates references for the target document and rebuilds the Popup and AP entries, and write
 * emits the appearance streams ahead of the annotation. set must run before write, because write
 * uses each stream's object number, which set reads after calling that stream's own set.
 */
package com.brinemex.pdfone;

import java.awt.Color;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

abstract class MarkupAnnotation extends PdfAnnot{

	PdfPopUpAnnot popupAnnot; 
	PdfAppearanceStream normalAppearance;
	PdfAppearanceStream rolloverAppearance;
	PdfAppearanceStream downAppearance;

	PdfDict resourceDict;
	
	ArrayList pathList;
	PdfArray rectArray;
 
	static{
		// Listing these keys keeps the default branch of loadProperties from copying them into
		// objectMap, since set writes both entries itself.
		reservedKeys.put("Popup", PdfNull.DUMMY);
		reservedKeys.put("AP", PdfNull.DUMMY);
	}

	MarkupAnnotation() {
		super();
	}

	MarkupAnnotation(PdfRect rect, String title, String subject, String contents,
			Color color) throws IOException, PdfException {
		super(rect, title, subject, contents, color);
	}

	MarkupAnnotation(PdfRect rect, String title, String subject, String contents,
			int flags, Color color) throws IOException, PdfException {
		super(rect, title, subject, contents, flags, color);
	}

	MarkupAnnotation(PdfRect rect, Color color) throws IOException, PdfException {
		super(rect, color);
	}

	MarkupAnnotation(PdfRect rect, int flags, Color color) throws IOException, PdfException {
		super(rect, flags, color);
	}

	MarkupAnnotation(PdfRect rect, String title, String subject, String contents,
			int flags) throws IOException, PdfException {
		super(rect, title, subject, contents, flags);
	}

	MarkupAnnotation(PdfRect rect, String title, String subject, String contents)
			throws IOException, PdfException {
		super(rect, title, subject, contents);
	}

	MarkupAnnotation(PdfRect rect, int flags) throws IOException, PdfException {
		super(rect, flags);
	}
	
	/**
	 * The popup's parentAnnot points at this annotation only when overridePopUpProperties is true;
	 * otherwise the popup keeps whatever parent it had. Passing null drops the popup, so set
	 * builds no new Popup entry.
	 */
	public synchronized void setPopup(PdfPopUpAnnot popup, boolean overridePopUpProperties){
		this.popupAnnot = popup;
		if(popup != null){
			if(overridePopUpProperties)
				popup.parentAnnot = this;
		}
	}

	
	/**
	 * The popup's own set must run before the Popup entry is built, because the entry refers to
	 * the popup dictionary's object number with generation 0.
	 */
	protected void set(PdfStdDocument format, PdfStdDocument doc)
	throws IOException, PdfException {
		super.set(format, doc);
		if(this.popupAnnot != null){
			popupAnnot.set(format, doc);
			this.dict.getMap().put(new PdfName("Popup"), new PdfIndirectReference(popupAnnot.dict.objNumber, 0));
		}
		
		Object key;
		PdfObject originalObject;
		//update the indirect references of the entries kept from the original dictionary
		if(objectMap != null){
			// Each kept entry goes through updateIndirectRefs so the references it holds fit the
			// target document; null values are skipped.
			for(Iterator keySetIter = objectMap.keySet().iterator();keySetIter.hasNext();){
				key = keySetIter.next();
				originalObject = (PdfObject)objectMap.get(key);
				if(originalObject != null){
					doc.updateIndirectRefs(format, originalObject, true);
				}
			}
		}
			
		PdfAppearanceStream ap = null;
		// For each of N, R and D, a stream given through a setter replaces the entry with a
		// reference to that stream. Without one, an entry loaded from the original AP dictionary
		// is kept and only its references are updated.
		PdfName N = new PdfName("N"), R = new PdfName("R"), D = new PdfName("D");
		if(normalAppearance != null){
			ap = normalAppearance;
			ap.set(doc);
			this.apEntries.put(N, new PdfIndirectReference(ap.getObjectNumber(), 0));
		}else{
			if(apEntries.containsKey(N)){
				PdfObject origillo = (PdfObject)apEntries.get(N);
				doc.updateIndirectRefs(format, origillo, true);
			}
		}
		if(rolloverAppearance != null){
			ap = rolloverAppearance;
			ap.set(doc);
			this.apEntries.put(R, new PdfIndirectReference(ap.getObjectNumber(),0));
		}
		else{
			if(apEntries.containsKey(R)){
				PdfObject origillo = (PdfObject)apEntries.get(R);
				doc.updateIndirectRefs(format, origillo, true);
			}
		}
		if(downAppearance != null){
			ap = downAppearance;
			ap.set(doc);
			this.apEntries.put(D, new PdfIndirectReference(ap.getObjectNumber(),0));
		}
		else{
			if(this.apEntries.containsKey(D)){
				PdfObject origillo = (PdfObject)apEntries.get(D);
				doc.updateIndirectRefs(format, origillo, true);
			}
		}
		
		// When there is no appearance at all, this method writes no AP entry.
		if(!this.apEntries.isEmpty())
			this.dict.map.put(new PdfName("AP"), new PdfDict(this.apEntries));
	}
	
	public synchronized PdfPopUpAnnot getPopup(){
		return this.popupAnnot;
	}
	
	public synchronized void setNormalAppearance(PdfAppearanceStream normalAppearance){
		this.normalAppearance = normalAppearance;
	}
	
	public synchronized void setRolloverAppearance(PdfAppearanceStream rolloverAppearance){
		this.rolloverAppearance = rolloverAppearance;
	}
	
	public synchronized void setDownAppearance(PdfAppearanceStream downAppearance){
		this.downAppearance = downAppearance;
	}
	
	public synchronized PdfAppearanceStream getNormalAppearance(){
		return this.normalAppearance;
	}
	
	public synchronized PdfAppearanceStream getRolloverAppearance(){
		return this.rolloverAppearance;
	}
	
	public synchronized PdfAppearanceStream getDownAppearance(){
		return this.downAppearance;
	}
	
	/**
	 * Each appearance stream's offset is recorded at the current byte count before the stream is
	 * written, and the count then grows by the bytes written. The offset table entry for the
	 * stream's object number therefore points at its start. The streams go out in the order N, D,
	 * R, followed by the annotation itself through the base write.
	 */
	void write(PdfStdDocument doc)
	throws IOException, PdfException {
		written = true;
		
		if(this.normalAppearance != null){
			int objectNumber = this.normalAppearance.getObjectNumber();
			doc.offset[objectNumber] = doc.bytesWritten;
			doc.bytesWritten += doc.writer.writeIndirectObject(this.normalAppearance);
		}
		if(this.downAppearance != null){
			int objectNumber = this.downAppearance.getObjectNumber();
			doc.offset[objectNumber] = doc.bytesWritten;
			doc.bytesWritten += doc.writer.writeIndirectObject(this.downAppearance);
		}
		if(this.rolloverAppearance != null){
			int objectNumber = this.rolloverAppearance.getObjectNumber();
			doc.offset[objectNumber] = doc.bytesWritten;
			doc.bytesWritten += doc.writer.writeIndirectObject(this.rolloverAppearance);
		}
		super.write(doc);
	}
	
	ArrayList inkList; 
	ArrayList pathsList; 
	ArrayList quadPointList;
	ArrayList vertexList;
	ArrayList lineList; 
	ArrayList auxList;
	ArrayList dataList;
	
	/**
	 * Maps the names N, R and D to appearance entries. loadProperties can replace it with the very
	 * map of the loaded AP dictionary, so later puts in set change that dictionary's map too.
	 */
	HashMap apEntries = new HashMap();
	
	/**
	 * The popup is cloned, and when the original popup had a parent, the copy's parent is the new
	 * annotation rather than this one. The lists go through DeepCopier, and the appearance streams
	 * and resource dictionary through their own clone. The two maps go through HashMap.clone,
	 * which copies the map but shares its keys and values.
	 */
	protected Object clone(){
		MarkupAnnotation markupAnnotation = (MarkupAnnotation)super.clone();
		
		if(this.popupAnnot != null){
			markupAnnotation.popupAnnot = (PdfPopUpAnnot)this.popupAnnot.clone();
			if(this.popupAnnot.parentAnnot != null){
				markupAnnotation.popupAnnot.parentAnnot = markupAnnotation;
			}
		}
		
		DeepCopier deepCopier = new DeepCopier();
		markupAnnotation.pathsList = (ArrayList)deepCopier.copy(pathsList);
		markupAnnotation.vertexList = (ArrayList)deepCopier.copy(vertexList);
		markupAnnotation.inkList = (ArrayList)deepCopier.copy(inkList);
		markupAnnotation.lineList = (ArrayList)deepCopier.copy(lineList);
		markupAnnotation.pathList = (ArrayList)deepCopier.copy(pathList);
		markupAnnotation.auxList = (ArrayList)deepCopier.copy(auxList);
		markupAnnotation.quadPointList = (ArrayList)deepCopier.copy(quadPointList);
		markupAnnotation.dataList = (ArrayList)deepCopier.copy(dataList);
		
		if(normalAppearance != null){
			markupAnnotation.normalAppearance = (PdfAppearanceStream)normalAppearance.clone();
		}
		
		if(rolloverAppearance != null){
			markupAnnotation.rolloverAppearance = (PdfAppearanceStream)rolloverAppearance.clone();
		}
		
		if(downAppearance != null){
			markupAnnotation.downAppearance = (PdfAppearanceStream)downAppearance.clone();
		}		
		
		if(objectMap != null)
			markupAnnotation.objectMap = (HashMap)objectMap.clone();
		if(apEntries != null)
			markupAnnotation.apEntries = (HashMap)apEntries.clone();
		if(resourceDict != null)
			markupAnnotation.resourceDict = (PdfDict)resourceDict.clone();
		
		return markupAnnotation;
	}
	
	/**
	 * popupAnnot.encode runs on every call, even when the popup is already listed. The list is
	 * tested against the value that call returns, while popupAnnot itself is what gets added.
	 */
	PdfAnnot encode(PdfPage context)throws PdfException{  
		
		super.encode(context);
		
		// the page keeps its list from one save to the next: the popup is listed once
		if(popupAnnot != null && !context.annotList.contains(popupAnnot.encode(context))){
			context.annotList.add(popupAnnot);
		}
		
		return this;
	}
	
	void loadProperties(PdfDict annotDict, PdfPage context)throws IOException, PdfException {
		// The page entry is removed before reading, so it is neither interpreted nor kept in
		// objectMap.
		annotDict.map.remove(new PdfName("P"));
		
		// A fresh map is made on each load, so entries kept from an earlier load are dropped.
		objectMap = new HashMap();
		
		Map dictEntries = annotDict.getMap();
		Iterator keySetIter = dictEntries.keySet().iterator();
		PdfObject key;
		PdfObject originalObject;
		PdfObject newObj;
		
		String keyString;
		
		PdfArray colorArray;
		PdfNumber colorNumber;
		while(keySetIter.hasNext()){
			key = (PdfObject)keySetIter.next();
			
			originalObject = (PdfObject)dictEntries.get(key);
			// Values are dereferenced before the switch, and a null object, whether direct or
			// referenced, is ignored.
			originalObject = context.originDoc.reader.dereference(originalObject);
			if(originalObject instanceof PdfNull)
				continue;
			
			switch(PdfNameIds.idOf(keyString = ((PdfName)key).getString())){
			case 109:
				if(originalObject instanceof PdfDict){
					this.apEntries = (HashMap)((PdfDict)originalObject).map;
				}
				break;
			case 102:
				this.setTitle(((PdfString)originalObject).getString());
				break;
			case 136:
				this.setContents(((PdfString)originalObject).getString());
				break;
			case 137:
				this.setSubject(((PdfString)originalObject).getString());
				break;
			case 138:
				this.setAnnotName(((PdfString)originalObject).getString());
				break;
			case 139: //-- flag
				this.setFlags(((PdfInteger)originalObject).getInt());
				break;
			case 140:
				if(originalObject instanceof PdfArray){
					this.rectArray = (PdfArray)context.originDoc.reader.dereference(originalObject); 
					this.setRect(readAnnotRect((PdfArray)originalObject, context));
				}
				break;
			case 141: //-- Color
				// An empty array leaves the colour unset and a single entry is read as gray;
				// otherwise the first three entries are used and a non-number entry counts as 0. Each component
				// must lie between 0 and 1, so a value such as 1.5 makes the Color constructor
				// throw.
				colorArray = (PdfArray)originalObject;
				ArrayList rgbList = (ArrayList)colorArray.getList();
				if(rgbList.isEmpty())
					break;
				// Short arrays are padded with copies of the first entry on a new list, leaving
				// the source array's list unchanged: [0.2, 0.4] becomes [0.2, 0.4, 0.2].
				if(rgbList.size() < 3){
					rgbList = new ArrayList(rgbList);
					while(rgbList.size() < 3)
						rgbList.add(rgbList.get(0));
				}

				double R, G, B;
				R = G = B = 0.0;
				if(rgbList.get(0) instanceof PdfNumber){
					colorNumber = (PdfNumber)rgbList.get(0);
					R = colorNumber.getVal();
				}
				if(rgbList.get(1) instanceof PdfNumber){
					colorNumber = (PdfNumber)rgbList.get(1);
					G = colorNumber.getVal();
				}		
				if(rgbList.get(2) instanceof PdfNumber){
					colorNumber = (PdfNumber)rgbList.get(2);
					B = colorNumber.getVal();
				}
				java.awt.Color color = new java.awt.Color((float)R, (float)G, (float)B);
				this.setColor(color);
				break;
			case 142://field PopUp
				if(originalObject instanceof PdfDict){
					PdfPopUpAnnot popup = new PdfPopUpAnnot();
					popup.loadProperties((PdfDict)originalObject, context);
					// The popup gets this annotation as its parent only when the popup's
					// dictionary has a Parent entry.
					this.setPopup(popup, ((PdfDict)originalObject).map.containsKey(new PdfName("Parent")));
				}
				break;
			case 143:
				
				if(originalObject instanceof PdfDict){
					PdfObject obj_key, obj_value, _obj_value;
					for(Iterator jt = ((PdfDict)originalObject).getMap().keySet().iterator(); jt.hasNext();){
						obj_key = (PdfObject)jt.next();
						obj_value = (PdfObject)((PdfDict)originalObject).getMap().get(obj_key);
						_obj_value = context.originDoc.reader.dereference(obj_value);
						switch (PdfNameIds.idOf(((PdfName)obj_key).getString())){
							case 96: //-- Style
								String borderStyleName = ((PdfName)_obj_value).getString();
								int borderStyle = 0;
								if(borderStyleName.equals("D"))
									borderStyle = 1;
								else if(borderStyleName.equals("B"))
									borderStyle = 2;
								else if(borderStyleName.equals("I"))
									borderStyle = 3;
								else if(borderStyleName.equals("U"))
									borderStyle = 4;
								this.setBorderStyle(borderStyle);
								break;
							case 144: //-- Width
								if(_obj_value instanceof PdfNumber){
									this.setBorderWidth(((PdfNumber)_obj_value).getVal());
								}
								break;
							case 145: //-- Dash pattern
								if(_obj_value instanceof PdfArray){
									List curbar = ((PdfArray)_obj_value).getList();
									// Each entry is read through getInt into an array of the same
									// length, so an empty array gives an empty pattern.
									int dashPattern[] = new int[curbar.size()];
									for(int h = 0; h < dashPattern.length; h++){
										dashPattern[h] = ((PdfNumber)curbar.get(h)).getInt();
									}
									this.setDashPattern(dashPattern);
								}
								break;
							default:
								break;
						}
					}
				}
				break;
			default:
				//keep the entries that are not handled here so that they are written back
				if(!reservedKeys.containsKey(keyString)){
					// When the dereferenced value has object number 0, that value is kept.
					// Otherwise the entry as it stood in the dictionary, such as an indirect
					// reference, is kept, and set later updates its references.
					newObj = (originalObject.objNumber == 0) ? originalObject : (PdfObject)dictEntries.get(key);
					objectMap.put(key, newObj);
				}
			}
		}
		// The loaded dictionary becomes this annotation's dictionary with its object number reset
		// to 0, so it carries no number over from the source document.
		this.dict = annotDict;
		annotDict.setObjectNumber(0);
	}
}

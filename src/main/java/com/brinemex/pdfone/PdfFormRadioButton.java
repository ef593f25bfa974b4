package com.brinemex.pdfone;

import com.brinemex.pdfone.filters.PdfFilter;
import com.brinemex.pdfone.fonts.PdfFont;
import com.brinemex.pdfone.graphics.PdfBrush;
import com.brinemex.pdfone.graphics.PdfPen;

import java.awt.Color;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
* PdfFormRadioButton represents a radio button form field in a PDF document.
* 
* @see PdfFormFields
* @see PdfFormField
*/
public class PdfFormRadioButton extends PdfFormButton
{
    static final PdfName EMPTY_NAME = new PdfName("");
    private boolean nameChanged;    

    /**
     * Constructs a radio button field.
     *
     * @param name the field name
     */
    public PdfFormRadioButton(String name) {
        super(3, name, 32768);  
    }    
    
    /**
     * Constructs a radio button field.
     *
     * @param name the field name
     * @param flags optional field flags
     */
    public PdfFormRadioButton(String name, int flags) {
        super(3, name, flags | 0x8000);  
    }    

    /**
     * Constructs a radio button field.
     *
     * @param name the field name
     * @param flags optional field flags
     * @param borderColor the border color of the field
     * @param backColor the background color of the field
     */
    public PdfFormRadioButton(String name, int flags, java.awt.Color borderColor, java.awt.Color backColor) {
        super(3, name, flags | 0x8000, borderColor, backColor);  
    }    

    /**
     * Constructs a radio button field.
     *
     * @param name the field name
     * @param borderColor the border color of the field
     * @param backColor the background color of the field
     */
    public PdfFormRadioButton(String name, java.awt.Color borderColor, java.awt.Color backColor) {
        super(3, name, 32768, borderColor, backColor);  
    }    

    /**
     * Constructs a radio button field.
     *
     * @param name the field name
     * @param alternateName the field name in text
     * @param mappingName the type of field that defines its behavior
     */
    public PdfFormRadioButton(String name, String alternateName, String mappingName) {
        super(3, name, alternateName, mappingName, 32768);  
    }    

    /**
     * Constructs a radio button field.
     *
     * @param name the field name
     * @param alternateName the field name in text
     * @param mappingName the type of field that defines its behavior
     * @param flags optional field flags
     */
    public PdfFormRadioButton(String name, String alternateName, String mappingName, int flags) {
        super(3, name, alternateName, mappingName, flags | 0x8000);  
    }    

    /**
     * Constructs a radio button field.
     *
     * @param name the field name
     * @param alternateName the field name in text
     * @param mappingName the type of field that defines its behavior
     * @param flags optional field flags
     * @param borderColor the border color of the field
     * @param backColor the background color of the field
     */
    public PdfFormRadioButton(String name, String alternateName, String mappingName, int flags, java.awt.Color borderColor, java.awt.Color backColor) {
        super(3, name, alternateName, mappingName, flags | 0x8000, borderColor, backColor);  
    }    

    /**
     * Constructs a radio button field.
     *
     * @param name the field name
     * @param alternateName the field name in text
     * @param mappingName the type of field that defines its behavior
     * @param borderColor the border color of the field
     * @param backColor the background color of the field
     */
    public PdfFormRadioButton(String name, String alternateName, String mappingName, java.awt.Color borderColor, java.awt.Color backColor) {
        super(3, name, alternateName, mappingName, 32768, borderColor, backColor);  
    }    

    /**
     * Constructs a radio button field.
     *
     * @param rect the location on the page where the radio button field is placed
     * @param name the field name
     */
    public PdfFormRadioButton(PdfRect rect, String name) {
        super(3, rect, name, 32768);  
    }    

    /**
     * Constructs a radio button field.
     *
     * @param rect the location on the page where the radio button field is placed
     * @param name the field name
     * @param flags optional field flags
     */
    public PdfFormRadioButton(PdfRect rect, String name, int flags) {
        super(3, rect, name, flags | 0x8000);  
    }    

    /**
     * Constructs a radio button field.
     *
     * @param rect the location on the page where the radio button field is placed
     * @param name the field name
     * @param borderColor the border color of the field
     * @param backColor the background color of the field
     */
    public PdfFormRadioButton(PdfRect rect, String name, java.awt.Color borderColor, java.awt.Color backColor) {
        super(3, rect, name, 32768, borderColor, backColor);  
    }    

    /**
     * Constructs a radio button field.
     *
     * @param rect the location on the page where the radio button field is placed
     * @param name the field name
     * @param flags optional field flags
     * @param borderColor the border color of the field
     * @param backColor the background color of the field
     */
    public PdfFormRadioButton(PdfRect rect, String name, int flags, java.awt.Color borderColor, 
        java.awt.Color backColor) {
        super(3, rect, name, flags | 0x8000, borderColor, backColor);  
    }    

    /**
     * Constructs a radio button field.
     *
     * @param rect the location on the page where the radio button field is placed
     * @param name the field name
     * @param alternateName the field name in text
     * @param mappingName the type of field that defines its behavior
     */
    public PdfFormRadioButton(PdfRect rect, String name, String alternateName, String mappingName) {
        super(3, rect, name, alternateName, mappingName, 32768);  
    }    

    /**
     * Constructs a radio button field.
     *
     * @param rect the location on the page where the radio button field is placed
     * @param name the field name
     * @param alternateName the field name in text
     * @param mappingName the type of field that defines its behavior
     * @param flags optional field flags
     */
    public PdfFormRadioButton(PdfRect rect, String name, String alternateName, 
        String mappingName, int flags) {
        super(3, rect, name, alternateName, mappingName, flags | 0x8000);  
    }    

    /**
     * Constructs a radio button field.
     *
     * @param rect the location on the page where the radio button field is placed
     * @param name the field name
     * @param alternateName the field name in text
     * @param mappingName the type of field that defines its behavior
     * @param flags optional field flags
     * @param borderColor the border color of the field
     * @param backColor the background color of the field
     */
    public PdfFormRadioButton(PdfRect rect, String name, String alternateName, 
        String mappingName, int flags, java.awt.Color borderColor, 
        java.awt.Color backColor) {
        super(3, rect, name, alternateName, mappingName, flags | 0x8000,
            borderColor, backColor);  
    }    

    /**
     * Constructs a radio button field.
     *
     * @param rect the location on the page where the radio button field is placed
     * @param name the field name
     * @param alternateName the field name in text
     * @param mappingName the type of field that defines its behavior
     * @param borderColor the border color of the field
     * @param backColor the background color of the field
     */
    public PdfFormRadioButton(PdfRect rect, String name, String alternateName, 
        String mappingName, java.awt.Color borderColor, java.awt.Color backColor) {
        super(3, rect, name, alternateName, mappingName, 32768, 
            borderColor, backColor);  
    }    

    /**
     * Constructs a radio button field.
     *
     * @param rect the location on the page where the radio button field is placed
     */
    public PdfFormRadioButton(PdfRect rect) {
        super(3, 32768);  
        setRect(rect);
    }    
    
    void createAppearance(PdfPage pageAttrs, PdfRect rect) throws IOException, PdfException {
        if (userAppearance == null) {
            String text = "";
            PdfPen borderPen = new PdfPen();
            PdfBrush backBrush = new PdfBrush();
            
            // Border color
            if (borderColor != null)
                borderPen.strokeColor = new Color(borderColor.getRed(),
                    borderColor.getGreen(), borderColor.getBlue(), borderColor.getAlpha());

            // Border width
            borderPen.width = 
                java.lang.Math.max(1.0, borderWidth);
    
            // Border style
            if (borderStyle == 1) {
                int[] dashPattern = getDashPattern();
                if (dashPattern == null)
                    dashPattern = new int[] {3, 2, 0};

                borderPen.dashLength = dashPattern[0];
                borderPen.dashGap = dashPattern[1];
                borderPen.dashPhase = dashPattern.length < 3 ? 0 : dashPattern[2];
            }
            
            // Set the annotation rotation for 90 and 270 degrees
            if ((rotation == 90) || (rotation == 270)) {
                double temp = rect.width;
                rect.width = rect.height;
                rect.height = temp;
            }

            // Back color
            if (backgroundColor != null)
                backBrush.fillColor = new Color(backgroundColor.getRed(),
                    backgroundColor.getGreen(), backgroundColor.getBlue(), backgroundColor.getAlpha());

            // Get the dimensions of the radio button field
            PdfPoint origin = new PdfPoint((rect.width / 2), (rect.height / 2));            
            double radius = java.lang.Math.min(rect.width, rect.height) / 2;
            radius -= borderPen.width;

            // Button font
            PdfFont textFont = PdfFont.create(
                PdfFilter.decodeText(""), (int) radius, 0);
            font = textFont;
        	
        	// Create the radio button's appearance stream with text
        	PdfAppearanceStream textApp = new PdfAppearanceStream(rect);
     		textApp.rotation = 
     		    getRotationForAppearance(pageAttrs);
            textApp.fillText = true;
            
            if ((borderColor != null) || (backgroundColor != null)) {
    			textApp.drawCircle(origin, radius, 
    			    (borderColor == null) ? null : borderPen, 
    			    (backgroundColor == null) ? null : backBrush);            
            }
    			
            double charWidth = textFont.getWidth('l', 1);
            double textHeight = textFont.getHeight();
            PdfBrush textBrush = (PdfBrush) backBrush.clone();
            PdfRect textRect = new PdfRect(origin.x - (charWidth / 2), 
                origin.y - (textHeight / 1.6), charWidth, textHeight);
            textApp.writeText(text, textFont, textRect, 
                new PdfTextFormatter());
            
            // Set the normal appearance for state 1
            addNormalAppearance(textApp, 1);
            
            PdfAppearanceStream app = new PdfAppearanceStream(rect);
     		app.rotation =
     		    getRotationForAppearance(pageAttrs);
            app.fillText = true;
            
            if ((borderColor != null) || (backgroundColor != null))
                app.drawCircle(origin, radius, 
                    (borderColor == null) ? null : borderPen, 
                    (backgroundColor == null) ? null : textBrush);
            
            // Set the normal appearance for state 0
            addNormalAppearance(app, 0);
        }
    }       
    
    /**
     * Used internally to set the on state key to the field name.
     * 
     * @param pageAttrs 
     * @exception IOException 
     * @exception PdfException 
     */
    private void applyOnStateName(PdfPage pageAttrs)
        throws IOException, PdfException {
        onStateName = new PdfName(getName());
        PdfDict appearanceStates1 = (PdfDict) 
            pageAttrs.originDoc.reader.dereference(
                (PdfObject) apEntries.get(
                new PdfName("")));    
        if (appearanceStates1 != null)
            renameStateKeys((HashMap) appearanceStates1.map);
        PdfDict appearanceStates2 = (PdfDict) 
            pageAttrs.originDoc.reader.dereference(
                (PdfObject) apEntries.get(
                new PdfName("")));
        if (appearanceStates2 != null)
            renameStateKeys((HashMap) appearanceStates2.map);
        PdfDict appearanceStates3 = (PdfDict) 
            pageAttrs.originDoc.reader.dereference(
                (PdfObject) apEntries.get(
                new PdfName("")));
        if (appearanceStates3 != null)
            renameStateKeys((HashMap) appearanceStates3.map);
    }

    private void renameStateKeys(HashMap appearanceStates) {
        // Iterate over a copy so that entries can be moved in the original map
        Iterator iter = ((HashMap) appearanceStates.clone()).keySet().iterator();
        PdfName name;
        while (iter.hasNext()) {
            name = (PdfName) iter.next();
            if (name.getString().equals("Off"))
                continue;

            PdfObject streamObj = (PdfObject) appearanceStates.get(name);
            appearanceStates.remove(name);
            appearanceStates.put(onStateName, streamObj);
        }        
    }
    
    /**
     * Used internally to prepare a field for write operations.
     * 
     * @param docContext
     * @exception IOException 
     * @exception PdfException 
     */
    void prepareWrite(PdfStdDocument docContext)
        throws IOException, PdfException {
        prepareButtonWrite(docContext);
    }

    /**
     * Used internally to update changes to a field when it is modified.
     * 
     * @param pageAttrs 
     * @param docContext 
     * @exception IOException 
     * @exception PdfException 
     */
    protected void set(PdfPage pageAttrs,
        PdfStdDocument docContext) throws IOException, PdfException {
        
        if (formType != 2) {
            PdfRect appBbox = new PdfRect(0, 0,
                PdfMeasurement.convertToPdfUnit(pageAttrs.measurementUnit, bounds.width),
                PdfMeasurement.convertToPdfUnit(pageAttrs.measurementUnit, bounds.height));
            createAppearance(pageAttrs, appBbox);            
        } else {
            // Check if the field's state name was changed and if so modify them
            if (!apEntries.isEmpty() && nameChanged &&
                (pageAttrs.formMode == 2)) {
                applyOnStateName(pageAttrs);
            }
        }

        updateDocument(docContext);
        // Call base class method
        super.set(pageAttrs, docContext);
    }    

    /**
     * Sets the normal page description for this annotation.
     * <p>
     * Not supported for radio buttons; the call is ignored.
     * 
     * @param normalAppearance an appearance stream
     */
    public void setNormalAppearance(PdfAppearanceStream normalAppearance) {
    }

    /**
     * Returns the normal page description of this annotation when the annotation 
     * is not under user interaction.
     * 
     * @return the normal appearance stream of this annotation
     */
    public PdfAppearanceStream getNormalAppearance() {
        return normalAppearance;
    }
    
    /**
     * Sets the rollover page description of this annotation when the mouse is on top of it.
     * 
     * @param rolloverAppearance an appearance stream
     */
    public void setRolloverAppearance(PdfAppearanceStream rolloverAppearance) {
        this.rolloverAppearance = rolloverAppearance;    
    }

    /**
     * Returns the rollover page description of this annotation when the mouse is on top of it.
     * 
     * @return the rollover appearance stream of this annotation
     */
    public PdfAppearanceStream getRolloverAppearance() {
        return rolloverAppearance;
    }
        
    /**
     * Sets the down appearance of this annotation when a mouse button is pressed down on it.
     * <p>
     * Currently not used.
     * 
     * @param downAppearance an appearance stream
     */
    public void setDownAppearance(PdfAppearanceStream downAppearance) {
    }

    /**
     * Returns the down appearance of this annotation when a mouse button is pressed down on it.
     * 
     * @return the down appearance stream of this annotation
     */
    public PdfAppearanceStream getDownAppearance() {
        return downAppearance;
    }
    
    /**
     * Sets the state of this annotation.
     * 
     * @param  state the state of the annotation
     */
    public synchronized void setState(int state) {
        if ((parent != null) && 
            (this instanceof PdfFormRadioButton)) {
            // Radio buttons with the same on state name get the state; turning them on turns the others off
            for (int i = 0, count = 
                ((PdfFormField) parent).kids.size();
                i < count; i++) {
                PdfFormField field = 
                    (PdfFormField) ((PdfFormField) parent).kids.get(i);
                if (field instanceof PdfFormRadioButton) {
                    PdfFormRadioButton radioButton = (PdfFormRadioButton) field;
                    if (radioButton.getOnStateName().equals(
                        getOnStateName()))
                        radioButton.state = state;
                    else if (state == 1)
                        radioButton.state = 0;
                }
            }
        } else
            this.state = state;
    }
    
    /**
     * Used internally to restore the state keys of a widget.
     * 
     * @param widgetDict 
     * @param pageAttrs 
     * @exception IOException  
     * @exception PdfException 
     */
    void readValue(PdfDict widgetDict,
        PdfPage pageAttrs) throws IOException, PdfException {
        super.readValue(widgetDict, pageAttrs);
        // Set state name as well
        if (!apEntries.isEmpty()) {
            PdfName[] stateNames = {new PdfName(""), 
                new PdfName(""), new PdfName("")};
            // Try each state name until one is applied
            for (int i = 0; !applyStateKey(pageAttrs, stateNames[i++]) && (i <= 2);)
                ;
        }                        
    }    
    
    /**
     * Gets a list of all the children objects of this field.
     * 
     * @return ArrayList of kids
     */
    public synchronized List getChildList() {
        List kids = new ArrayList();
        
        // Return a list only of itself
        kids.add(this);
        return kids;
    }
    
    /**
     * Constructs an empty radio button field.
     */
    PdfFormRadioButton() {
        super(3);  
    }
    
    /**
     * Sets the normal caption of the button.
     * <p>
     * Not used for radio button.
     * 
     * @param normalCaption String for the caption
     */
    public void setNormalCaption(String normalCaption) {
    }

    /**
     * Gets the normal caption of the button.
     * 
     * @return the caption
     */
    public String getNormalCaption() {
        return caption;
    }
    
    /**
     * gets the button's On state name
     */
    public String getOnStateName() {
        if (onStateName == null) {
           // the on state a new button is written with (PdfFormButton.onState)
           return onState().getString();
        }
        return onStateName.getString();
    }
    
    public synchronized void setName(String fieldName) {
        super.setName(fieldName);
        nameChanged = true;        
    }
    
    public Object clone() {
        PdfFormRadioButton newField = 
            (PdfFormRadioButton) super.clone();

        return newField;
    }
}

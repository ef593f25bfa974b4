package com.brinemex.pdfone;

import com.brinemex.pdfone.fonts.PdfFont;
import com.brinemex.pdfone.graphics.PdfBrush;
import com.brinemex.pdfone.graphics.PdfPen;
import com.levigo.jbig2.util.cache.CacheFactory;

import java.awt.Color;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

/**
* PdfFormSignatureField represents a signature field in a PDF document. 
* 
* @see PdfFormFields
* @see PdfProDocument
* @see PdfDocumentSignatures
*/
public class PdfFormSignatureField extends PdfFormField
{
    // Link to this field's signature object
    PdfSignature signature;
    
    // Document the signature belongs to
    PdfDocument document;
    
    /**
     * Constructs a signature field.
     *
     * @param name the field name
     */
    public PdfFormSignatureField(String name) {
        annotationFlags = 7;
        fieldName = name;
        fieldFlags = 0;
    }    

    /**
     * Constructs a signature field.
     *
     * @param rect the location on the page where the signature field is placed
     * @param name the field name
     */
    public PdfFormSignatureField(PdfRect rect, String name) {
        fieldName = name;
        fieldFlags = 0;
        annotationFlags = 7;
        setRect(rect);
    }    

    /**
     * Constructs a signature field.
     *
     * @param rect the location on the page where the signature field is placed
     */
    public PdfFormSignatureField(PdfRect rect) {
        annotationFlags = 7;
        fieldFlags = 0;
        setRect(rect);
    }    
    
    /**
     * Fills in the field with a signature.
     * 
     * @param signature
     * @exception IOException 
     * @exception PdfException 
     */
    public void fill(PdfSignature signature) 
        throws IOException, PdfException {
        this.signature = signature;
        this.signature.signatureField = this;
        if (document != null) {
            this.signature.signedDocument = document;
            if (document.signature == null)
                document.signature = this.signature;
        } else if ((formType == 2) &&
            (pageAttributes != null) && (pageAttributes.originDoc != null)) {
            document = (PdfDocument) pageAttributes.originDoc;
            this.signature.signedDocument = document;
            if (document.signature == null)
                document.signature = this.signature;
        }
    }
    
    /**
     * Used internally to build the signature text
     * 
     * @param nLines receives the number of lines
     * @param stringForWrap receives the longest line
     * @return signature text as a String
     */
    private String buildSignatureText(int[] nLines, StringBuffer stringForWrap) {
        // Build PdfFormSignatureField's appearance here
        String signerName = "";
        String reason = "";
        String location = "";
        String contactInfo = "";
        Date signingTime = null;
        String longestLine = "";
        
        if (signature != null) {
            if (signature.signerName != null)
                signerName = signature.signerName;
            if (signature.reason != null)
                reason = signature.reason;
            if (signature.location != null)
                location = signature.location;
            if (signature.contactInfo != null)
                contactInfo = signature.contactInfo;
            if (signature.signingTime != null) {
                signingTime = signature.signingTime;
            } else {
                Calendar calendar = 
                    Calendar.getInstance();
                signingTime = calendar.getTime();
                signature.signingTime = signingTime;
            }
        }

        // Prepare each line of text
        String str1 = PdfExtGraphicState.decodeText("") + signerName + 
            CacheFactory.j("");
        String str2 = 
            PdfExtGraphicState.decodeText("") + reason + 
                CacheFactory.j("");
        String str3 = PdfExtGraphicState.decodeText("") + location + 
            CacheFactory.j("");
        String str4 = PdfExtGraphicState.decodeText("") + contactInfo + 
            CacheFactory.j("");
        String str5 = PdfExtGraphicState.decodeText("") + 
            (signingTime == null ? "" : signingTime.toString());

        // Get the longest line for autofitting text
        java.util.List lines = new ArrayList();
        lines.add(str1);
        lines.add(str2);
        lines.add(str3);
        lines.add(str4);
        lines.add(str5);
        StringBuffer buffer = new StringBuffer();
        for (int i = 0; i < lines.size(); i++) {
            String line = (String) lines.get(i);
            if (line.length() > longestLine.length())
                longestLine = line;
            buffer.append(line);
        }
        
        // Join the lines together for processing
        nLines[0] = lines.size();
        stringForWrap.append(longestLine);
        return buffer.toString();
    }
    
    /**
     * Used internally
     * 
     * @param pageAttrs 
     * @param rect 
     * @exception IOException 
     * @exception PdfException  
     */
    void createAppearance(PdfPage pageAttrs, 
        PdfRect rect) throws IOException, PdfException {
        // Generate default signature appearance here
        if ((normalAppearance == null) && (signature != null) 
            && (rect.width > 0) && (rect.height > 0)) {
            PdfPen borderPen = new PdfPen();
            PdfBrush backBrush = new PdfBrush();           
    
            // Border color
            borderPen.strokeColor = borderColor;
    
            // Border width
            borderPen.width = java.lang.Math.max(2.0, borderWidth);

            // Border style
            if (borderStyle == 1) {
                int[] dashPattern = getDashPattern();
                if (dashPattern == null)
                    dashPattern = new int[] {3, 2, 0};

                borderPen.dashLength = 
                    (dashPattern.length < 1) ? 0 : dashPattern[0];
                borderPen.dashGap = 
                    (dashPattern.length < 2) ? 0 : dashPattern[1];
                borderPen.dashPhase = (dashPattern.length < 3) ? 0 : dashPattern[2];
            }
            
            // Set the annotation rotation for 90 and 270 degrees
            if ((rotation == 90) || (rotation == 270)) {
                double temp = rect.width;
                rect.width = rect.height;
                rect.height = temp;
            }

            // Back color
            backBrush.fillColor = backgroundColor;

            // Work out the size where text can be written
            double textWidth = java.lang.Math.max(0, rect.width - (2 * 
                borderPen.width));
            double textHeight = java.lang.Math.max(0, rect.height - (2 * 
                borderPen.width));
            int[] textLines = new int[1];
            StringBuffer lineForSizing = new StringBuffer();
            String signatureText = buildSignatureText(textLines, lineForSizing);
            String sizingLine = lineForSizing.toString();

            // Text base font 
            PdfFont textFont = font;
            if (textFont == null)
                textFont = PdfFont.create(
                    "", 10, 0);                            
            font = textFont;

            // Text font
            textFont.setSize(((int) textHeight) - 1);
            if (sizingLine != null) {
                // Adjust font size of text
                PdfFont.adjustFontSize(textFont, rect, sizingLine);

                while (textFont.getHeight() > textHeight)
                    textFont.setSize(textFont.getSize() - 1);
            }
            while (textHeight < (textFont.getHeight() * textLines[0]))
                textFont.setSize(textFont.getSize() - 1);

            normalAppearance = new PdfAppearanceStream(rect);
            normalAppearance.rotation =
                getRotationForAppearance(pageAttrs);

            // Draw border and back color
            if ((borderColor != null) || (backgroundColor != null))
                normalAppearance.drawRect(rect, (borderColor == null) ? null : borderPen, 
                    (backgroundColor == null) ? null : backBrush);
            
            // Write signature text
            PdfTextFormatter textForm = new PdfTextFormatter();
            alignment = 0;
            textForm.setWrap(true);

            switch (alignment) {
                case 1 : 
                    textForm.setAlignment(4); 
                    break;
                case 2 : 
                    textForm.setAlignment(2); 
                    break;
                default : 
                    textForm.setAlignment(1); 
            }
            normalAppearance.fillText = true;
            normalAppearance.writeText(signatureText, textFont, 
                new PdfRect(borderPen.width, borderPen.width, textWidth, 
                textHeight), textForm);
        }
    }       

    /** 
     * Used internally to prepare field for write
     * 
     * @param docContext 
     * @exception IOException 
     * @exception PdfException 
     */
    void write(PdfStdDocument docContext)
        throws IOException, PdfException {
        prepareWrite(docContext);
        super.write(docContext);
    }
    
    /**
     * Used internally to set field in acroform dictionary
     * 
     * @param pageAttrs 
     * @param docContext 
     * @exception IOException 
     * @exception PdfException 
     */
    protected void set(PdfPage pageAttrs, 
        PdfStdDocument docContext) throws IOException, PdfException {
        if (signature != null) {
            // Link the signature to the document
            if (signature.signedDocument == null) {
                signature.signedDocument = (PdfDocument) docContext;
                ((PdfProDocument) docContext).signature = signature;
            }
        } else {
            if ((formType == 2) &&
                (!isDeleted()) && (docContext.mode == 2)) {
                docContext.updateIndirectRefs(docContext, 
                    dict.getValue(
                    new PdfName("")), true);
            }
        }

        // Add the entries of a signature field
        HashMap dict = (HashMap) this.dict.getMap();
        dict.put(new PdfName(""), 
            new PdfName(""));
        dict.put(new PdfName(""),
            new PdfIndirectReference(pageAttrs.dict.objNumber, pageAttrs.dict.genNumber));
        dict.put(new PdfName(""), 
            new PdfDict(prepareMKDict(pageAttrs)));
        
        if (normalAppearance == null)
            createAppearance(pageAttrs, new PdfRect(0, 0, bounds.width, 
                bounds.height));

        // Prepare the normal appearance stream
        if (normalAppearance != null)
            normalAppearance.set(docContext);
        if (font != null) {
            String fontName = CacheFactory.j("") + 
                font.getPDFName();
            Color fontColor = font.getColor(); 
            String colour = PdfWriter.formatNumber(fontColor.getRed() / 255.0f) + ' ';
            colour += PdfWriter.formatNumber(fontColor.getGreen() / 255.0f) + ' ';
            colour += PdfWriter.formatNumber(fontColor.getBlue() / 255.0f) + 
                PdfExtGraphicState.decodeText("");
            String defaultApp = fontName + ' ' + CacheFactory.j("") +
                ' ' + "";
            defaultApp = colour + defaultApp;
            this.dict.map.put(
                new PdfName(""), 
                new PdfString(defaultApp));            
        }

        completeWidgetDict(pageAttrs);

        // Call base class method
        super.set(pageAttrs, docContext);
    }
    
    /**
     * Sets field value.
     * <p>
     * Since value can not be set with this method, it is ignored.
     * 
     * @param value String value of the field
     */
    public synchronized void setValue(String value) {
    }
    
    /**
     * Returns whether this field has no signature.
     * 
     */
    public boolean isUnsigned() {
        if (signature != null)
            return false;
        else if (formType == 2) {
            if (PdfNull.isNull(dict.getValue(new PdfName("")))) 
                return true;
            else
                return false;
        } else
            return true;
    }
    
    /**
     * Constructs an empty signature field.
     */
    PdfFormSignatureField() {
        annotationFlags = 7;
        fieldFlags = 0;
    }
}

/*
 * Describes one colour space for the renderer: its component count, a type code in colorspaceType
 * and a finer colorspaceId that drawing code switches on, plus optional tint functions and
 * colorant lists. The name constructor sets device spaces. processCIEbasedColorspace and
 * processICCBasedColorSpace read array forms, resolving references through baseDevice, and set
 * counts and codes through setBaseColorspaceName. getFunction builds function objects and records
 * the type read in functionType, which getAltImageBytes uses. validateColor fills rgbList or
 * cmykList, which translateValidColorsData uses to expand packed samples into full pixels.
 */
package com.brinemex.pdfone;

import com.levigo.jbig2.decoder.arithmetic.CX;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

class PdfColorSpace
{
    String colorspaceName = (String) null;

    int componentCount;// For example 3 for RGB, 4 for CMYK
    int bitsPerComponent;

    /**
     * Codes set in this class: 1 to 3 for device names, 4, 5 and 6 for a gray, RGB or CMYK base
     * set by setBaseColorspaceName, and 61 and 62 for DeviceN and Separation arrays;
     * getAltImageBytes also reacts to 23 and 25.
     */
    int colorspaceType; // 1, 2, 3 for the device colorspaces

    /**
     * Set here to 20, 21 or 22 from an ICC alternate name, to 7, 8 or 9 from an ICC component
     * count, and to 12, 11 or 10 by validateColor for gray, RGB or CMYK colorants.
     */
    int colorspaceId;

    PdfColorSpace baseColorspace;
    // For Separation and DeviceN, the alternate colorspace
    PdfColorSpace alternateColorspace;

    /**
     * The int and no-argument constructors leave this null; the methods here that resolve
     * references or build functions need it set.
     */
    protected PdfContext baseDevice;
    // Stream found while resolving the alternate colorspace name
    PdfStream colorspaceStream;

    /**
     * Colorant names in the order validateColor accepted them; each list is created on first use.
     */
    protected ArrayList rgbList;
    protected ArrayList cmykList;

    /**
     * Result of the latest validateColor call; it turns false when a name is unknown or belongs to
     * a different colour family than earlier ones.
     */
    protected boolean validColors = false;

    /**
     * Tint function used by getAltImageBytes, cast there to a sampled or exponential function
     * according to functionType.
     */
    PdfFunction altImageFunction;

    /**
     * -1 until getFunction reads a function, and each call overwrites it. After a stitching
     * function is built, it holds the type of the last sub-function read.
     */
    int functionType = -1;

    /**
     * Read and written through isIndexedDataTranslated and setIndexedTranslated; every constructor
     * shown resets it to false.
     */
    boolean indexedTranslated=false;

    /**
     * Returns the integer function type, or -1 when the dictionary lacks the key tested first.
     */
    protected int getFunctionType(PdfDict functionDict)
    {
        int funcType = -1;
        if(functionDict.map.containsKey(new PdfName(PdfAction.decodeString(""))))
        {
            funcType =  ((PdfInteger)functionDict.map.get(new PdfName(CX.M("")))).getInt();
            return funcType;
        }

        return funcType;
    }

    /**
     * Reads the function entry, resolving one reference, and accepts an array directly or behind a
     * second reference. It builds one function per element, and elements of unsupported types
     * leave null slots. Returns null when the entry is missing or is not an array.
     */
    protected PdfFunction[] getFunctions(PdfDict colorSpaceDict) throws PdfException, IOException
    {
        PdfFunction[] pdfFunction = (PdfFunction[]) null;
        if(colorSpaceDict.map.containsKey(new PdfName(PdfAction.decodeString(""))))
        {
            Object funcObject = colorSpaceDict.map.get(new PdfName(CX.M("")));
            funcObject = baseDevice.getObject((PdfObject)funcObject);
            Object funcListObject = (PdfArray) null;
            if(funcObject instanceof PdfIndirectReference)
            {
                funcListObject =  (PdfArray)baseDevice.getObject((PdfObject)funcObject);
            }
            else
            {
                if(funcObject instanceof PdfArray)
                {
                    funcListObject = (PdfArray)funcObject;
                }
            }

            if(funcListObject != null)
            {
                pdfFunction = new PdfFunction[ ((PdfArray)(funcListObject)).getList().size()];
                int functionIndex = 0;
                // functionIndex advances with the iterator, so slot i holds the function for
                // element i.
                for (Iterator it = ((PdfArray)(funcListObject)).getList().iterator(); it.hasNext(); functionIndex++)
                {
                    pdfFunction[functionIndex] = getFunction((PdfObject)it.next());
                }
            }

        }

        return pdfFunction;
    }

    /**
     * Three forms are built: a type 0 stream as a sampled function, and a type 2 or type 3
     * dictionary as an exponential or stitching function. Type 3 builds its sub-functions
     * recursively through getFunctions. Every other form returns null, although functionType still
     * records the type read.
     */
    protected PdfFunction getFunction(PdfObject functionObject) throws PdfException, IOException
    {
        functionObject = baseDevice.getObject(functionObject);
        if(functionObject instanceof PdfStream)
        {
            PdfStream functionStream = (PdfStream) functionObject;
            functionType = getFunctionType(functionStream.streamDict);
            if(functionType == 0)
            {
                return new PdfSampledFunction(baseDevice.document.reader, functionStream);
            }
        }
        else
        {
            if(functionObject instanceof PdfDict)
            {
                PdfDict functionDict = (PdfDict) functionObject;
                functionType = getFunctionType(functionDict);
                if(functionType == 2)
                {
                    return new ExponentialFunction(baseDevice.document.reader, functionDict);
                }
                if(functionType == 3)
                {
                    PdfFunction functions[] = getFunctions(functionDict);
                    return new StitchingFunction(baseDevice.document.reader, functionDict, functions);
                }
            }
        }
        return null;
    }

    // Used for default colorspace types
    PdfColorSpace(int type)
    {
        indexedTranslated = false;
        colorspaceType = type;
    }
    //Null consructor
    PdfColorSpace()
    {
        indexedTranslated = false;
    }

    /**
     * Only a PdfName sets anything: gray names give 1 component and type 1, RGB names 3 and type
     * 2, CMYK names 4 and type 3. Any other name or object leaves componentCount and
     * colorspaceType at 0.
     */
    PdfColorSpace(Object cs, PdfContext context) throws IOException, PdfException
    {
        indexedTranslated = false;
        baseDevice = context;
        if(cs != null && (cs instanceof PdfName))
        {
            cs = ((PdfName) cs).getString();
            if(((String)cs).equals("DeviceGray") || ((String)cs).equals(""))
            {
                componentCount = 1;
                colorspaceType = 1;
            }
            else if(((String)cs).equals("DeviceRGB") || ((String)cs).equals(PdfAction.decodeString("")) )
            {
                componentCount = 3;
                colorspaceType = 2;
            }
            else if(((String)cs).equals("DeviceCMYK") || ((String)cs).equals(CX.M("")))
            {
                componentCount = 4;
                colorspaceType = 3;
            }

        }
    }

    /**
     * Dispatches on the array's first element when it is a name. ICCBased goes to
     * processICCBasedColorSpace; DeviceN and Separation set types 61 and 62 with a
     * DeviceNColorSpace as alternate. Two further name tests set a gray or RGB base, and only when
     * needbaseName is true. A first element that is not a name changes nothing.
     */
    protected void processCIEbasedColorspace(PdfObject o, boolean needbaseName) throws IOException, PdfException
    {
        PdfArray arrayObject = (PdfArray) o;
        o = arrayObject;
        if(arrayObject.getList().get( 0) instanceof PdfName)
        {
            if(!(((PdfName)(((PdfArray) (o)).getList().get( 0))).getString().equalsIgnoreCase("ICCBased")))
            {
                if(((PdfName)(((PdfArray) (o)).getList().get( 0))).getString().equalsIgnoreCase("DeviceN"))
                {
                    colorspaceType = 61;
                    alternateColorspace = new DeviceNColorSpace(o, baseDevice);
                } else
                if(((PdfName)(((PdfArray) (o)).getList().get( 0))).getString().equalsIgnoreCase("Separation"))
                {
                    colorspaceType = 62;
                    alternateColorspace = new DeviceNColorSpace(o, baseDevice);
                } else
                if(((PdfName)(((PdfArray) (o)).getList().get( 0))).getString().equalsIgnoreCase(""))
                {
                    if(needbaseName)
                    {
                        setBaseColorspaceName("DeviceGray", needbaseName);
                    }
                } else
                if(((PdfName)(((PdfArray) (o)).getList().get( 0))).getString().equalsIgnoreCase("") && needbaseName)
                {
                    setBaseColorspaceName("DeviceRGB", needbaseName);
                }
            } else
            {
                processICCBasedColorSpace((PdfArray)o, needbaseName);
            }
        }
    }

    /**
     * Reads an ICC stream given by reference in the second array slot. An alternate colour space
     * name, direct or behind a reference, sets componentCount and ids 20 to 22. Without one, a
     * component count of 1, 3 or 4 picks the gray, RGB or CMYK base with ids 7 to 9. A direct
     * second element is ignored.
     */
    protected void processICCBasedColorSpace(PdfArray colorspaceArray, boolean needbaseName) throws PdfException, IOException
    {
        String baseCS = null;
        if(colorspaceArray.getList().get( 1) instanceof PdfIndirectReference)
        {
            Object iccBasedObject = baseDevice.getObject((PdfObject)colorspaceArray.getList().get( 1));
            if(iccBasedObject instanceof PdfStream)
            {
                HashMap iccBasedDict = (HashMap) ((PdfStream)iccBasedObject).streamDict.map;
                if(iccBasedDict.containsKey(new PdfName(PdfAction.decodeString(""))))
                {
                    Object alternateObj = iccBasedDict.get(new PdfName(CX.M("")));
                    if(alternateObj instanceof PdfName)
                    {
                        baseCS = ((PdfName)iccBasedDict.get(new PdfName(PdfAction.decodeString("")))).getString();
                    }
                    else
                    {
                        if(alternateObj instanceof PdfIndirectReference)
                        {
                            PdfName baseCS1 = (PdfName) baseDevice.getObject((PdfObject)alternateObj);
                            baseCS = baseCS1.getString();
                        }
                    }
                    if("DeviceRGB".equals(baseCS))
                    {
                        componentCount = 3;
                        colorspaceId = 21;
                    }
                    else if("DeviceCMYK".equals(baseCS))
                    {
                        componentCount = 4;
                        colorspaceId = 22;
                    }
                    else if("DeviceGray".equals(baseCS))
                    {
                        componentCount = 1;
                        colorspaceId = 20;
                    }
                }
                else
                if(!iccBasedDict.containsKey(new PdfName(CX.M(""))) && iccBasedDict.containsKey(new PdfName("")))
                {
                    PdfInteger iccComp = (PdfInteger)iccBasedDict.get(new PdfName(""));
                    int icCompCount = iccComp.getInt() ;
                    if(icCompCount == 1)
                    {
                        componentCount = 1;
                        baseCS = "DeviceGray";
                        colorspaceId = 7;
                    }
                    else if(icCompCount == 3)
                    {
                        componentCount = 3;
                        baseCS = "DeviceRGB";
                        colorspaceId = 8;
                    }
                    else if(icCompCount == 4)
                    {
                        componentCount = 4;
                        baseCS = "DeviceCMYK";
                        colorspaceId = 9;
                    }
                }
            }
            // baseCS stays null when nothing matched, and setBaseColorspaceName ignores null.
            if(needbaseName)
            {
                setBaseColorspaceName(baseCS, needbaseName);
            }
        }
    }

    /**
     * Maps a device base name to a component count and type; DeviceCMYK, for example, gives 4
     * components and type 6. A null name, needbaseName false or an unknown name leave the fields
     * unchanged.
     */
    protected void setBaseColorspaceName(String base, boolean needbaseName)
    {
        if(base != null && needbaseName)
        {
            if(base.equals("DeviceRGB") || base.equals( 	PdfAction.decodeString("")))
            {
                componentCount = 3;
                colorspaceType = 5;
            }
            else if(base.equals("DeviceCMYK") || base.equals(CX.M("")))
            {
                componentCount = 4;
                colorspaceType = 6;
            }
            else if(base.equals("DeviceGray") || base.equals("")	)
            {
                componentCount = 1;
                colorspaceType = 4;
            }
        }

    }

    /**
     * Sends image bytes through altImageFunction only when functionType is 0 (sampled) or 2
     * (exponential) and colorspaceType is 23 or 25; in every other case the same input array comes
     * back.
     */
    protected byte[] getAltImageBytes(byte data[])
    {
        byte altImageData[] =  data;
        if(functionType == 0)
        {
            if(colorspaceType == 23)
            {
                altImageData = ((PdfSampledFunction)altImageFunction).getAltImageBytes(data);
                return altImageData;
            }
            if(colorspaceType == 25)
            {
                altImageData = ((PdfSampledFunction)altImageFunction).getAltImageBytes(data);
                return altImageData;
            }
        }
        else
        {
            if(functionType == 2)
            {
                if(colorspaceType == 23)
                {
                    altImageData = ((ExponentialFunction)altImageFunction).getAltImageBytes(data);
                    return altImageData;
                }
                if(colorspaceType == 25)
                {
                    altImageData = ((ExponentialFunction)altImageFunction).getAltImageBytes(data);
                    return altImageData;
                }
            }
            else
            {
                altImageData = data;
            }
        }
        return altImageData;
    }

    /**
     * Finds the name of an alternate space. A name is returned as it is, and a one-element array
     * yields its element. A two-element array yields the alternate entry of the dictionary or
     * stream its second slot refers to, or its first element when that slot is not a reference.
     * Reaching a stream records it in colorspaceStream; other shapes give null.
     */
    protected PdfName getAlternateColorSpaceName(PdfObject cs) throws IOException, PdfException
    {
        PdfName alternateCS = (PdfName)null;
        if(cs instanceof PdfName)
        {
            alternateCS = (PdfName)cs;
        }
        else
        {

            if(cs instanceof PdfArray)
            {
                PdfArray arrayObj = (PdfArray)cs;
                if(arrayObj.getList().size() == 1)
                {
                    alternateCS = (PdfName)arrayObj.getList().get(0);
                }
                else if(arrayObj.getList().size() == 2)
                {
                    if(arrayObj.getList().get(1) instanceof PdfIndirectReference)
                    {
                        Object obj = baseDevice.getObject((PdfObject)arrayObj.getList().get(1));
                        if(obj instanceof PdfDict)
                        {
                            if(((PdfDict)obj).map.containsKey(new PdfName(PdfAction.decodeString(""))))
                            {
                                alternateCS = (PdfName)((PdfDict)obj).map.get(new PdfName(CX.M("")));
                            }
                        }
                        else if(obj instanceof PdfStream)
                        {
                            colorspaceStream = (PdfStream)obj;
                            if(((PdfStream)obj).streamDict.map.containsKey(new PdfName(PdfAction.decodeString(""))))
                            {
                                alternateCS = (PdfName)((PdfStream)obj).streamDict.map.get(new PdfName(CX.M("")));
                            }
                        }
                    }
                    else if(arrayObj.getList().get( 0) instanceof PdfName)
                    {
                        alternateCS = (PdfName)arrayObj.getList().get( 0);
                    }
                }
            }
        }
        return alternateCS;
    }

    /**
     * Expands packed colorant samples into full pixels using the lists filled by validateColor.
     * rgbList is used when present, otherwise cmykList, and null comes back when neither exists.
     */
    protected byte[] translateValidColorsData(byte validColorsStream[])
    {
        if(validColorsStream == null)
        {
            return (byte[])null;
        }
        // a single gray component is already in the order it is read in
        if(colorspaceId == 12)
        {
            return validColorsStream;
        }
        byte tempData[] = (byte[])null;
        int i;
        // Each flag marks a component the input supplies, and each output pixel takes one input
        // byte per set flag, in red, green, blue order. With only hasRed and hasGreen set, input
        // {10, 20, 30, 40} becomes {10, 20, 0, 30, 40, 0}.
        if(rgbList != null) {boolean hasRed;boolean hasGreen;boolean hasBlue;
            hasRed = hasGreen =
                    hasBlue = false;
            for(i = 0; i < rgbList.size(); i++)
            {
                if(rgbList.get(i).toString().equalsIgnoreCase(PdfAction.decodeString("")))
                {
                    hasRed = true;
                }
                if(rgbList.get(i).toString().equalsIgnoreCase(CX.M("")))
                {
                    hasGreen = true;
                }
                if(rgbList.get(i).toString().equalsIgnoreCase(	PdfAction.decodeString("")))
                {
                    hasBlue = true;
                }
            }

            // An input length that is not a multiple of the flagged count runs past the end; the
            // exception is swallowed and tempData stays null.
            try
            {
                ByteArrayOutputStream byteout = new ByteArrayOutputStream();
                // Components without a flag keep the starting value 0 for every pixel; flagged
                // ones are overwritten each time.
                byte tempStreamData[] = {
                        0, 0, 0
                };
                // The index advances once per component present
                for(int dataIndex = 0; dataIndex < validColorsStream.length;)
                {
                    if(hasRed)
                    {
                        tempStreamData[0] = validColorsStream[dataIndex];
                        dataIndex++;
                    }
                    if(hasGreen)
                    {
                        tempStreamData[1] = validColorsStream[dataIndex];
                        dataIndex++;
                    }
                    if(hasBlue)
                    {
                        tempStreamData[2] = validColorsStream[dataIndex];
                        dataIndex++;
                    }
                    byteout.write(tempStreamData, 0, 3);
                }

                tempData = byteout.toByteArray();
                byteout.close();
            }
            catch(Exception e) { }

        } else
        if(cmykList != null) {
            i = 0;
            boolean hasCyan = false, hasMagenta = false, hasYellow = false, hasBlack = false;
            // Each name sets at most one flag, and names outside the four tested leave all flags
            // untouched.
            while(i < cmykList.size())
            {
                if(cmykList.get(i).toString().equalsIgnoreCase(CX.M("")))
                {
                    hasCyan = true;
                } else
                if(cmykList.get(i).toString().equalsIgnoreCase(PdfAction.decodeString("")))
                {
                    hasMagenta = true;
                } else
                if(cmykList.get(i).toString().equalsIgnoreCase(CX.M("")))
                {
                    hasYellow = true;
                } else
                if(cmykList.get(i).toString().equalsIgnoreCase(	PdfAction.decodeString("")))
                    hasBlack = true;
                i = i+1;
            }

            try
            {
                ByteArrayOutputStream byteout = new ByteArrayOutputStream();
                // Unflagged cyan, magenta and yellow bytes stay 0, and an unflagged black byte
                // stays 1.
                byte tempStreamData[] = {
                        0, 0, 0, 1
                };
                // The index advances once per component present
                for(int dataIndex = 0; dataIndex < validColorsStream.length;)
                {
                    if(hasCyan)
                    {
                        tempStreamData[0] = validColorsStream[dataIndex];
                        dataIndex++;
                    }
                    if(hasMagenta)
                    {
                        tempStreamData[1] = validColorsStream[dataIndex];
                        dataIndex++;
                    }
                    if(hasYellow)
                    {
                        tempStreamData[2] = validColorsStream[dataIndex];
                        dataIndex++;
                    }
                    if(hasBlack)
                    {
                        tempStreamData[3] = validColorsStream[dataIndex];
                        dataIndex++;
                    }
                    byteout.write(tempStreamData, 0, 4);
                }

                tempData = byteout.toByteArray();
                byteout.close();
            }
            catch(Exception e) { }
        }
        return tempData;
    }

    protected boolean isIndexedDataTranslated()
    {
        return indexedTranslated;
    }

    protected void setIndexedTranslated(boolean indexedTranslated)
    {
        this.indexedTranslated = indexedTranslated;
    }

    /**
     * Sorts one colorant name into the gray (id 12, one component), RGB (id 11, three) or CMYK (id
     * 10, four) family and appends it to the matching list. A name whose family differs from the
     * id left by an earlier call sets validColors false and is not added, for example an RGB name
     * after a CMYK one. An unrecognised name also sets it false.
     */
    protected void validateColor(PdfName componentName)
    {
        if(componentName.getString().equalsIgnoreCase(CX.M("")))
        {
            // A gray name after any RGB or CMYK name is rejected.
            if(colorspaceId == 11 || colorspaceId == 10)
            {
                validColors = false;
                return;
            }
            componentCount = 1;
            colorspaceId = 12;
            validColors = true;
            if(rgbList == null)
            {
                rgbList = new ArrayList();
            }
            rgbList.add(componentName.getString());
        } else
        if(componentName.getString().equalsIgnoreCase(PdfAction.decodeString("")) || componentName.getString().equalsIgnoreCase(CX.M("")) || componentName.getString().equalsIgnoreCase(	PdfAction.decodeString("")))
        {
            if(colorspaceId == 12 || colorspaceId == 10)
            {
                validColors = false;
                return;
            }
            componentCount = 3;
            colorspaceId = 11;
            validColors = true;
            if(rgbList == null)
            {
                rgbList = new ArrayList();
            }
            rgbList.add(componentName.getString());
        } else
        if(componentName.getString().equalsIgnoreCase(CX.M("")) || componentName.getString().equalsIgnoreCase(PdfAction.decodeString("")) || componentName.getString().equalsIgnoreCase(CX.M("")) || componentName.getString().equalsIgnoreCase(	PdfAction.decodeString("")))
        {
            if(colorspaceId == 12 || colorspaceId == 11)
            {
                validColors = false;
                return;
            }
            componentCount = 4;
            colorspaceId = 10;
            validColors = true;
            if(cmykList == null)
            {
                cmykList = new ArrayList();
            }
            cmykList.add(componentName.getString());
        } else
        {
            validColors = false;
        }
    }
}

/*
 * Sets up a color space of colorspaceType 23 from its array. The constructor passes the array to
 * the superclass and then to configure, which checks the colorant names with validateColor. Only
 * when validColors ends false does configure derive componentCount and colorspaceId from the
 * alternate space at index 2 and load the function at index 3 into altImageFunction.
 */
package com.brinemex.pdfone;

import com.brinemex.pdfone.readers.TtcReader;
import com.levigo.jbig2.decoder.arithmetic.CX;

import java.io.IOException;

/**
* Color space described by an array holding colorant names, an alternate
* color space and a tint transform function.
*/
class DeviceNColorSpace extends PdfColorSpace{

  /**
   * The list must hold at least two elements, and four once validColors is false, since get(1),
   * get(2) and get(3) are read. Colorant entries are cast to PdfName, so any other type throws
   * ClassCastException.
   */
  private void configure(PdfArray arr) throws PdfException, IOException{

/*array layout:
* [1] colorant name or array of colorant names
* [2] alternate color space, used when the colorants are not valid colors
* [3] tint transform function mapping tint values into the alternate space
*/
 PdfName altColorspace = null;
 PdfArray altColorspaceArray = null;
    this.colorspaceType = 23;
if(arr.getList().get(1) instanceof PdfArray) {
  int i = 0;
  altColorspaceArray = (PdfArray)arr.getList().get(1);
  // Stops at the first colorant after whose check validColors is false. With an empty array
  // nothing is checked, and validColors keeps its earlier value.
  while(i < altColorspaceArray.getList().size()) {
     altColorspace = (PdfName)altColorspaceArray.getList().get(i);
     validateColor(altColorspace);
     if(!validColors) break;
     i++;
  }
} else if(arr.getList().get(1) instanceof PdfName) {
  altColorspace = (PdfName)arr.getList().get(1);
  validateColor(altColorspace);
}
if(!validColors) {

   // A name alternate is compared with strings returned by TtcReader.decodeString and CX.M. The
   // first match sets componentCount (1, 3, 4, 1 or 3) and the paired colorspaceId, and a name
   // with no match leaves both unchanged.
   if(arr.getList().get(2) instanceof PdfName) {
         String s = ((PdfName) arr.getList().get(2)).getName();
         if(s.equals(TtcReader.decodeString(""))) {
            componentCount = 1;
            colorspaceId = 13;
         }
         else if(s.equals(CX.M(""))) {
            componentCount = 3;
            colorspaceId = 14;
         }
         else if(s.equals(TtcReader.decodeString(""))) {
            componentCount = 4;
            colorspaceId = 15;
         }
         else if(s.equals(CX.M("")))
         {
            componentCount = 1;
            colorspaceId = 18;
         }
         else if(s.equals(TtcReader.decodeString("")))
         {
            componentCount = 3;
            colorspaceId = 19;
         }
      }
   else if(arr.getList().get(2) instanceof PdfIndirectReference) {
        PdfArray tempArr =null;
        // An indirect alternate is resolved through baseDevice. Only an array result is inspected,
        // its first element must be a PdfName, and only a name or a reference at index 2 is
        // handled at all.
        PdfObject spaceObj = baseDevice.getObject((PdfObject)arr.getList().get(2));
        if(spaceObj instanceof PdfArray) {
             tempArr = (PdfArray)spaceObj;
              String tempStr= ((PdfName)tempArr.getList().get(0)).getName();

        if(tempStr.equals(CX.M(""))) {
         colorspaceType =23;
         processICCBasedColorSpace(tempArr, false);
        }
        else if(tempStr.equals(TtcReader.decodeString(""))) {
         colorspaceType =23;
         colorspaceId =18;
         processCIEbasedColorspace(tempArr,false);
        }
        else if(tempStr.equals(CX.M(""))) {
         colorspaceType =23;
         colorspaceId =19;
         processCIEbasedColorspace(tempArr,false);
        }
        else if(tempStr.equals(TtcReader.decodeString(""))) {
         colorspaceType =23;
         colorspaceId =26;
         // This branch does not set componentCount. Instead it builds baseColorspace as a
         // TintTransform from element 1 of the resolved array.
         baseColorspace = new TintTransform(tempArr.getList().get(1), baseDevice);
        }
       }
      }
   // The function at index 3 is read only on this path, so altImageFunction stays untouched when
   // every colorant passes.
   altImageFunction = getFunction((PdfObject)arr.getList().get(3));
 }
 }
 public DeviceNColorSpace(Object group, PdfContext page) throws IOException, PdfException {
  super(group,page);
  configure((PdfArray)group);
 }

}

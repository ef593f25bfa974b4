/*
 * Supplies JavaBeans introspection metadata for a bean class that is located by name when this
 * class is initialised. The bean descriptor, the icon and sixteen property descriptors all take
 * their names and display labels from the string helpers on PdfExtGraphicState and PdfSearchItem.
 * Seven of the descriptors also carry an attached array of permitted values: printing finishings,
 * media trays, collation, sides, or small integer codes. getPropertyDescriptors rebuilds every
 * array and descriptor on each call, so callers can change what they get back without affecting
 * later calls.
 */
package com.brinemex.pdfone;

import java.awt.Image;
import java.beans.BeanDescriptor;
import java.beans.IntrospectionException;
import java.beans.PropertyDescriptor;
import java.beans.SimpleBeanInfo;

import javax.print.attribute.standard.Finishings;
import javax.print.attribute.standard.MediaTray;
import javax.print.attribute.standard.SheetCollate;
import javax.print.attribute.standard.Sides;

public class PdfPrinterBeanInfo extends SimpleBeanInfo {

   /**
    * Package-visible cache of the bean class; beanClass reads it only once, while this class is
    * being initialised.
    */
   static Class cachedBeanClass;
   /**
    * Resolved during static initialisation, so a failed lookup stops PdfPrinterBeanInfo from
    * loading at all rather than failing later in a getter.
    */
   private static final Class beanClass = cachedBeanClass==null? (cachedBeanClass=loadClass("")): cachedBeanClass;

   /**
    * Resolves a class through Class.forName and turns the checked ClassNotFoundException into an
    * unchecked error, so it can be called from a field initialiser.
    */
   static Class loadClass(String name) {
      try {
         return Class.forName(name);
      } catch (ClassNotFoundException ex) {
         NoClassDefFoundError error = new NoClassDefFoundError();
         // initCause keeps the original lookup failure attached, and the cast is needed because
         // initCause is declared to return Throwable.
         throw (NoClassDefFoundError) error.initCause(ex);
      }
   }

   /**
    * A new descriptor is built on every call, and its display name comes from the same string
    * helper that names the properties.
    */
   public BeanDescriptor getBeanDescriptor() {
      BeanDescriptor bd = new BeanDescriptor(beanClass);
      bd.setDisplayName(PdfExtGraphicState.decryptString(""));
      return bd;
   }

   /**
    * kind is ignored, so every requested icon size and colour depth gets the same image;
    * SimpleBeanInfo.loadImage resolves it as a resource relative to this class and yields null if
    * it is not found.
    */
   public Image getIcon(int kind) {
      return loadImage(PdfSearchItem.decryptString(""));
   }

   public PropertyDescriptor[] getPropertyDescriptors() {
      try {
         // Each value array is laid out in triples of a string, a value and a string; for example,
         // the first triple here pairs Integer 1 with its two strings, and the second pairs
         // Integer 2. Adding an entry means adding all three elements, or every later triple
         // shifts out of place.
         Object[] oneTwoValues = new Object[]{PdfExtGraphicState.decryptString(""), new Integer(1), PdfSearchItem.decryptString(""), PdfExtGraphicState.decryptString(""), new Integer(2), PdfSearchItem.decryptString("")};
         Object[] zeroToTwoValues = new Object[]{"", new Integer(0), PdfExtGraphicState.decryptString(""), PdfSearchItem.decryptString(""), new Integer(1), PdfExtGraphicState.decryptString(""), PdfSearchItem.decryptString(""), new Integer(2), PdfExtGraphicState.decryptString("")};
         Object[] otherZeroToTwoValues = new Object[]{"", new Integer(0), PdfSearchItem.decryptString(""), PdfExtGraphicState.decryptString(""), new Integer(1), PdfSearchItem.decryptString(""), PdfExtGraphicState.decryptString(""), new Integer(2), PdfSearchItem.decryptString("")};
         // Covers nineteen Finishings constants, from NONE through STAPLE_DUAL_BOTTOM, giving 57
         // elements in all.
         Object[] finishingsValues = new Object[]{"", Finishings.NONE, PdfExtGraphicState.decryptString(""), PdfSearchItem.decryptString(""), Finishings.STAPLE, PdfExtGraphicState.decryptString(""), "", Finishings.COVER, PdfSearchItem.decryptString(""), PdfExtGraphicState.decryptString(""), Finishings.BIND, PdfSearchItem.decryptString(""), PdfExtGraphicState.decryptString(""), Finishings.SADDLE_STITCH, PdfSearchItem.decryptString(""), PdfExtGraphicState.decryptString(""), Finishings.EDGE_STITCH, PdfSearchItem.decryptString(""), PdfExtGraphicState.decryptString(""), Finishings.STAPLE_TOP_LEFT, PdfSearchItem.decryptString(""), PdfExtGraphicState.decryptString(""), Finishings.STAPLE_BOTTOM_LEFT, PdfSearchItem.decryptString(""), PdfExtGraphicState.decryptString(""), Finishings.STAPLE_TOP_RIGHT, PdfSearchItem.decryptString(""), PdfExtGraphicState.decryptString(""), Finishings.STAPLE_BOTTOM_RIGHT, PdfSearchItem.decryptString(""), PdfExtGraphicState.decryptString(""), Finishings.EDGE_STITCH_LEFT, PdfSearchItem.decryptString(""), PdfExtGraphicState.decryptString(""), Finishings.EDGE_STITCH_TOP, PdfSearchItem.decryptString(""), PdfExtGraphicState.decryptString(""), Finishings.EDGE_STITCH_RIGHT, PdfSearchItem.decryptString(""), PdfExtGraphicState.decryptString(""), Finishings.EDGE_STITCH_BOTTOM, PdfSearchItem.decryptString(""), PdfExtGraphicState.decryptString(""), Finishings.STAPLE_DUAL_LEFT, PdfSearchItem.decryptString(""), PdfExtGraphicState.decryptString(""), Finishings.STAPLE_DUAL_TOP, PdfSearchItem.decryptString(""), PdfExtGraphicState.decryptString(""), Finishings.STAPLE_DUAL_RIGHT, PdfSearchItem.decryptString(""), PdfExtGraphicState.decryptString(""), Finishings.STAPLE_DUAL_BOTTOM, PdfSearchItem.decryptString("")};
         Object[] mediaTrayValues = new Object[]{PdfExtGraphicState.decryptString(""), MediaTray.TOP, PdfSearchItem.decryptString(""), PdfExtGraphicState.decryptString(""), MediaTray.MIDDLE, PdfSearchItem.decryptString(""), PdfExtGraphicState.decryptString(""), MediaTray.BOTTOM, PdfSearchItem.decryptString(""), PdfExtGraphicState.decryptString(""), MediaTray.ENVELOPE, PdfSearchItem.decryptString(""), PdfExtGraphicState.decryptString(""), MediaTray.MANUAL, PdfSearchItem.decryptString(""), PdfExtGraphicState.decryptString(""), MediaTray.LARGE_CAPACITY, PdfSearchItem.decryptString(""), PdfExtGraphicState.decryptString(""), MediaTray.MAIN, PdfSearchItem.decryptString(""), PdfExtGraphicState.decryptString(""), MediaTray.SIDE, PdfSearchItem.decryptString("")};
         Object[] sheetCollateValues = new Object[]{PdfExtGraphicState.decryptString(""), SheetCollate.UNCOLLATED, PdfSearchItem.decryptString(""), PdfExtGraphicState.decryptString(""), SheetCollate.COLLATED, PdfSearchItem.decryptString("")};
         Object[] sidesValues = new Object[]{PdfExtGraphicState.decryptString(""), Sides.ONE_SIDED, PdfSearchItem.decryptString(""), PdfExtGraphicState.decryptString(""), Sides.TWO_SIDED_LONG_EDGE, PdfSearchItem.decryptString(""), PdfExtGraphicState.decryptString(""), Sides.TWO_SIDED_SHORT_EDGE, PdfSearchItem.decryptString(""), PdfExtGraphicState.decryptString(""), Sides.DUPLEX, PdfSearchItem.decryptString(""), PdfExtGraphicState.decryptString(""), Sides.TUMBLE, PdfSearchItem.decryptString("")};
         // The two-argument constructor finds the read and write methods from the property name by
         // the usual is/get/set naming; if the bean class lacks them, IntrospectionException is
         // thrown.
         PropertyDescriptor firstDescriptor;
         (firstDescriptor=new PropertyDescriptor(PdfExtGraphicState.decryptString(""),beanClass)).setDisplayName(PdfSearchItem.decryptString(""));
         // This form names the read and write methods explicitly instead of deriving them from the
         // property name; the twelfth descriptor is built the same way.
         PropertyDescriptor secondDescriptor;
         (secondDescriptor=new PropertyDescriptor(PdfExtGraphicState.decryptString(""),beanClass,PdfSearchItem.decryptString(""),PdfExtGraphicState.decryptString(""))).setDisplayName(PdfSearchItem.decryptString(""));
         PropertyDescriptor thirdDescriptor;
         (thirdDescriptor=new PropertyDescriptor(PdfExtGraphicState.decryptString(""),beanClass)).setDisplayName(PdfSearchItem.decryptString(""));
         PropertyDescriptor fourthDescriptor;
         (fourthDescriptor=new PropertyDescriptor(PdfExtGraphicState.decryptString(""),beanClass)).setDisplayName(PdfSearchItem.decryptString(""));
         // Attaches the finishings array to this descriptor under a named key, so tools reading
         // the descriptor can offer those choices; the fifth, seventh, ninth, tenth, eleventh and
         // sixteenth descriptors get their arrays the same way.
         fourthDescriptor.setValue(PdfExtGraphicState.decryptString(""),finishingsValues);
         PropertyDescriptor fifthDescriptor;
         (fifthDescriptor=new PropertyDescriptor(PdfSearchItem.decryptString(""),beanClass)).setDisplayName(PdfExtGraphicState.decryptString(""));
         fifthDescriptor.setValue(PdfSearchItem.decryptString(""),oneTwoValues);
         PropertyDescriptor sixthDescriptor;
         (sixthDescriptor=new PropertyDescriptor(PdfExtGraphicState.decryptString(""),beanClass)).setDisplayName(PdfSearchItem.decryptString(""));
         PropertyDescriptor seventhDescriptor;
         (seventhDescriptor=new PropertyDescriptor(PdfExtGraphicState.decryptString(""),beanClass)).setDisplayName(PdfSearchItem.decryptString(""));
         seventhDescriptor.setValue(PdfExtGraphicState.decryptString(""),zeroToTwoValues);
         PropertyDescriptor eighthDescriptor;
         (eighthDescriptor=new PropertyDescriptor(PdfSearchItem.decryptString(""),beanClass)).setDisplayName(PdfExtGraphicState.decryptString(""));
         PropertyDescriptor ninthDescriptor;
         (ninthDescriptor=new PropertyDescriptor(PdfSearchItem.decryptString(""),beanClass)).setDisplayName(PdfExtGraphicState.decryptString(""));
         ninthDescriptor.setValue(PdfSearchItem.decryptString(""),mediaTrayValues);
         PropertyDescriptor tenthDescriptor;
         (tenthDescriptor=new PropertyDescriptor(PdfExtGraphicState.decryptString(""),beanClass)).setDisplayName(PdfSearchItem.decryptString(""));
         tenthDescriptor.setValue(PdfExtGraphicState.decryptString(""),sheetCollateValues);
         PropertyDescriptor eleventhDescriptor;
         (eleventhDescriptor=new PropertyDescriptor(PdfSearchItem.decryptString(""),beanClass)).setDisplayName(PdfExtGraphicState.decryptString(""));
         eleventhDescriptor.setValue(PdfSearchItem.decryptString(""),sidesValues);
         PropertyDescriptor twelfthDescriptor;
         (twelfthDescriptor=new PropertyDescriptor(PdfExtGraphicState.decryptString(""),beanClass,PdfSearchItem.decryptString(""),PdfExtGraphicState.decryptString(""))).setDisplayName(PdfSearchItem.decryptString(""));
         PropertyDescriptor thirteenthDescriptor;
         (thirteenthDescriptor=new PropertyDescriptor(PdfExtGraphicState.decryptString(""),beanClass)).setDisplayName(PdfSearchItem.decryptString(""));
         PropertyDescriptor fourteenthDescriptor;
         (fourteenthDescriptor=new PropertyDescriptor(PdfExtGraphicState.decryptString(""),beanClass)).setDisplayName(PdfSearchItem.decryptString(""));
         PropertyDescriptor fifteenthDescriptor;
         (fifteenthDescriptor=new PropertyDescriptor(PdfExtGraphicState.decryptString(""),beanClass)).setDisplayName(PdfSearchItem.decryptString(""));
         PropertyDescriptor sixteenthDescriptor;
         (sixteenthDescriptor=new PropertyDescriptor(PdfExtGraphicState.decryptString(""),beanClass)).setDisplayName(PdfSearchItem.decryptString(""));
         sixteenthDescriptor.setValue(PdfExtGraphicState.decryptString(""),otherZeroToTwoValues);
         // Introspection reports properties in this array order, and the sixteen entries match the
         // sixteen descriptors built above.
         PropertyDescriptor[] descriptors={firstDescriptor,secondDescriptor,thirdDescriptor,fourthDescriptor,fifthDescriptor,sixthDescriptor,seventhDescriptor,eighthDescriptor,ninthDescriptor,tenthDescriptor,eleventhDescriptor,twelfthDescriptor,thirteenthDescriptor,fourteenthDescriptor,fifteenthDescriptor,sixteenthDescriptor};
         return descriptors;
      } catch (IntrospectionException e) {
         // Any descriptor that cannot be built fails the whole call; only the exception text
         // survives in the Error, not the original exception as its cause.
         throw new Error(e.toString());
      }
   }

}

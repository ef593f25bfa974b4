/*
 * Decodes font glyph charstrings, in either the Type 1 style or the CFF style chosen by
 * isCFFnCFFCID, into a flat list of float coordinates plus a parallel list of command tokens, and
 * can later turn those lists into a scaled java.awt GeneralPath. getTwoArrLists is the entry
 * point: it stores the dictionaries and subroutine sets in fields, strips the leading bytes
 * counted by subrBias from the named glyph and hands the rest to parseCharString. parseCharString
 * walks the bytes and pushes operands decoded by getNumber onto the shared stack. On each operator
 * it moves the pen and appends points and tokens; subroutine calls are inlined by splicing bytes,
 * and composite glyphs recurse into the same method. getGeneralPath then reads the two lists in
 * step, taking as many coordinates as each token needs.
 */
package com.brinemex.xtremefontengine;

import java.awt.geom.GeneralPath;
import java.awt.geom.IllegalPathStateException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

import net.sf.retrotranslator.runtime.java.lang._String;
import net.sf.retrotranslator.runtime.java.util.FormatterClosedException_;

/**
 * Decoding state lives in fields rather than locals, so the pen position, operand stack, flex
 * buffer and stem count are shared by every nested parseCharString call and carry from one call to
 * the next; using one instance for two glyphs at once would mix their state.
 */
class CharStringDecoder 
{
    /**
     * Set to the byte array passed to each parseCharString call, so after a composite glyph it
     * holds the last nested component rather than the outer glyph.
     */
    byte[] charStringBytes;
    private boolean pendingFlag;
    /**
     * Scratch space for the points of one curve; parseCharString reallocates it with six slots on
     * entry and with sixteen when a flex sequence starts, so its length depends on the current
     * mode.
     */
    float [] coordBuffer;
    /**
     * Index into stack of the next operand the current operator reads; it is reset to 0 at every
     * operator byte and moved past a leading width operand where one is detected.
     */
    int argIndex;
    /**
     * Type 1 subroutine bodies, looked up by the last pushed number when operator 10 or 29 runs
     * outside CFF mode.
     */
    ArrayList<byte[]> subroutines;
    /**
     * Number of floats written into coordBuffer during a flex sequence; the sequence is emitted
     * only once this reaches 14, that is seven points.
     */
    private int bufferIndex;
    /**
     * Glyph name to raw charstring bytes, used for the glyph itself and for both components of a
     * composite.
     */
    Map<String, byte[]> charStrings;
    /**
     * Pen position in font units; parseCharString does not zero it on entry, so it carries over
     * from the previous glyph unless a width or composite operator sets it.
     */
    private double currentX;
    private double currentY;
    /**
     * Read only in getTwoArrLists, where it chooses subrBias.
     */
    Map<String, Object> privateDict;
    /**
     * CFF subroutine index used by operator 10; globalSubrs below serves operator 29.
     */
    PostScriptNames localSubrs;
    PostScriptNames globalSubrs;
    /**
     * Count of leading bytes stripped from every charstring and Type 1 subroutine before parsing;
     * getTwoArrLists takes it from the private dictionary or uses 4, and sets 0 in CFF mode.
     */
    int subrBias = 0;
    boolean debug = false;
    /**
     * Switches getNumber's reading of prefix 255 and parseCharString's stack reset, subroutine
     * bias and flex detection between the two charstring styles.
     */
    public boolean isCFFnCFFCID = false;

    Map<String, Integer> nameIndex = new HashMap<String, Integer>();
    /**
     * Count of operands currently on stack; each operand is pushed at this index and most
     * operators set it back to 0 when done.
     */
    int stackSize;
    ArrayList<Float> coordinateBuffer;

    /**
     * Upper bound on pushed operands; a push at this size throws IOException instead of writing
     * past the end of stack.
     */
    int stackCapacity = 100;
    /**
     * Operand stack, read from argIndex upward by each operator; every CFF parse replaces it with
     * a fresh array.
     */
    double stack [] = new double [stackCapacity];
    static final int UNSET = -1;
    /**
     * Start of the current subpath, used by operator 9; UNSET in startX means no subpath start is
     * recorded, and operator 9 puts it back to UNSET.
     */
    private double startX = UNSET, startY = UNSET;
    private double boundsLimit;
    /**
     * Running total of declared hint stems; operators 19 and 20 use it to know how many mask bytes
     * follow them.
     */
    private int stemCount;
    /**
     * Gates every path operator except 13 and escaped 7: outside CFF mode those operators are
     * ignored until one of these two has run, while CFF mode sets it at the start of each parse.
     */
    private boolean hasSidebearing;

    ArrayList<Float> spareFloats;
    ArrayList<String> commandLog;
    ArrayList<String> commandNames;

    /**
     * Decodes one operand starting at pos into values[valuePointer] and returns the position just
     * past its bytes. The first byte selects the form: 28 is a signed 16-bit integer, 29 a 32-bit
     * integer, 255 either a 16.16 fixed value in CFF mode or a 32-bit integer, 30 a nibble-coded
     * real, 32 to 246 a single byte, and 247 to 254 two bytes. A first byte below 28 stores 0 and
     * returns pos unchanged; parseCharString calls this only for bytes it does not treat as
     * operators.
     */
    public final int getNumber(byte[] fontDataAsArray, int pos, double[] values, int valuePointer, boolean debug) {
        int b0 = fontDataAsArray[pos] & 0xFF;
        double i = 0;

        // Bytes below 28 are operator codes rather than numbers, so nothing is read.
        if (!(b0 >= 28 || (b0 == 28))) {
        } else if (b0 == 28) {
            // The high byte is not masked, so its sign carries into the result: bytes 0xFF 0x38
            // give -256 | 56 = -200.
            i = ((fontDataAsArray[pos+1] << 8) | (fontDataAsArray[pos+2] & 0xFF));
            pos += 3;
        } else if (b0 == 255) {
            // In CFF mode the four bytes are a signed 16-bit integer part followed by an unsigned
            // 16-bit fraction over 65536, so 00 01 80 00 gives 1 + 0.5 = 1.5.
            if (isCFFnCFFCID) {
                int hi = (fontDataAsArray[pos+1] & 0xFF) << 8;
                int lo = fontDataAsArray[pos+2] & 0xFF;
                // The short cast restores the sign, so 0xFFFF becomes -1, and FF FF 80 00 decodes
                // to -1 + 0.5 = -0.5.
                int value = (short) (hi + lo);

                double integralPart = value;

                hi = (fontDataAsArray[pos+3] & 0xFF) << 8;
                lo = fontDataAsArray[pos+4] & 0xFF;
                double fractionalPart = (hi + lo) / (double)0x10000;

                i = (integralPart + fractionalPart);
            } else {
                // Outside CFF mode the four following bytes form a big-endian int, the same as
                // prefix 29.
                i = ((fontDataAsArray[pos+1] & 0xFF) << 24 | (fontDataAsArray[pos+2] & 0xFF) << 16 | (fontDataAsArray[pos+3] & 0xFF) << 8 | (fontDataAsArray[pos+4] & 0xFF));
            }

            pos += 5;
        } else if (b0 == 29) {
            i = ((fontDataAsArray[pos+1] & 0xFF) << 24 | (fontDataAsArray[pos+2] & 0xFF) << 16 | (fontDataAsArray[pos+3] & 0xFF) << 8 | (fontDataAsArray[pos+4] & 0xFF));
            pos += 5;
        } else if (b0 == 30) {

            // Each byte holds two nibbles, and each nibble becomes one character through a lookup
            // string; 0xF ends the number, and the text is parsed with Double.valueOf. At most 64
            // characters are built, and the buffer has one spare slot.
            char [] buff = new char[64+1];
            int curr = 0;
            int nibIndex=0;
            // Skip the prefix byte; from here pos advances one byte per two nibbles, and after a
            // terminator it points past the byte that held it.
            pos++;
            while(nibIndex < 64) {
                int v = fontDataAsArray[pos++] & 0xFF;
                int nib1 = (v>>4) & 0xF;
                int nib2 = v & 0xF;
                if (nib1 == 0xF) {
                   break;
                } 
                buff[curr++] = _String.M("").charAt(nib1);
                nibIndex++;
                if (nibIndex == 64) {
                   break;
                }

                // A nibble of 0xC is followed by an extra minus sign in the text, and that sign
                // counts toward the 64-character limit.
                if (nib1 == 0xC){  
                   buff[curr++] = '-';
                   nibIndex++;
                }

                if (nibIndex == 64 || nib2 == 0xF){
                   break;
                }

                buff[curr++] = FormatterClosedException_.M("").charAt(nib2);
                nibIndex++;
                if (nibIndex == 64) {
                   break;
                }

                if (nib2 == 0xC){
                   buff[curr++] = '-';
                   nibIndex++;
                }
            }
            // nibIndex counts every character written, including the added minus signs, so it is
            // also the length of the text to parse.
            double r = Double.valueOf(new String(buff,0,nibIndex));
            i = r;

        } else if (b0 >= 32 && b0 <= 246) {
            // One-byte form: the value is b0 - 139, so 32 gives -107, 139 gives 0 and 246 gives
            // 107.
            pos++;
            i = b0 - 139;
        } else if (b0 >= 247 && b0 <= 250) {
            int b1 = fontDataAsArray[pos+1] & 0xFF;
            // Two-byte positive form: (b0 - 247) * 256 + b1 + 108, covering 108 for (247, 0) up to
            // 1131 for (250, 255).
            i = ((b0 - 247) << 8) + b1 + 108;
            pos += 2;
        } else if (b0 >= 251 && b0 <= 254) {
            int b1 = fontDataAsArray[pos+1] & 0xFF;
            // Mirror of the positive form: (251, 0) gives -108 and (254, 255) gives -1131.
            i = -((b0 - 251) << 8) - b1 - 108;
            pos += 2;
        }
        // The value is stored even when no bytes were consumed, in which case it is 0.
        values[valuePointer] = i;
        return pos;
    }

    /**
     * Interprets one charstring, appending pen positions to coordinates and a token per drawing
     * step to commands. Bytes 0 to 31 other than 28 are operators, with 12 introducing a two-byte
     * operator; every other byte starts an operand pushed by getNumber. Most state lives in fields
     * shared with nested calls for composite glyphs. Subroutine calls rewrite the local bytes
     * array and len in place, so p and len must stay consistent with that array. Throws
     * IOException on operand stack overflow and passes on any IOException from loading the
     * glyph-code table.
     */
    private void parseCharString(byte[] bytes, ArrayList<Float> coordinates, ArrayList<String> commands) throws IOException 
    {
        int p = 0;
        int operator = 0;
        boolean firstOperator = true;
        int state=0;
        bufferIndex = 0;
        charStringBytes = bytes;
        double minY = 1000000.0;
        double maxY = 0;
        // newY and maxY track the lowest and highest pen Y seen after each operator.
        double newY = 1000000.0;
        int index = -1;
        // Start offset of the most recent operand; a subroutine call splices its body in from
        // here, replacing the index operand together with the call operator.
        int pPrev = 0;
        // Integer part of the most recent operand; it serves as the Type 1 subroutine index and as
        // the flex marker tested by operator 10 and escaped 16.
        int lastNumber = 0;
        argIndex = 0;
        stemCount = 0;
        // Loop bound kept apart from bytes.length; splicing grows it by the body length minus two,
        // and operator 14 moves p beyond it to stop the loop.
        int len = bytes.length;
        // Nonzero while a flex sequence is being collected; move operators then buffer their
        // points instead of emitting them.
        int flexState = 0;
        hasSidebearing = false;
        coordBuffer = new float[6];
        boundsLimit = 100000;
        // CFF charstrings have no sidebearing operator, so the stack is made fresh and drawing
        // operators are enabled from the first byte.
        if (isCFFnCFFCID) {
            stack = new double[stackCapacity];
            stackSize = 0;
            hasSidebearing = true;
        }
        while (p < len) {
            int b0 = bytes[p] & 0xFF;
            // Operator byte; 28 is excluded because it prefixes a 16-bit operand.
            if (b0 <= 31 && b0 != 28) {
                index++;
                p++;
                int prevOperator = operator;
                operator = b0;
                // Every operator reads its operands from the bottom of the stack upward.
                argIndex = 0;
                // Escape: the following byte is the real operator, and p now points past both
                // bytes.
                if (operator == 12) {    
                    operator = bytes[p++] & 0xFF;

                    // Takes the fourth and third values from the top of the stack as the starting
                    // X and Y, makes that the subpath start, enables drawing and keeps the Y in
                    // boundsLimit.
                    if (operator == 7) {
                        currentY = stack[stackSize-3];
                        currentX = stack[stackSize-4];
                        startX = currentX;
                        startY = currentY;
                        hasSidebearing = true;
                        boundsLimit = stack[stackSize-3];
                        stackSize = 0;
                    }else if(hasSidebearing) {
                        // Outside CFF mode this is the escaped flex marker: a first call with a
                        // last operand of 0 to 2 switches to collecting into a fresh 16-float
                        // buffer, and a later call, once 14 floats are buffered and the last
                        // operand is 0, emits them as two curves.
                        if (operator == 16) { 
                            // flex: collect the points, then emit them as two curves
                            if (flexState != 0 && bufferIndex==14 && lastNumber==0) {

                                flexState = 0;
                                // Buffered floats 2 to 13 are emitted as two six-value curves, so
                                // the first buffered point is not drawn: entries 2 to 7 for c = 0
                                // and entries 8 to 13 for c = 6.
                                for (int c=0; c<12; c=c+6) {
                                    coordinates.add(coordBuffer[c+2]);
                                    coordinates.add(coordBuffer[c+3]);
                                    coordinates.add(coordBuffer[c+4]);
                                    coordinates.add(coordBuffer[c+5]);
                                    coordinates.add(coordBuffer[c+6]);
                                    coordinates.add(coordBuffer[c+7]);
                                    commands.add(_String.M(""));
                                }
                            }else if (flexState==0 && lastNumber>=0 && lastNumber <= 2){
                                flexState = 1;
                                bufferIndex = 0;
                                coordBuffer = new float[16];
                            }
                            stackSize=0;
                        }else if (operator == 33) {
                            // Operator 33 only discards its operands.
                            stackSize=0;
                        }else if (operator == 34) {
                            // Seven operands make two curves in which Y changes only through the
                            // third operand; from (0, 0) the operands 10, 5, 20, 5, 5, 20, 10 give
                            // curves ending at (20, 20) and (55, 20).
                            currentX += stack[0];
                            coordBuffer[0] = (float)currentX;
                            coordBuffer[1] = (float)currentY;
                            currentX += stack[1];
                            currentY += stack[2];
                            coordBuffer[2] = (float)currentX;
                            coordBuffer[3] = (float)currentY;
                            currentX += stack[3];
                            coordBuffer[4] = (float)currentX;
                            coordBuffer[5] = (float)currentY;

                            coordinates.add(coordBuffer[0]);
                            coordinates.add(coordBuffer[1]);
                            coordinates.add(coordBuffer[2]);
                            coordinates.add(coordBuffer[3]);
                            coordinates.add(coordBuffer[4]);
                            coordinates.add(coordBuffer[5]);

                            commands.add(FormatterClosedException_.M(""));

                            currentX += stack[4];
                            coordBuffer[0] = (float)currentX;
                            coordBuffer[1] = (float)currentY;
                            currentX += stack[5];
                            coordBuffer[2] = (float)currentX;
                            coordBuffer[3] = (float)currentY;
                            currentX += stack[6];
                            coordBuffer[4] = (float)currentX;
                            coordBuffer[5] = (float)currentY;


                            coordinates.add(coordBuffer[0]);
                            coordinates.add(coordBuffer[1]);
                            coordinates.add(coordBuffer[2]);
                            coordinates.add(coordBuffer[3]);
                            coordinates.add(coordBuffer[4]);
                            coordinates.add(coordBuffer[5]);

                            commands.add(_String.M(""));
                            stackSize=0;
                        }else if (operator == 35) {
                            // Twelve operands read as six relative dx, dy pairs, drawn as two
                            // curves of three points each.
                            for (int c=0; c<12; c=c+6) {
                                for (int i=0;i<6;i=i+2) {
                                    currentX += stack[c+i];
                                    currentY += stack[c+i+1];
                                    coordBuffer[i] = (float)currentX;
                                    coordBuffer[i+1] = (float)currentY;
                                }

                                coordinates.add(coordBuffer[0]);
                                coordinates.add(coordBuffer[1]);
                                coordinates.add(coordBuffer[2]);
                                coordinates.add(coordBuffer[3]);
                                coordinates.add(coordBuffer[4]);
                                coordinates.add(coordBuffer[5]);

                                commands.add(FormatterClosedException_.M(""));
                            }
                            stackSize=0;
                        }else if (operator == 36) {
                            // Nine operands: the first curve reads dx, dy, dx, dy, dx and the
                            // second dx, dx, dy, dx, so Y changes only through the second, fourth
                            // and eighth operands.
                            currentX += stack[0];
                            currentY += stack[1];
                            coordBuffer[0] = (float)currentX;
                            coordBuffer[1] = (float)currentY;
                            currentX += stack[2];
                            currentY += stack[3];
                            coordBuffer[2] = (float)currentX;
                            coordBuffer[3] = (float)currentY;
                            currentX += stack[4];
                            coordBuffer[4] = (float)currentX;
                            coordBuffer[5] = (float)currentY;

                            coordinates.add(coordBuffer[0]);
                            coordinates.add(coordBuffer[1]);
                            coordinates.add(coordBuffer[2]);
                            coordinates.add(coordBuffer[3]);
                            coordinates.add(coordBuffer[4]);
                            coordinates.add(coordBuffer[5]);

                            commands.add(_String.M(""));

                            currentX += stack[5];
                            coordBuffer[0] = (float)currentX;
                            coordBuffer[1] = (float)currentY;
                            currentX += stack[6];
                            currentY += stack[7];
                            coordBuffer[2] = (float)currentX;
                            coordBuffer[3] = (float)currentY;
                            currentX += stack[8];
                            coordBuffer[4] = (float)currentX;
                            coordBuffer[5] = (float)currentY;

                            coordinates.add(coordBuffer[0]);
                            coordinates.add(coordBuffer[1]);
                            coordinates.add(coordBuffer[2]);
                            coordinates.add(coordBuffer[3]);
                            coordinates.add(coordBuffer[4]);
                            coordinates.add(coordBuffer[5]);

                            commands.add(FormatterClosedException_.M(""));
                            stackSize=0;
                        }else if (operator == 37) {
                            // Eleven operands; the first five dx, dy pairs fix the first curve and
                            // the second curve's control points. The last operand moves along
                            // whichever axis had the larger total movement, while the other axis
                            // returns to where the sequence began: pair totals of dx 30 and dy 4
                            // make it a dx and reset Y to startCuY.
                            double dx = 0.0;
                            double dy = 0.0;
                            double startCuX = currentX;
                            double startCuY = currentY;
                            for (int i=0;i<10;i=i+2) {
                                dx += stack[i];
                                dy += stack[i+1];
                            }
                            boolean d = (Math.abs(dx) > Math.abs(dy));

                            for (int i=0;i<6;i=i+2) {
                                currentX += stack[i];
                                currentY += stack[i+1];
                                coordBuffer[i] = (float)currentX;
                                coordBuffer[i+1] = (float)currentY;
                            }

                            coordinates.add(coordBuffer[0]);
                            coordinates.add(coordBuffer[1]);
                            coordinates.add(coordBuffer[2]);
                            coordinates.add(coordBuffer[3]);
                            coordinates.add(coordBuffer[4]);
                            coordinates.add(coordBuffer[5]);

                            commands.add(_String.M(""));

                            for (int a=0;a<4;a=a+2) {
                                currentX += stack[a+6];
                                currentY += stack[a+7];
                                coordBuffer[a] = (float)currentX;
                                coordBuffer[a+1] = (float)currentY;
                            }
                            if (d) {
                                currentX += stack[10];
                                currentY = startCuY;
                            }else {
                                currentX = startCuX;
                                currentY += stack[10];
                            }
                            coordBuffer[4] = (float)currentX;
                            coordBuffer[5] = (float)currentY;

                            coordinates.add(coordBuffer[0]);
                            coordinates.add(coordBuffer[1]);
                            coordinates.add(coordBuffer[2]);
                            coordinates.add(coordBuffer[3]);
                            coordinates.add(coordBuffer[4]);
                            coordinates.add(coordBuffer[5]);

                            commands.add(FormatterClosedException_.M(""));
                            stackSize=0;
                        }else if (operator == 6) {
                            // Builds an accented glyph from two other glyphs. The fourth and fifth
                            // operands are character codes, turned into octal strings and looked
                            // up in a bundled properties table to get glyph names (code 65 becomes
                            // key "101"); the second and third are the accent's offset. The glyph
                            // named by the fourth operand is parsed first, then the pen is moved
                            // to the offset and the other is parsed. A code missing from the table
                            // or a name missing from charStrings raises NullPointerException.
                            String path = "";
                            String otherPath = "";
                            String baseFont = "";
                            String otherBaseFont = "";

                            // Offsets and codes are copied out before recursing, because the
                            // nested parses reuse the shared stack, argIndex and stackSize.
                            float x = (float)stack[argIndex+1];
                            float y = (float)stack[argIndex+2];

                            Properties glyphSubr = new Properties();
                            glyphSubr.load(this.getClass().getResourceAsStream(_String.M("")));

                            String str_index1 = Integer.toString((int)stack[argIndex+4], 8);
                            String str_index2 = Integer.toString((int)stack[argIndex+3], 8);

                            String apple = (String) glyphSubr.get(str_index1);
                            String banana = (String) glyphSubr.get(str_index2);

                            apple = apple.trim();
                            banana = banana.trim();

                            byte [] byter = charStrings.get(apple);
                            byte [] byterOne = charStrings.get(banana);

                            byte [] Arr = new byte [byter.length-subrBias];
                            byte [] ArrOne = new byte [byterOne.length-subrBias];

                            // Both component charstrings drop their first subrBias bytes, just as
                            // the top-level glyph does.
                            for(int a=0;a<ArrOne.length;a++) {
                                ArrOne[a] = byterOne[a+subrBias];
                            }

                            for(int a=0;a<Arr.length;a++) {
                                Arr[a] = byter[a+subrBias];
                            }
                            bytes = null;
                            bytes = new byte[Arr.length + ArrOne.length];

                            // The base glyph is parsed from the saved pen X with Y set to 0, into
                            // separate lists so that other output can be placed ahead of it.
                            double x_05 = currentX;
                            currentY = 0.0;
                            ArrayList<Float> coordinatesOne = new ArrayList<Float>();
                            ArrayList<String> commandsOne = new ArrayList<String>();
                            parseCharString(ArrOne,coordinatesOne,commandsOne);

                            // This token and the (0, 0) pair come before both components, whose
                            // output is appended only after both nested parses finish.
                            commands.add(FormatterClosedException_.M(""));
                            coordinates.add(0.0f);
                            coordinates.add(0.0f);

                            // The accent's origin is its offset shifted by the pen X saved before
                            // the base glyph ran.
                            currentX = x + x_05;
                            currentY = y;

                            ArrayList<Float> coordinatesTwo = new ArrayList<Float>();
                            ArrayList<String> commandsTwo = new ArrayList<String>();
                            parseCharString(Arr,coordinatesTwo,commandsTwo);

                            commands.addAll(commandsOne);
                            coordinates.addAll(coordinatesOne);
                            commands.addAll(commandsTwo);
                            coordinates.addAll(coordinatesTwo);
                            stackSize = 0;

                        }
                        else if (operator == 12) {
                            // Divides the second operand from the top by the top one and leaves
                            // the quotient in place of both, so 10, 4 becomes 2.5.
                            double d = stack[stackSize-2] / stack[stackSize-1];
                            if (stackSize > 0) {
                                stackSize--;
                            }
                            stack[stackSize - 1] = d;
                        } else if (operator == 17) { 
                            // Drops the top operand.
                            if (stackSize > 0) {
                                stackSize--;
                            }
                        } else if (operator == 0) {
                            stackSize = 0;
                        } else {
                            // Any other escaped operator discards its operands.
                            stackSize = 0;
                        }
                    }

                } else if (operator == 13) { 
                    // Advances X by the first operand, emits the point (X, 0) with a token and
                    // enables the drawing operators; outside CFF mode nothing before this operator
                    // is drawn.
                    currentX += stack[0];
                    coordinates.add((float)currentX);
                    coordinates.add(0.0f);
                    commands.add(_String.M(""));
                    stackSize=0;
                    hasSidebearing = true;
                }else if(hasSidebearing){
                    if (operator == 0) {
                        // Ignored, and the operands stay on the stack.
                        ; 
                    } else if (operator == 1 || operator == 3 || (operator == 18)|| (operator == 23)) { 
                        // Stem hints draw nothing; each pair of operands is one stem, counted so
                        // that the hint mask operators know how many mask bytes to skip.
                        stemCount += stackSize / 2; 
                        stackSize=0;
                    } else if (operator == 4) { 
                        // During flex the moved point is buffered as two floats instead of being
                        // emitted.
                        if (flexState != 0) {
                            currentY += stack[argIndex];
                            coordBuffer[bufferIndex++] = (float)currentX;
                            coordBuffer[bufferIndex++] = (float)currentY;
                        } else {
                            // When this is the first operator and it has one more operand than it
                            // needs, the extra leading operand is a width and is skipped; two
                            // operands here mean the second is the Y move.
                            if (firstOperator && stackSize == 2) {
                                argIndex++;
                            }
                            currentY += stack[argIndex];
                            coordinates.add((float)currentX);
                            coordinates.add((float)currentY);
                            commands.add(FormatterClosedException_.M(""));
                            // A move starts a new subpath, and operator 9 returns to this point.
                            startX = currentX;
                            startY = currentY;
                        }
                        stackSize=0;
                    } else if (operator == 5) { 
                        // Each pair of operands is one line end relative to the pen; an odd
                        // trailing operand is ignored.
                        for(int i=stackSize/2;i>0;i--) {
                            currentX += stack[argIndex];
                            currentY += stack[argIndex+1];
                            coordinates.add((float)currentX);
                            coordinates.add((float)currentY);
                            commands.add(_String.M(""));
                            argIndex += 2;
                        }
                        stackSize = 0;
                    } else if (operator == 6 || (operator == 7)) { 
                        int i = 0;
                        // Alternates X and Y moves, starting with X for operator 6 and with Y for
                        // 7; operator 6 with 10, 20, 30 from (0, 0) emits (10, 0), (10, 20), (40,
                        // 20).
                        for (boolean h = (operator == 6); i<stackSize; h = !h) {
                            if (h) {
                                currentX += stack[i++];
                            } else {
                                currentY += stack[i++];
                            }

                            coordinates.add((float)currentX);
                            coordinates.add((float)currentY);
                            commands.add(FormatterClosedException_.M(""));
                        }
                        stackSize=0;
                    } else if (operator == 8) { 
                        // Each group of six operands is one curve of three relative points, each
                        // added to the pen in turn; leftover operands are ignored.
                        for(int i=stackSize/6;i>0;i--) {
                            float[]  arr = new float[6];
                            currentX += stack[argIndex];
                            currentY += stack[argIndex+1]; 
                            arr[0] = (float)currentX;
                            arr[1] = (float)currentY;
                            currentX += stack[argIndex+2];
                            currentY += stack[argIndex+3]; 
                            arr[2] = (float)currentX;
                            arr[3] = (float)currentY;
                            currentX += stack[argIndex+4];
                            currentY += stack[argIndex+5]; 
                            arr[4] = (float)currentX;
                            arr[5] = (float)currentY;

                            coordinates.add(arr[0]);
                            coordinates.add(arr[1]);
                            coordinates.add(arr[2]);
                            coordinates.add(arr[3]);
                            coordinates.add(arr[4]);
                            coordinates.add(arr[5]);
                            commands.add(_String.M(""));
                            argIndex+=6;
                        }
                        stackSize=0;
                    } else if (operator == 9) { 
                        // Emits the subpath start: startX is added only while it is set, but
                        // startY is added every time, and then the start is cleared.
                        if (startX != UNSET) {
                            coordinates.add((float)startX);
                        }
                        coordinates.add((float)startY);
                        commands.add(FormatterClosedException_.M(""));
                        startX = UNSET;
                        stackSize=0;
                    } else if (operator == 10 || (operator == 29)) {
                        // Outside CFF mode, a call whose last operand is 0 to 2, with more than
                        // five operands and not right after operator 11, is a flex marker rather
                        // than a call. The first such marker starts buffering, and a later one
                        // with 14 buffered floats and a last operand of 0 emits buffered entries 0
                        // to 11 as two curves.
                        if (isCFFnCFFCID == false && operator == 10 && lastNumber>=0 && lastNumber<=2 && prevOperator != 11 && stackSize > 5) {
                            if (flexState != 0 && bufferIndex==14 && lastNumber==0) {

                                flexState = 0;
                                for (int c=0; c<12; c=c+6) {
                                    coordinates.add(coordBuffer[c]);
                                    coordinates.add(coordBuffer[c+1]);
                                    coordinates.add(coordBuffer[c+2]);
                                    coordinates.add(coordBuffer[c+3]);
                                    coordinates.add(coordBuffer[c+4]);
                                    coordinates.add(coordBuffer[c+5]);
                                    commands.add(_String.M(""));
                                }
                            }else if (flexState==0 && lastNumber>=0 && lastNumber <=2){
                                flexState = 1;
                                bufferIndex = 0;
                                coordBuffer = new float[16];
                            }
                            stackSize=0;
                        }
                        else if (isCFFnCFFCID) {
                            // CFF mode: operator 29 uses the global subroutines and 10 the local
                            // ones, and the index operand is biased by the subroutine count,
                            // adding 107 under 1240, 1131 under 33900 and 32768 otherwise. With
                            // 500 local subroutines the operand -107 selects subroutine 0.
                            PostScriptNames allSubrs;
                            if (operator == 29) {
                                allSubrs = globalSubrs;
                            } else {
                                allSubrs = localSubrs;
                            }

                            int bias;
                            int subroutineCount = allSubrs.getCount();
                            if (subroutineCount < 1240) {
                                bias = 107;
                            } else if (subroutineCount < 33900) {
                                bias = 1131;
                            } else {
                                bias = 32768;
                            }

                            byte[] bAr = null;
                            // An empty stack or an index outside the set leaves bAr null, and the
                            // operator then has no effect at all.
                            if (stackSize > 0) {
                                int subrIndex = (int)(bias + stack[stackSize-1]);

                                if(subrIndex >= 0 && subrIndex < allSubrs.getCount()) {
                                    bAr = allSubrs.getBytes(subrIndex);                               
                                }
                            }
                            byte [] argArray = bAr;

                            byte[] array = null;
                            if (argArray != null && argArray.length >= subrBias) {
                                array = new byte[argArray.length - subrBias];

                                for (int i=0;i<array.length;i++) {
                                    array[i] = argArray[i + subrBias];
                                }
                            }

                            // splice the subroutine bytes in place of its index and call operator
                            if(array != null) {
                                // Worked example: in a 10-byte charstring with the index operand
                                // at offset 4 and the call byte at 5 (pPrev 4, p 6), a 5-byte body
                                // gives 13 bytes. Bytes 0 to 3 are kept, the body goes to 4 to 8
                                // and old bytes 6 to 9 move to 9 to 12. p then returns to 4, so
                                // the body is parsed next, and an operator 11 byte inside it does
                                // nothing further.
                                int suL = array.length;
                                int cS = bytes.length;
                                byte [] byTes = new byte[suL+cS-2];

                                len = len  + suL -2;
                                System.arraycopy(bytes, 0, byTes, 0, pPrev);
                                System.arraycopy(array, 0, byTes,pPrev, suL);
                                System.arraycopy(bytes, p, byTes, suL+pPrev, cS-p);

                                bytes = byTes;
                                p = pPrev;                         
                                // The index operand is no longer in the bytes, so it is popped;
                                // the other operands stay for the body to use.
                                if (stackSize >0) {
                                    stackSize--;
                                }
                            }
                        }
                        else {
                            // Type 1 mode: the last operand, without any bias, indexes
                            // subroutines. An out-of-range index or a body shorter than subrBias
                            // does nothing, and a NullPointerException, such as one from a null
                            // subroutine list, is caught so the call is skipped.
                            try{
                                int explicitIndex;
                                ArrayList<byte[]> tmpSubroutines;

                                if (operator == 10) {
                                    explicitIndex = lastNumber + 0;

                                    tmpSubroutines = subroutines;
                                } else {
                                    explicitIndex = lastNumber + 0;

                                    tmpSubroutines = subroutines;
                                }
                                byte[] argArray = null;
                                if (explicitIndex >= 0 && explicitIndex < tmpSubroutines.size()) {
                                    if (operator == 10) {
                                        argArray = tmpSubroutines.get(explicitIndex);
                                    } else {
                                        argArray = tmpSubroutines.get(explicitIndex);
                                    }
                                }    
                                byte[] array = null;
                                // Type 1 subroutine bodies lose their first subrBias bytes before
                                // being spliced in.
                                if (argArray != null && argArray.length >= subrBias) {
                                    array = new byte[argArray.length - subrBias];

                                    for (int i=0;i<array.length;i++) {
                                        array[i] = argArray[i + subrBias];
                                    }
                                }

                                // Same splice as in the CFF branch: the body replaces the index
                                // operand and the call byte, and parsing resumes at its start.
                                if(array != null) {

                                    int suL = array.length;
                                    int cS = bytes.length;
                                    byte [] byTes = new byte[suL+cS-2];

                                    len = len  + suL -2;
                                    System.arraycopy(bytes, 0, byTes, 0, pPrev);
                                    System.arraycopy(array, 0, byTes,pPrev, suL);
                                    System.arraycopy(bytes, p, byTes, suL+pPrev, cS-p);

                                    bytes = byTes;
                                    p = pPrev;

                                    if (stackSize >0) {
                                        stackSize--;
                                    }
                                }
                            }
                            catch(NullPointerException ex){
                            }
                        }
                    } else if (operator == 11) { 
                    } else if (operator == 14) { 
                        // An end operator with five operands carries a leading width, which is
                        // skipped so that the remaining four can be read as a composite.
                        if (stackSize==5) {
                            stackSize--;
                            argIndex++;
                        }
                        // Four operands make a composite like escaped operator 6, but here the
                        // offset is relative to the pen and the codes are the third and fourth
                        // operands. The pen is reset to (0, 0) for the base glyph, and the accent
                        // is drawn from the offset point, which is emitted with two tokens ahead
                        // of both components.
                        if (stackSize==4) {
                            String path = "";
                            String otherPath = "";
                            String baseFont = "";
                            String otherBaseFont = "";

                            float x = (float)(currentX + stack[argIndex]);
                            float y = (float)(currentY + stack[argIndex+1]);

                            Properties glyphSubr = new Properties();
                            glyphSubr.load(this.getClass().getResourceAsStream(FormatterClosedException_.M("")));

                            String str_index1 = Integer.toString((int)stack[argIndex+3], 8);
                            String str_index2 = Integer.toString((int)stack[argIndex+2], 8);

                            String apple = (String) glyphSubr.get(str_index1);
                            String banana = (String) glyphSubr.get(str_index2);

                            apple = apple.trim();
                            banana = banana.trim();
                            currentY = 0;
                            currentX = 0;

                            byte [] byter = charStrings.get(apple);
                            byte [] byterOne = charStrings.get(banana);

                            byte [] Arr = new byte [byter.length-subrBias];
                            byte [] ArrOne = new byte [byterOne.length-subrBias];

                            for(int a=0;a<ArrOne.length;a++) {
                                ArrOne[a] = byterOne[a+subrBias];
                            }

                            for(int a=0;a<Arr.length;a++) {
                                Arr[a] = byter[a+subrBias];
                            }
                            bytes = null;
                            bytes = new byte[Arr.length + ArrOne.length];


                            ArrayList<Float> coordinatesOne = new ArrayList<Float>();
                            ArrayList<String> commandsOne = new ArrayList<String>();
                            parseCharString(ArrOne,coordinatesOne,commandsOne);

                            commands.add(_String.M(""));
                            commands.add(FormatterClosedException_.M(""));
                            coordinates.add(x);
                            coordinates.add(y);

                            currentX = x;
                            currentY = y;

                            ArrayList<Float> coordinatesTwo = new ArrayList<Float>();
                            ArrayList<String> commandsTwo = new ArrayList<String>();
                            parseCharString(Arr,coordinatesTwo,commandsTwo);

                            commands.addAll(commandsOne);
                            coordinates.addAll(coordinatesOne);
                            commands.addAll(commandsTwo);
                            coordinates.addAll(coordinatesTwo);
                            // If no subpath start is recorded after the accent, the final pen
                            // position becomes the start.
                            if (startX == UNSET) {
                                startX = currentX;
                                startY = currentY;
                            }
                        } else {
                            // With any other operand count a single token is emitted and no
                            // coordinates.
                            commands.add(_String.M(""));
                        }
                        stackSize=0;
                        // Anything after the end operator, including the trailing bytes of spliced
                        // bodies, is skipped.
                        p = len +1;
                    } else if (operator == 16) { 
                        // Outside the escape, operator 16 only clears the operands.
                        stackSize=0;
                    } else if (operator == 19 || (operator == 20)) { 
                        // Operands before the mask count as stems too; then one mask byte is
                        // skipped per 8 stems, rounded up, so 10 stems skip 2 bytes and 8 skip 1.
                        stemCount += (stackSize / 2); 
                        int i = stemCount;
                        for(;i>0;i=i-8,p++) {
                        }
                        stackSize=0;
                    } else if (operator == 21) { 
                        // Relative move by two operands; during flex the point is buffered,
                        // otherwise it is emitted and starts a new subpath.
                        if (flexState != 0) {
                            currentY += stack[argIndex+1];
                            currentX += stack[argIndex];
                            coordBuffer[bufferIndex++] = (float)currentX;
                            coordBuffer[bufferIndex++] = (float)currentY;
                        } else {
                            // Three operands on a first operator mean the first is a width, so the
                            // move uses the second and third.
                            if (firstOperator && stackSize == 3) {
                                argIndex++;
                            }
                            currentY += stack[argIndex+1];
                            currentX += stack[argIndex];

                            coordinates.add((float)currentX);
                            coordinates.add((float)currentY);
                            commands.add(FormatterClosedException_.M(""));
                            startX = currentX;
                            startY = currentY;
                        }
                        stackSize=0;
                    } else if (operator == 22) { 
                        // Horizontal move, with the same buffering and width handling as the other
                        // moves; two operands on a first operator mean a width comes first.
                        if (flexState != 0) {
                            currentX += stack[argIndex];
                            coordBuffer[bufferIndex++] = (float)currentX;
                            coordBuffer[bufferIndex++] = (float)currentY;
                        } else {
                            if (firstOperator && stackSize == 2) {
                                argIndex++;
                            }
                            currentX += stack[argIndex];
                            coordinates.add((float)currentX);
                            coordinates.add((float)currentY);
                            commands.add(_String.M(""));
                            startX = currentX;
                            startY = currentY;
                        }
                        stackSize=0;
                    } else if (operator == 24) { 
                        float arr [] ;
                        // All but the last two operands form curves of six, and the last two make
                        // a final line, so eight operands give one curve and one line.
                        for(int i=(stackSize-2)/6;i>0;i--) {
                            arr = new float[6];
                            currentX += stack[argIndex];
                            currentY += stack[argIndex+1]; 
                            arr[0] = (float)currentX;
                            arr[1] = (float)currentY;
                            currentX += stack[argIndex+2];
                            currentY += stack[argIndex+3]; 
                            arr[2] = (float)currentX;
                            arr[3] = (float)currentY;
                            currentX += stack[argIndex+4];
                            currentY += stack[argIndex+5]; 
                            arr[4] = (float)currentX;
                            arr[5] = (float)currentY;
                            coordinates.add(arr[0]);
                            coordinates.add(arr[1]);
                            coordinates.add(arr[2]);
                            coordinates.add(arr[3]);
                            coordinates.add(arr[4]);
                            coordinates.add(arr[5]);
                            commands.add(FormatterClosedException_.M(""));
                            argIndex+=6;
                        }
                        currentX += stack[argIndex];
                        currentY += stack[argIndex+1];
                        coordinates.add((float)currentX);
                        coordinates.add((float)currentY);
                        commands.add(_String.M(""));
                        argIndex+=2;
                        stackSize=0;
                    } else if (operator == 25) { 
                        float arr []; 
                        // All but the last six operands form lines of two, and the last six make a
                        // final curve, so ten operands give two lines and then one curve.
                        for(int i=(stackSize-6)/2;i>0;i--) {
                            currentX += stack[argIndex];
                            currentY += stack[argIndex+1];
                            coordinates.add((float)currentX);
                            coordinates.add((float)currentY);
                            commands.add(FormatterClosedException_.M(""));
                            argIndex += 2;
                        }
                        arr = new float[6];
                        currentX += stack[argIndex];
                        currentY += stack[argIndex+1]; 
                        arr[0] = (float)currentX;
                        arr[1] = (float)currentY;
                        currentX += stack[argIndex+2];
                        currentY += stack[argIndex+3]; 
                        arr[2] = (float)currentX;
                        arr[3] = (float)currentY;
                        currentX += stack[argIndex+4];
                        currentY += stack[argIndex+5]; 
                        arr[4] = (float)currentX;
                        arr[5] = (float)currentY;
                        coordinates.add(arr[0]);
                        coordinates.add(arr[1]);
                        coordinates.add(arr[2]);
                        coordinates.add(arr[3]);
                        coordinates.add(arr[4]);
                        coordinates.add(arr[5]);
                        commands.add(_String.M(""));
                        argIndex+=6;
                        stackSize=0;
                    } else if (operator == 26 || (operator == 27)) {
                        // Curves of four operands whose first and last moves follow one axis, Y
                        // for 26 and X for 27. An odd count puts an extra first operand on the
                        // other axis, and it is added to the pen before the first curve.
                        boolean vH = (operator == 26);
                        if ((stackSize & 1) == 1) {
                            if (vH) {
                                currentX += stack[0];
                            } else {
                                currentY += stack[0];
                            }
                            argIndex++;
                        }
                        while(argIndex < stackSize) {
                            if (vH) {
                                currentY += stack[argIndex];
                            }else { 
                                currentX += stack[argIndex];
                            }
                            coordBuffer[0] = (float)currentX;
                            coordBuffer[1] = (float)currentY;
                            currentX += stack[argIndex+1];
                            currentY += stack[argIndex+2];
                            coordBuffer[2] = (float)currentX;
                            coordBuffer[3] = (float)currentY;
                            if (vH) {
                                currentY += stack[argIndex+3];
                            } else {
                                currentX += stack[argIndex+3];
                            }
                            coordBuffer[4] = (float)currentX;
                            coordBuffer[5] = (float)currentY;

                            argIndex += 4;

                            coordinates.add(coordBuffer[0]);
                            coordinates.add(coordBuffer[1]);
                            coordinates.add(coordBuffer[2]);
                            coordinates.add(coordBuffer[3]);
                            coordinates.add(coordBuffer[4]);
                            coordinates.add(coordBuffer[5]);
                            commands.add(FormatterClosedException_.M(""));
                        }
                        stackSize=0;
                    } else if (operator == 30 || (operator == 31)) { 
                        // Curves of four operands whose starting direction alternates, beginning
                        // with Y for 30 and X for 31; when exactly one operand is left after a
                        // group, it is added to the axis that group's final move did not use.
                        // Operator 31 with five operands moves X, then X and Y, then Y, and the
                        // fifth goes to X.
                        boolean vH = (operator == 31);
                        while (stackSize >= 4) {
                            // stackSize now counts the operands not yet consumed, so a value of 1
                            // after the subtraction means only the trailing operand is left.
                            stackSize -= 4;
                            if (vH) {
                                currentX += stack[argIndex];
                            } else {
                                currentY += stack[argIndex];
                            }
                            coordBuffer[0] = (float)currentX;
                            coordBuffer[1] = (float)currentY;

                            currentX += stack[argIndex+1];
                            currentY += stack[argIndex+2];
                            coordBuffer[2] = (float)currentX;
                            coordBuffer[3] = (float)currentY;

                            if (vH) {
                                currentY += stack[argIndex+3];
                                if (stackSize == 1) {     
                                    currentX += stack[argIndex+4];
                                }
                            } else {
                                currentX += stack[argIndex+3];
                                if (stackSize == 1) {     
                                    currentY += stack[argIndex+4];
                                }
                            }

                            coordBuffer[4] = (float)currentX;
                            coordBuffer[5] = (float)currentY;

                            coordinates.add(coordBuffer[0]);
                            coordinates.add(coordBuffer[1]);
                            coordinates.add(coordBuffer[2]);
                            coordinates.add(coordBuffer[3]);
                            coordinates.add(coordBuffer[4]);
                            coordinates.add(coordBuffer[5]);

                            commands.add(_String.M(""));

                            argIndex += 4;

                            vH = !vH;
                        }
                        stackSize=0;
                    } else {
                        stackSize=0;
                    }

                }

                // The lowest and highest pen Y are updated after every operator.
                if(newY > currentY) {
                    newY = currentY;
                }
                if(maxY < currentY) {
                    maxY = currentY;
                }
                // The hint mask operator does not end the first-operator window, so the width
                // check still applies to a move that follows it.
                if (operator != 19) {
                    firstOperator = false;
                }
            } else {
                // A 101st operand would overflow stack, so decoding fails with IOException.
                if (stackSize >= stackCapacity) {
                    throw new IOException("Charstring operand stack overflow");
                }
                // Remember where this operand began so that a following subroutine call can splice
                // over it.
                pPrev = p;
                p = getNumber(bytes, p, stack, stackSize, debug);
                // The cast truncates fractions, so an operand of 2.9 gives a lastNumber of 2.
                lastNumber = (int)stack[stackSize];
                stackSize++;
            }
        }
    }

    /**
     * Replays the two lists into a GeneralPath, reading coordinates from the front of
     * coordinatesAll as each token needs them: two for moves and lines, six for curves, none for
     * closes. Each value is divided by fntUnit and multiplied by fontSize, and Y is negated to
     * turn the font's upward axis into Java2D's downward one. With fntUnit 1000 and fontSize 12,
     * the point (500, 700) becomes (6, -8.4); the lists must come from the same decode for the
     * counts to line up.
     */
    public GeneralPath getGeneralPath(String character, float fontSize, ArrayList<Float> coordinatesAll, ArrayList<String> commandsAll, float fntUnit) {
        GeneralPath path;
        Type1Handler spar = new Type1Handler();

        int i = 0;
        int k = 0;
        int l = 0;
        int cmd = commandsAll.size();

        float iLoc = fntUnit;
        path = new GeneralPath();
        for(;i<cmd;i++) { 
            String str = commandsAll.get(i);
            // This branch moves to an X on the baseline and skips the paired Y, so the Y is
            // consumed but not used.
            if (str.equals(FormatterClosedException_.M(""))) {
                path.moveTo(coordinatesAll.get(l++) / iLoc * fontSize, 0);
                l++;
            } else if (str.equals(_String.M(""))) {
                // From the second such token on, the open subpath is closed before moving, so each
                // later one starts a new contour.
                if (k>=1) {
                    path.closePath();
                    path.moveTo(coordinatesAll.get(l++) / iLoc * fontSize, (coordinatesAll.get(l++) / iLoc * fontSize) * -1);
                } else {
                    path.moveTo(coordinatesAll.get(l++) / iLoc * fontSize, (coordinatesAll.get(l++) / iLoc * fontSize) * -1);
                }
                k++;
            } else if (str.equals(FormatterClosedException_.M(""))) {
                // Lines and curves need a current point; without one their coordinates are skipped
                // so that later tokens still read the right values.
                if (path.getCurrentPoint()!=null) {
                    path.lineTo(coordinatesAll.get(l++) / iLoc * fontSize, (coordinatesAll.get(l++) / iLoc * fontSize) * -1);
                }else {
                    l = l +2;
                }
            } else if (str.equals(_String.M(""))) {
                if (path.getCurrentPoint()!=null) {
                    path.curveTo(
                            coordinatesAll.get(l++) / iLoc * fontSize,(coordinatesAll.get(l++) / iLoc * fontSize)* -1,
                            coordinatesAll.get(l++) / iLoc* fontSize, (coordinatesAll.get(l++)  / iLoc * fontSize) * -1,
                            coordinatesAll.get(l++) / iLoc* fontSize, (coordinatesAll.get(l++) / iLoc * fontSize) * -1);
                }else {
                    l =l+ 6;
                }
            } else if (str.equals(FormatterClosedException_.M(""))) {
                // Consumes a coordinate pair without drawing.
                l = l +2;
            } else if (str.equals(_String.M(""))) {
                // Closing a path with no segments throws IllegalPathStateException, which is
                // ignored so that a stray close does not abort the path.
                try{
                    path.closePath();
                }   
                catch(IllegalPathStateException ex) {
                }
            } else if (str.equals(FormatterClosedException_.M(""))) {
                path.closePath();
            }

        }
        return  path; 
    }

    /**
     * Entry point for one glyph: stores the dictionaries and subroutine sets in fields, sets
     * subrBias, strips that many leading bytes from the charstring named by the trimmed character,
     * and parses the rest into the two caller-supplied lists. The lists are appended to, not
     * cleared, so the returned command count includes any commands already in the list. Throws
     * NullPointerException for a null list and XFEException when no charstring has that name.
     */
    public int getTwoArrLists(ArrayList<Float> arrListCoordinates, ArrayList<String> arrListCommands, String character, Map<String, byte[]> charStringsDict,ArrayList<byte[]> subroutineDict,boolean isCFFnCFFCID,Map<String, Object> privateDict, PostScriptNames localSubr,PostScriptNames globalSubrs) throws XFEException, IOException
    {
        byte[] bytes;
        this.privateDict = privateDict;
        this.localSubrs = localSubr;
        this.globalSubrs = globalSubrs;

        // Type 1 mode reads the byte count from the private dictionary when present and uses 4
        // otherwise; with 4, a 30-byte charstring is parsed as its last 26 bytes.
        if (!isCFFnCFFCID) {
            if (this.privateDict.containsKey(_String.M(""))) {   
                subrBias = (Integer)this.privateDict.get(FormatterClosedException_.M(""));
            } else {
                subrBias = 4;
            }
        }
        this.subroutines = subroutineDict;
        this.charStrings = charStringsDict;

        this.isCFFnCFFCID = isCFFnCFFCID;
        // CFF charstrings are parsed whole.
        if(isCFFnCFFCID) {
            this.subrBias=0;
        }
        if (arrListCoordinates == null) {
            throw new NullPointerException();
        }

        if (arrListCommands == null) {
            throw new NullPointerException();
        }
        bytes = charStringsDict.get(character.trim());

        if(bytes==null)
        {
            throw new XFEException(ExceptionMessages.getString(_String.M("")+ character.trim()));
        }
        byte [] arr = bytes;
        bytes = null;
        // A charstring shorter than subrBias makes this size negative, which throws
        // NegativeArraySizeException.
        bytes = new byte [arr.length-subrBias];
        for(int a=0;a<bytes.length;a++) {
            bytes[a] = arr[a+subrBias];
        }
        parseCharString(bytes,arrListCoordinates,arrListCommands);
        return  arrListCommands.size();
    }

    /**
     * Only the auxiliary lists are created here; charStrings, the subroutine sets and privateDict
     * stay null until getTwoArrLists fills them.
     */
    CharStringDecoder(){
        spareFloats = new ArrayList<Float>();
        commandLog = new ArrayList<String>();
        coordinateBuffer = new ArrayList<Float>();
        commandNames = new ArrayList<String>();
    }
}

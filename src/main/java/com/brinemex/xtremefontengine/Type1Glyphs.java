/*
 * Converts the charstring bytecode of one glyph into a java.awt GeneralPath, handling both Type 1
 * and CFF charstrings. getTwoArrLists is the entry point: it stores the font's charstrings and
 * subroutines, takes the leading ivLength bytes off the named charstring and hands the rest to
 * parseCharString. parseCharString decodes numbers with getNumber onto an operand stack and runs
 * each operator against a pen position kept in fields. It appends one command string per drawing
 * step to one list and that step's 2 or 6 coordinates to a second list. getGeneralPath later
 * replays those two lists, so both methods must agree on how many floats each command uses.
 */
package com.brinemex.xtremefontengine;

import java.awt.geom.GeneralPath;
import java.awt.geom.IllegalPathStateException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Map;
import java.util.Properties;

/**
 * The parse runs on instance fields (the pen, operand stack, flex buffer and hint count), and the
 * same object also recurses into itself for accented glyphs. The pen position is never reset by a
 * new parse, so results can depend on the previous call on the same instance.
 */
class Type1Glyphs {

    private byte[] data;
    /**
     * Number of leading bytes cut off every charstring and subroutine before parsing.
     * getTwoArrLists sets it from a font option or to 4 for Type 1 fonts, and to 0 for CFF, before
     * any parsing starts.
     */
    private int ivLength = 0;

    /**
     * Single masked string from which every command name and resource name is cut by fixed
     * substring ranges. The parser and getGeneralPath must use identical ranges for a command, or
     * getGeneralPath will not recognise what the parser emitted.
     */
    static String strings;

    // the command and resource strings are stored XOR-masked
    static {
        char[] chars = "".toCharArray();
        // The loop covers 118 characters, which must reach the highest substring end used anywhere
        // in the class (118, for the option key in getTwoArrLists).
        for (int i = 0; i < 118; i++) {
            chars[i] ^= 0x39;
        }
        strings = String.copyValueOf(chars);
    }

    private boolean hasData = false;

    /**
     * Glyph name to raw charstring bytes, still carrying the ivLength prefix. Names are trimmed
     * before lookup, both for the requested glyph and for the two components of an accented glyph.
     */
    private Map<String, byte[]> charStrings;
    /**
     * Read only for Type 1 fonts, to find an Integer that overrides the default ivLength.
     */
    private Map<String, Object> fontOptions;
    /**
     * Subroutine bodies indexed by the last number pushed before a call operator. Each body still
     * has its ivLength prefix, which is stripped before it is spliced inline.
     */
    private ArrayList<byte[]> subrs;
    /**
     * Switches the parser to CFF behaviour: a fresh operand stack for each parse, drawing enabled
     * without hsbw/sbw, byte 255 decoded as 16.16 fixed point, no prefix stripping, and no flex
     * through subroutines.
     */
    public boolean isCFFnCFFCID = false;
    private boolean unusedFlag;
    /**
     * Size of the operand array allocated for each CFF parse; pushing beyond operands.length
     * raises an IOException instead of overrunning the array.
     */
    private int stackSize = 100;
    /**
     * Operand stack: numbers are pushed at operandCount, and each operator reads from argIndex
     * upward and then sets operandCount back to zero.
     */
    private double[] operands = new double[stackSize];
    private int operandCount = 0;
    /**
     * Scratch for the points of the curve being built. It holds 6 floats normally and is replaced
     * by a 16-float array while flex points are collected through coordIndex.
     */
    private float[] coords;
    /**
     * Start of the open subpath, used by closepath to draw the closing line; -1 in X means there
     * is no open subpath to close.
     */
    private double subpathStartX = -1.0;
    private double subpathStartY = -1.0;
    /**
     * Pen position in font units, moved by every relative operator. seac and accented endchar set
     * it before each recursive parse so that the component starts at the intended offset.
     */
    private double currentX = 0;
    private double currentY = 0;
    /**
     * Next free slot in coords during flex collection. Each moveto seen while flex is active
     * writes two floats here, so 14 means seven points have been recorded.
     */
    private int coordIndex = 0;
    /**
     * Position of the next unread operand for the current operator. It is reset to 0 at every
     * operator and advanced past any leading width operand.
     */
    private int argIndex = 0;
    /**
     * Running stem-hint count for the whole parse. It is the sum of operandCount/2 at each stem
     * operator and decides how many mask bytes hintmask/cntrmask skip.
     */
    private int hintCount = 0;
    /**
     * For Type 1 charstrings, non-escape operators other than hsbw are ignored until hsbw or sbw
     * sets this. CFF parses set it at the start because they have no such operator.
     */
    private boolean hasSideBearing = false;
    private double scratch;
    private ArrayList<Float> cachedFloats, pendingFloats;
    private ArrayList<String> cachedCommands, pendingCommands;

    private static int sentinel = -1;

    /**
     * Runs one prefix-stripped charstring and appends its commands and coordinates to the two
     * lists. Bytes 0–31 other than 28 are operators, with 12 escaping to a second byte; every
     * other byte starts a number. Subroutine calls splice the subroutine bytes into str and
     * lengthen length, so the loop simply runs on through them. endchar ends the loop by pushing i
     * past length. The method calls itself for each component of an accented glyph, sharing all
     * pen and stack fields with the caller.
     */
    private void parseCharString(byte[] str, ArrayList<Float> glyphData, ArrayList<String> glyphCommands) throws IOException {
        // mark is where the most recent number began, so a subroutine call can overwrite that
        // number and the call byte with the body. lastOperand is that number truncated to int and
        // serves as subroutine or othersubr index. flexStage is nonzero while flex points are
        // being collected.
        int opcode = 0, length = str.length, mark = 0, code = 0, i = 0, lastOperand = 0, flexStage = 0;
        boolean widthPending = true; // the first stack-clearing operator may carry an extra width operand

        // Cleared for every parse, including recursive ones, so each Type 1 component must reach
        // its own hsbw/sbw before its drawing operators take effect.
        hasSideBearing = false;

        coordIndex = argIndex = hintCount = 0;
        // Fresh 6-slot buffer, dropping any 16-slot flex buffer left behind by an earlier parse.
        coords = new float[6];

        // CFF charstrings carry no hsbw/sbw, so drawing is enabled immediately. The stack is also
        // replaced, so operands left behind by an outer parse are not seen here.
        if (isCFFnCFFCID) {
            operands = new double[stackSize];
            operandCount = 0;
            hasSideBearing = true;
        }

        // length can grow inside the loop when a subroutine is spliced in, and endchar sets i to
        // length + 1 to leave early.
        while (i < length) {
            // Byte 28 introduces a 16-bit number, so it is sent to the number branch with bytes
            // 32–255. For example, byte 21 is the rmoveto operator, while byte 139 pushes the
            // number 0.
            if ((((code = str[i] & 0xff) <= 31) && code != 28)) { //not an operand
                // Kept so that a callsubr coming directly after a return byte (11) is treated as
                // an ordinary call and not as flex.
                int previousOpcode = opcode;
                opcode = code;
                i++;

                // Every operator reads its arguments from the bottom of the stack, starting at
                // index 0.
                argIndex = 0;

                if (opcode == 12) { //escaped opcode
                    // An escape byte and its follow-up byte form one operator, so i advances twice
                    // in total.
                    opcode = str[i] & 0xff;
                    i++;

                    // sbw: takes the last two operands as Y then X for the pen and subpath start,
                    // and enables drawing.
                    if (opcode == 7) { // sbw
                        currentY = operands[operandCount - 2];
                        currentX = operands[operandCount - 1];
                        subpathStartX = currentX;
                        subpathStartY = currentY;
                        hasSideBearing = true;
                        operandCount = 0;
                    } else if (hasSideBearing) {
                        if (opcode == 16) { // callothersubr
                            // callothersubr with lastOperand as the othersubr number. Othersubr 0
                            // with flex active and 14 floats collected emits two curves from
                            // coords[2..7] and coords[8..13]. The first recorded point,
                            // coords[0..1], is the reference point and is skipped. When no flex is
                            // active, othersubr 0–2 starts a new collection in a 16-float buffer.
                            if ((flexStage != 0) && (coordIndex == 14) && (lastOperand == 0)) {
                                flexStage = 0;
                                for (int idx = 0; idx < 12; idx += 6) {
                                    glyphData.add(Float.valueOf(coords[idx + 2]));
                                    glyphData.add(Float.valueOf(coords[idx + 3]));
                                    glyphData.add(Float.valueOf(coords[idx + 4]));
                                    glyphData.add(Float.valueOf(coords[idx + 5]));
                                    glyphData.add(Float.valueOf(coords[idx + 6]));
                                    glyphData.add(Float.valueOf(coords[idx + 7]));
                                    glyphCommands.add(strings.substring(0, 7));
                                }
                            } else if ((flexStage == 0) && ((lastOperand >= 0) && (lastOperand <= 2))) {
                                flexStage = 1;
                                coordIndex = 0;
                                coords = new float[16];
                            }
                            operandCount = 0;

                        } else if (opcode == 33) { // setcurrentpoint
                            // setcurrentpoint only clears the stack; the pen has already been
                            // moved by the moveto operators recorded during flex.
                            operandCount = 0;

                        } else if (opcode == 34) { // hflex
                            // hflex: seven operands make two curves. Only the third operand
                            // changes Y; every other operand moves X. Each curve is written to
                            // coords before being copied to the list.
                            currentX += operands[0];
                            coords[0] = (float) currentX;
                            coords[1] = (float) currentY;
                            currentX += operands[1];
                            currentY += operands[2];
                            coords[2] = (float) currentX;
                            coords[3] = (float) currentY;
                            currentX += operands[3];
                            coords[4] = (float) currentX;
                            coords[5] = (float) currentY;
                            glyphData.add(Float.valueOf(coords[0]));
                            glyphData.add(Float.valueOf(coords[1]));
                            glyphData.add(Float.valueOf(coords[2]));
                            glyphData.add(Float.valueOf(coords[3]));
                            glyphData.add(Float.valueOf(coords[4]));
                            glyphData.add(Float.valueOf(coords[5]));
                            glyphCommands.add(strings.substring(0, 7));
                            currentX += operands[4];
                            coords[0] = (float) currentX;
                            coords[1] = (float) currentY;
                            currentX += operands[5];
                            coords[2] = (float) currentX;
                            coords[3] = (float) currentY;
                            currentX += operands[6];
                            coords[4] = (float) currentX;
                            coords[5] = (float) currentY;
                            glyphData.add(Float.valueOf(coords[0]));
                            glyphData.add(Float.valueOf(coords[1]));
                            glyphData.add(Float.valueOf(coords[2]));
                            glyphData.add(Float.valueOf(coords[3]));
                            glyphData.add(Float.valueOf(coords[4]));
                            glyphData.add(Float.valueOf(coords[5]));
                            glyphCommands.add(strings.substring(0, 7));
                            operandCount = 0;

                        } else if (opcode == 35) { // flex
                            // flex: the first twelve operands are read as six dx,dy pairs, three
                            // per curve, each pair added to the pen in turn. For example, pairs
                            // (10,0),(10,5),(10,5) from pen (0,0) give the points
                            // (10,0),(20,5),(30,10).
                            for (int idx = 0; idx < 12; idx += 6) {
                                for (int j = 0; j < 6; j = ((j + 2))) {
                                    currentX += operands[(idx + j)];
                                    currentY += operands[(idx + j + 1)];
                                    coords[j] = ((float) (currentX));
                                    coords[((j + 1))] = ((float) (currentY));
                                }
                                glyphData.add(Float.valueOf(coords[0]));
                                glyphData.add(Float.valueOf(coords[1]));
                                glyphData.add(Float.valueOf(coords[2]));
                                glyphData.add(Float.valueOf(coords[3]));
                                glyphData.add(Float.valueOf(coords[4]));
                                glyphData.add(Float.valueOf(coords[5]));

                                glyphCommands.add(strings.substring(0, 7));
                            }
                            operandCount = 0;

                        } else if (opcode == 36) { // hflex1
                            // hflex1: nine operands make two curves. The 2nd, 4th and 8th operands
                            // move Y, and the rest move X.
                            currentX += operands[0];
                            currentY += operands[1];
                            coords[0] = (float) currentX;
                            coords[1] = (float) currentY;
                            currentX += operands[2];
                            currentY += operands[3];
                            coords[2] = (float) currentX;
                            coords[3] = (float) currentY;
                            currentX += operands[4];
                            coords[4] = (float) currentX;
                            coords[5] = (float) currentY;
                            glyphData.add(Float.valueOf(coords[0]));
                            glyphData.add(Float.valueOf(coords[1]));
                            glyphData.add(Float.valueOf(coords[2]));
                            glyphData.add(Float.valueOf(coords[3]));
                            glyphData.add(Float.valueOf(coords[4]));
                            glyphData.add(Float.valueOf(coords[5]));
                            glyphCommands.add(strings.substring(0, 7));
                            currentX += operands[5];
                            coords[0] = (float) currentX;
                            coords[1] = (float) currentY;
                            currentX += operands[6];
                            currentY += operands[7];
                            coords[2] = (float) currentX;
                            coords[3] = (float) currentY;
                            currentX += operands[8];
                            coords[4] = (float) currentX;
                            coords[5] = (float) currentY;
                            glyphData.add(Float.valueOf(coords[0]));
                            glyphData.add(Float.valueOf(coords[1]));
                            glyphData.add(Float.valueOf(coords[2]));
                            glyphData.add(Float.valueOf(coords[3]));
                            glyphData.add(Float.valueOf(coords[4]));
                            glyphData.add(Float.valueOf(coords[5]));
                            glyphCommands.add(strings.substring(0, 7));
                            operandCount = 0;

                        } else if (opcode == 37) { // flex1
                            // flex1: the sums of the first five dx,dy pairs decide which axis the
                            // last operand moves. For example, summed dx 40 and dy 3 give |40| >
                            // |3|, so operand 10 moves X and Y returns to the saved starting Y.
                            double curveStartX = 0.0, curveStartY = 0.0, savedX, savedY;
                            boolean axisX;
                            savedX = currentX;
                            savedY = currentY;
                            for (int idx = 0; idx < 10; idx += 2) {
                                curveStartX += operands[idx];
                                curveStartY += operands[(idx + 1)];
                            }
                            axisX = Math.abs(curveStartX) > Math.abs(curveStartY);
                            for (int idx = 0; idx < 6; idx += 2) {
                                currentX += operands[idx];
                                currentY += operands[(idx + 1)];
                                coords[idx] = (float) currentX;
                                coords[((idx + 1))] = ((float) (currentY));
                            }
                            glyphData.add(Float.valueOf(coords[0]));
                            glyphData.add(Float.valueOf(coords[1]));
                            glyphData.add(Float.valueOf(coords[2]));
                            glyphData.add(Float.valueOf(coords[3]));
                            glyphData.add(Float.valueOf(coords[4]));
                            glyphData.add(Float.valueOf(coords[5]));
                            glyphCommands.add(strings.substring(0, 7));
                            for (int idx = 0; idx < 4; idx += 2) {
                                currentX += operands[(idx + 6)];
                                currentY += operands[(idx + 7)];
                                coords[idx] = (float) currentX;
                                coords[(idx + 1)] = (float) currentY;
                            }
                            if (axisX) {
                                currentX += operands[10];
                                currentY = savedY;
                            } else {
                                currentX = savedX;
                                currentY += operands[10];
                            }
                            coords[4] = (float) currentX;
                            coords[5] = (float) currentY;
                            glyphData.add(Float.valueOf(coords[0]));
                            glyphData.add(Float.valueOf(coords[1]));
                            glyphData.add(Float.valueOf(coords[2]));
                            glyphData.add(Float.valueOf(coords[3]));
                            glyphData.add(Float.valueOf(coords[4]));
                            glyphData.add(Float.valueOf(coords[5]));

                            glyphCommands.add(strings.substring(0, 7));
                            operandCount = 0;

                        } else if (opcode == 6) { // seac
                            // seac with operands asb adx ady bchar achar. The character codes are
                            // looked up in a properties resource under their octal text; for
                            // example code 65 becomes the key "101". A code missing from the
                            // resource, or a name missing from charStrings, ends in a
                            // NullPointerException when trim is called on null.
                            float accentDX, accentDY;
                            double savedX;
                            String glyphName1, glyphName2; //accent char, base char
                            ArrayList<Float> dirtyFloats1, dirtyFloats2;
                            ArrayList<String> dirtyCommands1, dirtyCommands2;
                            // [ asb adx ady bchar achar seac
                            accentDX = (float) operands[argIndex + 1 ];
                            accentDY = (float) operands[argIndex + 2 ];
                            Properties standardEncoding = new Properties();
                            standardEncoding.load(getClass().getResourceAsStream(strings.substring(28, 55)));

                            // glyphName1 comes from achar (operand 4) and glyphName2 from bchar
                            // (operand 3).
                            glyphName1 = (String) standardEncoding.get(Integer.toString((int) operands[argIndex + 4 ], 8 ));
                            glyphName2 = (String) standardEncoding.get(Integer.toString((int) operands[argIndex + 3 ], 8 ));

                            byte[] newCharStr, oldCharStr, newUnencryptedCharString, oldUencryptedCharString;
                            oldCharStr = charStrings.get(glyphName1.trim());

                            newCharStr = charStrings.get(glyphName2.trim());
                            // Each component's charstring gets the same ivLength stripping that
                            // getTwoArrLists applies to the top-level glyph.
                            oldUencryptedCharString = new byte[oldCharStr.length - ivLength];
                            newUnencryptedCharString = new byte[newCharStr.length - ivLength];
                            for (int idx = 0; idx < newUnencryptedCharString.length; idx++) {
                                newUnencryptedCharString[idx] = newCharStr[idx + ivLength];
                            }
                            for (int idx = 0; idx < oldUencryptedCharString.length; idx++) {
                                oldUencryptedCharString[idx] = oldCharStr[idx + ivLength];
                            }
                            str = new byte[newUnencryptedCharString.length + oldUencryptedCharString.length];

                            /* process base glyph */
                            savedX = currentX;
                            // The base glyph starts on the baseline at the X already reached
                            // through the side bearing; its own hsbw then moves X further.
                            currentY = 0;
                            dirtyFloats1 = new ArrayList<Float>();
                            dirtyCommands1 = new ArrayList<String>();
                            parseCharString(newUnencryptedCharString, dirtyFloats1, dirtyCommands1);
                            // The same move command that the moveto operators emit, at (0,0). It
                            // is added before either component's output, so it comes first in the
                            // lists.
                            glyphCommands.add(strings.substring(13, 19));
                            glyphData.add(Float.valueOf(0));
                            glyphData.add(Float.valueOf(0));

                            /* process accent glyph */
                            currentX = accentDX + savedX;
                            // The accent starts at the base's start X plus adx, and at ady.
                            currentY = accentDY;

                            dirtyFloats2 = new ArrayList<Float>();
                            dirtyCommands2 = new ArrayList<String>();
                            parseCharString(oldUencryptedCharString, dirtyFloats2, dirtyCommands2);
                            // Both components are parsed into private lists first and appended
                            // only afterwards, base first and accent second. The output order
                            // therefore does not depend on pen changes made during the parses.
                            glyphCommands.addAll(dirtyCommands1);
                            glyphData.addAll(dirtyFloats1);
                            glyphCommands.addAll(dirtyCommands2);
                            glyphData.addAll(dirtyFloats2);
                            operandCount = 0;
                        } else if (opcode == 12) { // div
                            // div: replaces the top two operands with their quotient. For example,
                            // stack 10 2 becomes a single 5 at index 0.
                            double quotient = operands[operandCount - 2] / operands[operandCount - 1];
                            if (operandCount > 0) {
                                operandCount--;
                            }
                            operands[operandCount - 1] = quotient;

                        } else if (opcode == 17) {
                            // Removes the top operand; no value returned by an othersubr is pushed
                            // back.
                            if (operandCount > 0) {
                                operandCount--;
                            }
                        } else if (opcode == 0) {
                            // Escaped operator 0 only clears the stack.
                            operandCount = 0;
                        } else {
                            operandCount = 0;
                        }
                    }
                } else if (opcode == 13) { // hsbw
                    // hsbw: adds the side bearing (operand 0) to X and emits a move to (x, 0). For
                    // example, "hsbw 50 500" from pen 0 gives (50, 0); the width operand is not
                    // used.
                    currentX += operands[0];
                    glyphData.add(Float.valueOf((float) currentX));
                    glyphData.add(Float.valueOf((float) 0));
                    glyphCommands.add(strings.substring(13, 19));
                    hasSideBearing = true;
                    operandCount = 0;

                } else if (!(!hasSideBearing || (opcode == 0))) {
                    // Reached only after hsbw/sbw, or for any CFF parse, and never for opcode 0.
                    // Stem operators draw nothing; each stem takes two operands, so six operands
                    // count three hints.
                    if (opcode == 1 | opcode == 3 | opcode == 18 | opcode == 23) {
                        hintCount += operandCount / 2;
                        operandCount = 0;

                    } else if (opcode == 4) { // vmoveto
                        // vmoveto: while flex is active it only records the point in coords.
                        // Otherwise, if this is the first operator and has two operands, the first
                        // one is a width and is skipped.
                        if (flexStage != 0) {
                            double delta = operands[argIndex];
                            currentY = currentY + delta;
                            coords[coordIndex] = (float) (currentX);
                            coordIndex++;
                            coords[coordIndex] = (float) (currentY);
                            coordIndex++;
                        } else {
                            if (widthPending) {
                                if (operandCount == 2) {
                                    argIndex++;
                                }
                            }
                            // Every real moveto also resets the subpath start used by closepath.
                            currentY = currentY + operands[argIndex];
                            glyphData.add(Float.valueOf((float) currentX));
                            glyphData.add(Float.valueOf((float) currentY));
                            glyphCommands.add(strings.substring(13, 19));
                            subpathStartX = currentX;
                            subpathStartY = currentY;
                        }
                        operandCount = 0;

                    } else if (opcode == 5) { // rlineto
                        // rlineto: one line per dx,dy pair; an odd leftover operand is ignored by
                        // the integer division.
                        for (int count = operandCount / 2; count > 0; count--) {
                            currentX += operands[argIndex];
                            currentY += operands[argIndex + 1];
                            glyphData.add(Float.valueOf(((float) currentX)));
                            glyphData.add(Float.valueOf(((float) currentY)));
                            glyphCommands.add(strings.substring(7, 13));

                            argIndex = (argIndex + 2);
                        }
                        operandCount = 0;

                    } else if ((opcode == 6 | opcode == 7)) {
                        // hlineto (6) and vlineto (7): each operand draws one line and the axis
                        // alternates. For example, "hlineto 10 20 30" moves x+10, then y+20, then
                        // x+30, giving three lines.
                        boolean axisX = opcode == 6;
                        for (int j = 0; j < operandCount; j++) {
                            if (axisX) {
                                currentX += operands[j];
                            } else {
                                currentY += operands[j];
                            }
                            glyphData.add(Float.valueOf(((float) currentX)));
                            glyphData.add(Float.valueOf(((float) currentY)));
                            glyphCommands.add(strings.substring(7, 13));
                            axisX = !axisX;
                        }
                        operandCount = 0;

                    } else if (opcode == 8) { // rrcurveto
                        // rrcurveto: one curve for each group of six deltas, each delta added to
                        // the running pen, so every control point is relative to the one before
                        // it.
                        for (int count = operandCount / 6; count > 0; count--) {
                            float[] curve = new float[6];
                            currentX += operands[argIndex];
                            currentY += operands[argIndex + 1];
                            curve[0] = ((float) (currentX));
                            curve[1] = ((float) (currentY));

                            currentX += operands[argIndex + 2];
                            currentY += operands[argIndex + 3];
                            curve[2] = ((float) (currentX));
                            curve[3] = ((float) (currentY));

                            currentX += operands[argIndex + 4];
                            currentY += operands[argIndex + 5];
                            curve[4] = ((float) (currentX));
                            curve[5] = ((float) (currentY));

                            glyphData.add(Float.valueOf(curve[0]));
                            glyphData.add(Float.valueOf(curve[1]));
                            glyphData.add(Float.valueOf(curve[2]));
                            glyphData.add(Float.valueOf(curve[3]));
                            glyphData.add(Float.valueOf(curve[4]));
                            glyphData.add(Float.valueOf(curve[5]));
                            glyphCommands.add(strings.substring(0, 7));

                            argIndex = (argIndex + 6);
                        }
                        operandCount = 0;

                    } else if (opcode == 9) { // closepath
                        // Adds a line back to the subpath start only if a subpath is open, then
                        // marks it closed so a second closepath draws nothing.
                        if (subpathStartX != -1) {
                            glyphData.add(Float.valueOf((float) subpathStartX));
                            glyphData.add(Float.valueOf((float) subpathStartY));
                            glyphCommands.add(strings.substring(7, 13));
                        }
                        subpathStartX = -1;
                        operandCount = 0;

                    } else if (opcode == 10 || opcode == 29) {
                        /* callsubr - 10; callgsubr - 29 */
                        if (!isCFFnCFFCID && opcode == 10 && lastOperand >= 0 && lastOperand <= 2 && previousOpcode != 11 && operandCount > 5) {
                            // Type 1 flex through subroutines 0-2
                            if ((flexStage != 0) && (coordIndex == 14) && (lastOperand == 0)) {
                                // Type 1 flex through subroutines 0–2, used only with more than
                                // five operands and when the previous operator was not a return.
                                // It follows the same collect-then-emit rules as callothersubr
                                // above: ending after 14 floats emits two curves, and otherwise a
                                // 16-float collection begins.
                                flexStage = 0;
                                for (int idx = 0; idx < 12; idx += 6) {
                                    glyphData.add(Float.valueOf(coords[idx + 2]));
                                    glyphData.add(Float.valueOf(coords[idx + 3]));
                                    glyphData.add(Float.valueOf(coords[idx + 4]));
                                    glyphData.add(Float.valueOf(coords[idx + 5]));
                                    glyphData.add(Float.valueOf(coords[idx + 6]));
                                    glyphData.add(Float.valueOf(coords[idx + 7]));
                                    glyphCommands.add(strings.substring(0, 7));
                                }
                            } else if ((flexStage == 0) && ((lastOperand >= 0) && (lastOperand <= 2))) {
                                flexStage = 1;
                                coordIndex = 0;
                                coords = new float[16];
                            }
                            operandCount = 0;
                        } else {
                            // inline the subroutine in place of its call
                            try {
                                // Subroutine call (10, or 29, both looked up in the same subrs
                                // list). The stripped body replaces the number and call byte: with
                                // the number at mark and the call byte just before i, target
                                // becomes str[0..mark) + body + str[i..]. i goes back to mark so
                                // parsing continues inside the body. The body's closing return
                                // byte (11) is a no-op, so control then passes to the bytes after
                                // the original call.
                                byte[] subrCharStr, newUnencryptedCharString, target;
                                subrCharStr = subrs.get(lastOperand);
                                newUnencryptedCharString = new byte[subrCharStr.length - ivLength];
                                for (int idx = 0; idx < newUnencryptedCharString.length; idx++) {
                                    newUnencryptedCharString[idx] = subrCharStr[idx + ivLength];
                                }
                                subrCharStr = newUnencryptedCharString;
                                target = new byte[str.length + subrCharStr.length - 2];

                                length += subrCharStr.length - 2;
                                System.arraycopy(str, 0, target, 0, mark);
                                System.arraycopy(subrCharStr, 0, target, mark, subrCharStr.length);
                                System.arraycopy(str, (i), target, (mark + subrCharStr.length), (str.length - i));

                                str = target;
                                i = (mark);
                                // Pops the subroutine index so the caller's remaining operands
                                // stay visible to the operator that follows inside the body.
                                if (operandCount > 0) {
                                    operandCount--;
                                }
                            } catch (NullPointerException e) {
                            }
                        }

                    } else if (opcode == 11) { // return
                    } else if (opcode == 14) { // endchar
                        // endchar: five operands means a width followed by the four accent
                        // operands, so the width is skipped.
                        if (operandCount == 5) { // skip the leading width operand
                            operandCount--;
                            argIndex++;
                        }
                        // Accented character with four operands, adx ady bchar achar, where the
                        // offsets are taken relative to the current pen.
                        if (operandCount == 4) {  // accented char: adx ady bchar achar
                            float accentDX, accentDY;
                            String glyphName1, glyphName2; //accent char, base char
                            ArrayList<Float> dirtyFloats1, dirtyFloats2;
                            ArrayList<String> dirtyCommands1, dirtyCommands2;

                            accentDX = (float) (currentX + operands[argIndex ]);
                            accentDY = (float) (currentY + operands[argIndex + 1 ]);

                            // Same octal-keyed resource lookup as seac: operand 3 names the accent
                            // and operand 2 names the base.
                            Properties standardEncoding = new Properties();
                            standardEncoding.load(getClass().getResourceAsStream(strings.substring(28, 55)));
                            glyphName1 = (String) standardEncoding.get(Integer.toString((int) operands[argIndex + 3 ], 8 ));
                            glyphName2 = (String) standardEncoding.get(Integer.toString((int) operands[argIndex + 2 ], 8 ));

                            // The base glyph is parsed from the origin, whatever pen position the
                            // outer charstring had reached.
                            currentX = 0;
                            currentY = 0;
                            byte[] newCharStr, oldCharStr, newUnencryptedCharString, oldUencryptedCharString;
                            oldCharStr = charStrings.get(glyphName1.trim());
                            newCharStr = charStrings.get(glyphName2.trim());
                            oldUencryptedCharString = new byte[oldCharStr.length - ivLength];
                            newUnencryptedCharString = new byte[newCharStr.length - ivLength];
                            for (int idx = 0; idx < newUnencryptedCharString.length; idx++) {
                                newUnencryptedCharString[idx] = newCharStr[idx + ivLength];
                            }
                            for (int idx = 0; idx < oldUencryptedCharString.length; idx++) {
                                oldUencryptedCharString[idx] = oldCharStr[idx + ivLength];
                            }
                            str = new byte[newUnencryptedCharString.length + oldUencryptedCharString.length];

                            /* process base glyph */
                            dirtyFloats1 = new ArrayList<Float>();
                            dirtyCommands1 = new ArrayList<String>();
                            // The base glyph's parse ends the pen wherever that glyph's last
                            // operator left it, which is why the accent's start is set explicitly
                            // afterwards.
                            parseCharString(newUnencryptedCharString, dirtyFloats1, dirtyCommands1);

                            // The accented glyph's output order is: the end command, a move to the
                            // accent offset, then the base commands and the accent commands.
                            glyphCommands.add(strings.substring(19, 28));
                            glyphCommands.add(strings.substring(13, 19));
                            glyphData.add(Float.valueOf(accentDX));
                            glyphData.add(Float.valueOf(accentDY));

                            /* process accent glyph */
                            currentX = accentDX;
                            // The accent starts at its offset, which was computed from the pen
                            // position before the base parse.
                            currentY = accentDY;
                            dirtyFloats2 = new ArrayList<Float>();

                            dirtyCommands2 = new ArrayList<String>();
                            parseCharString(oldUencryptedCharString, dirtyFloats2, dirtyCommands2);
                            // Both components are appended only after both parses, base before
                            // accent, just as in seac.
                            glyphCommands.addAll(dirtyCommands1);
                            glyphData.addAll(dirtyFloats1);
                            glyphCommands.addAll(dirtyCommands2);
                            glyphData.addAll(dirtyFloats2);

                            // If the components leave no open subpath, the final pen becomes the
                            // subpath start for any later closepath.
                            if (subpathStartX == -1) {
                                subpathStartX = currentX;
                                subpathStartY = currentY;
                            }
                        } else {
                            // A plain endchar adds the end command, which carries no coordinates.
                            glyphCommands.add(strings.substring(19, 28));
                        }
                        operandCount = 0;
                        // Exits the while loop; any bytes after endchar are never read.
                        i = length + 1;
                    } else if (opcode == 16) {
                        // Escape-free opcode 16 has no drawing effect here and only clears the
                        // stack.
                        operandCount = 0;
                    } else if (opcode == 19 | opcode == 20) { //hintmask & cntrmask
                        // hintmask/cntrmask: operands left before the mask are implicit vertical
                        // stems and are counted first.
                        hintCount += operandCount / 2;
                        // skip the mask bytes, one per eight hints
                        for (int remaining = hintCount; remaining > 0; remaining -= 8) {
                            // Skips one mask byte per eight hints, rounding up. For example, 10
                            // hints runs the loop for 10 and 2, skipping two bytes.
                            i++;
                        }
                        operandCount = 0;
                    } else if (opcode == 21) { // rmoveto
                        // rmoveto during flex only records the point; coordIndex advances by two
                        // for each call.
                        if (flexStage != 0) {
                            double temp;
                            temp = operands[1 + argIndex ];
                            temp += currentY;
                            currentY = temp;
                            temp = operands[0 + argIndex ];
                            temp += currentX;
                            currentX = temp;
                            coords[coordIndex] = (float) (currentX);
                            coordIndex++;
                            coords[coordIndex] = (float) (currentY);
                            coordIndex++;
                        } else {
                            // For a first operator with three operands, the leading one is a width
                            // and is skipped.
                            if (widthPending) {
                                if (operandCount == 3) {
                                    argIndex++;
                                }
                            }
                            currentY = currentY + operands[argIndex + 1];
                            currentX += operands[argIndex];
                            glyphData.add(Float.valueOf((float) currentX));
                            glyphData.add(Float.valueOf((float) currentY));
                            glyphCommands.add(strings.substring(13, 19));
                            subpathStartX = currentX;
                            subpathStartY = currentY;
                        }
                        operandCount = 0;

                    } else if (opcode == 22) { // hmoveto
                        // hmoveto follows the same flex and width rules as vmoveto, but moves
                        // along X.
                        if (flexStage != 0) {
                            double delta = operands[argIndex];
                            currentX = currentX + delta;
                            coords[coordIndex] = ((float) (currentX));
                            coordIndex++;
                            coords[coordIndex] = ((float) (currentY));
                            coordIndex++;
                        } else {
                            if (widthPending) {
                                if (operandCount == 2) {
                                    argIndex++;
                                }
                            }
                            currentX = currentX + operands[argIndex];
                            glyphData.add(Float.valueOf((float) currentX));
                            glyphData.add(Float.valueOf((float) currentY));
                            glyphCommands.add(strings.substring(13, 19));
                            subpathStartX = currentX;
                            subpathStartY = currentY;
                        }

                        operandCount = 0;
                    } else if (opcode == 24) { //rcurveline
                        // rcurveline: (n-2)/6 curves followed by one line from the final pair. For
                        // example, 8 operands give one curve and one line.
                        for (int count = (operandCount - 2) / 6; count > 0; count--) {
                            float[] curve = new float[6];
                            currentX += operands[argIndex];
                            currentY += operands[argIndex + 1];
                            curve[0] = (float) (currentX);
                            curve[1] = (float) (currentY);

                            currentX += operands[argIndex + 2];
                            currentY += operands[argIndex + 3];
                            curve[2] = (float) (currentX);
                            curve[3] = (float) (currentY);

                            currentX += operands[argIndex + 4];
                            currentY += operands[argIndex + 5];
                            curve[4] = (float) (currentX);
                            curve[5] = (float) (currentY);

                            glyphData.add(Float.valueOf(curve[0]));
                            glyphData.add(Float.valueOf(curve[1]));
                            glyphData.add(Float.valueOf(curve[2]));
                            glyphData.add(Float.valueOf(curve[3]));
                            glyphData.add(Float.valueOf(curve[4]));
                            glyphData.add(Float.valueOf(curve[5]));
                            glyphCommands.add(strings.substring(0, 7));

                            argIndex = (argIndex + 6);
                        }
                        // The closing line uses the pair right after the last curve group.
                        currentX += operands[argIndex];
                        currentY += operands[argIndex + 1];
                        glyphData.add(Float.valueOf((float) currentX));
                        glyphData.add(Float.valueOf((float) currentY));
                        glyphCommands.add(strings.substring(7, 13));
                        argIndex = (argIndex + 2);
                        operandCount = 0;
                    } else if (opcode == 25) { //rlinecurve
                        // rlinecurve: (n-6)/2 lines followed by one curve from the final six. For
                        // example, 10 operands give two lines and one curve.
                        for (int count = (operandCount - 6) / 2; count > 0; count--) {
                            currentX += operands[argIndex];
                            currentY += operands[argIndex + 1];
                            glyphData.add(Float.valueOf((float) currentX));
                            glyphData.add(Float.valueOf((float) currentY));
                            glyphCommands.add(strings.substring(7, 13));
                            argIndex = (argIndex + 2);
                        }
                        // The single closing curve takes the six operands after the lines.
                        float[] curve = new float[6];
                        currentX += operands[argIndex];
                        currentY += operands[argIndex + 1];
                        curve[0] = (float) (currentX);
                        curve[1] = (float) (currentY);
                        currentX += operands[argIndex + 2];
                        currentY += operands[argIndex + 3];
                        curve[2] = (float) (currentX);
                        curve[3] = (float) (currentY);
                        currentX += operands[argIndex + 4];
                        currentY += operands[argIndex + 5];
                        curve[4] = (float) (currentX);
                        curve[5] = (float) (currentY);
                        glyphData.add(Float.valueOf(curve[0]));
                        glyphData.add(Float.valueOf(curve[1]));
                        glyphData.add(Float.valueOf(curve[2]));
                        glyphData.add(Float.valueOf(curve[3]));
                        glyphData.add(Float.valueOf(curve[4]));
                        glyphData.add(Float.valueOf(curve[5]));
                        glyphCommands.add(strings.substring(0, 7));
                        argIndex = (argIndex + 6);
                        operandCount = 0;
                    } else if (opcode == 26 | opcode == 27) { //vvcurveto & hhcurveto
                        // vvcurveto (26) and hhcurveto (27): each curve uses four operands, with
                        // the first and last deltas along the main axis.
                        boolean vertical = opcode == 26;
                        // With an odd operand count, operand 0 moves the other axis once before
                        // the first curve. For example, "hhcurveto" with 5 operands treats operand
                        // 0 as dy.
                        if ((operandCount & 1) == 1) { // odd #args means first arg is dx if vv, dy if hh.
                            if (vertical) {
                                currentX += operands[0];
                            } else {
                                currentY += operands[0];
                            }
                            argIndex++;
                        }

                        // The loop runs while unread operands remain, consuming four per curve.
                        while (argIndex < operandCount) {
                            if (vertical) {
                                currentY += operands[argIndex];
                            } else {
                                currentX += operands[argIndex];
                            }
                            coords[0] = (float) (currentX);
                            coords[1] = (float) (currentY);

                            currentX += operands[argIndex + 1];
                            currentY += operands[argIndex + 2];
                            coords[2] = (float) (currentX);
                            coords[3] = (float) (currentY);

                            if (vertical) {
                                currentY += operands[argIndex + 3];
                            } else {
                                currentX += operands[argIndex + 3];
                            }
                            coords[4] = (float) (currentX);
                            coords[5] = (float) (currentY);

                            argIndex += 4;
                            glyphData.add(Float.valueOf(coords[0]));
                            glyphData.add(Float.valueOf(coords[1]));
                            glyphData.add(Float.valueOf(coords[2]));
                            glyphData.add(Float.valueOf(coords[3]));
                            glyphData.add(Float.valueOf(coords[4]));
                            glyphData.add(Float.valueOf(coords[5]));
                            glyphCommands.add(strings.substring(0, 7));

                        }
                        operandCount = 0;
                    }

                    else if (opcode == 30 | opcode == 31) { //vhcurveto & hvcurveto
                        // vhcurveto (30) and hvcurveto (31): curves whose start and end tangents
                        // alternate between axes, four operands each. For example, "hvcurveto 10
                        // 20 30 40" goes x+10, then +20,+30, then y+40.
                        boolean axisX = opcode == 31;
                        // operandCount is reduced before the curve is built, so a value of 1
                        // inside the loop means exactly one extra operand is left, as in counts 5
                        // or 9.
                        while (operandCount >= 4) {
                            operandCount = operandCount - 4;
                                        if (axisX) {
                                            currentX += operands[argIndex];
                                        } else {
                                            currentY += operands[argIndex];
                                        }
                                        coords[0] = ((float) (currentX));
                                        coords[1] = ((float) (currentY));

                                        currentX += operands[argIndex + 1];
                                        currentY += operands[argIndex + 2];
                                        coords[2] = ((float) (currentX));
                                        coords[3] = ((float) (currentY));

                                        if (axisX) {
                                            currentY += operands[argIndex + 3];
                                            // That single leftover operand becomes an extra delta
                                            // on the other axis for the last curve.
                                            if (operandCount == 1) {
                                                currentX += operands[argIndex + 4];
                                            }
                                            coords[4] = ((float) (currentX));
                                            coords[5] = ((float) (currentY));
                                        } else {
                                            currentX = currentX + operands[argIndex + 3];
                                            if (operandCount == 1) {
                                                currentY += operands[argIndex + 4];
                                            }
                                            coords[4] = ((float) (currentX));
                                            coords[5] = ((float) (currentY));
                                        }

                                        glyphData.add(Float.valueOf(coords[0]));
                                        glyphData.add(Float.valueOf(coords[1]));
                                        glyphData.add(Float.valueOf(coords[2]));
                                        glyphData.add(Float.valueOf(coords[3]));
                                        glyphData.add(Float.valueOf(coords[4]));
                                        glyphData.add(Float.valueOf(coords[5]));
                                        glyphCommands.add(strings.substring(0, 7));
                                        argIndex += 4;
                                        axisX = !axisX;
                        } // end of while
                        // Clears the count after the loop, since the loop may leave 0–3 operands
                        // behind.
                        operandCount = 0;

                    } // end of vhcurveto
                    else {
                        operandCount = 0;
                    }
                }
                // widthPending stays true across hintmask, so a moveto after it can still skip a
                // leading width.
                if (opcode != 19) {
                    widthPending = false;
                }
            } else {
                // Number branch: mark records where the number starts, in case the next byte is a
                // subroutine call that must replace it.
                mark = i;
                // The capacity check runs before the write, so a push at operands.length raises an
                // IOException instead of an array index error.
                if (operandCount >= operands.length) {
                    throw new IOException("Charstring operand stack exceeds " + operands.length + " entries");
                }
                i = (getNumber(str, i, operands, operandCount, false));
                // The value is truncated toward zero; for example 2.7 becomes 2, and that integer
                // is used as subroutine or othersubr index.
                lastOperand = (int) operands[operandCount];
                operandCount++;
            }
        } // end of while
    } // end of parseCharString() method


    /**
     * Decodes one number starting at data[idx], stores it in op[num] and returns the index of the
     * first byte after it. Bytes below 28 and byte 31 are not numbers: they store 0 and return idx
     * unchanged. The log argument is never read.
     */
    public final int getNumber(byte[] data, int idx, double[] op, int num, boolean log) {
        double d = 0.0;
        int val = 0;

        if (((((val = (data[idx]&0xff)) < 28) | (val == 31)) == false)) {
            if (val == 28) {
                // 28 introduces a 16-bit signed value. The high byte is used signed, so bytes FF
                // 38 give -256 + 56 = -200; three bytes are consumed.
                d = (((int) (((data[idx+1] << 8) + (data[idx+2]&0xff)))));
                idx += 3;
            } else if (val == 255) {
                // For CFF, 255 introduces a 16.16 fixed-point value. For example, bytes 00 02 80
                // 00 give 2 + 32768/65536 = 2.5.
                if (isCFFnCFFCID) {
                    int whole, frac;
                    whole = (((data[idx + 1] & 0xff) << 8) + (data[idx + 2] & 0xff));
                    if (whole > 32768) {
                        // A high word above 32768 is turned into its magnitude, and the sign is
                        // then taken from the first byte. For example, FF FE 00 00 gives 65534,
                        // which becomes 2 and then -2.
                        whole = 0x10000 - whole;
                    }
                    frac = ((data[idx + 3] & 0xff) << 8) + (data[idx + 4] & 0xff);
                    d = (whole + (frac / 65536.0));
                    if (data[idx + 1] < 0) {
                        d = -d;
                    }
                } else {
                    // For Type 1, 255 introduces a four-byte big-endian integer built in int
                    // arithmetic, so a set top bit gives a negative value; for example 00 00 01 00
                    // gives 256.
                    d = ((data[idx+1]&0xff)<<24)+((data[idx+2]&0xff)<<16)+((data[idx+3]&0xff)<<8)+(data[idx+4]&0xff);
                }
                idx += 5;
            } else if (val == 29) {
                // 29 introduces a four-byte big-endian int and consumes five bytes in total.
                d = ((int) (((data[idx + 1] & 0xff) << 24) + ((data[idx + 2] & 0xff) << 16) + ((data[idx + 3] & 0xff) << 8) + (data[idx + 4] & 0xff)));
                idx += 5;
            } else if (val == 30) { // real number packed as two nibbles per byte
                // 30 introduces a real number packed as nibbles. Each nibble indexes a
                // 15-character slice of strings, and the collected text is parsed by
                // Double.valueOf.
                char[] chars = new char[65];
                idx++;
                int count = 0;
                while (count < 64) {
                    int buffer = data[idx++] & 0xff;
                    int high = buffer >> 4 & 0xf;
                    int low = buffer & 0xf;
                    // A high nibble of 15 ends the number before its low nibble is read. Because
                    // idx was already advanced, the terminator byte is consumed.
                    if (high == 15) {
                        break;
                    }
                    chars[count++] = strings.substring(55, 70).charAt(high);
                    if (count == 64) {
                        break;
                    }
                    // Nibble 12 produces its table character followed by a '-', which takes two
                    // output characters.
                    if (high == 12) {
                        chars[count++] = '-';
                    }
                    if (count == 64 || low == 15) {
                        break;
                    }
                    chars[count++] = strings.substring(55, 70).charAt(low);
                    if (count == 64) {
                        break;
                    }
                    if (low == 12) {
                        chars[count++] = '-';
                    }
                }
                // At most 64 characters are collected; idx is then left just past the last byte
                // read.
                d = Double.valueOf(new String(chars, 0, count));
            } else if (val < 247) {
                // Bytes 32–246 encode val - 139 in one byte: 139 gives 0, 32 gives -107 and 246
                // gives 107.
                d = val - 139;
                idx++;
            } else if (val < 251) {
                // Bytes 247–250 encode (val-247)*256 + next + 108. For example, 247 00 gives 108
                // and 250 FF gives 768 + 255 + 108 = 1131.
                d = ((val - 247) << 8) + (data[idx + 1] & 0xff) + 108;
                idx += 2;
            } else {
                // Bytes 251–254 encode the negative of the same formula. For example, 251 00 gives
                // -108 and 254 FF gives -1131.
                d = -((val - 251) << 8) - (data[idx + 1] & 0xff) - 108;
                idx += 2;
            }
        }
        // The caller passes operandCount as num, so the value lands on top of the stack, and the
        // caller increments the count afterwards.
        op[num] = d;
        return idx;
    } // end of getNumber()


    /**
     * Replays the command list in order, taking each command's coordinates from data through the
     * running index k. Every coordinate is divided by unitsPerEm and multiplied by size, and Y is
     * negated. For example, with unitsPerEm 1000 and size 12, the point (500, 700) becomes (6,
     * -8.4). Unknown commands leave k unchanged.
     */
    public GeneralPath getGeneralPath(String name, float size, ArrayList<Float> data, ArrayList<String> cmds, float unitsPerEm) {
        Type1Handler t1h;
        t1h = new Type1Handler();
        float scale = size;
        float uPem = unitsPerEm;
        int len = cmds.size(), k = 0;
        GeneralPath path = new GeneralPath();
        String cmd;
        int count = 0;
        for (int i = 0; i < len; i++) {
            cmd = cmds.get(i);
            // This command moves to (x, 0) and consumes two floats, ignoring the stored Y.
            if (cmd.equals(strings.substring(81, 85))) {
                path.moveTo(data.get(k).floatValue() / uPem * scale, 0);
                k = (k + 2);
            } else if (cmd.equals(strings.substring(13, 19))) {
                // The move command emitted by hsbw and the moveto operators. Every move after the
                // first closes the previous subpath, and count tracks how many moves have been
                // seen.
                if (count >= 1) {
                    path.closePath();
                }
                path.moveTo(data.get(k).floatValue() / uPem * scale, -(data.get(k + 1).floatValue() / uPem * scale));
                k = (k + 2);
                count++;
            } else if (cmd.equals(strings.substring(7, 13))) {
                // GeneralPath rejects a lineTo before any moveTo, so the line is skipped then. Its
                // two floats are still consumed so k stays in step with the parser output.
                if (path.getCurrentPoint() != null) {
                    path.lineTo(data.get(k).floatValue() / uPem * scale, -(data.get(k + 1).floatValue() / uPem * scale));
                }
                k = (k + 2);
            } else if (cmd.equals(strings.substring(0, 7))) {
                // The curve command uses six floats. As with lines, it is drawn only once a
                // current point exists, but k always advances by 6.
                if (path.getCurrentPoint() != null) {
                    path.curveTo(data.get(k).floatValue() / uPem * scale, -(data.get(k + 1).floatValue() / uPem * scale),
                            data.get(k + 2).floatValue() / uPem * scale, -(data.get(k + 3).floatValue() / uPem * scale),
                            data.get(k + 4).floatValue() / uPem * scale, -(data.get(k + 5).floatValue() / uPem * scale));
                }
                k = (k + 6);
            } else if (cmd.equals(strings.substring(77, 81))) {
                // This command draws nothing and only skips its two floats.
                k = (k + 2);
            } else if (cmd.equals(strings.substring(19, 28))) {
                // The end command carries no floats. closePath throws IllegalPathStateException on
                // a path that has no moveTo yet, which is caught here.
                try {
                    path.closePath();
                } catch (IllegalPathStateException e) {
                }
            } else if (cmd.equals(strings.substring(70, 77))) {
                // This command closes the current subpath and consumes no floats.
                path.closePath();
            }
        }

        return path;
    }


    /**
     * Entry point: stores the font data in fields, finds the named charstring, strips its prefix
     * and parses it into the caller's lists. It returns glyphCommands.size(), which includes any
     * entries the caller had already put in the list.
     */
    public int getTwoArrLists(ArrayList<Float> glyphData, ArrayList<String> glyphCommands, String charStringName, Map<String, byte[]> charStringHolder, ArrayList<byte[]> subrHolder, boolean isCFFnCFFCID, Map<String, Object> fontOptions) throws XFEException, IOException {
        byte[] charString;
        this.fontOptions = fontOptions;
        // For Type 1 fonts fontOptions must be non-null. An Integer stored under the option key
        // replaces the default prefix length of 4.
        if (!isCFFnCFFCID) {
            if (this.fontOptions.containsKey(strings.substring(113, 118))) {
                ivLength = (Integer) this.fontOptions.get(strings.substring(113, 118));
            } else {
                ivLength = 4;
            }
        }
        subrs = subrHolder;
        charStrings = charStringHolder;
        this.isCFFnCFFCID = isCFFnCFFCID;
        // The CFF flag is stored before the prefix length is forced to 0, and the flag is also
        // what parseCharString and getNumber read.
        if (this.isCFFnCFFCID) {
            ivLength = 0;
        }
        // Both lists are checked before any parsing, so null input fails before anything is
        // appended.
        if (glyphData == null) {
            throw new NullPointerException();
        }
        if (glyphCommands == null) {
            throw new NullPointerException();
        }
        // The lookup uses the trimmed name. A missing glyph raises XFEException with a message
        // built from a fixed key prefix plus that name.
        charString = charStrings.get(charStringName.trim());
        if (charString == null) {
            throw new XFEException(ExceptionMessages.getString(new StringBuffer(strings.substring(85, 113)).append(charStringName.trim()).toString()));
        }
        byte[] newUnencryptedCharString;
        // The charstring must be at least ivLength bytes long, or the array allocation throws
        // NegativeArraySizeException.
        newUnencryptedCharString = new byte[charString.length - ivLength];
        for (int i = 0; i < newUnencryptedCharString.length; i++) {
            newUnencryptedCharString[i] = charString[i + ivLength];
        }
        charString = newUnencryptedCharString;
        parseCharString(charString, glyphData, glyphCommands);
        return glyphCommands.size();

    }

    /**
     * Only allocates four empty lists; all other parse state is set by getTwoArrLists and
     * parseCharString.
     */
    Type1Glyphs() {
        cachedFloats = new ArrayList<Float>();
        cachedCommands = new ArrayList<String>();
        pendingFloats = new ArrayList<Float>();
        pendingCommands = new ArrayList<String>();
    }
}

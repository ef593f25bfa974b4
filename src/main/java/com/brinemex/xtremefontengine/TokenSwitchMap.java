/*
 * Builds a lookup array, indexed by the ordinal of each Type1afmHandler.Token constant, that turns
 * a token into a small fixed int. The static block runs once, when the class is initialized. It
 * sizes the array from the enum's constant count at run time and then writes 65 codes, 1 to 65,
 * one for each named constant. A slot that is not written keeps the Java default of 0, which none
 * of these assignments uses, so a 0 read from the array marks a constant this table gives no code.
 */
package com.brinemex.xtremefontengine;

// Maps each Type1afmHandler.Token constant to its switch case number.
class TokenSwitchMap {
    /**
     * Indexed by Token.ordinal(), not by the code values. It is static and package-private, so
     * every class in the package reads the same array, which is filled once during class
     * initialization.
     */
    static final int[] tokenCodes;
    
    static {
        // The length comes from values() at run time, not from the count of assignments below, so
        // the array has one slot for each constant the loaded enum actually has. If the enum has
        // more constants than are named here, the extra slots stay 0 and can't be confused with a
        // real code.
        tokenCodes = new int[Type1afmHandler.Token.values().length];
        // Each assignment has its own try, so a constant missing from Type1afmHandler.Token at run time
        // throws NoSuchFieldError for that entry only. The other entries are still filled, and
        // class initialization does not fail. One catch around all of them would drop every entry
        // after the missing one.
        try {
            // Codes follow the order of these assignments, not the ordinals. FontName gets 1
            // wherever it sits in the enum, so reordering the enum's constants moves the slots but
            // leaves each constant's code unchanged.
            tokenCodes[Type1afmHandler.Token.FontName.ordinal()] = 1;
        }
        catch (NoSuchFieldError e) {}
        try {
            tokenCodes[Type1afmHandler.Token.FullName.ordinal()] = 2;
        }
        catch (NoSuchFieldError e2) {}
        try {
            // NULL is an ordinary constant of the enum and gets code 3 like any other; it is not
            // Java's null literal, and reading its slot works like reading any other.
            tokenCodes[Type1afmHandler.Token.NULL.ordinal()] = 3;
        }
        catch (NoSuchFieldError e3) {}
        try {
            tokenCodes[Type1afmHandler.Token.FamilyName.ordinal()] = 4;
        }
        catch (NoSuchFieldError e4) {}
        try {
            tokenCodes[Type1afmHandler.Token.Weight.ordinal()] = 5;
        }
        catch (NoSuchFieldError e5) {}
        try {
            tokenCodes[Type1afmHandler.Token.FontBBox.ordinal()] = 6;
        }
        catch (NoSuchFieldError e6) {}
        try {
            tokenCodes[Type1afmHandler.Token.Version.ordinal()] = 7;
        }
        catch (NoSuchFieldError e7) {}
        try {
            tokenCodes[Type1afmHandler.Token.Notice.ordinal()] = 8;
        }
        catch (NoSuchFieldError e8) {}
        try {
            tokenCodes[Type1afmHandler.Token.EncodingScheme.ordinal()] = 9;
        }
        catch (NoSuchFieldError e9) {}
        try {
            tokenCodes[Type1afmHandler.Token.MappingScheme.ordinal()] = 10;
        }
        catch (NoSuchFieldError e10) {}
        try {
            tokenCodes[Type1afmHandler.Token.StdHW.ordinal()] = 11;
        }
        catch (NoSuchFieldError e11) {}
        try {
            tokenCodes[Type1afmHandler.Token.StdVW.ordinal()] = 12;
        }
        catch (NoSuchFieldError e12) {}
        try {
            tokenCodes[Type1afmHandler.Token.BlendAxisType.ordinal()] = 13;
        }
        catch (NoSuchFieldError e13) {}
        try {
            // The numbering has no gaps, so each code from 1 to 65 names exactly one constant.
            // BlendDesignPositions here takes 14, between BlendAxisType at 13 and BlendDesignMap
            // at 15.
            tokenCodes[Type1afmHandler.Token.BlendDesignPositions.ordinal()] = 14;
        }
        catch (NoSuchFieldError e14) {}
        try {
            tokenCodes[Type1afmHandler.Token.BlendDesignMap.ordinal()] = 15;
        }
        catch (NoSuchFieldError e15) {}
        try {
            tokenCodes[Type1afmHandler.Token.WeightVector.ordinal()] = 16;
        }
        catch (NoSuchFieldError e16) {}
        try {
            tokenCodes[Type1afmHandler.Token.EscChar.ordinal()] = 17;
        }
        catch (NoSuchFieldError e17) {}
        try {
            tokenCodes[Type1afmHandler.Token.CharacterSet.ordinal()] = 18;
        }
        catch (NoSuchFieldError e18) {}
        try {
            tokenCodes[Type1afmHandler.Token.Characters.ordinal()] = 19;
        }
        catch (NoSuchFieldError e19) {}
        try {
            tokenCodes[Type1afmHandler.Token.IsBaseFont.ordinal()] = 20;
        }
        catch (NoSuchFieldError e20) {}
        try {
            tokenCodes[Type1afmHandler.Token.VVector.ordinal()] = 21;
        }
        catch (NoSuchFieldError e21) {}
        try {
            tokenCodes[Type1afmHandler.Token.IsFixedV.ordinal()] = 22;
        }
        catch (NoSuchFieldError e22) {}
        try {
            tokenCodes[Type1afmHandler.Token.CapHeight.ordinal()] = 23;
        }
        catch (NoSuchFieldError e23) {}
        try {
            tokenCodes[Type1afmHandler.Token.XHeight.ordinal()] = 24;
        }
        catch (NoSuchFieldError e24) {}
        try {
            tokenCodes[Type1afmHandler.Token.Ascender.ordinal()] = 25;
        }
        catch (NoSuchFieldError e25) {}
        try {
            tokenCodes[Type1afmHandler.Token.Descender.ordinal()] = 26;
        }
        catch (NoSuchFieldError e26) {}
        try {
            tokenCodes[Type1afmHandler.Token.UnderlinePosition.ordinal()] = 27;
        }
        catch (NoSuchFieldError e27) {}
        try {
            tokenCodes[Type1afmHandler.Token.UnderlineThickness.ordinal()] = 28;
        }
        catch (NoSuchFieldError e28) {}
        try {
            tokenCodes[Type1afmHandler.Token.ItalicAngle.ordinal()] = 29;
        }
        catch (NoSuchFieldError e29) {}
        try {
            tokenCodes[Type1afmHandler.Token.CharWidth.ordinal()] = 30;
        }
        catch (NoSuchFieldError e30) {}
        try {
            tokenCodes[Type1afmHandler.Token.IsFixedPitch.ordinal()] = 31;
        }
        catch (NoSuchFieldError e31) {}
        try {
            tokenCodes[Type1afmHandler.Token.StartDirection.ordinal()] = 32;
        }
        catch (NoSuchFieldError e32) {}
        try {
            tokenCodes[Type1afmHandler.Token.StartCharMetrics.ordinal()] = 33;
        }
        catch (NoSuchFieldError e33) {}
        try {
            // From here several constants have one- or two-letter names. Each still takes the next
            // code in sequence: C gets 34 and CH gets 35.
            tokenCodes[Type1afmHandler.Token.C.ordinal()] = 34;
        }
        catch (NoSuchFieldError e34) {}
        try {
            tokenCodes[Type1afmHandler.Token.CH.ordinal()] = 35;
        }
        catch (NoSuchFieldError e35) {}
        try {
            tokenCodes[Type1afmHandler.Token.WX.ordinal()] = 36;
        }
        catch (NoSuchFieldError e36) {}
        try {
            tokenCodes[Type1afmHandler.Token.W0X.ordinal()] = 37;
        }
        catch (NoSuchFieldError e37) {}
        try {
            tokenCodes[Type1afmHandler.Token.W1X.ordinal()] = 38;
        }
        catch (NoSuchFieldError e38) {}
        try {
            tokenCodes[Type1afmHandler.Token.WY.ordinal()] = 39;
        }
        catch (NoSuchFieldError e39) {}
        try {
            tokenCodes[Type1afmHandler.Token.W0Y.ordinal()] = 40;
        }
        catch (NoSuchFieldError e40) {}
        try {
            tokenCodes[Type1afmHandler.Token.W1Y.ordinal()] = 41;
        }
        catch (NoSuchFieldError e41) {}
        try {
            // W, W0 and W1 take 42, 43 and 44, coming right after the six constants from WX to
            // W1Y, which hold 36 to 41.
            tokenCodes[Type1afmHandler.Token.W.ordinal()] = 42;
        }
        catch (NoSuchFieldError e42) {}
        try {
            tokenCodes[Type1afmHandler.Token.W0.ordinal()] = 43;
        }
        catch (NoSuchFieldError e43) {}
        try {
            tokenCodes[Type1afmHandler.Token.W1.ordinal()] = 44;
        }
        catch (NoSuchFieldError e44) {}
        try {
            tokenCodes[Type1afmHandler.Token.VV.ordinal()] = 45;
        }
        catch (NoSuchFieldError e45) {}
        try {
            tokenCodes[Type1afmHandler.Token.N.ordinal()] = 46;
        }
        catch (NoSuchFieldError e46) {}
        try {
            tokenCodes[Type1afmHandler.Token.B.ordinal()] = 47;
        }
        catch (NoSuchFieldError e47) {}
        try {
            tokenCodes[Type1afmHandler.Token.L.ordinal()] = 48;
        }
        catch (NoSuchFieldError e48) {}
        try {
            tokenCodes[Type1afmHandler.Token.EndCharMetrics.ordinal()] = 49;
        }
        catch (NoSuchFieldError e49) {}
        try {
            tokenCodes[Type1afmHandler.Token.StartTrackKern.ordinal()] = 50;
        }
        catch (NoSuchFieldError e50) {}
        try {
            tokenCodes[Type1afmHandler.Token.TrackKern.ordinal()] = 51;
        }
        catch (NoSuchFieldError e51) {}
        try {
            tokenCodes[Type1afmHandler.Token.EndTrackKern.ordinal()] = 52;
        }
        catch (NoSuchFieldError e52) {}
        try {
            tokenCodes[Type1afmHandler.Token.StartKernPairs.ordinal()] = 53;
        }
        catch (NoSuchFieldError e53) {}
        try {
            // StartKernPairs, StartKernPairs0 and StartKernPairs1 are three separate constants
            // with their own codes, 53, 54 and 55, so branching on the code tells them apart.
            tokenCodes[Type1afmHandler.Token.StartKernPairs0.ordinal()] = 54;
        }
        catch (NoSuchFieldError e54) {}
        try {
            tokenCodes[Type1afmHandler.Token.StartKernPairs1.ordinal()] = 55;
        }
        catch (NoSuchFieldError e55) {}
        try {
            tokenCodes[Type1afmHandler.Token.KP.ordinal()] = 56;
        }
        catch (NoSuchFieldError e56) {}
        try {
            tokenCodes[Type1afmHandler.Token.KPH.ordinal()] = 57;
        }
        catch (NoSuchFieldError e57) {}
        try {
            tokenCodes[Type1afmHandler.Token.KPX.ordinal()] = 58;
        }
        catch (NoSuchFieldError e58) {}
        try {
            tokenCodes[Type1afmHandler.Token.KPY.ordinal()] = 59;
        }
        catch (NoSuchFieldError e59) {}
        try {
            // The codes keep the order of the assignments: EndKernData is 60, after the four KP
            // constants at 56 to 59, and EndKernPairs is 61.
            tokenCodes[Type1afmHandler.Token.EndKernData.ordinal()] = 60;
        }
        catch (NoSuchFieldError e60) {}
        try {
            tokenCodes[Type1afmHandler.Token.EndKernPairs.ordinal()] = 61;
        }
        catch (NoSuchFieldError e61) {}
        try {
            tokenCodes[Type1afmHandler.Token.StartComposites.ordinal()] = 62;
        }
        catch (NoSuchFieldError e62) {}
        try {
            tokenCodes[Type1afmHandler.Token.CC.ordinal()] = 63;
        }
        catch (NoSuchFieldError e63) {}
        try {
            tokenCodes[Type1afmHandler.Token.PCC.ordinal()] = 64;
        }
        catch (NoSuchFieldError e64) {}
        try {
            // EndComposites takes 65, the last and highest code. No code above 65 is ever written,
            // and this class writes no entry after the static block ends.
            tokenCodes[Type1afmHandler.Token.EndComposites.ordinal()] = 65;
        }
        catch (NoSuchFieldError e65) {}
    }
}

package com.brinemex.xtremefontengine;

import net.sf.retrotranslator.runtime.java.lang.Enum_;
import net.sf.retrotranslator.runtime.java.util.IllegalFormatException_;

/**
 * Identifies the encoding used for strings in a font file.
 */
public final class EncodingType extends Enum_<EncodingType>
{
    /**
     * Unicode 1.0 or greater
     */
    public static final EncodingType Unicode_1_0 = new EncodingType(IllegalFormatException_.M(""), 0);

    /**
     * Unicode 1.1 or greater
     */
    public static final EncodingType Unicode_1_1 = new EncodingType(FontPropertyInfo.unscramble(""), 1);

    /**
     * ISO 10646 1993 semantics
     */
    public static final EncodingType Unicode_ISO_10646_1993 = new EncodingType(IllegalFormatException_.M(""), 2);

    /**
     * Unicode 2.0 or greater. BMP encodings only.
     */
    public static final EncodingType Unicode_2_0_BMPonly = new EncodingType(FontPropertyInfo.unscramble(""), 3);

    /**
     * Unicode 2.0 or greater. Higher-value encodings.
     */
    public static final EncodingType Unicode_2_0_Full = new EncodingType(IllegalFormatException_.M(""), 4);

    /**
     * Macintosh Script Code 0 (Roman).
     */
    public static final EncodingType Macintosh_Roman = new EncodingType(FontPropertyInfo.unscramble(""), 5);

    /**
     * Macintosh Script Code 1 (Japanese).
     */
    public static final EncodingType Macintosh_Japanese = new EncodingType(IllegalFormatException_.M(""), 6);

    /**
     * Macintosh Script Code 2 (Chinese Traditional).
     */
    public static final EncodingType Macintosh_Chinese_Traditional = new EncodingType(FontPropertyInfo.unscramble(""), 7);

    /**
     * Macintosh Script Code 3 (Korean).
     */
    public static final EncodingType Macintosh_Korean = new EncodingType(IllegalFormatException_.M(""), 8);

    /**
     * Macintosh Script Code 4 (Arabic).
     */
    public static final EncodingType Macintosh_Arabic = new EncodingType(FontPropertyInfo.unscramble(""), 9);

    /**
     * Macintosh Script Code 5 (Hebrew).
     */
    public static final EncodingType Macintosh_Hebrew = new EncodingType(IllegalFormatException_.M(""), 10);

    /**
     * Macintosh Script Code 6 (Greek).
     */
    public static final EncodingType Macintosh_Greek = new EncodingType(FontPropertyInfo.unscramble(""), 11);

    /**
     * Macintosh Script Code 7 (Russian).
     */
    public static final EncodingType Macintosh_Russian = new EncodingType(IllegalFormatException_.M(""), 12);

    /**
     * Macintosh Script Code 8 (RSymbol).
     */
    public static final EncodingType Macintosh_RSymbol = new EncodingType(FontPropertyInfo.unscramble(""), 13);

    /**
     * Macintosh Script Code 9 (Devanagari).
     */
    public static final EncodingType Macintosh_Devanagari = new EncodingType(IllegalFormatException_.M(""), 14);

    /**
     * Macintosh Script Code 10 (Gurmukhi).
     */
    public static final EncodingType Macintosh_Gurmukhi = new EncodingType(FontPropertyInfo.unscramble(""), 15);

    /**
     * Macintosh Script Code 11 (Gujarati).
     */
    public static final EncodingType Macintosh_Gujarati = new EncodingType(IllegalFormatException_.M(""), 16);

    /**
     * Macintosh Script Code 12 (Oriya).
     */
    public static final EncodingType Macintosh_Oriya = new EncodingType(FontPropertyInfo.unscramble(""), 17);

    /**
     * Macintosh Script Code 13 (Bengali).
     */
    public static final EncodingType Macintosh_Bengali = new EncodingType(IllegalFormatException_.M(""), 18);

    /**
     * Macintosh Script Code 14 (Tamil).
     */
    public static final EncodingType Macintosh_Tamil = new EncodingType(FontPropertyInfo.unscramble(""), 19);

    /**
     * Macintosh Script Code 15 (Telugu).
     */
    public static final EncodingType Macintosh_Telugu = new EncodingType(IllegalFormatException_.M(""), 20);

    /**
     * Macintosh Script Code 16 (Kannada).
     */
    public static final EncodingType Macintosh_Kannada = new EncodingType(FontPropertyInfo.unscramble(""), 21);

    /**
     * Macintosh Script Code 17 (Malayalam).
     */
    public static final EncodingType Macintosh_Malayalam = new EncodingType(IllegalFormatException_.M(""), 22);

    /**
     * Macintosh Script Code 18 (Sinhalese).
     */
    public static final EncodingType Macintosh_Sinhalese = new EncodingType(FontPropertyInfo.unscramble(""), 23);

    /**
     * Macintosh Script Code 19 (Burmese).
     */
    public static final EncodingType Macintosh_Burmese = new EncodingType(IllegalFormatException_.M(""), 24);

    /**
     * Macintosh Script Code 20 (Khmer).
     */
    public static final EncodingType Macintosh_Khmer = new EncodingType(FontPropertyInfo.unscramble(""), 25);

    /**
     * Macintosh Script Code 21 (Thai).
     */
    public static final EncodingType Macintosh_Thai = new EncodingType(IllegalFormatException_.M(""), 26);

    /**
     * Macintosh Script Code 22 (Laotian).
     */
    public static final EncodingType Macintosh_Laotian = new EncodingType(FontPropertyInfo.unscramble(""), 27);

    /**
     * Macintosh Script Code 23 (Georgian).
     */
    public static final EncodingType Macintosh_Georgian = new EncodingType(IllegalFormatException_.M(""), 28);

    /**
     * Macintosh Script Code 24 (Armenian).
     */
    public static final EncodingType Macintosh_Armenian = new EncodingType(FontPropertyInfo.unscramble(""), 29);

    /**
     * Macintosh Script Code 25 (Chinese Simplified).
     */
    public static final EncodingType Macintosh_Chinese_Simplified = new EncodingType(IllegalFormatException_.M(""), 30);

    /**
     * Macintosh Script Code 26 (Tibetan).
     */
    public static final EncodingType Macintosh_Tibetan = new EncodingType(FontPropertyInfo.unscramble(""), 31);

    /**
     * Macintosh Script Code 27 (Mongolian).
     */
    public static final EncodingType Macintosh_Mongolian = new EncodingType(IllegalFormatException_.M(""), 32);

    /**
     * Macintosh Script Code 28 (Geez).
     */
    public static final EncodingType Macintosh_Geez = new EncodingType(FontPropertyInfo.unscramble(""), 33);

    /**
     * Macintosh Script Code 29 (Slavic).
     */
    public static final EncodingType Macintosh_Slavic = new EncodingType(IllegalFormatException_.M(""), 34);

    /**
     * Macintosh Script Code 30 (Vietnamese).
     */
    public static final EncodingType Macintosh_Vietnamese = new EncodingType(FontPropertyInfo.unscramble(""), 35);

    /**
     * Macintosh Script Code 31 (Sindhi).
     */
    public static final EncodingType Macintosh_Sindhi = new EncodingType(IllegalFormatException_.M(""), 36);

    /**
     * PS Symbol encoding
     */
    public static final EncodingType Microsoft_Symbol = new EncodingType(FontPropertyInfo.unscramble(""), 37);

    /**
     * Matches Unicode_2_0_BMPonly semantics
     */
    public static final EncodingType Microsoft_Unicode_BMPonly = new EncodingType(IllegalFormatException_.M(""), 38);

    /**
     * Matches The Microsoft ShiftJIS character code page 
     * (also known as Windows code page 932)
     */
    public static final EncodingType Microsoft_ShiftJIS = new EncodingType(FontPropertyInfo.unscramble(""), 39);

    /**
     * Matches The Microsoft PRC character code page 
     * (also known as Windows code page 936)
     */
    public static final EncodingType Microsoft_PRC = new EncodingType(IllegalFormatException_.M(""), 40);

    /**
     * Matches The Microsoft Big5 character code page 
     * (also known as Windows code page 950)
     */
    public static final EncodingType Microsoft_Big5 = new EncodingType(FontPropertyInfo.unscramble(""), 41);

    /**
     * Matches The Microsoft Wansung character code page 
     * (also known as Windows code page 949)
     */
    public static final EncodingType Microsoft_Wansung = new EncodingType(IllegalFormatException_.M(""), 42);

    /**
     * Matches The Microsoft Johab character code page 
     * (also known as Windows code page 1361)
     */
    public static final EncodingType Microsoft_Johab = new EncodingType(FontPropertyInfo.unscramble(""), 43);

    /**
     * Matches Unicode_2_0_Full
     */
    public static final EncodingType Microsoft_Unicode_Full = new EncodingType(IllegalFormatException_.M(""), 44);

    /**
     * Adobe Standard encoding.
     */
    public static final EncodingType Standard = new EncodingType(FontPropertyInfo.unscramble(""), 45);

    /**
     * Adobe Expert encoding.
     */
    public static final EncodingType Expert = new EncodingType(IllegalFormatException_.M(""), 46);

    /**
     * No encoding.
     */
    public static final EncodingType None = new EncodingType("", 47);

    // Cached class object used for name lookups
    static Class encodingTypeClass;

    private static final EncodingType[] allTypes = new EncodingType[] 
        {
            Unicode_1_0, 
            Unicode_1_1,
            Unicode_ISO_10646_1993, 
            Unicode_2_0_BMPonly,
            Unicode_2_0_Full,
            Macintosh_Roman, 
            Macintosh_Japanese,
            Macintosh_Chinese_Traditional,
            Macintosh_Korean,
            Macintosh_Arabic,
            Macintosh_Hebrew, 
            Macintosh_Greek,
            Macintosh_Russian, 
            Macintosh_RSymbol, 
            Macintosh_Devanagari,
            Macintosh_Gurmukhi, 
            Macintosh_Gujarati, 
            Macintosh_Oriya,
            Macintosh_Bengali,
            Macintosh_Tamil,
            Macintosh_Telugu,
            Macintosh_Kannada,
            Macintosh_Malayalam,
            Macintosh_Sinhalese, 
            Macintosh_Burmese, 
            Macintosh_Khmer, 
            Macintosh_Thai, 
            Macintosh_Laotian,
            Macintosh_Georgian, 
            Macintosh_Armenian, 
            Macintosh_Chinese_Simplified,
            Macintosh_Tibetan,
            Macintosh_Mongolian,
            Macintosh_Geez, 
            Macintosh_Slavic,
            Macintosh_Vietnamese,
            Macintosh_Sindhi,
            Microsoft_Symbol,
            Microsoft_Unicode_BMPonly, 
            Microsoft_ShiftJIS,
            Microsoft_PRC,
            Microsoft_Big5, 
            Microsoft_Wansung,
            Microsoft_Johab, 
            Microsoft_Unicode_Full,
            Standard, 
            Expert, 
            None 
        };

    private EncodingType(String name, int ordinal)
    {
        super(name, ordinal);
    }
    
    /**
     * Returns the array representing all the possible encoding types.
     * 
     * @return Array representing the possible encoding types
     */
    public static EncodingType[] values() throws CloneNotSupportedException
    {
        return (EncodingType[]) allTypes.clone();
    }

    /**
     * Returns the encoding type with the given name.
     *
     * @param name string having the encoding type name
     *
     * @return the enumeration type for the given name
     */
    public static EncodingType valueOf(String name)
    {
        Class type = encodingTypeClass;
        if (type == null)
        {
            type = new EncodingType[0].getClass().getComponentType();
            encodingTypeClass = type;
        }
        return (EncodingType) Enum_.valueOf(type, name);
    }
}

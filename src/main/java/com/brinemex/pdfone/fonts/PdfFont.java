package com.brinemex.pdfone.fonts;

import com.brinemex.pdfone.PdfArray;
import com.brinemex.pdfone.PdfDict;
import com.brinemex.pdfone.PdfException;
import com.brinemex.pdfone.PdfName;
import com.brinemex.pdfone.PdfRect;
import com.brinemex.pdfone.readers.TtfReader;
import com.brinemex.xtremefontengine.XFEException;

import java.awt.Color;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * A font used to write text: a TrueType font (TrueTypeFont, Type0Font) or a Type 1 font
 * (PdfType1PFBFont, PdfCIDType0Font) read from a font file. A name that is not a file is looked
 * up among the fonts installed on the system by the names in the fonts' own name tables.
 */
public abstract class PdfFont implements Cloneable {

    public static final PdfName FONT_DESCRIPTOR = new PdfName("FontDescriptor");

    // Style bits
    static final int BOLD = 2;
    static final int ITALIC = 4;

    // Embedding: 0 none, 1 whole font, 2 subset
    static final byte DEFAULT_EMBED_TYPE = 1;

    protected String name;
    protected int style;
    protected int size;
    protected int encoding;
    protected byte embedType;

    /** 1 Type 1, 2 TrueType, 4 Type 0 (composite). */
    protected int type;

    protected int ascent;
    protected int descent;
    protected int capHeight;
    protected int avgWidth;
    protected int maxWidth;
    protected int flags;
    protected int italicangle;
    protected PdfArray fontBBox;
    protected PdfDict fontDescriptor;

    protected int firstChar;
    protected int lastChar;
    protected int[] widths;
    /** Non-zero for each single-byte code written with this font. */
    protected int[] charCodesUsed = new int[256];
    protected String subsetPrefix;

    protected Color color = Color.BLACK;
    private String pdfName;

    /**
     * Shared by every font in the JVM. Only nextPdfName touches it, and it does so under the class
     * lock.
     */
    private static int fontCount;

    PdfFont(String name, int style, int size) {
        this(name, style, size, 0, DEFAULT_EMBED_TYPE);
    }

    PdfFont(String name, int style, int size, byte embedType) {
        this(name, style, size, 0, embedType);
    }

    PdfFont(String name, int style, int size, int encoding) {
        this(name, style, size, encoding, DEFAULT_EMBED_TYPE);
    }

    PdfFont(String name, int style, int size, int encoding, byte embedType) {
        this.name = name;
        this.style = style;
        this.size = size;
        this.encoding = encoding;
        this.embedType = embedType;
        this.pdfName = nextPdfName();
    }

    /**
     * Names run F1, F2, F3 in creation order. The lock keeps two threads from getting the same
     * name. Clones take a fresh name as well.
     */
    private static synchronized String nextPdfName() {
        return "F" + (++fontCount);
    }

    /**
     * Creates a font of the given size and style (2 bold, 4 italic). name is a font file
     * (.ttf, .ttc, .pfb), or the name of an installed font ("" for the default font).
     */
    public static PdfFont create(String name, int size, int style) throws IOException, PdfException {
        // This overload takes size before style, and the call puts them back in the order
        // createFont expects, with style first.
        return createFont(name, style, size, 0);
    }

    /**
     * Creates a font of the given style and size with an encoding: 0 for WinAnsiEncoding, any
     * other value for a composite (Type 0) font that writes Unicode text by glyph id.
     */
    public static PdfFont create(String name, int style, int size, int encoding) throws IOException,
            PdfException {
        return createFont(name, style, size, encoding);
    }

    private static PdfFont createFont(String name, int style, int size, int encoding) throws IOException,
            PdfException {
        // A null name is handled like "". SystemFonts.find serves "" with a sans serif fallback or
        // with the first scanned font.
        if (name == null) {
            name = "";
        }
        // found is { path, Long index }. The index is non-zero only for a later face in a
        // collection file.
        Object[] found = SystemFonts.find(name, style);
        if (found == null) {
            throw new PdfException("font not found: " + name);
        }
        String path = (String) found[0];
        long index = ((Long) found[1]).longValue();
        // A .pfb file always becomes a Type 1 font with the default embed type, whatever encoding
        // was asked for.
        if (path.toLowerCase().endsWith(".pfb")) {
            try {
                return new PdfType1PFBFont(path, style, size, DEFAULT_EMBED_TYPE);
            } catch (XFEException e) {
                throw new PdfException(e.getMessage(), e);
            }
        }
        // Index 0 goes to the constructors that read the first font of the file, so a plain .ttf
        // never needs an index.
        if (encoding != 0) {
            return index == 0 ? new Type0Font(path, style, size, encoding)
                    : new Type0Font(path, style, size, encoding, index);
        }
        return index == 0 ? new TrueTypeFont(path, style, size, encoding)
                : new TrueTypeFont(path, style, size, encoding, index);
    }

    /**
     * Lowers the size of the font until the text fits the width and the height of the rectangle.
     */
    public static void adjustFontSize(PdfFont font, PdfRect rect, String text) {
        if (font == null || rect == null || text == null) {
            return;
        }
        // The loop stops at size 1 even if the text still does not fit. Width is measured in unit
        // 1 and is measured again after each one point drop, so going from 14 down to 9 takes five
        // passes. The font passed in is changed in place.
        while (font.getSize() > 1
                && (font.getWidth(text, 1) > rect.width() || font.getHeight() > rect.height())) {
            font.setSize(font.getSize() - 1);
        }
    }

    public abstract double getHeight();

    public abstract int getWidth(char ch);

    public abstract int getWidth(String text);

    public abstract double getWidth(char ch, int measurementUnit);

    public abstract double getWidth(String text, int measurementUnit);

    public abstract String getBaseFontName();

    /** Puts the entries of the font dictionary into data. */
    public abstract void getData(HashMap data) throws IOException, PdfException;

    public abstract void dispose() throws IOException;

    /**
     * Marks the characters of the text as used and returns the bytes that show them with this
     * font: WinAnsiEncoding codes ('?' for a character the encoding lacks). Composite fonts return
     * the hexadecimal glyph ids instead.
     */
    public synchronized byte[] updateGlyphList(String text) throws IOException, PdfException {
        // One byte per char, so the result has the same length as the text.
        byte[] codes = new byte[text.length()];
        for (int i = 0; i < codes.length; i++) {
            int code = TtfReader.unicodeToWinAnsi(text.charAt(i));
            if (code < 0) {
                code = '?';
            }
            // charCodesUsed has 256 entries, so every code stored here must lie in 0..255.
            // TrueTypeFont.setWidths reads these marks.
            charCodesUsed[code] = 1;
            codes[i] = (byte) code;
        }
        return codes;
    }

    public int getType() {
        return type;
    }

    public byte getEmbedType() {
        return embedType;
    }

    public int getSize() {
        return size;
    }

    public synchronized void setSize(int size) {
        this.size = size;
    }

    public Color getColor() {
        return color;
    }

    public synchronized void setColor(Color color) {
        this.color = color;
    }

    /** The name of the font in the resources of a page. */
    public String getPDFName() {
        return pdfName;
    }

    public Object clone() {
        try {
            // super.clone copies fields shallowly. charCodesUsed gets its own array, so marks made
            // through the copy do not reach this font. A new pdfName lets both fonts sit in one
            // resource dictionary. widths, fontBBox and fontDescriptor stay shared.
            PdfFont font = (PdfFont) super.clone();
            font.charCodesUsed = (int[]) charCodesUsed.clone();
            font.pdfName = nextPdfName();
            return font;
        } catch (CloneNotSupportedException e) {
            // PdfFont implements Cloneable, so super.clone does not throw from here.
            throw new InternalError(e.getMessage());
        }
    }

    /**
     * Finds font files of the system by the names the fonts carry in their name tables.
     */
    static final class SystemFonts {

        // { path, Long index, family, full name, PostScript name, subfamily, Integer style }
        private static List fonts;

        /**
         * Rows come in pairs. An even row lists names that may be asked for, and the odd row after
         * it lists the families tried, in order. The "" in the first row is what lets an empty key
         * reach the sans serif families.
         */
        private static final String[][] ALIASES = new String[][] {
                { "arial", "helvetica", "arialmt", "helveticaneue", "sans", "sansserif", "" },
                { "liberationsans", "arimo", "dejavusans", "freesans" },
                { "times", "timesnewroman", "timesroman", "timesnewromanpsmt", "serif" },
                { "liberationserif", "tinos", "dejavuserif", "freeserif" },
                { "courier", "couriernew", "couriernewpsmt", "monospace", "mono" },
                { "liberationmono", "cousine", "dejavusansmono", "freemono" } };

        private SystemFonts() {
        }

        /**
         * Keeps lowercase letters and digits only. "Times New Roman" gives "timesnewroman", and
         * "Arial,Bold" gives "arialbold".
         */
        static String key(String name) {
            StringBuffer sb = new StringBuffer();
            for (int i = 0; i < name.length(); i++) {
                char c = Character.toLowerCase(name.charAt(i));
                if (Character.isLetterOrDigit(c)) {
                    sb.append(c);
                }
            }
            return sb.toString();
        }

        /** Returns { path, Long index } of the font that best serves name and style, or null. */
        static synchronized Object[] find(String name, int style) {
            File file = new File(name);
            // An existing file is used as given, with index 0. Style plays no part in that case.
            if (name.length() > 0 && file.isFile()) {
                return new Object[] { name, new Long(0) };
            }
            // "Helvetica-BoldOblique", "Arial,Bold": the style in the name
            String base = name;
            // The later of ',' and '-' splits off a style suffix. "Helvetica-BoldOblique" cuts at
            // 9, sets both bits and keeps "Helvetica" as base. A suffix with no style word, other
            // than roman or regular, leaves base as the whole name.
            int cut = Math.max(name.indexOf(','), name.indexOf('-'));
            if (cut > 0) {
                String suffix = name.substring(cut + 1).toLowerCase();
                if (suffix.indexOf("bold") >= 0) {
                    style |= BOLD;
                }
                if (suffix.indexOf("italic") >= 0 || suffix.indexOf("oblique") >= 0) {
                    style |= ITALIC;
                }
                if ((style & (BOLD | ITALIC)) != 0 || suffix.equals("roman") || suffix.equals("regular")) {
                    base = name.substring(0, cut);
                }
            }
            // The scan runs once, on the first lookup. Fonts installed after that are not seen.
            if (fonts == null) {
                fonts = new ArrayList();
                scan();
            }
            // Lookup order: a family equal to the whole key, then a face named by the whole key,
            // then a family equal to the base, then an alias of the base, then the sans serif
            // aliases, then the first scanned font.
            Object[] best = match(key(name), style, false);
            if (best == null) {
                best = match(key(name), style, true);
            }
            if (best == null) {
                best = match(key(base), style, false);
            }
            if (best == null) {
                best = matchAlias(key(base), style);
            }
            if (best == null) {
                // a sans serif family, then any font at all
                best = matchAlias("", style);
            }
            if (best == null && fonts.size() > 0) {
                best = (Object[]) fonts.get(0);
            }
            // Only path and index leave this class, so callers cannot alter a cached entry.
            return best == null ? null : new Object[] { best[0], best[1] };
        }

        private static Object[] matchAlias(String key, int style) {
            // Steps by two because each even row is paired with the row after it.
            for (int i = 0; i < ALIASES.length; i += 2) {
                boolean hit = false;
                for (int j = 0; j < ALIASES[i].length && !hit; j++) {
                    hit = ALIASES[i][j].equals(key);
                }
                if (hit) {
                    for (int j = 0; j < ALIASES[i + 1].length; j++) {
                        Object[] found = match(ALIASES[i + 1][j], style, false);
                        if (found != null) {
                            return found;
                        }
                    }
                }
            }
            return null;
        }

        /**
         * exactFace: the key may name one face (full or PostScript name); otherwise it names a
         * family, and the face with the asked style wins.
         */
        private static Object[] match(String key, int style, boolean exactFace) {
            // An empty key never matches here. find reaches its fallback through matchAlias
            // instead.
            if (key.length() == 0) {
                return null;
            }
            Object[] best = null;
            int bestScore = -1;
            for (int i = 0; i < fonts.size(); i++) {
                Object[] f = (Object[]) fonts.get(i);
                if (exactFace) {
                    // Returns the first face in scan order whose full or PostScript name matches.
                    if (key.equals(key((String) f[3])) || key.equals(key((String) f[4]))) {
                        return f;
                    }
                    continue;
                }
                if (!key.equals(key((String) f[2]))) {
                    continue;
                }
                // Style bits equal to the asked ones score 10, and a standard subfamily name adds
                // 1, so the top score is 11. A tie keeps the earlier font, because only a higher
                // score replaces it. Any family match beats the starting value of -1.
                int score = 0;
                if ((((Integer) f[6]).intValue() & (BOLD | ITALIC)) == (style & (BOLD | ITALIC))) {
                    score += 10;
                }
                String sub = key((String) f[5]);
                if (sub.equals("regular") || sub.equals("book") || sub.equals("normal") || sub.equals("roman")
                        || sub.equals("bold") || sub.equals("italic") || sub.equals("oblique")
                        || sub.equals("bolditalic") || sub.equals("boldoblique")) {
                    score += 1;
                }
                if (score > bestScore) {
                    best = f;
                    bestScore = score;
                }
            }
            return best;
        }

        private static void scan() {
            String home = System.getProperty("user.home", "");
            List dirs = new ArrayList();
            dirs.add("/usr/share/fonts");
            dirs.add("/usr/local/share/fonts");
            dirs.add(home + "/.fonts");
            dirs.add(home + "/.local/share/fonts");
            dirs.add("/Library/Fonts");
            dirs.add("/System/Library/Fonts");
            dirs.add(home + "/Library/Fonts");
            String windir = System.getenv("WINDIR");
            if (windir != null) {
                dirs.add(windir + File.separator + "Fonts");
            }
            dirs.add(System.getProperty("java.home", "") + File.separator + "lib" + File.separator + "fonts");
            for (int i = 0; i < dirs.size(); i++) {
                scanDir(new File((String) dirs.get(i)), 0);
            }
        }

        private static void scanDir(File dir, int depth) {
            File[] files = dir.listFiles();
            // Missing or unreadable directories give null and are skipped. Recursion stops more
            // than six levels below each root.
            if (files == null || depth > 6) {
                return;
            }
            // Sorting fixes the scan order, which decides ties in match and which font is the last
            // resort.
            java.util.Arrays.sort(files);
            for (int i = 0; i < files.length; i++) {
                File f = files[i];
                if (f.isDirectory()) {
                    scanDir(f, depth + 1);
                    continue;
                }
                String lower = f.getName().toLowerCase();
                // Only .ttf and .ttc files are indexed. A .pfb font can be reached only by its
                // path.
                if (!lower.endsWith(".ttf") && !lower.endsWith(".ttc")) {
                    continue;
                }
                String path = f.getPath();
                int count = 1;
                try {
                    // A file whose font count cannot be read is skipped whole.
                    count = TtfReader.getFontCount(path);
                } catch (IOException e) {
                    continue;
                }
                for (int index = 0; index < count; index++) {
                    try {
                        String[] names = TtfReader.readNames(path, index);
                        // The entry layout must stay as listed above fonts. A non-numeric style
                        // string or any read error drops only this face.
                        fonts.add(new Object[] { path, new Long(index), names[0], names[1], names[2], names[3],
                                Integer.valueOf(names[4]) });
                    } catch (Exception e) {
                        // not a TrueType font we can use
                    }
                }
            }
        }
    }
}

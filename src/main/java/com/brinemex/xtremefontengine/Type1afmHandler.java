/*
 * Reads a font metrics text from a RandomAccessSource into header fields and into lists of
 * per-character metrics, track-kern entries, kerning pairs and composite characters, then answers
 * lookups over those lists by character name, code or hex text. checkAfmHeader is the entry point:
 * it accepts the source only when the first word of its first line is Token.StartFontMetrics,
 * rewinds, and runs parse, so every lookup depends on an earlier successful call. parse walks the
 * lines forward through a chain of blocks gated by Boolean fields that it sets as it goes and
 * never resets. Header values can also be listed by reflection, where getPropertyCount picks and
 * sorts getter methods and getPropertyInfo invokes one by index. Keyword names, separators and
 * section markers come from fixed index ranges of two static string tables, and most lookups match
 * names with String.matches, so their argument is a regular expression.
 */
package com.brinemex.xtremefontengine;

import java.io.IOException;
import java.io.RandomAccessFile;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedList;
import java.util.List;
import java.util.ListIterator;
import java.util.NoSuchElementException;
import java.util.StringTokenizer;

import net.sf.retrotranslator.runtime.java.lang.Enum_;
import net.sf.retrotranslator.runtime.java.lang._Boolean;
import net.sf.retrotranslator.runtime.java.lang._Double;
import net.sf.retrotranslator.runtime.java.lang._Integer;
import net.sf.retrotranslator.runtime.java.util._LinkedList;

/**
 * Extends Type1Handler and implements IType1AFM and IType1AFMAttributes; the public list fields
 * are filled directly by parse and read by the lookups below, so outside code can see and change
 * them.
 */
class Type1afmHandler extends Type1Handler implements IType1AFM,
		IType1AFMAttributes {
	/**
	 * Filtered, sorted getters built by getPropertyCount; null until then, which getPropertyInfo
	 * takes as its cue to build the array.
	 */
	private Method[] propertyMethods;
	@SuppressWarnings("unused")
	private Method[] sortedMethods;
	public String fontName;
	private String fullName;
	private String familyName;
	private String weight;
	/**
	 * Starts as four zeros, so a header without a FontBBox line reports a zero box; parse fills
	 * the slots in order, and a short line leaves the later slots unchanged.
	 */
	private int[] fontBBox = { 0, 0, 0, 0 };
	private String version;
	private String notice;
	private String encodingScheme;
	private int mappingScheme;
	private int escChar;
	private String characterSet;
	private int characters;
	private boolean baseFont;
	private int[] vVector;
	private boolean fixedV;
	private float capHeight;
	private float xHeight;
	private float ascender;
	private float descender;
	private int stdHW;
	private int stdVW;
	private String[] blendAxisTypes;
	private String[] blendDesignPositions;
	private LinkedList<String> blendDesignMap = new LinkedList<String>();
	private int[] weightVector;
	private int underlinePosition;
	private int underlineThickness;
	private double italicAngle;
	private int[] charWidth;
	private boolean fixedPitch;
	/**
	 * Count read from the Token.StartCharMetrics line; parse copies it only into the metrics entry
	 * of the line that closes that section, not into every entry.
	 */
	private int charMetricsCount;
	@SuppressWarnings("unused")
	private int direction;
	/**
	 * Ends the header loop; it is set when the StartCharMetrics line is read, which hands the
	 * following lines to the per-character block.
	 */
	private Boolean headerDone = false;
	@SuppressWarnings("unused")
	private int trackKernValue;
	@SuppressWarnings("unused")
	private Boolean charMetricsDone = false;
	@SuppressWarnings("unused")
	private Boolean trackKernMore = true;
	@SuppressWarnings("unused")
	private Boolean kernPairsDone = false;
	@SuppressWarnings("unused")
	private Boolean compositesDone = false;
	/**
	 * These flags are set by marker tests at the end of a block to choose which block of parse
	 * runs next; hasComposites gates the block that reads kerning keywords and hasKernPairs the
	 * block that reads composite keywords.
	 */
	private Boolean hasTrackKern = false;
	private Boolean hasKernPairs = false;
	private Boolean hasComposites = false;

	@SuppressWarnings("unused")
	private String[] pairTokens;

	/**
	 * Holds the result of splitting a KPH name on a two-character separator; only element 1 is
	 * kept, so a name without that separator throws ArrayIndexOutOfBoundsException.
	 */
	private String[] kphTokens;

	/**
	 * Entry being filled for the current metrics line; parse replaces it with a fresh object for
	 * each line, and getCharWidth declares a local of the same name that hides it.
	 */
	public AfmCharMetrics afmcharmetrics;

	/**
	 * Entry built for the current track kern line; it is reached through kernTrackList once added.
	 */
	private TrackKernEntry currentTrackKern;

	@SuppressWarnings("unused")
	private KerningTable kernPairs;

	/**
	 * Collects KP, KPH, KPX and KPY pairs until an EndKernPairs keyword stores it in a slot of
	 * kernPairs.
	 */
	private KerningInfo currentKernPairData;

	@SuppressWarnings("unused")
	private AfmCompositeChar currentComposite;

	@SuppressWarnings("unused")
	private CompositePart currentPartsComposite;

	/**
	 * Metrics entries in file order; every lookup scans from the front, so when two entries match,
	 * the first one wins.
	 */
	public LinkedList<AfmCharMetrics> charMetricslist = new LinkedList<AfmCharMetrics>();
	/**
	 * Track kern entries in file order, flattened by getTrackKernData; the next three lists are
	 * filled the same way by their own blocks of parse.
	 */
	public LinkedList<TrackKernEntry> kernTrackList = new LinkedList<TrackKernEntry>();
	public LinkedList<KerningTable> kernPairList = new LinkedList<KerningTable>();
	public LinkedList<AfmCompositeChar> compositeCharList = new LinkedList<AfmCompositeChar>();

	@SuppressWarnings("unused")
	private Token currentToken;
	@SuppressWarnings("unused")
	private RandomAccessSource reader;

	/**
	 * Shared string table; parse, the lookups and the reflection code take markers, separators,
	 * labels, a class name, a method prefix and message keys from fixed ranges of it, so its
	 * layout and all those ranges must change together.
	 */
	static String strings;

	// string table, XOR-decoded when the class is loaded
	static {
		char[] chars = "".toCharArray();
		int i = 0;
		while (true) {
			chars[i] ^= 0x30;
			i++;
			if (i >= 543) {
				strings = String.copyValueOf(chars);
				break;
			}
		}
	}

	// Reads the source as AFM when its first line opens with StartFontMetrics.
	boolean checkAfmHeader(RandomAccessSource source, boolean pfbFound, boolean pfmFound, boolean afmFound,
			String afmFilePath, String pfbFilePath, String pfmFilePath) throws IOException {
		reader = source;
		// Rewinds first, so the check reads the real first line even if the source was read
		// before.
		source.seek(0);
		String line = source.readLine();
		StringTokenizer lineTokens;
		// A null first line (empty source) or a line with no words is rejected without parsing.
		if (line == null || !(lineTokens = new StringTokenizer(line)).hasMoreTokens()) {
			return false;
		}
		try {
			// Only the first word is compared; anything after it on that line is ignored here.
			if (Token.valueOf(lineTokens.nextToken()) != Token.StartFontMetrics) {
				return false;
			}
		} catch (IllegalArgumentException ex) {
			return false;
		}
		// Rewinds again because the check consumed the first line; parse rereads it, and the
		// header loop has no branch for StartFontMetrics, so that line simply advances.
		source.seek(0);
		// Exceptions raised while parsing reach the caller instead of turning into a false result.
		parse(source);
		return true;
	}

	/**
	 * Makes one forward pass: the header loop, then the per-character block, then the track kern,
	 * kerning and composite blocks as the flags allow. Each block leaves line on the first line it
	 * has not consumed, for the next block to start from. The outer loop stops only when line is
	 * null at its top.
	 */
	private void parse(RandomAccessSource rs_in) throws IOException {
		String line = rs_in.readLine();
		while (true) {
			if (line == null)
				break;
			// Header loop: one keyword per line, taken from the first word by Token.valueOf;
			// keywords without a branch, such as Token.Comment, only advance to the next line.
			while (!headerDone) {
				try {
					StringTokenizer lineTokens = new StringTokenizer(line);
					// A line with no words throws NoSuchElementException and an unknown keyword
					// IllegalArgumentException; both are caught below and the line is skipped.
					Token token = Token.valueOf(lineTokens.nextToken());
					if (token == Token.FontName) {
						fontName = lineTokens.nextToken().trim();
					} else if (token == Token.FullName) {
						// Joins the words without spaces: for a line whose values are Times and
						// Roman, the first pass sets fullName to Times and appends Roman, giving
						// TimesRoman. With one value the second nextToken throws, the catch skips
						// the line and fullName keeps that word; a second such line appends to the
						// stored value.
						for (int i = 0; lineTokens.hasMoreTokens(); i++) {
							if (fullName == null) {
								fullName = lineTokens.nextToken();
							}
							fullName += lineTokens.nextToken();
						}
					} else if (token == Token.FamilyName) {
						for (int i = 0; lineTokens.hasMoreTokens(); i++) {
							if (familyName == null) {
								familyName = lineTokens.nextToken();
							}
							familyName += lineTokens.nextToken();
						}
					} else if (token == Token.Weight) {
						weight = lineTokens.nextToken().trim();
					} else if (token == Token.FontBBox) {
						// Four integers in order; NumberFormatException is an
						// IllegalArgumentException, so a malformed number skips the rest of the
						// line with earlier slots already written.
						fontBBox[0] = Integer.parseInt(lineTokens.nextToken());
						fontBBox[1] = Integer.parseInt(lineTokens.nextToken());
						fontBBox[2] = Integer.parseInt(lineTokens.nextToken());
						fontBBox[3] = Integer.parseInt(lineTokens.nextToken());
					} else if (token == Token.Version) {
						version = lineTokens.nextToken().trim();
					} else if (token == Token.Notice) {
						// Joins the words as FullName does, but trims each appended word.
						for (int i = 0; lineTokens.hasMoreTokens(); i++) {
							if (notice == null) {
								notice = lineTokens.nextToken();
							}
							notice += lineTokens.nextToken().trim();
						}
					} else if (token == Token.EncodingScheme) {
						encodingScheme = lineTokens.nextToken().trim();
					} else if (token == Token.MappingScheme) {
						mappingScheme = Integer.parseInt(lineTokens.nextToken());
					} else if (token == Token.StdHW) {
						stdHW = Integer.parseInt(lineTokens.nextToken());
					} else if (token == Token.StdVW) {
						stdVW = Integer.parseInt(lineTokens.nextToken());
					} else if (token == Token.BlendAxisType) {
						// Only the first value on the line is kept, in a one-slot array.
						blendAxisTypes = new String[1];
						blendAxisTypes[0] = lineTokens.nextToken();
					} else if (token == Token.BlendDesignPositions) {
						// Needs five values; with fewer, the slots read so far keep their words
						// and the rest stay null.
						blendDesignPositions = new String[5];
						blendDesignPositions[0] = lineTokens.nextToken();
						blendDesignPositions[1] = lineTokens.nextToken();
						blendDesignPositions[2] = lineTokens.nextToken();
						blendDesignPositions[3] = lineTokens.nextToken();
						blendDesignPositions[4] = lineTokens.nextToken();
					} else if (token == Token.WeightVector) {
						// One-slot array holding the first value only.
						this.weightVector = new int[1];
						this.weightVector[0] = Integer.parseInt(lineTokens
								.nextToken());
					} else if (token == Token.EscChar) {
						escChar = Integer.parseInt(lineTokens.nextToken());
					} else if (token == Token.CharacterSet) {
						characterSet = lineTokens.nextToken().trim();
					} else if (token == Token.IsBaseFont) {
						// _Boolean.parseBoolean gives true only for the word true in any letter
						// case; every other word gives false.
						baseFont = _Boolean
								.parseBoolean(lineTokens.nextToken());
					} else if (token == Token.Characters) {
						characters = Integer.parseInt(lineTokens.nextToken());
					} else if (token == Token.VVector) {
						// Two integers; a line with one leaves the second slot at zero.
						vVector = new int[2];
						vVector[0] = Integer.parseInt(lineTokens.nextToken());
						vVector[1] = Integer.parseInt(lineTokens.nextToken());
					} else if (token == Token.IsFixedV) {
						fixedV = _Boolean.parseBoolean(lineTokens.nextToken());
					} else if (token == Token.CapHeight) {
						capHeight = Float.parseFloat(lineTokens.nextToken());
					} else if (token == Token.XHeight) {
						xHeight = Float.parseFloat(lineTokens.nextToken());
					} else if (token == Token.Ascender) {
						ascender = Float.parseFloat(lineTokens.nextToken());
					} else if (token == Token.Descender) {
						descender = Float.parseFloat(lineTokens.nextToken());
					} else if (token == Token.UnderlinePosition) {
						underlinePosition = Integer.parseInt(lineTokens
								.nextToken());
					} else if (token == Token.UnderlineThickness) {
						underlineThickness = Integer.parseInt(lineTokens
								.nextToken());
					} else if (token == Token.ItalicAngle) {
						// Parsed as a double, so fractional angles are kept.
						italicAngle = Double.parseDouble(lineTokens.nextToken());
					} else if (token == Token.CharWidth) {
						charWidth = new int[2];
						charWidth[0] = Integer.parseInt(lineTokens.nextToken());
						charWidth[1] = Integer.parseInt(lineTokens.nextToken());
					} else if (token == Token.IsFixedPitch) {
						fixedPitch = _Boolean
								.parseBoolean(lineTokens.nextToken());
					} else if (token == Token.StartDirection) {
						direction = Integer.parseInt(lineTokens.nextToken());
					} else if (token == Token.StartCharMetrics) {
						// The count is read before headerDone is set, so a StartCharMetrics line
						// without a valid number is skipped and the header loop keeps looking.
						charMetricsCount = Integer.parseInt(lineTokens
								.nextToken());
						headerDone = true;
					}
					// line advances only here or in the catch, so each header line is visited
					// once.
					line = rs_in.readLine();
				} catch (NoSuchElementException | IllegalArgumentException ex) {
					// Skipping the line on failure keeps the loop moving past blank or malformed
					// header lines.
					line = rs_in.readLine();
				}
			}
			// Per-character block: each line is split on the one-character separator at table
			// position 0, and each piece starts with its own keyword.
			if (headerDone == true) {
				String seperator = strings.substring(0, 1);
				String[] charMetricsTokens = line.split(seperator);
				while (!charMetricsDone) {
					// A fresh entry and ligature list for every line, so ligatures never carry
					// over from one character to the next.
					afmcharmetrics = new AfmCharMetrics();
					afmcharmetrics.ligatures = new LinkedList<LigatureEntry>();
					// Only NoSuchElementException is caught inside this loop; an unknown keyword
					// or a malformed number in a piece propagates out of parse.
					for (int i = 0; i < charMetricsTokens.length; i++) {
						try {
							StringTokenizer charMetricsTokenizer = new StringTokenizer(
									charMetricsTokens[i]);
							Token token = Token.valueOf(charMetricsTokenizer
									.nextToken());
							if (token == Token.C) {
								afmcharmetrics.CharIndex = Integer
										.parseInt(charMetricsTokenizer
												.nextToken());
							} else if (token == Token.CH) {
								afmcharmetrics.CharInderHex = charMetricsTokenizer
										.nextToken();
							} else if (token == Token.WX) {
								afmcharmetrics.WX = Integer
										.parseInt(charMetricsTokenizer
												.nextToken());
							} else if (token == Token.W0X) {
								afmcharmetrics.W0X = Integer
										.parseInt(charMetricsTokenizer
												.nextToken());
							} else if (token == Token.W1X) {
								afmcharmetrics.W1X = Integer
										.parseInt(charMetricsTokenizer
												.nextToken());
							} else if (token == Token.WY) {
								afmcharmetrics.WY = Integer
										.parseInt(charMetricsTokenizer
												.nextToken());
							} else if (token == Token.W0Y) {
								afmcharmetrics.W0Y = Integer
										.parseInt(charMetricsTokenizer
												.nextToken());
							} else if (token == Token.W1Y) {
								afmcharmetrics.W1Y = Integer
										.parseInt(charMetricsTokenizer
												.nextToken());
							} else if (token == Token.W) {
								// W, W0, W1, VV and charbounding are written by index, so
								// AfmCharMetrics must allocate these arrays itself.
								afmcharmetrics.W[0] = Integer
										.parseInt(charMetricsTokenizer
												.nextToken());
								afmcharmetrics.W[1] = Integer
										.parseInt(charMetricsTokenizer
												.nextToken());
							} else if (token == Token.W0) {
								afmcharmetrics.W0[0] = Integer
										.parseInt(charMetricsTokenizer
												.nextToken());
								afmcharmetrics.W0[1] = Integer
										.parseInt(charMetricsTokenizer
												.nextToken());
							} else if (token == Token.W1) {
								afmcharmetrics.W1[0] = Integer
										.parseInt(charMetricsTokenizer
												.nextToken());
								afmcharmetrics.W1[1] = Integer
										.parseInt(charMetricsTokenizer
												.nextToken());
							} else if (token == Token.VV) {
								afmcharmetrics.VV[0] = Integer
										.parseInt(charMetricsTokenizer
												.nextToken());
								afmcharmetrics.VV[1] = Integer
										.parseInt(charMetricsTokenizer
												.nextToken());
							} else if (token == Token.N) {
								afmcharmetrics.CharName = charMetricsTokenizer
										.nextToken();
							} else if (token == Token.B) {
								afmcharmetrics.charbounding[0] = _Integer
										.valueOf(Integer
												.parseInt(charMetricsTokenizer
														.nextToken()));
								afmcharmetrics.charbounding[1] = _Integer
										.valueOf(Integer
												.parseInt(charMetricsTokenizer
														.nextToken()));
								afmcharmetrics.charbounding[2] = _Integer
										.valueOf(Integer
												.parseInt(charMetricsTokenizer
														.nextToken()));
								afmcharmetrics.charbounding[3] = _Integer
										.valueOf(Integer
												.parseInt(charMetricsTokenizer
														.nextToken()));
							} else if (token == Token.L) {
								// Each L piece adds one successor and ligature pair; several L
								// pieces on one line give several entries in their order.
								LigatureEntry ls = new LigatureEntry();
								ls.Successor = charMetricsTokenizer.nextToken();
								ls.ligature = charMetricsTokenizer.nextToken();
								afmcharmetrics.ligatures.add(ls);
							} else if (token == Token.EndCharMetrics) {
								afmcharmetrics.ValueOfCharMetrics = charMetricsCount;
								charMetricsDone = true;
							}
						} catch (NoSuchElementException e) {
							line = rs_in.readLine();
							charMetricsTokens = line.split(strings.substring(0,
									1));
						}
					}

					// Besides the end keyword, a line containing the marker at table range 97 to
					// 111 also closes the section and stamps the count.
					if (line.contains(strings.substring(97, 111))) {
						afmcharmetrics.ValueOfCharMetrics = charMetricsCount;
						charMetricsDone = true;
					}
					// Added with no condition, so every line of the section, including the closing
					// one, yields an entry.
					charMetricslist.add(afmcharmetrics);

					line = rs_in.readLine();

					charMetricsTokens = line.split(strings.substring(0, 1));

					// A line with the marker at range 14 to 28 leaves the block early, one line
					// further on; charMetricsDone may still be false then.
					if (line.contains(strings.substring(14, 28))) {
						line = rs_in.readLine();
						break;
					}

					// A line with the marker at range 84 to 97 is stepped over, and the line after
					// it decides whether track kern (range 70 to 84) or the block gated by
					// hasComposites (range 56 to 70) runs next.
					if (line.contains(strings.substring(84, 97))) {

						line = rs_in.readLine();

						if (line.contains(strings.substring(70, 84))) {
							hasTrackKern = true;
						} else if (line.contains(strings.substring(56, 70))) {
							hasComposites = true;
						}
						// Goes straight to the loop test, skipping the hasKernPairs check below.
						continue;
					} else if (charMetricsDone) {
						if (line.contains(strings.substring(28, 43))) {
							hasKernPairs = true;
						}
					}
				}
			}
			// Track kern block: the keyword comes from the first word of the whole line rather
			// than from each separator piece.
			if (hasTrackKern) {
				String seperator = strings.substring(0, 1);
				String[] charMetricsTokens = line.split(seperator);

				// trackKernMore starts true and is cleared only here or in the kerning block, so
				// once cleared this loop is not entered again.
				while (trackKernMore) {
					// A new entry for each line; it reaches kernTrackList only for a TrackKern
					// line, and it also holds itself in its own TrackKern list.
					currentTrackKern = new TrackKernEntry();
					currentTrackKern.TrackKern = new LinkedList<TrackKernEntry>();

					try {
						StringTokenizer charMetricsTokenizer = new StringTokenizer(
								line);
						Token token = Token.valueOf(charMetricsTokenizer
								.nextToken());
						for (int i = 0; i < charMetricsTokens.length; i++) {
							if (token == Token.StartTrackKern) {
								// The StartTrackKern count is kept and copied into each later
								// TrackKern entry as ValueOfTrackKern.
								trackKernValue = Integer
										.parseInt(charMetricsTokenizer
												.nextToken());
							} else if (token == Token.TrackKern) {
								TrackKernEntry kernTrack = new TrackKernEntry();
								// Five numbers in fixed order: degree, minimum point size, minimum
								// kern, maximum point size, maximum kern; NumberFormatException is
								// not caught in this block.
								currentTrackKern.Degree = Double
										.parseDouble(charMetricsTokenizer
												.nextToken());
								currentTrackKern.MinPtsize = Double
										.parseDouble(charMetricsTokenizer
												.nextToken());
								currentTrackKern.MinKern = Double
										.parseDouble(charMetricsTokenizer
												.nextToken());
								currentTrackKern.MaxPtsize = Double
										.parseDouble(charMetricsTokenizer
												.nextToken());
								currentTrackKern.MaxKern = Double
										.parseDouble(charMetricsTokenizer
												.nextToken());

								currentTrackKern.ValueOfTrackKern = trackKernValue;
								currentTrackKern.TrackKern.add(currentTrackKern);
								kernTrackList.add(currentTrackKern);
							} else if (token == Token.EndTrackKern) {
								trackKernMore = false;
							}
						}
					} catch (NoSuchElementException ex) {
						// The line read here is not stored, so after a short line the next line is
						// passed over and line then advances once more below.
						rs_in.readLine();
					}

					line = rs_in.readLine();

					charMetricsTokens = line.split(strings.substring(0, 1));

					// After EndTrackKern the current line may set hasComposites (range 56 to 70),
					// the next line may set hasKernPairs (range 28 to 43), and the marker at range
					// 14 to 28 ends the block one line later.
					if (!trackKernMore) {
						if (line.contains(strings.substring(56, 70))) {
							hasComposites = true;
						}

						line = rs_in.readLine();

						if (line.contains(strings.substring(28, 43))) {
							hasKernPairs = true;
						}

						if (line.contains(strings.substring(14, 28))) {
							line = rs_in.readLine();
							break;
						}
					}
				}
			}

			// Both are replaced by new objects on every pass of the outer loop, before the kerning
			// block is tried.
			currentKernPairData = new KerningInfo();
			kernPairs = new KerningTable();

			// Kerning block: one keyword per line, taken from the first word of the line's
			// tokenizer.
			if (hasComposites) {
				StringTokenizer charMetricsTokenizer = new StringTokenizer(line);
				// Remembers the last start keyword, 1 for StartKernPairs, 2 for StartKernPairs0
				// and 3 for StartKernPairs1; EndKernPairs uses it to pick the table slot.
				Integer whichStart = _Integer.valueOf(0);

				while (!kernPairsDone) {
					try {
						Token token = Token.valueOf(charMetricsTokenizer
								.nextToken());
						if (token == Token.StartKernPairs) {
							whichStart = _Integer.valueOf(1);
							currentKernPairData.StartKernPaircount = Integer
									.parseInt(charMetricsTokenizer.nextToken());
							// StartKernPairs and StartKernPairs0 both record direction 0; only
							// StartKernPairs1 records 1.
							currentKernPairData.Direction = 0;
						} else if (token == Token.StartKernPairs0) {
							whichStart = _Integer.valueOf(2);
							currentKernPairData.StartKernPaircount = Integer
									.parseInt(charMetricsTokenizer.nextToken());
							currentKernPairData.Direction = 0;
						} else if (token == Token.StartKernPairs1) {
							whichStart = _Integer.valueOf(3);
							currentKernPairData.StartKernPaircount = Integer
									.parseInt(charMetricsTokenizer.nextToken());
							currentKernPairData.Direction = 1;
						} else if (token == Token.KP) {
							// KP carries both offsets, KPX only NumberX and KPY only NumberY,
							// leaving the other field at whatever KerningPair starts with.
							KerningPair kp = new KerningPair();
							kp.FirstChar = charMetricsTokenizer.nextToken();
							kp.SecondChar = charMetricsTokenizer.nextToken();
							kp.NumberX = Integer.parseInt(charMetricsTokenizer
									.nextToken());
							kp.NumberY = Integer.parseInt(charMetricsTokenizer
									.nextToken());
							currentKernPairData.KPList.add(kp);
						} else if (token == Token.KPH) {
							KerningPair kph = new KerningPair();
							// Each KPH name is split on the two-character separator at range 54 to
							// 56 and element 1 is kept, so both names must contain that separator.
							kphTokens = charMetricsTokenizer.nextToken().split(
									strings.substring(54, 56));
							kph.FirstChar = kphTokens[1];
							kphTokens = charMetricsTokenizer.nextToken().split(
									strings.substring(54, 56));
							kph.SecondChar = kphTokens[1];
							kph.NumberX = Integer.parseInt(charMetricsTokenizer
									.nextToken());
							kph.NumberY = Integer.parseInt(charMetricsTokenizer
									.nextToken());
							currentKernPairData.KPHList.add(kph);
						} else if (token == Token.KPX) {
							KerningPair kpx = new KerningPair();
							kpx.FirstChar = charMetricsTokenizer.nextToken();
							kpx.SecondChar = charMetricsTokenizer.nextToken();
							kpx.NumberX = Integer.parseInt(charMetricsTokenizer
									.nextToken());
							currentKernPairData.KPXList.add(kpx);
						} else if (token == Token.KPY) {
							KerningPair kpy = new KerningPair();
							kpy.FirstChar = charMetricsTokenizer.nextToken();
							kpy.SecondChar = charMetricsTokenizer.nextToken();
							kpy.NumberY = Integer.parseInt(charMetricsTokenizer
									.nextToken());
							currentKernPairData.KPYList.add(kpy);
						} else if (token == Token.EndKernData) {
							kernPairsDone = true;
						} else if (token == Token.EndKernPairs) {
							// Merges the four lists into KernPairList in the fixed order KP, KPH,
							// KPX, KPY; the raw cast requires KernPairList to be a LinkedList.
							for (int i1 = 0; i1 < currentKernPairData.KPList
									.size(); i1++) {
								((LinkedList) currentKernPairData.KernPairList)
										.add(currentKernPairData.KPList
												.get(i1));
							}
							for (int i1 = 0; i1 < currentKernPairData.KPHList
									.size(); i1++) {
								((LinkedList) currentKernPairData.KernPairList)
										.add(currentKernPairData.KPHList
												.get(i1));
							}
							for (int i1 = 0; i1 < currentKernPairData.KPXList
									.size(); i1++) {
								((LinkedList) currentKernPairData.KernPairList)
										.add(currentKernPairData.KPXList
												.get(i1));
							}
							for (int i1 = 0; i1 < currentKernPairData.KPYList
									.size(); i1++) {
								((LinkedList) currentKernPairData.KernPairList)
										.add(currentKernPairData.KPYList
												.get(i1));
							}
							// Only slot 1 gets a fresh KerningInfo afterwards; after slot 2 or 3
							// the same object keeps collecting pairs for any later section.
							if (whichStart.intValue() == 1) {
								kernPairs.StartKernPair = currentKernPairData;
								currentKernPairData = new KerningInfo();
							} else if (whichStart.intValue() == 2) {
								kernPairs.StartKernPair0 = currentKernPairData;
							} else if (whichStart.intValue() == 3) {
								kernPairs.StartKernPair1 = currentKernPairData;
							}
						}
						// A line is read after every keyword, so only the first keyword of each
						// kerning line is handled.
						line = rs_in.readLine();
						// The marker at range 43 to 54 ends the block; it is tested twice, once
						// for the loop flag and once to look ahead to the next block.
						if (line.contains(strings.substring(43, 54))) {
							kernPairsDone = true;
						}

						// From here on lines are split on the one-character separator at table
						// position 0 instead of on whitespace.
						charMetricsTokenizer = new StringTokenizer(line,
								strings.substring(0, 1));
						if (line.contains(strings.substring(43, 54))) {
							// Clearing trackKernMore here keeps the track kern loop from running
							// on later passes.
							trackKernMore = false;
							line = rs_in.readLine();
							if (line.contains(strings.substring(28, 43))) {
								hasKernPairs = true;
								break;
							}
							if (line.contains(strings.substring(14, 28))) {
								line = rs_in.readLine();
								break;
							}
						}
					} catch (NoSuchElementException ex) {
						// An empty line or a keyword without its values lands here; the next line
						// is split on the character at table position 13.
						line = rs_in.readLine();

						charMetricsTokenizer = new StringTokenizer(line,
								strings.substring(13, 14));
					}
				}
			}

			// Composite block: keywords per separator piece, handled as in the per-character
			// block.
			if (hasKernPairs) {
				String seperator = strings.substring(0, 1);
				String[] charMetricsTokens = line.split(seperator);

				currentComposite = new AfmCompositeChar();
				currentComposite.PCC = new LinkedList<CompositePart>();
				new CompositePart();
				// Set by a CC piece; only entries that saw CC are added to compositeCharList.
				boolean composite = false;
				while (!compositesDone) {

					// A fresh entry for each line, so a CC piece and its PCC parts must share one
					// line to end up in the same entry.
					currentComposite = new AfmCompositeChar();
					for (int i = 0; i < charMetricsTokens.length; i++) {
						try {
							StringTokenizer charMetricsTokenizer = new StringTokenizer(
									charMetricsTokens[i]);
							Token token = Token.valueOf(charMetricsTokenizer
									.nextToken());
							if (token == Token.StartComposites) {
								// StartComposites stores the count on the entry of its own line,
								// which is dropped unless that line also holds a CC piece.
								currentComposite.ValueOfComposite = Integer
										.parseInt(charMetricsTokenizer
												.nextToken());
							} else if (token == Token.CC) {
								currentComposite.Name = charMetricsTokenizer
										.nextToken();
								currentComposite.Number = Integer
										.parseInt(charMetricsTokenizer
												.nextToken());
								composite = true;
							} else if (token == Token.PCC) {
								CompositePart pcc = new CompositePart();
								pcc.Char = charMetricsTokenizer.nextToken();
								pcc.DeltaX = Integer
										.parseInt(charMetricsTokenizer
												.nextToken());
								pcc.DeltaY = Integer
										.parseInt(charMetricsTokenizer
												.nextToken());
								// Parts are appended in file order, and getCompositeData keeps
								// that order.
								currentComposite.PCC.add(pcc);
							} else if (token == Token.EndComposites) {
								compositesDone = true;
							}
						} catch (NoSuchElementException e) {
							line = rs_in.readLine();
							charMetricsTokens = line.split(strings.substring(0,
									1));
						}
					}

					line = rs_in.readLine();

					charMetricsTokens = line.split(strings.substring(0, 1));

					// The marker at range 1 to 13 ends the block: two lines are skipped and the
					// third becomes line, while compositesDone keeps its value.
					if (line.contains(strings.substring(1, 13))) {
						rs_in.readLine();
						rs_in.readLine();
						line = rs_in.readLine();
						break;
					}

					charMetricsTokens = line.split(strings.substring(0, 1));

					if (composite == true) {
						compositeCharList.add(currentComposite);
						composite = false;
					}
				}
			}
		}
	}

	/**
	 * Collects offsets for one exact name pair from the StartKernPair slot of kernPairs only; the
	 * slots for StartKernPairs0 and StartKernPairs1 are not searched. Each match gives a small
	 * list: a label from the string table, then NumberX and NumberY for KPH and KP matches,
	 * NumberX alone for KPX and NumberY alone for KPY. KPH matches come first, then KP, KPX and
	 * KPY; the result is empty when nothing matches.
	 */
	public LinkedList<LinkedList<String>> getKernPairValue(String FirstChar,
			String SecondChar) {
		LinkedList<LinkedList<String>> kernList = new LinkedList<LinkedList<String>>();
		LinkedList<String> kernPairData = new LinkedList<String>();
		ListIterator<?> i_kernPairs;
		i_kernPairs = kernPairs.StartKernPair.KPHList.listIterator();
		ListIterator<?> i_kernPairs1 = null;
		i_kernPairs1 = kernPairs.StartKernPair.KPList.listIterator();
		ListIterator<?> i_kernPairs2 = kernPairs.StartKernPair.KPXList
				.listIterator();
		ListIterator<?> i_kernPairs3 = kernPairs.StartKernPair.KPYList
				.listIterator();
		KerningPair kp1 = null;
		while (i_kernPairs.hasNext()) {
			kp1 = (KerningPair) i_kernPairs.next();
			// compareTo equal to zero means exact, case-sensitive equality of both names, unlike
			// the regular-expression matching of the metrics lookups.
			if (kp1.FirstChar.compareTo(FirstChar) == 0
					&& kp1.SecondChar.compareTo(SecondChar) == 0) {
				kernPairData.add(strings.substring(117, 120));
				kernPairData.add(String.valueOf(kp1.NumberX));
				kernPairData.add(String.valueOf(kp1.NumberY));
				kernList.add(kernPairData);

				// A new inner list after each match keeps the lists already added from changing.
				kernPairData = new LinkedList<String>();
			}
		}
		while (i_kernPairs1.hasNext()) {
			kp1 = (KerningPair) i_kernPairs1.next();
			if (kp1.FirstChar.compareTo(FirstChar) == 0
					&& kp1.SecondChar.compareTo(SecondChar) == 0) {
				kernPairData.add(strings.substring(111, 113));
				kernPairData.add(String.valueOf(kp1.NumberX));
				kernPairData.add(String.valueOf(kp1.NumberY));
				kernList.add(kernPairData);

				kernPairData = new LinkedList<String>();
			}
		}
		while (i_kernPairs2.hasNext()) {
			kp1 = (KerningPair) i_kernPairs2.next();
			if (kp1.FirstChar.compareTo(FirstChar) == 0
					&& kp1.SecondChar.compareTo(SecondChar) == 0) {
				kernPairData.add(strings.substring(114, 117));
				kernPairData.add(String.valueOf(kp1.NumberX));
				kernList.add(kernPairData);

				kernPairData = new LinkedList<String>();
			}
		}
		while (i_kernPairs3.hasNext()) {
			kp1 = (KerningPair) i_kernPairs3.next();
			if (kp1.FirstChar.compareTo(FirstChar) == 0
					&& kp1.SecondChar.compareTo(SecondChar) == 0) {
				kernPairData.add(strings.substring(111, 114));
				kernPairData.add(String.valueOf(kp1.NumberY));
				kernList.add(kernPairData);

				kernPairData = new LinkedList<String>();
			}
		}
		while (i_kernPairs.hasNext()) {
			kp1 = (KerningPair) i_kernPairs.next();
			if (kp1.FirstChar.compareTo(FirstChar) == 0
					&& kp1.SecondChar.compareTo(SecondChar) == 0) {
				kernPairData.add(strings.substring(117, 120));
				kernPairData.add(String.valueOf(kp1.NumberX));
				kernPairData.add(String.valueOf(kp1.NumberY));
				kernList.add(kernPairData);

				kernPairData = new LinkedList<String>();
			}
		}
		while (i_kernPairs1.hasNext()) {
			kp1 = (KerningPair) i_kernPairs1.next();
			if (kp1.FirstChar.compareTo(FirstChar) == 0
					&& kp1.SecondChar.compareTo(SecondChar) == 0) {
				kernPairData.add(strings.substring(111, 113));
				kernPairData.add(String.valueOf(kp1.NumberX));
				kernPairData.add(String.valueOf(kp1.NumberY));
				kernList.add(kernPairData);

				kernPairData = new LinkedList<String>();
			}
		}
		while (i_kernPairs2.hasNext()) {
			kp1 = (KerningPair) i_kernPairs2.next();
			if (kp1.FirstChar.compareTo(FirstChar) == 0
					&& kp1.SecondChar.compareTo(SecondChar) == 0) {
				kernPairData.add(strings.substring(114, 117));
				kernPairData.add(String.valueOf(kp1.NumberX));
				kernList.add(kernPairData);

				kernPairData = new LinkedList<String>();
			}
		}
		while (i_kernPairs3.hasNext()) {
			kp1 = (KerningPair) i_kernPairs3.next();
			if (kp1.FirstChar.compareTo(FirstChar) == 0
					&& kp1.SecondChar.compareTo(SecondChar) == 0) {
				kernPairData.add(strings.substring(111, 114));
				kernPairData.add(String.valueOf(kp1.NumberY));
				kernList.add(kernPairData);

				kernPairData = new LinkedList<String>();
			}
		}
		while (i_kernPairs.hasNext()) {
			kp1 = (KerningPair) i_kernPairs.next();
			if (kp1.FirstChar.compareTo(FirstChar) == 0
					&& kp1.SecondChar.compareTo(SecondChar) == 0) {
				kernPairData.add(strings.substring(117, 120));
				kernPairData.add(String.valueOf(kp1.NumberX));
				kernPairData.add(String.valueOf(kp1.NumberY));
				kernList.add(kernPairData);

				kernPairData = new LinkedList<String>();
			}
		}
		while (i_kernPairs1.hasNext()) {
			kp1 = (KerningPair) i_kernPairs1.next();
			if (kp1.FirstChar.compareTo(FirstChar) == 0
					&& kp1.SecondChar.compareTo(SecondChar) == 0) {
				kernPairData.add(strings.substring(111, 113));
				kernPairData.add(String.valueOf(kp1.NumberX));
				kernPairData.add(String.valueOf(kp1.NumberY));
				kernList.add(kernPairData);

				kernPairData = new LinkedList<String>();
			}
		}
		while (i_kernPairs2.hasNext()) {
			kp1 = (KerningPair) i_kernPairs2.next();
			if (kp1.FirstChar.compareTo(FirstChar) == 0
					&& kp1.SecondChar.compareTo(SecondChar) == 0) {
				kernPairData.add(strings.substring(114, 117));
				kernPairData.add(String.valueOf(kp1.NumberX));
				kernList.add(kernPairData);

				kernPairData = new LinkedList<String>();
			}
		}
		while (i_kernPairs3.hasNext()) {
			kp1 = (KerningPair) i_kernPairs3.next();
			if (kp1.FirstChar.compareTo(FirstChar) == 0
					&& kp1.SecondChar.compareTo(SecondChar) == 0) {
				kernPairData.add(strings.substring(111, 114));
				kernPairData.add(String.valueOf(kp1.NumberY));
				kernList.add(kernPairData);

				kernPairData = new LinkedList<String>();
			}
		}
		return kernList;
	}

	/**
	 * Finds the first entry whose name matches the regular expression and returns a width for the
	 * writing mode: mode 0 prefers the W0 pair, then W, then single W0X, W0Y, WX or WY; mode 1
	 * prefers W1, then W, then W1X, W1Y, WX or WY. Integer.MAX_VALUE marks a value the line did
	 * not give. Pairs come back as the entry's own array; single values come in a new array. Null
	 * for any other mode.
	 */
	public int[] getCharWidth(String name, int writingMode) {
		int[] WX1 = null;
		WX1 = new int[2];
		// The second slot stays Integer.MAX_VALUE for single-value results, which lets callers
		// tell them from pairs.
		WX1[0] = Integer.MAX_VALUE;
		WX1[1] = Integer.MAX_VALUE;
		ListIterator<?> i_MetricsList = charMetricslist.listIterator();
		AfmCharMetrics afmcharmetrics = null;
		while (i_MetricsList.hasNext()) {
			int[] W = null;
			afmcharmetrics = (AfmCharMetrics) i_MetricsList.next();
			if (writingMode == 0) {
				// String.matches tests the whole name against name as a regular expression, so a
				// dot matches any character: the pattern a. matches an entry named ab.
				if (afmcharmetrics.CharName.matches(name)) {
					if (afmcharmetrics.W0[0] != Integer.MAX_VALUE) {
						W = afmcharmetrics.W0;
						return W;
					} else {
						if (afmcharmetrics.W[0] != Integer.MAX_VALUE) {
							W = afmcharmetrics.W;
							return W;
						} else {
							// When a matching entry holds none of these values, the loop moves on
							// to later entries instead of returning.
							if (afmcharmetrics.W0X != Integer.MAX_VALUE) {
								WX1[0] = afmcharmetrics.W0X;
								return WX1;
							} else if (afmcharmetrics.W0Y != Integer.MAX_VALUE) {
								WX1[0] = afmcharmetrics.W0Y;
								return WX1;
							} else if (afmcharmetrics.WX != Integer.MAX_VALUE) {
								WX1[0] = afmcharmetrics.WX;
								return WX1;
							} else if (afmcharmetrics.WY != Integer.MAX_VALUE) {
								WX1[0] = afmcharmetrics.WY;
								return WX1;
							}
						}
					}
				}
			} else if (writingMode == 1) {
				if (afmcharmetrics.CharName.matches(name)) {
					if (afmcharmetrics.W1[0] != Integer.MAX_VALUE) {
						W = afmcharmetrics.W1;
						return W;
					} else {
						if (afmcharmetrics.W[0] != Integer.MAX_VALUE) {
							W = afmcharmetrics.W;
							return W;
						} else {
							if (afmcharmetrics.W1X != Integer.MAX_VALUE) {
								WX1[0] = afmcharmetrics.W1X;
								return WX1;
							} else if (afmcharmetrics.W1Y != Integer.MAX_VALUE) {
								WX1[0] = afmcharmetrics.W1Y;
								return WX1;
							} else if (afmcharmetrics.WX != Integer.MAX_VALUE) {
								WX1[0] = afmcharmetrics.WX;
								return WX1;
							} else if (afmcharmetrics.WY != Integer.MAX_VALUE) {
								WX1[0] = afmcharmetrics.WY;
								return WX1;
							}
						}
					}
				}
			}
		}
		return null;
	}

	/**
	 * Loads the class named in the string table, keeps its declared methods whose names start with
	 * a three-character prefix from the table, sorts them by trimmed name and stores them in
	 * propertyMethods, returning their count. Each call rebuilds the array. A SecurityException or
	 * a missing class becomes an XFEException whose message is looked up by a key from the table.
	 */
	@SuppressWarnings({ "rawtypes", "unchecked" })
	public int getPropertyCount() throws XFEException {
		Class<?> c = null;
		List methods = new ArrayList();
		try {
			c = Class.forName(strings.substring(178, 227));
			// getDeclaredMethods lists only the methods declared by that class itself and in no
			// fixed order, hence the sort below.
			Method[] _methods = c.getDeclaredMethods();
			propertyMethods = _methods;
		} catch (SecurityException ex) {
			throw new XFEException(ExceptionMessages
					.getString(strings.substring(243, 366)));
		} catch (ClassNotFoundException ex) {
			throw new XFEException(ExceptionMessages
					.getString(strings.substring(123, 243)));
		}
		List temp = new ArrayList();
		methods.addAll(Arrays.asList(propertyMethods));
		for (int i = 0; i < methods.size(); i++) {
			Method method = (Method) methods.get(i);
			if (method.getName().startsWith(strings.substring(120, 123))) {
				temp.add(method);
			}
		}
		// Sorting by name gives each property the same index on every call, which getPropertyInfo
		// relies on.
		Collections.sort(temp, new Comparator<Object>() {
			public int compare(Object obj1, Object obj2) {
				return ((Method) obj1).getName().trim()
						.compareTo(((Method) obj2).getName().trim());
			}
		});
		sortedMethods = new Method[temp.size()];
		for (int i = 0; i < sortedMethods.length; i++) {
			sortedMethods[i] = (Method) temp.get(i);
		}
		propertyMethods = null;
		propertyMethods = new Method[temp.size()];
		for (int i = 0; i < temp.size(); i++) {
			propertyMethods[i] = (Method) temp.get(i);
		}
		return propertyMethods.length;
	}

	/**
	 * Returns the parts of the first composite whose name matches the regular expression as a flat
	 * array of name, DeltaX and DeltaY triples, or null when none matches.
	 */
	public String[] getCompositeData(String AGLName) {
		String[] CompositeData = null;
		ListIterator<?> i_CompositeCharList = compositeCharList.listIterator();
		AfmCompositeChar currentCompositesChar = null;
		while (i_CompositeCharList.hasNext()) {
			currentCompositesChar = (AfmCompositeChar) i_CompositeCharList
					.next();
			if (currentCompositesChar.Name.matches(AGLName)) {
				int numberOfChars = 0;
				numberOfChars = currentCompositesChar.Number;
				// Sized from the Number read with CC: Number 2 gives six slots, filled as name1,
				// dx1, dy1, name2, dx2, dy2; with fewer parts the tail stays null, and with more
				// the writes pass the end and throw ArrayIndexOutOfBoundsException.
				int count = numberOfChars * 3;
				CompositeData = new String[count];

				int i = 0;
				ListIterator<?> i_PccList = currentCompositesChar.PCC
						.listIterator();
				CompositePart currentPcc = null;
				while (i_PccList.hasNext()) {
					currentPcc = (CompositePart) i_PccList.next();
					CompositeData[i] = currentPcc.Char;
					i++;
					CompositeData[i] = String.valueOf(currentPcc.DeltaX);
					i++;
					CompositeData[i] = String.valueOf(currentPcc.DeltaY);
					i++;
				}

				return CompositeData;
			}
		}

		return null;
	}

	/**
	 * Returns WX of the first entry whose name matches the regular expression; Integer.MAX_VALUE
	 * both when that entry has no WX and when nothing matches.
	 */
	public int getCharWidth_WX(String charName) {
		ListIterator<?> i_MetricsList = charMetricslist.listIterator();
		AfmCharMetrics currentCharMetrics = null;
		while (i_MetricsList.hasNext()) {
			currentCharMetrics = (AfmCharMetrics) i_MetricsList.next();
			// The first match decides even when it holds no WX; later entries are not tried,
			// unlike in getCharWidth.
			if (currentCharMetrics.CharName.matches(charName)) {
				if (currentCharMetrics.WX != Integer.MAX_VALUE) {
					return currentCharMetrics.WX;
				}
				return Integer.MAX_VALUE;
			}
		}
		return Integer.MAX_VALUE;
	}

	/**
	 * Same scan and sentinel as getCharWidth_WX, for W0X.
	 */
	public int getCharWidth_W0X(String charName) {
		ListIterator<?> i_MetricsList = charMetricslist.listIterator();
		AfmCharMetrics currentCharMetrics = null;
		while (i_MetricsList.hasNext()) {
			currentCharMetrics = (AfmCharMetrics) i_MetricsList.next();
			if (currentCharMetrics.CharName.matches(charName)) {
				if (currentCharMetrics.W0X != Integer.MAX_VALUE)
					return currentCharMetrics.W0X;
				else
					return Integer.MAX_VALUE;
			}
		}

		return Integer.MAX_VALUE;
	}

	/**
	 * Same scan and sentinel as getCharWidth_WX, for W1X.
	 */
	public int getCharWidth_W1X(String charName) {
		ListIterator<?> i_MetricsList = charMetricslist.listIterator();
		AfmCharMetrics currentCharMetrics = null;
		while (i_MetricsList.hasNext()) {
			currentCharMetrics = (AfmCharMetrics) i_MetricsList.next();
			if (currentCharMetrics.CharName.matches(charName)) {
				if (currentCharMetrics.W1X != Integer.MAX_VALUE)
					return currentCharMetrics.W1X;
				else
					return Integer.MAX_VALUE;

			}
		}

		return Integer.MAX_VALUE;
	}

	/**
	 * Same scan and sentinel as getCharWidth_WX, for WY.
	 */
	public int getCharWidth_WY(String charName) {
		ListIterator<?> i_MetricsList = charMetricslist.listIterator();
		AfmCharMetrics currentCharMetrics = null;
		while (i_MetricsList.hasNext()) {
			currentCharMetrics = (AfmCharMetrics) i_MetricsList.next();
			if (currentCharMetrics.CharName.matches(charName)) {
				if (currentCharMetrics.WY != Integer.MAX_VALUE)
					return currentCharMetrics.WY;
				else
					return Integer.MAX_VALUE;
			}
		}

		return Integer.MAX_VALUE;
	}

	/**
	 * Same scan and sentinel as getCharWidth_WX, for W0Y.
	 */
	public int getCharWidth_W0Y(String charName) {
		ListIterator<?> i_MetricsList = charMetricslist.listIterator();
		AfmCharMetrics currentCharMetrics = null;
		while (i_MetricsList.hasNext()) {
			currentCharMetrics = (AfmCharMetrics) i_MetricsList.next();
			if (currentCharMetrics.CharName.matches(charName)) {
				if (currentCharMetrics.W0Y != Integer.MAX_VALUE)
					return currentCharMetrics.W0Y;
				else
					return Integer.MAX_VALUE;
			}
		}

		return Integer.MAX_VALUE;
	}

	/**
	 * Same scan and sentinel as getCharWidth_WX, for W1Y.
	 */
	public int getCharWidth_W1Y(String charName) {
		ListIterator<?> i_MetricsList = charMetricslist.listIterator();
		AfmCharMetrics currentCharMetrics = null;
		while (i_MetricsList.hasNext()) {
			currentCharMetrics = (AfmCharMetrics) i_MetricsList.next();
			if (currentCharMetrics.CharName.matches(charName)) {
				if (currentCharMetrics.W1Y != Integer.MAX_VALUE)
					return currentCharMetrics.W1Y;
				else
					return Integer.MAX_VALUE;
			}
		}

		return Integer.MAX_VALUE;
	}

	/**
	 * Returns the entry's own W array, or null when the first match has no W or nothing matches; a
	 * missing pair is recognised by Integer.MAX_VALUE in slot 0 only.
	 */
	public int[] getCharWidth_W(String charName) {
		ListIterator<?> i_MetricsList = charMetricslist.listIterator();
		AfmCharMetrics currentCharMetrics = null;
		while (i_MetricsList.hasNext()) {
			currentCharMetrics = (AfmCharMetrics) i_MetricsList.next();
			if (currentCharMetrics.CharName.matches(charName)) {
				if (currentCharMetrics.W[0] != Integer.MAX_VALUE)
					return currentCharMetrics.W;
				else
					return null;
			}
		}

		return null;
	}

	/**
	 * As getCharWidth_W, for the W1 pair.
	 */
	public int[] getCharWidth_W1(String charName) {
		ListIterator<?> i_MetricsList = charMetricslist.listIterator();
		AfmCharMetrics currentCharMetrics = null;
		while (i_MetricsList.hasNext()) {
			currentCharMetrics = (AfmCharMetrics) i_MetricsList.next();
			if (currentCharMetrics.CharName.matches(charName)) {
				if (currentCharMetrics.W1[0] != Integer.MAX_VALUE)
					return currentCharMetrics.W1;
				else
					return null;
			}
		}

		return null;
	}

	/**
	 * As getCharWidth_W, for the W0 pair.
	 */
	public int[] getCharWidth_W0(String charName) {
		ListIterator<?> i_MetricsList = charMetricslist.listIterator();
		AfmCharMetrics currentCharMetrics = null;
		while (i_MetricsList.hasNext()) {
			currentCharMetrics = (AfmCharMetrics) i_MetricsList.next();
			if (currentCharMetrics.CharName.matches(charName)) {
				if (currentCharMetrics.W0[0] != Integer.MAX_VALUE)
					return currentCharMetrics.W0;
				else
					return null;
			}
		}

		return null;
	}

	/**
	 * Copies the four bounding values of the first entry whose name equals AGLName exactly into a
	 * new array, so changes to the result do not reach the stored metrics; null when no name is
	 * equal.
	 */
	public int[] getCharBounding(String AGLName) {
		int[] GlyphBox = new int[4];
		ListIterator<?> i_CharMetrics = charMetricslist.listIterator();
		AfmCharMetrics currentCharMetrics = null;
		while (i_CharMetrics.hasNext()) {
			currentCharMetrics = (AfmCharMetrics) i_CharMetrics.next();
			if (currentCharMetrics.CharName.compareTo(AGLName) == 0) {
				GlyphBox[0] = currentCharMetrics.charbounding[0];
				GlyphBox[1] = currentCharMetrics.charbounding[1];
				GlyphBox[2] = currentCharMetrics.charbounding[2];
				GlyphBox[3] = currentCharMetrics.charbounding[3];
				return GlyphBox;
			}
		}
		return null;
	}

	/**
	 * First entry whose character code equals CharIndex; null when none has it.
	 */
	public String getCharName(int CharIndex) {
		ListIterator<?> i_charMetricslist = charMetricslist.listIterator();
		AfmCharMetrics currentgetSingleChar = null;
		while (i_charMetricslist.hasNext()) {
			currentgetSingleChar = (AfmCharMetrics) i_charMetricslist
					.next();
			if (currentgetSingleChar.CharIndex == CharIndex) {
				return currentgetSingleChar.CharName;
			}
		}
		return null;
	}

	/**
	 * Compares the argument with the stored CH text by equals, so the spelling must match exactly,
	 * including letter case.
	 */
	public String getCharName(String Unicode) {
		ListIterator<?> i_charMetricslist = charMetricslist.listIterator();
		AfmCharMetrics currentgetSingleChar = null;
		while (i_charMetricslist.hasNext()) {
			currentgetSingleChar = (AfmCharMetrics) i_charMetricslist
					.next();
			if (currentgetSingleChar.CharInderHex.equals(Unicode)) {
				return currentgetSingleChar.CharName;
			}
		}
		return null;
	}

	/**
	 * Regular-expression match as in the width lookups; Integer.MAX_VALUE when no entry matches.
	 */
	public int getCharIndex(String AGLName) {
		ListIterator<?> i_charMetricslist = charMetricslist.listIterator();
		AfmCharMetrics currentgetSingleChar = null;
		while (i_charMetricslist.hasNext()) {
			currentgetSingleChar = (AfmCharMetrics) i_charMetricslist
					.next();
			if (currentgetSingleChar.CharName.matches(AGLName)) {
				return currentgetSingleChar.CharIndex;
			}
		}
		return Integer.MAX_VALUE;
	}

	/**
	 * Flattens every track kern entry into five values in parse order, so two entries give a list
	 * of ten: degree, minimum size, minimum kern, maximum size and maximum kern of the first, then
	 * the same for the second.
	 */
	public LinkedList<Double> getTrackKernData() {
		LinkedList<Double> trackKernData = new LinkedList<Double>();
		ListIterator<?> i_TrackKernList = kernTrackList.listIterator();
		TrackKernEntry currentPair = null;
		while (i_TrackKernList.hasNext()) {
			currentPair = (TrackKernEntry) i_TrackKernList.next();
			trackKernData.add(_Double.valueOf(currentPair.Degree));
			trackKernData.add(_Double.valueOf(currentPair.MinPtsize));
			trackKernData.add(_Double.valueOf(currentPair.MinKern));
			trackKernData.add(_Double.valueOf(currentPair.MaxPtsize));
			trackKernData.add(_Double.valueOf(currentPair.MaxKern));
		}

		return trackKernData;
	}

	/**
	 * Returns the VV array of the first regular-expression match itself, with no test for a
	 * missing value, unlike getCharWidth_W.
	 */
	public int[] getVVector(String AGLName) {
		ListIterator<?> i_MetricsList = charMetricslist.listIterator();
		AfmCharMetrics currentCharMetrics = null;
		while (i_MetricsList.hasNext()) {
			currentCharMetrics = (AfmCharMetrics) i_MetricsList.next();
			if (currentCharMetrics.CharName.matches(AGLName)) {
				return currentCharMetrics.VV;
			}
		}

		return null;
	}

	/**
	 * Builds propertyMethods on first use, then invokes the method at index on this object with no
	 * arguments and wraps its result with a display name and a description looked up by the
	 * method's trimmed name. index is not range-checked, so a value outside 0 to
	 * getPropertyCount() minus 1 throws ArrayIndexOutOfBoundsException.
	 */
	public FontPropertyInfo getPropertyInfo(int index) throws XFEException {
		if (propertyMethods == null) {
			getPropertyCount();
		}
		Method m = propertyMethods[index];
		try {
			return new FontPropertyInfo(PropertyNames.getString(m.getName()
					.trim()), m.getReturnType(), m.invoke(this, (Object[]) null),
					PropertyDescriptions.getString(m.getName().trim()));
		} catch (IllegalArgumentException ex) {
			// Reflection throws IllegalArgumentException when the chosen method takes parameters
			// or this object is not an instance of its declaring class.
			throw new XFEException(ExceptionMessages
					.getString(strings.substring(487, 543)));
		} catch (IllegalAccessException ex) {
			throw new XFEException(ExceptionMessages
					.getString(strings.substring(428, 487)));
		} catch (InvocationTargetException ex) {
			// InvocationTargetException wraps an exception thrown by the invoked getter itself.
			throw new XFEException(ExceptionMessages
					.getString(strings.substring(366, 428)));
		}
	}

	public String getFontName() {
		return this.fontName;
	}

	public void setFontName(String fontName) {
		this.fontName = fontName;
	}

	public String getFullName() {
		return this.fullName;
	}

	public void setFullName(String fullName) {
		this.fullName = fullName;
	}

	public String getFamilyName() {
		return this.familyName;
	}

	public void setFamilyName(String familyName) {
		this.familyName = familyName;
	}

	public String getWeight() {
		return this.weight;
	}

	public void setWeight(String weight) {
		this.weight = weight;
	}

	/**
	 * Returns the internal array, not a copy, so changes made by the caller alter the stored box.
	 */
	public int[] getFontBBox() {
		return this.fontBBox;
	}

	/**
	 * Keeps the caller's array without copying it.
	 */
	public void setFontBBox(int[] fontBBox) {
		this.fontBBox = fontBBox;
	}

	public String getVersion() {
		return this.version;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	public String getNotice() {
		return this.notice;
	}

	public void setNotice(String notice) {
		this.notice = notice;
	}

	public String getEncodingScheme() {
		return this.encodingScheme;
	}

	public void setEncodingScheme(String encodingScheme) {
		this.encodingScheme = encodingScheme;
	}

	public int getMappingScheme() {
		return this.mappingScheme;
	}

	public void setMappingScheme(int mappingScheme) {
		this.mappingScheme = mappingScheme;
	}

	public int getEscChar() {
		return this.escChar;
	}

	public void setEscChar(int escChar) {
		this.escChar = escChar;
	}

	public String getCharacterSet() {
		return this.characterSet;
	}

	public void setCharacterSet(String characterSet) {
		this.characterSet = characterSet;
	}

	public int getCharacters() {
		return this.characters;
	}

	public void setCharacters(int characters) {
		this.characters = characters;
	}

	public boolean isBaseFont() {
		return this.baseFont;
	}

	public void setBaseFont(boolean baseFont) {
		this.baseFont = baseFont;
	}

	/**
	 * Header VVector pair from parse; getVVector(String) instead returns the VV of one character.
	 */
	public int[] getVVector() {
		return this.vVector;
	}

	public void setvVector(int[] vVector) {
		this.vVector = vVector;
	}

	public boolean isFixedV() {
		return this.fixedV;
	}

	public void setFixedV(boolean fixedV) {
		this.fixedV = fixedV;
	}

	public float getCapHeight() {
		return this.capHeight;
	}

	public void setCapHeight(float capHeight) {
		this.capHeight = capHeight;
	}

	public float getXHeight() {
		return this.xHeight;
	}

	public void setxHeight(float xHeight) {
		this.xHeight = xHeight;
	}

	public float getAscender() {
		return this.ascender;
	}

	public void setAscender(float ascender) {
		this.ascender = ascender;
	}

	public float getDescender() {
		return this.descender;
	}

	public void setDescender(float descender) {
		this.descender = descender;
	}

	public int getStdHW() {
		return this.stdHW;
	}

	public void setStdHW(int stdHW) {
		this.stdHW = stdHW;
	}

	public int getStdVW() {
		return this.stdVW;
	}

	public void setStdVW(int stdVW) {
		this.stdVW = stdVW;
	}

	public String[] getBlendAxisTypes() {
		return this.blendAxisTypes;
	}

	public void setBlendAxisTypes(String[] blendAxisTypes) {
		this.blendAxisTypes = blendAxisTypes;
	}

	public String[] getBlendDesignPositions() {
		return this.blendDesignPositions;
	}

	public void setBlendDesignPositions(String[] blendDesignPositions) {
		this.blendDesignPositions = blendDesignPositions;
	}

	/**
	 * Returns the live list, which the field initializer makes non-null until a caller sets null.
	 */
	public LinkedList<String> getBlendDesignMap() {
		return this.blendDesignMap;
	}

	public void setBlendDesignMap(LinkedList<String> blendDesignMap) {
		this.blendDesignMap = blendDesignMap;
	}

	public int[] getWeightVector() {
		return this.weightVector;
	}

	public void setWeightVector(int[] weightVector) {
		this.weightVector = weightVector;
	}

	public int getUnderlinePosition() {
		return this.underlinePosition;
	}

	public void setUnderlinePosition(int underlinePosition) {
		this.underlinePosition = underlinePosition;
	}

	public int getUnderlineThickness() {
		return this.underlineThickness;
	}

	public void setUnderlineThickness(int underlineThickness) {
		this.underlineThickness = underlineThickness;
	}

	/**
	 * Boxes the primitive field into a Double on return.
	 */
	public Double getItalicAngle() {
		return this.italicAngle;
	}

	public void setItalicAngle(double italicAngle) {
		this.italicAngle = italicAngle;
	}

	public int[] getCharWidth() {
		return this.charWidth;
	}

	public void setCharWidth(int[] charWidth) {
		this.charWidth = charWidth;
	}

	/**
	 * Value from the StartDirection line; zero when the header has none.
	 */
	public int getDirection() {
		return this.direction;
	}

	public void setDirection(int direction) {
		this.direction = direction;
	}

	public boolean isFixedPitch() {
		return this.fixedPitch;
	}

	public void setFixedPitch(boolean fixedPitch) {
		this.fixedPitch = fixedPitch;
	}

	/**
	 * Enum-like token set built on retrotranslator's Enum_, with names taken from tokenNames and
	 * ordinals given by hand; parse compares tokens by identity after valueOf looks them up by
	 * name.
	 */
	public static final class Token extends Enum_<Token> {

		/**
		 * Private, so the constants below are the only instances; the ordinals passed to it run
		 * from 0 to 66 in the same order as allTokens.
		 */
		private Token(String name, int ordinal) {
			super(name, ordinal);

		}

		/**
		 * Must be filled before any constant is created; static initializers run in source order,
		 * which is why its block comes before the constants.
		 */
		static String tokenNames;

		// token name table, XOR-decoded when the class is loaded
		static {
			char[] chars = "".toCharArray();
			int i = 0;
			while (true) {
				chars[i] ^= 0x11;
				i++;
				if (i >= 512) {
					tokenNames = String.copyValueOf(chars);
					break;
				}
			}
		}

		/**
		 * checkAfmHeader and the header loop of parse treat an IllegalArgumentException from this
		 * lookup as an unknown word.
		 */
		public static Token valueOf(String tokenString) {
			return (Token) Enum_.valueOf(Token.class, tokenString);
		}

		/**
		 * Returns a clone, so callers cannot reorder or replace the entries of allTokens.
		 */
		public static Token[] values() {
			return (Token[]) allTokens.clone();
		}

		/**
		 * Same lookup as valueOf, under another name.
		 */
		public static Token toToken(String tokenString) {
			return valueOf(tokenString);
		}

		/**
		 * Each name is a fixed range of tokenNames, so changing the table means updating every
		 * range below.
		 */
		public static final Token FontName = new Token(tokenNames.substring(504, 512), 0);
		public static final Token FullName = new Token(tokenNames.substring(496, 504), 1);
		public static final Token FamilyName = new Token(tokenNames.substring(486, 496), 2);
		/**
		 * Weight's range, 369 to 375, is the first six characters of WeightVector's range, 369 to
		 * 381.
		 */
		public static final Token Weight = new Token(tokenNames.substring(369, 375), 3);
		public static final Token FontBBox = new Token(tokenNames.substring(478, 486), 4);
		public static final Token Version = new Token(tokenNames.substring(471, 478), 5);
		public static final Token Notice = new Token(tokenNames.substring(465, 471), 6);
		public static final Token EncodingScheme = new Token(tokenNames.substring(451, 465), 7);
		public static final Token MappingScheme = new Token(tokenNames.substring(438, 451), 8);
		public static final Token StdHW = new Token(tokenNames.substring(433, 438), 9);
		public static final Token StdVW = new Token(tokenNames.substring(428, 433), 10);
		public static final Token BlendAxisType = new Token(tokenNames.substring(415, 428), 11);
		public static final Token BlendDesignMap = new Token(tokenNames.substring(401, 415), 12);
		public static final Token BlendDesignPositions = new Token(tokenNames.substring(381, 401), 13);
		public static final Token WeightVector = new Token(tokenNames.substring(369, 381), 14);
		public static final Token EscChar = new Token(tokenNames.substring(362, 369), 15);
		public static final Token CharacterSet = new Token(tokenNames.substring(350, 362), 16);
		public static final Token IsBaseFont = new Token(tokenNames.substring(340, 350), 17);
		public static final Token Characters = new Token(tokenNames.substring(330, 340), 18);
		public static final Token VVector = new Token(tokenNames.substring(323, 330), 19);
		public static final Token IsFixedV = new Token(tokenNames.substring(315, 323), 20);
		public static final Token CapHeight = new Token(tokenNames.substring(306, 315), 21);
		public static final Token XHeight = new Token(tokenNames.substring(299, 306), 22);
		public static final Token Ascender = new Token(tokenNames.substring(291, 299), 23);
		public static final Token Descender = new Token(tokenNames.substring(282, 291), 24);
		public static final Token UnderlinePosition = new Token(tokenNames.substring(265, 282), 25);
		public static final Token UnderlineThickness = new Token(tokenNames.substring(247, 265), 26);
		public static final Token ItalicAngle = new Token(tokenNames.substring(236, 247), 27);
		public static final Token CharWidth = new Token(tokenNames.substring(227, 236), 28);
		public static final Token IsFixedPitch = new Token(tokenNames.substring(215, 227), 29);
		public static final Token StartDirection = new Token(tokenNames.substring(201, 215), 30);
		public static final Token StartCharMetrics = new Token(tokenNames.substring(185, 201), 31);
		public static final Token StartFontMetrics = new Token(tokenNames.substring(169, 185), 32);
		public static final Token Comment = new Token(tokenNames.substring(162, 169), 33);

		/**
		 * C takes the single character at 7, which lies inside the range 4 to 17 used by
		 * EndComposites.
		 */
		public static final Token C = new Token(tokenNames.substring(7, 8), 34);
		public static final Token CH = new Token(tokenNames.substring(160, 162), 35);
		public static final Token WX = new Token(tokenNames.substring(158, 160), 36);
		public static final Token W0X = new Token(tokenNames.substring(155, 158), 37);
		public static final Token W1X = new Token(tokenNames.substring(152, 155), 38);
		public static final Token WY = new Token(tokenNames.substring(150, 152), 39);
		public static final Token W0Y = new Token(tokenNames.substring(147, 150), 40);
		public static final Token W1Y = new Token(tokenNames.substring(144, 147), 41);
		/**
		 * W, at 140 to 141, is the first character of W1 at 140 to 142, and W0 starts right after
		 * W1 at 142.
		 */
		public static final Token W = new Token(tokenNames.substring(140, 141), 42);
		public static final Token W0 = new Token(tokenNames.substring(142, 144), 43);
		public static final Token W1 = new Token(tokenNames.substring(140, 142), 44);
		public static final Token VV = new Token(tokenNames.substring(138, 140), 45);
		/**
		 * N is the first character of NULL's range 0 to 4, and L takes the character at 2 within
		 * that range.
		 */
		public static final Token N = new Token(tokenNames.substring(0, 1), 46);
		public static final Token B = new Token(tokenNames.substring(137, 138), 47);
		public static final Token L = new Token(tokenNames.substring(2, 3), 48);
		public static final Token EndCharMetrics = new Token(tokenNames.substring(123, 137), 49);
		public static final Token StartTrackKern = new Token(tokenNames.substring(109, 123), 50);
		public static final Token TrackKern = new Token(tokenNames.substring(100, 109), 51);
		/**
		 * EndTrackKern's range 97 to 109 ends with the range 100 to 109 used by TrackKern.
		 */
		public static final Token EndTrackKern = new Token(tokenNames.substring(97, 109), 52);
		/**
		 * StartKernPairs, 67 to 81, is the range of StartKernPairs1, 67 to 82, without its last
		 * character.
		 */
		public static final Token StartKernPairs = new Token(tokenNames.substring(67, 81), 53);
		public static final Token StartKernPairs0 = new Token(tokenNames.substring(82, 97), 54);
		public static final Token StartKernPairs1 = new Token(tokenNames.substring(67, 82), 55);
		/**
		 * KP, at 58 to 60, is the first two characters of KPY at 58 to 61; KPX and KPH follow at
		 * 61 and 64.
		 */
		public static final Token KP = new Token(tokenNames.substring(58, 60), 56);
		public static final Token KPH = new Token(tokenNames.substring(64, 67), 57);
		public static final Token KPX = new Token(tokenNames.substring(61, 64), 58);
		public static final Token KPY = new Token(tokenNames.substring(58, 61), 59);
		public static final Token EndKernData = new Token(tokenNames.substring( 47, 58), 60);
		public static final Token EndKernPairs = new Token(tokenNames.substring(35, 47), 61);
		public static final Token StartComposites = new Token(tokenNames.substring(20, 35), 62);
		/**
		 * CC, at 18 to 20, is the last two characters of PCC at 17 to 20.
		 */
		public static final Token CC = new Token(tokenNames.substring(18, 20), 63);
		public static final Token PCC = new Token(tokenNames.substring(17, 20), 64);
		public static final Token EndComposites = new Token(tokenNames.substring(4, 17), 65);
		public static final Token NULL = new Token(tokenNames.substring(0, 4), 66);

		/**
		 * Declared after the constants, so every reference here is already set when the array is
		 * built; values() hands out clones of it.
		 */
		private static final Token[] allTokens = { FontName, FullName,
				FamilyName, Weight, FontBBox, Version, Notice, EncodingScheme,
				MappingScheme, StdHW, StdVW, BlendAxisType, BlendDesignMap,
				BlendDesignPositions, WeightVector, EscChar, CharacterSet,
				IsBaseFont, Characters, VVector, IsFixedV, CapHeight, XHeight,
				Ascender, Descender, UnderlinePosition, UnderlineThickness,
				ItalicAngle, CharWidth, IsFixedPitch, StartDirection,
				StartCharMetrics, StartFontMetrics, Comment, C, CH, WX, W0X,
				W1X, WY, W0Y, W1Y, W, W0, W1, VV, N, B, L, EndCharMetrics,
				StartTrackKern, TrackKern, EndTrackKern, StartKernPairs,
				StartKernPairs0, StartKernPairs1, KP, KPH, KPX, KPY,
				EndKernData, EndKernPairs, StartComposites, CC, PCC,
				EndComposites, NULL };
	}

	/**
	 * Empty; calling it triggers initialization of the outer class, which runs the static block
	 * that fills strings, while Token, a separate class, is initialized on its own first use.
	 */
	static void init() {
	}
}

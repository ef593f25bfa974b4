package com.brinemex.xtremefontengine;

final class TableTag extends net.sf.retrotranslator.runtime.java.lang.Enum_<TableTag> 
{
	public static final TableTag cmap = new TableTag("cmap", 0);
	public static final TableTag glyf = new TableTag("", 1);
	public static final TableTag head = new TableTag("head", 2);
	public static final TableTag hhea = new TableTag("hhea", 3);
	public static final TableTag hmtx = new TableTag("", 4);
	public static final TableTag loca = new TableTag("loca", 5);
	public static final TableTag maxp = new TableTag("maxp", 6);
	public static final TableTag name = new TableTag("name", 7);
	public static final TableTag post = new TableTag("post", 8);
	
	public static final TableTag OS2 = new TableTag(FontPropertyInfo.decode(""), 9);
	public static final TableTag cvt = new TableTag(FontPropertyInfo.decode(""), 10);
	public static final TableTag EBDT = new TableTag("" ,11);
	public static final TableTag EBLC = new TableTag("", 12);
	public static final TableTag EBSC = new TableTag("", 13);
	public static final TableTag fpgm = new TableTag("", 14);
	public static final TableTag gasp = new TableTag("gasp", 15);
	public static final TableTag hdmx = new TableTag("", 16);
	public static final TableTag kern = new TableTag("kern", 17);
	public static final TableTag LTSH = new TableTag("" ,18);
	public static final TableTag prep = new TableTag("prep", 19);
	
	public static final TableTag PCLT = new TableTag("" ,20);
	public static final TableTag VDMX = new TableTag("" ,21);
	public static final TableTag vhea = new TableTag("" ,22);
	public static final TableTag vmtx = new TableTag("" ,23);
	private static final TableTag[] VALUES = new TableTag[]{cmap, glyf, head, hhea, hmtx, loca, maxp, name, post, OS2, cvt, EBDT, EBLC, EBSC, fpgm, gasp, hdmx,
			kern, LTSH, prep, PCLT, VDMX, vhea, vmtx};
	static Class classCache;

	private TableTag(String name, int ordinal) {
		super(name, ordinal);
	}

	public static TableTag[] values() {
		try {
			return (TableTag[]) VALUES.clone();
		} catch (Throwable thrown) {
			throw rethrow(thrown);
		}
	}

	public static TableTag valueOf(String name) {
		Class tagClass = classCache;
		if (tagClass == null) {
			tagClass = new TableTag[0].getClass().getComponentType();
			classCache = tagClass;
		}
		return (TableTag) net.sf.retrotranslator.runtime.java.lang.Enum_.valueOf(tagClass, name);
	}

	private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
		throw (T) thrown;
	}
}

package com.brinemex.xtremefontengine;

// The table tags a TrueType file can list, each with the label its table directory uses.
enum TableTag
{
	Cmap("cmap"),
	Glyf(""),
	Head("head"),
	Hhea("hhea"),
	Hmtx(""),
	Loca("loca"),
	Maxp("maxp"),
	Name("name"),
	Post("post"),
	Os_2(FontPropertyInfo.decode("")),
	Cvt_(FontPropertyInfo.decode("")),
	Ebdt(""),
	Eblc(""),
	Ebsc(""),
	Fpgm(""),
	Gasp("gasp"),
	Hdmx(""),
	Kern("kern"),
	Ltsh(""),
	Prep("prep"),
	Pclt(""),
	Vdmx(""),
	Vhea(""),
	Vmtx("");

	private final String label;

	private TableTag(String label) {
		this.label = label;
	}

	// Finds the constant by its table directory label, as valueOf(String) did on the old pseudo-enum.
	public static TableTag forLabel(String label) {
		for (TableTag tag : values()) {
			if (tag.label.equals(label)) {
				return tag;
			}
		}
		throw new IllegalArgumentException(label);
	}

	public String toString() {
		return label;
	}
}

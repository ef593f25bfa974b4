/*
 * Builds, once per class load, a single shared StringIdTable filled with fixed SID and name pairs,
 * each name taken from an M("") call on one of two helper classes. The static block runs before
 * any caller can reach the instance, and the private constructor blocks other instances.
 * newInstance returns that same object every time. Lookups go through the inherited getSID and
 * getName, so a SID absent from the list below yields a null name and an unknown name yields -1.
 */
package com.brinemex.xtremefontengine;

import edu.emory.mathcs.backport.java.util.AbstractCollection;

import net.sf.retrotranslator.runtime.java.util.IllegalFormatException_;

class StandardGlyphNames extends StringIdTable {

	/**
	 * Created and filled in the static initializer. It is final, so the reference never changes,
	 * but the inherited add still lets callers append pairs to it.
	 */
	private static final StandardGlyphNames INSTANCE;
	
	static {
		// Pairs are added in ascending SID order with gaps. Because lookups return the first
		// match, if two M calls return the same string, getSID gives the lower SID. For example,
		// getName(13) yields the name added on the 13 line, while getName(2) returns null because
		// 2 is never added.
		INSTANCE = new StandardGlyphNames();
		INSTANCE.add(1, AbstractCollection.M(""));
		INSTANCE.add(13, IllegalFormatException_.M(""));
		INSTANCE.add(14, AbstractCollection.M(""));
		INSTANCE.add(15, IllegalFormatException_.M(""));
		INSTANCE.add(27, AbstractCollection.M(""));
		INSTANCE.add(28, IllegalFormatException_.M(""));
		INSTANCE.add(99, AbstractCollection.M(""));
		INSTANCE.add(109, IllegalFormatException_.M(""));
		INSTANCE.add(110, AbstractCollection.M(""));
		INSTANCE.add(150, IllegalFormatException_.M(""));
		INSTANCE.add(155, AbstractCollection.M(""));
		INSTANCE.add(158, IllegalFormatException_.M(""));
		INSTANCE.add(163, AbstractCollection.M(""));
		INSTANCE.add(164, IllegalFormatException_.M(""));
		INSTANCE.add(169, AbstractCollection.M(""));
		INSTANCE.add(231, IllegalFormatException_.M(""));
		INSTANCE.add(232, AbstractCollection.M(""));
		INSTANCE.add(235, IllegalFormatException_.M(""));
		INSTANCE.add(236, AbstractCollection.M(""));
		INSTANCE.add(237, IllegalFormatException_.M(""));
		INSTANCE.add(238, AbstractCollection.M(""));
		INSTANCE.add(239, IllegalFormatException_.M(""));
		INSTANCE.add(240, AbstractCollection.M(""));
		INSTANCE.add(241, IllegalFormatException_.M(""));
		INSTANCE.add(242, AbstractCollection.M(""));
		INSTANCE.add(243, IllegalFormatException_.M(""));
		INSTANCE.add(244, AbstractCollection.M(""));
		INSTANCE.add(245, IllegalFormatException_.M(""));
		INSTANCE.add(246, AbstractCollection.M(""));
		INSTANCE.add(247, IllegalFormatException_.M(""));
		INSTANCE.add(248, AbstractCollection.M(""));
		INSTANCE.add(249, IllegalFormatException_.M(""));
		INSTANCE.add(250, AbstractCollection.M(""));
		INSTANCE.add(251, IllegalFormatException_.M(""));
		INSTANCE.add(253, AbstractCollection.M(""));
		INSTANCE.add(254, IllegalFormatException_.M(""));
		INSTANCE.add(255, AbstractCollection.M(""));
		INSTANCE.add(256, IllegalFormatException_.M(""));
		INSTANCE.add(257, AbstractCollection.M(""));
		INSTANCE.add(258, IllegalFormatException_.M(""));
		INSTANCE.add(259, AbstractCollection.M(""));
		INSTANCE.add(260, IllegalFormatException_.M(""));
		INSTANCE.add(261, AbstractCollection.M(""));
		INSTANCE.add(262, IllegalFormatException_.M(""));
		INSTANCE.add(263, AbstractCollection.M(""));
		INSTANCE.add(264, IllegalFormatException_.M(""));
		INSTANCE.add(265, AbstractCollection.M(""));
		INSTANCE.add(266, IllegalFormatException_.M(""));
		INSTANCE.add(267, AbstractCollection.M(""));
		INSTANCE.add(268, IllegalFormatException_.M(""));
		INSTANCE.add(269, AbstractCollection.M(""));
		INSTANCE.add(270, IllegalFormatException_.M(""));
		INSTANCE.add(272, AbstractCollection.M(""));
		INSTANCE.add(300, IllegalFormatException_.M(""));
		INSTANCE.add(301, AbstractCollection.M(""));
		INSTANCE.add(302, IllegalFormatException_.M(""));
		INSTANCE.add(305, AbstractCollection.M(""));
		INSTANCE.add(314, IllegalFormatException_.M(""));
		INSTANCE.add(315, AbstractCollection.M(""));
		INSTANCE.add(320, IllegalFormatException_.M(""));
		INSTANCE.add(321, AbstractCollection.M(""));
		INSTANCE.add(322, IllegalFormatException_.M(""));
		INSTANCE.add(323, AbstractCollection.M(""));
		INSTANCE.add(324, IllegalFormatException_.M(""));
		INSTANCE.add(325, AbstractCollection.M(""));
		INSTANCE.add(326, IllegalFormatException_.M(""));
		INSTANCE.add(327, AbstractCollection.M(""));
		INSTANCE.add(328, IllegalFormatException_.M(""));
		INSTANCE.add(329, AbstractCollection.M(""));
		INSTANCE.add(330, IllegalFormatException_.M(""));
		INSTANCE.add(331, AbstractCollection.M(""));
		INSTANCE.add(332, IllegalFormatException_.M(""));
		INSTANCE.add(333, AbstractCollection.M(""));
		INSTANCE.add(334, IllegalFormatException_.M(""));
		INSTANCE.add(335, AbstractCollection.M(""));
		INSTANCE.add(336, IllegalFormatException_.M(""));
		INSTANCE.add(337, AbstractCollection.M(""));
		INSTANCE.add(338, IllegalFormatException_.M(""));
		INSTANCE.add(339, AbstractCollection.M(""));
		INSTANCE.add(340, IllegalFormatException_.M(""));
		INSTANCE.add(341, AbstractCollection.M(""));
		INSTANCE.add(342, IllegalFormatException_.M(""));
		INSTANCE.add(343, AbstractCollection.M(""));
		INSTANCE.add(344, IllegalFormatException_.M(""));
		INSTANCE.add(345, AbstractCollection.M(""));
		INSTANCE.add(346, IllegalFormatException_.M(""));
	}

	/**
	 * Private, so the only instance is the one the static block builds. super() starts it with an
	 * empty pair list.
	 */
	private StandardGlyphNames() {
		super();
	}
	
	/**
	 * Despite its name, returns the shared INSTANCE rather than a new object, so a pair added
	 * through one caller is seen by all callers.
	 */
	public static StandardGlyphNames newInstance() {
		return INSTANCE;
	}

}

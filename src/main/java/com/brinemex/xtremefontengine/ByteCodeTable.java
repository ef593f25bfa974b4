/*
 * Builds, once during class initialization, a single shared table that pairs every integer key
 * from 0 to 255 with an int index, and gives that same table to every caller of newInstance. The
 * static block passes all 256 pairs, in ascending key order, to the add method inherited from
 * IntPairTable, so the table is complete before any caller can get it. Nonzero indices run from 1
 * to 149 with no gaps. Each one is used by exactly one key and they rise as the key rises, while
 * the remaining 107 keys all share index 0.
 */
package com.brinemex.xtremefontengine;

// Maps each byte code 0-255 to a sequential index; unmapped codes map to 0.
class ByteCodeTable extends IntPairTable {
    /**
     * Holds the one table built by the static block. It is final, so the reference never changes
     * after class initialization assigns it, and because the constructor is private this is the
     * only instance that exists.
     */
    private static final ByteCodeTable INSTANCE;
    
    /**
     * Despite its name this creates nothing: every call returns the same shared INSTANCE, so
     * callers share one table and must not expect a private copy.
     */
    public static ByteCodeTable newInstance() {
        // The JVM finishes the static block before any static method of this class can run, so the
        // table returned here already holds all 256 pairs.
        return ByteCodeTable.INSTANCE;
    }
    
    /**
     * Private, so the static block is the only place an instance is made; the body is empty
     * because every entry is added afterwards through add.
     */
    private ByteCodeTable() {
    }
    
    static {
        (INSTANCE = new ByteCodeTable()).add(new Integer(0), new Integer(0));
        // The statement before this one both creates INSTANCE and adds key 0, so INSTANCE is
        // already non-null when this and every later add uses it. Keys 0 to 31, thirty-two in a
        // row, all take index 0, so no index is used up until key 32.
        ByteCodeTable.INSTANCE.add(new Integer(1), new Integer(0));
        ByteCodeTable.INSTANCE.add(new Integer(2), new Integer(0));
        ByteCodeTable.INSTANCE.add(new Integer(3), new Integer(0));
        ByteCodeTable.INSTANCE.add(new Integer(4), new Integer(0));
        ByteCodeTable.INSTANCE.add(new Integer(5), new Integer(0));
        ByteCodeTable.INSTANCE.add(new Integer(6), new Integer(0));
        ByteCodeTable.INSTANCE.add(new Integer(7), new Integer(0));
        ByteCodeTable.INSTANCE.add(new Integer(8), new Integer(0));
        ByteCodeTable.INSTANCE.add(new Integer(9), new Integer(0));
        ByteCodeTable.INSTANCE.add(new Integer(10), new Integer(0));
        ByteCodeTable.INSTANCE.add(new Integer(11), new Integer(0));
        ByteCodeTable.INSTANCE.add(new Integer(12), new Integer(0));
        ByteCodeTable.INSTANCE.add(new Integer(13), new Integer(0));
        ByteCodeTable.INSTANCE.add(new Integer(14), new Integer(0));
        ByteCodeTable.INSTANCE.add(new Integer(15), new Integer(0));
        ByteCodeTable.INSTANCE.add(new Integer(16), new Integer(0));
        ByteCodeTable.INSTANCE.add(new Integer(17), new Integer(0));
        ByteCodeTable.INSTANCE.add(new Integer(18), new Integer(0));
        ByteCodeTable.INSTANCE.add(new Integer(19), new Integer(0));
        ByteCodeTable.INSTANCE.add(new Integer(20), new Integer(0));
        ByteCodeTable.INSTANCE.add(new Integer(21), new Integer(0));
        ByteCodeTable.INSTANCE.add(new Integer(22), new Integer(0));
        ByteCodeTable.INSTANCE.add(new Integer(23), new Integer(0));
        ByteCodeTable.INSTANCE.add(new Integer(24), new Integer(0));
        ByteCodeTable.INSTANCE.add(new Integer(25), new Integer(0));
        ByteCodeTable.INSTANCE.add(new Integer(26), new Integer(0));
        ByteCodeTable.INSTANCE.add(new Integer(27), new Integer(0));
        ByteCodeTable.INSTANCE.add(new Integer(28), new Integer(0));
        ByteCodeTable.INSTANCE.add(new Integer(29), new Integer(0));
        ByteCodeTable.INSTANCE.add(new Integer(30), new Integer(0));
        ByteCodeTable.INSTANCE.add(new Integer(31), new Integer(0));
        // From key 32 to key 126 the index is the key minus 31: 32 gives 1, 65 gives 34, and 126
        // gives 95. This unbroken run of 95 keys supplies indices 1 to 95, so the offset here is
        // fixed by the 31 zero keys that come before it.
        ByteCodeTable.INSTANCE.add(new Integer(32), new Integer(1));
        ByteCodeTable.INSTANCE.add(new Integer(33), new Integer(2));
        ByteCodeTable.INSTANCE.add(new Integer(34), new Integer(3));
        ByteCodeTable.INSTANCE.add(new Integer(35), new Integer(4));
        ByteCodeTable.INSTANCE.add(new Integer(36), new Integer(5));
        ByteCodeTable.INSTANCE.add(new Integer(37), new Integer(6));
        ByteCodeTable.INSTANCE.add(new Integer(38), new Integer(7));
        ByteCodeTable.INSTANCE.add(new Integer(39), new Integer(8));
        ByteCodeTable.INSTANCE.add(new Integer(40), new Integer(9));
        ByteCodeTable.INSTANCE.add(new Integer(41), new Integer(10));
        ByteCodeTable.INSTANCE.add(new Integer(42), new Integer(11));
        ByteCodeTable.INSTANCE.add(new Integer(43), new Integer(12));
        ByteCodeTable.INSTANCE.add(new Integer(44), new Integer(13));
        ByteCodeTable.INSTANCE.add(new Integer(45), new Integer(14));
        ByteCodeTable.INSTANCE.add(new Integer(46), new Integer(15));
        ByteCodeTable.INSTANCE.add(new Integer(47), new Integer(16));
        ByteCodeTable.INSTANCE.add(new Integer(48), new Integer(17));
        ByteCodeTable.INSTANCE.add(new Integer(49), new Integer(18));
        ByteCodeTable.INSTANCE.add(new Integer(50), new Integer(19));
        ByteCodeTable.INSTANCE.add(new Integer(51), new Integer(20));
        ByteCodeTable.INSTANCE.add(new Integer(52), new Integer(21));
        ByteCodeTable.INSTANCE.add(new Integer(53), new Integer(22));
        ByteCodeTable.INSTANCE.add(new Integer(54), new Integer(23));
        ByteCodeTable.INSTANCE.add(new Integer(55), new Integer(24));
        ByteCodeTable.INSTANCE.add(new Integer(56), new Integer(25));
        ByteCodeTable.INSTANCE.add(new Integer(57), new Integer(26));
        ByteCodeTable.INSTANCE.add(new Integer(58), new Integer(27));
        ByteCodeTable.INSTANCE.add(new Integer(59), new Integer(28));
        ByteCodeTable.INSTANCE.add(new Integer(60), new Integer(29));
        ByteCodeTable.INSTANCE.add(new Integer(61), new Integer(30));
        ByteCodeTable.INSTANCE.add(new Integer(62), new Integer(31));
        ByteCodeTable.INSTANCE.add(new Integer(63), new Integer(32));
        ByteCodeTable.INSTANCE.add(new Integer(64), new Integer(33));
        ByteCodeTable.INSTANCE.add(new Integer(65), new Integer(34));
        ByteCodeTable.INSTANCE.add(new Integer(66), new Integer(35));
        ByteCodeTable.INSTANCE.add(new Integer(67), new Integer(36));
        ByteCodeTable.INSTANCE.add(new Integer(68), new Integer(37));
        ByteCodeTable.INSTANCE.add(new Integer(69), new Integer(38));
        ByteCodeTable.INSTANCE.add(new Integer(70), new Integer(39));
        ByteCodeTable.INSTANCE.add(new Integer(71), new Integer(40));
        ByteCodeTable.INSTANCE.add(new Integer(72), new Integer(41));
        ByteCodeTable.INSTANCE.add(new Integer(73), new Integer(42));
        ByteCodeTable.INSTANCE.add(new Integer(74), new Integer(43));
        ByteCodeTable.INSTANCE.add(new Integer(75), new Integer(44));
        ByteCodeTable.INSTANCE.add(new Integer(76), new Integer(45));
        ByteCodeTable.INSTANCE.add(new Integer(77), new Integer(46));
        ByteCodeTable.INSTANCE.add(new Integer(78), new Integer(47));
        ByteCodeTable.INSTANCE.add(new Integer(79), new Integer(48));
        ByteCodeTable.INSTANCE.add(new Integer(80), new Integer(49));
        ByteCodeTable.INSTANCE.add(new Integer(81), new Integer(50));
        ByteCodeTable.INSTANCE.add(new Integer(82), new Integer(51));
        ByteCodeTable.INSTANCE.add(new Integer(83), new Integer(52));
        ByteCodeTable.INSTANCE.add(new Integer(84), new Integer(53));
        ByteCodeTable.INSTANCE.add(new Integer(85), new Integer(54));
        ByteCodeTable.INSTANCE.add(new Integer(86), new Integer(55));
        ByteCodeTable.INSTANCE.add(new Integer(87), new Integer(56));
        ByteCodeTable.INSTANCE.add(new Integer(88), new Integer(57));
        ByteCodeTable.INSTANCE.add(new Integer(89), new Integer(58));
        ByteCodeTable.INSTANCE.add(new Integer(90), new Integer(59));
        ByteCodeTable.INSTANCE.add(new Integer(91), new Integer(60));
        ByteCodeTable.INSTANCE.add(new Integer(92), new Integer(61));
        ByteCodeTable.INSTANCE.add(new Integer(93), new Integer(62));
        ByteCodeTable.INSTANCE.add(new Integer(94), new Integer(63));
        ByteCodeTable.INSTANCE.add(new Integer(95), new Integer(64));
        ByteCodeTable.INSTANCE.add(new Integer(96), new Integer(65));
        ByteCodeTable.INSTANCE.add(new Integer(97), new Integer(66));
        ByteCodeTable.INSTANCE.add(new Integer(98), new Integer(67));
        ByteCodeTable.INSTANCE.add(new Integer(99), new Integer(68));
        ByteCodeTable.INSTANCE.add(new Integer(100), new Integer(69));
        ByteCodeTable.INSTANCE.add(new Integer(101), new Integer(70));
        ByteCodeTable.INSTANCE.add(new Integer(102), new Integer(71));
        ByteCodeTable.INSTANCE.add(new Integer(103), new Integer(72));
        ByteCodeTable.INSTANCE.add(new Integer(104), new Integer(73));
        ByteCodeTable.INSTANCE.add(new Integer(105), new Integer(74));
        ByteCodeTable.INSTANCE.add(new Integer(106), new Integer(75));
        ByteCodeTable.INSTANCE.add(new Integer(107), new Integer(76));
        ByteCodeTable.INSTANCE.add(new Integer(108), new Integer(77));
        ByteCodeTable.INSTANCE.add(new Integer(109), new Integer(78));
        ByteCodeTable.INSTANCE.add(new Integer(110), new Integer(79));
        ByteCodeTable.INSTANCE.add(new Integer(111), new Integer(80));
        ByteCodeTable.INSTANCE.add(new Integer(112), new Integer(81));
        ByteCodeTable.INSTANCE.add(new Integer(113), new Integer(82));
        ByteCodeTable.INSTANCE.add(new Integer(114), new Integer(83));
        ByteCodeTable.INSTANCE.add(new Integer(115), new Integer(84));
        ByteCodeTable.INSTANCE.add(new Integer(116), new Integer(85));
        ByteCodeTable.INSTANCE.add(new Integer(117), new Integer(86));
        ByteCodeTable.INSTANCE.add(new Integer(118), new Integer(87));
        ByteCodeTable.INSTANCE.add(new Integer(119), new Integer(88));
        ByteCodeTable.INSTANCE.add(new Integer(120), new Integer(89));
        ByteCodeTable.INSTANCE.add(new Integer(121), new Integer(90));
        ByteCodeTable.INSTANCE.add(new Integer(122), new Integer(91));
        ByteCodeTable.INSTANCE.add(new Integer(123), new Integer(92));
        ByteCodeTable.INSTANCE.add(new Integer(124), new Integer(93));
        ByteCodeTable.INSTANCE.add(new Integer(125), new Integer(94));
        ByteCodeTable.INSTANCE.add(new Integer(126), new Integer(95));
        // Keys 127 to 160, thirty-four in a row, all take index 0. The numbering pauses at 95 and
        // resumes at 96 for key 161 rather than skipping ahead by the number of zero keys.
        ByteCodeTable.INSTANCE.add(new Integer(127), new Integer(0));
        ByteCodeTable.INSTANCE.add(new Integer(128), new Integer(0));
        ByteCodeTable.INSTANCE.add(new Integer(129), new Integer(0));
        ByteCodeTable.INSTANCE.add(new Integer(130), new Integer(0));
        ByteCodeTable.INSTANCE.add(new Integer(131), new Integer(0));
        ByteCodeTable.INSTANCE.add(new Integer(132), new Integer(0));
        ByteCodeTable.INSTANCE.add(new Integer(133), new Integer(0));
        ByteCodeTable.INSTANCE.add(new Integer(134), new Integer(0));
        ByteCodeTable.INSTANCE.add(new Integer(135), new Integer(0));
        ByteCodeTable.INSTANCE.add(new Integer(136), new Integer(0));
        ByteCodeTable.INSTANCE.add(new Integer(137), new Integer(0));
        ByteCodeTable.INSTANCE.add(new Integer(138), new Integer(0));
        ByteCodeTable.INSTANCE.add(new Integer(139), new Integer(0));
        ByteCodeTable.INSTANCE.add(new Integer(140), new Integer(0));
        ByteCodeTable.INSTANCE.add(new Integer(141), new Integer(0));
        ByteCodeTable.INSTANCE.add(new Integer(142), new Integer(0));
        ByteCodeTable.INSTANCE.add(new Integer(143), new Integer(0));
        ByteCodeTable.INSTANCE.add(new Integer(144), new Integer(0));
        ByteCodeTable.INSTANCE.add(new Integer(145), new Integer(0));
        ByteCodeTable.INSTANCE.add(new Integer(146), new Integer(0));
        ByteCodeTable.INSTANCE.add(new Integer(147), new Integer(0));
        ByteCodeTable.INSTANCE.add(new Integer(148), new Integer(0));
        ByteCodeTable.INSTANCE.add(new Integer(149), new Integer(0));
        ByteCodeTable.INSTANCE.add(new Integer(150), new Integer(0));
        ByteCodeTable.INSTANCE.add(new Integer(151), new Integer(0));
        ByteCodeTable.INSTANCE.add(new Integer(152), new Integer(0));
        ByteCodeTable.INSTANCE.add(new Integer(153), new Integer(0));
        ByteCodeTable.INSTANCE.add(new Integer(154), new Integer(0));
        ByteCodeTable.INSTANCE.add(new Integer(155), new Integer(0));
        ByteCodeTable.INSTANCE.add(new Integer(156), new Integer(0));
        ByteCodeTable.INSTANCE.add(new Integer(157), new Integer(0));
        ByteCodeTable.INSTANCE.add(new Integer(158), new Integer(0));
        ByteCodeTable.INSTANCE.add(new Integer(159), new Integer(0));
        ByteCodeTable.INSTANCE.add(new Integer(160), new Integer(0));
        // Numbering picks up where key 126 left off: for keys 161 to 175 the index is the key
        // minus 65, so 161 gives 96 and 175 gives 110.
        ByteCodeTable.INSTANCE.add(new Integer(161), new Integer(96));
        ByteCodeTable.INSTANCE.add(new Integer(162), new Integer(97));
        ByteCodeTable.INSTANCE.add(new Integer(163), new Integer(98));
        ByteCodeTable.INSTANCE.add(new Integer(164), new Integer(99));
        ByteCodeTable.INSTANCE.add(new Integer(165), new Integer(100));
        ByteCodeTable.INSTANCE.add(new Integer(166), new Integer(101));
        ByteCodeTable.INSTANCE.add(new Integer(167), new Integer(102));
        ByteCodeTable.INSTANCE.add(new Integer(168), new Integer(103));
        ByteCodeTable.INSTANCE.add(new Integer(169), new Integer(104));
        ByteCodeTable.INSTANCE.add(new Integer(170), new Integer(105));
        ByteCodeTable.INSTANCE.add(new Integer(171), new Integer(106));
        ByteCodeTable.INSTANCE.add(new Integer(172), new Integer(107));
        ByteCodeTable.INSTANCE.add(new Integer(173), new Integer(108));
        ByteCodeTable.INSTANCE.add(new Integer(174), new Integer(109));
        ByteCodeTable.INSTANCE.add(new Integer(175), new Integer(110));
        // Key 176 is left at 0 and the next key continues without a gap: 177 takes 111, the number
        // after 110, so the offset becomes the key minus 66 for keys 177 to 180, which take 111 to
        // 114.
        ByteCodeTable.INSTANCE.add(new Integer(176), new Integer(0));
        ByteCodeTable.INSTANCE.add(new Integer(177), new Integer(111));
        ByteCodeTable.INSTANCE.add(new Integer(178), new Integer(112));
        ByteCodeTable.INSTANCE.add(new Integer(179), new Integer(113));
        ByteCodeTable.INSTANCE.add(new Integer(180), new Integer(114));
        // Another single zero key. From 182 the offset grows to 67, so 182 gives 115 and 189 gives
        // 122.
        ByteCodeTable.INSTANCE.add(new Integer(181), new Integer(0));
        ByteCodeTable.INSTANCE.add(new Integer(182), new Integer(115));
        ByteCodeTable.INSTANCE.add(new Integer(183), new Integer(116));
        ByteCodeTable.INSTANCE.add(new Integer(184), new Integer(117));
        ByteCodeTable.INSTANCE.add(new Integer(185), new Integer(118));
        ByteCodeTable.INSTANCE.add(new Integer(186), new Integer(119));
        ByteCodeTable.INSTANCE.add(new Integer(187), new Integer(120));
        ByteCodeTable.INSTANCE.add(new Integer(188), new Integer(121));
        ByteCodeTable.INSTANCE.add(new Integer(189), new Integer(122));
        // Key 190 takes 0 and key 191 takes 123 (offset 68). Key 192 is another zero key, and
        // after it keys 193 to 200 use offset 69 and get 124 to 131.
        ByteCodeTable.INSTANCE.add(new Integer(190), new Integer(0));
        ByteCodeTable.INSTANCE.add(new Integer(191), new Integer(123));
        ByteCodeTable.INSTANCE.add(new Integer(192), new Integer(0));
        ByteCodeTable.INSTANCE.add(new Integer(193), new Integer(124));
        ByteCodeTable.INSTANCE.add(new Integer(194), new Integer(125));
        ByteCodeTable.INSTANCE.add(new Integer(195), new Integer(126));
        ByteCodeTable.INSTANCE.add(new Integer(196), new Integer(127));
        ByteCodeTable.INSTANCE.add(new Integer(197), new Integer(128));
        ByteCodeTable.INSTANCE.add(new Integer(198), new Integer(129));
        ByteCodeTable.INSTANCE.add(new Integer(199), new Integer(130));
        ByteCodeTable.INSTANCE.add(new Integer(200), new Integer(131));
        // Every zero key inside a numbered stretch raises the offset by one, which keeps the
        // indices consecutive: key 201 takes 0, so keys 202 and 203 use offset 70 and get 132 and
        // 133.
        ByteCodeTable.INSTANCE.add(new Integer(201), new Integer(0));
        ByteCodeTable.INSTANCE.add(new Integer(202), new Integer(132));
        ByteCodeTable.INSTANCE.add(new Integer(203), new Integer(133));
        // Key 204 takes 0, and keys 205 to 208 then use offset 71 and get 134 to 137.
        ByteCodeTable.INSTANCE.add(new Integer(204), new Integer(0));
        ByteCodeTable.INSTANCE.add(new Integer(205), new Integer(134));
        ByteCodeTable.INSTANCE.add(new Integer(206), new Integer(135));
        ByteCodeTable.INSTANCE.add(new Integer(207), new Integer(136));
        ByteCodeTable.INSTANCE.add(new Integer(208), new Integer(137));
        // Sixteen keys, 209 through 224, all take index 0, yet the index for key 225 is still only
        // one more than the index for key 208.
        ByteCodeTable.INSTANCE.add(new Integer(209), new Integer(0));
        ByteCodeTable.INSTANCE.add(new Integer(210), new Integer(0));
        ByteCodeTable.INSTANCE.add(new Integer(211), new Integer(0));
        ByteCodeTable.INSTANCE.add(new Integer(212), new Integer(0));
        ByteCodeTable.INSTANCE.add(new Integer(213), new Integer(0));
        ByteCodeTable.INSTANCE.add(new Integer(214), new Integer(0));
        ByteCodeTable.INSTANCE.add(new Integer(215), new Integer(0));
        ByteCodeTable.INSTANCE.add(new Integer(216), new Integer(0));
        ByteCodeTable.INSTANCE.add(new Integer(217), new Integer(0));
        ByteCodeTable.INSTANCE.add(new Integer(218), new Integer(0));
        ByteCodeTable.INSTANCE.add(new Integer(219), new Integer(0));
        ByteCodeTable.INSTANCE.add(new Integer(220), new Integer(0));
        ByteCodeTable.INSTANCE.add(new Integer(221), new Integer(0));
        ByteCodeTable.INSTANCE.add(new Integer(222), new Integer(0));
        ByteCodeTable.INSTANCE.add(new Integer(223), new Integer(0));
        ByteCodeTable.INSTANCE.add(new Integer(224), new Integer(0));
        // From here the nonzero keys come singly or in short runs: 225 gives 138 and 227 gives
        // 139, with 226 at 0 between them.
        ByteCodeTable.INSTANCE.add(new Integer(225), new Integer(138));
        ByteCodeTable.INSTANCE.add(new Integer(226), new Integer(0));
        ByteCodeTable.INSTANCE.add(new Integer(227), new Integer(139));
        ByteCodeTable.INSTANCE.add(new Integer(228), new Integer(0));
        ByteCodeTable.INSTANCE.add(new Integer(229), new Integer(0));
        ByteCodeTable.INSTANCE.add(new Integer(230), new Integer(0));
        ByteCodeTable.INSTANCE.add(new Integer(231), new Integer(0));
        // Keys 232 to 235 form a run of four and get 140 to 143, coming right after the four zero
        // keys 228 to 231.
        ByteCodeTable.INSTANCE.add(new Integer(232), new Integer(140));
        ByteCodeTable.INSTANCE.add(new Integer(233), new Integer(141));
        ByteCodeTable.INSTANCE.add(new Integer(234), new Integer(142));
        ByteCodeTable.INSTANCE.add(new Integer(235), new Integer(143));
        ByteCodeTable.INSTANCE.add(new Integer(236), new Integer(0));
        ByteCodeTable.INSTANCE.add(new Integer(237), new Integer(0));
        ByteCodeTable.INSTANCE.add(new Integer(238), new Integer(0));
        ByteCodeTable.INSTANCE.add(new Integer(239), new Integer(0));
        ByteCodeTable.INSTANCE.add(new Integer(240), new Integer(0));
        // Keys 241 and 245 stand alone and take 144 and 145; the keys on either side of each, 240,
        // 242 to 244, 246 and 247, all take 0.
        ByteCodeTable.INSTANCE.add(new Integer(241), new Integer(144));
        ByteCodeTable.INSTANCE.add(new Integer(242), new Integer(0));
        ByteCodeTable.INSTANCE.add(new Integer(243), new Integer(0));
        ByteCodeTable.INSTANCE.add(new Integer(244), new Integer(0));
        ByteCodeTable.INSTANCE.add(new Integer(245), new Integer(145));
        ByteCodeTable.INSTANCE.add(new Integer(246), new Integer(0));
        ByteCodeTable.INSTANCE.add(new Integer(247), new Integer(0));
        // The last run, keys 248 to 251, gets 146 to 149. That makes 149 the highest index in the
        // table, and every value from 1 up to it belongs to exactly one key.
        ByteCodeTable.INSTANCE.add(new Integer(248), new Integer(146));
        ByteCodeTable.INSTANCE.add(new Integer(249), new Integer(147));
        ByteCodeTable.INSTANCE.add(new Integer(250), new Integer(148));
        ByteCodeTable.INSTANCE.add(new Integer(251), new Integer(149));
        ByteCodeTable.INSTANCE.add(new Integer(252), new Integer(0));
        ByteCodeTable.INSTANCE.add(new Integer(253), new Integer(0));
        ByteCodeTable.INSTANCE.add(new Integer(254), new Integer(0));
        // This is the final entry. Keys 252 to 255 all take 0, and no key above 255 is added here,
        // so the keys cover exactly the 256 values an unsigned byte can hold.
        ByteCodeTable.INSTANCE.add(new Integer(255), new Integer(0));
    }
}

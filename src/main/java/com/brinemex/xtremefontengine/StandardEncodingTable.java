/*
 * Builds one shared table of 256 integer pairs and hands it out to callers. Keys run from 0 to
 * 255, each added exactly once and in ascending order, and each key gets one int value, 0 for many
 * keys. The class creates its only instance when it is initialized and fills it in a static block.
 * newInstance returns that same object on every call, so all callers read the same entries. The
 * table type and its add method come from IntPairTable, and add is the only operation this class
 * uses.
 */
package com.brinemex.xtremefontengine;

/**
 * Adds nothing to IntPairTable except the fixed contents and single-instance access.
 */
class StandardEncodingTable extends IntPairTable
{

    /**
     * Created during class initialization, before the static block below; Java runs static
     * initializers in source order, so this line must stay above that block, or the block would
     * call add on null and class loading would fail.
     */
    private static final StandardEncodingTable instance = new StandardEncodingTable();

    /**
     * Private, so no other instance can be made; the only object is the one in the field above,
     * filled by the static block.
     */
    private StandardEncodingTable() {}

    /**
     * Makes nothing new despite its name: it returns the same object on every call, so anything
     * added to it after loading would be seen by every caller.
     */
    public static StandardEncodingTable newInstance()
    {
        return instance;
    }

    /**
     * Fills the table once, in key order from 0 to 255, with one add per key, 256 calls in all.
     * Most nonzero values form one run that rises by one for each key taking part in it, from 229
     * at key 33 to 378 at key 255. Keys mapped to 0 and the few keys with values outside the run
     * do not use up a number of the run. In total, 150 keys are in the run, 91 map to 0 and 15
     * hold other values.
     */
    static
    {
        // Keys 0 to 31 all map to 0.
        instance.add(new Integer(0), new Integer(0));
        instance.add(new Integer(1), new Integer(0));
        instance.add(new Integer(2), new Integer(0));
        instance.add(new Integer(3), new Integer(0));
        instance.add(new Integer(4), new Integer(0));
        instance.add(new Integer(5), new Integer(0));
        instance.add(new Integer(6), new Integer(0));
        instance.add(new Integer(7), new Integer(0));
        instance.add(new Integer(8), new Integer(0));
        instance.add(new Integer(9), new Integer(0));
        instance.add(new Integer(10), new Integer(0));
        instance.add(new Integer(11), new Integer(0));
        instance.add(new Integer(12), new Integer(0));
        instance.add(new Integer(13), new Integer(0));
        instance.add(new Integer(14), new Integer(0));
        instance.add(new Integer(15), new Integer(0));
        instance.add(new Integer(16), new Integer(0));
        instance.add(new Integer(17), new Integer(0));
        instance.add(new Integer(18), new Integer(0));
        instance.add(new Integer(19), new Integer(0));
        instance.add(new Integer(20), new Integer(0));
        instance.add(new Integer(21), new Integer(0));
        instance.add(new Integer(22), new Integer(0));
        instance.add(new Integer(23), new Integer(0));
        instance.add(new Integer(24), new Integer(0));
        instance.add(new Integer(25), new Integer(0));
        instance.add(new Integer(26), new Integer(0));
        instance.add(new Integer(27), new Integer(0));
        instance.add(new Integer(28), new Integer(0));
        instance.add(new Integer(29), new Integer(0));
        instance.add(new Integer(30), new Integer(0));
        instance.add(new Integer(31), new Integer(0));

        // Key 32 maps to 1, the only nonzero value below 13.
        instance.add(new Integer(32), new Integer(1));
        // The run starts here at 229; key 35 below maps to 0 and is skipped, so key 36 continues
        // with 231 rather than 232.
        instance.add(new Integer(33), new Integer(229));
        instance.add(new Integer(34), new Integer(230));
        instance.add(new Integer(35), new Integer(0));
        instance.add(new Integer(36), new Integer(231));
        instance.add(new Integer(37), new Integer(232));
        instance.add(new Integer(38), new Integer(233));
        instance.add(new Integer(39), new Integer(234));
        instance.add(new Integer(40), new Integer(235));
        instance.add(new Integer(41), new Integer(236));
        instance.add(new Integer(42), new Integer(237));
        instance.add(new Integer(43), new Integer(238));
        // Keys 44 to 47 sit outside the run with 13, 14, 15 and 99; the run picks up again at key
        // 48 with 239, right after 238 at key 43.
        instance.add(new Integer(44), new Integer(13));
        instance.add(new Integer(45), new Integer(14));
        instance.add(new Integer(46), new Integer(15));
        instance.add(new Integer(47), new Integer(99));
        instance.add(new Integer(48), new Integer(239));
        instance.add(new Integer(49), new Integer(240));
        instance.add(new Integer(50), new Integer(241));
        instance.add(new Integer(51), new Integer(242));
        instance.add(new Integer(52), new Integer(243));
        instance.add(new Integer(53), new Integer(244));
        instance.add(new Integer(54), new Integer(245));
        instance.add(new Integer(55), new Integer(246));
        instance.add(new Integer(56), new Integer(247));
        instance.add(new Integer(57), new Integer(248));
        // Keys 58 and 59 take 27 and 28, outside the run; key 60 resumes it with 249, after 248 at
        // key 57.
        instance.add(new Integer(58), new Integer(27));
        instance.add(new Integer(59), new Integer(28));
        instance.add(new Integer(60), new Integer(249));
        instance.add(new Integer(61), new Integer(250));
        instance.add(new Integer(62), new Integer(251));
        instance.add(new Integer(63), new Integer(252));
        // The zero keys in this stretch are 64, 70 to 72, 74, 75, 80, 81 and 85, and the run skips
        // each of them; for example, key 73 gets 258 right after 257 at key 69.
        instance.add(new Integer(64), new Integer(0));
        instance.add(new Integer(65), new Integer(253));
        instance.add(new Integer(66), new Integer(254));
        instance.add(new Integer(67), new Integer(255));
        instance.add(new Integer(68), new Integer(256));
        instance.add(new Integer(69), new Integer(257));
        instance.add(new Integer(70), new Integer(0));
        instance.add(new Integer(71), new Integer(0));
        instance.add(new Integer(72), new Integer(0));
        instance.add(new Integer(73), new Integer(258));
        instance.add(new Integer(74), new Integer(0));
        instance.add(new Integer(75), new Integer(0));
        instance.add(new Integer(76), new Integer(259));
        instance.add(new Integer(77), new Integer(260));
        instance.add(new Integer(78), new Integer(261));
        instance.add(new Integer(79), new Integer(262));
        instance.add(new Integer(80), new Integer(0));
        instance.add(new Integer(81), new Integer(0));
        instance.add(new Integer(82), new Integer(263));
        instance.add(new Integer(83), new Integer(264));
        instance.add(new Integer(84), new Integer(265));
        instance.add(new Integer(85), new Integer(0));
        instance.add(new Integer(86), new Integer(266));
        // Keys 87 and 88 take 109 and 110 outside the run, and key 89 continues it with 267, after
        // 266 at key 86.
        instance.add(new Integer(87), new Integer(109));
        instance.add(new Integer(88), new Integer(110));
        instance.add(new Integer(89), new Integer(267));
        instance.add(new Integer(90), new Integer(268));
        instance.add(new Integer(91), new Integer(269));
        // Key 92 maps to 0, so key 93 gets 270 right after 269 at key 91.
        instance.add(new Integer(92), new Integer(0));
        instance.add(new Integer(93), new Integer(270));
        instance.add(new Integer(94), new Integer(271));
        instance.add(new Integer(95), new Integer(272));

        // From key 93 through 126, every key is in the run with no gaps, so each value is the key
        // plus 177; for example, key 100 gives 100 + 177 = 277.
        instance.add(new Integer(96), new Integer(273));
        instance.add(new Integer(97), new Integer(274));
        instance.add(new Integer(98), new Integer(275));
        instance.add(new Integer(99), new Integer(276));
        instance.add(new Integer(100), new Integer(277));
        instance.add(new Integer(101), new Integer(278));
        instance.add(new Integer(102), new Integer(279));
        instance.add(new Integer(103), new Integer(280));
        instance.add(new Integer(104), new Integer(281));
        instance.add(new Integer(105), new Integer(282));
        instance.add(new Integer(106), new Integer(283));
        instance.add(new Integer(107), new Integer(284));
        instance.add(new Integer(108), new Integer(285));
        instance.add(new Integer(109), new Integer(286));
        instance.add(new Integer(110), new Integer(287));
        instance.add(new Integer(111), new Integer(288));
        instance.add(new Integer(112), new Integer(289));
        instance.add(new Integer(113), new Integer(290));
        instance.add(new Integer(114), new Integer(291));
        instance.add(new Integer(115), new Integer(292));
        instance.add(new Integer(116), new Integer(293));
        instance.add(new Integer(117), new Integer(294));
        instance.add(new Integer(118), new Integer(295));
        instance.add(new Integer(119), new Integer(296));
        instance.add(new Integer(120), new Integer(297));
        instance.add(new Integer(121), new Integer(298));
        instance.add(new Integer(122), new Integer(299));
        instance.add(new Integer(123), new Integer(300));
        instance.add(new Integer(124), new Integer(301));
        instance.add(new Integer(125), new Integer(302));
        instance.add(new Integer(126), new Integer(303));
        // Keys 127 through 160, thirty-four keys in a row, all map to 0.
        instance.add(new Integer(127), new Integer(0));
        instance.add(new Integer(128), new Integer(0));
        instance.add(new Integer(129), new Integer(0));
        instance.add(new Integer(130), new Integer(0));
        instance.add(new Integer(131), new Integer(0));
        instance.add(new Integer(132), new Integer(0));
        instance.add(new Integer(133), new Integer(0));
        instance.add(new Integer(134), new Integer(0));
        instance.add(new Integer(135), new Integer(0));
        instance.add(new Integer(136), new Integer(0));
        instance.add(new Integer(137), new Integer(0));
        instance.add(new Integer(138), new Integer(0));
        instance.add(new Integer(139), new Integer(0));
        instance.add(new Integer(140), new Integer(0));
        instance.add(new Integer(141), new Integer(0));
        instance.add(new Integer(142), new Integer(0));
        instance.add(new Integer(143), new Integer(0));
        instance.add(new Integer(144), new Integer(0));
        instance.add(new Integer(145), new Integer(0));
        instance.add(new Integer(146), new Integer(0));
        instance.add(new Integer(147), new Integer(0));
        instance.add(new Integer(148), new Integer(0));
        instance.add(new Integer(149), new Integer(0));
        instance.add(new Integer(150), new Integer(0));
        instance.add(new Integer(151), new Integer(0));
        instance.add(new Integer(152), new Integer(0));
        instance.add(new Integer(153), new Integer(0));
        instance.add(new Integer(154), new Integer(0));
        instance.add(new Integer(155), new Integer(0));
        instance.add(new Integer(156), new Integer(0));
        instance.add(new Integer(157), new Integer(0));
        instance.add(new Integer(158), new Integer(0));
        instance.add(new Integer(159), new Integer(0));
        instance.add(new Integer(160), new Integer(0));
        // The run resumes at 304 on key 161, one past 303 at key 126, because the zeros in between
        // use up no run values.
        instance.add(new Integer(161), new Integer(304));
        instance.add(new Integer(162), new Integer(305));
        instance.add(new Integer(163), new Integer(306));
        // Keys 164, 165 and 171 map to 0, so key 166 gets 307 right after 306 at key 163.
        instance.add(new Integer(164), new Integer(0));
        instance.add(new Integer(165), new Integer(0));
        instance.add(new Integer(166), new Integer(307));
        instance.add(new Integer(167), new Integer(308));
        instance.add(new Integer(168), new Integer(309));
        instance.add(new Integer(169), new Integer(310));
        instance.add(new Integer(170), new Integer(311));
        instance.add(new Integer(171), new Integer(0));

        // Within keys 172 to 187, the run takes only 172, 175, 178, 179, 182, 183 and 184, giving
        // 312 to 318; every other key in that span maps to 0.
        instance.add(new Integer(172), new Integer(312));
        instance.add(new Integer(173), new Integer(0));
        instance.add(new Integer(174), new Integer(0));
        instance.add(new Integer(175), new Integer(313));
        instance.add(new Integer(176), new Integer(0));
        instance.add(new Integer(177), new Integer(0));
        instance.add(new Integer(178), new Integer(314));
        instance.add(new Integer(179), new Integer(315));
        instance.add(new Integer(180), new Integer(0));
        instance.add(new Integer(181), new Integer(0));
        instance.add(new Integer(182), new Integer(316));
        instance.add(new Integer(183), new Integer(317));
        instance.add(new Integer(184), new Integer(318));
        instance.add(new Integer(185), new Integer(0));
        instance.add(new Integer(186), new Integer(0));
        instance.add(new Integer(187), new Integer(0));
        // Keys 188 to 190 take 158, 155 and 163 outside the run; unlike the other groups outside
        // the run, these are not in ascending order.
        instance.add(new Integer(188), new Integer(158));
        instance.add(new Integer(189), new Integer(155));
        instance.add(new Integer(190), new Integer(163));
        // Keys 191 to 197 continue the run with 319 to 325, after 318 at key 184.
        instance.add(new Integer(191), new Integer(319));
        instance.add(new Integer(192), new Integer(320));
        instance.add(new Integer(193), new Integer(321));
        instance.add(new Integer(194), new Integer(322));
        instance.add(new Integer(195), new Integer(323));
        instance.add(new Integer(196), new Integer(324));
        instance.add(new Integer(197), new Integer(325));
        // Keys 198 and 199 map to 0, so key 200 gets 326.
        instance.add(new Integer(198), new Integer(0));
        instance.add(new Integer(199), new Integer(0));
        instance.add(new Integer(200), new Integer(326));
        // Keys 201 to 203 take 150, 164 and 169 outside the run, so key 204 continues with 327,
        // the next value after 326 at key 200.
        instance.add(new Integer(201), new Integer(150));
        instance.add(new Integer(202), new Integer(164));
        instance.add(new Integer(203), new Integer(169));
        // From key 204 to 255 the run has no further gaps, so each value is the key plus 123; for
        // example, key 212 gives 212 + 123 = 335.
        instance.add(new Integer(204), new Integer(327));
        instance.add(new Integer(205), new Integer(328));
        instance.add(new Integer(206), new Integer(329));
        instance.add(new Integer(207), new Integer(330));
        instance.add(new Integer(208), new Integer(331));
        instance.add(new Integer(209), new Integer(332));
        instance.add(new Integer(210), new Integer(333));
        instance.add(new Integer(211), new Integer(334));

        instance.add(new Integer(212), new Integer(335));
        instance.add(new Integer(213), new Integer(336));
        instance.add(new Integer(214), new Integer(337));
        instance.add(new Integer(215), new Integer(338));
        instance.add(new Integer(216), new Integer(339));
        instance.add(new Integer(217), new Integer(340));
        instance.add(new Integer(218), new Integer(341));
        instance.add(new Integer(219), new Integer(342));
        instance.add(new Integer(220), new Integer(343));
        instance.add(new Integer(221), new Integer(344));
        instance.add(new Integer(222), new Integer(345));
        instance.add(new Integer(223), new Integer(346));
        instance.add(new Integer(224), new Integer(347));
        instance.add(new Integer(225), new Integer(348));
        instance.add(new Integer(226), new Integer(349));
        instance.add(new Integer(227), new Integer(350));
        instance.add(new Integer(228), new Integer(351));
        instance.add(new Integer(229), new Integer(352));
        instance.add(new Integer(230), new Integer(353));
        instance.add(new Integer(231), new Integer(354));
        instance.add(new Integer(232), new Integer(355));
        instance.add(new Integer(233), new Integer(356));
        instance.add(new Integer(234), new Integer(357));
        instance.add(new Integer(235), new Integer(358));
        instance.add(new Integer(236), new Integer(359));
        instance.add(new Integer(237), new Integer(360));
        instance.add(new Integer(238), new Integer(361));
        instance.add(new Integer(239), new Integer(362));
        instance.add(new Integer(240), new Integer(363));
        instance.add(new Integer(241), new Integer(364));
        instance.add(new Integer(242), new Integer(365));
        instance.add(new Integer(243), new Integer(366));
        instance.add(new Integer(244), new Integer(367));
        instance.add(new Integer(245), new Integer(368));
        instance.add(new Integer(246), new Integer(369));
        instance.add(new Integer(247), new Integer(370));
        instance.add(new Integer(248), new Integer(371));
        instance.add(new Integer(249), new Integer(372));
        instance.add(new Integer(250), new Integer(373));
        instance.add(new Integer(251), new Integer(374));
        instance.add(new Integer(252), new Integer(375));
        instance.add(new Integer(253), new Integer(376));
        instance.add(new Integer(254), new Integer(377));
        // Last entry: key 255 maps to 378, the highest value in the table and the end of the run;
        // no key above 255 is ever added.
        instance.add(new Integer(255), new Integer(378));
    }

}

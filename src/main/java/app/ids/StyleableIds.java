/*
 * Holds int arrays and int constants whose values, 0 to 126, fit as positions inside those arrays.
 * The final ActionButton block shows the Android styleable pattern they follow: an array goes to
 * obtainStyledAttributes, and each index reads one value back from the returned TypedArray. Array
 * lengths run from zero to 127, and several arrays reuse the same values. The literal index
 * constants are compile-time constants, so Java copies them into every class that reads them, and
 * changing one means recompiling those classes.
 */
package app.ids;

public final class StyleableIds {

    /**
     * 29 entries in ascending order, valid indexes 0 to 28. It shares 2130903098, 2130903105,
     * 2130903382, 2130903760 and 2130903845 with styleableSetY, and shares the run 2130903259 to
     * 2130903264 plus 2130903530 with styleableSetR2.
     */
    public static final int[] styleableSetA = new int[]{2130903098, 2130903105, 2130903106, 2130903259, 2130903260,
            2130903261, 2130903262, 2130903263, 2130903264, 2130903290, 2130903299, 2130903300, 2130903319,
            2130903382, 2130903388, 2130903394, 2130903395, 2130903397, 2130903410, 2130903423, 2130903530,
            2130903656, 2130903677, 2130903682, 2130903683, 2130903757, 2130903760, 2130903835, 2130903845};
    /**
     * Single entry, the same value that opens styleableSetK1, so only index 0 is valid.
     */
    public static final int[] styleableSetT = new int[]{16842931};
    /**
     * Single entry, so only index 0 is valid.
     */
    public static final int[] styleableSetV = new int[]{16843071};
    /**
     * Empty, so no position is valid, and reading any index of this array directly throws
     * ArrayIndexOutOfBoundsException.
     */
    public static final int[] styleableSetX = new int[0];
    /**
     * Six ascending entries, all except 2130903211 also found in styleableSetA.
     */
    public static final int[] styleableSetY = new int[]{2130903098, 2130903105, 2130903211, 2130903382, 2130903760,
            2130903845};

    /**
     * 22 entries, indexes 0 to 21. Its last four values also end styleableSetE2, and its first
     * value also opens styleableSetUpperY.
     */
    public static final int[] styleableSetG0 = new int[]{16842804, 2130903093, 2130903094, 2130903095, 2130903096,
            2130903097, 2130903304, 2130903305, 2130903306, 2130903307, 2130903309, 2130903310, 2130903311,
            2130903312, 2130903322, 2130903364, 2130903367, 2130903376, 2130903442, 2130903511, 2130903793,
            2130903821};
    /**
     * 127 entries, the largest table here, so indexes run 0 to 126. Among these arrays only this
     * one is long enough for the index values 86 and 116 to 126 declared below, and 126 picks its
     * last entry, 2130903879.
     */
    public static final int[] styleableSetY0 = new int[]{16842839, 16842926, 2130903040, 2130903041, 2130903042,
            2130903043, 2130903044, 2130903045, 2130903046, 2130903047, 2130903048, 2130903049, 2130903050,
            2130903051, 2130903052, 2130903054, 2130903055, 2130903056, 2130903057, 2130903058, 2130903059,
            2130903060, 2130903061, 2130903062, 2130903063, 2130903064, 2130903065, 2130903066, 2130903067,
            2130903068, 2130903069, 2130903070, 2130903071, 2130903072, 2130903077, 2130903079, 2130903080,
            2130903081, 2130903082, 2130903092, 2130903126, 2130903141, 2130903142, 2130903143, 2130903144,
            2130903145, 2130903151, 2130903152, 2130903174, 2130903181, 2130903217, 2130903218, 2130903219,
            2130903220, 2130903221, 2130903222, 2130903223, 2130903230, 2130903231, 2130903238, 2130903271,
            2130903296, 2130903297, 2130903298, 2130903301, 2130903303, 2130903314, 2130903315, 2130903316,
            2130903317, 2130903318, 2130903394, 2130903408, 2130903513, 2130903514, 2130903515, 2130903516,
            2130903519, 2130903520, 2130903521, 2130903522, 2130903523, 2130903524, 2130903525, 2130903526,
            2130903527, 2130903666, 2130903667, 2130903668, 2130903676, 2130903678, 2130903687, 2130903689,
            2130903690, 2130903691, 2130903702, 2130903705, 2130903706, 2130903707, 2130903730, 2130903731,
            2130903764, 2130903804, 2130903806, 2130903807, 2130903808, 2130903810, 2130903811, 2130903812,
            2130903813, 2130903817, 2130903818, 2130903847, 2130903848, 2130903849, 2130903850, 2130903867,
            2130903870, 2130903871, 2130903872, 2130903873, 2130903874, 2130903875, 2130903876, 2130903877,
            2130903878, 2130903879};

    /**
     * One entry, so only index 0 is valid.
     */
    public static final int[] styleableSetN0 = new int[]{2130903083};
    /**
     * Four entries, indexes 0 to 3, the same length as styleableSetU0.
     */
    public static final int[] styleableSetP0 = new int[]{16843016, 2130903171, 2130903172, 2130903173};
    public static final int[] styleableSetU0 = new int[]{16843015, 2130903146, 2130903153, 2130903154};
    /**
     * Eight ascending entries, indexes 0 to 7.
     */
    public static final int[] styleableSetZ0 = new int[]{2130903090, 2130903091, 2130903112, 2130903216, 2130903308,
            2130903379, 2130903729, 2130903826};

    /**
     * Two entries, indexes 0 and 1.
     */
    public static final int[] styleableSetUpperE = new int[]{2130903339, 2130903411};
    /**
     * Eight entries, indexes 0 to 7.
     */
    public static final int[] styleableSetUpperF = new int[]{16842994, 2130903148, 2130903149, 2130903517,
            2130903518, 2130903653, 2130903721, 2130903723};
    /**
     * Empty like styleableSetX, but a separate array object, so the two are not == to each other.
     */
    public static final int[] styleableSetUpperO = new int[0];
    /**
     * Four entries, indexes 0 to 3, the same length as styleableSetUpperT.
     */
    public static final int[] styleableSetUpperP = new int[]{16843033, 2130903737, 2130903833, 2130903834};
    public static final int[] styleableSetUpperT = new int[]{16843074, 2130903830, 2130903831, 2130903832};
    /**
     * Seven entries, indexes 0 to 6, starting with the same value as styleableSetG0.
     */
    public static final int[] styleableSetUpperY = new int[]{16842804, 16843117, 16843118, 16843119, 16843120,
            16843666, 16843667};


    /**
     * Nine entries, indexes 0 to 8. Its entry 2130903300 also appears in styleableSetA.
     */
    public static final int[] styleableSetA1 = new int[]{16842927, 16842948, 16843046, 16843047, 16843048,
            2130903300, 2130903302, 2130903648, 2130903717};
    /**
     * Four entries, and the first is the single entry of styleableSetT.
     */
    public static final int[] styleableSetK1 = new int[]{16842931, 16842996, 16842997, 16843137};
    /**
     * Two entries, indexes 0 and 1.
     */
    public static final int[] styleableSetL1 = new int[]{16843436, 16843437};
    /**
     * Six entries, indexes 0 to 5. All except the last, 16843232, also appear in styleableSetV1.
     */
    public static final int[] styleableSetO1 = new int[]{16842766, 16842960, 16843156, 16843230, 16843231,
            16843232};
    /**
     * Nine entries, indexes 0 to 8.
     */
    public static final int[] styleableSetT1 = new int[]{16842926, 16843052, 16843053, 16843054, 16843055,
            16843056, 16843057, 2130903679, 2130903755};
    /**
     * 23 entries, indexes 0 to 22, so 22 is the highest index it accepts.
     */
    public static final int[] styleableSetV1 = new int[]{16842754, 16842766, 16842960, 16843014, 16843156,
            16843230, 16843231, 16843233, 16843234, 16843235, 16843236, 16843237, 16843375, 2130903053,
            2130903073, 2130903075, 2130903085, 2130903258, 2130903403, 2130903404, 2130903660, 2130903714,
            2130903851};
    /**
     * Three entries. Its first value also appears in styleableSetX2.
     */
    public static final int[] styleableSetY1 = new int[]{16843126, 16843465, 2130903661};

    /**
     * Single entry at index 0.
     */
    public static final int[] styleableSetB2 = new int[]{2130903744};
    /**
     * Two entries, indexes 0 and 1.
     */
    public static final int[] styleableSetC2 = new int[]{2130903662, 2130903665};
    /**
     * 14 entries, indexes 0 to 13.
     */
    public static final int[] styleableSetD2 = new int[]{16843044, 16843045, 16843074, 2130903720, 2130903736,
            2130903762, 2130903763, 2130903765, 2130903827, 2130903828, 2130903829, 2130903852, 2130903853,
            2130903854};
    /**
     * 16 entries, indexes 0 to 15. Its last four values sit at indexes 12 to 15 here but at 16,
     * 17, 20 and 21 in styleableSetG0, so one index cannot serve both arrays.
     */
    public static final int[] styleableSetE2 = new int[]{16842901, 16842902, 16842903, 16842904, 16842906,
            16842907, 16843105, 16843106, 16843107, 16843108, 16843692, 16844165, 2130903367, 2130903376,
            2130903793, 2130903821};
    /**
     * 17 entries, indexes 0 to 16.
     */
    public static final int[] styleableSetF2 = new int[]{16842970, 16843039, 16843296, 16843364, 2130903204,
            2130903254, 2130903295, 2130903380, 2130903405, 2130903447, 2130903684, 2130903685, 2130903700,
            2130903701, 2130903756, 2130903761, 2130903868};
    /**
     * 30 entries, indexes 0 to 29. Apart from styleableSetY0, it is the only array long enough for
     * index 29.
     */
    public static final int[] styleableSetR2 = new int[]{16842927, 16843072, 2130903147, 2130903212, 2130903213,
            2130903259, 2130903260, 2130903261, 2130903262, 2130903263, 2130903264, 2130903530, 2130903531,
            2130903572, 2130903649, 2130903654, 2130903655, 2130903677, 2130903757, 2130903758, 2130903759,
            2130903835, 2130903837, 2130903838, 2130903839, 2130903840, 2130903841, 2130903842, 2130903843,
            2130903844};
    /**
     * Five entries, indexes 0 to 4.
     */
    public static final int[] styleableSetX2 = new int[]{16842930, 16843126, 16843131, 16843362, 2130903677};

    /**
     * Three entries, indexes 0 to 2. Its first value also appears in styleableSetO1 and
     * styleableSetV1.
     */
    public static final int[] styleableSetC3 = new int[]{16842960, 16842994, 16842995};
    /**
     * Five entries, indexes 0 to 4.
     */
    public static final int[] styleableSetV3 = new int[]{16842752, 16842970, 2130903663, 2130903664, 2130903824};
    /**
     * Three entries, indexes 0 to 2.
     */
    public static final int[] styleableSetY3 = new int[]{16842964, 2130903107, 2130903108};

    /**
     * Each index below is valid only when it is smaller than the length of the array it is used
     * with. Constants with equal values, such as attrIdA and attrIdA2 (both 2), are independent of
     * each other and can be changed separately.
     */
    public static final int attrIdA = 2;
    public static final int attrIdA0 = 1;
    /**
     * attrIdA1 through attrIdS1 climb by one from 4 to 22. Index 22 needs an array of at least 23
     * entries: styleableSetV1 (exactly 23), styleableSetA, styleableSetR2 or styleableSetY0.
     */
    public static final int attrIdA1 = 4;
    public static final int attrIdA2 = 2;
    public static final int attrIdA3 = 1;

    public static final int attrIdB = 3;
    /**
     * 86 is larger than every array length except the 127 of styleableSetY0.
     */
    public static final int attrIdB0 = 86;
    public static final int attrIdB1 = 5;
    public static final int attrIdB2 = 3;
    public static final int attrIdB3 = 2;

    public static final int attrIdC = 4;
    /**
     * attrIdC0 through attrIdM0 run from 116 to 126 without gaps. 126 is the last position of
     * styleableSetY0, so any higher value here would be out of range for every array.
     */
    public static final int attrIdC0 = 116;
    public static final int attrIdC1 = 6;
    public static final int attrIdC2 = 4;

    public static final int attrIdD = 5;
    public static final int attrIdD0 = 117;
    public static final int attrIdD1 = 7;
    public static final int attrIdD3 = 0;

    public static final int attrIdE0 = 118;
    public static final int attrIdE1 = 8;
    public static final int attrIdE3 = 1;

    public static final int attrIdF0 = 119;
    public static final int attrIdF1 = 9;
    public static final int attrIdF2 = 0;
    public static final int attrIdF3 = 2;

    /**
     * attrIdG through attrIdN count from 0 to 7 without gaps, so 7 needs an array of at least 8
     * entries.
     */
    public static final int attrIdG = 0;
    public static final int attrIdG0 = 120;
    public static final int attrIdG1 = 10;
    public static final int attrIdG2 = 1;

    public static final int attrIdH = 1;
    public static final int attrIdH0 = 121;
    public static final int attrIdH1 = 11;
    public static final int attrIdH2 = 2;

    public static final int attrIdI = 2;
    public static final int attrIdI0 = 122;
    public static final int attrIdI1 = 12;
    public static final int attrIdI2 = 3;

    public static final int attrIdJ = 3;
    public static final int attrIdJ0 = 123;
    public static final int attrIdJ1 = 13;
    public static final int attrIdJ2 = 4;

    public static final int attrIdK = 4;
    public static final int attrIdK0 = 124;
    public static final int attrIdK1 = 14;
    public static final int attrIdK2 = 5;

    public static final int attrIdL = 5;
    public static final int attrIdL0 = 125;
    public static final int attrIdL1 = 15;
    /**
     * attrIdL2 jumps from 5 to 10, leaving positions 6 to 9 without a constant in the run that
     * continues up to attrIdQ2 = 15.
     */
    public static final int attrIdL2 = 10;

    public static final int attrIdM = 6;
    public static final int attrIdM0 = 126;
    public static final int attrIdM1 = 16;
    public static final int attrIdM2 = 11;

    public static final int attrIdN = 7;
    public static final int attrIdN1 = 17;
    public static final int attrIdN2 = 12;

    public static final int attrIdO0 = 0;
    public static final int attrIdO1 = 18;
    public static final int attrIdO2 = 13;

    public static final int attrIdP1 = 19;
    public static final int attrIdP2 = 14;

    public static final int attrIdQ = 1;
    public static final int attrIdQ0 = 0;
    public static final int attrIdQ1 = 20;
    public static final int attrIdQ2 = 15;

    public static final int attrIdR = 2;
    public static final int attrIdR0 = 1;
    public static final int attrIdR1 = 21;

    public static final int attrIdS = 3;
    public static final int attrIdS0 = 2;
    public static final int attrIdS1 = 22;
    public static final int attrIdS2 = 0;

    public static final int attrIdT0 = 3;
    public static final int attrIdT2 = 2;

    public static final int attrIdU = 0;
    public static final int attrIdU1 = 1;
    public static final int attrIdU2 = 3;

    public static final int attrIdV = 1;
    public static final int attrIdV0 = 0;
    public static final int attrIdV1 = 5;
    public static final int attrIdV2 = 4;

    public static final int attrIdW = 2;
    public static final int attrIdW0 = 1;
    public static final int attrIdW1 = 7;
    public static final int attrIdW2 = 5;

    public static final int attrIdX = 3;
    public static final int attrIdX0 = 2;
    public static final int attrIdX1 = 8;
    public static final int attrIdX2 = 6;

    public static final int attrIdY0 = 3;
    public static final int attrIdY2 = 7;

    public static final int attrIdZ = 0;
    public static final int attrIdZ1 = 0;
    public static final int attrIdZ2 = 8;

    public static final int attrIdLowerA0 = 1;
    public static final int attrIdLowerA2 = 2;
    /**
     * attrIdLowerA3 through attrIdLowerU3 climb by one from 9 to 29. Index 29 needs at least 30
     * entries, which only styleableSetR2 (exactly 30) and styleableSetY0 have.
     */
    public static final int attrIdLowerA3 = 9;

    public static final int attrIdLowerB = 0;
    public static final int attrIdLowerB0 = 2;
    public static final int attrIdLowerB1 = 0;
    public static final int attrIdLowerB3 = 10;

    public static final int attrIdLowerC = 1;
    public static final int attrIdLowerC0 = 3;
    public static final int attrIdLowerC1 = 1;
    public static final int attrIdLowerC3 = 11;

    public static final int attrIdLowerD = 2;
    public static final int attrIdLowerD0 = 4;
    public static final int attrIdLowerD1 = 2;
    public static final int attrIdLowerD2 = 0;
    public static final int attrIdLowerD3 = 12;

    public static final int attrIdLowerE = 3;
    public static final int attrIdLowerE0 = 5;
    public static final int attrIdLowerE1 = 3;
    public static final int attrIdLowerE2 = 1;
    public static final int attrIdLowerE3 = 13;

    /**
     * From attrIdLowerF = 7 the values rise with gaps, skipping 8, 11, 16 and others. They reach
     * attrIdLowerS = 28, the last valid index of the 29-entry styleableSetA.
     */
    public static final int attrIdLowerF = 7;
    public static final int attrIdLowerF0 = 6;
    public static final int attrIdLowerF1 = 4;
    public static final int attrIdLowerF3 = 14;

    public static final int attrIdLowerG = 9;
    public static final int attrIdLowerG1 = 5;
    public static final int attrIdLowerG2 = 0;
    public static final int attrIdLowerG3 = 15;

    public static final int attrIdLowerH = 10;
    /**
     * attrIdLowerH0 restarts at 1 and climbs to attrIdLowerV0 = 15. Then attrIdLowerW0 and
     * attrIdLowerX0 jump to 18 and 19, so 19 needs an array of at least 20 entries.
     */
    public static final int attrIdLowerH0 = 1;
    public static final int attrIdLowerH1 = 6;
    public static final int attrIdLowerH2 = 1;
    public static final int attrIdLowerH3 = 16;

    public static final int attrIdLowerI = 12;
    public static final int attrIdLowerI0 = 2;
    public static final int attrIdLowerI1 = 7;
    public static final int attrIdLowerI2 = 2;
    public static final int attrIdLowerI3 = 17;

    public static final int attrIdLowerJ = 13;
    public static final int attrIdLowerJ0 = 3;
    public static final int attrIdLowerJ1 = 8;
    public static final int attrIdLowerJ2 = 3;
    public static final int attrIdLowerJ3 = 18;

    public static final int attrIdLowerK = 14;
    public static final int attrIdLowerK0 = 4;
    public static final int attrIdLowerK2 = 4;
    public static final int attrIdLowerK3 = 19;

    public static final int attrIdLowerL = 15;
    public static final int attrIdLowerL0 = 5;
    public static final int attrIdLowerL2 = 5;
    public static final int attrIdLowerL3 = 20;

    public static final int attrIdLowerM = 17;
    public static final int attrIdLowerM0 = 6;
    /**
     * Small values recur across the groups, for example attrIdLowerM1 and attrIdLowerP1 are both
     * 0. One position picks different values in different arrays: index 0 is 2130903098 in
     * styleableSetA but 16842804 in styleableSetG0, so each constant must be used with its own
     * array.
     */
    public static final int attrIdLowerM1 = 0;
    public static final int attrIdLowerM2 = 6;
    public static final int attrIdLowerM3 = 21;

    public static final int attrIdLowerN = 20;
    public static final int attrIdLowerN0 = 7;
    public static final int attrIdLowerN1 = 1;
    public static final int attrIdLowerN2 = 7;
    public static final int attrIdLowerN3 = 22;

    public static final int attrIdLowerO = 22;
    public static final int attrIdLowerO0 = 8;
    public static final int attrIdLowerO2 = 8;
    public static final int attrIdLowerO3 = 23;

    public static final int attrIdLowerP = 25;
    public static final int attrIdLowerP0 = 9;
    public static final int attrIdLowerP1 = 0;
    public static final int attrIdLowerP2 = 9;
    public static final int attrIdLowerP3 = 24;

    public static final int attrIdLowerQ = 26;
    public static final int attrIdLowerQ0 = 10;
    public static final int attrIdLowerQ1 = 1;
    public static final int attrIdLowerQ2 = 10;
    public static final int attrIdLowerQ3 = 25;

    public static final int attrIdLowerR = 27;
    public static final int attrIdLowerR0 = 11;
    public static final int attrIdLowerR1 = 2;
    public static final int attrIdLowerR2 = 11;
    public static final int attrIdLowerR3 = 26;

    public static final int attrIdLowerS = 28;
    public static final int attrIdLowerS0 = 12;
    public static final int attrIdLowerS1 = 3;
    public static final int attrIdLowerS2 = 12;
    public static final int attrIdLowerS3 = 27;

    public static final int attrIdLowerT0 = 13;
    public static final int attrIdLowerT1 = 4;
    public static final int attrIdLowerT2 = 13;
    public static final int attrIdLowerT3 = 28;

    public static final int attrIdLowerU = 0;
    public static final int attrIdLowerU0 = 14;
    public static final int attrIdLowerU1 = 5;
    public static final int attrIdLowerU2 = 14;
    public static final int attrIdLowerU3 = 29;

    public static final int attrIdLowerV0 = 15;
    public static final int attrIdLowerV2 = 15;

    public static final int attrIdLowerW = 0;
    public static final int attrIdLowerW0 = 18;
    public static final int attrIdLowerW1 = 0;
    public static final int attrIdLowerW2 = 16;
    /**
     * attrIdLowerW3, attrIdLowerX3 and attrIdLowerZ3 (0, 4 and 0) fall outside the 9 to 29 run
     * above, so they do not continue that sequence.
     */
    public static final int attrIdLowerW3 = 0;

    public static final int attrIdLowerX0 = 19;
    public static final int attrIdLowerX1 = 1;
    public static final int attrIdLowerX3 = 4;

    public static final int attrIdLowerY1 = 2;
    public static final int attrIdLowerY2 = 0;

    public static final int attrIdLowerZ = 0;
    public static final int attrIdLowerZ0 = 0;
    public static final int attrIdLowerZ1 = 3;
    public static final int attrIdLowerZ2 = 1;
    public static final int attrIdLowerZ3 = 0;

    // The ActionButton styleable (res/values/attrs.xml).
    public static final int[] actionButton = com.velvefen.passbase_sdk.R.styleable.ActionButton;
    /**
     * These four positions within actionButton come from the library R class rather than from
     * literals. Each one reads a single value from the TypedArray that obtainStyledAttributes
     * returns when given actionButton.
     */
    public static final int text = com.velvefen.passbase_sdk.R.styleable.ActionButton_text;
    public static final int progress_visible = com.velvefen.passbase_sdk.R.styleable.ActionButton_progress_visible;
    public static final int backgroundTint = com.velvefen.passbase_sdk.R.styleable.ActionButton_backgroundTint;
    public static final int textColor = com.velvefen.passbase_sdk.R.styleable.ActionButton_textColor;
}

/*
 * Declares nothing but public static final int constants and int arrays, with no methods and no
 * changing state. Every int constant is a compile-time constant, so the compiler copies its value
 * into each class that reads it, and a new value only reaches those classes once they are
 * recompiled. The arrays are created once, when the class is initialized, and every reader shares
 * the same array objects.
 */
package app.ids;

/**
 * Being final it cannot be subclassed; with no constructor declared, Java supplies a public
 * no-argument one, and an instance holds no state of its own.
 */
public final class AttrIds {
    /**
     * Values repeat across names: resIdA, resIdG0, resIdJ and resIdd0 are all 4, and many names
     * are 0, so a value cannot be mapped back to a single name, and two equal constants used as
     * case labels in one switch fail to compile.
     */
    public static final int resIdA = 4;
    public static final int resIdA1 = 8;
    /**
     * resIdA2 through resIdS2, one per letter, step by one from 10 up to 28; V2, W2, X2 and Z2
     * further down start over at 0, 1, 2 and 0.
     */
    public static final int resIdA2 = 10;
    public static final int resIdB = 5;
    public static final int resIdB2 = 11;
    /**
     * The 0-suffixed names climb by one from C0 at 0 to K0 at 8, then restart several times
     * further down: M0 0, N0 3, P0 0, Q0 1, S0 0 to X0 5, Z0 and a0 to f0 over 0 to 6, h0 1 to o0
     * 9 with no 7, and r0 0.
     */
    public static final int resIdC0 = 0;
    public static final int resIdC1 = 0;
    public static final int resIdC2 = 12;
    public static final int resIdD0 = 1;
    public static final int resIdD1 = 2;
    public static final int resIdD2 = 13;
    public static final int resIdE0 = 2;
    public static final int resIdE2 = 14;
    public static final int resIdF = 0;
    public static final int resIdF0 = 3;
    public static final int resIdF2 = 15;
    public static final int resIdG = 1;
    public static final int resIdG0 = 4;
    /**
     * The 1-suffixed names begin with G1 0 and H1 1, restart at J1 0, then rise by one from K1 1
     * to Z1 16; a1 to v1 repeat the climb from 1 to 22.
     */
    public static final int resIdG1 = 0;
    public static final int resIdG2 = 16;
    public static final int resIdH = 2;
    public static final int resIdH0 = 5;
    public static final int resIdH1 = 1;
    public static final int resIdH2 = 17;
    public static final int resIdI = 3;
    public static final int resIdI0 = 6;
    public static final int resIdI2 = 18;
    public static final int resIdJ = 4;
    public static final int resIdJ0 = 7;
    public static final int resIdJ1 = 0;
    public static final int resIdJ2 = 19;
    public static final int resIdK = 5;
    public static final int resIdK0 = 8;
    public static final int resIdK1 = 1;
    public static final int resIdK2 = 20;
    public static final int resIdL1 = 2;
    public static final int resIdL2 = 21;
    public static final int resIdM = 0;
    public static final int resIdM0 = 0;
    public static final int resIdM1 = 3;
    public static final int resIdM2 = 22;
    public static final int resIdN = 1;
    public static final int resIdN0 = 3;
    public static final int resIdN1 = 4;
    public static final int resIdN2 = 23;
    public static final int resIdO1 = 5;
    public static final int resIdO2 = 24;
    public static final int resIdP = 0;
    public static final int resIdP0 = 0;
    public static final int resIdP1 = 6;
    public static final int resIdP2 = 25;
    public static final int resIdQ = 1;
    public static final int resIdQ0 = 1;
    public static final int resIdQ1 = 7;
    public static final int resIdQ2 = 26;
    public static final int resIdR = 2;
    public static final int resIdR1 = 8;
    public static final int resIdR2 = 27;
    public static final int resIdS = 3;
    public static final int resIdS0 = 0;
    public static final int resIdS1 = 9;
    public static final int resIdS2 = 28;
    public static final int resIdT0 = 1;
    public static final int resIdT1 = 10;
    public static final int resIdU = 1;
    public static final int resIdU0 = 2;
    public static final int resIdU1 = 11;
    public static final int resIdV = 2;
    public static final int resIdV0 = 3;
    public static final int resIdV1 = 12;
    public static final int resIdV2 = 0;
    public static final int resIdW = 3;
    public static final int resIdW0 = 4;
    public static final int resIdW1 = 13;
    public static final int resIdW2 = 1;
    public static final int resIdX0 = 5;
    public static final int resIdX1 = 14;
    public static final int resIdX2 = 2;
    public static final int resIdY1 = 15;
    public static final int resIdZ = 0;
    public static final int resIdZ0 = 0;
    public static final int resIdZ1 = 16;
    public static final int resIdZ2 = 0;
    public static final int resIda0 = 1;
    public static final int resIda1 = 1;
    public static final int resIda3 = 1;
    /**
     * Plain lowercase names rise b 0, c 1, d 2, e 3, then in uneven steps f 7, g 9, h 10, i 13, j
     * 15, k 17, l 20, m 22, n 25, o 26, p 27, q 28, while s, u and x fall back to 0 and y, z are 2
     * and 3.
     */
    public static final int resIdb = 0;
    public static final int resIdb0 = 2;
    public static final int resIdb1 = 2;
    /**
     * Lowercase 2-suffixed names go b2 0 to f2 4, k2 0 to m2 2, then n2 10 to p2 12, and r2 0
     * followed by s2 2 to z2 9 with no 1.
     */
    public static final int resIdb2 = 0;
    public static final int resIdb3 = 2;
    public static final int resIdc = 1;
    public static final int resIdc0 = 3;
    public static final int resIdc1 = 3;
    public static final int resIdc2 = 1;
    public static final int resIdd = 2;
    public static final int resIdd0 = 4;
    public static final int resIdd1 = 4;
    public static final int resIdd2 = 2;
    public static final int resIde = 3;
    public static final int resIde0 = 5;
    public static final int resIde1 = 5;
    public static final int resIde2 = 3;
    public static final int resIdf = 7;
    public static final int resIdf0 = 6;
    public static final int resIdf1 = 6;
    public static final int resIdf2 = 4;
    public static final int resIdg = 9;
    public static final int resIdg1 = 7;
    public static final int resIdh = 10;
    public static final int resIdh0 = 1;
    public static final int resIdh1 = 8;
    public static final int resIdi = 13;
    public static final int resIdi0 = 2;
    public static final int resIdi1 = 9;
    public static final int resIdj = 15;
    public static final int resIdj0 = 3;
    public static final int resIdj1 = 10;
    public static final int resIdk = 17;
    public static final int resIdk0 = 4;
    public static final int resIdk1 = 11;
    public static final int resIdk2 = 0;
    public static final int resIdl = 20;
    public static final int resIdl0 = 5;
    public static final int resIdl1 = 12;
    public static final int resIdl2 = 1;
    public static final int resIdm = 22;
    public static final int resIdm0 = 6;
    public static final int resIdm1 = 13;
    public static final int resIdm2 = 2;
    public static final int resIdn = 25;
    public static final int resIdn0 = 8;
    public static final int resIdn1 = 14;
    public static final int resIdn2 = 10;
    public static final int resIdo = 26;
    public static final int resIdo0 = 9;
    public static final int resIdo1 = 15;
    public static final int resIdo2 = 11;
    public static final int resIdp = 27;
    public static final int resIdp1 = 16;
    public static final int resIdp2 = 12;
    public static final int resIdq = 28;
    public static final int resIdq1 = 17;
    public static final int resIdr0 = 0;
    public static final int resIdr1 = 18;
    public static final int resIdr2 = 0;
    public static final int resIds = 0;
    public static final int resIds1 = 19;
    public static final int resIds2 = 2;
    public static final int resIdt1 = 20;
    public static final int resIdt2 = 3;
    public static final int resIdu = 0;
    public static final int resIdu1 = 21;
    public static final int resIdu2 = 4;
    public static final int resIdv1 = 22;
    public static final int resIdv2 = 5;
    public static final int resIdw2 = 6;
    public static final int resIdx = 0;
    /**
     * x1, y1 and z1 break from the a1 to v1 run with 1, 5 and 7.
     */
    public static final int resIdx1 = 1;
    public static final int resIdx2 = 7;
    public static final int resIdy = 2;
    public static final int resIdy1 = 5;
    public static final int resIdy2 = 8;
    public static final int resIdz = 3;
    public static final int resIdz1 = 7;
    public static final int resIdz2 = 9;
    /**
     * Each non-empty array here lists its values in strictly ascending order, which a search such
     * as Arrays.binarySearch relies on, so a value added out of place would make it miss entries.
     * final fixes only the array reference: elements can still be overwritten, and a write is seen
     * by every reader. resIdsA has 29 entries, so its positions run 0 to 28.
     */
    public static final int[] resIdsA = {0x7f030034, 0x7f030035, 0x7f030036, 0x7f03005d,
            0x7f03005e, 0x7f03005f, 0x7f030060, 0x7f030061, 0x7f030062, 0x7f030065, 0x7f03006a, 0x7f03006b, 0x7f030076,
            0x7f030087, 0x7f030088, 0x7f030089, 0x7f03008a, 0x7f03008b, 0x7f030092, 0x7f030095, 0x7f0300ac, 0x7f0300b3,
            0x7f0300bf, 0x7f0300c2, 0x7f0300c3, 0x7f0300e1, 0x7f0300e4, 0x7f0300ff, 0x7f030108};
    /**
     * resIdsR holds a single value, which is also the first entry of resIdsV0 and resIdsL0.
     */
    public static final int[] resIdsR = {0x010100b3};
    public static final int[] resIdsT = {0x0101013f};
    /**
     * resIdsV has length zero: a loop over it does nothing, and reading any index throws
     * ArrayIndexOutOfBoundsException.
     */
    public static final int[] resIdsV = {};
    /**
     * A trailing comma adds no element, so resIdsW has six entries, five of them also in resIdsA;
     * the same holds for the other arrays that end in a comma.
     */
    public static final int[] resIdsW = {0x7f030034, 0x7f030035, 0x7f03004c, 0x7f030087,
            0x7f0300e4, 0x7f030108,};
    public static final int[] resIdsC = {0x7f030077, 0x7f030093};
    public static final int[] resIdsD = {0x010100f2, 0x7f030041, 0x7f030042, 0x7f0300a3,
            0x7f0300a4, 0x7f0300b0, 0x7f0300d6, 0x7f0300d7,};
    /**
     * resIdsG2 further down holds these same six values in the same order but is a separate
     * object, so == between the two is false while Arrays.equals is true.
     */
    public static final int[] resIdsE = {0x0101011c, 0x01010194, 0x01010195, 0x01010196,
            0x0101030c, 0x0101030d,};
    /**
     * 0x01010199 appears here, in resIdsO and as the only entry of resIdsH2.
     */
    public static final int[] resIdsL = {0x010100d0, 0x01010199,};
    public static final int[] resIdsO = {0x01010199, 0x01010449, 0x0101044a, 0x0101044b,};
    public static final int[] resIdsTT = {0x01010119, 0x7f0300dc, 0x7f0300fd, 0x7f0300fe,};
    public static final int[] resIdsX = {0x01010142, 0x7f0300fa, 0x7f0300fb, 0x7f0300fc,};
    /**
     * resIdsY and resIdsG0 both start with 0x01010034.
     */
    public static final int[] resIdsY = {0x01010034, 0x0101016d, 0x0101016e, 0x0101016f, 0x01010170,
            0x01010392, 0x01010393,};
    public static final int[] resIdsG0 = {0x01010034, 0x7f03002f, 0x7f030030, 0x7f030031, 0x7f030032,
            0x7f030033, 0x7f030078, 0x7f03007a, 0x7f030098, 0x7f0300a0, 0x7f0300ea};
    /**
     * resIdsP0 has 121 entries; 0x7f03000d is absent between 0x7f03000c and 0x7f03000e, though
     * resIdsY0x contains it.
     */
    public static final int[] resIdsP0 = {0x01010057, 0x010100ae, 0x7f030000, 0x7f030001, 0x7f030002,
            0x7f030003, 0x7f030004, 0x7f030005, 0x7f030006, 0x7f030007, 0x7f030008, 0x7f030009, 0x7f03000a, 0x7f03000b,
            0x7f03000c, 0x7f03000e, 0x7f03000f, 0x7f030010, 0x7f030011, 0x7f030012, 0x7f030013, 0x7f030014, 0x7f030015,
            0x7f030016, 0x7f030017, 0x7f030018, 0x7f030019, 0x7f03001a, 0x7f03001b, 0x7f03001c, 0x7f03001d, 0x7f03001e,
            0x7f030021, 0x7f030025, 0x7f030026, 0x7f030027, 0x7f030028, 0x7f03002e, 0x7f03003a, 0x7f03003b, 0x7f03003c,
            0x7f03003d, 0x7f03003e, 0x7f03003f, 0x7f030044, 0x7f030045, 0x7f030048, 0x7f030049, 0x7f030050, 0x7f030051,
            0x7f030052, 0x7f030053, 0x7f030054, 0x7f030055, 0x7f030056, 0x7f030057, 0x7f030058, 0x7f03005a, 0x7f030063,
            0x7f030067, 0x7f030068, 0x7f030069, 0x7f03006c, 0x7f03006e, 0x7f030071, 0x7f030072, 0x7f030073, 0x7f030074,
            0x7f030075, 0x7f030089, 0x7f030091, 0x7f0300a1, 0x7f0300a2, 0x7f0300a5, 0x7f0300a6, 0x7f0300a7, 0x7f0300a8,
            0x7f0300a9, 0x7f0300aa, 0x7f0300ab, 0x7f0300bb, 0x7f0300bc, 0x7f0300bd, 0x7f0300be, 0x7f0300c0, 0x7f0300c7,
            0x7f0300c8, 0x7f0300c9, 0x7f0300ca, 0x7f0300ce, 0x7f0300cf, 0x7f0300d0, 0x7f0300d1, 0x7f0300d9, 0x7f0300da,
            0x7f0300e8, 0x7f0300eb, 0x7f0300ec, 0x7f0300ed, 0x7f0300ee, 0x7f0300ef, 0x7f0300f0, 0x7f0300f1, 0x7f0300f2,
            0x7f0300f3, 0x7f0300f4, 0x7f030109, 0x7f03010a, 0x7f03010b, 0x7f03010c, 0x7f030112, 0x7f030114, 0x7f030115,
            0x7f030116, 0x7f030117, 0x7f030118, 0x7f030119, 0x7f03011a, 0x7f03011b, 0x7f03011c, 0x7f03011d};
    public static final int[] resIdsQ0 = {0x7f030029};
    /**
     * resIdsS0 and resIdsA0 both start with 0x010101a5.
     */
    public static final int[] resIdsS0 = {0x010101a5, 0x0101031f, 0x01010647, 0x7f03002a, 0x7f030097};
    public static final int[] resIdsT0 = {0x01010107, 0x7f030046, 0x7f030047};
    public static final int[] resIdsU0 = {0x7f030096, 0x7f0300de};
    public static final int[] resIdsV0 = {0x010100b3, 0x7f03009a, 0x7f03009b, 0x7f03009c, 0x7f03009d, 0x7f03009e, 0x7f03009f};
    public static final int[] resIdsW0 = {0x7f03002c, 0x7f03002d, 0x7f030039, 0x7f03004f, 0x7f03006f, 0x7f030085, 0x7f0300d8, 0x7f0300f6};
    public static final int[] resIdsX0 = {0x7f03007b, 0x7f03007c, 0x7f03007d, 0x7f03007e, 0x7f03007f, 0x7f030080, 0x7f030081};
    public static final int[] resIdsY0 = {0x01010532, 0x01010533, 0x0101053f, 0x0101056f, 0x01010570, 0x7f030079, 0x7f030082, 0x7f030083, 0x7f030084, 0x7f030111};
    public static final int[] resIdsZ0 = {0x0101019d, 0x0101019e, 0x010101a1, 0x010101a2, 0x010101a3, 0x010101a4, 0x01010201, 0x0101020b, 0x01010510, 0x01010511, 0x01010512, 0x01010513};
    public static final int[] resIdsA0 = {0x010101a5, 0x01010514};
    public static final int[] resIdsB0 = {0x010100af, 0x010100c4, 0x01010126, 0x01010127, 0x01010128, 0x7f03006b, 0x7f03006d, 0x7f0300af, 0x7f0300d4};
    public static final int[] resIdsL0 = {0x010100b3, 0x010100f4, 0x010100f5, 0x01010181};
    public static final int[] resIdsO0 = {0x010102ac, 0x010102ad};
    public static final int[] resIdsR0 = {0x0101000e, 0x010100d0, 0x01010194, 0x010101de, 0x010101df, 0x010101e0};
    /**
     * resIdsY0x has 23 entries and contains five of the six values of resIdsR0, all but
     * 0x010101e0.
     */
    public static final int[] resIdsY0x = {0x01010002, 0x0101000e, 0x010100d0, 0x01010106, 0x01010194, 0x010101de, 0x010101df, 0x010101e1, 0x010101e2, 0x010101e3, 0x010101e4, 0x010101e5, 0x0101026f, 0x7f03000d, 0x7f03001f, 0x7f030020, 0x7f03002b, 0x7f03005c, 0x7f03008c, 0x7f03008d, 0x7f0300b5, 0x7f0300d3, 0x7f03010d};
    public static final int[] resIdsW1 = {0x010100ae, 0x0101012c, 0x0101012d, 0x0101012e, 0x0101012f, 0x01010130, 0x01010131, 0x7f0300c1, 0x7f0300df};
    public static final int[] resIdsB1 = {0x01010176, 0x010102c9, 0x7f0300b6};
    public static final int[] resIdsE1 = {0x7f0300dd};
    public static final int[] resIdsF1 = {0x7f0300b7, 0x7f0300ba};
    /**
     * resIdsI1 has 17 entries; its first value 0x010100da also appears second in resIdsT2.
     */
    public static final int[] resIdsI1 = {0x010100da, 0x0101011f, 0x01010220, 0x01010264, 0x7f03004b, 0x7f03005b, 0x7f030066, 0x7f030086, 0x7f03008e, 0x7f030099, 0x7f0300c4, 0x7f0300c5, 0x7f0300cc, 0x7f0300cd, 0x7f0300e0, 0x7f0300e5, 0x7f030113};
    /**
     * 0x01010176 here also opens resIdsB1, and 0x7f0300bf appears in resIdsA and resIdsQ2 as well.
     */
    public static final int[] resIdsA2 = {0x010100b2, 0x01010176, 0x0101017b, 0x01010262, 0x7f0300bf};
    public static final int[] resIdsG2 = {0x0101011c, 0x01010194, 0x01010195, 0x01010196, 0x0101030c, 0x0101030d};
    public static final int[] resIdsH2 = {0x01010199};
    /**
     * resIdsI2 has 14 entries and shares 0x01010142 with resIdsX.
     */
    public static final int[] resIdsI2 = {0x01010124, 0x01010125, 0x01010142, 0x7f0300d5, 0x7f0300db, 0x7f0300e6, 0x7f0300e7, 0x7f0300e9, 0x7f0300f7, 0x7f0300f8, 0x7f0300f9, 0x7f03010e, 0x7f03010f, 0x7f030110};
    /**
     * resIdsJ2 has 13 entries; its last two values, 0x7f03007a and 0x7f0300ea, are also in
     * resIdsG0.
     */
    public static final int[] resIdsJ2 = {0x01010095, 0x01010096, 0x01010097, 0x01010098, 0x0101009a, 0x0101009b, 0x01010161, 0x01010162, 0x01010163, 0x01010164, 0x010103ac, 0x7f03007a, 0x7f0300ea};
    /**
     * resIdsQ2 has 29 entries, the same count as resIdsA, and like resIdsB0 begins with
     * 0x010100af.
     */
    public static final int[] resIdsQ2 = {0x010100af, 0x01010140, 0x7f030040, 0x7f03004d, 0x7f03004e, 0x7f03005d, 0x7f03005e, 0x7f03005f, 0x7f030060, 0x7f030061, 0x7f030062, 0x7f0300ac, 0x7f0300ad, 0x7f0300ae, 0x7f0300b1, 0x7f0300b2, 0x7f0300bf, 0x7f0300e1, 0x7f0300e2, 0x7f0300e3, 0x7f0300ff, 0x7f030100, 0x7f030101, 0x7f030102, 0x7f030103, 0x7f030104, 0x7f030105, 0x7f030106, 0x7f030107};
    public static final int[] resIdsT2 = {0x01010000, 0x010100da, 0x7f0300b8, 0x7f0300b9, 0x7f0300f5};
    public static final int[] resIdsU2 = {0x010100d4, 0x7f030037, 0x7f030038};
    /**
     * resIdsY2 shares 0x010100d0 with resIdsL, resIdsR0 and resIdsY0x, and 0x010100f2 with
     * resIdsD.
     */
    public static final int[] resIdsY2 = {0x010100d0, 0x010100f2, 0x010100f3};
}

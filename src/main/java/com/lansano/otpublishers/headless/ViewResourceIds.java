/*
 * Holds 312 view resource identifiers as int constants in six groups, one with no suffix and then
 * the suffixes 0 to 4, each made of 26 uppercase-named and 26 lowercase-named fields. Nothing here
 * runs; other code reads the fields directly. Each field is a static final int set from a literal,
 * so Java copies its value into every class that uses it at compile time, and a changed value here
 * reaches those classes only after they are recompiled. Read lowercase block first and then
 * uppercase block, suffix by suffix, the values rise strictly from 2131361810 to 2131362926 with
 * no repeats, although the file lists each uppercase block first.
 */
package com.lansano.otpublishers.headless;

/**
 * Raw view resource identifiers used by the SDK.
 */

@SuppressWarnings("unused")
public final class ViewResourceIds {
    /**
     * Uppercase block of the unsuffixed group, running from 2131361915 for resourceIdA to
     * 2131361977 for resourceIdZ. Neighbouring fields are not always neighbouring integers:
     * resourceIdC is 2131361917 but resourceIdD is 2131361933, 16 higher. So code must name each
     * field it needs and cannot reach one identifier by adding an offset to another.
     */
    public final static int resourceIdA=2131361915;
    public final static int resourceIdB=2131361916;
    public final static int resourceIdC=2131361917;
    public final static int resourceIdD=2131361933;
    public final static int resourceIdE=2131361934;
    public final static int resourceIdF=2131361935;
    public final static int resourceIdG=2131361936;
    public final static int resourceIdH=2131361939;
    public final static int resourceIdI=2131361940;
    public final static int resourceIdJ=2131361941;
    public final static int resourceIdK=2131361942;
    public final static int resourceIdL=2131361943;
    public final static int resourceIdM=2131361944;
    public final static int resourceIdN=2131361945;
    public final static int resourceIdO=2131361946;
    public final static int resourceIdP=2131361947;
    public final static int resourceIdQ=2131361949;
    public final static int resourceIdR=2131361950;
    public final static int resourceIdS=2131361951;
    public final static int resourceIdT=2131361952;
    public final static int resourceIdU=2131361953;
    public final static int resourceIdV=2131361954;
    public final static int resourceIdW=2131361955;
    public final static int resourceIdX=2131361956;
    /**
     * resourceIdX is 2131361956 and resourceIdY is 2131361962, then resourceIdZ jumps to
     * 2131361977, 15 higher, so the last three letters are spread out, not a contiguous run.
     */
    public final static int resourceIdY=2131361962;
    public final static int resourceIdZ=2131361977;
    /**
     * Lowercase block of the unsuffixed group, from 2131361810 to 2131361914; every value here is
     * below every uppercase value above. resourceIdLowerZ at 2131361914 is exactly one less than
     * resourceIdA at 2131361915, so the two unsuffixed blocks meet without a gap. Inside the
     * block, resourceIdLowerR is 2131361827 and resourceIdLowerS is 2131361899, a jump of 72.
     */
    public final static int resourceIdLowerA=2131361810;
    public final static int resourceIdLowerB=2131361811;
    public final static int resourceIdLowerC=2131361812;
    public final static int resourceIdLowerD=2131361813;
    public final static int resourceIdLowerE=2131361814;
    public final static int resourceIdLowerF=2131361815;
    public final static int resourceIdLowerG=2131361816;
    public final static int resourceIdLowerH=2131361817;
    public final static int resourceIdLowerI=2131361818;
    public final static int resourceIdLowerJ=2131361819;
    public final static int resourceIdLowerK=2131361820;
    public final static int resourceIdLowerL=2131361821;
    public final static int resourceIdLowerM=2131361822;
    public final static int resourceIdLowerN=2131361823;
    public final static int resourceIdLowerO=2131361824;
    public final static int resourceIdLowerP=2131361825;
    public final static int resourceIdLowerQ=2131361826;
    public final static int resourceIdLowerR=2131361827;
    public final static int resourceIdLowerS=2131361899;
    public final static int resourceIdLowerT=2131361900;
    public final static int resourceIdLowerU=2131361901;
    public final static int resourceIdLowerV=2131361902;
    public final static int resourceIdLowerW=2131361904;
    public final static int resourceIdLowerX=2131361908;
    public final static int resourceIdLowerY=2131361913;
    public final static int resourceIdLowerZ=2131361914;

    /**
     * Uppercase block of suffix 0, from 2131362059 to 2131362144. The first step is already
     * uneven: resourceIdA0 is 2131362059 and resourceIdB0 is 2131362078, 19 apart, after which B0
     * to H0 run one apart until I0 skips a value. resourceIdZ0 at 2131362144 sits directly below
     * resourceIdLowerA1 at 2131362145.
     */
    public final static int resourceIdA0=2131362059;
    public final static int resourceIdB0=2131362078;
    public final static int resourceIdC0=2131362079;
    public final static int resourceIdD0=2131362080;
    public final static int resourceIdE0=2131362081;
    public final static int resourceIdF0=2131362082;
    public final static int resourceIdG0=2131362083;
    public final static int resourceIdH0=2131362084;
    public final static int resourceIdI0=2131362086;
    public final static int resourceIdJ0=2131362087;
    public final static int resourceIdK0=2131362088;
    public final static int resourceIdL0=2131362101;
    public final static int resourceIdM0=2131362102;
    public final static int resourceIdN0=2131362103;
    public final static int resourceIdO0=2131362104;
    public final static int resourceIdP0=2131362105;
    public final static int resourceIdQ0=2131362124;
    public final static int resourceIdR0=2131362136;
    public final static int resourceIdS0=2131362137;
    public final static int resourceIdT0=2131362138;
    public final static int resourceIdU0=2131362139;
    public final static int resourceIdV0=2131362140;
    public final static int resourceIdW0=2131362141;
    public final static int resourceIdX0=2131362142;
    public final static int resourceIdY0=2131362143;
    public final static int resourceIdZ0=2131362144;
    /**
     * Lowercase block of suffix 0, from 2131361978 to 2131362058. resourceIdLowerA0 is 2131361978,
     * one more than the unsuffixed resourceIdZ at 2131361977, and resourceIdLowerZ0 at 2131362058
     * is one less than resourceIdA0 at 2131362059, so this block lies between the unsuffixed
     * uppercase block and the suffix 0 uppercase block with no gaps at either end.
     */
    public final static int resourceIdLowerA0=2131361978;
    public final static int resourceIdLowerB0=2131361979;
    public final static int resourceIdLowerC0=2131361980;
    public final static int resourceIdLowerD0=2131361981;
    public final static int resourceIdLowerE0=2131361982;
    public final static int resourceIdLowerF0=2131361983;
    public final static int resourceIdLowerG0=2131361984;
    public final static int resourceIdLowerH0=2131361985;
    public final static int resourceIdLowerI0=2131361986;
    public final static int resourceIdLowerJ0=2131361987;
    public final static int resourceIdLowerK0=2131361988;
    public final static int resourceIdLowerL0=2131361989;
    public final static int resourceIdLowerM0=2131361996;
    public final static int resourceIdLowerN0=2131361997;
    public final static int resourceIdLowerO0=2131361998;
    public final static int resourceIdLowerP0=2131361999;
    public final static int resourceIdLowerQ0=2131362005;
    public final static int resourceIdLowerR0=2131362006;
    public final static int resourceIdLowerS0=2131362032;
    public final static int resourceIdLowerT0=2131362033;
    public final static int resourceIdLowerU0=2131362052;
    public final static int resourceIdLowerV0=2131362053;
    public final static int resourceIdLowerW0=2131362054;
    public final static int resourceIdLowerX0=2131362056;
    public final static int resourceIdLowerY0=2131362057;
    public final static int resourceIdLowerZ0=2131362058;

    /**
     * Uppercase block of suffix 1, from 2131362275 to 2131362372. The largest step inside it is
     * from resourceIdL1 at 2131362301 to resourceIdM1 at 2131362332, a difference of 31.
     * resourceIdZ1 at 2131362372 is one less than resourceIdLowerA2 at 2131362373, where the next
     * group starts.
     */
    public final static int resourceIdA1=2131362275;
    public final static int resourceIdB1=2131362284;
    public final static int resourceIdC1=2131362286;
    public final static int resourceIdD1=2131362288;
    public final static int resourceIdE1=2131362289;
    public final static int resourceIdF1=2131362290;
    public final static int resourceIdG1=2131362291;
    public final static int resourceIdH1=2131362292;
    public final static int resourceIdI1=2131362293;
    public final static int resourceIdJ1=2131362298;
    public final static int resourceIdK1=2131362299;
    public final static int resourceIdL1=2131362301;
    public final static int resourceIdM1=2131362332;
    public final static int resourceIdN1=2131362334;
    public final static int resourceIdO1=2131362335;
    public final static int resourceIdP1=2131362338;
    public final static int resourceIdQ1=2131362348;
    public final static int resourceIdR1=2131362349;
    public final static int resourceIdS1=2131362350;
    public final static int resourceIdT1=2131362351;
    public final static int resourceIdU1=2131362358;
    public final static int resourceIdV1=2131362359;
    public final static int resourceIdW1=2131362360;
    public final static int resourceIdX1=2131362370;
    public final static int resourceIdY1=2131362371;
    public final static int resourceIdZ1=2131362372;
    /**
     * Lowercase block of suffix 1, from 2131362145 to 2131362274. It follows straight after
     * resourceIdZ0 (2131362144) and ends one below resourceIdA1 (2131362275). resourceIdLowerK1 is
     * 2131362167 while resourceIdLowerL1 is 2131362243, a jump of 76, so the letter order says
     * nothing about how far apart two values are.
     */
    public final static int resourceIdLowerA1=2131362145;
    public final static int resourceIdLowerB1=2131362146;
    public final static int resourceIdLowerC1=2131362147;
    public final static int resourceIdLowerD1=2131362148;
    public final static int resourceIdLowerE1=2131362149;
    public final static int resourceIdLowerF1=2131362150;
    public final static int resourceIdLowerG1=2131362151;
    public final static int resourceIdLowerH1=2131362164;
    public final static int resourceIdLowerI1=2131362165;
    public final static int resourceIdLowerJ1=2131362166;
    public final static int resourceIdLowerK1=2131362167;
    public final static int resourceIdLowerL1=2131362243;
    public final static int resourceIdLowerM1=2131362244;
    public final static int resourceIdLowerN1=2131362245;
    public final static int resourceIdLowerO1=2131362246;
    public final static int resourceIdLowerP1=2131362260;
    public final static int resourceIdLowerQ1=2131362265;
    public final static int resourceIdLowerR1=2131362266;
    public final static int resourceIdLowerS1=2131362267;
    public final static int resourceIdLowerT1=2131362268;
    public final static int resourceIdLowerU1=2131362269;
    public final static int resourceIdLowerV1=2131362270;
    public final static int resourceIdLowerW1=2131362271;
    public final static int resourceIdLowerX1=2131362272;
    public final static int resourceIdLowerY1=2131362273;
    public final static int resourceIdLowerZ1=2131362274;


    /**
     * Uppercase block of suffix 2, from 2131362560 to 2131362629. resourceIdT2 is 2131362594 and
     * resourceIdU2 is 2131362619, 25 apart. resourceIdZ2 at 2131362629 is one below
     * resourceIdLowerA3 at 2131362630.
     */
    public final static int resourceIdA2=2131362560;
    public final static int resourceIdB2=2131362561;
    public final static int resourceIdC2=2131362563;
    public final static int resourceIdD2=2131362564;
    public final static int resourceIdE2=2131362565;
    public final static int resourceIdF2=2131362566;
    public final static int resourceIdG2=2131362568;
    public final static int resourceIdH2=2131362578;
    public final static int resourceIdI2=2131362579;
    public final static int resourceIdJ2=2131362580;
    public final static int resourceIdK2=2131362581;
    public final static int resourceIdL2=2131362582;
    public final static int resourceIdM2=2131362583;
    public final static int resourceIdN2=2131362585;
    public final static int resourceIdO2=2131362586;
    public final static int resourceIdP2=2131362587;
    public final static int resourceIdQ2=2131362591;
    public final static int resourceIdR2=2131362592;
    public final static int resourceIdS2=2131362593;
    public final static int resourceIdT2=2131362594;
    public final static int resourceIdU2=2131362619;
    public final static int resourceIdV2=2131362620;
    public final static int resourceIdW2=2131362626;
    public final static int resourceIdX2=2131362627;
    public final static int resourceIdY2=2131362628;
    public final static int resourceIdZ2=2131362629;
    /**
     * Lowercase block of suffix 2, from 2131362373 to 2131362559. Its first step is the widest in
     * the file: resourceIdLowerA2 is 2131362373 and resourceIdLowerB2 is 2131362489, 116 higher.
     * resourceIdLowerA2 is one above resourceIdZ1 (2131362372), and resourceIdLowerZ2 at
     * 2131362559 is one below resourceIdA2 at 2131362560.
     */
    public final static int resourceIdLowerA2=2131362373;
    public final static int resourceIdLowerB2=2131362489;
    public final static int resourceIdLowerC2=2131362491;
    public final static int resourceIdLowerD2=2131362531;
    public final static int resourceIdLowerE2=2131362533;
    public final static int resourceIdLowerF2=2131362534;
    public final static int resourceIdLowerG2=2131362535;
    public final static int resourceIdLowerH2=2131362537;
    public final static int resourceIdLowerI2=2131362539;
    public final static int resourceIdLowerJ2=2131362540;
    public final static int resourceIdLowerK2=2131362541;
    public final static int resourceIdLowerL2=2131362543;
    public final static int resourceIdLowerM2=2131362544;
    public final static int resourceIdLowerN2=2131362545;
    public final static int resourceIdLowerO2=2131362546;
    public final static int resourceIdLowerP2=2131362547;
    public final static int resourceIdLowerQ2=2131362548;
    public final static int resourceIdLowerR2=2131362549;
    public final static int resourceIdLowerS2=2131362550;
    public final static int resourceIdLowerT2=2131362552;
    public final static int resourceIdLowerU2=2131362553;
    public final static int resourceIdLowerV2=2131362554;
    public final static int resourceIdLowerW2=2131362555;
    public final static int resourceIdLowerX2=2131362557;
    public final static int resourceIdLowerY2=2131362558;
    public final static int resourceIdLowerZ2=2131362559;

    /**
     * Uppercase block of suffix 3, from 2131362759 to 2131362847. Here the uppercase and lowercase
     * blocks do not touch: resourceIdLowerZ3 is 2131362757 and resourceIdA3 is 2131362759, two
     * apart, so 2131362758 belongs to no field in this class. resourceIdZ3 at 2131362847 is one
     * below resourceIdLowerA4.
     */
    public final static int resourceIdA3=2131362759;
    public final static int resourceIdB3=2131362761;
    public final static int resourceIdC3=2131362767;
    public final static int resourceIdD3=2131362771;
    public final static int resourceIdE3=2131362793;
    public final static int resourceIdF3=2131362806;
    public final static int resourceIdG3=2131362807;
    public final static int resourceIdH3=2131362808;
    public final static int resourceIdI3=2131362829;
    public final static int resourceIdJ3=2131362830;
    public final static int resourceIdK3=2131362831;
    public final static int resourceIdL3=2131362832;
    public final static int resourceIdM3=2131362833;
    public final static int resourceIdN3=2131362834;
    public final static int resourceIdO3=2131362835;
    public final static int resourceIdP3=2131362836;
    public final static int resourceIdQ3=2131362837;
    public final static int resourceIdR3=2131362838;
    public final static int resourceIdS3=2131362840;
    public final static int resourceIdT3=2131362841;
    public final static int resourceIdU3=2131362842;
    public final static int resourceIdV3=2131362843;
    public final static int resourceIdW3=2131362844;
    public final static int resourceIdX3=2131362845;
    public final static int resourceIdY3=2131362846;
    public final static int resourceIdZ3=2131362847;
    /**
     * Lowercase block of suffix 3, from 2131362630 to 2131362757. It starts one above resourceIdZ2
     * (2131362629). Inside it, resourceIdLowerO3 is 2131362671 and resourceIdLowerP3 is
     * 2131362682, and resourceIdLowerY3 at 2131362724 is followed by resourceIdLowerZ3 at
     * 2131362757, a jump of 33.
     */
    public final static int resourceIdLowerA3=2131362630;
    public final static int resourceIdLowerB3=2131362647;
    public final static int resourceIdLowerC3=2131362648;
    public final static int resourceIdLowerD3=2131362649;
    public final static int resourceIdLowerE3=2131362660;
    public final static int resourceIdLowerF3=2131362661;
    public final static int resourceIdLowerG3=2131362662;
    public final static int resourceIdLowerH3=2131362664;
    public final static int resourceIdLowerI3=2131362665;
    public final static int resourceIdLowerJ3=2131362666;
    public final static int resourceIdLowerK3=2131362667;
    public final static int resourceIdLowerL3=2131362668;
    public final static int resourceIdLowerM3=2131362669;
    public final static int resourceIdLowerN3=2131362670;
    public final static int resourceIdLowerO3=2131362671;
    public final static int resourceIdLowerP3=2131362682;
    public final static int resourceIdLowerQ3=2131362684;
    public final static int resourceIdLowerR3=2131362705;
    public final static int resourceIdLowerS3=2131362706;
    public final static int resourceIdLowerT3=2131362714;
    public final static int resourceIdLowerU3=2131362715;
    public final static int resourceIdLowerV3=2131362717;
    public final static int resourceIdLowerW3=2131362722;
    public final static int resourceIdLowerX3=2131362723;
    public final static int resourceIdLowerY3=2131362724;
    public final static int resourceIdLowerZ3=2131362757;

    /**
     * Uppercase block of suffix 4, from 2131362887 to 2131362926. resourceIdZ4 at 2131362926 is
     * the largest value in the class. The block runs mostly one apart, with resourceIdX4 at
     * 2131362915 and resourceIdY4 at 2131362925 the widest step at 10.
     */
    public final static int resourceIdA4=2131362887;
    public final static int resourceIdB4=2131362888;
    public final static int resourceIdC4=2131362889;
    public final static int resourceIdD4=2131362890;
    public final static int resourceIdE4=2131362891;
    public final static int resourceIdF4=2131362892;
    public final static int resourceIdG4=2131362893;
    public final static int resourceIdH4=2131362894;
    public final static int resourceIdI4=2131362895;
    public final static int resourceIdJ4=2131362896;
    public final static int resourceIdK4=2131362897;
    public final static int resourceIdL4=2131362898;
    public final static int resourceIdM4=2131362899;
    public final static int resourceIdN4=2131362901;
    public final static int resourceIdO4=2131362902;
    public final static int resourceIdP4=2131362904;
    public final static int resourceIdQ4=2131362907;
    public final static int resourceIdR4=2131362909;
    public final static int resourceIdS4=2131362910;
    public final static int resourceIdT4=2131362911;
    public final static int resourceIdU4=2131362912;
    public final static int resourceIdV4=2131362913;
    public final static int resourceIdW4=2131362914;
    public final static int resourceIdX4=2131362915;
    public final static int resourceIdY4=2131362925;
    public final static int resourceIdZ4=2131362926;
    /**
     * Lowercase block of suffix 4, from 2131362848 to 2131362886. It starts one above resourceIdZ3
     * (2131362847) and resourceIdLowerZ4 at 2131362886 is one below resourceIdA4 at 2131362887.
     * resourceIdLowerQ4 is 2131362869 and resourceIdLowerR4 is 2131362878, 9 apart.
     */
    public final static int resourceIdLowerA4=2131362848;
    public final static int resourceIdLowerB4=2131362849;
    public final static int resourceIdLowerC4=2131362851;
    public final static int resourceIdLowerD4=2131362855;
    public final static int resourceIdLowerE4=2131362857;
    public final static int resourceIdLowerF4=2131362858;
    public final static int resourceIdLowerG4=2131362859;
    public final static int resourceIdLowerH4=2131362860;
    public final static int resourceIdLowerI4=2131362861;
    public final static int resourceIdLowerJ4=2131362862;
    public final static int resourceIdLowerK4=2131362863;
    public final static int resourceIdLowerL4=2131362864;
    public final static int resourceIdLowerM4=2131362865;
    public final static int resourceIdLowerN4=2131362866;
    public final static int resourceIdLowerO4=2131362867;
    public final static int resourceIdLowerP4=2131362868;
    public final static int resourceIdLowerQ4=2131362869;
    public final static int resourceIdLowerR4=2131362878;
    public final static int resourceIdLowerS4=2131362879;
    public final static int resourceIdLowerT4=2131362880;
    public final static int resourceIdLowerU4=2131362881;
    public final static int resourceIdLowerV4=2131362882;
    public final static int resourceIdLowerW4=2131362883;
    public final static int resourceIdLowerX4=2131362884;
    public final static int resourceIdLowerY4=2131362885;
    /**
     * Last field of the class. Across all 312 fields no value repeats, so any one identifier
     * matches at most one field name here.
     */
    public final static int resourceIdLowerZ4=2131362886;
}

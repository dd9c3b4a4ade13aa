/*
 * Holds the app's theme palette as public static String fields, where colors are "#RRGGBB" hex
 * strings and font sizes are digit strings, grouped by letter with suffixes 0 and 1 for companion
 * values. None of the fields is final, so any code can reassign a value at runtime and every later
 * read sees the new value. ThemeManager copies three of these fields into its single instance when
 * it is first created, so changes made after that point do not reach it.
 */
package com.rentalio.commons.utils;

public class ThemeColors {

	/**
	 * Groups A through F each hold a color, a companion color with suffix 0 and a size with suffix
	 * 1. The size is text such as "18", so a caller must parse it before using it as a number.
	 */
	public static String themeColorA = "#F5F5F5";
	public static String themeColorA0 = "#171717";
    public static String fontSizeA1 = "18";

	public static String themeColorB = "#EBEBEB";
	public static String themeColorB0 = "";
	public static String fontSizeB1 = "18";

	/**
	 * The value "#4aaf7c" is repeated as separate literals across many groups (C, F, G, I, N, L0,
	 * Q0, V0 and several lower-case groups), so changing one field leaves the others unchanged.
	 */
	public static String themeColorC = "#4aaf7c";
	public static String themeColorC0 = "#FFFFFF";
    public static String fontSizeC1 = "25";

	public static String themeColorD = "#6f6f6f";
	public static String themeColorD0 = "#4D9CC7";
    public static String fontSizeD1 = "25";

    public static String themeColorE = "#F5F5F5";
    public static String themeColorE0 = "#FFFFFF";
    public static String fontSizeE1 = "20";

	public static String themeColorF = "#4aaf7c";
	public static String themeColorF0 = "#000000";
	public static String fontSizeF1 = "18";

	/**
	 * From G to Z each group holds only a color and a suffix-0 color, with no size.
	 */
	public static String themeColorG = "#4aaf7c";
	public static String themeColorG0 = "#FFFFFF";

	public static String themeColorH = "#EB774B";
	public static String themeColorH0 = "#000000";

	public static String themeColorI = "#4aaf7c";
	public static String themeColorI0 = "#FFFFFF";

	public static String themeColorJ = "#FFFFFF";
	public static String themeColorJ0 = "#494949";

	public static String themeColorK = "#F5F5F5";
	public static String themeColorK0 = "#FFFFFF";

	public static String themeColorL = "#F5F5F5";
	public static String themeColorL0 = "#4aaf7c";

	public static String themeColorM = "#000000";
	public static String themeColorM0 = "#797979";

	public static String themeColorN = "#4aaf7c";
	public static String themeColorN0 = "#FFFFFF";
	
	public static String themeColorO = "#FFFFFF";
	public static String themeColorO0 = "#000000";
	
	public static String themeColorP = "#F5F5F5";
	public static String themeColorP0 = "#3E9ACC";

	public static String themeColorQ = "#3E9ACC";
	public static String themeColorQ0 = "#4aaf7c";

	public static String themeColorR = "#F5F5F5";
	public static String themeColorR0 = "#797979";

	public static String themeColorS = "#000000";
	public static String themeColorS0 = "#FFFFFF";

	public static String themeColorT = "#3E9ACC";
	public static String themeColorT0 = "#000000";

	public static String themeColorU = "#FFFFFF";
	public static String themeColorU0 = "#ECBC3E";

	public static String themeColorV = "#F5F5F5";
	public static String themeColorV0 = "#4aaf7c";
	
	public static String themeColorW = "#FFFFFF";
	public static String themeColorW0 = "#797979";

	public static String themeColorX = "#000000";
	public static String themeColorX0 = "#FFFFFF";
	
	public static String themeColorY = "#F5F5F5";
	public static String themeColorY0 = "#000000";

	public static String themeColorZ = "#000000";
	/**
	 * Z and Z0 hold the same value, as do LowerG and LowerG0 below; editing one field of such a
	 * pair does not change the other.
	 */
	public static String themeColorZ0 = "#000000";

	/**
	 * In LowerA through LowerF the suffix-1 field is a third color, not a size. ThemeManager reads
	 * LowerA as its surface color when its instance is built.
	 */
	public static String themeColorLowerA = "#000000";
	public static String themeColorLowerA0 = "#F5F5F5";
	public static String themeColorLowerA1 = "#333333";

	public static String themeColorLowerB = "#2cc477";
	public static String themeColorLowerB0 = "#3E9ACC";
	public static String themeColorLowerB1 = "#000000";

	public static String themeColorLowerC = "#2a2a2a";
	public static String themeColorLowerC0 = "#3E9ACC";
	public static String themeColorLowerC1 = "#FFFFFF";

	/**
	 * Letter case varies between literals ("#f5f5f5" here, "#F5F5F5" in group A), so comparing
	 * these strings with equals treats the same color as two different values.
	 */
	public static String themeColorLowerD = "#f5f5f5";
	public static String themeColorLowerD0 = "#FFFFFF";
	public static String themeColorLowerD1 = "#4aaf7c";

	public static String themeColorLowerE = "#FFFFFf";
	public static String themeColorLowerE0 = "#FFFFFF";
	public static String themeColorLowerE1 = "#4aaf7c";

	public static String themeColorLowerF = "#6fbc78";
	public static String themeColorLowerF0 = "#FFFFFF";
	public static String themeColorLowerF1 = "#b2b2b2";

	public static String themeColorLowerG = "#f2f2f2";
	public static String themeColorLowerG0 = "#f2f2f2";
	/**
	 * From LowerG to LowerZ the suffix-1 field is a size again, named fontSize rather than
	 * themeColor.
	 */
	public static String fontSizeLowerG1 = "18";

	public static String themeColorLowerH = "#252525";
	public static String themeColorLowerH0 = "#f2f2f2";
	public static String fontSizeLowerH1 = "25";

	public static String themeColorLowerI = "#ffffff";
	public static String themeColorLowerI0 = "#000000";
	public static String fontSizeLowerI1 = "20";

	public static String themeColorLowerJ = "#7c7c7c";
	/**
	 * ThemeManager reads this as its light text color when its instance is built.
	 */
	public static String themeColorLowerJ0 = "#ffffff";
	public static String fontSizeLowerJ1 = "25";

	public static String themeColorLowerK = "#ebebeb";
	public static String themeColorLowerK0 = "#f55845";
	public static String fontSizeLowerK1 = "18";

	public static String themeColorLowerL = "#4aaf7c";
	public static String themeColorLowerL0 = "#ffffff";
	public static String fontSizeLowerL1 = "18";

	public static String themeColorLowerM = "#4aaf7c";
	public static String themeColorLowerM0 = "#ffffff";
	public static String fontSizeLowerM1 = "18";

	public static String themeColorLowerN = "#2cc477";
	public static String themeColorLowerN0 = "#b0b0b0";
	public static String fontSizeLowerN1 = "25";

	public static String themeColorLowerO = "#ffffff";
	public static String themeColorLowerO0 = "#676767";
	public static String fontSizeLowerO1 = "25";
	
	public static String themeColorLowerP = "#2cc477";
	public static String themeColorLowerP0 = "#2695b9";
	/**
	 * Lower-case sizes range from "11" here to "30" in LowerX1.
	 */
	public static String fontSizeLowerP1 = "11";

	public static String themeColorLowerQ = "#b0b0b0";
	public static String themeColorLowerQ0 = "#909090";
	public static String fontSizeLowerQ1 = "18";

	public static String themeColorLowerR = "#2cc477";
	public static String themeColorLowerR0 = "#f2f2f2";
	public static String fontSizeLowerR1 = "18";

	public static String themeColorLowerS = "#b0b0b0";
	public static String themeColorLowerS0 = "#4aaf7c";
	public static String fontSizeLowerS1 = "18";

	public static String themeColorLowerT = "#2A2A2A";
	/**
	 * ThemeManager reads this as its hint color when its instance is built.
	 */
	public static String themeColorLowerT0 ="#a9a9a9";
	public static String fontSizeLowerT1 = "23";

	public static String themeColorLowerU = "#FFFFFF";
	public static String themeColorLowerU0 ="#43dbf2";
	public static String fontSizeLowerU1 = "21";

	public static String themeColorLowerV = "#3E9ACC";
	public static String themeColorLowerV0 ="#3d3d3d";
	public static String fontSizeLowerV1 = "16";

	public static String themeColorLowerW = "#F5F5F5";
	public static String themeColorLowerW0 ="#2cc477";
	public static String fontSizeLowerW1 = "18";

	public static String themeColorLowerX = "#DCDCDC";
	public static String themeColorLowerX0 ="#41aa75";
	public static String fontSizeLowerX1 = "30";

	public static String themeColorLowerY = "#F5F5F5";
	public static String themeColorLowerY0 ="#d2d2d2";
	public static String fontSizeLowerY1 = "18";

	public static String themeColorLowerZ = "#000000";
	public static String themeColorLowerZ0 ="#ffffff";
	public static String fontSizeLowerZ1 = "18";

}

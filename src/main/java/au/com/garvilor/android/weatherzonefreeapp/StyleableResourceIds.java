package au.com.garvilor.android.weatherzonefreeapp;

// Attribute id arrays of the app's styleables.
public final class StyleableResourceIds {
	/**
	 * Each array is passed as the attribute set of a styled-attribute lookup, whose results are
	 * read by position. Reordering or removing an entry shifts every index after it. Values are
	 * generated resource ids and must stay in step with the app's resources.
	 */
	public static final int[] attrsGroupA ={2130968625, 2130968626, 2130968627};
	public static final int[] attrsGroupB ={2130969440};
	public static final int[] attrsGroupC ={2130968786, 2130968787, 2130968788, 2130968789, 2130968790, 2130968791, 2130968792, 2130968793, 2130968794};
	public static final int[] attrsGroupD ={2130969059, 2130969418, 2130969572, 2130969573, 2130969574, 2130969576, 2130969613, 2130969614, 2130969640, 2130969641, 2130969642, 2130969643};
	public static final int[] attrsGroupE ={2130969059, 2130969571};
	public static final int[] attrsGroupF ={2130968995};
	public static final int[] attrsGroupG ={2130969122};
	public static final int[] attrsGroupH ={2130968816, 2130968897, 2130969194, 2130969330, 2130969452};
	public static final int[] attrsGroupI ={2130968589, 2130968609, 2130968680, 2130969406, 2130969407, 2130969457, 2130969583};
	public static final int[] attrsGroupJ ={2130968796, 2130968797, 2130968899, 2130968900, 2130968901, 2130968902, 2130968903, 2130969037, 2130969038, 2130969257, 2130969352, 2130969534, 2130969535};
	public static final int[] attrsGroupK ={2130968635};
	public static final int[] attrsGroupL ={2130969370, 2130969371, 2130969372, 2130969373, 2130969374};
	public static final int[] attrsGroupM ={2130968931, 2130969035, 2130969036, 2130969258, 2130969557, 2130969558, 2130969559, 2130969560, 2130969561, 2130969562, 2130969563, 2130969564, 2130969565, 2130969566, 2130969567, 2130969568};
}

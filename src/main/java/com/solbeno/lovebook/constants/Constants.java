package com.solbeno.lovebook.constants;

import java.util.ArrayList;
import java.util.List;

/**
 * App-wide values.
 */
public class Constants {
	/**
	 * Shared by the screens; BaseActivity clears it on each bound click.
	 */
	public static List<String> list_rid = new ArrayList<String>();
}

/*
 * Holds the custom C2D_MESSAGE permission name as a string constant.
 */
package com.bravitra.ramses8.life.parceltrace;

public final class Manifest {

	public static final class permission {
		public static final String C2D_MESSAGE = "com.bravitra.ramses8.life.parceltrace.permission.C2D_MESSAGE";
	}

}

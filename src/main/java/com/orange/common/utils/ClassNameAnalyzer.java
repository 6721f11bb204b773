/*
 * Null-safe helpers that return a class's full, simple or package name, or null for a null class.
 */
package com.orange.common.utils;

public class ClassNameAnalyzer {

	public static String getFullClassName(Class clz) {
		String cname = null;
		if (clz != null) {
			cname = clz.getName();
		}
		return cname;
	}

	public static String getClassName(Class clz) {
		String cname = null;
		if (clz != null) {
			cname = clz.getSimpleName();
		}
		return cname;
	}

	public static String getPackageName(Class clz) {
		String pname = null;
		if (clz != null) {
			pname = clz.getName();
			int idx = pname.lastIndexOf('.');
			// For example "a.b.Outer$Inner" gives "a.b", and a name without a dot is returned
			// whole.
			pname = idx >= 0 ? pname.substring(0, idx) : pname;
		}
		return pname;
	}
}

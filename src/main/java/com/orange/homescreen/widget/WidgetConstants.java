package com.orange.homescreen.widget;

import android.content.Context;

import com.orange.homescreen.R;

public class WidgetConstants {
	/**
	 * =================================================================================
	 * @field WIDGET_INVALID_TYPE a invalid widget type or used as a default value in some occasions.
	 * @field WIDGET_ORANGE_PRIVATE a widget provided by Orange Homescreen
	 * @field WIDGET_GOOGLE_APPWIDGET a widget like other AppWidgets in AOSP
	 * =================================================================================
	 */
	public static final int WIDGET_INVALID_TYPE = 0;
	/**
	 * Each type value is its index into sWidgetTypeStrings, so values and array order must stay in
	 * step.
	 */
	public static final int WIDGET_ORANGE_PRIVATE = 1;
	public static final int WIDGET_GOOGLE_APPWIDGET = 2;
	public static final int WIDGET_GROUP_WIDGET = 3;

	/**
	 * Index 0 "N/A" pairs with WIDGET_INVALID_TYPE.
	 */
	private static final String[] sWidgetTypeStrings = new String[] {
		"N/A",
		"Orange",
		"Google",
		"Group"
	};

	/**
	 * =============================================================
	 * @field CATEGORY_DEFAULT the default category, also returned when a category cannot be parsed.
	 * @field CATEGORY_ORANGE used to identify the widget provided by Orange Homescreen
	 * @field CATEGORY_ANDROID used to identify the widget provided by Android
	 * =============================================================
	 */
	public static final int CATEGORY_DEFAULT = 0x100;
	/**
	 * Each category is CATEGORY_DEFAULT plus its index into sCategoryStrings, for example 0x102
	 * gives index 2, "Android".
	 */
	public static final int CATEGORY_ORANGE = 0x101;
	public static final int CATEGORY_ANDROID = 0x102;

	private static final String[] sCategoryStrings = new String[] {
		"Default",
		"Orange",
		"Android",
	};

	/**
	 * ====================================================================
	 * Priority:
	 * 
	 * An int value. By the way, 'priority' consists of two parts:
	 * One part is for 'level', and the other part is for specific 'value'.
	 * 
	 * Int = prilevel | prinumber
	 * ====================================================================
	 */
	/*
	 * The 'level'. The order from low to high is:
	 * PRIORITY_LOW, PRIORITY_HIGH, PRIORITY_PROMOTE.
	 */
	public static final int PRIORITY_LOW	= 0x01000;
	/**
	 * Levels sit in bits 12 to 15 and the number in the low 12 bits, for example 0x02005 is High
	 * with number 5.
	 */
	public static final int PRIORITY_HIGH	= 0x02000;
	public static final int PRIORITY_PROMOTE = 0x03000;

	/**
	 * Index is level shifted right by 12 minus 1, so 0x2000 gives index 1, "High".
	 */
	private static final String sPriorityStrings[] = new String[] {
		"Low",
		"High",
		"Promote",
	};

	/*
	 * Get priority's level.
	 */
	static int getPriorityLevel(int priority) {
		// Clamped to the known range: 0x00500 has level 0 and becomes Low; 0x04000 becomes
		// Promote.
		int level = priority & 0x0F000;
		if (level < PRIORITY_LOW) {
			level = PRIORITY_LOW;
		}
		if (level > PRIORITY_PROMOTE) {
			level = PRIORITY_PROMOTE;
		}
		return level;
	}

	/*
	 * Get priority number.
	 */
	static int getPriorityNumber(int priority) {
		return priority & 0x00FFF;
	}

	public static String convertPriorityLevelToString(int priLevel) {
		int index = (priLevel >> 12) - 1;
		return (index >= 0 && index < sPriorityStrings.length) ? sPriorityStrings[index] : null;
	}

	public static String convertPriorityToString(int priority) {
		int priLevel = getPriorityLevel(priority);
		int priNum = getPriorityNumber(priority);
		return String.format("%s, %d", convertPriorityLevelToString(priLevel), priNum);
	}

	public static int parsePriorityLevel(String string) {
		if (string != null) {
			for (int i = 0; i < sPriorityStrings.length; i++) {
				if (sPriorityStrings[i].equalsIgnoreCase(string)) {
					// "high" in any case returns 2 << 12, which is 0x2000.
					return (i + 1) << 12;
				}
			}
			// Unknown and null strings both fall back to Low.
			return PRIORITY_LOW;
		} else {
			return PRIORITY_LOW;
		}
	}

	public static int makePriority(int priLevel, int priNum) {
		// Only the level is clamped; priNum above 0xFFF would spill into the level bits.
		if (priLevel < PRIORITY_LOW) {
			priLevel = PRIORITY_LOW;
		} else if (priLevel > PRIORITY_PROMOTE) {
			priLevel = PRIORITY_PROMOTE;
		}
		return priLevel | priNum;
	}

	public static String convertCategoryToString(int category) {
		int index = category - CATEGORY_DEFAULT;
		// Values outside 0x100 to 0x102 return null.
		return (index >= 0 && index < sCategoryStrings.length) ? sCategoryStrings[index] : null;
	}
	
	public static int parseCategory(String string) {
		if (string != null) {
			for (int i = 0; i < sCategoryStrings.length; i++) {
				if (sCategoryStrings[i].equalsIgnoreCase(string)) {
					// Unknown and null strings both return CATEGORY_DEFAULT.
					return CATEGORY_DEFAULT + i;
				}
			}
			return CATEGORY_DEFAULT;
		} else {
			return CATEGORY_DEFAULT;
		}
	}

	public static String convertWidgetTypeToString(int type) {
		// Returns null for any type outside 0 to 3.
		return (type >= 0 && type < sWidgetTypeStrings.length) ? sWidgetTypeStrings[type] : null;
	}

	public static int parseWidgetType(String string) {
		if (string != null) {
			for (int i = 0; i < sWidgetTypeStrings.length; i++) {
				if (sWidgetTypeStrings[i].equalsIgnoreCase(string)) {
					return i;
				}
			}
			return WIDGET_INVALID_TYPE;
		} else {
			return WIDGET_INVALID_TYPE;
		}
	}

	/**
	 * Zero until loadDimensionFromContext succeeds.
	 */
	private static int sGridWidth = 0;
	private static int sGridHeight = 0;

	/**
	 * Load grid dimension, cell_width and cell_height from dimens.xml.
	 */
	public static synchronized void loadDimensionFromContext(Context context) {
		if (context != null) {
			try {
				sGridWidth = context.getResources().getDimensionPixelSize(R.dimen.cell_layout_cell_width);
				sGridHeight = context.getResources().getDimensionPixelSize(R.dimen.cell_layout_cell_height);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	public static synchronized int getGridWidth() {
		return sGridWidth;
	}

	public static synchronized int getGridHeight() {
		return sGridHeight;
	}
}

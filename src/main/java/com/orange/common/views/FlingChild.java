package com.orange.common.views;

/**
 * Interface for children of FlingLayout.
 *
 */
public interface FlingChild {
	
	/**
	 * Notification when children has fling navigation.
	 * 
	 * @param parent The parent of this child
	 * @param currPage The current visible page of child
	 */
	void onFling(FlingLayout parent, int currPage);
	
	/**
	 * Set whether children should use their drawing cache for their children.
	 * 
	 * @param enabled whether the children should use their drawing cache
	 */
	void setChildrenDrawnWithCacheEnabled(boolean enabled);
	
	/**
	 * Set whether children should enable their drawing cache.
	 * 
	 * @param enabled whether children should enable
	 */
	void setChildrenDrawingCacheEnabled(boolean enabled);
}

/*
 * Serves as the drag source, a drop target and the DragScroller for the home screen pages. A move
 * starts in startDrag, which records mDragInfo. DragLayer then calls the DropTarget methods with
 * the finger position, and onDrop places the view with addInScreen and writes its row through
 * WidgetsModal. onDropCompleted runs last and removes the cell only when another target took it.
 * mTargetCell is one scratch array shared by every cell search, so its value holds only right
 * after the call that filled it.
 */
package com.orange.homescreen3x.ui;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.orange.common.views.FlingLayout;
import com.orange.core.manager.INameWatchable;
import com.orange.homescreen.widget.Widget;
import com.orange.homescreen.widget.WidgetManager;
import com.orange.homescreen.widget.orange.appshortcut.BaseAppShortcutWidget;
import com.orange.homescreen.widget.orange.folder.Folder;
import com.orange.homescreen.widget.orange.livefolder.LiveFolderWidget;
import com.orange.homescreen.widget.provider.WidgetsModal;
import com.orange.homescreen3x.manager.UIComponentManager;
import com.orange.homescreen3x.ui.dragdrop.DragController;
import com.orange.homescreen3x.ui.dragdrop.DragScroller;
import com.orange.homescreen3x.ui.dragdrop.DragSource;
import com.orange.homescreen3x.ui.dragdrop.DropTarget;

/**
 * The pages of the home screen; every child is a CellLayout. It registers with UIComponentManager
 * under "workspace", moves the widgets dragged on it (with their database rows) and tells the page
 * indicator where it is scrolled.
 */
public class Workspace extends FlingLayout implements DragSource, DropTarget, DragScroller, INameWatchable {

	public static final String UI_COMPONENT_NAME = "workspace";

	/** The desktop container of the widgets database. */
	private static final int CONTAINER_DESKTOP = -100;

	private DragController mDragger;
	private DragInfoIndicator mDragInfoIndicator;
	private OnLongClickListener mLongClickListener;

	/** The cell being moved out of this workspace, null otherwise. */
	private CellLayout.CellInfo mDragInfo;
	/**
	 * Page last evaluated by onDragOver; INVALID_PAGE makes the next call evaluate again.
	 */
	private int mIndicatedPage = INVALID_PAGE;
	private final int[] mTargetCell = new int[2];

	public Workspace(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public Workspace(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		UIComponentManager.registerUIComponent(this);
	}

	@Override
	public String getName() {
		return UI_COMPONENT_NAME;
	}

	public boolean allowLongPress() {
		return mAllowLongPress;
	}

	public void setAllowLongPress(boolean allowLongPress) {
		mAllowLongPress = allowLongPress;
	}

	public int getCurrentScreen() {
		return mCurrentPage;
	}

	public CellLayout getCurrentDropLayout() {
		// Assumes every child is a CellLayout; any other child type would throw ClassCastException
		// here.
		return (CellLayout) getChildAt(getCurrentPage());
	}

	public boolean isWorkspaceResting() {
		// True only when no touch gesture is in progress and any page animation has finished.
		return getTouchState() == TOUCH_STATE_REST && mScroller.isFinished();
	}

	public void stopAndScrollLeft(int velocity) {
		// Cancels any running scroll and snaps one page left with the given velocity; on page 0 it
		// snaps back to page 0 itself.
		int page = getCurrentPage();
		mScroller.abortAnimation();
		snapToPage(page > 0 ? page - 1 : page, velocity);
	}

	public void stopAndScrollRight(int velocity) {
		int page = getCurrentPage();
		mScroller.abortAnimation();
		// On the last page the target stays the current page.
		snapToPage(page < getChildCount() - 1 ? page + 1 : page, velocity);
	}

	@Override
	public void scrollLeft() {
		// Ignored while a scroll still runs, so each DragLayer scroll timeout moves at most one
		// page.
		if (mScroller.isFinished() && mCurrentPage > 0) {
			snapToPage(mCurrentPage - 1);
		}
	}

	@Override
	public void scrollRight() {
		if (mScroller.isFinished() && mCurrentPage < getChildCount() - 1) {
			snapToPage(mCurrentPage + 1);
		}
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		// The indicator is looked up by name on every scroll and skipped while none is registered.
		PageIndicator indicator = (PageIndicator) UIComponentManager.getUIComponent(PageIndicator.UI_COMPONENT_NAME);
		if (indicator != null) {
			indicator.updateScrollInfo(l, getWidth());
		}
	}

	/**
	 * The listener goes to every page and to every view added later through addInScreen, except
	 * folders.
	 */
	@Override
	public void setOnLongClickListener(OnLongClickListener l) {
		// Kept so that views added later through addInScreen get the same listener; pages already
		// present get it now.
		mLongClickListener = l;
		for (int i = 0; i < getChildCount(); i++) {
			getChildAt(i).setOnLongClickListener(l);
		}
	}

	public void setDragInfoIndicator(DragInfoIndicator indicator) {
		mDragInfoIndicator = indicator;
	}

	public void addInScreen(View child, int screen, int x, int y, int spanX, int spanY) {
		addInScreen(child, screen, x, y, spanX, spanY, false);
	}

	/**
	 * @param insert whether the child goes first in the page, under the others
	 */
	public void addInScreen(View child, int screen, int x, int y, int spanX, int spanY, boolean insert) {
		// A screen index outside the current pages is ignored, and the child is not added.
		if (screen < 0 || screen >= getChildCount()) {
			return;
		}
		CellLayout group = (CellLayout) getChildAt(screen);
		CellLayout.LayoutParams lp;
		// Existing CellLayout params are reused and overwritten, so a view moved between pages
		// keeps its params object.
		if (child.getLayoutParams() instanceof CellLayout.LayoutParams) {
			lp = (CellLayout.LayoutParams) child.getLayoutParams();
			lp.cellX = x;
			lp.cellY = y;
			lp.cellHSpan = spanX;
			lp.cellVSpan = spanY;
		} else {
			lp = new CellLayout.LayoutParams(x, y, spanX, spanY);
		}
		// Index -1 appends, so the child comes last and is drawn above its siblings; 0 puts it
		// under them.
		group.addView(child, insert ? 0 : -1, lp);
		if (!(child instanceof Folder)) {
			child.setOnLongClickListener(mLongClickListener);
		}
	}

	public void removeCell(CellLayout.CellInfo cellInfo) {
		View cell = cellInfo.cell;
		// A cell with no view, or one that is already detached, is left as it is.
		if (cell != null && cell.getParent() instanceof ViewGroup) {
			((ViewGroup) cell.getParent()).removeView(cell);
		}
	}

	public int getScreenForView(View v) {
		for (int i = 0; i < getChildCount(); i++) {
			// Looks only at the direct children of each page; a view nested deeper gives -1.
			if (((ViewGroup) getChildAt(i)).indexOfChild(v) >= 0) {
				return i;
			}
		}
		return -1;
	}

	public Folder getOpenFolder() {
		// Searches only the current page and returns the first Folder found there.
		CellLayout page = (CellLayout) getChildAt(mCurrentPage);
		for (int i = 0; i < page.getChildCount(); i++) {
			if (page.getChildAt(i) instanceof Folder) {
				return (Folder) page.getChildAt(i);
			}
		}
		return null;
	}

	public Folder getFolderForTag(Object tag) {
		for (int i = 0; i < getChildCount(); i++) {
			CellLayout page = (CellLayout) getChildAt(i);
			for (int j = 0; j < page.getChildCount(); j++) {
				View child = page.getChildAt(j);
				// Compares the folder's info by identity, not by equals.
				if (child instanceof Folder && ((Folder) child).getInfo() == tag) {
					return (Folder) child;
				}
			}
		}
		return null;
	}

	public boolean isAllPagesFull(int spanX, int spanY) {
		for (int i = 0; i < getChildCount(); i++) {
			// Returns false at the first page with room for the span; with no pages at all it
			// returns true.
			if (((CellLayout) getChildAt(i)).findAllVacantCells(null, null).findCellForSpan(mTargetCell, spanX, spanY)) {
				return false;
			}
		}
		return true;
	}

	public void finalizeWidgets() {
		for (int i = 0; i < getChildCount(); i++) {
			CellLayout page = (CellLayout) getChildAt(i);
			for (int j = 0; j < page.getChildCount(); j++) {
				// Every direct Widget child is told to finalize; the views stay on their pages.
				if (page.getChildAt(j) instanceof Widget) {
					((Widget) page.getChildAt(j)).postFinalization();
				}
			}
		}
	}

	/**
	 * True calls onFreeze on every Widget of every page, false calls onUnFreeze.
	 */
	public void setWidgetsFreezed(boolean freezed) {
		for (int i = 0; i < getChildCount(); i++) {
			CellLayout page = (CellLayout) getChildAt(i);
			for (int j = 0; j < page.getChildCount(); j++) {
				if (page.getChildAt(j) instanceof Widget) {
					Widget widget = (Widget) page.getChildAt(j);
					if (freezed) {
						widget.onFreeze();
					} else {
						widget.onUnFreeze();
					}
				}
			}
		}
	}

	/**
	 * Removes, from the pages and the database, the app shortcuts whose application and the live
	 * folders whose provider are no longer installed.
	 */
	public void clearUnlessShortcutsAndLiveFoldersOnWorkspace() {
		for (int i = 0; i < getChildCount(); i++) {
			CellLayout page = (CellLayout) getChildAt(i);
			// Walks each page backwards because removeViewAt shifts the later children down; a
			// forward walk would skip the child after each removal.
			for (int j = page.getChildCount() - 1; j >= 0; j--) {
				View child = page.getChildAt(j);
				if ((child instanceof BaseAppShortcutWidget && !((BaseAppShortcutWidget) child).isApplicationInstalled())
						|| (child instanceof LiveFolderWidget && !((LiveFolderWidget) child).isFolderInstalled())) {
					// The view leaves the page before its database row is deleted.
					page.removeViewAt(j);
					((Widget) child).deleteFromDB();
				}
			}
		}
	}

	/**
	 * Removes every view from the pages; the widgets are finalized and unregistered, their
	 * database rows stay.
	 */
	public void clearAllFromWorkspaceOnly() {
		for (int i = 0; i < getChildCount(); i++) {
			CellLayout page = (CellLayout) getChildAt(i);
			// Children are only read in this loop and removed after it by removeAllViews, so the
			// indexes stay valid during the walk.
			for (int j = 0; j < page.getChildCount(); j++) {
				if (page.getChildAt(j) instanceof Widget) {
					Widget widget = (Widget) page.getChildAt(j);
					widget.postFinalization();
					WidgetManager.unregisterWidget(widget);
				}
			}
			page.removeAllViews();
		}
	}

	public void clearAll() {
		clearAllFromWorkspaceOnly();
		// The views go first, then WidgetsModal clears the whole widget database.
		WidgetsModal.clearWidgetDatabase(mContext);
	}

	// ========================== Drag and drop =============================

	@Override
	public void setDragger(DragController dragger) {
		mDragger = dragger;
	}

	/**
	 * Starts moving the cell's view; it is hidden until the drag ends.
	 */
	public void startDrag(CellLayout.CellInfo cellInfo) {
		// Without a dragger or a cell view, nothing starts and mDragInfo keeps its value.
		if (cellInfo.cell == null || mDragger == null) {
			return;
		}
		// Marks the drag as one that left this workspace; onDropCompleted clears it.
		mDragInfo = cellInfo;
		mDragger.startDrag(cellInfo.cell, this, cellInfo, DragController.DRAG_ACTION_MOVE, null);
	}

	@Override
	public void onDropCompleted(View target, boolean success) {
		// A cell taken by another target (the delete zone, a folder) leaves its page.
		if (mDragInfo != null && success && target != this) {
			removeCell(mDragInfo);
		}
		// Cleared on every ending, including a cancel, where DragLayer passes null and false and
		// the cell stays on its page.
		mDragInfo = null;
	}

	private View getDraggedCell() {
		// Null when the drag did not start through startDrag here, for example an item from
		// another source.
		return mDragInfo == null ? null : mDragInfo.cell;
	}

	@Override
	public boolean acceptDrop(DragSource source, int x, int y, int xOffset, int yOffset, Object dragInfo) {
		CellLayout.CellInfo cellInfo = (CellLayout.CellInfo) dragInfo;
		// Subtracting the offsets gives the dragged view's top-left; for example, a finger at
		// (200, 300) holding the view at (40, 30) searches from (160, 270).
		return getCurrentDropLayout().findCellForDrop(x - xOffset, y - yOffset, cellInfo.spanX, cellInfo.spanY,
				getDraggedCell(), mTargetCell);
	}

	@Override
	public Rect estimateDropLocation(DragSource source, int x, int y, int xOffset, int yOffset, Object dragInfo, Rect recycle) {
		return null;
	}

	@Override
	public void onDragEnter(DragSource source, int x, int y, int xOffset, int yOffset, Object dragInfo) {
		// Entering runs the same page-change check as onDragOver, so the page is evaluated at
		// once.
		onDragOver(source, x, y, xOffset, yOffset, dragInfo);
	}

	/**
	 * Each time the drag reaches another page, the indicator tells whether that page, or every
	 * page, is full for the dragged span.
	 */
	@Override
	public void onDragOver(DragSource source, int x, int y, int xOffset, int yOffset, Object dragInfo) {
		final int page = getCurrentPage();
		// Only a page change is evaluated, so moving within one page costs no cell search.
		if (mDragInfoIndicator == null || page == mIndicatedPage) {
			return;
		}
		mIndicatedPage = page;
		CellLayout.CellInfo cellInfo = (CellLayout.CellInfo) dragInfo;
		if (getCurrentDropLayout().findAllVacantCells(null, getDraggedCell())
				.findCellForSpan(mTargetCell, cellInfo.spanX, cellInfo.spanY)) {
			mDragInfoIndicator.dismissIndication();
		} else {
			mDragInfoIndicator.indicateCurrentPageFull();
			// All pages are searched only after the current one has proved full.
			if (isAllPagesFull(cellInfo.spanX, cellInfo.spanY)) {
				mDragInfoIndicator.indicateAllPageFull();
			}
		}
	}

	@Override
	public void onDragExit(DragSource source, int x, int y, int xOffset, int yOffset, Object dragInfo) {
		// The next drag over the workspace tells its page again.
		mIndicatedPage = INVALID_PAGE;
	}

	/**
	 * Puts the dragged view in the free cells nearest the drop and writes its place to the
	 * database: a move for a widget that has a row (container set), an add for a new one.
	 */
	@Override
	public void onDrop(DragSource source, int x, int y, int xOffset, int yOffset, Object dragInfo) {
		CellLayout.CellInfo cellInfo = (CellLayout.CellInfo) dragInfo;
		View cell = cellInfo.cell;
		CellLayout layout = getCurrentDropLayout();
		final int[] xy = mTargetCell;
		// Searches again instead of reusing acceptDrop's result; when nothing fits, the view stays
		// in its old parent.
		if (!layout.findCellForDrop(x - xOffset, y - yOffset, cellInfo.spanX, cellInfo.spanY, getDraggedCell(), xy)) {
			return;
		}
		// Page index of the drop layout, used for both the view and the database row.
		final int screen = indexOfChild(layout);
		// Detached first because a view can have only one parent; addView would throw otherwise.
		if (cell.getParent() instanceof ViewGroup) {
			((ViewGroup) cell.getParent()).removeView(cell);
		}
		// Goes through addInScreen, so the dropped view also gets the long-click listener unless
		// it is a Folder.
		addInScreen(cell, screen, xy[0], xy[1], cellInfo.spanX, cellInfo.spanY);
		if (cell instanceof Widget) {
			// Only Widget views get a row; other views are placed without a database write.
			if (cellInfo.container == -1) {
				WidgetsModal.addWidgetToDatabase(mContext, (Widget) cell, CONTAINER_DESKTOP, screen, xy[0], xy[1], true);
			} else {
				WidgetsModal.moveWidgetInDatabase(mContext, (Widget) cell, CONTAINER_DESKTOP, screen, xy[0], xy[1]);
			}
		}
	}
}

/*
 * Shows a folder's shortcut widgets in a list or grid, with a close button that carries the folder
 * title, and passes taps and long presses on to the hosting MainActivity. After inflation,
 * onFinishInflate wires up the content view and the button. setLauncher and bind must be called
 * before any click, because the handlers use mLauncher and mInfo directly. The content adapter
 * comes in through setContentAdapter. It is refreshed whenever the applications monitor reports an
 * update, through a listener that is registered at construction, added again on each attach and
 * removed on detach.
 */
package com.orange.homescreen.widget.orange.folder;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListAdapter;

import com.orange.homescreen.R;
import com.orange.homescreen.pil.ApplicationsInterface;
import com.orange.homescreen.pil.PILInterfaceManager;
import com.orange.homescreen.pil.base.BasePILMonitor;
import com.orange.homescreen.pil.base.PILListener;
import com.orange.homescreen.widget.Widget;
import com.orange.homescreen3x.MainActivity;
import com.orange.homescreen3x.ui.Workspace;
import com.orange.homescreen3x.ui.dragdrop.DragController;
import com.orange.homescreen3x.ui.dragdrop.DragSource;

public class Folder extends LinearLayout implements DragSource, AdapterView.OnItemLongClickListener,
        AdapterView.OnItemClickListener, View.OnClickListener, View.OnLongClickListener {

    protected MainActivity mLauncher;
    protected AbsListView mContent;
    protected Button mCloseButton;
    protected DragController mDragger;
    protected FolderInfo mInfo;
    /**
     * Last widget long-pressed in the content list, set by onItemLongClick from the adapter item
     * at that position.
     */
    protected Widget mDragItem;

    private boolean mCloneInfo;

    /**
     * Null when no ApplicationsInterface or monitor was available at construction; each listener
     * call checks for that.
     */
    private BasePILMonitor mAppsMonitor;

    /**
     * Any monitor update only invalidates the adapter so the visible cells rebind; the updated
     * object itself is ignored.
     */
    private PILListener mAppsListener = new PILListener() {
        @Override
        public void update(Object updatedObject) {
            Folder.this.notifyDataSetChanged();
        }
    };

    public Folder(Context context, AttributeSet attrs) {
        super(context, attrs);
        initMembers();

        setAlwaysDrawnWithCacheEnabled(false);
    }

    /**
     * Registers the listener at construction, before the view is attached. Each lookup step may
     * yield null, and then the folder gets no refresh notifications at all.
     */
    private void initMembers() {
        ApplicationsInterface applicationsInterface = (ApplicationsInterface)
                PILInterfaceManager.getInterface(ApplicationsInterface.class);
        if (null != applicationsInterface) {
            Context context = getContext();
            if (null != context) {
                BasePILMonitor appsMonitor = applicationsInterface.getApplicationsMonitor(context);
                if (null != appsMonitor) {
                    appsMonitor.addListener(mAppsListener);
                    mAppsMonitor = appsMonitor;
                }
            }
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The monitor ignores a listener it already holds.
        if (null != mAppsMonitor) {
            mAppsMonitor.addListener(mAppsListener);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Removing the listener on detach stops the monitor from holding this view once it leaves
        // the window; onAttachedToWindow adds it back if the folder is shown again.
        if (null != mAppsMonitor) {
            mAppsMonitor.deleteListener(mAppsListener);
        }
        super.onDetachedFromWindow();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        // The layout must contain views with these ids and types, or the casts or the listener
        // calls below throw.
        mContent = (AbsListView) findViewById(R.id.folder_content);
        mContent.setOnItemClickListener(this);
        mContent.setOnItemLongClickListener(this);

        mCloseButton = (Button) findViewById(R.id.folder_close);
        mCloseButton.setOnClickListener(this);
        mCloseButton.setOnLongClickListener(this);
    }

    public void onItemClick(AdapterView parent, View view, int position, long id) {
    }

    public void onClick(View v) {
        mLauncher.closeFolder(this);
    }

    /**
     * A long press on the close button closes the folder first and then opens the rename dialog
     * for the bound FolderInfo, consuming the press.
     */
    public boolean onLongClick(View v) {
        mLauncher.closeFolder(this);
        mLauncher.showRenameDialog(mInfo);

        return true;
    }

    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        // Closes the folder, remembers the pressed widget and hands the event to the launcher's
        // own item long-click handler, whose return value decides whether the press is consumed.
        // The adapter item must be a Widget, or the cast throws.
        mLauncher.closeFolder(this);
        mDragItem = (Widget) parent.getItemAtPosition(position);

        return mLauncher.onItemLongClickListener.onItemLongClick(parent, view, position, id);
    }

    public void detachItem(Widget w) {
        // Assumes the adapter passed to setContentAdapter is a ShortcutsAdapter; any other adapter
        // makes this cast throw.
        ShortcutsAdapter adapter = (ShortcutsAdapter) mContent.getAdapter();
        adapter.remove(w);
    }

    void setCloneInfo(boolean cloneInfo) {
        mCloneInfo = cloneInfo;
    }

    public void setDragger(DragController dragger) {
        mDragger = dragger;
    }

    public void onDropCompleted(View target, boolean success) {
    }

    void setContentAdapter(BaseAdapter adapter) {
        mContent.setAdapter(adapter);
    }

    void notifyDataSetChanged() {
        // The monitor listener can run before onFinishInflate has set mContent, hence the null
        // check. Adapters that are not a BaseAdapter are left alone.
        if (null != mContent) {
            ListAdapter adapter = mContent.getAdapter();
            if (adapter instanceof BaseAdapter) {
                ((BaseAdapter) adapter).notifyDataSetChanged();
            }
        }
    }

    public void setLauncher(MainActivity launcher) {
        mLauncher = launcher;
    }

    public FolderInfo getInfo() {
        return mInfo;
    }

    public void onOpen() {
        mContent.requestLayout();
    }

    public void onClose() {
        // Give focus back to the current workspace screen
        Workspace workspace = mLauncher.getWorkspace();
        workspace.getChildAt(workspace.
                getCurrentScreen()).requestFocus();
    }

    public void bind(FolderInfo info) {
        // Stores the info for the rename dialog and shows its title on the close button.
        // mCloseButton exists only after inflation, so bind must follow onFinishInflate.
        mInfo = info;
        mCloseButton.setText(info.title);
    }
}

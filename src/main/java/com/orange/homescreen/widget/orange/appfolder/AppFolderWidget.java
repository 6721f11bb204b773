/*
 * Home-screen folder widget: it shows a labelled folder icon, opens the folder through
 * MainActivity on click, and takes app and custom shortcuts dropped onto it. The label is stored
 * as one writeUTF string by encodeConfiguration and decodeConfiguration, and the static
 * encodeFromFolderInfo and decodeAndfillFolderInfo use the same format for a UserFolderInfo title.
 * mInfo holds the folder contents and receives copies of dropped shortcuts. When decoding or
 * parsing fails, the default label and icons are restored, and refreshUI then reapplies the label,
 * icon and click handler.
 */
package com.orange.homescreen.widget.orange.appfolder;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;

import com.orange.homescreen.R;
import com.orange.homescreen.widget.Widget;
import com.orange.homescreen.widget.orange.OrangeWidget;
import com.orange.homescreen.widget.orange.appshortcut.AppShortcutWidget;
import com.orange.homescreen.widget.orange.customshortcut.CustomShortcutWidget;
import com.orange.homescreen.widget.orange.folder.ShortcutsAdapter;
import com.orange.homescreen.widget.orange.folder.UserFolderInfo;
import com.orange.homescreen.widget.orange.ui.BubbleTextShortcut;
import com.orange.homescreen.widget.provider.WidgetsModal;
import com.orange.homescreen3x.MainActivity;
import com.orange.homescreen3x.manager.ActivityManager;
import com.orange.homescreen3x.ui.CellLayout;
import com.orange.homescreen3x.ui.dragdrop.DragSource;
import com.orange.homescreen3x.ui.dragdrop.DropTarget;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Iterator;

public class AppFolderWidget extends OrangeWidget implements DropTarget {

    /**
     * Set true by a successful decode or parse and returned by parseConfiguration.
     */
    private boolean mIsValid;
    private String mLabel;
    /**
     * Closed icon; mOpenIcon replaces it while a drag hovers over the folder.
     */
    private Drawable mIcon;
    private Drawable mOpenIcon;

    private BubbleTextShortcut mShortcut;
    private ShortcutsAdapter mAdapter;

    /**
     * Created in the constructor and replaceable through setUserFolderInfo; removeShortcut and
     * onDrop need it non-null.
     */
    private UserFolderInfo mInfo;

    public AppFolderWidget(Context context) {
        this(context, null);
    }

    public AppFolderWidget(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AppFolderWidget(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initMembers();
    }

    public void setUserFolderInfo(UserFolderInfo info) {
        mInfo = info;
    }

    /**
     * Removes every AppShortcutWidget in the contents that matches the package and class. Removing
     * through the iterator lets entries be dropped during the loop. Custom shortcuts are never
     * removed here.
     */
    public void removeShortcut(String pckg, String cls) {
        Iterator<Widget> itr = mInfo.contents.iterator();
        while (itr.hasNext()) {
            Widget w = itr.next();
            if (w instanceof AppShortcutWidget) {
                if (((AppShortcutWidget) w).matchedFor(pckg, cls)) {
                    itr.remove();
                }
            }
        }
    }

    /**
     * The layout is inflated before findViewById, so mShortcut exists when init calls refreshUI.
     */
    private void initMembers() {
        // bind UI
        LayoutInflater.from(mContext).inflate(R.layout.layout_owidget_folder, this);
        mShortcut = (BubbleTextShortcut) findViewById(R.id.bubble_text_shortcut);

        // alloc info
        mInfo = new UserFolderInfo(this);

        init();
    }

    private void init() {
        resetConfiguration();
        refreshUI();
    }

    /**
     * Only stores the label; it appears after the next refreshUI.
     */
    public void setLabel(String label) {
        mLabel = label;
    }

    /**
     * Restores the default label and both icons from resources without touching the view.
     */
    private void resetConfiguration() {
        mLabel = mContext.getString(R.string.owidget_folder_default_name);
        mIcon = mContext.getResources().getDrawable(R.drawable.asset_owidget_folder);
        mOpenIcon = mContext.getResources().getDrawable(R.drawable.asset_owidget_folder_open);
    }

    /**
     * Each call installs a new click listener in place of the previous one.
     */
    public void refreshUI() {
        mShortcut.setText(mLabel);
        mShortcut.setIcon(mIcon);
        mShortcut.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                MainActivity main = (MainActivity) ActivityManager.getActivity(MainActivity.class);
                // The label is read at click time, so the folder opens with the current label even
                // when setLabel came after the last refresh.
                mInfo.title = mLabel;
                mInfo.orangeWidget = AppFolderWidget.this;
                mInfo.opened = false;

                main.handleFolderClick(mInfo);

            }
        });
    }

    /**
     * Returns null for a null info or a null title. Otherwise it returns the title as writeUTF
     * bytes: a two-byte length followed by modified UTF-8, so "Games" becomes 7 bytes, 0x00 0x05
     * and then the five letters.
     */
    public static byte[] encodeFromFolderInfo(UserFolderInfo fInfo) {
        byte[] result = null;
        if (fInfo != null) {
            if (fInfo.title == null) {
                return null;
            }
            ByteArrayOutputStream bytestream = new ByteArrayOutputStream();
            DataOutputStream ostream = new DataOutputStream(bytestream);
            try {
                ostream.writeUTF(fInfo.title.toString());
                ostream.flush();
                ostream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            result = bytestream.toByteArray();
        }
        return result;
    }

    /**
     * Same byte format as encodeFromFolderInfo, so either decoder reads the output of either
     * encoder. Returns null when no label is set.
     */
    @Override
    public byte[] encodeConfiguration() {
        byte[] result = null;
        if (mLabel != null) {
            ByteArrayOutputStream bytestream = new ByteArrayOutputStream();
            DataOutputStream ostream = new DataOutputStream(bytestream);
            try {
                ostream.writeUTF(mLabel);
                ostream.flush();
                ostream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            result = bytestream.toByteArray();
        }
        return result;
    }

    /**
     * Sets the title only when all three arguments are non-null. Truncated data makes readUTF
     * throw, which is caught and leaves the title unchanged.
     */
    public static void decodeAndfillFolderInfo(Context context, UserFolderInfo fInfo, byte[] configInBytes) {
        if (context != null && fInfo != null && configInBytes != null) {
            DataInputStream istream = new DataInputStream(new ByteArrayInputStream(configInBytes));
            try {
                fInfo.title = istream.readUTF();
                istream.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * A null array changes nothing, not even the view. Otherwise a readable label is taken as
     * valid. Any failure restores the defaults and marks the widget invalid, and the view is
     * refreshed in both cases.
     */
    @Override
    public void decodeConfiguration(byte[] configInBtyes) {
        if (configInBtyes != null) {
            DataInputStream istream = new DataInputStream(new ByteArrayInputStream(configInBtyes));
            try {
                mLabel = istream.readUTF();
                istream.close();
                mIsValid = true;
            } catch (Exception e) {
                e.printStackTrace();
                mIsValid = false;
                resetConfiguration();
            }
            refreshUI();
        }
    }

    /**
     * Only an Intent can make the configuration valid; anything else, including null, restores the
     * defaults before the refresh.
     */
    @Override
    public boolean parseConfiguration(Object configObject) {
        Log.d(getClass().getSimpleName(), String.format("parseConfiguration(): configObject(%s)", configObject));

        mIsValid = false;
        if (configObject instanceof Intent) {
            mIsValid = parseConfiguration(mContext, (Intent) configObject);
        }
        if (!mIsValid) {
            resetConfiguration();
        }
        refreshUI();
        return mIsValid;
    }

    /**
     * A missing live-folder name extra becomes "", so mLabel is never null afterwards, and
     * validity then depends only on mIcon, which resetConfiguration set during construction.
     */
    private boolean parseConfiguration(Context context, Intent configObject) {
        boolean valid = false;
        if (context != null && configObject != null) {
            mLabel = configObject.getStringExtra("android.intent.extra.livefolder.NAME");
            if (mLabel == null) {
                mLabel = "";
            }
            valid = (mLabel != null) && (mIcon != null);
        }
        return valid;
    }

    /**
     * Runs the parent's initialization first, then the bind hook, which is empty here.
     */
    @Override
    public void postInitialization() {
        super.postInitialization();
        bind();
    }

    /**
     * Runs the parent's finalization first, then the cleanup hook, which is empty here.
     */
    @Override
    public void postFinalization() {
        super.postFinalization();
        cleanup();
    }

    void bind() {
    }

    void cleanup() {
    }

    /**
     * dragInfo must be a CellLayout.CellInfo. Only app or custom shortcuts are accepted, and only
     * when their container differs from this folder's _id, so an item cannot be dropped back into
     * the folder it came from.
     */
    @Override
    public boolean acceptDrop(DragSource source, int x, int y, int xOffset, int yOffset, Object dragInfo) {
        CellLayout.CellInfo cellInfo = (CellLayout.CellInfo) dragInfo;
        Widget w = (Widget) cellInfo.cell;
        return (w instanceof AppShortcutWidget
                || w instanceof CustomShortcutWidget)
                && cellInfo.container != this._id;
    }

    @Override
    public Rect estimateDropLocation(DragSource source, int x, int y, int xOffset, int yOffset, Object dragInfo, Rect recycle) {
        // No drop location is estimated for the folder.
        return null;
    }

    @Override
    public void onDragEnter(DragSource source, int x, int y, int xOffset, int yOffset, Object dragInfo) {
        // Shows the open icon while a drag is over the folder; onDragExit puts the closed one
        // back.
        mShortcut.setIcon(mOpenIcon);
    }

    @Override
    public void onDragOver(DragSource source, int x, int y, int xOffset, int yOffset, Object dragInfo) {
    }

    @Override
    public void onDragExit(DragSource source, int x, int y, int xOffset, int yOffset, Object dragInfo) {
        mShortcut.setIcon(mIcon);
    }

    /**
     * Stores a copy of the dragged shortcut under this folder's _id, with the remaining position
     * arguments zero. Any other widget type is not copied and is used as it is.
     */
    @Override
    public void onDrop(DragSource source, int targetCellX, int targetCellY, int xOffset, int yOffset, Object dragInfo) {
        CellLayout.CellInfo cellInfo = (CellLayout.CellInfo) dragInfo;
        Widget w = (Widget) cellInfo.cell;

        // Copy the widget
        if (w instanceof AppShortcutWidget) {
            w = new AppShortcutWidget((AppShortcutWidget) w);
        } else
        if (w instanceof CustomShortcutWidget) {
            w = new CustomShortcutWidget((CustomShortcutWidget) w);
        }

        // The copy gets a cell info of its own: the tag it copied is the dragged widget's, which
        // the drag source still reads to remove that widget. The entry is a valid 1x1 cell.
        CellLayout.CellInfo cInfo = new CellLayout.CellInfo();
        cInfo.cell = w;
        cInfo.valid = true;
        cInfo.spanX = 1;
        cInfo.spanY = 1;
        w.setTag(cInfo);

        // A source container of -1 takes the add path; any other container moves the existing
        // record into this folder.
        if (cellInfo.container == -1) {
            WidgetsModal.addWidgetToDatabase(mContext, w, _id, 0, 0, 0, false);
        } else {
            WidgetsModal.moveWidgetInDatabase(mContext, w, _id, 0, 0, 0);
        }
        mInfo.add(w);

    }

}

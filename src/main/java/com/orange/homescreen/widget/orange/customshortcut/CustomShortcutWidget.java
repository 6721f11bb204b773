/*
 * Home-screen view for a user-configured shortcut: it holds a target intent, a label and an icon,
 * and shows them through an inflated BubbleTextShortcut. Configuration comes either from a
 * shortcut picker's result intent (parseConfiguration) or from bytes made earlier by
 * encodeConfiguration (decodeConfiguration), and each path ends by pushing the fields to the child
 * view through refreshUI. A listener on the platform applications monitor re-resolves the intent
 * whenever installed apps change. It shows an error icon while no activity handles the intent and
 * puts the saved look back once one does. The listener is added on construction and on attach, and
 * removed on detach.
 */
package com.orange.homescreen.widget.orange.customshortcut;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;

import com.orange.homescreen.R;
import com.orange.homescreen.pil.ApplicationsInterface;
import com.orange.homescreen.pil.PILInterfaceManager;
import com.orange.homescreen.pil.UIInterface;
import com.orange.homescreen.pil.base.BasePILMonitor;
import com.orange.homescreen.pil.base.PILListener;
import com.orange.homescreen.widget.orange.OrangeWidget;
import com.orange.homescreen.widget.orange.ui.BubbleTextShortcut;
import com.orange.homescreen.widget.orange.ui.IntentLauncher;
import com.orange.homescreen3x.settings.BuildConfiguration;
import com.orange.homescreen3x.utils.FastBitmapDrawable;
import com.orange.homescreen3x.utils.Utilities;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.List;

public class CustomShortcutWidget extends OrangeWidget
{
	/**
	 * Default activity icon shared by every instance. It is built on first use and then reused,
	 * and each caller gets its own drawable wrapping it.
	 */
	private static Bitmap sDefaultIcon = null;
	
	private Intent mIntent;
	private Drawable mIcon;
	/**
	 * Set only when the icon comes from another package's resource, and in that case
	 * encodeConfiguration stores the package and resource names instead of pixels.
	 */
	Intent.ShortcutIconResource mIconResource;
	private String mLabel;
	/**
	 * True after a successful configuration, and afterwards while the apps listener finds an
	 * activity for the intent; saveState and restoreState both depend on it.
	 */
	private boolean mIsValid;
	
	private BubbleTextShortcut mShortcut;
	
	/**
	 * Snapshot of the last valid icon, intent and label, taken when the target app disappears so
	 * it can be put back when the app returns.
	 */
	private Drawable mSavedIcon = null;
	private Intent mSavedIntent = null;
	private String mSavedLabel = null; 
	
	private ApplicationsInterface mApplicationsInterface;
	private BasePILMonitor mAppsMonitor;
	private PILListener mAppsListener; 
	
	public CustomShortcutWidget(Context context) {
		this(context, null);
	}

	public CustomShortcutWidget(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public CustomShortcutWidget(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		
		initMembers();
	}
	
	/**
	 * Copies a widget by sending its configuration through the byte format, so the copy inflates
	 * its own child view and fills its own fields; the id, info and tag are copied directly.
	 */
	public CustomShortcutWidget(CustomShortcutWidget source)
	{
		this(source.mContext, null);
		_id = source._id;
		widgetInfo = source.widgetInfo;
		setTag(source.getTag());
		decodeConfiguration(source.encodeConfiguration());
	}
	
	private void initMembers()
	{
		// refreshUI, which init below calls, uses mShortcut directly, so the layout must contain
		// the bubble_text_shortcut view.
		LayoutInflater.from(mContext).inflate(R.layout.layout_owidget_shortcut, this);
		
		mShortcut = (BubbleTextShortcut) findViewById(R.id.bubble_text_shortcut);
		
		// Only on the matching platform build, the intent gets this view's on-screen rectangle
		// just before launch.
		if (BuildConfiguration.matchedBuildPlatform(mContext, "2.1"))
		{
			if (mShortcut!=null) {
				mShortcut.setPrepareLaunchListener(new IntentLauncher.PrepareLauncherListener() {
					
					@Override
					public void onPrepareLauncher(IntentLauncher launcher) {
						Intent i = launcher.getIntent();
						if (i!=null) {
							// The rectangle is the screen position plus the current size: at (100,
							// 200) with size 80x90 it becomes (100, 200, 180, 290).
							int[] pos = new int[2];
					        getLocationOnScreen(pos); //pos[0] = x, pos[1] = y

							UIInterface uiIntefc = (UIInterface) PILInterfaceManager.getInterface(UIInterface.class);
							if (uiIntefc!=null) {
								uiIntefc.setSourceBoundsOnIntent(i, new Rect(pos[0], pos[1], pos[0]+getWidth(), pos[1]+getHeight()));
							}
						}
					}
				});
			}
		}
		
		init();
		
		// The apps listener is set up last, after init has reset the fields it inspects.
		initAppsListener();
	}
	
	public Drawable getIcon() {
		return mIcon;
	}
	
	public Intent getIntent() {
		return mIntent;
	}
	
	public String getLabel() {
		return mLabel;
	}
	
	private void init()
	{
		// Starts unconfigured, with the unknown label, the default icon, no intent and an invalid
		// state, and shows that at once.
		resetConfiguration();
		refreshUI();
	}
	
	/**
	 * Record layout is intent URI, label, a flag, then either a length-prefixed PNG of the bitmap
	 * icon (flag true) or the icon's package and resource names (flag false). Returns null until
	 * both intent and label are set.
	 */
	@Override
	public byte[] encodeConfiguration() {
		byte[] configInBtyes = null;
		
		if (mIntent!=null && mLabel!=null)
		{
			ByteArrayOutputStream bytestream = new ByteArrayOutputStream();
			DataOutputStream ostream = new DataOutputStream(bytestream);
			try {
				ostream.writeUTF(mIntent.toURI());
				ostream.writeUTF(mLabel);
				
				if (mIconResource==null) {
					ostream.writeBoolean(true);
					
					if (mIcon instanceof FastBitmapDrawable) {
						Bitmap bitmap = ((FastBitmapDrawable)mIcon).getBitmap();
						if (bitmap!=null) {
							// The prefix is the raw pixel size width*height*4, for example 9216
							// for a 48x48 icon, and decodeConfiguration uses it as its read buffer
							// size.
							ostream.writeInt(bitmap.getWidth()*bitmap.getHeight()*4);
							bitmap.compress(Bitmap.CompressFormat.PNG, 100, ostream);
						}
					}
					else
						ostream.writeInt(0);
				}
				else {
					ostream.writeBoolean(false);
					ostream.writeUTF(mIconResource.packageName);
					ostream.writeUTF(mIconResource.resourceName);
				}
				
				ostream.flush();
				ostream.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
			
			// Read after the stream is closed; if an IOException occurs, whatever bytes were
			// written before it are returned.
			configInBtyes = bytestream.toByteArray();
		}
		
		return configInBtyes;
	}

	/**
	 * Reads the fields in the same order encodeConfiguration writes them. A null array changes
	 * nothing. Any failure, including an icon package that is no longer installed, marks the
	 * widget invalid and gives it the error icon, and fields already read keep their new values.
	 */
	@Override
	public void decodeConfiguration(byte[] configInBtyes) {
		if (configInBtyes!=null)
		{
			DataInputStream istream = new DataInputStream(new ByteArrayInputStream(configInBtyes));
			try {
				String uri = istream.readUTF();
				if (uri!=null)
					mIntent = Intent.parseUri(uri, 0);
				
				mLabel = istream.readUTF();

				boolean customIcon = istream.readBoolean();

				if (customIcon) {
					int length = istream.readInt();
					// A zero length, which is written for icons that are not bitmaps, keeps the
					// current icon.
					if (length>0) {
						byte[] data = new byte[length];
						istream.read(data, 0, length);
						Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, length);
						mIcon = new FastBitmapDrawable(Utilities.createBitmapThumbnail(bitmap, mContext));
					}
				}
				else {
					// The drawable is resolved from the other app's resources on every decode, so
					// it follows that package's current resource.
					mIconResource = new Intent.ShortcutIconResource();

					mIconResource.packageName = istream.readUTF();
					mIconResource.resourceName = istream.readUTF();
					
					PackageManager packageManager = mContext.getPackageManager();
					Resources resources = packageManager.getResourcesForApplication(mIconResource.packageName);
					int id = resources.getIdentifier(mIconResource.resourceName, null, null);
					mIcon = resources.getDrawable(id);
				}

				istream.close();
				mIsValid = true;
			} catch (Exception e) {
				e.printStackTrace();
				mIsValid = false;
				setToErrorState();
			}
			
			refreshUI();
		}
	}

	/**
	 * Accepts only an Intent, as returned by a shortcut picker; anything else marks the widget
	 * invalid and shows the error icon. Returns whether a target intent was found.
	 */
	@Override
	public boolean parseConfiguration(Object configObject) {
		Log.d(getClass().getSimpleName(), String.format("parseConfiguration(): configObject(%s)", configObject));

		mIsValid = false;
		
		if (configObject instanceof Intent) {
			mIsValid = parseConfiguration(mContext, (Intent) configObject);
		}
		
		if (!mIsValid) {
			setToErrorState();
		}

		refreshUI();
		
		return mIsValid;
	}

	/**
	 * Reads the standard shortcut extras. A bitmap icon takes priority over an icon resource, and
	 * the cached default icon is used if neither yields a drawable. A missing label becomes an
	 * empty string, and the result depends only on EXTRA_SHORTCUT_INTENT being present.
	 */
	private boolean parseConfiguration(Context context, Intent configObject) 
	{
		boolean result = false;
		
		if (context!=null && configObject!=null) {
			mIntent = configObject.getParcelableExtra(Intent.EXTRA_SHORTCUT_INTENT);
			mLabel = configObject.getStringExtra(Intent.EXTRA_SHORTCUT_NAME);
			if (mLabel==null)
				mLabel = "";
			
			// Stock icon
	        Bitmap bitmap = (Bitmap) configObject.getParcelableExtra(Intent.EXTRA_SHORTCUT_ICON);
	        if (bitmap != null) {
	            mIcon = new FastBitmapDrawable(Utilities.createBitmapThumbnail(bitmap, context));
	        } else {
	            // Icon resource
	            Parcelable extra = configObject.getParcelableExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE);
	            
	            Log.d(getClass().getSimpleName(), String.format("parseConfiguration(): extra(%s)", extra));
	            
	            // Failures while loading the resource are only logged, which leaves mIcon as it
	            // was.
	            if (extra != null && extra instanceof Intent.ShortcutIconResource) {
	                try {
	                    mIconResource = (Intent.ShortcutIconResource) extra;
	                    PackageManager packageManager = context.getPackageManager();
	                    Resources resources = packageManager.getResourcesForApplication(mIconResource.packageName);
	                    int id = resources.getIdentifier(mIconResource.resourceName, null, null);
	                    mIcon = new FastBitmapDrawable(Utilities.createIconBitmap(resources.getDrawable(id), mContext));
	                } catch (Exception e) {
	                	e.printStackTrace();
	                }
	            }
	        }

	        if (mIcon==null) { 
	        	mIcon = getDefaultIcon();
	        }
	        
	        Log.d(getClass().getSimpleName(), String.format("parseConfiguration(): mIntent(%s), mLabel(%s), mIcon(%s)", mIntent, mLabel, mIcon));
	        
	        result = mIntent!=null;
		}
		
		return result;
	}
		
	/**
	 * The bitmap is cached in a static field, but a new drawable is returned on each call, so
	 * instances do not share drawable state.
	 */
	private Drawable getDefaultIcon() 
	{
		if (sDefaultIcon==null) {
			sDefaultIcon = Utilities.createIconBitmap(mContext.getPackageManager().getDefaultActivityIcon(), mContext);
		}
		
		return new FastBitmapDrawable(sDefaultIcon);
	}

	private void refreshUI() {
		mShortcut.setText(mLabel);
		mShortcut.setIcon(mIcon);
		mShortcut.setIntent(mIntent);
	}

	/**
	 * With no resources available, the label falls back to a literal and no icon is set.
	 */
	private void resetConfiguration()
	{
		Resources res = mContext.getResources();
		if (res==null) {
			mLabel = "n/a";
			mIcon = null;
		}
		else {
			mLabel = res.getString(R.string.common_unknown);
			mIcon = getDefaultIcon();
		}
		mIntent = null;
		
		mIsValid = false;
	}
	
	@Override
	public boolean performClick() {
		return mShortcut.performClick();
	}

	/**
	 * Replaces only the icon, so the label and intent stay and the shortcut still shows its name.
	 * The caller must run refreshUI afterwards for the change to appear.
	 */
	public void setToErrorState() 
	{
		Resources res = mContext.getResources();
		if (res!=null) {
			mIcon = res.getDrawable(R.drawable.asset_error_state);
			mIcon = Utilities.createIconThumbnail(mIcon, mContext);
		}
		else {
			mIcon = null;
		}
	}

	/**
	 * Snapshots only while valid, so repeated app-missing updates cannot overwrite the good state
	 * with the error icon.
	 */
	private void saveState()
	{
		if (mIsValid) {
			mSavedIcon = mIcon;
			mSavedIntent = mIntent;
			mSavedLabel = mLabel;
		}
	}
	
	/**
	 * Acts only after a missing-app update has made the widget invalid. Each field is restored
	 * only if it was saved, and the snapshot is then cleared so it is used once.
	 */
	private void restoreState()
	{
		if (!mIsValid) {
			if (mSavedIcon!=null)
				mIcon = mSavedIcon;
			if (mSavedIntent!=null)
				mIntent = mSavedIntent;
			if (mSavedLabel!=null)
				mLabel = mSavedLabel;

			clearSavedState();
		}
	}
	
	private void clearSavedState()
	{
		mSavedIcon = null;
		mSavedIntent = null;
		mSavedLabel = null;
	}
	
	private void initAppsListener()
	{
		if (mApplicationsInterface==null) {
			mApplicationsInterface = (ApplicationsInterface) PILInterfaceManager.getInterface(ApplicationsInterface.class);
		}
		
		if (mApplicationsInterface!=null) {
			mAppsMonitor = mApplicationsInterface.getApplicationsMonitor(mContext);
			if (mAppsMonitor!=null) {
				
				mAppsListener = new PILListener() {
					
					@Override
					public void update(Object data) {
						boolean foundApp = isValid();
						if (!foundApp) {
							saveState();
							mIsValid = false;
							setToErrorState();
							refreshUI();
						}
						else {
							restoreState();
							mIsValid = true;
							refreshUI();
						}
					}
				};
				
				if (mAppsListener!=null) {
					mAppsMonitor.addListener(mAppsListener);
				}
			}
		}
	}
	
	/**
	 * Puts back the listener that onDetachedFromWindow removed, so a reattached view reacts to app
	 * changes again.
	 */
	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// The monitor ignores a listener it already holds.
		if (mAppsMonitor!=null) {
			mAppsMonitor.addListener(mAppsListener);
		}
	}
	
	@Override
	protected void onDetachedFromWindow() {
		// Removing the listener on detach stops the monitor from holding on to, and updating, a
		// view that has left the window.
		if (mAppsMonitor!=null) {
			mAppsMonitor.deleteListener(mAppsListener);
		}
		super.onDetachedFromWindow();
	}
	
	/**
	 * Valid means at least one activity resolves the intent right now, and a null intent is never
	 * valid.
	 */
	private boolean isValid() 
	{
		boolean result = false;
		
		if (mIntent==null)
			result = false;
		else {
			ResolveInfo info = queryApplicationInfo(mIntent);
			result = info!=null;
		}
		
		return result;
	}

	private ResolveInfo queryApplicationInfo(Intent intent) 
	{
		ResolveInfo info = null;
		
		PackageManager pkgmgr = mContext.getPackageManager();
		if (pkgmgr==null)
			info = null;
		else {
			// Flags 0 applies no MATCH_DEFAULT_ONLY filter, and only the first match is used.
			List<ResolveInfo> activities = pkgmgr.queryIntentActivities(intent, 0);
			if (activities==null || activities.size()<=0)
				info = null;
			else
				info = activities.get(0);
		}
		
		return info;
	}

}

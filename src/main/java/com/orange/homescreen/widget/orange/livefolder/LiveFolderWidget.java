package com.orange.homescreen.widget.orange.livefolder;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Parcelable;
import android.provider.LiveFolders;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.BaseAdapter;

import com.orange.homescreen.R;
import com.orange.homescreen.widget.orange.OrangeWidget;
import com.orange.homescreen.widget.orange.folder.FolderInfo;
import com.orange.homescreen.widget.orange.ui.BubbleTextShortcut;
import com.orange.homescreen3x.MainActivity;
import com.orange.homescreen3x.manager.ActivityManager;
import com.orange.homescreen3x.utils.FastBitmapDrawable;
import com.orange.homescreen3x.utils.Utilities;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.lang.ref.WeakReference;

/**
 * Home screen live folder. Its configuration is a byte layout, in this order: base intent flag and
 * URI, data URI flag and string, display mode, label, then the icon. The icon is either a length
 * and a PNG, or a package name and a resource name. All encode and decode methods must keep this
 * order.
 */
public class LiveFolderWidget extends OrangeWidget {
	/**
	 * Default icon bitmap. 
	 */
	private static Bitmap sDefaultIcon = null;

	/**
	 * Used to redraw icons
	 */
	private BubbleTextShortcut mShortcut;
	
	/**
	 * Whether the live folder has a uri
	 */
	private boolean mHasUri;
	/**
	 * The live folder uri
	 */
	private Uri mUri;
	
	/**
	 * Whether the live folder has a base intent
	 */
	private boolean mHasBaseIntent;
	/**
	 * The intent used to query the cursor.
	 */
	private Intent mBaseIntent;

	
	/**
	 * The live folder display mode
	 */
	private int mDisplayMode;
	
	/**
	 * Used for packagemanager to load custom icons. 
	 */
	Intent.ShortcutIconResource mIconResource;

	/**
	 * The live folder icon
	 */
	private Drawable mIcon;

	/**
	 * The live folder name
	 */
	private String mLabel;
	
	/**
	 * Whether the current configuration is valid
	 */
	private boolean mIsValid;
	
	
	/**
	 * At most one load is tracked. bind and cleanup cancel it while it is running.
	 */
	private AsyncTask<Uri, Void, Cursor> mLoadingTask;
	private LiveFolderAdapter mAdapter;
	
	public LiveFolderWidget(Context context) {
		this(context, null);
	}

	public LiveFolderWidget(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public LiveFolderWidget(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		
		initMembers();
	}
	
	private void initMembers() {
		// Inflation must come first, so that findViewById can find the shortcut that init draws
		// into.
		LayoutInflater.from(mContext).inflate(R.layout.layout_owidget_folder, this);
		mShortcut = (BubbleTextShortcut)findViewById(R.id.bubble_text_shortcut);

		// Initialize the appearance of the folder
		init();
	}
	
	private void init() {
		// Resetting first gives a new widget the default name and icon, and leaves it invalid.
		resetConfiguration();
		refreshUI();
	}
	
	/**
	 * Returns a snapshot of the current fields, always closed.
	 */
	public FolderInfo getFolderInfo() {
		LiveFolderInfo fInfo = new LiveFolderInfo(this);
		fInfo.opened = false;
		fInfo.title = mLabel;
		fInfo.baseIntent = mBaseIntent;
		fInfo.uri = mUri;
		fInfo.displayMode = mDisplayMode;
		fInfo.icon = mIcon;
		return fInfo;
	}
	
	public void setLabel(String title) {
		mLabel = title;
	}
	
	/**
	 * Back to defaults. There is no intent and no URI, and the widget is marked invalid.
	 */
	private void resetConfiguration() {
		mLabel = mContext.getString(R.string.owidget_folder_default_name);
		mIcon = getDefaultIcon();

		mBaseIntent = null;
		mUri = null;
		mHasBaseIntent = false;
		mHasUri = false;

		mIsValid = false;
	}
	
	
	public void refreshUI() {
		// Update the folder title and icon
		mShortcut.setText(mLabel);
		mShortcut.setIcon(mIcon);
		// The handler reads the fields when it is clicked, so it reflects later decodes without
		// another refreshUI.
		mShortcut.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				MainActivity activity = (MainActivity)ActivityManager.getActivity(MainActivity.class);
		        LiveFolderInfo fInfo = new LiveFolderInfo(LiveFolderWidget.this);
		        fInfo.opened = false;
		        fInfo.title = mLabel;
		        fInfo.baseIntent = mBaseIntent;
		        fInfo.uri = mUri;
		        fInfo.displayMode = mDisplayMode;
		        fInfo.icon = mIcon;
		        activity.handleFolderClick(fInfo);
			}
		});
	}

	/**
	 * Returns null for a null info or a null title. On an IOException the bytes written so far are
	 * returned.
	 */
	public static byte[] encodeFromFolderInfo(LiveFolderInfo fInfo) {
		byte[] config = null;
		if (fInfo==null) {
		}
		else
		if (fInfo.title==null) {
		}
		else {
			ByteArrayOutputStream byteStream = new ByteArrayOutputStream();
			DataOutputStream stream = new DataOutputStream(byteStream);
			try {
				// Write out the base intent
				if (fInfo.baseIntent!=null) {
					stream.writeBoolean(true);
					// writeUTF fails past 65535 encoded bytes. The catch then keeps the partial
					// bytes.
					stream.writeUTF(fInfo.baseIntent.toURI());
				}
				else {
					stream.writeBoolean(false);
				}
				
				if (fInfo.uri!=null) {
					stream.writeBoolean(true);
					stream.writeUTF(fInfo.uri.toString());
				}
				else {
					stream.writeBoolean(false);
				}

				// Write out the display mode
				stream.writeInt(fInfo.displayMode);

				// Write out the live folder name
				stream.writeUTF(fInfo.title.toString());
				
				if (fInfo.iconResource==null) {
					// Flag to indicate if icon is predefined or to be drawn
					stream.writeBoolean(true);
					
					// Write out the size of the drawn icon
					if (fInfo.icon instanceof FastBitmapDrawable) {
						Bitmap bitmap = ((FastBitmapDrawable)fInfo.icon).getBitmap();
						if (bitmap!=null) {
							// The length field is width*height*4. For example, a 48x48 bitmap
							// gives 9216.
							stream.writeInt(bitmap.getWidth()*bitmap.getHeight()*4);
							
							// Write out the live folder icon
							bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
						}
					}
					else {
						// Write out the size of the drawn icon (0)
						stream.writeInt(0);
					}
				}
				else {
					// Flag to indicate if icon is predefined or to be drawn
					stream.writeBoolean(false);
					
					// Write out the icon resource (package name, resource name)
					stream.writeUTF(fInfo.iconResource.packageName);
					stream.writeUTF(fInfo.iconResource.resourceName);
				}
				
				stream.flush();
				stream.close();
			}
			catch (IOException e) {
				e.printStackTrace();
			}
			
			// Taken after close so all buffered data is included.
			config = byteStream.toByteArray();
		}
		
		return config;
	}
	
	/**
	 * Same layout as encodeFromFolderInfo. Returns null when there is no label.
	 */
	@Override
	public byte[] encodeConfiguration() {
		byte[] config = null;
		if (mLabel==null) {
		}
		else {
			ByteArrayOutputStream byteStream = new ByteArrayOutputStream();
			DataOutputStream stream = new DataOutputStream(byteStream);
			try {
				// Write out the base intent
				if (mHasBaseIntent && mBaseIntent!=null) {
					// A flag is written true only when the value exists too, so the reader never
					// expects a missing string.
					stream.writeBoolean(mHasBaseIntent);
					stream.writeUTF(mBaseIntent.toURI());
				}
				else {
					stream.writeBoolean(false);
				}
				
				if (mHasUri && mUri!=null) {
					stream.writeBoolean(mHasUri);
					stream.writeUTF(mUri.toString());
				}
				else {
					stream.writeBoolean(false);
				}

				// Write out the display mode
				stream.writeInt(mDisplayMode);

				// Write out the live folder name
				stream.writeUTF(mLabel);
				
				if (mIconResource==null) {
					// Flag to indicate if icon is predefined or to be drawn
					stream.writeBoolean(true);
					
					// Write out the size of the drawn icon
					if (mIcon instanceof FastBitmapDrawable) {
						Bitmap bitmap = ((FastBitmapDrawable)mIcon).getBitmap();
						if (bitmap!=null) {
							stream.writeInt(bitmap.getWidth()*bitmap.getHeight()*4);
							
							// Write out the live folder icon
							bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
						}
					}
					else {
						// Write out the size of the drawn icon (0)
						stream.writeInt(0);
					}
				}
				else {
					// Flag to indicate if icon is predefined or to be drawn
					stream.writeBoolean(false);
					
					// Write out the icon resource (package name, resource name)
					stream.writeUTF(mIconResource.packageName);
					stream.writeUTF(mIconResource.resourceName);
				}
				
				stream.flush();
				stream.close();
			}
			catch (IOException e) {
				e.printStackTrace();
			}
			
			config = byteStream.toByteArray();
		}
		
		return config;
	}
	
	/**
	 * Null context, info or bytes leave fInfo untouched. Any exception stops the read and leaves
	 * fInfo partly filled.
	 */
	public static void decodeAndfillFolderInfo(Context context, LiveFolderInfo fInfo, byte[] configInBytes) {
		if (context==null || fInfo==null) {
		}
		else
		if (configInBytes==null) {
		}
		else {
			DataInputStream stream = new DataInputStream(new ByteArrayInputStream(configInBytes));
			try {
				boolean hasBaseIntent = stream.readBoolean();
				if (hasBaseIntent) {
					String baseIntentUri = stream.readUTF();
					if (baseIntentUri!=null)
						fInfo.baseIntent = Intent.parseUri(baseIntentUri, 0);
					else
						fInfo.baseIntent = null;
				}
				boolean hasUri = stream.readBoolean();
				if (hasUri) {
					String uriString = stream.readUTF();
					if (uriString!=null)
						fInfo.uri = Uri.parse(uriString);
					else
						fInfo.uri = null;
				}
				
				fInfo.displayMode = stream.readInt();
				
				fInfo.title = stream.readUTF();
				boolean customIcon = stream.readBoolean();
				if (customIcon) {
					// Read out the size of the drawn icon
					int length = stream.readInt();
					
					// Read out the live folder icon
					if (length>0) {
						byte[] iconBytes = new byte[length];
						stream.read(iconBytes, 0, length);
						Bitmap bitmap = BitmapFactory.decodeByteArray(iconBytes, 0, length);
						fInfo.icon = new FastBitmapDrawable(Utilities.createBitmapThumbnail(bitmap, context));
					}
				}
				else {
					// Read out the icon resource (package name, resource name)
					fInfo.iconResource = new Intent.ShortcutIconResource();
					fInfo.iconResource.packageName = stream.readUTF();
					fInfo.iconResource.resourceName = stream.readUTF();

					// Load the icon from the external application resource 
					PackageManager packageManager = context.getPackageManager();
					// Throws when the package is not installed. That is caught below, with the
					// icon left unset.
					Resources externResources = packageManager.getResourcesForApplication(fInfo.iconResource.packageName);
					int id = externResources.getIdentifier(fInfo.iconResource.resourceName, null, null);
					fInfo.icon = externResources.getDrawable(id);
				}
				
				stream.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	
	/**
	 * Null input changes nothing. Otherwise the UI is always refreshed, with either the decoded
	 * state or the defaults.
	 */
	@Override
	public void decodeConfiguration(byte[] configInBtyes) {
		if (configInBtyes!=null) {
			DataInputStream stream = new DataInputStream(new ByteArrayInputStream(configInBtyes));
			try {
				mHasBaseIntent = stream.readBoolean();
				if (mHasBaseIntent) {
					String baseIntentUri = stream.readUTF();
					if (baseIntentUri!=null)
						mBaseIntent = Intent.parseUri(baseIntentUri, 0);
					else {
						mBaseIntent = null;
						// Keep the flag in step with the intent so that encodeConfiguration writes
						// false.
						mHasBaseIntent = false;
					}
				}
				mHasUri = stream.readBoolean();
				if (mHasUri) {
					String uriString = stream.readUTF();
					if (uriString!=null)
						mUri = Uri.parse(uriString);
					else {
						mUri = null;
						mHasUri = false;
					}
				}
				
				mDisplayMode = stream.readInt();
				
				mLabel = stream.readUTF();
				boolean customIcon = stream.readBoolean();
				if (customIcon) {
					// Read out the size of the drawn icon
					int length = stream.readInt();
					
					// Read out the live folder icon
					if (length>0) {
						byte[] iconBytes = new byte[length];
						stream.read(iconBytes, 0, length);
						Bitmap bitmap = BitmapFactory.decodeByteArray(iconBytes, 0, length);
						mIcon = new FastBitmapDrawable(Utilities.createBitmapThumbnail(bitmap, mContext));
					}
				}
				else {
					// Read out the icon resource (package name, resource name)
					mIconResource = new Intent.ShortcutIconResource();
					mIconResource.packageName = stream.readUTF();
					mIconResource.resourceName = stream.readUTF();

					// Load the icon from the external application resource 
					PackageManager packageManager = mContext.getPackageManager();
					Resources externResources = packageManager.getResourcesForApplication(mIconResource.packageName);
					int id = externResources.getIdentifier(mIconResource.resourceName, null, null);
					mIcon = externResources.getDrawable(id);
				}
				
				stream.close();
				
				// Valid only after every field was read.
				mIsValid = true;
			} catch (Exception e) {
				e.printStackTrace();
				mIsValid = false;
				// A partial read must not leave mixed state, so go back to defaults.
				resetConfiguration();
			}

			refreshUI();
		}
	}
	
	/**
	 * Anything but an Intent leaves the widget reset and invalid.
	 */
	@Override
	public boolean parseConfiguration(Object configObject) {
		Log.d(getClass().getSimpleName(), String.format("parseConfiguration(): configObject(%s)", configObject));

		mIsValid = false;
		
		if (configObject instanceof Intent) {
			mIsValid = parseConfiguration(mContext, (Intent)configObject);
		}
		
		if (!mIsValid) {
			resetConfiguration();
		}
		
		refreshUI();
		
		return mIsValid;
	}
	

	/**
	 * @param context
	 * @param configIntent
	 * @return True if valid intent, else return false
	 */
	private boolean parseConfiguration(Context context, Intent configIntent) {
		// Fills the fields from a live folder creation intent. It is false for a null context or a
		// null intent.
		boolean result;
		if (context==null || configIntent==null) {
			result = false;
		}
		else {
			// A null base intent is allowed and clears mHasBaseIntent below.
			mBaseIntent = (Intent)configIntent.getParcelableExtra(LiveFolders.EXTRA_LIVE_FOLDER_BASE_INTENT);
			
			mLabel = configIntent.getStringExtra(LiveFolders.EXTRA_LIVE_FOLDER_NAME);
			// A missing name becomes an empty label, not a failure.
			if (mLabel==null)
				mLabel = "";
			
			Parcelable icon = configIntent.getParcelableExtra(LiveFolders.EXTRA_LIVE_FOLDER_ICON);
			// If the lookup fails, mIcon keeps its previous value.
			if (icon!=null && icon instanceof Intent.ShortcutIconResource) {
				try {
					mIconResource = (Intent.ShortcutIconResource)icon;
					PackageManager packageManager = context.getPackageManager();
					Resources externResources = packageManager.getResourcesForApplication(mIconResource.packageName);
					int id = externResources.getIdentifier(mIconResource.resourceName, null, null);
					mIcon = externResources.getDrawable(id);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			
			// Fall back to the folder asset, then to the cached default.
			if (mIcon==null)
				mIcon = context.getResources().getDrawable(R.drawable.asset_owidget_folder);
			if (mIcon==null) {
				mIcon = getDefaultIcon();
			}
			
			// The intent data is the content URI that bind later queries.
			mUri = configIntent.getData();

			// Grid is used when the extra is absent.
			mDisplayMode = configIntent.getIntExtra(LiveFolders.EXTRA_LIVE_FOLDER_DISPLAY_MODE, LiveFolders.DISPLAY_MODE_GRID); 

			// Flags are derived last, from the final values.
			mHasBaseIntent = (mBaseIntent!=null);
			mHasUri = (mUri!=null);
			
			Log.d(getClass().getSimpleName(), String.format("parseConfiguration(): mBaseIntent(%s), mHasBaseIntent(%s), mUri(%s), mHasUri(%s), mDisplayMode(%d), mLabel(%s), mIcon(%s)", mBaseIntent, mHasBaseIntent, mUri, mHasUri, mDisplayMode, mLabel, mIcon));
			
			result = (mLabel!=null && mIcon!=null);
		}
		
		return result;
	}
	
	/**
	 * Get a default icon for this live folder.
	 */
	private Drawable getDefaultIcon() {
		// One bitmap is shared by all instances. Each call wraps it in a new drawable.
		if (sDefaultIcon==null) {
			sDefaultIcon = Utilities.createIconBitmap(mContext.getResources().getDrawable(R.drawable.asset_owidget_folder), mContext);
		}
		return new FastBitmapDrawable(sDefaultIcon);
	}
	
	@Override
	public void postInitialization() {
		super.postInitialization();
	}
	
	@Override
	public void postFinalization() {
		super.postFinalization();

		// Stop the background loader and cleanup the folder adapter
		cleanup();
	}

	/**
	 * Loads the contents of the live folder.
	 */
	void bind() {
		// A running load is cancelled so that only the newest result builds the adapter. Without a
		// URI nothing is loaded.
		if (mLoadingTask!=null && mLoadingTask.getStatus()==AsyncTask.Status.RUNNING)
			mLoadingTask.cancel(true);

		if (mUri!=null) {
			mLoadingTask = new FolderLoadingTask(this).execute(mUri);
		}
	}

	/**
	 * Called from postFinalization. It stops the load and releases the adapter.
	 */
	void cleanup() {
		if (mLoadingTask!=null && mLoadingTask.getStatus()==AsyncTask.Status.RUNNING)
			mLoadingTask.cancel(true);

		if (mAdapter!=null)
			mAdapter.cleanup();
	}

	/**
	 * An invalid widget is never installed. Without a URI it counts as installed. Otherwise the
	 * URI authority must resolve to a provider.
	 */
	public boolean isFolderInstalled() {
		boolean result;
		if (!mIsValid) {
			result = false;
		}
		else {
			if (mUri!=null) {
				PackageManager pm = mContext.getPackageManager();
				ProviderInfo pi = pm.resolveContentProvider(mUri.getAuthority(), 0);
				result = (pi!=null);
			}
			else {
				result = true;
			}
		}
		
		return result;
	}
	
	/**
	 * Queries the URI off the main thread, and builds the adapter on it.
	 */
	private class FolderLoadingTask extends AsyncTask<Uri, Void, Cursor> {
	    private final WeakReference<LiveFolderWidget> mFolderWidget;

	    FolderLoadingTask(LiveFolderWidget folderWidget) {
	        mFolderWidget = new WeakReference<LiveFolderWidget>(folderWidget);
	    }
	    
	    @Override
	    protected Cursor doInBackground(Uri... params) {
	        LiveFolderWidget folderWidget = mFolderWidget.get();
	        // The query is skipped once the widget is gone.
	        return folderWidget!=null ? LiveFolderAdapter.query(mContext, params[0]) : null;
	    }

	    @Override
	    protected void onPostExecute(Cursor cursor) {
	        if (!isCancelled()) {
		         if (cursor!=null) {
		        	 LiveFolderWidget folderWidget = mFolderWidget.get();
		        	 if (folderWidget!=null) {
		        		 // Only one adapter is kept. A later load replaces it.
		        		 mAdapter = new LiveFolderAdapter(mContext, mDisplayMode, cursor);
		        		 printAdapter(mAdapter);
		        	 }
		         }
	        }
	        else {
	        	// A cancelled load still returns its cursor. It is closed here because no adapter
	        	// takes it.
	        	if (cursor!=null)
	        		cursor.close();
	        }
	    }
	    
	    void printAdapter(BaseAdapter adapter) {
	    	if (adapter!=null)
	    		Log.d(getClass().getSimpleName(), String.format("printAdapter(): %s(0x%08x), count(%d)",
	    				adapter.getClass().getSimpleName(), adapter.hashCode(), adapter.getCount()));
	    }
	}
}

/*
 * Turns a gesture symbol, a shortcut type id and an encoded byte configuration into something
 * launchable, with an icon and a label. For the app type, the bytes hold a package name and a
 * class name, which getApplicationInfo looks up through PackageManager to build a launcher intent.
 * For the custom type, the bytes hold an intent URI, a label and either PNG icon bytes or an icon
 * resource location. The static encode methods write the same formats that the private decode
 * methods read back. Validity is set during construction and can be refreshed by calling
 * getApplicationInfo again.
 */
package com.orange.dgil.customization;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Parcelable;
import android.util.Log;

import com.orange.dgil.customization.hsoUtils.ActivityLauncher;
import com.orange.dgil.customization.hsoUtils.FastBitmapDrawable;
import com.orange.dgil.customization.hsoUtils.Utilities;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * Class wrapping shortcuts associated with one recognized gesture.
 */
final public class GestureShortcut {
    
    /**
     * The constructor compares the shortcut id against these two values; any other id leaves every
     * field null and the shortcut invalid.
     */
    public final static String APP_SHORTCUT_ID = "AppShortcut";
    public final static String CUSTOM_SHORTCUT_ID = "CustomShortcut";
    
    private final String mSymbol;
    private final String mId;
        
    private String mPkgName = null;
    private String mClsName = null;
    private String mLabel = null;
    private Intent mIntent = null;
    private Drawable mIcon = null;
    private Intent.ShortcutIconResource mIconResource = null;
    /**
     * Held as given and returned by getEncoded, so it can be stored again without re-encoding.
     */
    private final byte[] mEncoded;
    /**
     * Starts false and is set only by getApplicationInfo or decodeConfigurationCustom.
     */
    private boolean mIsValid = false;
    
    private static final boolean LOG = false;
    private static final String LOGTAG = "GestureShortcut";
  
    public GestureShortcut(Context context, String gestureId, String shortcutId,
            byte[] configurationEncoded) {
        mSymbol = gestureId;
        mId = shortcutId;
        mEncoded = configurationEncoded;
        
        //create information for the activity start
        if (shortcutId.equals(GestureShortcut.APP_SHORTCUT_ID)) {
            // Decoding has to come first, because getApplicationInfo needs mPkgName and mClsName.
            decodeConfigurationApp(configurationEncoded);
            getApplicationInfo(context);
            if (!mIsValid) {
                Log.w(LOGTAG, 
                        String.format("Invalid app shortcut for symbol (%s) with pkgname (%s), clsname (%s)", 
                                gestureId, mPkgName, mClsName));
            }
        }
        else if (shortcutId.equals(GestureShortcut.CUSTOM_SHORTCUT_ID)) {
            decodeConfigurationCustom(context,configurationEncoded);
            if (!mIsValid) {
                Log.w(LOGTAG,
                        String.format("Invalid custom shortcut for symbol (%s)",
                                gestureId));
            }
        }
        else {
            // An unknown type id leaves mIsValid false, so isValid reports the shortcut as
            // unusable.
            Log.e(LOGTAG,"Invalid widget id");
            mPkgName = null;
            mClsName = null;
            mLabel = null;
            mIntent = null;
            mIcon = null;
        }
    }
    
    /**
     * Returns true if shortcut is still valid, ie if resource still
     * exists.
     */
    public boolean isValid() {
        // Reflects the last decode or getApplicationInfo call, not a fresh check of the package
        // state.
        return mIsValid;
    }
    
    /**
     * Max size in application case is 2 * (2 bytes for length + mPkgLength, mClsLength) .
     */
    static public byte[] encodeConfigurationApp(String pkgName, String clsName) {
        // Each non-null name is written with writeUTF as a two-byte length followed by modified
        // UTF-8 bytes; for example, "com.a" and ".B" take 2+5+2+2 = 11 bytes.
        ByteArrayOutputStream bytestream = new ByteArrayOutputStream();
        DataOutputStream ostream = new DataOutputStream(bytestream);

        try {
            if (null != pkgName)
                ostream.writeUTF(pkgName);
            if (null != clsName)
                ostream.writeUTF(clsName);

            ostream.flush();
            ostream.close();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return bytestream.toByteArray();
    }
    
    /**
     * Reads the package and class names of the application from the encoded configuration.
     */
    private void decodeConfigurationApp(byte[] configurationEncoded) {
        if (null != configurationEncoded) {
            DataInputStream istream = new DataInputStream(new ByteArrayInputStream(configurationEncoded));
            try {
                // Fields are read in the order encodeConfigurationApp wrote them; a short array
                // throws, the exception is caught and mClsName stays null, so getApplicationInfo
                // then logs invalid names.
                mPkgName = istream.readUTF();
                mClsName = istream.readUTF();

                istream.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
    
    /**
     * Get application description
     * @return true if shortcut was invalidated because of SDCARD failure (the case of app on SDCARD)
     */
    public boolean getApplicationInfo(Context context) {
        boolean sdcardPb = false;
        // Resetting first makes every call re-derive validity from the current package state
        // instead of keeping an earlier result.
        mIsValid = false;
        
        // An empty class name is rejected along with null names, since ComponentName needs a real
        // class.
        if (null != mPkgName && null != mClsName && !mClsName.equals("")) {
            PackageManager packageManager = context.getPackageManager();
            ComponentName compName = new ComponentName(mPkgName, mClsName);
            try {
                // Throws NameNotFoundException when the package or activity is not installed or
                // cannot be reached.
                ActivityInfo ai = packageManager.getActivityInfo(compName, 0);
                mIcon = ai.loadIcon(packageManager);
                mLabel = ai.loadLabel(packageManager).toString();

                // An explicit MAIN/LAUNCHER intent aimed at the stored component, so it starts the
                // activity the way a home screen would.
                mIntent = new Intent(Intent.ACTION_MAIN);
                mIntent.addCategory(Intent.CATEGORY_LAUNCHER);
                mIntent.setComponent(compName);
                mIntent.setFlags(ActivityLauncher.LAUNCH_ACTIVITY_FLAGS);
                
                mIsValid = true;
            } catch (PackageManager.NameNotFoundException e) {
                // noActivityOnExtStoragePb returns false, so the second branch runs: the shortcut
                // stays valid with an error icon and an empty label, the method returns true, and
                // mIntent keeps whatever value it had before.
                if (DgilCustomization.noActivityOnExtStoragePb()) //name exception
                    mIsValid = false;
                else if (!sdcardPb)//sdcardPb so set fake activity info
                {
                    mIcon = context.getResources().getDrawable(R.drawable.asset_error_state);
                    mLabel = "";
                    sdcardPb = true;
                    mIsValid=true;
                }
            }
        } else {
            Log.e(LOGTAG, "Invalid app names");
        }
        return sdcardPb;
    }

    /**
     * Builds the custom configuration from a shortcut-creation result; returns null when there is
     * no data or no EXTRA_SHORTCUT_INTENT.
     */
    static public byte[] encodeConfigurationCustom(Context context, Intent data) {
        if(null == data) {
            return null;
        }
        
        // data must carry EXTRA_SHORTCUT_INTENT. Otherwise there is no configuration, returned as null.
        Intent intent = (Intent) data.getParcelableExtra(Intent.EXTRA_SHORTCUT_INTENT);
        if (null == intent) {
            return null;
        }
        // A missing name becomes an empty string, because writeUTF cannot take null.
        String label = data.getStringExtra(Intent.EXTRA_SHORTCUT_NAME);
        if (null == label)
            label = "";
        
        Drawable icon = null;
        Intent.ShortcutIconResource iconResource = null;

        // The icon is chosen in this order: a bitmap extra, then an icon resource, then the
        // default activity icon.
        Bitmap bitmap = (Bitmap) data.getParcelableExtra(Intent.EXTRA_SHORTCUT_ICON);
        
        if (null != bitmap){
            icon = new FastBitmapDrawable(Utilities.createBitmapThumbnail(bitmap, context));
        } else {
            Parcelable extra = data.getParcelableExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE);
            if (null != extra && extra instanceof Intent.ShortcutIconResource) {
                try {
                    iconResource = (Intent.ShortcutIconResource) extra;
                    final PackageManager packageManager = context.getPackageManager();
                    // If the package or the resource lookup fails, the exception is caught and
                    // icon stays null, so the default icon below is used.
                    Resources resources = packageManager.getResourcesForApplication(iconResource.packageName);
                    final int id = resources.getIdentifier(iconResource.resourceName, null, null);
                    icon = new FastBitmapDrawable(Utilities.createIconBitmap(resources.getDrawable(id), context));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        // the icon is not found => we use the default application icon
        if (null == icon) { 
            icon = new FastBitmapDrawable(
                Utilities.createIconBitmap(
                    context.getPackageManager().getDefaultActivityIcon(),
                    context));
        }

        ByteArrayOutputStream bytestream = new ByteArrayOutputStream();
        DataOutputStream ostream = new DataOutputStream(bytestream);

        try {
            // Layout: intent URI, label, then a boolean flag; true is followed by an int length
            // and PNG bytes, false by the icon's package name and resource name.
            ostream.writeUTF(intent.toURI());
            ostream.writeUTF(label);
            
            if (null == iconResource) {
                ostream.writeBoolean(true);
                if (icon instanceof FastBitmapDrawable) {
                    Bitmap b = ((FastBitmapDrawable)icon).getBitmap();
                    if (null != b) { //protect
                        // The length written is the raw four-bytes-per-pixel size, not the
                        // compressed PNG length; for example, a 48x48 bitmap gives 9216.
                        ostream.writeInt(b.getWidth() * b.getHeight() * 4);
                        b.compress(Bitmap.CompressFormat.PNG, 100, ostream);
                    }
                } else {
                    ostream.writeInt(0);
                }
            } else {
                // Only the resource location is stored here, and decodeConfigurationCustom looks
                // up the drawable again when the configuration is decoded.
                ostream.writeBoolean(false);
                ostream.writeUTF(iconResource.packageName);
                ostream.writeUTF(iconResource.resourceName);
            }

            ostream.flush();
            ostream.close();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return bytestream.toByteArray();
    }
    
    /**
     * Reads the intent URI, the label and the icon (bitmap or resource location)
     * from the encoded configuration.
     */
    private void decodeConfigurationCustom(Context context, byte[] configurationEncoded) {
        if (null != configurationEncoded) {
            DataInputStream istream = new DataInputStream(new ByteArrayInputStream(configurationEncoded));
            try {
                // Stays true unless the icon package lookup leads to invalidation.
                boolean iconValid = true;
                String intentURI = istream.readUTF();
                if (null != intentURI) {
                    // A malformed URI throws URISyntaxException, which the outer catch handles,
                    // leaving the shortcut invalid.
                    mIntent = Intent.parseUri(intentURI, 0);
                }
                
                mLabel = istream.readUTF();
                
                boolean customIcon = istream.readBoolean();
                if (customIcon) {
                    // L is the raw pixel size written by encodeConfigurationCustom; read takes at
                    // most L bytes, and the PNG is the last field, so a shorter stream leaves the
                    // rest of the buffer zero.
                    final int L = istream.readInt();
            
                    // With L of zero no icon is built, and mIcon stays null.
                    if (L > 0) {
                        byte[] data = new byte[L];
                        istream.read(data, 0, L);
                        Bitmap b = BitmapFactory.decodeByteArray(data, 0, data.length);
                        mIcon = new FastBitmapDrawable(Utilities.createBitmapThumbnail(b, context));
                    }
                } else {
                    // The resource branch rebuilds the ShortcutIconResource so the icon is always
                    // loaded from the package as it is installed now.
                    mIconResource = new Intent.ShortcutIconResource();
                    mIconResource.packageName = istream.readUTF();
                    mIconResource.resourceName = istream.readUTF();
                    
                    final PackageManager packageManager = context.getPackageManager();
                    
                    try {
                        Resources resources = packageManager.getResourcesForApplication(mIconResource.packageName);
                        final int id = resources.getIdentifier(mIconResource.resourceName, null, null);
                        // A missing package falls through to the error icon; the shortcut is still
                        // marked valid unless the no-activity-on-external-storage mode is on.
                        mIcon = resources.getDrawable(id);
                    } catch (PackageManager.NameNotFoundException e) {
                        // noActivityOnExtStoragePb returns false, so the error icon is used and
                        // iconValid stays true.
                        if (DgilCustomization.noActivityOnExtStoragePb()) //name exception
                            iconValid = false;
                        else //sdcardPb so set fake activity info
                        {
                            mIcon = context.getResources().getDrawable(R.drawable.asset_error_state);
                            mIsValid=true;
                        }
                    }
                }
                istream.close();
                // Reached only when every field was read without an exception. It marks the
                // shortcut valid unless the icon lookup invalidated it.
                mIsValid=iconValid;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
    
    
    /**
     * 
     * @return the encoded configuration array
     */
    public byte[] getEncoded() {
        // Returns the same array that was passed to the constructor.
        return mEncoded;
    }
    
    /**
     * 
     * @return the shortcut type id
     */
    public String getId() {
        return mId;
    }
    
    /**
     * 
     * @return the associated gesture id
     */
    public String getSymbol() {
        return mSymbol;
    }
    
    /**
     * 
     * @return the intent to start
     */
    public Intent getIntent() {
        return mIntent;
    }
    
    /**
     * 
     * @return the shortcut label
     */
    public String getLabel() {
        return mLabel;
    }
    
    /**
     * 
     * @return the shortcut icon
     */
    public Drawable getIcon() {
        return mIcon;
    }
    
    /**
     * @return the app. package name
     */
    public String getPackageName() {
        return mPkgName;
    }
    

}

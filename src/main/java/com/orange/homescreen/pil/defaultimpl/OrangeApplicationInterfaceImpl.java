/*
 * Hands out one cached app wrapper (OrangeAppImpl) per fixed launch Intent, and builds each
 * wrapper lazily from the Context passed on its first request. Most of the Intents name an exact
 * package and activity with the MAIN action and LAUNCHER category. ORANGE_TV sets only a custom
 * action and ORANGE_WORLD is a VIEW of a web URI, so the system resolves those two. The wrappers
 * stay in instance fields until finalize(Context) drops them; after that, each getter builds a
 * fresh wrapper from whatever context it is then given.
 */
package com.orange.homescreen.pil.defaultimpl;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.orange.homescreen.pil.OrangeApplicationInterface;
import com.orange.homescreen.pil.base.BasePILInterfaceImpl;
import com.orange.homescreen.pil.defaultimpl.orangeapplication.OrangeAppImpl;

/**
 * Default implementation for Orange application PIL.
 * 
 * 
 */
public class OrangeApplicationInterfaceImpl extends BasePILInterfaceImpl implements OrangeApplicationInterface {

    /**
     * These Intents are static, so every instance of this class shares the same objects, and the
     * chained setters run once when the class loads.
     */
    public final static Intent ORANGE_MAPS = new Intent("android.intent.action.MAIN")
            .setClassName("com.orange.maps", "com.orange.maps.AndroidActivity").addCategory("android.intent.category.LAUNCHER");
    public final static Intent HOME_SELECTOR = new Intent("android.intent.action.MAIN")
            .setClassName("com.orange.homeselector", "com.orange.homeselector.HSSelector").addCategory("android.intent.category.LAUNCHER");
    /**
     * Unlike its neighbours, this Intent sets no component or category, so the activity that opens
     * is whichever installed app declares this action.
     */
    public final static Intent ORANGE_TV = new Intent("com.orange.owtv.MAIN");
    /**
     * A VIEW Intent with an http URI, which the system resolves to an app that handles web links.
     */
    public final static Intent ORANGE_WORLD = new Intent("android.intent.action.VIEW").setData(Uri.parse("http://www.portal.example"));
    public final static Intent ORANGE_SHOP = new Intent("android.intent.action.MAIN")
            .setClassName("com.orange.appshop", "com.orange.appshop.Client").addCategory("android.intent.category.LAUNCHER");
    public final static Intent GAME_STORE = new Intent("android.intent.action.MAIN")
            .setClassName("com.orange.appshop", "com.orange.appshop.GamesLauncher").addCategory("android.intent.category.LAUNCHER");
    public final static Intent RINGTONE = new Intent("android.intent.action.MAIN")
            .setClassName("com.orange.appshop", "com.orange.appshop.TonesLauncher").addCategory("android.intent.category.LAUNCHER");
    public final static Intent BACKUP_RESTORE = new Intent("android.intent.action.MAIN")
            .setClassName("com.orange.phonebackup", "com.voxmobili.phonebackup.SplashScreen").addCategory("android.intent.category.LAUNCHER");
    public final static Intent ORANGE_MESSENGER = new Intent("android.intent.action.MAIN")
            .setClassName("com.orange.messenger", "com.orange.messenger.app.SplashScreenActivity").addCategory("android.intent.category.LAUNCHER");
    public final static Intent SIM_TOOLKIT = new Intent("android.intent.action.MAIN")
            .setClassName("com.android.stk", "com.android.stk.StkLauncherActivity").addCategory("android.intent.category.LAUNCHER");
    public final static Intent ORANGE_MAIL = new Intent("android.intent.action.MAIN")
            .setClassName("com.orange.pushmail.Z7", "com.orange.pushmail.Z7.Z7").addCategory("android.intent.category.LAUNCHER");
    public final static Intent ORANGE_LOCKSCREEN = new Intent("android.intent.action.MAIN")
            .setClassName("com.orange.lockscreensettings", "com.orange.lockscreensettings.PreferenceSettingActivity").addCategory("android.intent.category.LAUNCHER");

    /**
     * One cached wrapper per Intent constant above; each is null until its getter is first called,
     * and null again after finalize.
     */
    private OrangeAppImpl mHomeSelector;
    private OrangeAppImpl mOrangeTV;
    private OrangeAppImpl mOrangeWorld;
    private OrangeAppImpl mOrangeMaps;
    private OrangeAppImpl mOrangeShop;
    private OrangeAppImpl mGameStore;
    private OrangeAppImpl mRingtone;
    private OrangeAppImpl mBackupRestore;
    private OrangeAppImpl mOrangeMessenger;
    private OrangeAppImpl mSimToolkit;
    private OrangeAppImpl mOrangeMail;
    private OrangeAppImpl mOrangeLockScreen;

    /**
     * This overloads by parameter rather than overriding Object.finalize(), so it runs only when
     * called explicitly. It lets the base class clean up first, then nulls every cached wrapper so
     * the next getter call rebuilds it.
     */
    @Override
    public void finalize(Context context) {
        super.finalize(context);
        mHomeSelector = null;
        mOrangeTV = null;
        mOrangeWorld = null;
        mOrangeMaps = null;
        mOrangeShop = null;
        mGameStore = null;
        mRingtone = null;
        mBackupRestore = null;
        mOrangeMessenger = null;
        mSimToolkit = null;
        mOrangeMail = null;
        mOrangeLockScreen = null;
    }

    @Override
    public Class getPILInterfaceClass() {
        return OrangeApplicationInterface.class;
    }

    /**
     * Every getter below follows this lazy pattern: the context is used only while the field is
     * null. For example, homeSelector(a) followed by homeSelector(b) returns the wrapper built
     * with a both times.
     */
    @Override
    public OrangeApp homeSelector(Context context) {
        if (mHomeSelector == null) {
            mHomeSelector = new OrangeAppImpl(context, HOME_SELECTOR);
        }
        return mHomeSelector;
    }

    @Override
    public OrangeApp orangeTV(Context context) {
        if (mOrangeTV == null) {
            mOrangeTV = new OrangeAppImpl(context, ORANGE_TV);
        }
        return mOrangeTV;
    }

    @Override
    public OrangeApp orangeMaps(Context context) {
        if (mOrangeMaps == null) {
            mOrangeMaps = new OrangeAppImpl(context, ORANGE_MAPS);
        }
        return mOrangeMaps;
    }

    @Override
    public OrangeApp orangeWorld(Context context) {
        if (mOrangeWorld == null) {
            mOrangeWorld = new OrangeAppImpl(context, ORANGE_WORLD);
        }
        return mOrangeWorld;
    }

    @Override
    public OrangeApp orangeShop(Context context) {
        if (mOrangeShop == null) {
            mOrangeShop = new OrangeAppImpl(context, ORANGE_SHOP);
        }
        return mOrangeShop;
    }

    @Override
    public OrangeApp backupRestore(Context context) {
        if (mBackupRestore == null) {
            mBackupRestore = new OrangeAppImpl(context, BACKUP_RESTORE);
        }
        return mBackupRestore;
    }

    @Override
    public OrangeApp orangeMessenger(Context context) {
        if (mOrangeMessenger == null) {
            mOrangeMessenger = new OrangeAppImpl(context, ORANGE_MESSENGER);
        }
        return mOrangeMessenger;
    }

    @Override
    public OrangeApp simToolkit(Context context) {
        if (mSimToolkit == null) {
            mSimToolkit = new OrangeAppImpl(context, SIM_TOOLKIT);
        }
        return mSimToolkit;
    }

    @Override
    public OrangeApp orangeMail(Context context) {
        if (mOrangeMail == null) {
            mOrangeMail = new OrangeAppImpl(context, ORANGE_MAIL);
        }
        return mOrangeMail;
    }

    /**
     * Backed by GAME_STORE and mGameStore despite the method's name; orangeRingtone likewise uses
     * RINGTONE and mRingtone.
     */
    @Override
    public OrangeApp orangeGameStore(Context context) {
        if (mGameStore == null) {
            mGameStore = new OrangeAppImpl(context, GAME_STORE);
        }
        return mGameStore;
    }

    @Override
    public OrangeApp orangeRingtone(Context context) {
        if (mRingtone == null) {
            mRingtone = new OrangeAppImpl(context, RINGTONE);
        }
        return mRingtone;
    }

    @Override
    public OrangeApp orangeLockscreen(Context context) {
        if (mOrangeLockScreen == null) {
            mOrangeLockScreen = new OrangeAppImpl(context, ORANGE_LOCKSCREEN);
        }
        return mOrangeLockScreen;
    }
}

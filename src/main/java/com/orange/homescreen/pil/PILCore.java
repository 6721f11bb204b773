/*
 * Static entry point that wires the layer together. initialize stores the context in Manager,
 * Factory and ActivityLauncher, then creates and initializes a chosen subset of interface
 * implementations through PILInterfaceManager. preload posts deferred work to a handler. reload,
 * finalize, pause and resume fan out to every registered implementation or monitor. initialize has
 * to run first, because getInterface reaches PILInterfaceFactory.getInstance, which checks the
 * shared context before choosing an implementation.
 */
package com.orange.homescreen.pil;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.orange.core.factory.Factory;
import com.orange.core.manager.Manager;
import com.orange.homescreen.pil.base.BasePILInterfaceImpl;
import com.orange.homescreen.pil.base.BasePILMonitor;
import com.orange.homescreen.pil.utils.ActivityLauncher;

import java.util.ArrayList;

/**
 * PIL Main entry class.
 */
public final class PILCore {

	private static final int HAND_BASE    = 1;
	
	private static final int HAND_PRELOAD = 2;
	
	/**
	 * Volatile so other threads see the update; it is set only after initialize gets a non-null
	 * context, and finalize does not clear it.
	 */
	private static volatile boolean sInitialized = false;
	
	private static final Class[] sSupportedClasses = new Class[] {
		ApplicationsInterface.class,
		CallsInterface.class,
		ConnectionsInterface.class,
		ContactInterface.class,
		DateTimeInterface.class,
		MessagesInterface.class,
		OrangeApplicationInterface.class,
		PhotosInterface.class,
		SettingsInterface.class,
		SIMCardInterface.class,
		UIInterface.class,
		WallpaperInterface.class
	};
	
	/**
	 * Implementations created eagerly and given onInitialize, in this order, during initialize.
	 */
	private static Class[] sInitilizeClasses = new Class[] {
		SIMCardInterface.class,
        MessagesInterface.class,
		CallsInterface.class,
		PhotosInterface.class,
		ApplicationsInterface.class
	};
	
	/**
	 * The only interfaces that preload posts work for.
	 */
	private static Class[] sPreloadClasses = new Class[] {
		ApplicationsInterface.class
	};
	
	/**
	 * The no-argument Handler binds to the looper of the thread that loads PILCore, so preload
	 * work runs there, after preload returns.
	 */
	private static Handler sHandler = new Handler() {
		
		public void handleMessage(Message msg) {
			
			switch(msg.what) {
			
			case HAND_PRELOAD :
				// Ignores any message whose payload is not a PreloadArg.
				if(msg.obj instanceof PreloadArg) {
					
					PreloadArg arg = (PreloadArg) msg.obj;
					
					if(arg.interfaceClass != null && arg.context != null) {
						
						// Creates the implementation through the factory if it is not registered
						// yet.
						BasePILInterfaceImpl interfc = PILInterfaceManager.getInterface(arg.interfaceClass);
						
						Log.d(this.getClass().getSimpleName(), String.format("HAND_PRELOAD(): impl(%s), context(%s)", interfc, arg.context));
						
						if(interfc != null) {

							interfc.preload(arg.context);
						}
					}
				}
				break;
			}
			
			super.handleMessage(msg);
		}
	};
	
	public static boolean isInialized() {
		
		return sInitialized;
	}

	/**
	 * Returns false only for a null context. The contexts are stored before initializeInterfaces
	 * because creating implementations depends on them.
	 */
	public static boolean initialize(Context ctx) {
		
		boolean result = true;
		
		if(ctx == null) {
			
			result = false;
		}
		else {
			
			Manager.setContext(ctx);
			
			Factory.setContext(ctx);
			
			ActivityLauncher.setContext(ctx);
			
			initializeInterfaces(ctx);
			
			sInitialized = true;
		}
		
		return result;
	}
	
	/**
	 * Calls onReload on every implementation already registered; it does not create missing ones.
	 */
	public static void reload(Context ctx) {
		
		if(ctx != null) {
			
			PILInterfaceManager mgr = PILInterfaceManager.getInstance();
			
			if(mgr != null) {
				
				ArrayList<BasePILInterfaceImpl> interfaces = mgr.listComponents();
				
				if(interfaces != null && interfaces.size() > 0) {
					
					for(BasePILInterfaceImpl interfc : interfaces) {

						Log.d(PILCore.class.getSimpleName(), String.format("reload(): interfc(%s)", interfc));
						
						interfc.onReload(ctx);
					}
				}
			}
		}
	}
	
	/**
	 * Finalizes each registered implementation, then stops and clears all monitors. The monitors
	 * are cleared only when at least one implementation is registered.
	 */
	public static void finalize(Context ctx) {
		
		if(ctx != null) {
			
			PILInterfaceManager mgr = PILInterfaceManager.getInstance();
			
			if(mgr != null) {

				ArrayList<BasePILInterfaceImpl> interfaces = mgr.listComponents();
				
				if(interfaces != null && interfaces.size() > 0) {
					
					for(BasePILInterfaceImpl interfc : interfaces) {

						Log.d(PILCore.class.getSimpleName(), String.format("finalize(): interfc(%s)", interfc));
						
						interfc.finalize(ctx);
					}
					
					// stop and clear all the monitors
					PILMonitorManager monmgr = PILMonitorManager.getInstance();
					
					if(monmgr != null) {
						
						monmgr.clear();
					}
				}
			}
		}
	}
	
	/**
	 * Forwards onPause to every monitor registered in PILMonitorManager; resume mirrors this with
	 * onResume.
	 */
	public static void pause() {
		
		PILMonitorManager monmgr = PILMonitorManager.getInstance();
		
		if(monmgr != null) {
			
			ArrayList<BasePILMonitor> monitors = monmgr.listComponents();
			
			for(BasePILMonitor monitor : monitors) {
				
				monitor.onPause();
			}
		}
	}

	public static void resume() {
		
		PILMonitorManager monmgr = PILMonitorManager.getInstance();
		
		if(monmgr != null) {
			
			ArrayList<BasePILMonitor> monitors = monmgr.listComponents();
			
			for(BasePILMonitor monitor : monitors) {
				
				monitor.onResume();
			}
		}
	}
	
	public static Class[] listInterfaceClasses() {
		
		return sSupportedClasses;
	}
	
	private static void initializeInterfaces(Context ctx) {
		
		for(Class supportedClass : sInitilizeClasses) {
			
			// getInterface looks the implementation up first and creates and registers it only
			// when absent, so repeated initialization reuses the instances.
			BasePILInterfaceImpl interfc = PILInterfaceManager.getInterface(supportedClass);
			
			if(interfc != null) {
				
				interfc.onInitialize(ctx);
			}
		}
	}

	/**
	 * posts a preload request for each preloaded interface to the handler
	 */
	public static void preload(Context ctx) {

		for(Class supportedClass : sPreloadClasses) {
			
            PreloadArg     arg = new PreloadArg(supportedClass, ctx);
            
            arg.interfaceClass = supportedClass;
            
            arg.context        = ctx;
            
            // Message.obtain takes a message from the platform pool instead of allocating one.
            Message         msg = Message.obtain();
            
            msg.what = HAND_PRELOAD;
            
            msg.obj  = arg;
            
            // Each request is queued, so the context stays referenced by the message until the
            // handler processes it.
            sHandler.sendMessage(msg);
		}
	}
	
	private static class PreloadArg {
		
		Class   interfaceClass;
		
		Context context;
		
		public PreloadArg(Class interfaceClass, Context context) {
			
			this.interfaceClass = interfaceClass;
			
			this.context        = context;
		}
	}
}

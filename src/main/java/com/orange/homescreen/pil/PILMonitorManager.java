package com.orange.homescreen.pil;

import com.orange.core.manager.ClassKeyManager;
import com.orange.core.manager.Manager;
import com.orange.homescreen.pil.base.BasePILMonitor;

/**
 * Monitors are keyed by class, so at most one is held per monitor class.
 */
public class PILMonitorManager extends ClassKeyManager<BasePILMonitor> {

	static synchronized PILMonitorManager getInstance() {
		
		return Manager.getInstance(PILMonitorManager.class);
	}
	
	@Override
	public synchronized void clear() {
		
		for(BasePILMonitor monitor : mComponents) {
			
			monitor.stop();
		}
		
		super.clear();
	}
	
	/**
	 * a final static function for registering monitor to monitor manager. the monitor
	 * manager keeps the registered monitors, so that onPause() and onResume() are called
	 * on them when the PIL is paused and resumed.
	 * 
	 * @param monitor the specified monitor object
	 */
	public final static void registerMonitor(BasePILMonitor monitor) {
		
		if(monitor != null) {
			
			PILMonitorManager monmgr = PILMonitorManager.getInstance();
			
			if(monmgr != null) {
				
				monmgr.registerComponent(monitor);
			}
		}
	}
	
	/**
	 * Removes by the monitor's runtime class, so whatever monitor is stored under that class goes,
	 * not necessarily this instance.
	 */
	public final static void unregisterMonitor(BasePILMonitor monitor) {
		
		if(monitor != null) {
			
			PILMonitorManager monmgr = PILMonitorManager.getInstance();
			
			if(monmgr != null) {
				
				monmgr.unregisterComponent(monitor.getClass());
			}
		}
	}
	
	public final static BasePILMonitor getMonitor(Class monitorClass) {
		
		PILMonitorManager monmgr = PILMonitorManager.getInstance();
		
		return monmgr == null ? null : monmgr.lookupComponent(monitorClass);
	}
}

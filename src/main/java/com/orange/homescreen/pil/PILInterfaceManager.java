package com.orange.homescreen.pil;

import com.orange.common.utils.ClassNameAnalyzer;
import com.orange.core.factory.ElementParameter;
import com.orange.core.manager.IComponentWatcher;
import com.orange.core.manager.Manager;
import com.orange.core.manager.SingleInstanceManager;
import com.orange.homescreen.pil.base.BasePILInterfaceImpl;

import java.util.ArrayList;

@SuppressWarnings("unchecked")
public class PILInterfaceManager extends SingleInstanceManager<Class, BasePILInterfaceImpl> {

	static synchronized PILInterfaceManager getInstance() {
		
		return Manager.getInstance(PILInterfaceManager.class);
	}
	
	/**
	 * The key is the implementation's own getPILInterfaceClass(). Implementations without one are
	 * ignored.
	 */
	public void registerComponent(BasePILInterfaceImpl adapterImpl) {
		
		if(adapterImpl == null || adapterImpl.getPILInterfaceClass() == null) return;
		
		super.registerComponent(adapterImpl.getPILInterfaceClass(), adapterImpl);
	}

	
	/**
	 * using this function the caller can easily get the list of all the active adapter implements
	 */
	public final static ArrayList<BasePILInterfaceImpl> listInterfaces() {
		
		PILInterfaceManager mgr = PILInterfaceManager.getInstance();
		
		return mgr == null ? null : mgr.listComponents();
	}
	
	/**
	 * using this function the caller can get the specified adapter implement directly from manager,
	 * if the specified adapter implement already exists, it will return it. otherwise, it will
	 * create a new instance for adapter implement and return it.
	 */
	public final static BasePILInterfaceImpl getInterface(Class adapterClass) {
		
		Object result = null;
		
		if(adapterClass != null) {
			
			PILInterfaceManager mgr = PILInterfaceManager.getInstance();
			
			if(mgr != null) {

				result = mgr.lookupComponent(adapterClass);
				
				if(result == null) {

					PILInterfaceFactory factory = PILInterfaceFactory.getInstance();
					
					if(factory == null) return null;
					
					result = factory.createElementForce(new ElementParameter(ClassNameAnalyzer.getClassName(adapterClass)));
				}
				
				if(!(result instanceof BasePILInterfaceImpl)) {
					
					result = null;
				}
			}
		}
		
		return (BasePILInterfaceImpl) result;
	}
	
	/**
	 * Watcher</br>
	 * 
	 * It's only needed to give the interface class which needs to be watched on creation,
	 * then this watcher object will match the current impl whether its interface class
	 * equals the watched one.
	 */
	public static abstract class PILInterfaceWatcher implements IComponentWatcher<BasePILInterfaceImpl> {
		
		private Class mWatchPILAdapterClass;
		
		public PILInterfaceWatcher(Class watchPILAdapterClass) {
			
			mWatchPILAdapterClass = watchPILAdapterClass;
		}
		
		@Override
		public boolean matchWatcher(BasePILInterfaceImpl adapterImpl) {
			
			// Compares Class objects by identity, so only the exact interface class matches, never
			// a sub-interface. A null impl never matches.
			return adapterImpl == null ? false : adapterImpl.getPILInterfaceClass() == this.mWatchPILAdapterClass;
		}
	}
}

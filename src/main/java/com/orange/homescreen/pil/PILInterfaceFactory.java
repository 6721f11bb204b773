/*
 * Chooses a platform-specific factory subclass once, from the build platform, manufacturer and
 * device strings, and instantiates it through Factory. The base class creates implementations on
 * request. This class keeps them in PILInterfaceManager, keyed by interface class, and looks them
 * up there before creating, so each interface gets at most one implementation there. There is no
 * default element, so an unmatched interface yields null.
 */
package com.orange.homescreen.pil;

import android.util.Log;

import com.orange.core.factory.ElementParameter;
import com.orange.core.factory.Factory;
import com.orange.core.factory.SingleInstanceFactory;
import com.orange.core.manager.Manager;
import com.orange.homescreen.pil.base.BasePILInterfaceImpl;
import com.orange.homescreen.pil.base.PILInterfaceFactoryImplEntries;
import com.orange.homescreen3x.settings.BuildConfiguration;

public abstract class PILInterfaceFactory extends SingleInstanceFactory<BasePILInterfaceImpl, ElementParameter> {

	private static PILInterfaceFactory sPILApdaterFactory = null;
	
	/**
	 * Synchronized lazy singleton; the first call needs the shared context set, since the build
	 * strings are read from it.
	 */
	public static synchronized PILInterfaceFactory getInstance() {
		
		if(sPILApdaterFactory == null) {

			assertContextNotNull();
			
			String buildPlatform     = BuildConfiguration.getBuildPlatform(sContext);
			
			String buildManufacture  = BuildConfiguration.getBuildManufacture(sContext);
			
			String buildDevice       = BuildConfiguration.getBuildDevice(sContext);
			
			Class<PILInterfaceFactory> factoryImplClass = PILInterfaceFactoryImplEntries.getPILAdapterFactoryImplClass(
				buildPlatform, buildManufacture, buildDevice);

			Log.d(PILInterfaceFactory.class.getSimpleName(), String.format("getInstance(): MATCHED PILInterfaceFactory(%s)", factoryImplClass));
			
			sPILApdaterFactory = Factory.getInstance(factoryImplClass); 
		}
		
		return sPILApdaterFactory;
	}

	@Override
	public BasePILInterfaceImpl getElement(ElementParameter parameter) {

		// Stays null for a null parameter.
		BasePILInterfaceImpl result = null;
		
		if(parameter != null) {
			
			// the parameter for creating PILAdapterImplement, is the AdapterClass
			Class adapterClass = getClassByName(parameter.getClassName());
			
			result = getElement(adapterClass);
		}
		
		return result;
	}

	@Override
	public Manager getManager() {
		
		return PILInterfaceManager.getInstance();
	}

	@Override
	protected BasePILInterfaceImpl lookupElementExisted(ElementParameter parameter) {
		
		BasePILInterfaceImpl result = null;
		
		if(parameter != null) {
		
			PILInterfaceManager mgr = PILInterfaceManager.getInstance();
			
			if(mgr != null) {
				
				// Resolves the same class name the manager uses as its key, so a lookup finds an
				// implementation registered under that interface class.
				result = mgr.lookupComponent(getClassByName(parameter.getClassName()));
			}
		}
		
		return result;
	}

	@Override
	protected void registerElement(BasePILInterfaceImpl element) {
		
		if(element != null) {
			
			PILInterfaceManager mgr = PILInterfaceManager.getInstance();

			if(mgr != null) {
				
				// The manager silently skips implementations whose interface class is null.
				mgr.registerComponent(element);
			}
		}
	}

	@Override
	protected BasePILInterfaceImpl getDefaultElement() {
		
		return null;
	}
}

/*
 * Chooses a factory implementation class from the platform version, manufacturer and device
 * strings. A fixed table is scanned in order, and the first row wins if each of its three fields
 * equals the given value ignoring case or is the wildcard "*". If no row matches, the default
 * factory class is returned. Only the Class is returned; nothing is instantiated here.
 */
package com.orange.homescreen.pil.base;

import android.util.Log;

import com.orange.homescreen.pil.acerc6impl.ACERC6PILInterfaceFactoryImpl;
import com.orange.homescreen.pil.android21impl.Android21PILInterfaceFactoryImpl;
import com.orange.homescreen.pil.android22impl.Android22PILInterfaceFactoryImpl;
import com.orange.homescreen.pil.defaultimpl.DefaultPILInterfaceFactoryImpl;
import com.orange.homescreen.pil.gigabytecodfishimpl.GIGABYTECodfishPILInterfaceFactoryImpl;
import com.orange.homescreen.pil.htcbravoimpl.HTCBravoPILInterfaceFactoryImpl;
import com.orange.homescreen.pil.htcclickimpl.HTCClickPILInterfaceFactoryImpl;
import com.orange.homescreen.pil.htcimpl.HTCPILInterfaceFactoryImpl;
import com.orange.homescreen.pil.huaweibalderimpl.HUAWEIBalderPILInterfaceFactoryImpl;
import com.orange.homescreen.pil.huaweiivyimpl.HUAWEIIvyPILInterfaceFactoryImpl;
import com.orange.homescreen.pil.lgcosmoimpl.LGCosmoPILInterfaceFactoryImpl;
import com.orange.homescreen.pil.lggelatoimpl.LGGelatoPILInterfaceFactoryImpl;
import com.orange.homescreen.pil.lgpecanimpl.LGPecanPILInterfaceFactoryImpl;
import com.orange.homescreen.pil.samsungimpl.SamsungPILInterfaceFactoryImpl;
import com.orange.homescreen.pil.samsungseinenfcimpl.SamsungSeineNFCPILInterfaceFactoryImpl;
import com.orange.homescreen.pil.se23impl.SE23PILInterfaceFactoryImpl;
import com.orange.homescreen.pil.seimpl.SePILInterfaceFactoryImpl;
import com.orange.homescreen.pil.ztebladeimpl.ZTEBladePILInterfaceFactoryImpl;
import com.orange.homescreen.pil.zteskateimpl.ZTESkatePILInterfaceFactoryImpl;

public class PILInterfaceFactoryImplEntries {
	
	/**
	 * Order decides the result because the first match wins, so a specific device row must come
	 * before any wildcard row its values also fit. Example: 2.3/samsung/seinenfc stops at the
	 * seinenfc row, while 2.2/samsung/galaxy falls to the samsung row with the wildcard platform,
	 * ahead of the 2.2 catch-all. 2.2/htc/hero skips the htc wildcard row, whose platform is 1.5,
	 * and ends at the 2.2 catch-all.
	 */
	static private final PILInterfaceFactoryImplEntry[] sFactoryEntires = {
		new PILInterfaceFactoryImplEntry("1.5", "default", "default", DefaultPILInterfaceFactoryImpl.class),
		new PILInterfaceFactoryImplEntry("1.6", "htc", "click", HTCClickPILInterfaceFactoryImpl.class),
		new PILInterfaceFactoryImplEntry("1.5", "htc", PILInterfaceFactoryImplEntry.MATCH_ALL, HTCPILInterfaceFactoryImpl.class),
		new PILInterfaceFactoryImplEntry("1.6", "gigabyte", "codfish", GIGABYTECodfishPILInterfaceFactoryImpl.class),
		new PILInterfaceFactoryImplEntry("1.5", "default", "default", DefaultPILInterfaceFactoryImpl.class),
		new PILInterfaceFactoryImplEntry("2.3", "samsung", "seinenfc", SamsungSeineNFCPILInterfaceFactoryImpl.class),
		new PILInterfaceFactoryImplEntry(PILInterfaceFactoryImplEntry.MATCH_ALL, "samsung", PILInterfaceFactoryImplEntry.MATCH_ALL, SamsungPILInterfaceFactoryImpl.class),
		new PILInterfaceFactoryImplEntry("2.1", "huawei", "ivy", HUAWEIIvyPILInterfaceFactoryImpl.class),
		new PILInterfaceFactoryImplEntry("2.1", "zte", "blade", ZTEBladePILInterfaceFactoryImpl.class),
		new PILInterfaceFactoryImplEntry("2.1", "sonyericsson", PILInterfaceFactoryImplEntry.MATCH_ALL, SePILInterfaceFactoryImpl.class),
		new PILInterfaceFactoryImplEntry("2.1", PILInterfaceFactoryImplEntry.MATCH_ALL, PILInterfaceFactoryImplEntry.MATCH_ALL, Android21PILInterfaceFactoryImpl.class),
		new PILInterfaceFactoryImplEntry("2.2", "htc", "bravo", HTCBravoPILInterfaceFactoryImpl.class),
		new PILInterfaceFactoryImplEntry("2.2", "lg", "pecan", LGPecanPILInterfaceFactoryImpl.class),
		new PILInterfaceFactoryImplEntry("2.2", "lg", "cosmo", LGCosmoPILInterfaceFactoryImpl.class),
		new PILInterfaceFactoryImplEntry("2.2", "huawei", "balder", HUAWEIBalderPILInterfaceFactoryImpl.class),
		new PILInterfaceFactoryImplEntry("2.2", "huawei", PILInterfaceFactoryImplEntry.MATCH_ALL, HUAWEIBalderPILInterfaceFactoryImpl.class),
		new PILInterfaceFactoryImplEntry("2.2", PILInterfaceFactoryImplEntry.MATCH_ALL, PILInterfaceFactoryImplEntry.MATCH_ALL, Android22PILInterfaceFactoryImpl.class),
		new PILInterfaceFactoryImplEntry("2.3", "sonyericsson", PILInterfaceFactoryImplEntry.MATCH_ALL, SE23PILInterfaceFactoryImpl.class),
		new PILInterfaceFactoryImplEntry("2.3", "zte", "skate", ZTESkatePILInterfaceFactoryImpl.class),
		new PILInterfaceFactoryImplEntry("2.3", "lg", "gelato", LGGelatoPILInterfaceFactoryImpl.class),
		new PILInterfaceFactoryImplEntry("2.3", "acer", "c6", ACERC6PILInterfaceFactoryImpl.class),
		new PILInterfaceFactoryImplEntry("2.3", PILInterfaceFactoryImplEntry.MATCH_ALL, PILInterfaceFactoryImplEntry.MATCH_ALL, Android22PILInterfaceFactoryImpl.class)
	};
		
	/**
	 * Platform comparison is on exact text, so a value such as 2.3.4 can match only rows whose
	 * platform is the wildcard: 2.3.4/lg/gelato gets the default class, and 2.3.4/samsung/x gets
	 * the samsung class.
	 */
	static public Class getPILAdapterFactoryImplClass(String platform, String manufacture, String device) {
		Log.d(PILInterfaceFactoryImplEntries.class.getSimpleName(), String.format("platform: %s, manufacture: %s, device: %s", platform, manufacture, device));
		for (PILInterfaceFactoryImplEntry e : sFactoryEntires) {
			// Row fields are never null, so a null argument simply fails its equalsIgnoreCase and
			// only a wildcard can satisfy that field; for example, 2.1 with a null manufacturer
			// reaches the 2.1 catch-all row.
			if ((e.platform.equalsIgnoreCase(platform) || e.platform.equalsIgnoreCase(PILInterfaceFactoryImplEntry.MATCH_ALL)) &&
				(e.manufacture.equalsIgnoreCase(manufacture) || e.manufacture.equalsIgnoreCase(PILInterfaceFactoryImplEntry.MATCH_ALL)) &&
				(e.device.equalsIgnoreCase(device) || e.device.equalsIgnoreCase(PILInterfaceFactoryImplEntry.MATCH_ALL))) {
				return e.factoryImplClass;
			}
		}
		// Reached when no row matches, for example 1.6/htc/hero, since the htc wildcard row
		// requires platform 1.5.
		return DefaultPILInterfaceFactoryImpl.class;
	}		

	/**
	 * One table row: three match strings, each possibly the wildcard, and the factory class to
	 * return; the fields are set only by the constructor.
	 */
	static private final class PILInterfaceFactoryImplEntry {
		
		/**
		 * Since a row field equal to "*" matches anything, an input that is itself "*" matches
		 * only rows whose field is the wildcard.
		 */
		static private final String MATCH_ALL = "*";
		
		private String platform;
		private String manufacture;
		private String device;
		private Class factoryImplClass;
		
		public PILInterfaceFactoryImplEntry(String pf, String mf, String dev, Class klass) {
			this.platform = pf;
			this.manufacture = mf;
			this.device = dev;
			this.factoryImplClass = klass;
		}
		
		@Override
		public String toString() {
			// Prefixed with the identity hash code, so that identical-looking rows can be told
			// apart.
			return String.format("%s: platform = %s, manufacture = %s, device = %s, factoryImplClass = %s", hashCode(), platform, manufacture, device, factoryImplClass);
		}
	}
	
}

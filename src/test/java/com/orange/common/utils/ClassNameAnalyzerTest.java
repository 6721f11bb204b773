package com.orange.common.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ClassNameAnalyzerTest {

	@Test
	public void packageNameIsWhatTheFactoryPrefixesImplNamesWith() {
		assertEquals("com.orange.common.utils", ClassNameAnalyzer.getPackageName(ClassNameAnalyzer.class));
		assertNull(ClassNameAnalyzer.getPackageName(null));
	}
}

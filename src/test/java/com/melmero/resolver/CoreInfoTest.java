/*
 * Checks the static lookups in CoreInfo: carriers and shops by code, the size of the shop map, and
 * carrier codes by name, where an unknown name gives an empty string and an unknown code gives
 * null.
 */
package com.melmero.resolver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

import com.melmero.commons.resolver.model.Rule;

public class CoreInfoTest {

	@Test
	public void lookupsTheAppUses() {
		assertEquals("CJ대한통운", CoreInfo.getParcel("04").getName());
		assertEquals("1588-1255", CoreInfo.getParcel("04").getTel());
		assertEquals(Rule.RuleKind.AUCTION, CoreInfo.getParcel("06").getMajorRule().getKind());
		assertEquals("G마켓", CoreInfo.getShop("01").getName());
		assertEquals(25, CoreInfo.getShopMap().size());
		assertEquals("08", CoreInfo.getParcelCode("현대택배"));
		assertEquals("", CoreInfo.getParcelCode("없는택배"));
		assertNull(CoreInfo.getParcel("99"));
	}
}

/*
 * Feeds SMS texts to Funnel.getSmsParsing and checks the FunneledData it returns: the carrier, the
 * invoice, the delivery estimate, the shop and the memo. It also checks Funnel.getParcelMemo on
 * its own and Funnel.isValidInvoice for several carrier codes.
 */
package com.melmero.resolver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import com.melmero.commons.resolver.model.FunneledData;
import com.melmero.commons.resolver.model.RefineMemo;

public class FunnelTest {

	@Test
	public void carrierSmsGivesCarrierInvoiceEstimateAndMemo() {
		FunneledData data = Funnel.getSmsParsing("[CJ대한통운] 고객님의 상품이 14~16시 배달 예정입니다. 운송장번호 6302-1457-8895 문의 1588-1255");
		assertEquals("04", data.getMiningCompany().getParcel().getCode());
		// The hyphenated number in the text comes back with its hyphens removed.
		assertEquals("630214578895", data.getInvoiceNumber());
		assertEquals("14~16시", data.getEstimate());
		assertEquals("[CJ대한통운]", data.getRefineMemo().getMemo());
		assertNull(data.getShopCompany());
	}

	@Test
	public void shopSmsGivesShopPurchaseAndItem() {
		FunneledData data = Funnel.getSmsParsing("[G마켓] 겨울 코트 상품이 발송되었습니다. 현대택배 3012345674");
		assertEquals("08", data.getMiningCompany().getParcel().getCode());
		assertEquals("3012345674", data.getInvoiceNumber());
		assertEquals("01", data.getShopCompany().getCode());
		// The memo drops the space inside the item name, while the purchase keeps the bracketed
		// shop name.
		assertEquals("겨울코트", data.getRefineMemo().getMemo());
		assertEquals("G마켓", data.getRefineMemo().getPurchase());
	}

	@Test
	public void subNameFindsTheCarrierAndTheNumberNearestIt() {
		assertEquals("05", Funnel.getSmsParsing("[한진] 고객님 상품 발송 412345678905").getMiningCompany().getParcel().getCode());
		// Two numbers appear; the one after the carrier's sub-name is taken, not the order number
		// earlier in the text.
		FunneledData data = Funnel.getSmsParsing("주문번호 20135792460 의 상품을 다시 보냅니다. 재발송 안내 Logen 20135792471");
		assertEquals("06", data.getMiningCompany().getParcel().getCode());
		assertEquals("20135792471", data.getInvoiceNumber());
	}

	@Test
	public void bankAndNumberlessMessagesAreRejected() {
		// A bank-prefixed message is rejected even though it names a carrier and contains that
		// carrier's valid invoice.
		assertNull(Funnel.getSmsParsing("[KB국민] 홍길동님 입금 100,000원 CJ대한통운 630214578895"));
		// A carrier message with only a phone number and no invoice is rejected too.
		assertNull(Funnel.getSmsParsing("[CJ대한통운] 배송이 지연되고 있습니다. 1588-1255"));
	}

	@Test
	public void memoFromShopPrefixBracketOrStart() {
		RefineMemo coupang = Funnel.getParcelMemo("[쿠팡] 생수 2L 상품이 출발했습니다");
		assertEquals("생수 2L", coupang.getMemo());
		assertEquals("쿠팡", coupang.getPurchase());
		assertEquals("[선물세트]", Funnel.getParcelMemo("주문하신 [선물세트] 발송").getMemo());
		RefineMemo plain = Funnel.getParcelMemo("[WEB발신]안녕하세요 고객님 택배가 도착합니다");
		// With neither a shop prefix nor a bracketed item, the memo is the first ten characters of
		// the text, and there is no purchase.
		assertEquals("[WEB발신]안녕하", plain.getMemo());
		assertNull(plain.getPurchase());
	}

	@Test
	public void invoiceRulesPerCarrier() {
		assertTrue(Funnel.isValidInvoice("04", "630214578895"));
		// Changing only the last digit makes carrier 04's invoice invalid, while the ten-digit
		// number on the next line still passes for 04.
		assertFalse(Funnel.isValidInvoice("04", "630214578894"));
		assertTrue(Funnel.isValidInvoice("04", "1234567890"));
		assertTrue(Funnel.isValidInvoice("15", "812345678911"));
		assertFalse(Funnel.isValidInvoice("15", "812345678912"));
		// One digit short fails for carrier 15.
		assertFalse(Funnel.isValidInvoice("15", "81234567891"));
		assertTrue(Funnel.isValidInvoice("08", "3012345674567"));
		// Carrier 12 accepts any text.
		assertTrue(Funnel.isValidInvoice("12", "anything"));
		assertTrue(Funnel.isValidInvoice("23", "123123123"));
	}
}

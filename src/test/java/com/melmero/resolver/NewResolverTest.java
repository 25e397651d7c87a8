/*
 * Resolves parcels through NewResolver against the carrier sites that StandInServer serves,
 * usually one carrier code per test. The tests check the TrackingInfo header fields, the order and
 * levels of the details, and completion. kinds joins the detail kinds into a single string, so a
 * whole history can be compared at once. The last two tests cover resolveLastState and
 * resolveLegacy; resolveLegacy reads stored JSON without any request.
 */
package com.melmero.resolver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;

import com.bravitra.ramses8.life.parceltrace.standin.StandInServer;
import com.melmero.commons.resolver.factory.ResolverModelFactory;
import com.melmero.commons.resolver.model.TrackingDetail;
import com.melmero.commons.resolver.model.TrackingInfo;
import com.melmero.commons.resolver.model.TrackingLastState;

public class NewResolverTest {

	@BeforeClass
	public static void startCarriers() throws Exception {
		StandInServer.start();
	}

	/**
	 * A comma goes before each kind but the first, since sb is empty only before the first append;
	 * no details gives an empty string.
	 */
	private static String kinds(TrackingInfo info) {
		StringBuilder sb = new StringBuilder();
		for (TrackingDetail d : info.getTrackingDetails()) {
			sb.append(sb.length() == 0 ? "" : ",").append(d.getKind());
		}
		return sb.toString();
	}

	@Test
	public void webPageGivesHeaderDetailsInOrderAndCompletion() throws Exception {
		TrackingInfo info = NewResolver.resolve("23", "20135792462", null);
		assertEquals("Y", info.getResult());
		assertEquals("박판매", info.getSenderName());
		assertEquals("최구매", info.getReceiverName());
		assertEquals("서울시 마포구 월드컵로 10", info.getReceiverAddr());
		assertEquals("운동화", info.getItemName());
		// Details come out oldest first.
		assertEquals("집화,간선상차,배송완료", kinds(info));
		TrackingDetail first = info.getTrackingDetails().get(0);
		assertEquals("마포지점", first.getWhere());
		assertEquals("02-300-1000", first.getTelno());
		assertEquals(1, (int) first.getLevel());
		// The time is formatted in the default zone to minute precision before it is compared.
		assertEquals("2026-12-01 10:00", new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm").format(first.getTime()));
		// The info's level is 6 here, with complete true; in the XML case below, level 5 goes with
		// complete false.
		assertEquals(6, (int) info.getLevel());
		assertTrue(info.getComplete());
		assertEquals("배송완료", info.getLastDetail().getKind());
	}

	@Test
	public void unknownInvoiceGivesNoResult() throws Exception {
		TrackingInfo web = NewResolver.resolve("23", "20135792400", null);
		// An unknown invoice gives result N, with the invoice number still set, rather than
		// throwing.
		assertEquals("N", web.getResult());
		assertEquals("20135792400", web.getInvoiceNo());
		assertEquals("N", NewResolver.resolve("05", "412345678900", null).getResult());
		assertEquals("N", NewResolver.resolve("01", "6012345678900", null).getResult());
	}

	@Test
	public void webPostSendsTheNumberAndCleansTheItem() throws Exception {
		TrackingInfo info = NewResolver.resolve("09", "10012345678", null);
		assertEquals("옐로우가구", info.getSenderName());
		assertEquals("원목식탁", info.getItemName());
		assertEquals("접수", kinds(info));
	}

	@Test
	public void pageInTheRuleEncodingIsDecoded() throws Exception {
		TrackingInfo info = NewResolver.resolve("11", "70123456782", null);
		assertEquals("일양상사", info.getSenderName());
		assertEquals("접수,배송완료", kinds(info));
	}

	@Test
	public void xmlListedNewestFirstComesOutOldestFirst() throws Exception {
		TrackingInfo info = NewResolver.resolve("05", "412345678905", null);
		assertEquals("한판매", info.getSenderName());
		assertEquals("대구시 중구 1", info.getReceiverAddr());
		assertEquals("책상 의자", info.getItemName());
		assertEquals("집화,배송출발", kinds(info));
		// After reordering, detail 0 holds the earlier of the two times.
		assertEquals("2026-12-01 09:30", info.getTrackingDetails().get(0).getTimeString());
		assertEquals(5, (int) info.getLevel());
		assertFalse(info.getComplete());
	}

	@Test
	public void auctionPageWithoutHeader() throws Exception {
		TrackingInfo info = NewResolver.resolve("06", "20135792471", null);
		assertEquals("Y", info.getResult());
		// The page has no header, yet the result is Y and the details are read.
		assertEquals("접수,배달완료", kinds(info));
		assertEquals("송파지점", info.getTrackingDetails().get(1).getWhere());
		assertTrue(info.getComplete());
	}

	@Test
	public void postalApiGivesRecipientAndHighestLevel() throws Exception {
		TrackingInfo info = NewResolver.resolve("01", "6012345678901", null);
		assertEquals("김우편", info.getSenderName());
		assertEquals("이수신", info.getReceiverName());
		assertEquals("본인", info.getRecipient());
		assertEquals("접수,발송,도착,배달완료", kinds(info));
		// This source's times keep their dotted date format.
		assertEquals("2026.12.02 13:20", info.getLastDetail().getTimeString());
		assertEquals(6, (int) info.getLevel());
		assertTrue(info.getComplete());
	}

	@Test
	public void cjPageGivesItemRecipientEstimateAndPhone() throws Exception {
		TrackingInfo info = NewResolver.resolve("04", "630214578895", null);
		assertEquals("겨울 코트", info.getItemName());
		assertEquals("경비실", info.getRecipient());
		assertEquals("14~16시", info.getEstimate());
		TrackingDetail out = info.getTrackingDetails().get(1);
		// The detail's kind keeps the page's line breaks and the estimate text.
		assertEquals("배달출발\n(배달예정시간\n:14~16시)", out.getKind());
		assertEquals("010-1234-5678", out.getTelno());
		// Level 5 goes with the out-for-delivery detail, below the 6 seen for delivered parcels.
		assertEquals(5, (int) out.getLevel());
	}

	@Test
	public void daesinPlaceAndPhoneAreSplit() throws Exception {
		// The place and the phone number are separated into where and telno.
		TrackingDetail d = NewResolver.resolve("07", "5001234567895", null).getTrackingDetails().get(1);
		assertEquals("대전영업소", d.getWhere());
		assertEquals("042-333-1234", d.getTelno());
	}

	@Test
	public void hlcBranchLinksGivePhonesAndTheDeliveryMansCard() throws Exception {
		List<TrackingDetail> details = NewResolver.resolve("08", "3012345674", null).getTrackingDetails();
		assertEquals("032-111-2222", details.get(0).getTelno());
		// A branch without a delivery man's card leaves telno2 null, while the second detail fills
		// it.
		assertNull(details.get(0).getTelno2());
		assertEquals("032-333-4444", details.get(1).getTelno());
		assertEquals("010-3333-4444", details.get(1).getTelno2());
	}

	@Test
	public void hlcGlobalShipmentIsReadFromTheGlobalSite() throws Exception {
		TrackingInfo info = NewResolver.resolve("08", "301234567900", null);
		assertEquals("GLOBAL SHOP", info.getSenderName());
		assertEquals("서해외", info.getReceiverName());
		assertEquals("서울시 종로구 1", info.getReceiverAddr());
		assertEquals("통관 접수,배달완료", kinds(info));
		assertEquals("INCHEON", info.getTrackingDetails().get(0).getWhere());
		assertTrue(info.getComplete());
	}

	@Test
	public void cvsnetOwnShipmentAndOneHandedToCj() throws Exception {
		TrackingInfo own = NewResolver.resolve("24", "6020123456", null);
		assertEquals("GS25 역삼점", own.getSenderName());
		assertEquals("접수,배송완료", kinds(own));
		// The second invoice is read through carrier CJ's data, giving that carrier's header and a
		// single detail.
		TrackingInfo handed = NewResolver.resolve("24", "630214578906", null);
		assertEquals("윤수령", handed.getReceiverName());
		assertEquals("서류", handed.getItemName());
		assertEquals("간선하차", kinds(handed));
	}

	@Test
	public void rocketFormsArePostedOnToTheResult() throws Exception {
		TrackingInfo info = NewResolver.resolve("36", "501234567890", null);
		assertEquals("노구매", info.getReceiverName());
		assertEquals("배송출발,배송완료", kinds(info));
		assertTrue(info.getComplete());
	}

	@Test
	public void shopOrderAndProductOverrideTheCarrierHeader() throws Exception {
		// Shop 01 and product 778899 are passed, so the order number, sender, address, item name
		// and image come from the shop's data, not the carrier page.
		TrackingInfo info = NewResolver.resolve("04", "630214578895", "01", "778899");
		assertEquals("GM-2026-0001", info.getOrderNumber());
		assertEquals("지마켓판매자", info.getSenderName());
		assertEquals("서울시 강남구 테헤란로 1 101호", info.getReceiverAddr());
		assertEquals("겨울 코트 블랙 L", info.getItemName());
		assertEquals("http://images.parcel.example/778899.png", info.getItemImage());
		// the product is read into the model this environment uses, as every other model is
		assertEquals(ResolverModelFactory.getProductInfoModel().getClass(), info.getProductInfo().getClass());
	}

	@Test
	public void lastStateOfADeliveredParcel() throws Exception {
		// The last state gives result and complete as the strings Y, with the last detail's kind,
		// time and level.
		TrackingLastState last = NewResolver.resolveLastState("01", "6012345678901");
		assertEquals("Y", last.getResult());
		assertEquals("배달완료", last.getDescription());
		assertEquals("2026.12.02 13:20", last.getTime());
		assertEquals("Y", last.getComplete());
		assertEquals(6, (int) last.getLevel());
	}

	@Test
	public void legacyJsonIsReorderedAndLevelled() {
		String json = "{\"strInvoice\":\"20135792462\",\"strSender\":\"박판매\",\"details\":["
				+ "{\"strTransKind\":\"배송완료\",\"strTransTelNo\":\"\",\"strTransTelNo2\":\"\",\"strTransTime\":\"2026-12-02 15:40\",\"strTransWhere\":\"마포\",\"strRecipient\":\"본 인\"},"
				+ "{\"strTransKind\":\"집화\",\"strTransTelNo\":\"\",\"strTransTelNo2\":\"\",\"strTransTime\":\"2026-12-01 10:00\",\"strTransWhere\":\"마포\",\"strRecipient\":\"\"}]}";
		// The stored JSON lists the delivered event first; resolveLegacy reverses it to oldest
		// first and assigns levels.
		TrackingInfo info = NewResolver.resolveLegacy(json, "23");
		assertEquals("박판매", info.getSenderName());
		// The space inside the stored recipient is removed.
		assertEquals("본인", info.getRecipient());
		assertEquals("집화,배송완료", kinds(info));
		assertEquals(1, (int) info.getTrackingDetails().get(0).getLevel());
		assertEquals(6, (int) info.getLevel());
		assertTrue(info.getComplete());
	}
}

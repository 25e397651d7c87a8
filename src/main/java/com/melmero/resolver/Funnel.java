/*
 * Extracts courier delivery details from an SMS body: the courier company, its tracking number, a
 * delivery time window, a product memo and the shopping mall. getSmsParsing first filters out bank
 * and map messages. It then searches the company table from CoreInfo for a name whose own regex
 * yields a valid number. The estimate and memo are read next, and then the shop. Last, the
 * candidate number nearest the company name is chosen. Numbers are confirmed through
 * isCheckInvoiceNumber, which chains a length check with per-company check-digit rules in
 * isValidInvoice. All lookups share the static parcel and shop maps held by CoreInfo.
 */
package com.melmero.resolver;

import android.text.TextUtils;

import com.melmero.commons.resolver.model.FunneledData;
import com.melmero.commons.resolver.model.MiningCompany;
import com.melmero.commons.resolver.model.ParcelCompany;
import com.melmero.commons.resolver.model.RefineMemo;
import com.melmero.commons.resolver.model.ShopCompany;
import com.melmero.commons.resolver.utils.MixedStringUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Mining 정책
 * 1. 업체 Mining
 * 2. 번호 Mining
 * 3. 번호 Check
 */

public class Funnel {

    /**
     * 1) 유효한 택배 포함시 리턴(Boolean)
     * 1.1) 예외처리
     * 1. 입금
     * 2. 출금
     * 3. 통신사 지도 URL
     */
    public static boolean isParcelMessage(String strMessage) {
        // Only newlines and spaces are removed, so a keyword split by spaces still matches; tabs
        // and other whitespace stay.
        String smsBody = strMessage.trim().replace("\n", "").replace(" ", "");

        // Withdrawal and deposit words mark bank notices, and the URL marks a map message; any of
        // them rejects the message.
        String strPassString[] = new String[]{"출금", "입금", "http://first.mobile.olleh.com/map.aspx"};

        // Keywords are checked in order, and the first one found returns false. A body containing
        // lowercase "test" returns true as soon as the current keyword is absent, so later
        // keywords are then not checked.
        for (String strTemp : strPassString) {
            if (MixedStringUtils.containsIgnoreCase(smsBody, strTemp)) {
                return false;
            } else if (smsBody.contains("test")) {
                return true;
            }
        }

        // No exclusion keyword was found, so the message is treated as a parcel message.
        return true;
    }

    /**
     * 2) 택배번호&업체 Mining하여 리턴(FunneledData)
     */
    public static FunneledData getSmsParsing(String strMessage, String strSender) {
        if (MixedStringUtils.contains(strMessage, "우체국") && MixedStringUtils.contains(strMessage, "배달예정")) {

        }

        // The result is the same as calling the one-argument overload with the message alone.
        return getSmsParsing(strMessage);
    }

    /**
     * Returns null when the message is filtered out, when no enabled company matches with a valid
     * number, or when no number survives; otherwise it returns the filled FunneledData.
     */
    public static FunneledData getSmsParsing(String strMessage) {
        FunneledData realData = new FunneledData();

        // Rejected messages return before any parsing work is done.
        if (!isParcelMessage(strMessage)) {
            return null;
        }

        //공백 삭제
        String smsBody = MixedStringUtils.deleteWhitespace(strMessage);

        //업체검색
        MiningCompany miningCompany = getMiningCompany(smsBody.replace("_", "").replace("-", "").replace(".", "").replace("ㅡ", ""));

        // A company is accepted only if its regex found a valid number, so null here means no
        // usable courier.
        if (miningCompany == null) {
            return null;
        }

        realData.setMiningCompany(miningCompany);

        //Set Estimate
        realData.setEstimate(getEstimate(smsBody));

        // The memo is read before the stripping, as its rules look for dots.
        realData.setRefineMemo(getParcelMemo(smsBody));
        // The same separators are stripped as in the company search, so digits such as 1234-5678
        // join into one run, and indexes here line up with the company offset. getEstimate ran
        // earlier on the unstripped text because stripping '-' would turn "14-18시" into "1418시",
        // which its pattern would not match.
        smsBody = smsBody.replace("_", "").replace("-", "").replace(".", "").replace("ㅡ", "");

        // The shop search runs on the stripped text, so a dotted or hyphenated shop name must
        // appear in the table without those marks to match.
        realData.setShopCompany(getShopCompany(smsBody));

        //상점명이 매칭되고 구매처가 없다면
        if ((realData.getShopCompany() != null) && (MixedStringUtils.isEmpty(realData.getRefineMemo().getPurchase()))) {
            // getParcelMemo always returns a RefineMemo, so getRefineMemo is never null here. The
            // shop name fills the purchase place only when the memo rules found none.
            realData.getRefineMemo().setPurchase(realData.getShopCompany().getName());
        }


        List<String> invoiceList = new ArrayList<String>();
        // The offset and any index both lie in 0..length-1, so every distance is below the body
        // length, and the first candidate is always taken.
        int realNumberOffSet = smsBody.length();

        //송장번호
        invoiceList = getInvoice(smsBody, realData.getMiningCompany().getParcel());

        // getInvoice is rerun here with the chosen company, and an empty result ends parsing with
        // null.
        if (invoiceList.size() == 0) {
            return null;
        }

        //업체명 위치에서 가장 가까운 번호 선택
        for (String strInvoiceItem : invoiceList) {
            // indexOf gives the first occurrence; a truncated candidate is still found at the
            // start of its match. Example: company at 5 and numbers at 2 and 20 give distances 3
            // and 15, so the number at 2 wins. On a tie, the earlier list entry stays because the
            // comparison is strict.
            int iTemp = smsBody.indexOf(strInvoiceItem);
            if ((Math.abs(realData.getMiningCompany().getOffset() - iTemp)) < realNumberOffSet) {
                realNumberOffSet = Math.abs(realData.getMiningCompany().getOffset() - iTemp);
                realData.setInvoiceNumber(strInvoiceItem);
            }
        }

        return realData;
    }

    /**
     * Text에서 택배번호를 추출한다.
     */
    private static List<String> getInvoice(String strMessage, ParcelCompany parcel) {
        // Returns the distinct valid candidates in the order found; the list is empty if nothing
        // passes.
        List<String> strInvoiceList = new ArrayList<String>();
        String strInvoiceListItem;

        //[Mining rule]패턴과 매칭되는 Matcher 생성
        Pattern tempPattern = Pattern.compile(parcel.getRegex());
        Matcher tempMatches = tempPattern.matcher(strMessage);

        // nLength starts at the company's maximum length and carries over between allowed lengths
        // and between matches.
        int nLength = parcel.getMaxLength();

        List<Integer> integerList = parcel.getLengths();

        while (tempMatches.find()) {
            // Upper-casing makes numbers containing letters compare the same however they were
            // typed.
            String strNumber = tempMatches.group().trim().toUpperCase();

            // One candidate per allowed length. Example with lengths [10, 12] and max 12: a
            // 13-digit match is cut to 12 on both passes, and the duplicate is skipped. An
            // 11-digit match is kept whole, and nLength becomes 11.
            for (int i : integerList) {
                strInvoiceListItem = strNumber;

                if (strNumber.length() == i) {
                    nLength = i;
                } else if (strNumber.length() == nLength) {

                } else if (strNumber.length() > nLength) {
                    // Longer matches keep only their first nLength characters.
                    strInvoiceListItem = strNumber.substring(0, nLength);
                } else {
                    strInvoiceListItem = strNumber.substring(0, strNumber.length());
                }

                // nLength is set to the candidate's own length, so the length test in
                // isValidNumber always passes for numbers not starting with 0. Allowed lengths are
                // enforced by isValidInvoice.
                nLength = strInvoiceListItem.length();
                //송장번호 검사
                boolean isNumber = isCheckInvoiceNumber(strInvoiceListItem, parcel.getCode(), nLength);

                // Duplicates from several lengths or repeated matches are added once, keeping
                // first-seen order.
                if ((isNumber) && (!strInvoiceList.contains(strInvoiceListItem))) {
                    strInvoiceList.add(strInvoiceListItem);
                }
            }
        }
        return strInvoiceList;
    }

    /**
     * Text에서 배송예상시간을 추출한다.
     */
    public static String getEstimate(String strMessage) {
        // Returns null when neither pattern matches.
        String strEstimate = null;

        // Matches an hour range such as "14-18시", which is returned as "14~18시".
        Pattern tempPattern = Pattern.compile("[0-9]{2}[~-][0-9]{2}시");
        Matcher tempMatches = tempPattern.matcher(strMessage.trim());
        if (tempMatches.find()) {
            strEstimate = tempMatches.group(0).replace("-", "~");
            return strEstimate;
        }

        // Matches a clock range such as "09:00-12:00", which is returned as "09:00~12:00"; the
        // hour form above takes precedence.
        tempPattern = Pattern.compile("[0-9]{2}:[0-9]{2}[~-][0-9]{2}:[0-9]{2}");
        tempMatches = tempPattern.matcher(strMessage.trim());
        if (tempMatches.find()) {
            strEstimate = tempMatches.group(0).replace("-", "~");
            return strEstimate;
        }

        return strEstimate;
    }

    /**
     * 1) 쇼핑몰 접두어로 시작하면 상품명과 구매처를 찾습니다.
     * 2) 그외는 대괄호로 검색하며 없을 경우 SMS앞에서 10자를 자릅니다.
     */
    public static RefineMemo getParcelMemo(String strSMSBody) {
        String strName = null;
        String strPurchase = null;

        // The pattern is greedy, so it spans from the first '[' to the last ']'. "[WEB발신][상품]"
        // gives the whole text, not "[WEB발신]". group(0) keeps the brackets.
        Pattern tempPattern = Pattern.compile("\\[(.+)\\]");
        Matcher tempMatches = tempPattern.matcher(strSMSBody);

        try {
            if (strSMSBody.startsWith("[옥션]")) {
                // Dots are still present, since the caller reads the memo before stripping them;
                // ".." marks the end of the product name.
                if (strSMSBody.indexOf("..") > 0) {
                    int iTemp = strSMSBody.indexOf("..");
                    strName = strSMSBody.substring(0, iTemp).replace("[옥션]", "");
                } else {
                    // A body shorter than 20 characters makes substring throw before strPurchase
                    // is set. The catch then leaves purchase null, and the finally block supplies
                    // the name.
                    strName = strSMSBody.substring(0, 20).replace("[옥션]", "");
                }
                strPurchase = "옥션";
            } else if ((strSMSBody.startsWith("[G마켓]"))) {
                if (strSMSBody.indexOf("상품") > 0) {
                    int iTemp = strSMSBody.indexOf("상품");
                    strName = strSMSBody.substring(0, iTemp).replace("[G마켓]", "");
                } else {
                    strName = strSMSBody.substring(0, 20).replace("[G마켓]", "");
                }
                strPurchase = "G마켓";
            } else if (strSMSBody.startsWith("[인터파크]")) {
                if (strSMSBody.indexOf("..") > 0) {
                    int iTemp = strSMSBody.indexOf("..");
                    strName = strSMSBody.substring(0, iTemp).replace("[인터파크]", "").trim();
                } else {
                    strName = strSMSBody.substring(0, 20).replace("[인터파크]", "").trim();
                }
                strPurchase = "인터파크";
            } else if (strSMSBody.startsWith("[쿠팡]")) {
                if (strSMSBody.indexOf("상품") > 0) {
                    // The name is the text between the prefix and "상품". Without "상품", the name
                    // stays null and falls back to the first 10 characters, while the purchase
                    // place is still set.
                    int iTemp = strSMSBody.indexOf("[쿠팡]");
                    int iTemp2 = strSMSBody.indexOf("상품");
                    strName = strSMSBody.substring(iTemp, iTemp2).replace("[쿠팡]", "").trim();
                }
                strPurchase = "쿠팡";
            } else if (strSMSBody.startsWith("[신세계몰]")) {
                if (strSMSBody.indexOf("상품") > 0) {
                    int iTemp = strSMSBody.indexOf("상품");
                    strName = strSMSBody.substring(0, iTemp).replace("[신세계몰]", "").trim();
                } else {
                    strName = strSMSBody.substring(0, 16).replace("[신세계몰]", "").trim();
                }
                strPurchase = "신세계몰";
            } else if (strSMSBody.startsWith("[네이버체크아웃]")) {
                if (strSMSBody.indexOf("상품") > 0) {
                    int iTemp = strSMSBody.indexOf("상품");
                    // The prefix is removed on the next shared step for both branches, after
                    // quotes are stripped here.
                    strName = strSMSBody.substring(0, iTemp).replace("'", "").trim();
                } else {
                    strName = strSMSBody.substring(0, 16).replace("[네이버체크아웃]", "");
                }
                strName = strName.replace("[네이버체크아웃]", "").trim();
                strPurchase = "네이버체크아웃";
            } else if (strSMSBody.startsWith("[현대Hmall]")) {
                // "~" marks the end of the product name for this mall.
                if (strSMSBody.indexOf("~") > 0) {
                    int iTemp = strSMSBody.indexOf("~");
                    strName = strSMSBody.substring(0, iTemp);
                    strName = strName.replace("'", "").replace("\n", "").trim();

                } else {
                    strName = strSMSBody.substring(0, 16);
                }
                strName = strName.replace("[현대Hmall]", "").trim();
                strPurchase = "현대Hmall";
            } else if (strSMSBody.startsWith("[11번가]")) {
                // The name is everything before the shipped notice, minus quotes, dots and the
                // "상품명:" label.
                if (strSMSBody.indexOf("발송되었습니다") > 0) {
                    int iTemp = strSMSBody.indexOf("발송되었습니다");
                    strName = strSMSBody.substring(0, iTemp);
                    strName = strName.replace("'", "");
                    strName = strName.replace(".", "");
                    strName = strName.replace("상품명:", "");
                    strName = strName.replace(":", "").trim();

                } else {
                    strName = strSMSBody.substring(0, 16);
                }
                strName = strName.replace("[11번가]", "").trim();
                strPurchase = "11번가";
            } else if (strSMSBody.startsWith("[티몬/")) {
                // The name lies between the prefix and the first ']'; for example, "[티몬/무선마우스]..."
                // gives "무선마우스".
                if (strSMSBody.indexOf("]") > 0) {
                    strName = strSMSBody.substring(strSMSBody.indexOf("[티몬/"), strSMSBody.indexOf("]")).replace("[티몬/", "").trim();
                }
                strPurchase = "티몬";
            } else if (strSMSBody.startsWith("티몬에서")) {
                // The quotes are greedy, so the name runs from the first quote to the last. With
                // no quoted text, both name and purchase stay unset.
                String regx = "'(.+)'";
                Pattern pattern = Pattern.compile(regx);
                Matcher matches = pattern.matcher(strSMSBody);
                if (matches.find()) {
                    strPurchase = "티몬";
                    strName = matches.group(1);
                }
            } else if (tempMatches.find()) {
                // Any other bracketed text becomes the name with its brackets.
                strName = tempMatches.group(0);

                // These generic tags are not product names, so they are cleared to reach the
                // fallback below.
                if ((MixedStringUtils.equals("[WEB발신]", strName)) || (MixedStringUtils.equals("[FW]", strName)) ||
                        (MixedStringUtils.equals("[회신변경]", strName))) {
                    strName = null;
                }
            }
        } catch (Exception e) {
            // Exceptions from short bodies are swallowed here, and the memo is still built.
            e.printStackTrace();
        } finally {
            // Runs after success or failure alike: a missing name becomes the first 10 characters,
            // or the whole body when it is shorter.
            if (strName == null) {
                if (strSMSBody.length() > 10) {
                    strName = strSMSBody.substring(0, 10);
                } else {
                    strName = strSMSBody.substring(0, strSMSBody.length());
                }
            }
        }

        return new RefineMemo(strName, strPurchase);
    }

    //업체명이 포함되고 해당 업체 규칙의 송장번호가 있는 업체를 찾음, 없으면 Sub Name으로 재탐색
    private static MiningCompany getMiningCompany(String strSmsBody) {
        MiningCompany miningCompany = null;

        // The map's own iteration order decides which company wins when several match.
        Iterator iterator = CoreInfo.getParcelMap().entrySet().iterator();

        while (iterator.hasNext()) {
            Map.Entry<String, ParcelCompany> entry = (Map.Entry) iterator.next();
            ParcelCompany parcel = entry.getValue();

            // Disabled companies are skipped in both passes.
            if (!parcel.getUse()) {
                continue;
            }

            String companyName = parcel.getName();

            //업체와 상관없음~
            if (!MixedStringUtils.containsIgnoreCase(strSmsBody, companyName)) {
                continue;
            }

            //대표이름 위치를 찾아야 함~, 없으면 대소문자 무시하고 검색
            int offSet = strSmsBody.indexOf(companyName);
            if (offSet < 0) {
                offSet = strSmsBody.toUpperCase().indexOf(companyName.toUpperCase());
            }

            //업체 규칙으로 송장번호 확인
            List<String> list = getInvoice(strSmsBody, parcel);

            if (list.size() > 0) {
                miningCompany = new MiningCompany(parcel, offSet);
                break;
            }
        }

        //위에서 찾지 못했으면 Sub Name으로 재탐색
        if (miningCompany == null) {
            // The second pass runs only when no main name matched with a valid number, and it
            // matches by sub names instead.
            iterator = CoreInfo.getParcelMap().entrySet().iterator();
            while (iterator.hasNext()) {
                Map.Entry<String, ParcelCompany> entry = (Map.Entry) iterator.next();
                ParcelCompany parcel = entry.getValue();

                if (!parcel.getUse()) {
                    continue;
                }

                String companyName = parcel.getName();

                //업체명으로 받은 서브네임으로 업체 찾음
                for (String strItem : parcel.getSubNames()) {
                    if (!MixedStringUtils.containsIgnoreCase(strSmsBody, strItem)) {
                        continue;
                    }

                    int offSet = strSmsBody.indexOf(strItem);

                    if (offSet < 0) {
                        offSet = strSmsBody.toUpperCase().indexOf(strItem.toUpperCase());
                    }

                    //업체번호로 송장번호 확인
                    List<String> list = getInvoice(strSmsBody, parcel);

                    // This break leaves only the sub-name loop; the check below ends the outer
                    // loop.
                    if (list.size() > 0) {
                        miningCompany = new MiningCompany(parcel, offSet);
                        break;
                    }
                }

                if (miningCompany != null) {
                    break;
                }
            }
        }

        return miningCompany;
    }

    public static ShopCompany getShopCompany(String strSmsBody) {
        ShopCompany shopCompany = null;

        // Returns the first enabled shop, in map order, whose name or any non-blank sub name
        // appears in the text ignoring case; it returns null if none does.
        Map<String, ShopCompany> m = CoreInfo.getShopMap();
        Iterator i = m.entrySet().iterator();

        while (i.hasNext()) {
            Map.Entry me = (Map.Entry) i.next();
            ShopCompany shop = (ShopCompany) me.getValue();
            String companyName = shop.getName();

            if (!shop.getUse()) {
                continue;
            }

            if (MixedStringUtils.containsIgnoreCase(strSmsBody, companyName)) {
                shopCompany = shop;
                break;
            } else {
                List<String> nickName = shop.getSubNames();
                for (String strTemp : nickName) {
                    // Blank sub names are skipped, so an empty entry never selects a shop.
                    if ((MixedStringUtils.isBlank(strTemp)) ||
                            (!MixedStringUtils.containsIgnoreCase(strSmsBody, strTemp))) {
                        continue;
                    }
                    shopCompany = shop;
                    break;
                }

                if (shopCompany != null) {
                    break;
                }
            }
        }

        return shopCompany;
    }


    static boolean isValid(String strParcelCompany) {
        // True for eight fixed codes, all of which isOverseas also accepts; TextUtils.equals gives
        // false for null.
        return (TextUtils.equals(strParcelCompany, "12")) ||
                (TextUtils.equals(strParcelCompany, "13")) ||
                (TextUtils.equals(strParcelCompany, "14")) ||
                (TextUtils.equals(strParcelCompany, "21")) ||
                (TextUtils.equals(strParcelCompany, "25")) ||
                (TextUtils.equals(strParcelCompany, "26")) ||
                (TextUtils.equals(strParcelCompany, "33")) ||
                (TextUtils.equals(strParcelCompany, "34"));
    }

    /**
     * 송장번호 길이같을때 True 반환
     */
    public static boolean isValidNumber(String strNumber, String strCompanyCode, int nLength) {

        //예외사항, 0으로 시작하는 번호는 업체코드 10만 허용
        if (strNumber.startsWith("0")) {
            // A number with a leading zero passes for code "10" at any length and fails for every
            // other code.
            if (!MixedStringUtils.equals("10", strCompanyCode)) {
                return false;
            }
        } else if (strNumber.length() != nLength) {
            return false;
        }

        return true;
    }

    /**
     * 번호 길이와 업체별 송장 규칙을 모두 검사
     */

    public static boolean isCheckInvoiceNumber(String strNumber, String strCompanyCode, int nLength) {
        boolean isRealNumber;
        // Both checks must pass, and the company rule runs only after the length check succeeds.
        isRealNumber = isValidNumber(strNumber, strCompanyCode, nLength);
        if (isRealNumber) {
            isRealNumber = isValidInvoice(strCompanyCode, strNumber);
        }
        return isRealNumber;
    }

    /**
     * 마지막 자리를 뺀 앞자리를 7로 나눈 나머지가 마지막 자리와 같은지 검사
     */
    static boolean invoiceProcess(String strParcelNumber, int length) {
        // The digits before the last are parsed as a double, and any non-numeric part throws
        // NumberFormatException to the caller. Example: "1002" has 100 % 7 = 2, matching its last
        // digit 2, so it passes. Last digits 7 to 9 can never match, because a remainder is 0 to
        // 6.
        double number = Double.parseDouble(strParcelNumber.substring(0, length - 1));
        int checkNumber = Integer.parseInt(strParcelNumber.substring(length - 1));
        return (number % 7) == checkNumber;
    }

    /**
     * 해외 택배 업체코드
     */
    public static boolean isOverseas(String strParcelCompany) {
        // Fourteen codes; isValidInvoice accepts their numbers with no length or check-digit rule.
        return (MixedStringUtils.equals(strParcelCompany, "12")) ||
                (MixedStringUtils.equals(strParcelCompany, "13")) ||
                (MixedStringUtils.equals(strParcelCompany, "14")) ||
                (MixedStringUtils.equals(strParcelCompany, "21")) ||
                (MixedStringUtils.equals(strParcelCompany, "25")) ||
                (MixedStringUtils.equals(strParcelCompany, "26")) ||
                (MixedStringUtils.equals(strParcelCompany, "27")) ||
                (MixedStringUtils.equals(strParcelCompany, "28")) ||
                (MixedStringUtils.equals(strParcelCompany, "29")) ||
                (MixedStringUtils.equals(strParcelCompany, "30")) ||
                (MixedStringUtils.equals(strParcelCompany, "33")) ||
                (MixedStringUtils.equals(strParcelCompany, "34")) ||
                (MixedStringUtils.equals(strParcelCompany, "35")) ||
                (MixedStringUtils.equals(strParcelCompany, "37"));
    }

    /**
     * 송장번호가 업체별 규칙에 맞는지 확인하는 함수
     */
    public static boolean isValidInvoice(String strParcelCompany, String strParcelNumber) {
        boolean retValue = true;
        if (isOverseas(strParcelCompany)) {
            return true;
        } else if (MixedStringUtils.equals("123123123", strParcelNumber)) {
            return true;
        } else {
            // The code must be a key of the parcel map, since both lookups use get directly.
            int length = CoreInfo.getParcelMap().get(strParcelCompany).getMaxLength();
            List<Integer> mIntegerList = CoreInfo.getParcelMap().get(strParcelCompany).getLengths();

            int cnt = 0;
            // When the number's length is in the allowed list, length becomes that length; cnt
            // counts the allowed lengths it does not match.
            for (int i : mIntegerList) {
                if (strParcelNumber.length() == i) {
                    length = i;
                } else {
                    cnt++;
                }
            }

            // The number fails when it matches none of the allowed lengths. Past this point,
            // length always equals the number's own length.
            if (cnt == mIntegerList.size()) {
                return false;
            }

            //맨 뒷자리 번호로 점검 하는 프로세스
            if (MixedStringUtils.equals("06", strParcelCompany) ||
                    MixedStringUtils.equals("07", strParcelCompany) ||
                    MixedStringUtils.equals("15", strParcelCompany) ||
                    MixedStringUtils.equals("10", strParcelCompany)) {
                // Codes 06, 07, 15 and 10 use the mod-7 check digit over the whole number.
                return invoiceProcess(strParcelNumber, length);
            }

            //길이만 검사
            if (MixedStringUtils.equals("01", strParcelCompany)) {
                // length already equals the number's length here, so code 01 passes once the
                // allowed-length check above succeeds.
                return (strParcelNumber.length() == length);
            }

            //10자리 또는 허용 길이일 때 맨 뒷자리 번호로 점검
            if (MixedStringUtils.equals("05", strParcelCompany)) {
                // Both branches run the check digit over the full number, because length already
                // equals the number's length.
                if (strParcelNumber.length() == 10 || strParcelNumber.length() == length) {
                    if (strParcelNumber.length() == 10) {
                        return invoiceProcess(strParcelNumber, 10);
                    } else {
                        return invoiceProcess(strParcelNumber, length);
                    }
                }
                return false;
            }

            //13자리는 통과, 그외는 맨 뒷자리 번호로 점검
            if (MixedStringUtils.equals("08", strParcelCompany)) {
                // For code 08, a 13-character number passes unchecked, and any other allowed
                // length uses the check digit.
                if (strParcelNumber.length() == 10 || strParcelNumber.length() == length) {
                    if (strParcelNumber.length() == 10) {
                        return invoiceProcess(strParcelNumber, 10);
                    } else if (strParcelNumber.length() == 13) {
                        return true;
                    } else {
                        return invoiceProcess(strParcelNumber, length);
                    }
                }
                return false;
            }

            //10자리는 04 통과, 03은 맨 뒷자리 점검
            //그외는 3번째 자리부터 7로 나눈 나머지가 마지막 자리와 같은지 점검
            if (MixedStringUtils.equals("03", strParcelCompany) || MixedStringUtils.equals("04", strParcelCompany)) {
                // For a 10-character number, code 04 passes outright and code 03 uses the
                // whole-number check digit.
                if (strParcelNumber.length() == 10) {
                    if (MixedStringUtils.equals("04", strParcelCompany)) {
                        return true;
                    } else if (MixedStringUtils.equals("03", strParcelCompany)) {
                        return invoiceProcess(strParcelNumber, 10);
                    }
                }

                if (strParcelNumber.length() == length) {
                    // Skips the first two digits. Example: "1210006" takes "1000", and 1000 % 7 =
                    // 6 matches the last digit 6, so it passes.
                    return (Double.parseDouble(strParcelNumber.substring(2, length - 1)) % 7) == Integer
                            .parseInt(strParcelNumber.substring(length - 1));
                }
                return false;
            }

            //번호 전체 길이 기준으로 맨 뒷자리 번호 점검
            if (MixedStringUtils.equals("11", strParcelCompany)) {
                // Code 11 always checks over the number's full length.
                length = strParcelNumber.length();
                return invoiceProcess(strParcelNumber, length);
            }
        }

        // Domestic codes with no specific rule pass once their length is allowed.
        return retValue;
    }


}

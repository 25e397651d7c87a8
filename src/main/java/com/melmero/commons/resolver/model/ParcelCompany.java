/*
 * Describes one courier: its identifiers, contact and display attributes, accepted invoice
 * lengths, and the rules for fetching tracking data, held in a map keyed by Rule.RuleKind. An
 * instance is either filled through setters or built from a Gson StringMap. In the latter case the
 * constructor renames the str-prefixed keys, splits comma lists, and registers XML or WEB rules
 * according to the isXML and isPolling flags. getMaxLength and getMajorRule derive their values
 * from the lengths list and the rule map. Only code and name carry @Expose.
 */
package com.melmero.commons.resolver.model;

import com.google.gson.annotations.Expose;
import com.google.gson.internal.StringMap;
import com.melmero.commons.resolver.utils.MixedStringUtils;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 배송업체 정보
 */
public class ParcelCompany {

    @Expose
    private String code;
    @Expose
    private String name;
    private String tel;
    private String homepageUrl;
    private String webTrackingUrl;
    private Integer maxLength;          //최대 송장 길이.
    private String regex;
    /**
     * LinkedHashMap keeps insertion order, which getMajorRule relies on. Keying by kind allows at
     * most one rule per kind; a second put with the same kind replaces the first.
     */
    private Map<Rule.RuleKind, Rule> ruleMap = new LinkedHashMap<Rule.RuleKind, Rule>();
    private Boolean trendsAve;          //외부 데이터에서 가져온 속성.
    private Boolean darkTheme;          //외부 데이터에서 가져온 속성.
    private List<String> subNames = new ArrayList<String>();
    /**
     * Filled from strVerifylist in the order listed; getMaxLength treats the last entry as the
     * maximum.
     */
    private List<Integer> lengths = new ArrayList<Integer>();
    private Boolean tracking;
    private Boolean isNumber;       //송자번호형식인지 여부. true - 송장번호형식 , false - 주문번호 형식
    private String logoFile;        //png 로고파일명
    private String backGroundColor; //추가 추출정보. 8 digit hex code. ex) #ffff0000
    private Boolean use;            //해당 배송업체 전용버튼 생성 여부.

    public ParcelCompany() {
    }

    /**
     * Every cast assumes the map holds exactly that Java type; numbers, which Gson reads as
     * Double, are taken as any Number.
     */
    public ParcelCompany(StringMap<Object> json) {
        code = (String) json.get("strCode");
        name = (String) json.get("strName");
        tel = (String) json.get("strTel");
        homepageUrl = (String) json.get("strHomepage");
        webTrackingUrl = (String) json.get("strUrl");
        // Gson stores JSON numbers as Double, so an nVerity of 12.0 becomes 12 through intValue. A
        // missing key leaves maxLength null.
        maxLength = json.get("nVerity") == null ? null : ((Number) json.get("nVerity")).intValue();
        trendsAve = (Boolean) json.get("isTransAve");
        darkTheme = (Boolean) json.get("isDarkTheme");

        // strSubName must be present. It is split on commas and each piece is passed through
        // deleteWhitespace, so "A, B" becomes two entries. split always returns at least one
        // element, so even an empty string adds one entry.
        String[] names = ((String) json.get("strSubName")).split(",");
        if (names.length > 0) {
            for (String name : names) {
                subNames.add(MixedStringUtils.deleteWhitespace(name));
            }
        }

        // Each comma-separated piece must parse as an int once its whitespace is removed: "10, 12"
        // gives [10, 12]. An empty piece, as in "10,,12", makes Integer.parseInt throw
        // NumberFormatException.
        String[] lengths = ((String) json.get("strVerifylist")).split(",");
        if (lengths.length > 0) {
            for (String length : lengths) {
                this.lengths.add(
                        Integer.parseInt(MixedStringUtils.deleteWhitespace(length))
                );
            }
        }

        Boolean isPolling = (Boolean) json.get("isPolling");
        // These flags stay local; they only steer which rules go into ruleMap and are not stored.
        Boolean isXml = (Boolean) json.get("isXML");
        Boolean isLastXml = (Boolean) json.get("isLastXML"); //전체 추적결과 XML제공을 하지않고 최종결과만 있는 XML을 조회하는 경우.

        /*
         * 웹 또는 자동로딩이라면 pollingRule로..
         * 단, xml과 last-xml은 래퍼런스 인스턴스로 규칙정보를 저장하는 수준에서 제한된다.
         */
        Rule xmlRule;
        Rule lastXmlRule;
        // isXML is tested first and unboxed, so it must be present; isPolling is read only when
        // isXML is false. If both are true, only the XML rules are added. If neither is true,
        // ruleMap stays empty and getMajorRule returns null.
        if (isXml) {
            String trackingUrl = (String) json.get("strTrackingUrl");      //패턴에 age라는 문자열이 있다면 age부분에 시/도/구 와 같은 주소일 들이 붙어야 한다. 1~3회 가능.
            String lastXmlUrl = (String) json.get("strLastXMLUrl");
            xmlRule = new Rule(trackingUrl, Rule.RuleKind.XML);
            lastXmlRule = new Rule(lastXmlUrl, Rule.RuleKind.XML_ONLY_LAST);
            // The XML rule is put before the XML_ONLY_LAST rule, so getMajorRule returns the XML
            // rule for these couriers.
            ruleMap.put(xmlRule.getKind(), xmlRule);
            ruleMap.put(lastXmlRule.getKind(), lastXmlRule);
        } else if (isPolling) {
            String trackingUrl = (String) json.get("strTrackingUrl");      //패턴에 age라는 문자열이 있다면 age부분에 시/도/구 와 같은 주소일 들이 붙어야 한다. 1~3회 가능.
            String trackingInfo = (String) json.get("strTrackingInfo");
            String trackingDetail = (String) json.get("strTrackingDetail");
            Rule.MethodKind method = (Rule.MethodKind) json.get("method");
            // The four-argument constructor always marks the rule WEB, which matches the key it is
            // stored under.
            Rule rule = new Rule(trackingUrl, trackingInfo, trackingDetail, method);
            ruleMap.put(Rule.RuleKind.WEB, rule);
        }

        isNumber = (Boolean) json.get("isNumber");
        logoFile = (String) json.get("logoFile");
        backGroundColor = (String) json.get("backGroundColor");
        use = (Boolean) json.get("use");
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getTel() {
        return tel;
    }

    public void setTel(String tel) {
        this.tel = tel;
    }

    public String getHomepageUrl() {
        return homepageUrl;
    }

    public void setHomepageUrl(String homepageUrl) {
        this.homepageUrl = homepageUrl;
    }

    public String getWebTrackingUrl() {
        return webTrackingUrl;
    }

    public void setWebTrackingUrl(String webTrackingUrl) {
        this.webTrackingUrl = webTrackingUrl;
    }

    public Integer getMaxLength() {
        // A non-empty lengths list overrides maxLength: with strVerifylist "10,12" and nVerity 13,
        // the result is 12. Only when lengths is empty is maxLength returned, and that may be
        // null.
        if (lengths.size() > 0) {
            return lengths.get(lengths.size() - 1);         //가장 마지막 정보가 가장 높은 자리수를 포함한다고 가정하는 것임.
        } else {
            return maxLength;
        }
    }

    public void setMaxLength(Integer maxLength) {
        this.maxLength = maxLength;
    }

    public List<String> getSubNames() {
        return subNames;
    }

    public void setSubNames(List<String> subNames) {
        this.subNames = subNames;
    }

    public Boolean getDarkTheme() {
        return darkTheme;
    }

    public void setDarkTheme(Boolean darkTheme) {
        this.darkTheme = darkTheme;
    }

    public List<Integer> getLengths() {
        return lengths;
    }

    public void setLengths(List<Integer> lengths) {
        this.lengths = lengths;
    }

    public String getRegex() {
        return regex;
    }

    public void setRegex(String regex) {
        this.regex = regex;
    }

    public Boolean getTracking() {
        return tracking;
    }

    public void setTracking(Boolean tracking) {
        this.tracking = tracking;
    }

    public Map<Rule.RuleKind, Rule> getRuleMap() {
        return ruleMap;
    }

    public void setRuleMap(Map<Rule.RuleKind, Rule> ruleMap) {
        this.ruleMap = ruleMap;
    }

    public Rule getMajorRule() {
        // Returns the value of the first-inserted entry, or null for an empty map. After
        // setRuleMap, the order is whatever order the supplied map iterates in.
        return ruleMap.entrySet().size() > 0 ? ruleMap.entrySet().iterator().next().getValue() : null;
    }

    public Boolean getTrendsAve() {
        return trendsAve;
    }

    public void setTrendsAve(Boolean trendsAve) {
        this.trendsAve = trendsAve;
    }

    public boolean isNumber() {
        return isNumber;
    }

    public void setNumber(boolean isNumber) {
        this.isNumber = isNumber;
    }

    public String getLogoFile() {
        return logoFile;
    }

    public void setLogoFile(String logoFile) {
        this.logoFile = logoFile;
    }

    public String getBackGroundColor() {
        return backGroundColor;
    }

    public void setBackGroundColor(String backGroundColor) {
        this.backGroundColor = backGroundColor;
    }

    public Boolean getUse() {
        return use;
    }

    public void setUse(Boolean use) {
        this.use = use;
    }

    @Override
    public String toString() {
        return "ParcelCompany{" +
                "code='" + code + '\'' +
                ", name='" + name + '\'' +
                ", tel='" + tel + '\'' +
                ", homepageUrl='" + homepageUrl + '\'' +
                ", webTrackingUrl='" + webTrackingUrl + '\'' +
                ", maxLength=" + maxLength +
                ", subNames=" + subNames +
                ", trendsAve=" + trendsAve +
                ", darkTheme=" + darkTheme +
                ", tracking=" + tracking +
                ", lengths=" + lengths +
                ", regex='" + regex + '\'' +
                ", ruleMap=" + ruleMap +
                ", isNumber=" + isNumber +
                ", logoFile='" + logoFile + '\'' +
                ", backGroundColor='" + backGroundColor + '\'' +
                ", use=" + use +
                '}';
    }
}

/*
 * Describes how tracking data is fetched from a courier: a URL and a RuleKind, plus, for WEB
 * rules, a Query built from two strings and an HTTP method. RuleKind gives each kind a fixed int,
 * and parse maps an int back to its kind.
 */
package com.melmero.commons.resolver.model;

/**
 * 배송조회 정보를 업체 서버로부터 가져오는 규칙 정보.
 * 배송규칙은 크게 3가지로 나뉜다.
 * -배송업체 홈페이지와 웹뷰로 인터페이스하는 WEB
 * -xml경우.
 * -존재하지 않지만, 필요할 경우 구현가능.
 */
public class Rule {

    public enum RuleKind {
        WEB(1),
        AUCTION(2),
        XML(3),
        XML_ONLY_LAST(4);

        private int value;

        RuleKind(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }

        /**
         * Runs a linear search over values(): parse(3) gives XML, while an id with no match, such
         * as 5, returns null instead of throwing.
         */
        public static RuleKind parse(int id) {
            RuleKind kind = null;
            for (RuleKind item : RuleKind.values()) {
                if (item.getValue() == id) {
                    kind = item;
                    break;
                }
            }
            return kind;
        }
    }

    private String url;
    private RuleKind kind;                      //규칙 타입
    /**
     * No constructor sets this field; it is filled only through setEncoding.
     */
    private String encoding;                //인코딩 문자열
    private Query query;                     //WEB타입 트렉킹 쿼리스트링 및 xpath.
    private MethodKind method;          //GET or POST

    /**
     * kind is always WEB here, whatever the URL, and encoding is left null.
     */
    public Rule(String url, String trackingInfo, String trackingDetail, MethodKind method) {    //WEB타입 규칙.
        this.url = url;
        this.query = new Query(trackingInfo, trackingDetail);
        this.kind = RuleKind.WEB;
        this.method = method;
    }

    /**
     * Used for the XML kinds. query and method stay null, so callers must not expect them on these
     * rules.
     */
    public Rule(String url, RuleKind kind) {
        this.url = url;
        this.kind = kind;
    }

    public Rule() {
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }


    public RuleKind getKind() {
        return kind;
    }

    public void setKind(RuleKind kind) {
        this.kind = kind;
    }

    public Query getQuery() {
        return query;
    }

    public void setQuery(Query query) {
        this.query = query;
    }

    public String getEncoding() {
        return encoding;
    }

    public void setEncoding(String encoding) {
        this.encoding = encoding;
    }

    public MethodKind getMethod() {
        return method;
    }

    public void setMethod(MethodKind method) {
        this.method = method;
    }

    @Override
    public String toString() {
        return "Rule{" +
                "url='" + url + '\'' +
                ", kind=" + kind +
                ", encoding='" + encoding + '\'' +
                ", query=" + query +
                ", method=" + method +
                '}';
    }

    public enum MethodKind {
        GET, POST
    }

}

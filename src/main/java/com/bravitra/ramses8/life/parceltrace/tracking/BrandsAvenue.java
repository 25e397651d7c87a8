package com.bravitra.ramses8.life.parceltrace.tracking;

/**
 * Plain value holder for one brand item; every field is set only by the full constructor and has
 * no setter.
 */
public class BrandsAvenue {
	private String mainImgPath;
	private String name;
	private String description;
	private boolean BrandNew;
	
	/**
	 * Leaves every field null or false.
	 */
	public BrandsAvenue()
	{
		
	}
	
	/**
	 * 브랜드 아이템
	 * @param mainImgPath 메인이미지 경로
	 * @param name 상품명
	 * @param description 설명
	 * @param brandNew 신상품 유무
	 */
	public BrandsAvenue(String mainImgPath, String name, String description,
			boolean brandNew) {
		super();
		this.mainImgPath = mainImgPath;
		this.name = name;
		this.description = description;
		this.BrandNew = brandNew;
	}
	/**
	 * 제품 이미지 path
	 */
	public String getMainImgPath() {
		return mainImgPath;
	}
	
	/**
	 * 제품명
	 */
	public String getName() {
		return name;
	}
	
	/**
	 * 제품 설명
	 */
	public String getDescription() {
		return description;
	}
	
	/**
	 * new flag
	 */
	public boolean isBrandNew() {
		return BrandNew;
	}
	
	/**
	 * 출력용 로그인자
	 */
	@Override
	public String toString() {
		return "BrandsAvenue [mainImgPath=" + mainImgPath + ", name=" + name
				+ ", description=" + description + ", BrandNew=" + BrandNew
				+ "]";
	}
	
}

package com.brivedor.controller.constant;

/**
 * The searchType that a search sends: what the search text is matched against.
 */
public class ETradeMarkType {

	public static final int Name = 1;// 商标名称
	public static final int Person = 2;// 申请人
	public static final int Number = 3;// 注册号
}

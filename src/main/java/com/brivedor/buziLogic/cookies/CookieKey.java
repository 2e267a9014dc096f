/*
 * Names the cookie keys that CookieManager stores values under.
 */
package com.brivedor.buziLogic.cookies;

public class CookieKey {
	
	public static String UserTelephone = "UserTelephone";
	public static String UserPassword = "UserPassword";
	public static String LoginNumber = "LoginNumber";
}

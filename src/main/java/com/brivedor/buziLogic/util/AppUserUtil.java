/*
 * Holds the current user's telephone and password in static fields shared across the whole
 * process. Both start empty and are lost when the process ends.
 */
package com.brivedor.buziLogic.util;

public class AppUserUtil {
	
	private static String UserTelephone = "";
	private static String UserPassword = "";

	public static String getUserTelephone(){
		return UserTelephone;
	}
	
	public static void setUserTelephone(String userTelephone){
		UserTelephone = userTelephone;
	}

	public static String getUserPassword() {
		return UserPassword;
	}

	public static void setUserPassword(String userPassword) {
		UserPassword = userPassword;
	}
	
}

package com.lanvirel.Util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

/**
 * Time stamps for requests and replies.
 */
public class DateBuilder {

	/**
	 * The date as GeneralizedTime text in UTC, e.g. 20261216123407Z.
	 */
	public static String getGeneralizedTime(Date date) {
		SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmss'Z'");
		format.setTimeZone(TimeZone.getTimeZone("UTC"));
		return format.format(date);
	}
}

/*
 * Turns a numeric string into a yuan price with two decimals rounded half-up. Null or empty input
 * gives "", and non-numeric text throws NumberFormatException from parseDouble.
 */
package com.uf.basiclibrary.utils;

import android.text.TextUtils;

import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.util.Locale;

public class FormatNumberUtil {
	/**
	 * 四舍五入结果
	 */
	public static String format(String money) {
		String FormatMoney = "";
		if(money!=null&&!TextUtils.isEmpty(money)){
			// 保留两位小数
			double sourceNum = Double.parseDouble(money);
			DecimalFormat df = new DecimalFormat("######0.00", new DecimalFormatSymbols(Locale.US));
			df.setRoundingMode(RoundingMode.HALF_UP);
			String roundedText = df.format(sourceNum);//四舍五入
			sourceNum = Double.parseDouble(roundedText);
			NumberFormat addDou = NumberFormat.getCurrencyInstance(Locale.CHINA);//本地字符
			// Drops the first character of the China currency output, which is its currency sign,
			// and prefixes "¥", so "1234.5" becomes "¥1,234.50".
			FormatMoney = "¥"+addDou.format(sourceNum).substring(1,addDou.format(sourceNum).length());
		}
		return FormatMoney;
	}
	
}

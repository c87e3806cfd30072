/*
 * Static helpers for validating, reformatting and searching strings, plus small conversions from
 * streams, URIs, timestamps and resource ids. The regex find and replace methods share one
 * concurrent map of compiled patterns, each with its own key form, so a given regex and flag is
 * compiled once and then reused from any thread. The format validators compile a new pattern on
 * every call instead. Several methods turn empty input or a caught exception into an empty string.
 */
package com.calladex.nice.utils;

import android.content.Context;
import android.net.Uri;
import android.support.annotation.StringRes;
import android.text.Html;
import android.text.TextUtils;

import com.calladex.nice.baseclass.MetaComperApplication;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StringUtil {
	/**
	 * findString keys a case-insensitive pattern as the regex plus "true" and a plain one as the
	 * bare regex. findStrings appends "true" or "false", replaceAll uses the bare regex, and
	 * replace uses the quoted literal. Entries are never removed.
	 */
	private static final ConcurrentHashMap<String, Pattern> PATTERNS = new ConcurrentHashMap<String, Pattern>();

	/**
	 * <b>Description:通过资源id获取文本字符串</b>
	 * @param StringId
	 * @return 文本字符串
	 */
	public static String getStringByResId(Context context, @StringRes int StringId) {
		return context.getResources().getString(StringId);
	}
	/**
	 * <b>Description:通过资源id获取文本字符串</b>
	 * @param StringId
	 * @return 文本字符串
	 */
	public static String getStringByResId( @StringRes int StringId) {
		return MetaComperApplication.getContext().getResources()
				.getString(StringId);
	}

	/**
	 * <b>Description:判断是否包含中文</b>
	 */
	public static boolean isContainChinese(String checkStr) {

		// Matches any one character in the CJK unified ideographs range U+4E00 to U+9FA5, found
		// anywhere in the string.
		String regex = "[\u4e00-\u9fa5]";
		Pattern p = Pattern.compile(regex);
		Matcher m = p.matcher(checkStr);

		return m.find();

	}
	
	/**
	   * Check phone string. 
	   * 
	   * @param phone
	   *          null or phone string
	   * @return true or false
	   */
	public static boolean isMobile(String phone) {
		if (TextUtils.isEmpty(phone)) {
			return false;
		}
		// matches() requires the whole input to fit, so only exactly eleven digits pass:
		// "13812345678" passes, "+8613812345678" does not.
		Pattern pattern = Pattern.compile("\\d{11}$");
		Matcher matcher = pattern.matcher(phone);
		return matcher.matches();
	}
	  /**
	   * Check Verification Code
	   * 
	   * @param str
	   *          verification code string
	   * @return true or false
	   */
	public static boolean isVarificationCode(String str) {
		Pattern pattern = Pattern.compile("\\d{6}$");
		Matcher matcher = pattern.matcher(str);
		return matcher.matches();
	}
	
	public static String addDividerForPhone(String phone) {
		if (TextUtils.isEmpty(phone)) {
			return "";
		}
		// Input of 10 or more characters is split 3-3-rest, so "13812345678" becomes
		// "138-123-45678"; shorter input comes back unchanged.
		if (phone.length() < 10) {
			return phone;
		}
		String result = phone.substring(0, 3) + "-";
		result += phone.substring(3, 6) + "-";
		result += phone.substring(6);
		return result;
	}
	
	public static String addStarForPhone(String phone) {
		if (TextUtils.isEmpty(phone)) {
			return "";
		}
		if (phone.length() < 7) {
			return phone;
		}
		// Characters 3 to 6 become four stars, so "13812345678" gives "138****5678"; input under 7
		// characters is returned as given.
		String result = phone.substring(0, 3) + "****";
		result += phone.substring(7);
		return result;
	}
	
	/**
	 * <b>Description:判断字符串是否为空</b>
	 *isBlank("               "  ) = true
	 *isBlank("null"  ) = false
	 *isBlank(null  ) = true
	 * @param str
	 */
	public static boolean isBlank(String str) {
			// The trimmed text is tested, so whitespace-only input counts as blank, while
			// isNullOrEmpty counts "  " as non-empty.
			if (str == null || TextUtils.isEmpty(str.trim())) {
				return true;
			} else {
				return false;
			}
	}
    /**
     * <b>Description:读取输入流中的文字</b>
     * @param in 输入流
     * @param encode 字符编码名称
     */
    public static String readFromStream(InputStream in, String encode) {
        if (in == null)
            return "";
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
	        int b;
	        // Copies one byte at a time to end of stream and leaves the stream open for the
	        // caller. With no encoding name, the bytes are decoded in the platform default
	        // charset. An unknown name or a read error yields "".
	        while ((b = in.read()) != -1) {
	            out.write(b);
	        }
	        return encode == null ? out.toString() : out.toString(encode);
        } catch (IOException e) {
	            return "";
	        }
	    
    }
    /**
     * <b>Description:读取输入流中的文字</b>
     * @param in 输入流
     */
    public static String readFromStream(InputStream in) {
    	return StringUtil.readFromStream(in,null);
    }
    
    
	/**
	 * <b>Description:判断字符串是否为空</b>
	 * @param str
	 */
	public static boolean isNullOrEmpty(String str) {
		if (str == null || str.length() == 0) {
			return true;
		} else {
			return false;
		}
}
	
	/**
	 * <b>Description:使用正则表达式进行查找</b>
	 * 如果使用了分组，则只返回第一个分组的内容
	 * @param regex 正则表达式
	 * @param input 输入
	 * @param caseSensitive 为true时忽略大小写
	 * @return 返回查找到的内容
	 */
	public static String findString(String regex, String input, boolean caseSensitive) {
		if (isNullOrEmpty(input)) return "";
		Pattern p;
		// 忽略大小写的Pattern以regex+"true"为键缓存
		String key = caseSensitive ? regex + "true" : regex;
		if (PATTERNS.containsKey(key)) {
			p = PATTERNS.get(key);
		} else if (caseSensitive) {
			p = Pattern.compile(regex, Pattern.CASE_INSENSITIVE);
			PATTERNS.put(regex + "true", p);
		} else {
			p = Pattern.compile(regex);
			PATTERNS.put(regex, p);
		}
		Matcher m = p.matcher(input);
		// With groups, only group 1 of the first match is returned, so regex id=(\d+) on "id=42"
		// gives "42"; without groups the whole match is returned.
		if (m.find()) {
			if (m.groupCount() > 0) {
				return m.group(1);
			}
			return m.group();
		}
		return "";
	}
	/**
	 * <b>Description:使用正则表达式进行查找</b>
	 * 如果使用了分组，则只返回第一个分组的内容
	 * @param regex 正则表达式
	 * @param input 输入
	 * @return 返回查找到的内容
	 */
	public static String findString(String regex, String input) {
		return findString(regex, input, false);
	}
	
	/**
	 * <b>Description:正则查找所有结果</b>
	 * @param regex 正则表达式
	 * @param input 输入
	 * @param caseSensitive 为true时忽略大小写
	 * @return 放回一个ArrayList，每一个记录都是不同的匹配，如果使用了分组，那放回的就是第一个分组匹配到的内容
	 */
	public static ArrayList<String> findStrings(String regex, String input, boolean caseSensitive) {
		ArrayList<String> strings = new ArrayList<String>();
		if (isNullOrEmpty(input)) return strings;
		Pattern p;
		// Keys here end in "true" or "false", so a case-sensitive search compiles its own copy
		// instead of using findString's bare-regex entry.
		if (PATTERNS.containsKey(regex + caseSensitive)) {
			p = PATTERNS.get(regex + caseSensitive);
		} else if (caseSensitive) {
			p = Pattern.compile(regex, Pattern.CASE_INSENSITIVE);
			PATTERNS.put(regex + caseSensitive, p);
		} else {
			p = Pattern.compile(regex);
			PATTERNS.put(regex + caseSensitive, p);
		}
		Matcher m = p.matcher(input);
		// Each match adds one entry in order; empty or null input returns the empty list created
		// above.
		while (m.find()) {
			if (m.groupCount() > 0) {
				strings.add(m.group(1));
			} else {
				strings.add(m.group());
			}
		}
		return strings;
	}
	
	/**
	 * <b>Description:正则查找所有结果</b>
	 * @param regex 正则表达式
	 * @param input 输入
	 * @return 放回一个ArrayList，每一个记录都是不同的匹配，如果使用了分组，那放回的就是第一个分组匹配到的内容
	 */
	public static ArrayList<String> findStrings(String regex, String input) {
		return findStrings(regex, input, false);
	}
	
	/**
	 * <b>Description:替换所有匹配项</b>
	 * 该方法与String.replaceAll的区别是这里会缓存Pattern提高运行效率
	 * @param input 输入
	 * @param regex 正则
	 * @param replacement 替换的内容
	 * @return 替换完所有内容返回
	 */
	public static String replaceAll(String input, String regex, String replacement) {
		Pattern p;
		// Uses the same bare-regex key as findString's case-sensitive entries, which are compiled
		// with the same flags, so each can reuse the other's pattern.
		if (PATTERNS.containsKey(regex)) {
			p = PATTERNS.get(regex);
		} else {
			p = Pattern.compile(regex);
			PATTERNS.put(regex, p);
		}
		
		return p.matcher(input).replaceAll(replacement);
	}
	
	/**
	 * <b>Description:按字面内容的替换操作</b>
	 * @param input 输入
	 * @param regex 要替换的字面内容
	 * @param replacement 替换的内容
	 * @return 替换完所有内容返回
	 */
	public static String replace(String input, CharSequence regex, CharSequence replacement) {
		String p = regex.toString();
		Pattern pattern;
		// Keyed by the quoted text, which as a regex matches the same as the LITERAL pattern
		// compiled here.
		String key = Pattern.quote(p);
		if (PATTERNS.containsKey(key)) {
			pattern = PATTERNS.get(key);
		} else {
			pattern = Pattern.compile(p, Pattern.LITERAL);
			PATTERNS.put(key, pattern);
		}
		
		// quoteReplacement keeps $ and \ literal in the replacement, so replace("a.b", ".", "$")
		// gives "a$b".
		return pattern.matcher(input).replaceAll(Matcher.quoteReplacement(replacement.toString()));
	}
	
	/**
	 * <b>Description:使用指定分隔符连接字符串</b>
	 * @param delimiter 分隔符
	 * @param list 数组
	 * @return 连接后的字符串
	 */
	public static <T> String concat(String delimiter, T[] list) {
		StringBuilder sb = new StringBuilder();
		for (T s : list) {
			sb.append(s).append(delimiter);
		}
		// Every element, with null written as "null", is followed by the delimiter, and the last
		// delimiter is then cut off: {"a","b"} with ", " builds "a, b, " and returns "a, b". An
		// empty array gives "".
		return sb.length() > 1 ? sb.substring(0, sb.length() - delimiter.length()) : "";
	}
	
	public static String MD5(String str) {
		if (isNullOrEmpty(str)) {
			return "";
		}

		MessageDigest md5 = null;
		try {
			md5 = MessageDigest.getInstance("MD5");
			byte[] byteArray = str.getBytes(Charset.forName("UTF-8"));

			byte[] md5Bytes = md5.digest(byteArray);
			StringBuilder hexValue = new StringBuilder();

			for (byte element : md5Bytes) {
				// Masking with 0xff stops sign extension, and the leading zero keeps two hex
				// digits per byte (0x0A gives "0a"), so the 16-byte digest becomes 32 lowercase
				// hex characters.
				int val = element & 0xff;
				if (val < 16) {
					hexValue.append("0");
				}
				hexValue.append(Integer.toHexString(val));
			}
			return hexValue.toString();
		} catch (NoSuchAlgorithmException e) {

			e.printStackTrace();
		}
		return "";
	}

	public static String trim(String str) {
		int len = str.length();
		int s = 0;
		char[] val = str.toCharArray();

		// Strips anything up to U+0020 and the ideographic space U+3000 from both ends, and
		// returns the same string when nothing was removed.
		while ((s < len) && (val[s] <= ' ' || (val[s] == '　'))) {
			s++;
		}
		while ((s < len) && (val[len - 1] <= ' ' || (val[len - 1] == '　'))) {
			len--;
		}
		return ((s > 0) || (len < str.length())) ? (str.substring(s, len)) : (str);
	}

	public static boolean isEmail(String email) {
		// a email validation routing
		final String pattern = "^[0-9a-zA-Z._%+-]+@(([0-9a-zA-Z-]+)[.])+[a-zA-Z]{2,}$";
		Pattern emailPattern = Pattern.compile(pattern);
		Matcher matcher = emailPattern.matcher(email);

		return matcher.matches();
	}

	public static String validate(String value) {
		return value == null ? "" : value;
	}



	/**
	 * Check telephone number.
	 * 
	 * @param tel
	 *            null or telephone number string
	 * @return true or false
	 */
	public static boolean isPhone(String tel) {
		if (TextUtils.isEmpty(tel)) {
			return false;
		}
		// Eleven digits in all: 13 followed by any digit, 15 followed by any digit except 4, or 18
		// followed by 0 or 5-9, then eight more digits. "15012345678" passes and "15412345678"
		// fails.
		Pattern pattern = Pattern.compile("^((13[0-9])|(15[^4,\\D])|(18[0,5-9]))\\d{8}$");
		Matcher matcher = pattern.matcher(tel);
		return matcher.matches();
	}
	/**
	 * 拼接带红色部分的富文本
	 *
	 * @param title  标题加的内容
	 * @param red    红色部分
	 * @param finish 结束部分
	 */
	public static CharSequence redString(String title, String red, String finish) {
		StringBuffer sb = new StringBuffer();
		sb.append(title);
		// The three parts go into the HTML unescaped, so any markup in them is parsed rather than
		// shown as text.
		sb.append("<font size=5 color=#ff0000>").append(red).append("</font>");
		sb.append(finish);
		return Html.fromHtml(sb.toString());
	}

	/**
	 * uri转换为真实绝对路径
	 */
	public static String uriToFilePath(Uri uri) {
		if (uri == null) {
			return null;
		}
		String filePath = uri.toString().replaceAll("file://", "");
		if ("file".equals(uri.getScheme())) {
			filePath = uri.getPath();
		}
		return filePath;
	}

	//UTF-8 URL编码
	public static String encodeUTF8(String s) {
		String encode = "";
		try {
			// Form-style encoding, so a space becomes "+" rather than "%20".
			encode = URLEncoder.encode(s, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return encode;
	}
	//UTF-8 URL解码
	public static String decodeUTF8(String s) {
		String encode = "";
		try {
			encode = URLDecoder.decode(s, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return encode;
	}

	/**
	 * 获取时间字符串
	 *
	 * @param timeMillis 时间戳
	 * @return yyyy-MM-dd 格式的
	 */
	public static String getDateString(long timeMillis) {
		// A new formatter is made on each call, using the default time zone; format takes the long
		// as epoch milliseconds.
		SimpleDateFormat sdfTime = new SimpleDateFormat(
				"yyyy-MM-dd");
		return sdfTime.format(timeMillis);
	}
}

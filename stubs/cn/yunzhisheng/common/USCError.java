// Stand-in for Yunzhisheng's USCError (speech recognition, not served by any registry): why a
// session failed. The stand-in never fails (it ends with nothing recognised instead), so none is made.
package cn.yunzhisheng.common;

public class USCError {

	public int code;
}

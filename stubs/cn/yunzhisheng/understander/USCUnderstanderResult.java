// Stand-in for Yunzhisheng's USCUnderstanderResult (speech recognition, not served by any
// registry): the meaning found in a sentence. The stand-in recognises nothing, so it never makes one.
package cn.yunzhisheng.understander;

public class USCUnderstanderResult {
}

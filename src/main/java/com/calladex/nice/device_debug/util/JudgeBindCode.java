/*
 * Derives short numeric codes from the last hex digits of a device name or MAC string and checks a
 * received code against them, and separately builds a six-hex-digit code from the last three
 * colon-separated MAC bytes. getCollectBindCode picks a shift from the last hex digit with
 * getNYouyi, passes both bytes with it to DataConvertUtil.rotateRight, hex-encodes them and maps
 * every digit to 0-9 with getBindCode; isCollectBindCode follows the same steps (converting with
 * Utils.hex2Byte instead) and adds a two-digit checksum prefix. getEncryptCode complements,
 * rotates, offsets and XORs its three bytes instead. All methods are static and keep no state.
 */
package com.calladex.nice.device_debug.util;

import android.util.Log;

import com.calladex.nice.background.bluetooth.Utils;
import com.calladex.nice.device.model.DataConvertUtil;

public class JudgeBindCode {

	/**
	 * 生成绑定编码 
	 */
	public static String getCollectBindCode(String mac){
		String cllectBindCode=null;
		// Only a string of exactly four characters gets through; anything else, including null,
		// returns null.
		if (mac==null||mac.length()!=4) {
			return cllectBindCode;
		}
		if (mac!=null) {
		
				String last4Number=mac;

				if (last4Number.contains(":")) {
					last4Number=last4Number.replace(":", "");
				}
				last4Number=last4Number.substring(last4Number.length()-4, last4Number.length());				
				
				//绑定码   message
				
				//加密数 n
				String messageForn=last4Number.substring(last4Number.length()-1, last4Number.length());
				// n is the last hex digit's value modulo 8, raised from 0 to 1, so it lies in
				// 1..7: 'a' (10) gives 2, while '0', '8' or a non-hex character give 1.
				int  n=getNYouyi(messageForn);
				if (n==0) {
					n=n+1;
				}
				Log.d("yzh","n= " + n);
				
				//加密mac地址 转换为ByteArray
				byte[] nums=Utils.hexStr2ByteArray(last4Number);				

				Log.d("yzh","nums[0] " + nums[0]);
				Log.d("yzh","nums[1] " + nums[1]);
				
				// Rotation only happens when the conversion yields exactly two bytes; otherwise
				// the bytes are hex-encoded unchanged.
				if(nums!=null&&nums.length==2){
					nums[0] = DataConvertUtil.rotateRight(nums[0], n);
					nums[1] = DataConvertUtil.rotateRight(nums[1], n);
					Log.d("yzh","nums[0] " + nums[0]);
					Log.d("yzh","nums[1] " + nums[1]);
				}

				String exchangeStr = Utils.bytesToHexString(nums);
				Log.d("yzh","exchangeStr = " + exchangeStr);
				
				// Maps each hex digit to a decimal digit, so the code is four digits when every
				// digit is lowercase hex.
				cllectBindCode=getBindCode(exchangeStr);
				Log.d("yzh","cllectBindCode = " + cllectBindCode);


		}
		return cllectBindCode;
	
	}

	/**
	 * 验证mac地址
	 * @param deviceName
	 * @param messageCode
	 * @return
	 */
	
	public static boolean isCollectBindCode(String deviceName,String messageCode){
		String last4Number;
		boolean isTrue=false;
		// Requires a six-character code and a four-character name; otherwise returns false without
		// computing anything.
		if (messageCode!=null&&messageCode.length()==6&&deviceName!=null&&deviceName.length()==4) {
			   last4Number=deviceName;
				if (last4Number.contains(":")) {
					last4Number=last4Number.replace(":", "");
				}
				last4Number=last4Number.substring(last4Number.length()-4, last4Number.length());
				
				//子机编号 deviceName下标1
				String messageForn=last4Number.substring(last4Number.length()-1, last4Number.length());
				int  n=getNYouyi(messageForn);
				if (n==0) {
					n=n+1;
				}
				
				
				// These are the second, third and fourth characters of the name; each must be a
				// hex digit or parseInt throws NumberFormatException.
				String youyi1=last4Number.substring(last4Number.length()-3, last4Number.length()-2);
				String youyi2=last4Number.substring(last4Number.length()-2, last4Number.length()-1);
				String youyi3=last4Number.substring(last4Number.length()-1, last4Number.length());
				
				int youyi11=Integer.parseInt(youyi1,16);
				int youyi21=Integer.parseInt(youyi2,16);
				int youyi31=Integer.parseInt(youyi3,16);
				
				// Weighted sum d1 + 2*d2 + 3*d3, between 0 and 90: for "12ab", 2 + 2*10 + 3*11 =
				// 55.
				int youyifinal=youyi11+youyi21*2+youyi31*3;
				
				if (deviceName!=null) {
					Log.i("dcajknscdsca", last4Number+">>>"+youyi1+"/"+youyi2+"/"+youyi3);
					Log.i("dcajknscdsca", last4Number+">>>"+youyi11+"/"+youyi21+"/"+youyi31);
				}

				
				
				Log.d("yzh","n= " + n);
				
				//加密mac地址 转换为ByteArray
				Log.d("sdsddsyzh","last4Number" + last4Number);
				byte[] nums=Utils.hex2Byte(last4Number);
				Log.d("sdsddsyzh","nums[0] " + nums[0]);
				Log.d("sdsddsyzh","nums[1] " + nums[1]);
				if(nums.length==2){
					nums[0] = DataConvertUtil.rotateRight(nums[0], n);
					nums[1] = DataConvertUtil.rotateRight(nums[1], n);
					Log.d("sdsddsyzh","nums[0] " + nums[0]);
					Log.d("sdsddsyzh","nums[1] " + nums[1]);
				}
				String exchangeStr = Utils.bytesToHexString(nums);
				Log.d("yzh","exchangeStr = " + exchangeStr);
				
				String cllectBindCode=getBindCode(exchangeStr);
				Log.d("yzh","cllectBindCode = " + cllectBindCode);
				
				// The sum is zero-padded to two digits, so with a four-digit getBindCode result
				// the expected code has six characters, matching the length check on messageCode;
				// "12ab" gives "55" followed by its four-digit code.
				if (youyifinal<=9) {
					cllectBindCode="0"+youyifinal+cllectBindCode;
				}else {
					cllectBindCode=youyifinal+cllectBindCode;
				}
				
				Log.i("csdcdscdc", cllectBindCode);
				
				if (messageCode.equals(cllectBindCode)) {
					isTrue=true;
				}else {
					isTrue=false;
				}

		}
		return isTrue;
		
	}
	
	
	/**
	 * Returns a single hex digit's position in 0..f (either case), minus 8 when it is 8 or more,
	 * so the result is 0..7; any other string returns 0. For example 'd' is 13, giving 5.
	 */
	private static int getNYouyi(String youyi){
		int n=0;
		String youyiding=youyi.toLowerCase();
		String[] youyidings={"0","1","2","3","4","5","6","7","8","9","a","b","c","d","e","f"};
		
	       for(int i = 0; i < youyidings.length; i++) {
				if (youyidings[i].equals(youyiding)) {
					
					if (i>=8) {
						n=i-8;
					}else {
						n=i;
					}

					break;
				}
			}
		
		return n;
	}
	
	/**
	 * 将4位16进制字符串转换为数字编码
	 * @param exchangeStr
	 * @return
	 */
	private static String getBindCode(String exchangeStr) {

		//0-9原样返回，a-f减去10
		char[] zonglistCode={'0','1','2','3','4','5','6','7','8','9','a','b','c','d','e','f'};
		String realCode="";
		// Only four-character input is converted; any other length, or null, yields an empty
		// string.
		if (exchangeStr!=null&&exchangeStr.length()==4) {

			char[] cs=exchangeStr.toCharArray();
			realCode="";
			for (int i = 0; i < cs.length; i++) {
				for (int j = 0; j < zonglistCode.length; j++) {
					char css = cs[i];
					if (css==zonglistCode[j]) {
						// Digits a-f (indexes 10-15) fold to 0-5, so "1a2f" becomes "1025";
						// characters outside the lowercase list, including uppercase A-F, match
						// nothing and are dropped, shortening the result.
						if (j>=10) {
							j=j-10;
							cs[i]=zonglistCode[j];
						}else {
							cs[i]=zonglistCode[j];
						}
						realCode=realCode+String.valueOf(cs[i]);
						break;
					}
				}
			}

		}
		return realCode;
	}
	
	/**
	 * 加密算法
	 * @param input
	 * @return
	 */
    public static String getEncryptCode(String input) {
    	// Input shorter than eight characters, or with fewer than three colon-separated parts,
    	// returns null.
    	if ((input == null) || (input.length() < 8)) {
    		return null;
    	}
    	String[] mString1 = input.split(":");
    	if (mString1.length < 3) {
			return null;
		}

    	// Only the last three parts are used, each parsed as hex: "AA:BB:CC:12:34:56" uses 0x12,
    	// 0x34 and 0x56, and a non-hex part throws NumberFormatException.
    	String number1 =mString1[(mString1.length - 3)];
    	String number2 =mString1[(mString1.length - 2)];
    	String number3 =mString1[(mString1.length - 1)];
    	int inumber1 = Integer.parseInt(number1,16);
    	int inumber2 = Integer.parseInt(number2,16);
    	int inumber3 = Integer.parseInt(number3,16);

    	
    	// Each byte becomes 255 - value: 0x12, 0x34 and 0x56 become 237, 203 and 169.
    	inumber1= quFan(inumber1);
    	inumber2= quFan(inumber2);
    	inumber3= quFan(inumber3);
    	//取余
    	int shift1 = inumber1 % 8;
    	int shift2 = inumber2 % 8;
    	int shift3 = inumber3 % 8;

    	// Each complemented byte is rotated by its own remainder mod 8 (237, 203, 169 give 5, 3,
    	// 1); the three are joined as two-digit hex, here "edcba9", before conversion to bytes.
    	StringBuilder mVal111 = new StringBuilder();
    	mVal111.append(intToHexStr(inumber1)).append(intToHexStr(inumber2)).append(intToHexStr(inumber3));
    	byte[] nums=Utils.hexStr2ByteArray(mVal111.toString());
    	nums[0] =DataConvertUtil.rotateRight(nums[0], shift1);
    	nums[1] =DataConvertUtil.rotateRight(nums[1], shift2);
    	nums[2] =DataConvertUtil.rotateRight(nums[2], shift3);
    	
   
    	
    	String mVal = Utils.bytesToHexString(nums);

    	// Only the first six hex characters, that is three bytes, are read back.
    	if ((mVal == null) || (mVal.length() < 6)) {
    		return null;
    	}
    	//截取前6位
    	String mingwen1 = mVal.substring(0, 2);
    	String mingwen2 = mVal.substring(2, 4);
    	String mingwen3 = mVal.substring(4, 6);   	

    	int number11 = Integer.valueOf(mingwen1, 16).intValue();
    	int number22 = Integer.valueOf(mingwen2, 16).intValue();
    	int number33 = Integer.valueOf(mingwen3, 16).intValue();
    	// Adds 1, 2 and 3 by position; addNum subtracts 256 from sums of 256 or more.
    	number11 = addNum(number11 + 1);
    	number22 = addNum(number22 + 2);
    	number33 = addNum(number33 + 3);


    	StringBuilder mVal2 = new StringBuilder();
    	// The result is the pairwise XORs a^b, b^c and c^a of the three offset bytes, each as two
    	// lowercase hex digits, six characters in all.
    	mVal2.append(intToHexStr(number11 ^ number22)).append(intToHexStr(number22 ^ number33)).append(intToHexStr(number33 ^ number11));
    	Log.d("yzh", mVal2.toString());
    	return mVal2.toString();
    }
    
    /**
     * Pads values below 16 with a leading zero, so 0..255 gives two lowercase digits: 10 becomes
     * "0a".
     */
    private static String intToHexStr(int num) {
       
       if(num < 16) {
          return "0"+Integer.toHexString(num);
        } else {
         	return Integer.toHexString(num);
        }
    }

    private static int addNum(int number) {
    	if (number < 256) {
    		return number;
    	}else {
                return number - 256;
        }
    }

    /**
     * For 0..255, ~num + 256 equals 255 - num, the bit complement within a byte: 18 (0x12) becomes
     * 237 (0xed).
     */
    private static int quFan(int num) {
        return ~num + 256;
    }

}

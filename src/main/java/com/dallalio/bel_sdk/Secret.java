/*
 * Turns a MAC hex string plus a suffix into an uppercase hex code. The joined text is read as
 * eight bytes. Pairwise byte sums and a product built from bytes 1, 2, 5 and 6 are concatenated as
 * hex, XORed with a fixed key through StringXor, and each resulting byte is inverted.
 */
package com.dallalio.bel_sdk;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.List;

public class Secret {

	public static String secret(String mac,String end) {
		StringBuilder str = new StringBuilder();
		 String xorKeyHex = "3FAB4C9BD6F148E0";
		 String mixedHex;
		 StringBuffer sums = new StringBuffer();
		 StringBuffer sbu1 = new StringBuffer();
		 StringBuffer sbu2 = new StringBuffer();
		 StringBuffer macAndEnd = new StringBuffer();
		macAndEnd.append(mac).append(end);
		System.out.println(macAndEnd);
		 List<Integer> list = new ArrayList<Integer>();
		 // i advances by two per pass, so eight pairs are parsed, and mac plus end must hold at
		 // least 16 hex characters.
		 for(int i = 0;i < 16;i++, i++){
			list.add(Integer.parseInt(macAndEnd.substring(i, i + 2), 16));
		}
		 for(int j = 0;j < 4;j++){
			 int a = list.get(j);
			 int b = list.get(j+4);
			 int c = a+b;
			 String re = Integer.toHexString(c);
			 // Only the last two hex digits of the sum are kept, so a carry is dropped: 0xF0 +
			 // 0x20 = 0x110 gives 10.
			 sums.append(re.substring(re.length()-2));
		 }
		 int l = Integer.parseInt(sbu1.append(Integer.toHexString(list.get(1))).append(Integer.toHexString(list.get(2))).toString(), 16);
		 int m = Integer.parseInt(sbu2.append(Integer.toHexString(list.get(5))).append(Integer.toHexString(list.get(6))).toString(), 16);
		 int n = l * m;
		 
		 System.out.println(sbu1+"------"+l);
		 System.out.println(sbu2+"------"+m);
		 
		 System.out.println(Integer.toHexString(n));
		 if(Integer.toHexString(n).toString().length() % 8 == 0){
			mixedHex = sums.append(Integer.toHexString(n)).toString() ;
		 }else{
			 mixedHex = sums.append("0").append(Integer.toHexString(n)).toString() ;
		 }
		 String xoredHex =  StringXor(mixedHex,xorKeyHex);
		 for(int z = 0;z < 16;z++){
	        String byteHex = xoredHex.substring(z, z + 2);
	        z++;
	        int byteValue = Integer.parseInt(byteHex, 16);
	        String invertedHex = Integer.toHexString(~byteValue);
	        // ~ gives a negative int with eight hex digits, and characters 6..7 are its low byte,
	        // 255 minus the input: 0x3C gives c3.
	        str.append(invertedHex.substring(6, 8));
	        
		 }
		 return str.toString().toUpperCase();
	}

	public static String StringXor(String str1, String str2){
		BigInteger big1 = new BigInteger(str1,16);  
		BigInteger big2 = new BigInteger(str2,16);  
		
		return big1.xor(big2).toString(16);  
	}
}

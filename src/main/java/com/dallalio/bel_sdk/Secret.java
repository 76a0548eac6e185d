package com.dallalio.bel_sdk;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.List;

public class Secret {

	public static String secret(String mac,String end) {
		StringBuilder str = new StringBuilder();
		 String w = "3FAB4C9BD6F148E0";
		 String cao;
		 StringBuffer sbu = new StringBuffer();
		 StringBuffer sbu1 = new StringBuffer();
		 StringBuffer sbu2 = new StringBuffer();
		 StringBuffer sbu3 = new StringBuffer();
		sbu3.append(mac).append(end);
		System.out.println(sbu3);
		 List<Integer> list = new ArrayList<Integer>();
		 for(int i = 0;i < 16;i++, i++){
			list.add(Integer.parseInt(sbu3.substring(i, i + 2), 16));
		}
		 for(int j = 0;j < 4;j++){
			 int a = list.get(j);
			 int b = list.get(j+4);
			 int c = a+b;
			 String re = Integer.toHexString(c);
			 sbu.append(re.substring(re.length()-2));
		 }
		 int l = Integer.parseInt(sbu1.append(Integer.toHexString(list.get(1))).append(Integer.toHexString(list.get(2))).toString(), 16);
		 int m = Integer.parseInt(sbu2.append(Integer.toHexString(list.get(5))).append(Integer.toHexString(list.get(6))).toString(), 16);
		 int n = l * m;
		 
		 System.out.println(sbu1+"------"+l);
		 System.out.println(sbu2+"------"+m);
		 
		 System.out.println(Integer.toHexString(n));
		 if(Integer.toHexString(n).toString().length() % 8 == 0){
			cao = sbu.append(Integer.toHexString(n)).toString() ;
		 }else{
			 cao = sbu.append("0").append(Integer.toHexString(n)).toString() ;
		 }
		 String fuck =  StringXor(cao,w);
		 for(int z = 0;z < 16;z++){
	        String oo = fuck.substring(z, z + 2);
	        z++;
	        int pp = Integer.parseInt(oo, 16);
	        String qq = Integer.toHexString(~pp);
	        str.append(qq.substring(6, 8));
	        
		 }
		 return str.toString().toUpperCase();
	}

	public static String StringXor(String str1, String str2){
		BigInteger big1 = new BigInteger(str1,16);  
		BigInteger big2 = new BigInteger(str2,16);  
		
		return big1.xor(big2).toString(16);  
	}
}

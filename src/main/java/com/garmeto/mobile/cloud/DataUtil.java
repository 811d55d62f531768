/*
 * Converts text to and from a form where each character in specialChars is replaced by its index
 * in angle brackets, while other characters pass through unchanged.
 */
package com.garmeto.mobile.cloud;

public class DataUtil {

	
	/**
	 * Splitting on (?<=\G.) yields one-character strings, so each character gets its own index,
	 * starting at 0.
	 */
	public static String[] specialChars = " .?()!,;:*&/_-@%+=#'|\"[]{}<>äöüÄÖÜß$€~§\\“´`".split("(?<=\\G.)");
	
	//Replaces special characters by their index code in the form <index>.
	public static int noSpacesCounter = 0;
	
	public static String convertToDataString(String s){
		String ret = "";
		String [] s2 = s.split("(?<=\\G.)");
		noSpacesCounter = 0;
		
		for(String letter: s2){
			int ss = -1;
			for(int i = 0;i<specialChars.length;i++)
				if(letter.equals(specialChars[i])){ss = i;break;}
			
			if(ss == -1){
				ret += letter;
				// The counter ends as the number of non-space characters. For example, "a b"
				// encodes to "a<0>b" with a count of 2.
				if(!letter.equals(" ") && !letter.equals(""))noSpacesCounter++;

			}else{
				ret += "<"+ss+">";
				if(ss != 0)noSpacesCounter++;
			}
		}
		
		return ret;
	}
	
	public static String convertToNormalString(String data){
		String [] s = data.split("(?<=\\G.)");
		String ret = "";
		String dataString = "";
		int state = 0; 
		
		for(String letter: s){
			if(state == 0){
				if(letter.equals("<")) state = 1;
				else ret += letter;
			}else if(letter.equals(">")){	
				int code = Integer.parseInt(dataString);
				dataString = "";
				// An index beyond the table decodes to "?".
				if(code < specialChars.length)
					ret += specialChars[code];
				else
					ret += "?";

				state = 0;

			}else dataString += letter;
		} 
		
		return ret;
	}
}

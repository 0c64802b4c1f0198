/*
 * Builds a request URL from a base URL, a tag head, the tags joined by commas and a locale, and
 * gets the response text through Utilities.getURL. It then turns that text into a GemsWebResult.
 * The response is split on '^' into a head segment, a column segment and data rows. The column
 * segment and each row are split on '|', and names and values are paired by position into one
 * GemsWebRecord per row. The isFirst flag ties setTagList to execute: the first tag added after
 * construction or after an execute clears the list left from the previous request.
 */
package kdt.keracle.communication.jwebc.gems;

import com.kdt.std.adapter.Adapter_Std;
import com.kdt.util.Utilities;

import java.util.ArrayList;

public class GemsWebCommunication {
	
	/**
	 * These are regex patterns for String.split, so '^' and '|' are escaped.
	 */
	public String type_divider = "\\^";
	public String info_divider = "\\|";
	/**
	 * Its four %s slots take the base URL, thead, tlist and locale, in that order.
	 */
	public static String urlformat = "%s?thead=%s&tlist=%s&locale=%s";
	public static String send_taglist = ",";
	
	String url, taghead = "";
	Adapter_Std<Integer, String> tagList = new Adapter_Std<Integer, String>();
	boolean isFirst = true;
	private String locale = "";
	public GemsWebCommunication(String url){ this.url = url; }
	public String getUrl() { return url; }
	public void setUrl(String url) { this.url = url; }
	public void setLocale(String locale) {this.locale = locale; }
	public String getLocale() { return this.locale; }
	public void setTagHead(String code){ taghead = code; }
	public String getTagHead(){ return taghead; }
	public void setTagList(String code) throws Exception {
		// Tags added before one execute are sent together, for example "A" then "B" gives "A,B".
		// The next add starts a new list.
		if(isFirst){ tagList.clear(); isFirst = false; }
		tagList.add(tagList.size(), code);
    }
	private String getTagList()throws Exception{
		String msg = "";
		for(int i=0; i< tagList.size(); i++){
			msg += tagList.get(i);
			if(i + 1 < tagList.size() )
				msg += send_taglist ;
		}
		
		// With no tags, "*" is sent in place of an empty tlist.
		if(tagList.size() <= 0){
			msg = "*";
		}
		return msg;
	}
	
	public GemsWebResult execute() throws Exception{
		// The flag is reset before the list is read, so this request still uses the current tags.
		isFirst = true;
		String url = String.format(urlformat, getUrl(), getTagHead(), getTagList(), getLocale());
		
		return execute(url);
	}
	public GemsWebResult execute(String url) throws Exception{
		Utilities.trace("SEND URL %s", url);
		
		String result_from_web = Utilities.getURL(url);
		
		Utilities.trace("RESPONSE %s", result_from_web);
		
		result_from_web = result_from_web.trim();
		
		System.out.println(result_from_web);
		System.out.println();System.out.println();
	
		String thead = null;
		String column = "";
		
		// For example, "H^c1|c2^v1|v2" gives thead "H", column "c1|c2" and one row "v1|v2".
		String[] infolist = result_from_web.split(type_divider);
		ArrayList<String> getdata = new ArrayList<String>();
		// 첫 글자가 구분 문자이면 제거한다
		for (int i = 0; i < infolist.length; i++) {
		    // Removes at most one leading '|', '^' or '.' from each segment.
		    if (!infolist[i].isEmpty() && (infolist[i].charAt(0) == '|' || infolist[i].charAt(0) == '^' || infolist[i].charAt(0) == '.'))
		        infolist[i] = infolist[i].substring(1, infolist[i].length());
		    if (i == 0)
		    	thead = infolist[i];
		    else if (i == 1)
		    	column = infolist[i];
		    else {
		        // Empty segments after the first two are dropped, so they produce no records.
		        if (infolist[i].length() > 0) {
		            getdata.add(infolist[i]);
		        }
		    }
		}
		
		System.out.format("Head:\t\t%s\nColumn:\t\t%s", thead, column); System.out.println();
		for (int i = 0; i < getdata.size(); i++)
		    System.out.format("infolist%d:\t%s\n", i, getdata.get(i));
		System.out.println();
		
		GemsWebResult result = new GemsWebResult();

		String[] columnsub = column.split(info_divider);
		for (int i = 0; i < getdata.size(); i++) {
			String[] infosub = getdata.get(i).split(info_divider);
			GemsWebRecord record = new GemsWebRecord();
			for (int y = 0; y < infosub.length; y++) {
				// A row with more fields than the column segment throws
				// ArrayIndexOutOfBoundsException here. split also drops trailing empty fields, so
				// "v1|" yields only one value.
				record.add(columnsub[y], infosub[y]);
				
				System.out.println(  columnsub[y] + "\t" + infosub[y] );
			}
			// Keys run 0, 1, 2… with no gaps, because skipped empty rows never reach getdata.
			result.add(i, record);
		}
		return result;
	}
}

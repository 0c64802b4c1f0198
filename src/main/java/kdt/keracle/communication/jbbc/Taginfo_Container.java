/*
 * Fixed-size array of Taginfo records, sized by the tag count from a tag-info reply and filled by
 * index.
 */
package kdt.keracle.communication.jbbc;

/**
 * taginfo container
 */
public class Taginfo_Container {
	
	int TAG_CNT;
	
	private Taginfo[] info = null;
	
	public Taginfo_Container(int cnt)
	{
		TAG_CNT = cnt;
		info = new Taginfo[TAG_CNT];
	}
	
	public int getTAG_CNT(){
		return TAG_CNT;
	}
	
	public Taginfo[] getTagInfo()
	{
		return info;
	}
	
}

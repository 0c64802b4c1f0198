/*
 * Wraps one socket connection and one shared message object so callers can fetch tag metadata and
 * read tag values from a server. Tag names are collected with getTag and joined into a
 * "|"-separated request body. Each execute method fills the shared message, sends it, checks the
 * connection, waits for a reply and parses it back into the same message, whose contents the
 * returned result set is built from. Those methods are synchronized because the message object and
 * the connection's buffer are reused by every request.
 */
package kdt.keracle.communication.jbbc;

import com.kdt.util.Utilities;

import java.nio.ByteBuffer;
import java.util.ArrayList;

/**
 * 통합 메시지 전송 처리
 */
public class KJBBC_UMS
{
    /**
     * Owns the socket; it is created in the constructor and used by every request.
     */
    private KJBBConnect FConnect = null;
    
    /**
     * Single message reused for every request and reply, so a result set reads whatever this
     * object held when it was built.
     */
    private KJBBC_UMSMessage FMessage = null;
    
    /**
     * Names in insertion order; duplicates are kept and sent twice.
     */
    private ArrayList<String> FTagList = new ArrayList<String>();
    
    public KJBBC_UMS()
    {
    }

    /**
     * 서버에 연결하고 태그 정보를 받아옵니다.
     * 
     * @param ServerAddr
     * @param ServerPort
     * @throws Exception
     */
    public KJBBC_UMS( String ServerAddr, int ServerPort) throws Exception
    {
		super();   
        
        Utilities.trace("Setting %s  /  %s", ServerAddr,ServerPort);
   
        FConnect = new KJBBConnect( ServerAddr, ServerPort);
        
        FMessage = new KJBBC_UMSMessage();
        
        // A newly built KJBBConnect has no socket yet, so connected() is false and this branch
        // runs.
        if(FConnect.connected()==false)
        {
            FConnect.connect();
        	
        	// The list is emptied just before the tag-info request, so that request carries an
        	// empty tag list.
        	clearTag();
        	
        	executeGetTagInfo();
        }
    }
    
    /**
     * 그룹의 태그를 비웁니다.
     */
    public void clearTag()
    {
    	FTagList.clear();
    }
    
    /**
     * 그룹에 태그를 추가합니다.
     * 
     * @param tagName
     */
    public void getTag(String tagName)
    {
    	FTagList.add(tagName);
    }

    /**
     * 그룹의 태그리스트 목록
     * 
     * @return
     */
    public String getTagList()
    {
    	StringBuffer sb = new StringBuffer();
    	
    	// Every name, including the last, is followed by "|": tags A and B give "A|B|", and an
    	// empty list gives "".
    	for(int i=0; i<FTagList.size(); i++)
    	  sb.append(FTagList.get(i)+"|");
    	
        Utilities.trace("SEND TAGLIST -> %s ",sb.toString());
    	
    	return sb.toString();
    }
    
    /**
     * 폴링 메시지를 보내고 응답을 받습니다.
     * 
     */
    public synchronized KJBBCResultSet executePolling() throws Exception
    {
    	// Sends the five-byte polling frame; sendMessage opens the socket itself if it is not
    	// connected.
    	FConnect.sendMessage(FMessage.getPollingMessage());
        
        if(!isConnected())
        {
            throw new Exception("No Conneted!!");
        }
        
        // On timeout, readBlock closes the socket and recvMessage throws, so the caller sees an
        // exception rather than a partial reply.
        ByteBuffer recvbuff = FConnect.recvMessage(1000); //read Timeout = 1 sec
        
        FMessage.parseMessage(recvbuff);

        return new KJBBCResultSet(FMessage);
    }
    
    /**
     * 서버에서 각 태그들에 대한 정보를 받아 태그의 키를 만듭니다.
     * NAME:32 byte
     * TYPE:1 byte
     * SIZE:2 byte
     * TIME:4 byte
     *  
     * @throws Exception
     */
    private synchronized void executeGetTagInfo() throws Exception
    {
    	// TRNS_NO 1 and RES_CODE 2 are the values sent in every request here; only a reply
    	// RES_CODE of 0 counts as success.
    	FMessage.setCMD_KIND(KJBBC_UMSMessage.CMDK_TAG_INFO);
    	FMessage.setTRNS_NO((short)1);
    	FMessage.setRES_CODE((short)2);
    	FMessage.setDATA( ByteBuffer.wrap(getTagList().getBytes()));
    	FMessage.setRequestMsg(getTagList());
    	
    	FConnect.sendMessage(FMessage.getMessage());
    	
        if(!isConnected())
        {
            throw new Exception("No Conneted!!");
        }
        
        ByteBuffer recvbuff = FConnect.recvMessage(10*1000);
        
        FMessage.parseMessage(recvbuff);
        
        if(FMessage.getRES_CODE()!=KJBBC_UMSMessage.RES_CODE_OK)
        {
        	throw new Exception("No Message !!RES_CODE ("+FMessage.getRES_CODE()+")");
        }
        else
        {
        	// Each record is a fixed 39 bytes: a 32-byte name, a 1-byte type, a 2-byte size and a
        	// 4-byte time.
        	int TAG_NAME_SIZE = 32;
        	int TAG_INFO_SIZE = TAG_NAME_SIZE + 1 + 2 + 4; //NAME + TYPE + SIZE + TIME

        	// Resets the read position so the count and records are read from the start of the
        	// payload.
        	FMessage.getDATA().rewind();
        	
        	// Read in little-endian order because the payload buffer is set to that order.
        	int cnt = FMessage.getDATA().getInt(); //태그 수
        	
        	System.out.println(cnt);
        	
        	// Rejects counts that would read past the payload: with 100 bytes left, at most 2
        	// records fit (100 / 39).
        	if(cnt < 0 || cnt > FMessage.getDATA().remaining() / TAG_INFO_SIZE)
        	{
        		throw new Exception("Invalid tag count ("+cnt+")");
        	}
        	
        	Taginfo_Container taginfo_container = new Taginfo_Container(cnt);
        	
        	Taginfo  taginfo;
            
            for(int i=0; i<taginfo_container.getTagInfo().length; i++)
            {
                byte[] tagName = new byte[TAG_NAME_SIZE];   
                FMessage.getDATA().get(tagName);
                
                int type  = FMessage.getDATA().get();
               
                // getShort is signed, so sizes above 32767 come out negative.
                int size  = FMessage.getDATA().getShort();
                
                // Read as a signed 4-byte int and widened to long.
                long time = FMessage.getDATA().getInt();
                
                int stringcnt=0;
                
                // Counts the non-zero bytes and copies that many from the start of the name, which
                // matches a name padded with trailing zeros: "TAG1" plus 28 zero bytes gives 4, so
                // "TAG1" is kept.
                for(int j=0; j<tagName.length; j++)
                {
                	if(tagName[j]!=0)
                	 stringcnt++;
                }

                byte[] tagname = new byte[stringcnt]; 
                System.arraycopy(tagName, 0, tagname, 0, stringcnt);
                
                // Decoded with the platform default charset.
                String tag = new String(tagname);
                taginfo = new Taginfo();
                
                taginfo.setTAG_NAME(tag);
                taginfo.setTAG_TYPE(type);
                taginfo.setTAG_SIZE(size);
                taginfo.setTAG_TIME(time);
                // The index is the record's position in the reply.
                taginfo.setTAG_INDEX(i);
                
                taginfo_container.getTagInfo()[i] = taginfo;
            }
            
            // Stored on the shared message; parseMessage does not reset it, so it stays on the
            // message for later replies.
            FMessage.setTaginfo_container(taginfo_container);
        }
    }  
    
    /**
     * 태그의 값을 읽습니다.
     * 
     * @return
     * @throws Exception
     */
    public synchronized KJBBCResultSet executeGet() throws Exception
    {
    	// Sends the "|"-joined tag list as a multi-read request and waits up to 10 seconds for the
    	// reply.
    	FMessage.setCMD_KIND(KJBBC_UMSMessage.CMDK_TAG_MREAD);
    	FMessage.setTRNS_NO((short)1);
    	FMessage.setRES_CODE((short)2);
        
    	String requstMsg = getTagList();
    	
    	FMessage.setDATA( ByteBuffer.wrap(requstMsg.getBytes()));
        
    	FMessage.setRequestMsg(requstMsg);
    	
    	FConnect.sendMessage(FMessage.getMessage());

    	
        if(!isConnected())
        {
            throw new Exception("No Conneted!!");
        }
        
        ByteBuffer recvbuff = FConnect.recvMessage(10*1000);
        
        FMessage.parseMessage(recvbuff);
        
        if(FMessage.getRES_CODE()!=KJBBC_UMSMessage.RES_CODE_OK)
        {
        	throw new Exception("No Message !!RES_CODE ("+FMessage.getRES_CODE()+")");
        }

    	return new KJBBCResultSet(FMessage);
    }
  
	/**
	 * 태그의 값을 읽습니다.
	 * 
	 * @return
	 * @throws Exception
	 */
	public synchronized KJBBCResultSet executeByte() throws Exception
	{
		// Builds, sends and checks exactly the same request as executeGet.
		FMessage.setCMD_KIND(KJBBC_UMSMessage.CMDK_TAG_MREAD);
   		FMessage.setTRNS_NO((short)1);
   		FMessage.setRES_CODE((short)2);
        
		String requstMsg = getTagList();
    	
		FMessage.setDATA( ByteBuffer.wrap(requstMsg.getBytes()));
       
		FMessage.setRequestMsg(requstMsg);
        
    	FConnect.sendMessage(FMessage.getMessage());
        if(!isConnected())
        {
            throw new Exception("No Conneted!!");
        }
        
        ByteBuffer recvbuff = FConnect.recvMessage(10*1000);
       
        FMessage.parseMessage(recvbuff);
        
        if(FMessage.getRES_CODE()!=KJBBC_UMSMessage.RES_CODE_OK)
        {
        	throw new Exception("No Message !!RES_CODE ("+FMessage.getRES_CODE()+")");
        }

        return new KJBBCResultSet(FMessage);
    }
	
	/**
     * 소켓의 연결 상태를 반환합니다.
     * 
     * @return 소켓 연결 상태
     */
    public boolean isConnected()
    {
        // False until a socket exists.
        return FConnect.connected();
    }    
    
    /**
     * 연결을 닫습니다.
     * 
     */
    public void close()
    {
    	Utilities.trace("KDBC.java   Call!!  Close()");    	

    	FConnect.close();
    }
    
    /**
     * Closes the socket when the object is collected, if close() was not called earlier.
     */
    protected void finalize()  throws Throwable{
        
    	FConnect.close();   
        super.finalize();
    }
}

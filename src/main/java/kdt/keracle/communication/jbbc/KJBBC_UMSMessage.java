/*
 * Builds outgoing frames and parses incoming ones for the same protocol, holding the header fields
 * and payload of the last frame handled. A frame is STX(1), LENGTH(4), CMD_KIND(1), TRNS_NO(2),
 * RES_CODE(2), DATA, ETX(1), written in little-endian order. LENGTH counts the 9 header bytes plus
 * DATA, so setDATA must be called before getMessage to keep it correct. The full-frame buffer and
 * the payload buffer are each allocated once and reused, so a returned frame is overwritten by the
 * next build or parse.
 */
package kdt.keracle.communication.jbbc;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * 각 타입별로 전송 메시지 형식이 정해짐
 */
public class KJBBC_UMSMessage {
	public static final byte RES_CODE_OK  = 0x0;
	
	public static final byte CMDK_TAG_SREAD  = 0x01;
	public static final byte CMDK_TAG_SWRITE = 0x02;
	
	public static final byte CMDK_TAG_INFO   = 0x03;
	public static final byte CMDK_TAG_MREAD  = 0x04;
	public static final byte CMDK_TAG_MWRITE = 0x05;
	
	public static final byte CMDK_TAG_WWR    = 0x06;
	
	public static final byte CMDK_FILE_READ  = 0x65;

	/*
	 * 통합메시지 구성정보
	 */
	public static final int HEAD_SIZE      = 9; // LENGTH - MSG_CMD - TRNS_NO - RES_CODE;
	public static final int STX_SIZE       = 1; 
	public static final int CMD_KIND_SIZE  = 1;
	public static final int LENGTH_SIZE    = 4;
	public static final int TRNS_NO_SIZE   = 2;
	public static final int RES_CODE_SIZE  = 2;
	
    /**
     * Payload byte count, kept in step with DATA by setDATA.
     */
    private int DATA_SIZE      = 0;
    
    public static final int ETX_SIZE           = 1; 
    
    /**
     * Whole frame size: a 4-byte payload gives LENGTH 13 and a full length of 15.
     */
    private int FULLENGTH_SIZE = 0;
    
    public static final byte STX = (byte)0x02;
    private byte CMD_KIND = 0;
    private int LENGTH    = 0;
    private short TRNS_NO = 0;
    private short RES_CODE = 0;
    
    ByteBuffer DATA = null;
	
    public static final byte ETX = (byte)0x03;
    String requestMsg = null;
    
    //태그인포
    private Taginfo_Container taginfo_container = null;
	
    ByteBuffer fullBuffer = null;
	
    
    public KJBBC_UMSMessage()
    {
    	// Fixed capacity; a payload or frame larger than this makes put throw
    	// BufferOverflowException.
    	fullBuffer = ByteBuffer.allocate(1000000); 
    	DATA = ByteBuffer.allocate(1000000);    
    	
    	DATA.order(ByteOrder.LITTLE_ENDIAN);
    	fullBuffer.order(ByteOrder.LITTLE_ENDIAN);
     }
 
 	/**
 	 * request tag name
 	 * 
 	 * @return RequestMsg
 	 */
 	public String getRequestMsg(){
 		return requestMsg;
 	}
 	
 	/**
 	 * request tag name
 	 * 
 	 * @param requestMsg 
 	 */
 	public void setRequestMsg(String requestMsg){
 		this.requestMsg = requestMsg;
 	}
 	
    /**
     * whole message 
     * 
     *  @return fullBuffer
     */
    public ByteBuffer getFullBuffer()
   {
    	return fullBuffer;
    }
    
    /**
     * Taginfo_Container getter
     * 
     * @return taginfo_container
     */
    public Taginfo_Container getTaginfo_container()
    {
    	return taginfo_container;
    }
    
    /**
     *  Taginfo_Container setter
     * 
     * @param taginfo_container
     */
    public void setTaginfo_container(Taginfo_Container taginfo_container)
    {
    	 this.taginfo_container = taginfo_container;
    }

      
    /**
     * 전송할 메시지를 구성합니다.
     * 
     * @return 전송될 메시지 
     */
    public ByteBuffer getMessage()
    {
          // put(getDATA()) consumes DATA up to its limit, so a second call without a new setDATA
          // writes an empty payload while LENGTH still holds the old value.
          getFullBuffer().clear();
    		
          // STX + LENGTH + MSG_CMD + TRNS_NO + RES_CODE + DATA + ETX
          getFullBuffer().put(STX);
          getFullBuffer().putInt(getLENGTH());
          getFullBuffer().put(getCMD_KIND());
          getFullBuffer().putShort(getTRNS_NO());
          getFullBuffer().putShort(getRES_CODE());
          getFullBuffer().put(getDATA());
          getFullBuffer().put(ETX);
    	
          getFullBuffer().flip();
        
          return getFullBuffer();
    }
    
    /**
     * 폴링 메시지를 구성합니다.
     * 
     * @return 전송될 메시지 
     */
    public ByteBuffer getPollingMessage()
    {
          // No LENGTH field, so this frame does not follow the layout that recvMessage expects.
          getFullBuffer().clear();
    		
          // STX + CMDK_TAG_WWR x 3 + ETX
          getFullBuffer().put(STX);
          getFullBuffer().put(KJBBC_UMSMessage.CMDK_TAG_WWR);
          getFullBuffer().put(KJBBC_UMSMessage.CMDK_TAG_WWR);
          getFullBuffer().put(KJBBC_UMSMessage.CMDK_TAG_WWR);
          getFullBuffer().put(ETX);
    	
          getFullBuffer().flip();

          return getFullBuffer();
    }
    
    private void setDATA_SIZE(int dATASIZE)
    {
    	DATA_SIZE = dATASIZE;
    }
    
    public short getRES_CODE() {
    	return RES_CODE;
    }

    public void setRES_CODE(short rESCODE) {
    	RES_CODE = rESCODE;
    }

    public byte getCMD_KIND() {
    	return CMD_KIND;
    }

    public void setCMD_KIND(byte cMDKIND) {
    	CMD_KIND = cMDKIND;
    }    
    
    public int getDATA_SIZE(){
    	return DATA_SIZE;
    }
    
    private void setLENGTH(int lENGTH) {
    	LENGTH = lENGTH;
    }
    
    public int getLENGTH() {
    	return LENGTH;
    }
    
    public short getTRNS_NO() {
    	return TRNS_NO;
    }

    public void setTRNS_NO(short tRNSNO) {
    	TRNS_NO = tRNSNO;
    }
    
    public ByteBuffer getDATA(){
    	return DATA;
    }
    
    /**
     * Copies the remaining bytes of the argument, consuming it, then flips so DATA is ready to
     * read from position 0; sizes are recomputed from the new limit.
     */
    public void setDATA(ByteBuffer dATA) {    	
    	getDATA().clear();
        getDATA().put(dATA);
        getDATA().flip();
        
    	setDATA_SIZE(getDATA().limit());    
        setLENGTH( getHeadSize()+getDATA_SIZE() );
        setFULLENGTH_SIZE( STX_SIZE + getLENGTH() + ETX_SIZE); 
    } 
    
    public int getFULLENGTH_SIZE(){
    	return FULLENGTH_SIZE;
    }
    
    private void setFULLENGTH_SIZE(int fULLENGTHSIZE) {
    	FULLENGTH_SIZE = fULLENGTHSIZE;
    }    
    
    private static int getHeadSize()
    {
    	return  HEAD_SIZE;
    }
 
    /**
     * 전달받은 메시지를 분석하여 객체에 저장합니다.
     * 
     * @param recvbuff Message data
     * @throws Exception
     */
    public void parseMessage(ByteBuffer recvbuff) throws Exception
    {
    	// Expects the buffer positioned at STX, as recvMessage returns it after its flip.
    	recvbuff.get(); //STX
    	
        setLENGTH(recvbuff.getInt());
        
    	setCMD_KIND(recvbuff.get());
    	
    	setTRNS_NO(recvbuff.getShort());
    	
    	setRES_CODE(recvbuff.getShort());
    	
    	// The payload is LENGTH minus the 9 header bytes: LENGTH 13 leaves 4 payload bytes.
    	setDATA_SIZE(getLENGTH() - HEAD_SIZE);// -(LENGTH-CMD_KIND-tno-res_code)
    	
    	byte[] data = new byte[getDATA_SIZE()];
    	
    	recvbuff.get(data);
    	
    	// setDATA recomputes LENGTH from the payload size, which gives back the value just read.
    	setDATA(ByteBuffer.wrap(data));
    	
    	recvbuff.get();    //ETX
    	
    	// After the reads the position is at the frame's end, so flip sets the limit there and
    	// rewinds, letting the whole frame be copied below.
    	recvbuff.flip();
    	
    	getFullBuffer().clear();
    	// The received buffer is the connection's buffer, which the next receive clears, so the
    	// frame is copied here.
    	getFullBuffer().put(recvbuff);
    	
    	getFullBuffer().flip();
    }
}

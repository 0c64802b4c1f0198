package kdt.keracle.communication.jbbc;

import com.kdt.util.Utilities;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.channels.SocketChannel;

/**
 * 소켓 연결 및 기본적 데이터 송수신 기능을 정의합니다.
 * 
 */
public class KJBBConnect {
	/**
	 * socket 
	 */
    private SocketChannel socket = null;
    
    /**
     * address 지정자
     */
    private InetSocketAddress addr = null;
    
    /**
     * 송수신 데이타 버퍼
     */
    private ByteBuffer buffer = null;   
    
    private String FServerAddr = "";
    private int    FServerPort = 9090;
    
    /**
     * 서버 주소와 포트번호를 직접 설정하는 생성자
     * 
     * @param ServerAddr
     * @param ServerPort
     * @throws IOException
     */
    public KJBBConnect(String ServerAddr, int ServerPort) throws IOException
    {
    	FServerAddr = ServerAddr;
    	FServerPort = ServerPort;
    }

    /**
     * 서버에 연결을 시도합니다.
     * 
     * @throws Exception
     */
    public void connect() throws Exception
	{
		try
		{
			addr = new InetSocketAddress(FServerAddr,FServerPort);
			
			socket = SocketChannel.open(addr);
			socket.configureBlocking(false);
			
			buffer = ByteBuffer.allocateDirect(1000000);
			buffer.order(ByteOrder.LITTLE_ENDIAN);
		}
		catch (SocketException e)
		{
			e.printStackTrace();
			throw e;
		}
		catch (UnknownHostException e)
		{
			e.printStackTrace();
			throw e;
		}
		catch (IOException e)
		{
			e.printStackTrace();
			throw e;
		}
		catch (Exception e){
			e.printStackTrace();
			throw e;
		}
	}
   
    /**
     * 소켓의 연결 상태를 반환합니다.
     * 
     * @return 소켓 연결 상태
     */
    public boolean connected(){
    	if(socket == null)
    	  return false;
    	else
    	  return socket.isConnected();
    }

    private void close(SocketChannel socket)
    {
    	try {
    		socket.close();
    	}
    	catch(IOException e){
    	}
    }
    
    /**
     * 소켓을 닫습니다.
     * 
     */
    public void close()
    {
    	try {
	    	socket.close();
	    	Utilities.trace("Socket Close!! is isConnected() = %b",socket.isConnected());
    	}
    	catch(IOException e){
    	}
    }

    /**
     * 메시지를 전송 합니다.
     * 
     * @param mesg
     * @throws Exception
     */
    public void sendMessage(ByteBuffer mesg) throws Exception
    {
		if(!connected())
		{
			connect();
            
		    Utilities.trace("----------------welcom Connected---------%s",socket.socket().getRemoteSocketAddress().toString());
		}   	
		
		sendMessage(socket, mesg);
    }
    
    /**
     * 메시지를 전송 합니다.
     * 
     * @param mesg
     * @throws Exception
     */
    private void sendMessage(SocketChannel channel, ByteBuffer mesg) throws Exception
    {
    	Utilities.trace("fun:sendMessage / Connect State (%b)  %s : ",connected(),socket.socket().getRemoteSocketAddress().toString());
    	
    	try {
    		buffer.clear();
    		buffer.put(mesg);
    		buffer.flip();
    		
    		
            Utilities.trace(buffer, "SendMessage");
    		System.out.println(buffer.toString());

    		while(buffer.hasRemaining())
    			channel.write(buffer);

    	} catch (Exception e) {

    		e.printStackTrace();
    		Utilities.trace("sendMessage Byte Exception: %s", e.getMessage());
            Utilities.trace("sendMessage Byte Exception: %s",channel.socket().getRemoteSocketAddress().toString());
			
            close(channel);
			
		    throw new Exception("E) sendMessage Byte Exception:"+
		    		channel.socket().getRemoteSocketAddress().toString());
    	}
    }
   
    /**
     * 서버로부터 데이터를 수신 합니다.
     * 
     * @return 수신한 데이터의 내용
     * @throws Exception
     */
    public ByteBuffer recvMessage(int timeout) throws Exception{
    	
    	int firstReceiveLength = 10;
    	int len  = 0;
    	int headLeng = 0;
    	buffer.clear();
    	
		len = readBlock(buffer, firstReceiveLength, timeout);  //10바이트 받을 때까지 대기

		if(len<firstReceiveLength){
			throw new Exception("Header Read Timeout...");
		}

		if(buffer.get(0)==KJBBC_UMSMessage.STX){ //STX(1) + LENGTH(4) / MSG_CMD(1) / TRNS_NO(2) / RES_CODE(2)
			headLeng = buffer.getInt(1);
			headLeng += 2;  //STX(1) +LENGTH(4)+ .............. + ETX(1)    
		}
		else{
			throw new Exception("WantStx(0x02)  No Stx!! fistStx->"+buffer.get(0));
		}

    	len = readBlock(buffer, headLeng, timeout);  //전체 메시지를 받을 때까지 대기

    	if(buffer.position()==headLeng){
    		
    		if(buffer.get(buffer.limit()-1)!=KJBBC_UMSMessage.ETX){ //ETX(1)
    			throw new Exception("WantEtx(0x03)  No Etx!! fistEtx->"+buffer.get(buffer.limit()-1));
    		}    		
    		
    		buffer.flip();   
    		
    		Utilities.trace("fun:recvMessage / Connect State (%b)  %s : ",connected(),socket.socket().getRemoteSocketAddress().toString());
    		Utilities.trace(buffer, "RecvMessage Succees ");
    		
    		return buffer;	    		
    	}

		throw new Exception("Data Read Timeout...buffer.limit("+buffer.limit()+")  len("+len+") "+" Want Length("+headLeng+")");
    }
    
    /**
     * 서버로부터 데이터를 수신 합니다.
     * 
     * @return 수신한 데이터의 내용
     * @throws Exception
     */
    public ByteBuffer recvMessage_MagicKen830(int timeout) throws Exception{
    	
    	int firstReceiveLength = 10;
    	int len  = 0;
    	int headLeng = 0;
    	buffer.clear();
    	
		len = readBlock(buffer, firstReceiveLength, timeout);  //10바이트 받을 때까지 대기

		if(len<firstReceiveLength){
			throw new Exception("Header Read Timeout...");
		}

		if(buffer.get(0)==KJBBC_UMSMessage.STX){ //STX(1) + LENGTH(4) / MSG_CMD(1) / TRNS_NO(2) / RES_CODE(2)
			headLeng = buffer.getInt(1);
			headLeng += 2;  //STX(1) +LENGTH(4)+ .............. + ETX(1)    
		}
		else{
			throw new Exception("WantStx(0x02)  No Stx!! fistStx->"+buffer.get(0));
		}

    	len = readBlock(buffer, headLeng, timeout);  //전체 메시지를 받을 때까지 대기

    	if(buffer.position()==headLeng){
    		
    		if(buffer.get(buffer.limit()-1)!=KJBBC_UMSMessage.ETX){ //ETX(1)
    			throw new Exception("WantEtx(0x03)  No Etx!! fistEtx->"+buffer.get(buffer.limit()-1));
    		}    		
    		
    		buffer.flip();   
    		
    		Utilities.trace("fun:recvMessage / Connect State (%b)  %s : ",connected(),socket.socket().getRemoteSocketAddress().toString());
    		Utilities.trace(buffer, "RecvMessage Succees ");
    		
    		return buffer;	    		
    	}

		throw new Exception("Data Read Timeout...buffer.limit("+buffer.limit()+")  len("+len+") "+" Want Length("+headLeng+")");
    }
    
    /**
     * 서버로부터 데이터를 수신 합니다.
     * 
     * @return 수신한 데이터의 내용
     * @throws Exception
     */
    public ByteBuffer recvMessage_EKen820(int timeout) throws Exception
    {
         return recvMessage(timeout);
    }
    
    /**
     * 서버로부터 데이터를 수신 합니다.
     * 
     * @return 수신한 데이터의 내용
     * @throws Exception
     */
    public ByteBuffer recvMessage_BKen820(int timeout) throws Exception
    {
        return recvMessage(timeout);
    }
    
    /**
     * 서버로부터 데이터를 수신 합니다.
     * 
     * @return 수신한 데이터의 내용
     * @throws Exception
     */
    public ByteBuffer recvMessage_MKen820(int timeout) throws Exception
    {
        return recvMessage(timeout);
    }

    /**
     * buffer가 size 바이트까지 찰 때까지 또는 timeout(ms)이 지날 때까지 반복해서 읽습니다.
     * timeout이 지나면 늦게 온 응답이 다음 응답으로 읽히지 않도록 연결을 닫습니다.
     * 
     * @param buffer	수신한 데이터
     * @param size		데이터 크기
     * @param timeout	대기 시간(ms)
     * @return	이번에 읽은 바이트 수
     * @throws Exception
     */
    private int readBlock(ByteBuffer buffer, int size, int timeout) throws Exception{
    	int state = 0;
	    int len   = 0;
	    long t = System.currentTimeMillis();
        buffer.limit(size);
        while(true)
        {
                state = socket.read(buffer);
                if(state > 0)
                {
                        len += state;
                        if(buffer.position() == buffer.limit())
                        {
                                break;
                        }
                }
                else
                {
                	if(System.currentTimeMillis() - t > timeout)
                	{
                		close(socket);
                		break;
                	}
                }
                Thread.sleep(1);
        }
        
        return len;
    }
}

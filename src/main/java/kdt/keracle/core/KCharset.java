/*
 * Encodes and decodes text as EUC-KR. Malformed or unmappable input throws
 * CharacterCodingException. The fields are static, so every construction replaces the encoder and
 * decoder shared by all instances.
 */
package kdt.keracle.core;

import java.nio.ByteBuffer;
import java.nio.CharBuffer;
import java.nio.charset.CharacterCodingException;
import java.nio.charset.Charset;
import java.nio.charset.CharsetDecoder;
import java.nio.charset.CharsetEncoder;

public class KCharset {
	private static Charset charset = null; 
	private static CharsetDecoder decoder = null; 
	private static CharsetEncoder encoder = null;
	
	public KCharset() {
		charset =  Charset.forName("EUC-KR"); 
		decoder =  charset.newDecoder(); 
		encoder =  charset.newEncoder();
	}
	public CharBuffer decode(ByteBuffer in) throws CharacterCodingException {
	   return decoder.decode(in); 
	} 

	public ByteBuffer encode(CharBuffer in) throws CharacterCodingException{ 
		return encoder.encode(in); 
	}
}

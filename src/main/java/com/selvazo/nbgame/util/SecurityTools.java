/*
 * Byte-level helpers: AES-CBC encryption and decryption with PKCS5 padding or with manual zero
 * padding, Base64 wrappers around each, MD5 hex hashing, a check-character scheme that verifies
 * and unpacks a URL-encoded Base64 string, a hex checksum test, and ZIP and GZIP compression round
 * trips. Each cipher and compression method catches its own exceptions, prints the stack trace and
 * returns null, so callers must check results for null. The Base64 wrappers feed straight into the
 * cipher methods, and decryptMD5Base64 builds on str2md5 and byte2hex.
 */
package com.selvazo.nbgame.util;

import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.net.URLDecoder;
import java.security.Key;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.apache.commons.codec.binary.Base64;

public class SecurityTools {

	public static Boolean Security=true;
	
	public Key getKey(byte[] keys) {
		// The key length selects the AES variant: 16, 24 or 32 bytes. Any other length makes
		// cipher init throw, which the methods below turn into a null result.
		return new SecretKeySpec(keys, "AES");
	}

	/**
	 * @功能:AES加密
	 * @参数:密钥
	 * @参数:要加密的明文
	 * @返回参数描述:加密后的密文
	 */
	public byte[] encryptToDES(Key key, byte[] info,byte[] iv) {
		String Algorithm = "AES/CBC/PKCS5Padding"; // 定义 加密算法
		Cipher c1 = null;
		byte[] cipherByte = null;
		// The IV must be 16 bytes, one AES block, or init throws and null is returned.
		IvParameterSpec ivSpec = new IvParameterSpec(iv);
		try {
			c1 = Cipher.getInstance(Algorithm);
			c1.init(Cipher.ENCRYPT_MODE, key,ivSpec);
			// PKCS5 padding always adds 1 to 16 bytes, so 20 input bytes give 32 bytes of
			// ciphertext and 16 give 32.
			cipherByte = c1.doFinal(info);

		} catch (Exception e) {
			e.printStackTrace();
		}
		return cipherByte;
	}
	
	public byte[] encryptToDESNoPadding(Key key, byte[] info,byte[] iv) {
		String Algorithm = "AES/CBC/NoPadding"; // 定义 加密算法
		Cipher c1 = null;
		byte[] cipherByte = null;
		IvParameterSpec ivSpec = new IvParameterSpec(iv);
		try {
			c1 = Cipher.getInstance(Algorithm);
			
			int blocksize = c1.getBlockSize();
			int plaintextLength = info.length;
			// NoPadding rejects partial blocks, so the input is zero-filled up to the next block
			// multiple. With a 16-byte block, 20 bytes become 32 with 12 trailing zeros, 32 bytes
			// stay 32, and an empty input stays empty.
			if (plaintextLength % blocksize != 0) {
			      plaintextLength = plaintextLength + (blocksize - (plaintextLength % blocksize));
			}
			byte[] plaintext = new byte[plaintextLength];
			System.arraycopy(info, 0, plaintext, 0, info.length);
			c1.init(Cipher.ENCRYPT_MODE, key,ivSpec);
			cipherByte = c1.doFinal(plaintext);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return cipherByte;
	}

	/***
	 * 加密后再base64
	 * 
	 * @param key
	 * @param info
	 * @param iv
	 * @return
	 */
	public byte[] encryptDesToBase64(Key key, byte[] info,byte[] iv) {
		return Base64.encodeBase64(encryptToDES(key, info, iv));
	}
	
	public byte[] encryptDesToBase64NoPadding(Key key, byte[] info,byte[] iv) {
		return Base64.encodeBase64(encryptToDESNoPadding(key, info, iv));
	}
	
	public byte[] decryptMD5Base64(String key, String urlBase64){
		
        // str2md5 gives 32 uppercase hex characters. The expected check string takes every fourth
        // one, at indices 3, 7, …, 31, for 8 characters.
        String md5= str2md5(key); 
        
        String md5_c="";
        for(int i=1;i<=8;i++){
        	md5_c +=md5.substring(i*4-1,i*4);
        }
        
        try {
			// Undoes URL encoding before the check characters are located. If decoding fails, the
			// raw string is used.
			urlBase64 = URLDecoder.decode(urlBase64, "UTF-8");
		} catch (Exception e) {
			e.printStackTrace();
		}
        
        //提取8个校验字符，其余拼成真正的base64
        int l=(urlBase64.length()-8)/8+1;
        String md5_a="",realBase64="";
        for(int i=0;i<8;i++){
        	md5_a +=urlBase64.substring(i*l,i*l+1);
        	realBase64 += urlBase64.substring(i*l+1,(i+1)*l);
        }
        realBase64 += urlBase64.substring(l*8);
        
        // The bytes are decoded only when the 8 extracted characters equal the hash characters
        // exactly, including case. Otherwise null is returned.
        if(md5_c.equals(md5_a)){
        	return Base64.decodeBase64(realBase64);
        }else{
        	return null;
        }
	}

	/**
	 * @功能:AES解密
	 * @参数:密钥
	 * @参数:要解密的密文
	 * @返回参数描述:解密后的明文
	 */
	public byte[] decryptByDES(Key key, byte[] sInfo,byte[] iv) {

		// A wrong key, IV or corrupted ciphertext usually fails the padding check; the exception
		// is caught and null is returned.
		String Algorithm = "AES/CBC/PKCS5Padding"; // 定义 加密算法
		Cipher c1 = null;
		byte[] cipherByte = null;
		IvParameterSpec ivSpec = new IvParameterSpec(iv);
		try {
			c1 = Cipher.getInstance(Algorithm);
			c1.init(Cipher.DECRYPT_MODE, key,ivSpec);
			cipherByte = c1.doFinal(sInfo);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return cipherByte;
	}
	
	
	
	
	public byte[] decryptByDESNoPadding(Key key, byte[] sInfo,byte[] iv) {

		String Algorithm = "AES/CBC/NoPadding"; // 定义 加密算法
		Cipher c1 = null;
		byte[] cipherByte = null;
		IvParameterSpec ivSpec = new IvParameterSpec(iv);
		try {
			c1 = Cipher.getInstance(Algorithm);
			int blocksize = c1.getBlockSize();
			int plaintextLength = sInfo.length;
			// The ciphertext is zero-filled to a block multiple before decrypting. The output
			// keeps any zero bytes that encryptToDESNoPadding appended, so its length is always a
			// multiple of 16.
			if (plaintextLength % blocksize != 0) {
			      plaintextLength = plaintextLength + (blocksize - (plaintextLength % blocksize));
			}
			byte[] plaintext = new byte[plaintextLength];
			System.arraycopy(sInfo, 0, plaintext, 0, sInfo.length);
			
			c1.init(Cipher.DECRYPT_MODE, key,ivSpec);
			cipherByte = c1.doFinal(plaintext);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return cipherByte;
	}

	/***
	 * base64解码后解密
	 * 
	 * @param key
	 * @param info
	 * @param iv
	 * @return
	 */
	public byte[] base64ToDecryptDes(Key key, byte[] info,byte[] iv) {
		return decryptByDES(key, Base64.decodeBase64(info), iv);

	}
	
	public byte[] base64ToDecryptDesNoPadding(Key key, byte[] info,byte[] iv) {
		return decryptByDESNoPadding(key, Base64.decodeBase64(info), iv);

	}
	
	/**
	 * 对字符串进行MD5加密
	 * 
	 * @param mac
	 * @return
	 */
	public String str2md5(String mac) {
		String tmp = "";
		try {
			// getBytes uses the platform default charset, so a non-ASCII key hashes according to
			// that charset.
			MessageDigest md = MessageDigest.getInstance("MD5");
			md.update(mac.getBytes());
			byte[] md5_byte = md.digest();
			tmp = byte2hex(md5_byte);
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}
		return tmp;
	}

	/**
	 * 字节数组转换为十六进制表示的字符串
	 * 
	 * @param b
	 * @return
	 */
	private String byte2hex(byte[] b) {
		String hs = "";
		String stmp = "";
		for (int n = 0; n < b.length; n++) {
			// Masking with 0xFF maps negative bytes to 0-255, so (byte)-1 becomes "ff".
			// Single-digit values such as 0x0a get a leading "0". The whole result is uppercased
			// at the end.
			stmp = (java.lang.Integer.toHexString(b[n] & 0XFF));
			if (stmp.length() == 1) {
				hs = hs + "0" + stmp;
			} else {
				hs = hs + stmp;
			}
		}
		return hs.toUpperCase();
	}

	/**
	 * 产生下一个新的种值密钥
	 */
	public String getNextSeed(){
		// 8 random bytes give a 16-character uppercase hex string.
		byte[] seed = new byte[8];
		new SecureRandom().nextBytes(seed);
		return byte2hex(seed);
	}
	
	/**
	 * Sums every hex digit of mac_code, subtracts the last digit again, and multiplies by the
	 * second digit. The result must equal security_code as uppercase hex. Example: "1A2B" sums
	 * 1+10+2+11=24, minus 11 gives 13, times 10 gives 130, so "82" is expected. Non-hex characters
	 * throw NumberFormatException, which is not caught, and mac_code needs at least two
	 * characters.
	 */
	public boolean checkSecurityCode(String mac_code,String security_code){
		int a=0;
		for(int i=0;i<mac_code.length();i++){
			a+=Integer.parseInt(mac_code.substring(i,i+1),16);
		}
		a=a-Integer.parseInt(mac_code.substring(mac_code.length()-1,mac_code.length()),16);
		a*=Integer.parseInt(mac_code.substring(1,2),16);
		String hexCode = Integer.toHexString(a).toUpperCase();
		if(hexCode.equals(security_code)){
			return true;
		}else{
			return false;
		}
	}
	
	/**
	 * 压缩
	 * @param bytes
	 * @return
	 */
	public byte[] zip(byte[] bytes) {
		byte[] dataBytes = null;
		try {
			ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
			
			// Compress the bytes  
			ZipOutputStream zipOutputStream = new ZipOutputStream(new BufferedOutputStream(byteArrayOutputStream));
			// The data is written as a single entry named "c", and unzip reads only the first
			// entry, so the two form a pair.
			ZipEntry zipEntry = new ZipEntry("c");
			zipOutputStream.putNextEntry(zipEntry);  
			zipOutputStream.write(bytes);  
			zipOutputStream.closeEntry();  
			// Closing flushes the buffer and writes the ZIP central directory. toByteArray must
			// come after this or the archive would be cut short.
			if (zipOutputStream != null) {  
				zipOutputStream.close();  
			} 
			dataBytes = byteArrayOutputStream.toByteArray();
			byteArrayOutputStream.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return dataBytes;
	}
	
	
	/**
	 * gzip压缩
	 * @param bytes
	 * @return
	 */
	public byte[] gzip(byte[] bytes) {
		byte[] dataBytes = null;
		try {
			ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
			
			// Compress the bytes  
			GZIPOutputStream zipOutputStream = new GZIPOutputStream(new BufferedOutputStream(byteArrayOutputStream));
			zipOutputStream.write(bytes);  
			// finish writes the GZIP trailer, and close flushes the BufferedOutputStream. Both
			// must happen before toByteArray.
			zipOutputStream.finish();
			if (zipOutputStream != null) {  
				zipOutputStream.close();  
			} 
			dataBytes = byteArrayOutputStream.toByteArray();
			byteArrayOutputStream.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return dataBytes;
	}
	
	/**
	 * 解压
	 * @param bytes
	 * @return
	 */
	public byte[] unzip(byte[] bytes) {

		byte[] dataBytes = null;
		try {
			ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(bytes);
			// Extract the first entry from the zip  
			ZipInputStream zipInputStream = new ZipInputStream(byteArrayInputStream);  
			// Positions the stream at the first entry and ignores any later ones. With no entry at
			// all, read returns -1 and the result is empty.
			zipInputStream.getNextEntry();  
			byte[] data = new byte[1024]; 
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			int count;
			// Reads until read returns -1 at the end of the entry. The 1024-byte buffer only sets
			// the chunk size.
			while((count = zipInputStream.read(data)) > 0)
			{
				baos.write(data,0,count);
			}
			zipInputStream.close();
			byteArrayInputStream.close();
			dataBytes = baos.toByteArray();
			baos.close();
			
		
		}catch (Exception e) {
			e.printStackTrace();
		} 		
		return dataBytes;
	}
	
	public byte[] ungzip(byte[] bytes) {

		byte[] dataBytes = null;
		try {
			ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(bytes);
			// The constructor reads the GZIP header at once, so non-GZIP input throws here and the
			// method returns null.
			GZIPInputStream zipInputStream = new GZIPInputStream(byteArrayInputStream);  
			byte[] data = new byte[1024]; 
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			int count;
			while((count = zipInputStream.read(data)) > 0)
			{
				baos.write(data,0,count);
			}
			zipInputStream.close();
			byteArrayInputStream.close();
			dataBytes = baos.toByteArray();
			baos.close();
		}catch (Exception e) {
			e.printStackTrace();
		} 		
		return dataBytes;
	}
	
}

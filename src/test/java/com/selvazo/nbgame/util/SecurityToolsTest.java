/*
 * Round-trips bytes through each SecurityTools codec (the cipher with and without padding, Base64
 * wrapping, zip and gzip) and pins down its rules. These cover the key-checked MD5/Base64 format,
 * uppercase MD5 hex, the security-code check and the seed format.
 */
package com.selvazo.nbgame.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.Key;
import java.util.Arrays;
import java.util.Base64;

import org.junit.Test;

public class SecurityToolsTest {
	private final SecurityTools tools = new SecurityTools();
	/**
	 * Both keys are 16 ASCII bytes, and the IV on the next line is 16 bytes as well.
	 */
	private final Key key = tools.getKey("0123456789abcdef".getBytes(StandardCharsets.US_ASCII));
	private final Key otherKey = tools.getKey("fedcba9876543210".getBytes(StandardCharsets.US_ASCII));
	private final byte[] iv = "iviviviviviviviv".getBytes(StandardCharsets.US_ASCII);
	/**
	 * This is 28 bytes, which is not a multiple of 16, so the no-padding test has a partial last
	 * block.
	 */
	private final byte[] plain = "vigour 100, combat power 250".getBytes(StandardCharsets.UTF_8);

	@Test
	public void aesWithPaddingGivesThePlainBytesBackUnderItsKeyOnly() {
		assertArrayEquals(plain, tools.decryptByDES(key, tools.encryptToDES(key, plain, iv), iv));
		assertArrayEquals(plain, tools.base64ToDecryptDes(key, tools.encryptDesToBase64(key, plain, iv), iv));
		// Decrypting with the wrong key must give anything other than the plain bytes.
		assertFalse(Arrays.equals(plain, tools.decryptByDES(otherKey, tools.encryptToDES(key, plain, iv), iv)));
	}

	@Test
	public void aesWithoutPaddingZeroFillsTheLastBlock() {
		// Without padding, the 28 bytes are filled with zeros up to 32, the next multiple of 16,
		// and all 32 come back.
		byte[] padded = Arrays.copyOf(plain, 32);
		assertArrayEquals(padded, tools.decryptByDESNoPadding(key, tools.encryptToDESNoPadding(key, plain, iv), iv));
		assertArrayEquals(padded, tools.base64ToDecryptDesNoPadding(key, tools.encryptDesToBase64NoPadding(key, plain, iv), iv));
	}

	/** Each of the 8 pieces starts with one check character: characters 4, 8, ... 32 of the key's MD5. */
	private String md5Base64(String key, byte[] data) throws Exception {
		String md5 = tools.str2md5(key);
		String real = Base64.getEncoder().encodeToString(data);
		int q = real.length() / 8;
		StringBuilder url = new StringBuilder();
		for (int i = 0; i < 8; i++) {
			url.append(md5.charAt(i * 4 + 3)).append(real, i * q, (i + 1) * q);
		}
		url.append(real.substring(8 * q));
		// The 25 test bytes end in "==" padding, and URL-encoding turns those characters into %3D,
		// so the result always holds a percent sign.
		return URLEncoder.encode(url.toString(), "UTF-8");
	}

	@Test
	public void md5Base64DecodesOnlyForTheKeyItCarries() throws Exception {
		byte[] data = "the game's save data ?>>!".getBytes(StandardCharsets.UTF_8);
		String url = md5Base64("player-key", data);
		assertTrue(url.contains("%"));
		assertArrayEquals(data, tools.decryptMD5Base64("player-key", url));
		// The other key's MD5 gives different check characters, so decoding gives null instead of
		// data.
		assertNull(tools.decryptMD5Base64("other-key", url));
	}

	@Test
	public void str2md5IsUpperCaseHex() {
		// The result is the 32-character MD5 of "abc", with its letters in uppercase.
		assertEquals("900150983CD24FB0D6963F7D28E17F72", tools.str2md5("abc"));
	}

	@Test
	public void securityCodeFollowsTheMacCodesDigits() {
		// (1+A+2+B+3+C - C) * A = 27 * 10 = 0x10E
		assertTrue(tools.checkSecurityCode("1A2B3C", "10E"));
		assertFalse(tools.checkSecurityCode("1A2B3C", "10F"));
	}

	@Test
	public void zipAndGzipGiveTheBytesBack() {
		byte[] data = new byte[3000];
		for (int i = 0; i < data.length; i++) data[i] = (byte) (i * 31);
		assertArrayEquals(data, tools.unzip(tools.zip(data)));
		assertArrayEquals(data, tools.ungzip(tools.gzip(data)));
	}

	@Test
	public void nextSeedIsSixteenFreshHexCharacters() {
		String seed = tools.getNextSeed();
		assertTrue(seed, seed.matches("[0-9A-F]{16}"));
		// Two calls in a row must give different seeds.
		assertNotEquals(seed, tools.getNextSeed());
	}
}

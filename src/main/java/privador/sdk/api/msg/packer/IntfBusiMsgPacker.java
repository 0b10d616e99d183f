/*
 * Converts an IntfBusiMsg to a wire JSON string and back. pack signs the message, takes the body
 * stored under the key named by the head's SPEC field as UTF-8 JSON, optionally GZIP-compresses
 * and encrypts it, and puts it back Base64-encoded under that key, recording each step in the head
 * (SIGNATURE, DATASIGN, DATACOMPRESS, RANDKEY). unpack reads those head fields to undo the steps
 * in reverse: decrypt, decompress, then verify. A head GM value of "1" selects SM2/SM4, and any
 * other value selects RSA, SHA1withRSA and 3DES.
 */
package privador.sdk.api.msg.packer;

import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;

import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.interfaces.RSAPrivateKey;
import java.security.interfaces.RSAPublicKey;
import java.util.Map;

import org.bouncycastle.jcajce.provider.asymmetric.ec.BCECPrivateKey;
import org.bouncycastle.jcajce.provider.asymmetric.ec.BCECPublicKey;

import privador.sdk.api.codec.Base64Utils;
import privador.sdk.api.codec.HexUtils;
import privador.sdk.api.compress.GZipUtils;
import privador.sdk.api.error.IntfError;
import privador.sdk.api.lang.RandomUtils;
import privador.sdk.api.msg.IntfBusiMsg;
import privador.sdk.api.msg.QDMsgMapObject;
import privador.sdk.api.security.RSAUtils;
import privador.sdk.api.security.SM2Util;
import privador.sdk.api.security.SM4Util;
import privador.sdk.api.security.SignUtils;
import privador.sdk.api.security.TripleDESUtils;

public class IntfBusiMsgPacker {
	private static TypeReference<Map<String, Object>> ref = new TypeReference<Map<String, Object>>() {
	};

	/**
	 * Serializes the whole message, then re-serializes only the object under the SPEC key as the
	 * plaintext body bytes; if that key is absent, the failure surfaces as IllegalStateException.
	 */
	private static byte[] getPlanData(IntfBusiMsg reqMsg) {
		byte[] dst = null;
		try {
			String json = reqMsg.toString();
			JSONObject jsobj = JSONObject.parseObject(json);
			QDMsgMapObject head = reqMsg.getQDMsg().getHead();
			String spec = head.getString("SPEC");
			String specDataString = jsobj.getJSONObject(spec).toJSONString();
			dst = specDataString.getBytes("UTF-8");
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
		return dst;
	}

	/**
	 * 签名
	 * 
	 * @param reqMsg
	 *            报文
	 * @param merchantPrivateKey
	 */
	public static boolean sign(IntfBusiMsg reqMsg, PrivateKey merchantPrivateKey) {
		String signData = reqMsg.signData();// 获取签名用的报文源
		QDMsgMapObject head = reqMsg.getQDMsg().getHead();
		// Any GM value but "1", including none, means SHA1withRSA; the SM2 branch casts the key,
		// so it must be a BouncyCastle EC key or false is returned.
		boolean gm = "1".equals(head.getString("GM"));// 是否使用国密
		try {
			if (gm) {
				String signstr = Base64Utils.encodeBase64String(
						SM2Util.sign((BCECPrivateKey) merchantPrivateKey, signData.getBytes("UTF-8")));
				if (signstr != null) {
					Log.d("签名 ", signstr);
					head.setString("SIGNATURE", signstr);
					head.setString("DATASIGN", "SM2");
					return true;
				}
			} else {
				String signstr = Base64Utils
						.encodeBase64String(SignUtils.signSHA1RSA(merchantPrivateKey, signData.getBytes("UTF-8")));
				if (signstr != null) {
					Log.d("签名 ", signstr);
					head.setString("SIGNATURE", signstr);
					head.setString("DATASIGN", "SHA1WithRSA");
					return true;
				}
			}
		} catch (Exception e) {
			// Errors are only logged and end in false, which pack turns into an exception.
			Log.e("签名异常", String.valueOf(e.getMessage()));
		}
		return false;
	}

	/**
	 * 验签
	 * 
	 * @param planJson
	 *            报文头
	 * @param planData
	 *            业务数据
	 * @param platformPublicKey
	 */
	public static boolean verify(String planJson, byte[] planData, PublicKey platformPublicKey) {
		try {
			JSONObject jsobj = JSONObject.parseObject(planJson);
			String spec = jsobj.getString("SPEC");
			boolean gm = "1".equals(jsobj.getString("GM"));// 是否使用国密

			String msgdata = new String(planData, "UTF-8");
			Map<String, Object> dataps = JSON.parseObject(msgdata, ref);// json -> map
			// Rebuilds the signing string with the parameter map split out: for SPEC "Order", the
			// entry "OrderParams" is removed from the body map and passed to buildString
			// separately.
			String vSigndata = IntfBusiMsg.buildString(dataps, (Map) dataps.remove(spec + "Params"));// 获取签名用的报文源
			if (gm) {
				boolean verify = SM2Util.verify((BCECPublicKey) platformPublicKey, vSigndata.getBytes("UTF-8"),
						Base64Utils.decodeBase64(jsobj.getString("SIGNATURE")));
				return verify;
			} else {
				boolean verifySHA1RSA = SignUtils.verifySHA1RSA(platformPublicKey, vSigndata.getBytes("UTF-8"),
						Base64Utils.decodeBase64(jsobj.getString("SIGNATURE")));
				return verifySHA1RSA;
			}
		} catch (Exception e) {
		}
		// Bad Base64, a wrong key type or unparsable JSON all land here and count as a failed
		// check.
		return false;
	}

	/**
	 * 压缩
	 */
	private static byte[] compressData(IntfBusiMsg reqMsg, byte[] dst) throws Exception {
		// Best effort: if GZIP fails, the original bytes come back and DATACOMPRESS stays unset,
		// so unpack will not try to decompress them.
		try {
			// 压缩
			byte[] compressed = GZipUtils.compress(dst);
			// 压缩后：设置压缩标识
			QDMsgMapObject head = reqMsg.getQDMsg().getHead();
			head.setString("DATACOMPRESS", "GZIP");
			dst = compressed;
		} catch (Throwable e) {
		}
		return dst;
	}

	/**
	 * 加密
	 */
	public static byte[] encryptData(IntfBusiMsg reqMsg, byte[] dst, PublicKey platformPublicKey) throws Exception {
		Log.d("报文头：{}", JSONObject.toJSONString(reqMsg.getQDMsg().getHead()));
		// A fresh random session key encrypts the payload; only that key is encrypted with the
		// platform public key and sent Base64-encoded in RANDKEY.
		try {
			byte[] randomKey;
			byte[] encrypted;
			Log.d("待加密数据：{}", HexUtils.encodeHex(dst));
			QDMsgMapObject head = reqMsg.getQDMsg().getHead();
			boolean gm = "1".equals(head.getString("GM"));// 是否使用国密
			if (gm) {
				// SM4 uses a 16-byte key; the 3DES branch below uses 24 bytes, three 8-byte DES
				// keys.
				randomKey = RandomUtils.nextBytes(16);// 生成16字节随机密钥
				encrypted = SM4Util.encrypt_Ecb_Padding(randomKey, dst);
			} else {
				randomKey = RandomUtils.nextBytes(24);// 生成24字节随机密钥
				encrypted = TripleDESUtils.encryptBytes(randomKey, dst);
			}
			Log.d("加密后的数据：{}", HexUtils.encodeHex(encrypted));
			byte[] randKey;
			if (gm) {
				// The key type must fit the GM flag, an EC key for SM2 and an RSA key otherwise; a
				// mismatch throws ClassCastException, which is rethrown wrapped below.
				randKey = SM2Util.encrypt((BCECPublicKey) platformPublicKey, randomKey);
			} else {
				randKey = RSAUtils.Encrypt((RSAPublicKey) platformPublicKey, randomKey);
			}
			Log.d("加密后的随机密钥：{}", HexUtils.encodeHex(randKey));
			String randKeyStr = Base64Utils.encodeBase64String(randKey);

			// 加密后：设置随机密钥、加密标识
			head.setString("RANDKEY", randKeyStr);
			if (gm) {
				head.setString("RANDKEYENC", "");
				head.setString("DATAENC", "");
			} else {
				head.setString("RANDKEYENC", "");
				head.setString("DATAENC", "");
			}
			dst = encrypted;
		} catch (Throwable e) {
			Log.e("加密失败", String.valueOf(e.getMessage()));
			// Unlike compression, a failure here is fatal, so pack throws instead of sending the
			// body unencrypted.
			throw new Exception(e);
		}
		return dst;
	}

	/**
	 * 发送的报文
	 * 
	 * @param reqMsg
	 *            报文
	 * @param merchantPrivateKey
	 * @param platformPublicKey
	 * @param sign
	 *            : 是否需要签名
	 * @param compress
	 *            : 是否需要压缩
	 * @param encrypt
	 *            : 是否需要加密
	 * @throws Exception
	 */
	public static String pack(IntfBusiMsg reqMsg, PrivateKey merchantPrivateKey, PublicKey platformPublicKey,
			boolean sign, boolean compress, boolean encrypt) throws Exception {
		// Signing runs first, before the body is extracted, and compression precedes encryption;
		// the head is serialized last so it carries every flag those steps set.
		byte[] dst;
		if (sign) {// 签名
			if (!sign(reqMsg, merchantPrivateKey)) {
				throw new Exception("签名失败");
			}
		}
		dst = getPlanData(reqMsg);
		if (compress) {// 压缩
			dst = compressData(reqMsg, dst);
		}
		if (encrypt) { // 加密
			dst = encryptData(reqMsg, dst, platformPublicKey);
		}
		String base64Data = Base64Utils.encodeBase64String(dst);
		String reqJsonString = reqMsg.toString();
		JSONObject reqJSObj = JSONObject.parseObject(reqJsonString);

		QDMsgMapObject head = reqMsg.getQDMsg().getHead();
		String spec = head.getString("SPEC");
		// For SPEC "Order", the "Order" object in the serialized message is replaced by the Base64
		// string.
		reqJSObj.put(spec, base64Data);
		return reqJSObj.toJSONString();
	}

	public static String pack(IntfBusiMsg reqMsg, PrivateKey merchantPrivateKey, PublicKey platformPublicKey)
			throws Exception {
		return pack(reqMsg, merchantPrivateKey, platformPublicKey, true, true, true);
	}

	/**
	 * 解密
	 */
	public static byte[] decryptData(byte[] dst, byte[] randKey, PrivateKey merchantPrivateKey) throws Exception {
		try {
			// Always RSA then 3DES: RSA recovers the session key from RANDKEY and 3DES decrypts
			// the payload with it; unpack sends GM messages to decryptGmData instead. Any failure
			// yields null.
			dst = TripleDESUtils.decryptBytes(RSAUtils.Decrypt((RSAPrivateKey) merchantPrivateKey, randKey), dst);
		} catch (Exception e) {
			dst = null;
		}
		return dst;
	}

	/**
	 * 解压
	 */
	private static byte[] uncompressData(byte[] dst) throws Exception {
		try {
			dst = GZipUtils.uncompress(dst);
		} catch (Exception e) {
			dst = null;
		}
		return dst;
	}

	/**
	 * 解包
	 * 
	 * @param json
	 * @param merchantPrivateKey
	 * @param platformPublicKey
	 * @throws Exception
	 */
	public static String unpack(String json, PrivateKey merchantPrivateKey, PublicKey platformPublicKey)
			throws Exception {
		JSONObject reqJSObj = JSONObject.parseObject(json);
		JSONObject jsobj = reqJSObj.getJSONObject("QDMSG");
		boolean gm = "1".equals(jsobj.getString("GM"));// 是否使用国密
		String spec = jsobj.getString("SPEC");
		// The head sits under "QDMSG", and its SPEC value names the top-level key holding the
		// Base64 body.
		String base64Data = reqJSObj.getString(spec);
		byte[] dst;
		String randKeyStr = jsobj.getString("RANDKEY");
		// A non-empty RANDKEY is what marks the body as encrypted; without it the body is only
		// Base64-decoded.
		if (randKeyStr != null && !"".equals(randKeyStr)) {
			byte[] randKey = Base64Utils.decodeBase64(randKeyStr);
			byte[] src = Base64Utils.decodeBase64(base64Data);
			if (gm) {
				dst = decryptGmData(src, randKey, merchantPrivateKey);
			} else {
				dst = decryptData(src, randKey, merchantPrivateKey);
			}
		} else {
			dst = Base64Utils.decodeBase64(base64Data);
			Log.d("无需解密数据：{}", HexUtils.encodeHex(dst));
		}
		if (dst == null) {
			return null;
		}
		// 解压
		String compressType = jsobj.getString("DATACOMPRESS");
		if (compressType != null && !"".equals(compressType)) {
			dst = uncompressData(dst);
			if (dst == null) {
				return null;
			}
		}
		// 验签
		String signatureStr = jsobj.getString("SIGNATURE");
		if (signatureStr != null && !"".equals(signatureStr)) {
			// Verification runs on the decrypted, decompressed plaintext, mirroring pack, which
			// signs before compressing and encrypting.
			if (!verify(jsobj.toJSONString(), dst, platformPublicKey)) {
				return null;
			}
		} else if (platformPublicKey != null && IntfError.SUCCESS.getCode().equals(jsobj.getString("CODE"))) {
			return null;// 已有平台公钥时成功应答须带签名 (仅秘钥交换及错误应答不签名)
		}
		String src = new String(dst, "UTF-8");
		// Swaps the Base64 body string for the parsed JSON object, so the caller gets the body as
		// an object.
		reqJSObj.put(spec, JSONObject.parseObject(src));
		return reqJSObj.toJSONString();
	}

	/**
	 * SM4解密
	 */
	public static byte[] decryptGmData(byte[] dst, byte[] randKey, PrivateKey merchantPrivateKey) throws Exception {
		try {
			// SM2 with the merchant EC private key recovers the SM4 session key, which then
			// decrypts the payload; any failure is logged and gives null.
			byte[] decrypt = SM2Util.decrypt((BCECPrivateKey) merchantPrivateKey, randKey);
			dst = SM4Util.decrypt_Ecb_Padding(decrypt, dst);
			Log.d("解密后的数据：{}", HexUtils.encodeHex(dst));
		} catch (Exception e) {
			Log.e("解密失败", String.valueOf(e.getMessage()));
			dst = null;
		}
		return dst;
	}
}

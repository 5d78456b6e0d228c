/*
 * Builds DER-encoded SVSRequest messages, one packer method per service operation. Each method
 * turns its arguments into one request-body class from com.lanvirel.asn1 and casts that body's DER
 * object to ASN1Sequence. It then hands the body and a ReqTypeID code to structSVSRequest, which
 * adds a fixed 0, a timestamp of the current moment, and returns the encoded bytes. The class has
 * no fields, so instances share no state and calls may be made in any order. The update and final
 * packers of the step-wise operations take a digestCtx array from the caller, so any context
 * carried between init, update and final calls lives with the caller. Certificates given as bytes
 * are parsed with JCEUtils.transfer before packing.
 */
package com.lanvirel.data;

import com.lanvirel.Util.DateBuilder;
import com.lanvirel.Util.JCEUtils;
import com.lanvirel.asn1.CertificateInfoReq;
import com.lanvirel.asn1.DecryptSM4Req;
import com.lanvirel.asn1.EncryptSM4Req;
import com.lanvirel.asn1.ExportCertReq;
import com.lanvirel.asn1.GenRandomDataReq;
import com.lanvirel.asn1.HmacReq;
import com.lanvirel.asn1.MakeDigitalEnvelopReq;
import com.lanvirel.asn1.MakeSignDigitalEnvelopReq;
import com.lanvirel.asn1.OpenDigitalEnvelopReq;
import com.lanvirel.asn1.OpenSignDigitalEnvelopNewReq;
import com.lanvirel.asn1.OpenSignDigitalEnvelopReq;
import com.lanvirel.asn1.ReqTypeID;
import com.lanvirel.asn1.SM9MakeDigitalEnvelopReq;
import com.lanvirel.asn1.SM9MakeSignDigitalEnvelopReq;
import com.lanvirel.asn1.SM9OpenDigitalEnvelopReq;
import com.lanvirel.asn1.SM9OpenSignDigitalEnvelopReq;
import com.lanvirel.asn1.SM9SignDataFinalReq;
import com.lanvirel.asn1.SM9SignDataInitReq;
import com.lanvirel.asn1.SM9SignDataReq;
import com.lanvirel.asn1.SM9SignDataUpdateReq;
import com.lanvirel.asn1.SM9VerifyDataFinalReq;
import com.lanvirel.asn1.SM9VerifyDataInitReq;
import com.lanvirel.asn1.SM9VerifyDataUpdateReq;
import com.lanvirel.asn1.SM9VerifySignedDataReq;
import com.lanvirel.asn1.SVSRequest;
import com.lanvirel.asn1.SignBarCodeReq;
import com.lanvirel.asn1.SignDataFinalReq;
import com.lanvirel.asn1.SignDataInitReq;
import com.lanvirel.asn1.SignDataReq;
import com.lanvirel.asn1.SignDataUpdateReq;
import com.lanvirel.asn1.SignMessageFinalReq;
import com.lanvirel.asn1.SignMessageInitReq;
import com.lanvirel.asn1.SignMessageReq;
import com.lanvirel.asn1.SignMessageUpdateReq;
import com.lanvirel.asn1.SignMessageWithPfxReq;
import com.lanvirel.asn1.SignQrCodeReq;
import com.lanvirel.asn1.SignXmlReq;
import com.lanvirel.asn1.ValidateCertReq;
import com.lanvirel.asn1.VerifyAttachSignReq;
import com.lanvirel.asn1.VerifySignedBarCodeReq;
import com.lanvirel.asn1.VerifySignedDataFinalReq;
import com.lanvirel.asn1.VerifySignedDataInitReq;
import com.lanvirel.asn1.VerifySignedDataReq;
import com.lanvirel.asn1.VerifySignedDataUpdateReq;
import com.lanvirel.asn1.VerifySignedMessageFinalReq;
import com.lanvirel.asn1.VerifySignedMessageInitReq;
import com.lanvirel.asn1.VerifySignedMessageReq;
import com.lanvirel.asn1.VerifySignedMessageUpdateReq;
import com.lanvirel.asn1.VerifySignedQrCodeReq;
import com.lanvirel.asn1.VerifyXmlReq;
import com.lanvirel.asn1.XmlSignReference;

import fisher.man.asn1.ASN1Sequence;

import java.io.IOException;
import java.security.PublicKey;
import java.security.cert.X509Certificate;
import java.util.Date;
import java.util.List;

public class FmPackage {

	/**
	 * 导出证书请求数据打包
	 * 
	 * @param cert_sn
	 * @return
	 * @throws IOException
	 */
	public byte[] exportCertReqPackage(byte[] cert_sn) throws IOException {
		// The serial number bytes go into ExportCertReq as given; nothing here parses them or
		// checks their length.
		ExportCertReq msg = new ExportCertReq(cert_sn);
		// Every packer repeats this pattern. The body's DER object is cast to ASN1Sequence, which
		// throws ClassCastException if the body encodes as anything else. The body then goes with
		// its ReqTypeID code to structSVSRequest.
		byte[] data = structSVSRequest(ReqTypeID.ExportCert, (ASN1Sequence) msg.getDERObject());
		return data;
	}

	/**
	 * 解析证书请求数据打包
	 * 
	 * @param cert
	 * @return
	 */
	public byte[] parseCertReqPackage(byte[] cert) {
		// CertificateInfoReq receives a parsed X509Certificate rather than the raw encoding. What
		// happens on malformed bytes is decided by JCEUtils.transfer.
		X509Certificate certificate = JCEUtils.transfer(cert);
		CertificateInfoReq msg = new CertificateInfoReq(certificate);
		byte[] data = structSVSRequest(ReqTypeID.ParseCert, (ASN1Sequence) msg.getDERObject());
		return data;
	}

	/**
	 * @param type
	 *            请求类型（0：导出证书 1：解析证书 ...）
	 * @param msg
	 * @return 返回请求的报文
	 */
	public static byte[] structSVSRequest(int type, ASN1Sequence msg) {
		// The clock is read on every call and formatted as a generalized time string. Two calls
		// with identical arguments can therefore produce different bytes, so callers should not
		// compare or cache request bytes expecting a stable result.
		String date = DateBuilder.getGeneralizedTime(new Date());
		// The first constructor argument is fixed at 0 for every request built in this class. The
		// caller's type code is the only thing that tells the server which body follows.
		SVSRequest svsRequest = new SVSRequest(0, type, msg, date);
		// This method is static and touches no instance state, so outside callers can build an
		// envelope around any ASN1Sequence without creating a FmPackage.
		byte[] reqData = svsRequest.toASN1Object().getDEREncoded();
		return reqData;
	}

	/**
	 * 证书验证请求数据打包
	 * 
	 * @param cert
	 * @param isOcsp
	 * @return
	 */
	public byte[] validateCertReqPackage(byte[] cert, boolean isOcsp) {
		// The isOcsp flag goes into ValidateCertReq unchanged; only the certificate is parsed
		// here.
		X509Certificate x509Certificate = JCEUtils.transfer(cert);
		ValidateCertReq msg = new ValidateCertReq(isOcsp, x509Certificate);
		byte[] data = structSVSRequest(ReqTypeID.ValidateCert, (ASN1Sequence) msg.getDERObject());
		return data;
	}

	/**
	 * 签名请求数据打包
	 * 
	 * @param digestCipherId
	 * @param keySn
	 * @param pin
	 * @param indata
	 * @return
	 */
	public byte[] signDataReqPackage(int digestCipherId, int keySn, String pin, byte[] indata) {
		// String.getBytes() uses the platform default charset. A pin with non-ASCII characters can
		// give different bytes on hosts with different defaults. The result fills the argument
		// position that SignDataReq names keyId. A null pin throws NullPointerException here,
		// before any request exists.
		byte[] keyId = pin.getBytes();
		SignDataReq signDataReq = new SignDataReq(digestCipherId, keySn, keyId, indata);
		byte[] data = structSVSRequest(ReqTypeID.SignData, (ASN1Sequence) signDataReq.getDERObject());
		return data;
	}

	/**
	 * 验证签名请求数据打包
	 * 
	 * @param certType
	 * @param signcert
	 * @param signCertSN
	 * @param indata
	 * @param signedData
	 * @param verify_level
	 * @return
	 */
	public byte[] verifySignDataReqPackage(int certType, byte[] signcert, byte[] signCertSN, byte[] indata,
			byte[] signedData, int verify_level) {
		X509Certificate x509Certificate = null;
		// The certificate is parsed only when certType is 1. For any other value signcert is never
		// read and may be null, and a null certificate goes into the request. signCertSN is passed
		// in every case. For example, certType 2 with signcert null builds the request without
		// calling JCEUtils.
		if (certType == 1) {
			x509Certificate = JCEUtils.transfer(signcert);
		}
		VerifySignedDataReq verifySignedDataReq = new VerifySignedDataReq(certType, x509Certificate, signCertSN, indata,
				signedData, verify_level);
		// The signature and the original data travel side by side in the body, and verify_level is
		// passed through unchecked.
		byte[] data = structSVSRequest(ReqTypeID.VerifySignedData, (ASN1Sequence) verifySignedDataReq.getDERObject());
		return data;
	}

	/**
	 * 分步签名初始化请求数据打包
	 * 
	 * @param digestCipherId
	 * @param publickey
	 * @param signerID
	 * @param indata
	 * @return
	 */
	public byte[] signDataInitReqPackage(int digestCipherId, PublicKey publickey, String signerID, byte[] indata) {
		// publickey.getEncoded() and signerID.getBytes() run before the request exists, so a null
		// key or a null signer ID fails here with NullPointerException. The key is sent in its
		// standard encoded form and the ID as default-charset bytes.
		SignDataInitReq signDataInitReq = new SignDataInitReq(digestCipherId, publickey.getEncoded(), signerID.getBytes(), indata);
		byte[] data = structSVSRequest(ReqTypeID.SignDataInit, (ASN1Sequence) signDataInitReq.getDERObject());
		return data;
	}

	/**
	 * 分步签名更新请求数据打包
	 * 
	 * @param digestCipherId
	 * @param digestCtx
	 * @param indata
	 * @return
	 */
	public byte[] signDataUpdateReqPackage(int digestCipherId, byte[] digestCtx, byte[] indata) {
		// digestCtx and indata are passed through as given; nothing is validated or kept. The
		// caller supplies the context on each update, so repeated updates can be sent one after
		// another with whatever chunking the caller chooses.
		SignDataUpdateReq signDataUpdateReq = new SignDataUpdateReq(digestCipherId, digestCtx, indata);
		byte[] data = structSVSRequest(ReqTypeID.SignDataUpdate, (ASN1Sequence) signDataUpdateReq.getDERObject());
		return data;
	}

	/**
	 * 分步签名完成请求数据打包
	 * 
	 * @param digestCipherId
	 * @param keySn
	 * @param keyId
	 * @param digestCtx
	 * @return
	 */
	public byte[] sigDataFinalReqPackage(int digestCipherId,  int keySn, byte[] keyId, byte[] digestCtx) {
		// keyId arrives here as bytes and is used without conversion, unlike the packers that take
		// a String pin. The caller therefore decides the encoding.
		SignDataFinalReq signDataFinalReq = new SignDataFinalReq(digestCipherId, keySn, keyId, digestCtx);
		byte[] data = structSVSRequest(ReqTypeID.SignDataFinal, (ASN1Sequence) signDataFinalReq.getDERObject());
		return data;
	}

	/**
	 * 分步验证签名初始化请求数据打包
	 * 
	 * @param digestCipherId
	 * @param signerPublicKey
	 * @param signerID
	 * @param indata
	 * @return
	 */
	public byte[] verifySignedDataInitReqPackage(int digestCipherId, PublicKey signerPublicKey, String signerID, byte[] indata) {
		// Inputs are handled as in the step-wise signing init: the encoded public key and
		// default-charset signer ID bytes, with a null for either failing here.
		VerifySignedDataInitReq verifySignedDataInitReq = new VerifySignedDataInitReq(digestCipherId, signerPublicKey.getEncoded(),
				signerID.getBytes(), indata);
		byte[] data = structSVSRequest(ReqTypeID.VerifySignedDataInit, (ASN1Sequence) verifySignedDataInitReq.getDERObject());
		return data;
	}

	/**
	 * 分步验证签名更新请求数据打包
	 * 
	 * @param digestCipherId
	 * @param digestCtx
	 * @param indata
	 * @return
	 */
	public byte[] verifySignDataUpdateReqPackage(int digestCipherId, byte[] digestCtx, byte[] indata) {
		// Only the caller-supplied context and the next chunk of data go into the body.
		VerifySignedDataUpdateReq verifySignedDataUpdateReq = new VerifySignedDataUpdateReq(digestCipherId, digestCtx, indata);
		byte[] data = structSVSRequest(ReqTypeID.VerifySignedDataUpdate, (ASN1Sequence) verifySignedDataUpdateReq.getDERObject());
		return data;
	}

	/**
	 * 分步验证签名完成请求数据打包
	 * 
	 * @param digestCipherId
	 * @param certType
	 * @param signcert
	 * @param signCertSN
	 * @param digestCtx
	 * @param signedData
	 * @param verify_level
	 * @return
	 */
	public byte[] verifySignDataFinalReqPackage(int digestCipherId, int certType,
			byte[] signcert, byte[] signCertSN, byte[] digestCtx,
			byte[] signedData, int verify_level) {
		X509Certificate x509Certificate = null;
		// As in the one-shot verify, only certType 1 parses signcert. Any other value leaves the
		// certificate null and signcert unread.
		if (certType == 1) {
			x509Certificate = JCEUtils.transfer(signcert);
		}
		// Several byte arrays are passed by position, so swapping two of them still compiles but
		// fills the wrong fields. Keep the parameter order in step with the constructor when
		// editing.
		VerifySignedDataFinalReq verifySignedDataFinalReq = new VerifySignedDataFinalReq(digestCipherId, certType, x509Certificate, signCertSN, digestCtx, signedData, verify_level);
		byte[] data = structSVSRequest(ReqTypeID.VerifySignedDataFinal, (ASN1Sequence) verifySignedDataFinalReq.getDERObject());
		return data;
	}

	/**
	 * 消息签名请求数据打包
	 * 
	 * @param digestCipherId
	 * @param keySn
	 * @param pin
	 * @param indata
	 * @param isHashFlag
	 * @param isOriginalText
	 * @param isCertificateChain
	 * @param isCrl
	 * @param isAuthenticationAttributes
	 * @return
	 */
	public byte[] signMessageReqPackage(int digestCipherId, int keySn, String pin, byte[] indata, boolean isHashFlag,
			boolean isOriginalText, boolean isCertificateChain, boolean isCrl, boolean isAuthenticationAttributes) {
		// The pin is converted with the platform default charset, as in signDataReqPackage.
		byte[] keyId = pin.getBytes();
		// The five boolean flags go to SignMessageReq in parameter order. Because they are all
		// booleans, a reordering mistake compiles silently, so check each position against the
		// constructor.
		SignMessageReq signMessageReq = new SignMessageReq(digestCipherId, keySn, keyId, indata, isHashFlag,
				isOriginalText, isCertificateChain, isCrl, isAuthenticationAttributes);
		byte[] data = structSVSRequest(ReqTypeID.SignMessage, (ASN1Sequence) signMessageReq.getDERObject());
		return data;
	}

	/**
	 * 消息验签请求数据打包
	 * 
	 * @param indata
	 * @param signedMessage
	 * @param isHashFlag
	 * @param isOriginalText
	 * @param isCertificateChain
	 * @param isCrl
	 * @param isAuthenticationAttributes
	 * @return
	 */
	public byte[] verifySignMessageReqPackage(byte[] indata, byte[] signedMessage, boolean isHashFlag,
			boolean isOriginalText, boolean isCertificateChain, boolean isCrl, boolean isAuthenticationAttributes) {
		// No certificate or key is supplied. The body holds the original data, the signed message
		// and the same five flags used when signing.
		VerifySignedMessageReq verifySignedMessageReq = new VerifySignedMessageReq(indata, signedMessage, isHashFlag,
				isOriginalText, isCertificateChain, isCrl, isAuthenticationAttributes);
		byte[] data = structSVSRequest(ReqTypeID.VerifySignedMessage, (ASN1Sequence) verifySignedMessageReq.getDERObject());
		return data;
	}

	/**
	 * 分步消息签名初始化请求数据打包
	 * 
	 * @param digestCipherId
	 * @param signerPublicKey
	 * @param signerID
	 * @param indata
	 * @return
	 */
	public byte[] signMessageInitReqPackage(int digestCipherId, PublicKey signerPublicKey, String signerID, byte[] indata) {
		// Inputs are handled as in signDataInitReqPackage: encoded public key, default-charset
		// signer ID, and NullPointerException on null.
		SignMessageInitReq signMessageInitReq = new SignMessageInitReq(digestCipherId, signerPublicKey.getEncoded(),
				signerID.getBytes(), indata);
		byte[] data = structSVSRequest(ReqTypeID.SignMessageInit, (ASN1Sequence) signMessageInitReq.getDERObject());
		return data;
	}

	/**
	 * 分步消息签名更新请求数据打包
	 * 
	 * @param digestCipherId
	 * @param digestCtx
	 * @param indata
	 * @return
	 */
	public byte[] signMessageUpdateReqPackage(int digestCipherId, byte[] digestCtx, byte[] indata) {
		// The context and data chunk are passed through without checks, as in the data-signing
		// update.
		SignMessageUpdateReq signMessageUpdateReq = new SignMessageUpdateReq(digestCipherId, digestCtx, indata);
		byte[] data = structSVSRequest(ReqTypeID.SignMessageUpdate, (ASN1Sequence) signMessageUpdateReq.getDERObject());
		return data;
	}

	/**
	 * 分步消息签名完成请求数据打包
	 * 
	 * @param digestCipherId
	 * @param keySn
	 * @param pin
	 * @param digestCtx
	 * @return
	 */
	public byte[] signMessageFinlReqPackage(int digestCipherId, int keySn, String pin, byte[] digestCtx) {
		// Unlike sigDataFinalReqPackage, this final step takes a String pin and converts it with
		// the default charset.
		byte[] keyId = pin.getBytes();
		SignMessageFinalReq signMessageFinalReq = new SignMessageFinalReq(digestCipherId, keySn, keyId, digestCtx);
		byte[] data = structSVSRequest(ReqTypeID.SignMessageFinal, (ASN1Sequence) signMessageFinalReq.getDERObject());
		return data;
	}

	/**
	 * @param digestCipherId
	 * @param signerPublicKey
	 * @param signerID
	 * @param indata
	 * @return 返回分步消息验签初始化的报文
	 */
	public byte[] verifySignMessageInitReqPackage(int digestCipherId, PublicKey signerPublicKey, String signerID, byte[] indata) {
		// The signer's public key is encoded and the ID converted before construction, so null
		// inputs fail before the body is built.
		VerifySignedMessageInitReq verifySignedMessageInitReq = new VerifySignedMessageInitReq(digestCipherId,
				signerPublicKey.getEncoded(), signerID.getBytes(), indata);
		byte[] data = structSVSRequest(ReqTypeID.VerifySignedMessageInit, (ASN1Sequence) verifySignedMessageInitReq.getDERObject());
		return data;
	}

	/**
	 * 分步消息验签更新请求数据打包
	 * 
	 * @param digestCipherId
	 * @param digestCtx
	 * @param indata
	 * @return
	 */
	public byte[] verifySignMessageUpdateReqPackage(int digestCipherId, byte[] digestCtx, byte[] indata) {
		// The caller's context is carried into the body unchanged.
		VerifySignedMessageUpdateReq verifySignedMessageUpdateReq = new VerifySignedMessageUpdateReq(digestCipherId, digestCtx, indata);
		byte[] data = structSVSRequest(ReqTypeID.VerifySignedMessageUpdate, (ASN1Sequence) verifySignedMessageUpdateReq.getDERObject());
		return data;
	}

	/**
	 * 分步消息验签完成请求数据打包
	 * 
	 * @param digestCipherId
	 * @param digestCtx
	 * @param signedMessage
	 * @return
	 */
	public byte[] verifySignMessageFinlReqPackage(int digestCipherId, byte[] digestCtx, byte[] signedMessage) {
		// No certificate is given at this final step; the body holds the context and the signed
		// message to check.
		VerifySignedMessageFinalReq verifySignedMessageFinalReq = new VerifySignedMessageFinalReq(digestCipherId, digestCtx,
				signedMessage);
		byte[] data = structSVSRequest(ReqTypeID.VerifySignedMessageFinal, (ASN1Sequence) verifySignedMessageFinalReq.getDERObject());
		return data;
	}

	/**
	 * 制作数字信封数据打包
	 * 
	 * @param digestCipherId
	 * @param certType
	 * @param cert
	 * @param cert_sn
	 * @param indata
	 * @param verify_level
	 * @return
	 */
	public byte[] makeDigitalEnvelopPackage(int digestCipherId, int certType, byte[] cert, byte[] cert_sn,
			byte[] indata, int verify_level) {
		X509Certificate x509Certificate = null;
		// A certificate is parsed only for certType 1. Otherwise cert is not read and a null
		// certificate is packed, while cert_sn is always included.
		if (certType == 1) {
			x509Certificate = JCEUtils.transfer(cert);
		}
		// The body may hold a null certificate, so whatever encodes MakeDigitalEnvelopReq receives
		// whichever of certificate or serial the certType chose.
		MakeDigitalEnvelopReq makeDigitalEnvelopReq = new MakeDigitalEnvelopReq(digestCipherId, certType, x509Certificate,
				cert_sn, indata, verify_level);
		byte[] data = structSVSRequest(ReqTypeID.MakeDigitalEnvelopReq, (ASN1Sequence) makeDigitalEnvelopReq.getDERObject());
		return data;
	}

	/**
	 * 解开数字信封数据打包
	 * 
	 * @param digestCipherId
	 * @param keySn
	 * @param pin
	 * @param encData
	 * @return
	 */
	public byte[] openDigitalEnvelopPackage(int digestCipherId, int keySn, String pin, byte[] encData) {
		// The pin becomes default-charset bytes before the envelope data is attached.
		byte[] keyId = pin.getBytes();
		OpenDigitalEnvelopReq openDigitalEnvelopReq = new OpenDigitalEnvelopReq(digestCipherId, keySn, keyId, encData);
		byte[] data = structSVSRequest(ReqTypeID.OpenDigitalEnvelopReq, (ASN1Sequence) openDigitalEnvelopReq.getDERObject());
		return data;

	}

	/**
	 * 制作签名数字信封数据打包
	 * 
	 * @param digestCipherId
	 * @param keySn
	 * @param pin
	 * @param signCert
	 * @param encCert
	 * @param indata
	 * @param verify_level
	 * @return
	 */
	public byte[] makeSignDigitalEnvelopPackage(int digestCipherId, int keySn, String pin, byte[] signCert, byte[] encCert,
			byte[] indata, int verify_level) {
		X509Certificate x509SignCertificate = null;
		X509Certificate x509EncCertificate = null;
		// Both certificates are parsed unconditionally, with no certType switch. Both signCert and
		// encCert must therefore hold certificate bytes.
		x509SignCertificate = JCEUtils.transfer(signCert);
		x509EncCertificate = JCEUtils.transfer(encCert);
		// The encryption certificate comes before the signing certificate here, the reverse of the
		// parameter order. The two are easy to swap when editing.
		MakeSignDigitalEnvelopReq makeSignDigitalEnvelopReq = new MakeSignDigitalEnvelopReq(digestCipherId,
				x509EncCertificate, x509SignCertificate, keySn, pin.getBytes(), indata, verify_level);
		byte[] data = structSVSRequest(ReqTypeID.MakeSignDigitalEnvelopReq, (ASN1Sequence) makeSignDigitalEnvelopReq.getDERObject());
		return data;
	}

	/**
	 * 解开签名数字信封数据打包
	 * 
	 * @param digestCipherId
	 * @param keySn
	 * @param pin
	 * @param encData
	 * @return
	 */
	public byte[] openSignDigitalEnvelopPackage(int digestCipherId, int keySn, String pin, byte[] encData) {
		// The pin is converted inline with the default charset.
		OpenSignDigitalEnvelopReq openSignDigitalEnvelopReq = new OpenSignDigitalEnvelopReq(digestCipherId, keySn,
				pin.getBytes(), encData);
		byte[] data = structSVSRequest(ReqTypeID.OpenSignDigitalEnvelopReq, (ASN1Sequence) openSignDigitalEnvelopReq.getDERObject());
		return data;
	}

	/**
	 * 分离方式XML 签名请求数据打包
	 * 
	 * @param digestCipherId
	 * @param keySn
	 * @param pin
	 * @param canonicalMethod
	 * @param list
	 * @param isKeyInfo
	 * @param indata
	 * @return
	 */
	public byte[] signDetachedXmlPackage(int digestCipherId, int keySn, byte[] pin, String canonicalMethod,
			List<XmlSignReference> list, boolean isKeyInfo, byte[] indata) {
		// Here pin is already a byte array and goes in unchanged, and the reference list is passed
		// as given.
		SignXmlReq signXmlReq = new SignXmlReq(digestCipherId, keySn, pin, canonicalMethod, list, isKeyInfo, indata);
		// Detached, detached2, enveloped and enveloping XML signing all build an identical
		// SignXmlReq from identical arguments. Only the ReqTypeID code chosen here tells them
		// apart.
		byte[] data = structSVSRequest(ReqTypeID.SignDetachedXml, (ASN1Sequence) signXmlReq.getDERObject());
		return data;
	}

	/**
	 * 分离方式XML验证签名请求数据打包
	 * @param cert_type
	 * @param cert
	 * @param cert_sn
	 * @param indata
	 * @param verify_level
	 * @return
	 */
	public byte[] verifyDetachedXmlPackage(int cert_type,byte[] cert,byte[] cert_sn,byte[] indata,int verify_level) {
		X509Certificate x509Certificate = null;
		// As with other verifiers, the certificate is parsed only when cert_type is 1.
		if (cert_type == 1) {
			x509Certificate = JCEUtils.transfer(cert);
		}
		// All four XML verify packers share this VerifyXmlReq body, so only the type code on the
		// next line selects the form.
		VerifyXmlReq verifyXmlReq = new VerifyXmlReq(cert_type, x509Certificate, cert_sn, indata, verify_level);
		byte[] data = structSVSRequest(ReqTypeID.VerifyDetachedXml, (ASN1Sequence) verifyXmlReq.getDERObject());
		return data;
	}
	/**
	 * 分离方式XML2 签名请求数据打包
	 * 
	 * @param digestCipherId
	 * @param keySn
	 * @param pin
	 * @param canonicalMethod
	 * @param list
	 * @param isKeyInfo
	 * @param indata
	 * @return
	 */
	public byte[] signDetached2XmlPackage(int digestCipherId, int keySn, byte[] pin, String canonicalMethod,
			List<XmlSignReference> list, boolean isKeyInfo, byte[] indata) {
		SignXmlReq signXmlReq = new SignXmlReq(digestCipherId, keySn, pin, canonicalMethod, list, isKeyInfo, indata);
		// The body is the same as in signDetachedXmlPackage; only the SignDetached2Xml code
		// differs.
		byte[] data = structSVSRequest(ReqTypeID.SignDetached2Xml, (ASN1Sequence) signXmlReq.getDERObject());
		return data;
	}

	/**
	 * 分离方式XML2验证签名请求数据打包
	 * @param cert_type
	 * @param cert
	 * @param cert_sn
	 * @param indata
	 * @param verify_level
	 * @return
	 */
	public byte[] verifyDetached2XmlPackage(int cert_type,byte[] cert,byte[] cert_sn,byte[] indata,int verify_level) {
		X509Certificate x509Certificate = null;
		// The certificate is parsed only when cert_type is 1; otherwise null is packed alongside
		// cert_sn.
		if (cert_type == 1) {
			x509Certificate = JCEUtils.transfer(cert);
		}
		VerifyXmlReq verifyXmlReq = new VerifyXmlReq(cert_type, x509Certificate, cert_sn, indata, verify_level);
		// This body is identical to verifyDetachedXmlPackage; only the VerifyDetached2Xml code
		// differs.
		byte[] data = structSVSRequest(ReqTypeID.VerifyDetached2Xml, (ASN1Sequence) verifyXmlReq.getDERObject());
		return data;
	}

	/**
	 * 内嵌方式XML签名请求数据打包
	 * 
	 * @param digestCipherId
	 * @param keySn
	 * @param pin
	 * @param canonicalMethod
	 * @param list
	 * @param isKeyInfo
	 * @param indata
	 * @return
	 */
	public byte[] signEnvelopedXmlPackage(int digestCipherId, int keySn, byte[] pin, String canonicalMethod,
			List<XmlSignReference> list, boolean isKeyInfo, byte[] indata) {
		SignXmlReq signXmlReq = new SignXmlReq(digestCipherId, keySn, pin, canonicalMethod, list, isKeyInfo, indata);
		// The arguments and body match the other XML signing packers; the SignEnvelopedXml code
		// selects this form.
		byte[] data = structSVSRequest(ReqTypeID.SignEnvelopedXml, (ASN1Sequence) signXmlReq.getDERObject());
		return data;
	}

	/**
	 * 内嵌方式XML验证签名请求数据打包
	 * @param cert_type
	 * @param cert
	 * @param cert_sn
	 * @param indata
	 * @param verify_level
	 * @return
	 */
	public byte[] verifyEnvelopedXmlPackage(int cert_type,byte[] cert,byte[] cert_sn,byte[] indata,int verify_level) {
		X509Certificate x509Certificate = null;
		// The cert_type rule is the same: 1 parses cert, any other value leaves it null.
		if (cert_type == 1) {
			x509Certificate = JCEUtils.transfer(cert);
		}
		VerifyXmlReq verifyXmlReq = new VerifyXmlReq(cert_type, x509Certificate, cert_sn, indata, verify_level);
		byte[] data = structSVSRequest(ReqTypeID.VerifyEnvelopedXml, (ASN1Sequence) verifyXmlReq.getDERObject());
		return data;
	}

	/**
	 * 包含方式XML签名请求数据打包
	 * 
	 * @param digestCipherId
	 * @param keySn
	 * @param pin
	 * @param canonicalMethod
	 * @param list
	 * @param isKeyInfo
	 * @param indata
	 * @return
	 */
	public byte[] signEnvelopingXmlPackage(int digestCipherId, int keySn, byte[] pin, String canonicalMethod,
			List<XmlSignReference> list, boolean isKeyInfo, byte[] indata) {
		// The request is identical to the other XML signing bodies.
		SignXmlReq signXmlReq = new SignXmlReq(digestCipherId, keySn, pin, canonicalMethod, list, isKeyInfo, indata);
		// Sending this code with the wrong ReqTypeID would silently select another XML form,
		// because the bodies match.
		byte[] data = structSVSRequest(ReqTypeID.SignEnvelopingXml, (ASN1Sequence) signXmlReq.getDERObject());
		return data;
	}

	/**
	 * 包含方式XML验证签名请求数据打包
	 * @param cert_type
	 * @param cert
	 * @param cert_sn
	 * @param indata
	 * @param verify_level
	 * @return
	 */
	public byte[] verifyEnvelopingXmlPackage(int cert_type, byte[] cert, byte[] cert_sn, byte[] indata, int verify_level) {
		X509Certificate x509Certificate = null;
		// Only cert_type 1 reads cert.
		if (cert_type == 1) {
			x509Certificate = JCEUtils.transfer(cert);
		}
		VerifyXmlReq verifyXmlReq = new VerifyXmlReq(cert_type, x509Certificate, cert_sn, indata, verify_level);
		byte[] data = structSVSRequest(ReqTypeID.VerifyEnvelopingXml, (ASN1Sequence) verifyXmlReq.getDERObject());
		return data;
	}

	/**
	 * sm9签名请求数据打包
	 * 
	 * @param digestCipherId
	 * @param keySn
	 * @param pin
	 * @param indata
	 * @return
	 */
	public byte[] sm9SignDataReqPackage(int digestCipherId, int keySn, String pin, byte[] indata) {
		// SM9 signing takes no certificate or public key, only the key serial, the default-charset
		// pin and the data.
		SM9SignDataReq sm9SignDataReq = new SM9SignDataReq(digestCipherId, keySn, pin.getBytes(), indata);
		byte[] data = structSVSRequest(ReqTypeID.SM9SignData, (ASN1Sequence) sm9SignDataReq.getDERObject());
		return data;
	}

	/**
	 * sm9验证签名请求数据打包
	 * 
	 * @param signerId
	 * @param indata
	 * @param signedData
	 * @param verify_level
	 * @return
	 */
	public byte[] sm9VerifySignDataReqPackage(String signerId, byte[] indata, byte[] signedData, int verify_level) {
		// signerId stays a String and goes to the body unconverted, unlike the non-SM9 paths that
		// turn IDs into bytes here.
		SM9VerifySignedDataReq verifySignedDataReq = new SM9VerifySignedDataReq(signerId, indata, signedData, verify_level);
		byte[] data = structSVSRequest(ReqTypeID.SM9VerifySignedData, (ASN1Sequence) verifySignedDataReq.getDERObject());
		return data;
	}

	/**
	 * 分步sm9签名初始化请求数据打包
	 * 
	 * @param digestCipherId
	 * @param signerID
	 * @param indata
	 * @return
	 */
	public byte[] sm9SignDataInitReqPackage(int digestCipherId, String signerID, byte[] indata) {
		// There is no public-key argument, unlike signDataInitReqPackage. signerID is passed as a
		// String.
		SM9SignDataInitReq signDataInitReq = new SM9SignDataInitReq(digestCipherId, signerID, indata);
		byte[] data = structSVSRequest(ReqTypeID.SM9SignDataInit, (ASN1Sequence) signDataInitReq.getDERObject());
		return data;
	}

	/**
	 * 分步sm9签名更新请求数据打包
	 * 
	 * @param digestCipherId
	 * @param digestCtx
	 * @param indata
	 * @return
	 */
	public byte[] sm9SignDataUpdateReqPackage(int digestCipherId, byte[] digestCtx, byte[] indata) {
		// Caller-held context and data are passed through, as in the non-SM9 update.
		SM9SignDataUpdateReq signDataUpdateReq = new SM9SignDataUpdateReq(digestCipherId, digestCtx, indata);
		byte[] data = structSVSRequest(ReqTypeID.SM9SignDataUpdate, (ASN1Sequence) signDataUpdateReq.getDERObject());
		return data;
	}

	/**
	 * 分步sm9签名完成请求数据打包
	 * 
	 * @param digestCipherId
	 * @param keyId
	 * @param pin
	 * @param digestCtx
	 * @return
	 */
	public byte[] sm9SignDataFinalReqPackage(int digestCipherId, int keyId, String pin, byte[] digestCtx) {
		// keyId is an int here. pin becomes default-charset bytes before the context is attached.
		SM9SignDataFinalReq signDataFinalReq = new SM9SignDataFinalReq(digestCipherId, keyId, pin.getBytes(), digestCtx);
		byte[] data = structSVSRequest(ReqTypeID.SM9SignDataFinal, (ASN1Sequence) signDataFinalReq.getDERObject());
		return data;
	}

	/**
	 * 分步sm9验证签名初始化请求数据打包
	 * 
	 * @param digestCipherId
	 * @param signerID
	 * @param indata
	 * @return
	 */
	public byte[] sm9VerifySignedDataInitReqPackage(int digestCipherId, String signerID, byte[] indata) {
		// As with SM9 signing init, only the digest id, the signer ID string and the data are
		// packed.
		SM9VerifyDataInitReq verifySignedDataInitReq = new SM9VerifyDataInitReq(digestCipherId, signerID, indata);
		byte[] data = structSVSRequest(ReqTypeID.SM9VerifySignedDataInit, (ASN1Sequence) verifySignedDataInitReq.getDERObject());
		return data;
	}

	/**
	 * 分步sm9验证签名更新请求数据打包
	 * 
	 * @param digestCipherId
	 * @param digestCtx
	 * @param indata
	 * @return
	 */
	public byte[] sm9VerifySignDataUpdateReqPackage(int digestCipherId, byte[] digestCtx, byte[] indata) {
		// The context is again owned by the caller and passed in unchanged.
		SM9VerifyDataUpdateReq verifySignedDataUpdateReq = new SM9VerifyDataUpdateReq(digestCipherId, digestCtx, indata);
		byte[] data = structSVSRequest(ReqTypeID.SM9VerifySignedDataUpdate, (ASN1Sequence) verifySignedDataUpdateReq.getDERObject());
		return data;
	}

	/**
	 * 分步sm9验证签名完成请求数据打包
	 * 
	 * @param digestCipherId
	 * @param digestCtx
	 * @param signerID
	 * @param signData
	 * @param verify_level
	 * @return
	 */
	public byte[] sm9VerifySignDataFinalReqPackage(int digestCipherId, byte[] digestCtx, String signerID, byte[] signData,
			int verify_level) {
		// The signer ID arrives at this final step as a String, together with the signature and
		// verify_level, rather than at init as in the non-SM9 verify.
		SM9VerifyDataFinalReq verifySignedDataFinalReq = new SM9VerifyDataFinalReq(digestCipherId, digestCtx, signerID,
				signData, verify_level);
		byte[] data = structSVSRequest(ReqTypeID.SM9VerifySignedDataFinal, (ASN1Sequence) verifySignedDataFinalReq.getDERObject());
		return data;
	}

	/**
	 * sm9制作数字信封数据打包
	 * 
	 * @param digestCipherId
	 * @param keyID
	 * @param indata
	 * @return
	 */
	public byte[] sm9MakeDigitalEnvelopPackage(int digestCipherId, String keyID, byte[] indata) {
		// keyID is a String used as is; no certificate is parsed for SM9 envelopes.
		SM9MakeDigitalEnvelopReq makeDigitalEnvelopReq = new SM9MakeDigitalEnvelopReq(digestCipherId, keyID, indata);
		byte[] data = structSVSRequest(ReqTypeID.SM9MakeDigitalEnvelopReq, (ASN1Sequence) makeDigitalEnvelopReq.getDERObject());
		return data;
	}

	/**
	 * sm9解开数字信封数据打包
	 * 
	 * @param digestCipherId
	 * @param keySn
	 * @param pin
	 * @param encData
	 * @return
	 */
	public byte[] sm9OpenDigitalEnvelopPackage(int digestCipherId, int keySn, String pin, byte[] encData) {
		// The pin is converted inline; keySn and encData are passed through.
		SM9OpenDigitalEnvelopReq openDigitalEnvelopReq = new SM9OpenDigitalEnvelopReq(digestCipherId, keySn, pin.getBytes(),
				encData);
		byte[] data = structSVSRequest(ReqTypeID.SM9OpenDigitalEnvelopReq, (ASN1Sequence) openDigitalEnvelopReq.getDERObject());
		return data;
	}

	/**
	 * sm9制作签名数字信封数据打包
	 * 
	 * @param digestCipherId
	 * @param encKeyID
	 * @param keySn
	 * @param pin
	 * @param indata
	 * @return
	 */
	public byte[] sm9MakeSignDigitalEnvelopPackage(int digestCipherId, String encKeyID,
			int keySn, String pin, byte[] indata) {
		// encKeyID stays a String while pin is turned into default-charset bytes, so the two
		// identifiers are encoded differently.
		SM9MakeSignDigitalEnvelopReq makeSignDigitalEnvelopReq = new SM9MakeSignDigitalEnvelopReq(digestCipherId,
				encKeyID, keySn, pin.getBytes(), indata);
		byte[] data = structSVSRequest(ReqTypeID.SM9MakeSignDigitalEnvelopReq, (ASN1Sequence) makeSignDigitalEnvelopReq.getDERObject());
		return data;
	}

	/**
	 * sm9解开签名数字信封数据打包
	 * 
	 * @param digestCipherId
	 * @param signerID
	 * @param keySn
	 * @param pin
	 * @param encData
	 * @return
	 */
	public byte[] sm9OpenSignDigitalEnvelopPackage(int digestCipherId, String signerID, int keySn, String pin, byte[] encData) {
		// signerID stays a String and pin becomes bytes; encData is passed unchanged.
		SM9OpenSignDigitalEnvelopReq openSignDigitalEnvelopReq = new SM9OpenSignDigitalEnvelopReq(digestCipherId, signerID,
				keySn, pin.getBytes(), encData);
		byte[] data = structSVSRequest(ReqTypeID.SM9OpenSignDigitalEnvelopReq, (ASN1Sequence) openSignDigitalEnvelopReq.getDERObject());
		return data;
	}

	/**
	 * 获取随机数数据打包
	 * 
	 * @param len
	 * @return
	 */
	public byte[] genRandomDataPackage(int len) {
		// len is packed unchecked, so zero or negative values reach the body as given.
		GenRandomDataReq genRandomDataReq = new GenRandomDataReq(len);
		byte[] data = structSVSRequest(ReqTypeID.RandomDataReq, (ASN1Sequence) genRandomDataReq.getDERObject());
		return data;
	}

	/**
	 * 使用PFX的消息签名请求数据打包
	 * 
	 * @param digestCipherId
	 * @param pfxData
	 * @param pfxPin
	 * @param indata
	 * @param isHashFlag
	 * @param isOriginalText
	 * @return
	 */
	public byte[] signMessageWithPfx(int digestCipherId, byte[] pfxData, String pfxPin,
			byte[] indata, boolean isHashFlag, boolean isOriginalText) {
		// The last three flags are always false here. pfxPin is passed as a String rather than
		// converted to bytes as pin is in the other message packers.
		SignMessageWithPfxReq signMessageWithPfxReq = new SignMessageWithPfxReq(digestCipherId, pfxData,
				pfxPin, indata, isHashFlag, isOriginalText, false, false, false);
		byte[] data = structSVSRequest(ReqTypeID.SignMessageWithPfx, (ASN1Sequence) signMessageWithPfxReq.getDERObject());
		return data;
	}

	/**
	 * picOrText is an int passed through unchanged. The pin is converted with the platform default
	 * charset before the data is packed.
	 */
	public byte[] signQrCode(int digestCipherId, int keyId, String pin, int picOrText,
			byte[] indata) {
		SignQrCodeReq signQrCodeReq = new SignQrCodeReq(digestCipherId, keyId, pin.getBytes(),
				picOrText, indata);
		return structSVSRequest(ReqTypeID.SignQrCode, (ASN1Sequence) signQrCodeReq.getDERObject());
	}

	/**
	 * The signed QR code data is the body's only content.
	 */
	public byte[] verifySignedQrCode(byte[] qrCodeSignedData) {
		VerifySignedQrCodeReq verifySignedQrCodeReq = new VerifySignedQrCodeReq(qrCodeSignedData);
		return structSVSRequest(ReqTypeID.VerifySignedQrCode, (ASN1Sequence) verifySignedQrCodeReq.getDERObject());
	}

	/**
	 * The arguments and conversions match signQrCode, built into SignBarCodeReq under its own type
	 * code.
	 */
	public byte[] signBarCode(int digestCipherId, int keyId, String pin, int picOrText,
			byte[] indata) {
		SignBarCodeReq signBarCodeReq = new SignBarCodeReq(digestCipherId, keyId, pin.getBytes(),
				picOrText, indata);
		return structSVSRequest(ReqTypeID.SignBarCode, (ASN1Sequence) signBarCodeReq.getDERObject());
	}

	/**
	 * The signed bar code data is the body's only content.
	 */
	public byte[] verifySignedBarCode(byte[] barCodeSignedData) {
		VerifySignedBarCodeReq verifySignedBarCodeReq = new VerifySignedBarCodeReq(barCodeSignedData);
		return structSVSRequest(ReqTypeID.VerifySignedBarCode, (ASN1Sequence) verifySignedBarCodeReq.getDERObject());
	}

	/**
	 * No key material is sent, only the int keyIndex. mode and padMode become default-charset
	 * bytes, so a null for either throws NullPointerException before the body is built.
	 */
	public byte[] EncryptSM4(byte[] dataIn, int keyIndex, String mode, String padMode) {
		EncryptSM4Req encryptSM4Req = new EncryptSM4Req(dataIn, keyIndex, mode.getBytes(),
				padMode.getBytes());
		return structSVSRequest(ReqTypeID.EncryptSM4, (ASN1Sequence) encryptSM4Req.getDERObject());
	}

	/**
	 * These are the same inputs and conversions as EncryptSM4, packed into DecryptSM4Req under the
	 * decrypt code.
	 */
	public byte[] DecryptSM4(byte[] dataIn, int keyIndex, String mode, String padMode) {
		DecryptSM4Req decryptSM4Req = new DecryptSM4Req(dataIn, keyIndex, mode.getBytes(),
				padMode.getBytes());
		return structSVSRequest(ReqTypeID.DecryptSM4, (ASN1Sequence) decryptSM4Req.getDERObject());
	}

	/**
	 * hMacModename is passed as a String, unlike mode in the SM4 packers, which is converted to
	 * bytes first.
	 */
	public byte[] Hmac(byte[] dataIn, int keyIndex, String hMacModename) {
		HmacReq hmacReq = new HmacReq(dataIn, keyIndex, hMacModename);
		return structSVSRequest(ReqTypeID.Hmac, (ASN1Sequence) hmacReq.getDERObject());
	}

	/**
	 * signerID is converted to default-charset bytes. No pin or key index is sent.
	 */
	public byte[] OpenSignDigitalEnvelopNew(byte[] digitalEnvelopData, String signerID) {
		OpenSignDigitalEnvelopNewReq openSignDigitalEnvelopNewReq = new OpenSignDigitalEnvelopNewReq(
				digitalEnvelopData, signerID.getBytes());
		return structSVSRequest(ReqTypeID.OpenSignDigitalEnvelopNew, (ASN1Sequence) openSignDigitalEnvelopNewReq.getDERObject());
	}

	/**
	 * The attached signed data is the body's only content.
	 */
	public byte[] VerifyAttachSign(byte[] signedData) {
		VerifyAttachSignReq verifyAttachSignReq = new VerifyAttachSignReq(signedData);
		return structSVSRequest(ReqTypeID.VerifyAttachSign, (ASN1Sequence) verifyAttachSignReq.getDERObject());
	}

	/**
	 * The body is a GenRandomDataReq of length 0, so its encoding matches a zero-length
	 * random-data request. Only ReqTypeID.GetErrorCode marks it as a different operation.
	 */
	public byte[] GetErrorCode() {
		GenRandomDataReq genRandomDataReq = new GenRandomDataReq(0);
		return structSVSRequest(ReqTypeID.GetErrorCode, (ASN1Sequence) genRandomDataReq.getDERObject());
	}
}

/*
 * Turns response byte buffers into plain Java results: certificates, signatures, hash contexts,
 * envelope data, random bytes, SM4 and HMAC output, and integer status codes. Almost every method
 * follows one path: parse the bytes as an ASN.1 sequence, wrap it in SVSRespond, take its inner
 * request info, DER-encode that again and build the response class for the operation from it. Most
 * data-returning methods yield null unless the response result is 0, while getSVSResult and the
 * XML verify methods turn non-zero results into codes through getHexErrorResult. The class keeps
 * no fields, so calls need no fixed order and a caller carries any hash context between init,
 * update and final steps itself.
 */
package com.lanvirel.data;

import com.lanvirel.asn1.CertificateInfo;
import com.lanvirel.asn1.DecryptSM4Resp;
import com.lanvirel.asn1.EncryptSM4Resp;
import com.lanvirel.asn1.ExportCertResp;
import com.lanvirel.asn1.GenRandomDataResp;
import com.lanvirel.asn1.HmacResp;
import com.lanvirel.asn1.MakeDigitalEnvelopResp;
import com.lanvirel.asn1.MakeSignDigitalEnvelopResp;
import com.lanvirel.asn1.OpenDigitalEnvelopResp;
import com.lanvirel.asn1.OpenSignDigitalEnvelopNewResp;
import com.lanvirel.asn1.OpenSignDigitalEnvelopResp;
import com.lanvirel.asn1.SM9MakeDigitalEnvelopResp;
import com.lanvirel.asn1.SM9MakeSignDigitalEnvelopResp;
import com.lanvirel.asn1.SM9OpenDigitalEnvelopResp;
import com.lanvirel.asn1.SM9OpenSignDigitalEnvelopResp;
import com.lanvirel.asn1.SM9SignDataFinalResp;
import com.lanvirel.asn1.SM9SignDataInitResp;
import com.lanvirel.asn1.SM9SignDataResp;
import com.lanvirel.asn1.SM9SignDataUpdateResp;
import com.lanvirel.asn1.SM9VerifyDataFinalResp;
import com.lanvirel.asn1.SM9VerifyDataInitResp;
import com.lanvirel.asn1.SM9VerifyDataUpdateResp;
import com.lanvirel.asn1.SM9VerifySignedDataResp;
import com.lanvirel.asn1.SVSRespond;
import com.lanvirel.asn1.SVSResult;
import com.lanvirel.asn1.SignBarCodeResp;
import com.lanvirel.asn1.SignDataFinalResp;
import com.lanvirel.asn1.SignDataInitResp;
import com.lanvirel.asn1.SignDataResp;
import com.lanvirel.asn1.SignDataUpdateResp;
import com.lanvirel.asn1.SignMessageFinalResp;
import com.lanvirel.asn1.SignMessageInitResp;
import com.lanvirel.asn1.SignMessageResp;
import com.lanvirel.asn1.SignMessageUpdateResp;
import com.lanvirel.asn1.SignQrCodeResp;
import com.lanvirel.asn1.SignXmlResp;
import com.lanvirel.asn1.ValidateCertResp;
import com.lanvirel.asn1.VerifyAttachSignResp;
import com.lanvirel.asn1.VerifySignedBarCodeResp;
import com.lanvirel.asn1.VerifySignedDataInitResp;
import com.lanvirel.asn1.VerifySignedDataUpdateResp;
import com.lanvirel.asn1.VerifySignedMessageInitResp;
import com.lanvirel.asn1.VerifySignedMessageUpdateResp;
import com.lanvirel.asn1.VerifySignedQrCodeResp;
import com.lanvirel.constants.ByteArrayConvert;
import com.lanvirel.constants.GloabObject;
import com.fmjce.crypto.dev.FMException;

import fisher.man.asn1.ASN1Sequence;
import fisher.man.asn1.DERInteger;

import java.security.cert.CertificateEncodingException;
import java.security.cert.X509Certificate;
import java.util.Enumeration;

/**
 * Methods fall into three result styles: a byte array or object that is null on failure; an int
 * status whose non-zero values are decoded through getHexErrorResult; and an int taken as the
 * response reports it, which is what the two SM9 verify methods and GetErrorCode return.
 */
public class FmDataAnalysis {
  public FmDataAnalysis() {
  }

  //返回证书编码数据
  public byte[] exportCertData(byte[] data){
    // Stays null unless the response result is 0. The failing code is not passed back here, though
    // getSVSResult or GetErrorCode can read it from the same bytes.
    byte[] cert = null;
    ASN1Sequence recAsnSeq = ASN1Sequence.getInstance(data);
    SVSRespond svsRespond = new SVSRespond(recAsnSeq);
    // getReqInfo() holds the operation-specific payload inside the envelope. Re-encoding it to DER
    // bytes lets the response class be built from a fresh ASN1Sequence, and every method below
    // repeats this unwrap before reading its own response type.
    byte[] resultArr = svsRespond.getReqInfo().toASN1Object().getDEREncoded();

    //获得返回信息详情
    ExportCertResp exportCertResp = new ExportCertResp(ASN1Sequence.getInstance(resultArr));
    int result = exportCertResp.getResult();
    if(result==0){
      try{
        cert = exportCertResp.getCert().getEncoded();
      }
      catch (CertificateEncodingException ex){
        // FMException must be unchecked, since the method declares no throws clause. Only the
        // cause's message is carried, appended right after the fixed text.
        throw new FMException("Cert Export error" + ex.getMessage());
      }
    }
    return cert;
  }

  //解析证书 去证书标识等
  public CertificateInfo parseCertData(byte[] data){
    // Unlike exportCertData, no result check is made. The payload goes straight into
    // CertificateInfo, so a failure response reaches it as well and its constructor decides what
    // happens.
    CertificateInfo info = null;
    ASN1Sequence recAsnSeq = ASN1Sequence.getInstance(data);
    SVSRespond svsRespond = new SVSRespond(recAsnSeq);
    byte[] resultArr = svsRespond.getReqInfo().toASN1Object().getDEREncoded();

    //获得返回信息详情
    info = new CertificateInfo(ASN1Sequence.getInstance(resultArr));

    return info;
  }

  //返回证书状态,出错时返回错误码
  public int validateCertData(byte[] recvData){
    // -1 is only a starting value. Every path that returns overwrites it with the certificate
    // state, 0, or a decoded error code, and an exception from getHexErrorResult propagates
    // instead.
    int state = -1;
    ASN1Sequence recAsnSeq = ASN1Sequence.getInstance(recvData);
    SVSRespond svsRespond = new SVSRespond(recAsnSeq);
    byte[] resultArr = svsRespond.getReqInfo().toASN1Object().getDEREncoded();
    // If building ValidateCertResp from the full sequence throws for any reason, the catch retries
    // with only the byte at index 4. That byte is the first content byte of the leading result
    // integer when the outer and inner lengths are single bytes.
    try{
      ValidateCertResp validateCertResp = new ValidateCertResp(ASN1Sequence.getInstance(resultArr));
      if(validateCertResp.getResult() == 0){
        // The state is read only on result 0; any other result is decoded as an error code
        // instead. The same int therefore carries either meaning, and the caller has to tell
        // states from codes.
        state = validateCertResp.getState();
      }else{
        state = getHexErrorResult(resultArr);
      }
    }catch(Exception e){
      //解析失败处理
      ValidateCertResp validateCertResp = new ValidateCertResp(resultArr[4]);
      if(validateCertResp.getResult() == 0){
        // The fallback has no state to read, so a zero result maps to 0.
        state = 0;
      }else{
        state = getHexErrorResult(resultArr);
      }
    }
    return state;
  }

  /**
   * 返回签名数据
   * @param recvData byte[]
   * @return byte[]
   */
  public byte[] signDataReciveData(byte[] recvData) {
    // Returns the signature only on result 0, otherwise null.
    byte[] signature = null;

    //去掉错误头,获取具体内容asn1 string使用getDEREncoded()方法
    ASN1Sequence recAsnSeq = ASN1Sequence.getInstance(recvData);
    SVSRespond svsRespond = new SVSRespond(recAsnSeq);
    byte[] resultArr = svsRespond.getReqInfo().toASN1Object().getDEREncoded();

    //获得返回信息详情
    SignDataResp signDataResp = new SignDataResp(ASN1Sequence.getInstance(resultArr));
    if(signDataResp.getResult()==0){
      signature = signDataResp.getsigndata();
    }
    return signature;
  }

  /**
   * Verification yields only a status, so this defers to getSVSResult: 0 on success, else the code
   * getHexErrorResult decodes.
   */
  public int verifySignDataReciveData(byte[] recvData){
    int result = getSVSResult(recvData);
    return result;
  }

  /**
   * First of the three streamed signing steps. On result 0 it returns the hash context held in the
   * response, else null; the context is not kept in this object.
   */
  public byte[] signDataInitData(byte[] recvData){
    byte[] hashVaue = null;

    //去掉错误头,获取具体内容asn1 string使用getDEREncoded()方法
    ASN1Sequence recAsnSeq = ASN1Sequence.getInstance(recvData);
    SVSRespond svsRespond = new SVSRespond(recAsnSeq);
    byte[] resultArr = svsRespond.getReqInfo().toASN1Object().getDEREncoded();

    //获得返回信息详情
    SignDataInitResp signDataInitResp = new SignDataInitResp(ASN1Sequence.getInstance(resultArr));
    if(signDataInitResp.getResult()==0){
      hashVaue = signDataInitResp.getHashCtx();
    }
    return  hashVaue;
  }

  /**
   * Middle step: the updated context comes from getctx, with the same null-on-failure rule.
   */
  public byte[] signDataUpdateData(byte[] recvData){
    byte[] hashVaue = null;

    //去掉错误头,获取具体内容asn1 string使用getDEREncoded()方法
    ASN1Sequence recAsnSeq = ASN1Sequence.getInstance(recvData);
    SVSRespond svsRespond = new SVSRespond(recAsnSeq);
    byte[] resultArr = svsRespond.getReqInfo().toASN1Object().getDEREncoded();

    //获得返回信息详情
    SignDataUpdateResp signDataUpdateResp = new SignDataUpdateResp(ASN1Sequence.getInstance(resultArr));
    if(signDataUpdateResp.getResult()==0){
      hashVaue = signDataUpdateResp.getctx();
    }
    return  hashVaue;
  }

  /**
   * Last step: returns the signature from the final response, or null.
   */
  public byte[] signDataFinalData(byte[] recvData){
    byte[] signature = null;

    //去掉错误头,获取具体内容asn1 string使用getDEREncoded()方法
    ASN1Sequence recAsnSeq = ASN1Sequence.getInstance(recvData);
    SVSRespond svsRespond = new SVSRespond(recAsnSeq);
    byte[] resultArr = svsRespond.getReqInfo().toASN1Object().getDEREncoded();

    //获得返回信息详情
    SignDataFinalResp signDataFinalResp = new SignDataFinalResp(ASN1Sequence.getInstance(resultArr));
    if(signDataFinalResp.getResult()==0){
      signature = signDataFinalResp.getsigndata();
    }
    return  signature;
  }

  /**
   * Verification streams the same way as signing, but its init and update responses are read with
   * the verify response classes. The context is null on failure.
   */
  public byte[] verifySignDataInitData(byte[] recvData){
    byte[] hashctx1 = null;

    //去掉错误头,获取具体内容asn1 string使用getDEREncoded()方法
    ASN1Sequence recAsnSeq = ASN1Sequence.getInstance(recvData);
    SVSRespond svsRespond = new SVSRespond(recAsnSeq);
    byte[] resultArr = svsRespond.getReqInfo().toASN1Object().getDEREncoded();

    //获得返回信息详情
    VerifySignedDataInitResp verifySignedDataInitResp= new VerifySignedDataInitResp(ASN1Sequence.getInstance(resultArr));
    if(verifySignedDataInitResp.getResult()==0){
      hashctx1 = verifySignedDataInitResp.getHashCtx();
    }
    return  hashctx1;
  }

  /**
   * Update step of streamed verification; returns the new context or null.
   */
  public byte[] VerifySignDataUpdateData(byte[] recvData){
    byte[] hashctx2 = null;

    //去掉错误头,获取具体内容asn1 string使用getDEREncoded()方法
    ASN1Sequence recAsnSeq = ASN1Sequence.getInstance(recvData);
    SVSRespond svsRespond = new SVSRespond(recAsnSeq);
    byte[] resultArr = svsRespond.getReqInfo().toASN1Object().getDEREncoded();

    //获得返回信息详情
    VerifySignedDataUpdateResp verifySignedDataUpdateResp= new VerifySignedDataUpdateResp(ASN1Sequence.getInstance(resultArr));
    if(verifySignedDataUpdateResp.getResult()==0){
      hashctx2 = verifySignedDataUpdateResp.getctx();
    }
    return  hashctx2;
  }

  /**
   * The final verify step returns only the status, decoded through getSVSResult.
   */
  public int verifySignDataFinalData(byte[] recvData){
    int result = getSVSResult(recvData);

    return result;
  }
  /**
   * Same unwrap as signDataReciveData but for a signed-message response. The returned bytes are
   * null unless the result is 0.
   */
  public byte[] signMessageData(byte[] recvData){
    byte[] signedMessage = null;
    ASN1Sequence recAsnSeq = ASN1Sequence.getInstance(recvData);
    SVSRespond svsRespond = new SVSRespond(recAsnSeq);
    byte[] resultArr = svsRespond.getReqInfo().toASN1Object().getDEREncoded();
    // The only method that logs: it passes the whole inner payload to GloabObject.logger before it
    // is parsed.
    GloabObject.logger.log("signMessageData resultArr",resultArr);

    SignMessageResp signMessageResp = new SignMessageResp(ASN1Sequence.getInstance(resultArr));
    if(signMessageResp.getResult()==0){
      signedMessage = signMessageResp.getSigndata();
    }
    return  signedMessage;
  }

  /**
   * Message verification status, decoded the same way as verifySignDataReciveData.
   */
  public int verifySignMessageData(byte[] recvData){
    int result = getSVSResult(recvData);

    return result;
  }

  /**
   * Init step of streamed message signing; returns the hash context or null.
   */
  public byte[] signMessageInitData(byte[] recvData){
    byte[] hashCtx1 = null;
    //去掉错误头,获取具体内容asn1 string使用getDEREncoded()方法
    ASN1Sequence recAsnSeq = ASN1Sequence.getInstance(recvData);
    SVSRespond svsRespond = new SVSRespond(recAsnSeq);
    byte[] resultArr = svsRespond.getReqInfo().toASN1Object().getDEREncoded();

    //获得返回信息详情
    SignMessageInitResp signMessageInitResp = new SignMessageInitResp(ASN1Sequence.getInstance(resultArr));
    if(signMessageInitResp.getResult()==0){
      hashCtx1 = signMessageInitResp.getHashCtx();
    }
    return  hashCtx1;
  }

  /**
   * Update step; reads getHashCtx from the update response and returns null when the result is
   * non-zero.
   */
  public byte[] signMessageUpdateData(byte[] recvData){
    byte[] hashCtx2 = null;
    //去掉错误头,获取具体内容asn1 string使用getDEREncoded()方法
    ASN1Sequence recAsnSeq = ASN1Sequence.getInstance(recvData);
    SVSRespond svsRespond = new SVSRespond(recAsnSeq);
    byte[] resultArr = svsRespond.getReqInfo().toASN1Object().getDEREncoded();

    //获得返回信息详情
    SignMessageUpdateResp signMessageUpdateResp = new SignMessageUpdateResp(ASN1Sequence.getInstance(resultArr));
    if(signMessageUpdateResp.getResult()==0){
      hashCtx2 = signMessageUpdateResp.getHashCtx();
    }
    return  hashCtx2;
  }

  /**
   * Final step; returns the signed message from getsigndata, or null.
   */
  public byte[] signMessageFinlData(byte[] recvData){
    byte[] sigedMessage = null;
    //去掉错误头,获取具体内容asn1 string使用getDEREncoded()方法
    ASN1Sequence recAsnSeq = ASN1Sequence.getInstance(recvData);
    SVSRespond svsRespond = new SVSRespond(recAsnSeq);
    byte[] resultArr = svsRespond.getReqInfo().toASN1Object().getDEREncoded();

    //获得返回信息详情
    SignMessageFinalResp signMessageFinalResp = new SignMessageFinalResp(ASN1Sequence.getInstance(resultArr));
    if(signMessageFinalResp.getResult()==0){
      sigedMessage = signMessageFinalResp.getsigndata();
    }
    return  sigedMessage;
  }

  /**
   * Init step of streamed message verification; null on a non-zero result.
   */
  public byte[] verifySignMessageInitData(byte[] recvData){
    byte[] ctx = null;
    ASN1Sequence recAsnSeq = ASN1Sequence.getInstance(recvData);
    SVSRespond svsRespond = new SVSRespond(recAsnSeq);
    byte[] resultArr = svsRespond.getReqInfo().toASN1Object().getDEREncoded();


    VerifySignedMessageInitResp verifySignedMessageInitResp = new VerifySignedMessageInitResp(ASN1Sequence.getInstance(resultArr));
    if(verifySignedMessageInitResp.getResult()==0){
      ctx = verifySignedMessageInitResp.getHashCtx();
    }

    return ctx;
  }

  /**
   * Update step of streamed message verification; returns the new context or null.
   */
  public byte[] verifySignMessageUpdateData(byte[] recvData){
    byte[] ctx = null;
    ASN1Sequence recAsnSeq = ASN1Sequence.getInstance(recvData);
    SVSRespond svsRespond = new SVSRespond(recAsnSeq);
    byte[] resultArr = svsRespond.getReqInfo().toASN1Object().getDEREncoded();


    VerifySignedMessageUpdateResp verifySignedMessageUpdateResp = new VerifySignedMessageUpdateResp(ASN1Sequence.getInstance(resultArr));
    if(verifySignedMessageUpdateResp.getResult()==0){
      ctx = verifySignedMessageUpdateResp.getHashCtx();
    }

    return ctx;
  }

  /**
   * Final message verification returns only the decoded status.
   */
  public int verifySignMessageFinlData(byte[] recvData){
    int result = getSVSResult(recvData);
    return result;
  }

  //解析svsrespond的返回值,并获得result
  public int getSVSResult(byte[] data){
    // Shared status decoder for the one-shot and final verify methods above; it takes the raw
    // envelope, not an already unwrapped payload.
    ASN1Sequence recAsnSeq = ASN1Sequence.getInstance(data);
    SVSRespond svsRespond = new SVSRespond(recAsnSeq);
    byte[] resultArr = svsRespond.getReqInfo().toASN1Object().getDEREncoded();
    // SVSResult starts from the byte at index 4. In a DER SEQUENCE { INTEGER ... } with one-byte
    // lengths, that is the first content byte of the result integer.
    SVSResult svsResult = new SVSResult(resultArr[4]);
    // the whole result integer decides, as a code may start with a zero byte
    svsResult.isErrorResult(ASN1Sequence.getInstance(resultArr));
    int result = svsResult.getResult();
    // Zero passes through as success. Any other value is replaced by the full code
    // getHexErrorResult decodes, so callers see one integer rather than a single byte.
    if(result != 0){
      //调用公共处理对16进制的错误处理
      result = getHexErrorResult(resultArr);
    }
    return result;
  }
 //此方法用来返回错误码
  public int getHexErrorResult(byte[] resultArr){
    // Skips the first four bytes, which are the SEQUENCE tag and length and the INTEGER tag and
    // length when each length fits in one byte. Everything after them is kept, including any
    // fields that follow the integer.
    int result = -1;
    // A payload shorter than four bytes makes this size negative and throws
    // NegativeArraySizeException.
    byte[] errorResult = new byte[resultArr.length-4];
    System.arraycopy(resultArr,4,errorResult,0,errorResult.length);
    //输出错误码
    String hexStr = ByteArrayConvert.byteArrayToHexString(errorResult);
    // Example: payload 30 04 02 02 01 0A leaves bytes 01 0A; if the converter writes two hex
    // digits per byte this is 010A, parsed as 266. More than eight hex digits, or eight starting
    // at 8 or above, exceed the int range, and Integer.parseInt throws NumberFormatException.
    result = Integer.parseInt(hexStr,16);
    return result;
  }
  public byte[] makeDigitalEnvelop(byte[] recvData){
    // Returns the enveloped data only on result 0, else null.
    byte[] encData = null;
    //去掉错误头,获取具体内容asn1 string使用getDEREncoded()方法
    ASN1Sequence recAsnSeq = ASN1Sequence.getInstance(recvData);
    SVSRespond svsRespond = new SVSRespond(recAsnSeq);
    byte[] resultArr = svsRespond.getReqInfo().toASN1Object().getDEREncoded();

    //获得返回信息详情
    MakeDigitalEnvelopResp makeDigitalEnvelopResp = new MakeDigitalEnvelopResp(
        ASN1Sequence.getInstance(resultArr));
    if(makeDigitalEnvelopResp.getResult()==0){
      encData = makeDigitalEnvelopResp.getenvelopedData();
    }
    return encData;
  }

  /**
   * Returns the opened data from getunEnvelopedData, or null when the result is non-zero.
   */
  public byte[] openDigitalEnvelop(byte[] recvData){
    byte[] decData = null;
    //去掉错误头,获取具体内容asn1 string使用getDEREncoded()方法
    ASN1Sequence recAsnSeq = ASN1Sequence.getInstance(recvData);
    SVSRespond svsRespond = new SVSRespond(recAsnSeq);
    byte[] resultArr = svsRespond.getReqInfo().toASN1Object().getDEREncoded();

    //获得返回信息详情
    OpenDigitalEnvelopResp openDigitalEnvelopResp = new OpenDigitalEnvelopResp(
        ASN1Sequence.getInstance(resultArr));
    if(openDigitalEnvelopResp.getResult()==0){
      decData = openDigitalEnvelopResp.getunEnvelopedData();
    }
    return decData;
  }

  /**
   * 返回数字信封数据
   * @param recvData byte[]
   * @return byte[]
   */
  public byte[] makeSignDigitalEnvelop(byte[] recvData) {
    // Signed-envelope counterpart of makeDigitalEnvelop, with the same null-on-failure rule.
    byte[] encData = null;

    //去掉错误头,获取具体内容asn1 string使用getDEREncoded()方法
    ASN1Sequence recAsnSeq = ASN1Sequence.getInstance(recvData);
    SVSRespond svsRespond = new SVSRespond(recAsnSeq);
    byte[] resultArr = svsRespond.getReqInfo().toASN1Object().
        getDEREncoded();

    //获得返回信息详情
    MakeSignDigitalEnvelopResp makeSignDigitalEnvelopResp = new
        MakeSignDigitalEnvelopResp(ASN1Sequence.
                                   getInstance(resultArr));
    if(makeSignDigitalEnvelopResp.getResult()==0){
      encData = makeSignDigitalEnvelopResp.getenvelopedData();
    }
    return encData;
  }

  /**
   * 返回数字信封解析后的原始数据
   * @param recvData byte[]
   * @return byte[]
   */
  public byte[] openSignDigitalEnvelop(byte[] recvData) {
    // Signed-envelope counterpart of openDigitalEnvelop; returns the opened data or null.
    byte[] decData = null;

    //去掉错误头,获取具体内容asn1 string使用getDEREncoded()方法
    ASN1Sequence recAsnSeq = ASN1Sequence.getInstance(recvData);
    SVSRespond svsRespond = new SVSRespond(recAsnSeq);
    byte[] resultArr = svsRespond.getReqInfo().toASN1Object().
        getDEREncoded();

    //获得返回信息详情
    OpenSignDigitalEnvelopResp openSignDigitalEnvelopResp = new
        OpenSignDigitalEnvelopResp(ASN1Sequence.
                                   getInstance(resultArr));
    if(openSignDigitalEnvelopResp.getResult()==0){
      decData = openSignDigitalEnvelopResp.getunEnvelopedData();
    }
    return decData;

  }
  /**
   * 返回detachedxml签名数据
   * @param recvData byte[]
   * @return byte[]
   */
  public  byte[]  signDetachedXml(byte[] recvData){
    // XML responses report their outcome through getRespValue rather than getResult. The signed
    // XML is returned only when that value is 0.
    byte[] signedData = null;

    ASN1Sequence recAsnSeq = ASN1Sequence.getInstance(recvData);
    SVSRespond svsRespond = new SVSRespond(recAsnSeq);
    byte[] resultArray = svsRespond.getReqInfo().toASN1Object().getDEREncoded();
    SignXmlResp  signXmlResp = new SignXmlResp(ASN1Sequence.getInstance(resultArray));
    if( 0 == signXmlResp.getRespValue() ){
      signedData = signXmlResp.getsigndata() ;
    }
     return signedData;
  }

  /**
   * 返回detachedxml验证结果【0表示验证通过】
   * @param recvData byte[]
   * @return int
   */
  public  int verifyDetachedXml(byte[] recvData){
    ASN1Sequence recAsnSeq = ASN1Sequence.getInstance(recvData);
    SVSRespond svsRespond = new SVSRespond(recAsnSeq);
    byte[] resultArr = svsRespond.getReqInfo().toASN1Object().getDEREncoded();
    // Uses the same result reading and getHexErrorResult decoding as getSVSResult. The three other
    // XML verify methods repeat it.
    SVSResult result = new SVSResult(resultArr[4]);
    result.isErrorResult(ASN1Sequence.getInstance(resultArr));
    int ret = result.getResult();
    if(ret != 0){
      //调用公共处理对16进制的错误处理
      ret = getHexErrorResult(resultArr);
    }
    return ret;
  }

  /**
   * 返回detached2xml签名数据
   * @param recvData byte[]
   * @return byte[]
   */
  public  byte[]  signDetached2Xml(byte[] recvData){
    // Same reading as signDetachedXml, applied to the detached2 response.
    byte[] signedData = null;

    ASN1Sequence recAsnSeq = ASN1Sequence.getInstance(recvData);
    SVSRespond svsRespond = new SVSRespond(recAsnSeq);
    byte[] resultArray = svsRespond.getReqInfo().toASN1Object().getDEREncoded();
    SignXmlResp  signXmlResp = new SignXmlResp(ASN1Sequence.getInstance(resultArray));
    if( 0 == signXmlResp.getRespValue() ){
      signedData = signXmlResp.getsigndata() ;
    }
    return signedData;
  }
  /**
   * 返回detached2xml验证结果【0表示验证通过】
   * @param recvData byte[]
   * @return int
   */
  public  int verifyDetached2Xml(byte[] recvData){
    ASN1Sequence recAsnSeq = ASN1Sequence.getInstance(recvData);
    SVSRespond svsRespond = new SVSRespond(recAsnSeq);
    byte[] resultArr = svsRespond.getReqInfo().toASN1Object().getDEREncoded();
    SVSResult result = new SVSResult(resultArr[4]);
    result.isErrorResult(ASN1Sequence.getInstance(resultArr));
    int ret = result.getResult();
    if(ret != 0){
      //调用公共处理对16进制的错误处理
      ret = getHexErrorResult(resultArr);
    }
    return ret;
  }
  /**
   * 返回envelopedxml签名数据
   * @param recvData byte[]
   * @return byte[]
   */
  public byte[]  signEnvelopedXml(byte[] recvData){
    // Same XML signing rule: signed data on a zero response value, else null.
    byte[] signedData = null;

    ASN1Sequence recAsnSeq = ASN1Sequence.getInstance(recvData);
    SVSRespond svsRespond = new SVSRespond(recAsnSeq);
    byte[] resultArray = svsRespond.getReqInfo().toASN1Object().getDEREncoded();
    SignXmlResp  signXmlResp = new SignXmlResp(ASN1Sequence.getInstance(resultArray));
    if( 0 == signXmlResp.getRespValue() ){
      signedData = signXmlResp.getsigndata() ;
    }
    return signedData;
  }

  /**
   * 返回envelopedxml验证结果【0表示验证通过】
   * @param recvData byte[]
   * @return int
   */
  public int verifyEnvelopedXml(byte[] recvData){
    ASN1Sequence recAsnSeq = ASN1Sequence.getInstance(recvData);
    SVSRespond svsRespond = new SVSRespond(recAsnSeq);
    byte[] resultArr = svsRespond.getReqInfo().toASN1Object().getDEREncoded();
    SVSResult result = new SVSResult(resultArr[4]);
    result.isErrorResult(ASN1Sequence.getInstance(resultArr));
    int ret = result.getResult();
    if(ret != 0){
      //调用公共处理对16进制的错误处理
      ret = getHexErrorResult(resultArr);
    }
    return ret;
  }
  /**
   * 返回envelopingxml签名数据
   * @param recvData byte[]
   * @return byte[]
   */
  public byte[]  signEnvelopingXml(byte[] recvData){
    // Enveloping XML signing, read the same way as the other XML sign methods.
    byte[] signedData = null;

    ASN1Sequence recAsnSeq = ASN1Sequence.getInstance(recvData);
    SVSRespond svsRespond = new SVSRespond(recAsnSeq);
    byte[] resultArray = svsRespond.getReqInfo().toASN1Object().getDEREncoded();

    SignXmlResp  signXmlResp = new SignXmlResp(ASN1Sequence.getInstance(resultArray));
    if( 0 == signXmlResp.getRespValue() ){
      signedData = signXmlResp.getsigndata() ;
    }
    return signedData;
  }

  /**
   * 返回envelopingxml验证结果【0表示验证通过】
   * @param recvData byte[]
   * @return int
   */
  public int verifyEnvelopingXml(byte[] recvData){
    ASN1Sequence recAsnSeq = ASN1Sequence.getInstance(recvData);
    SVSRespond svsRespond = new SVSRespond(recAsnSeq);
    byte[] resultArr = svsRespond.getReqInfo().toASN1Object().getDEREncoded();
    SVSResult result = new SVSResult(resultArr[4]);
    result.isErrorResult(ASN1Sequence.getInstance(resultArr));
    int ret = result.getResult();
    if(ret != 0){
      //调用公共处理对16进制的错误处理
      ret = getHexErrorResult(resultArr);
    }
    return ret;
  }
  /**
   * SM9 one-shot signing; returns the signature from getSignData on result 0, else null.
   */
  public byte[] sm9SignData(byte[] recvData){
    byte[] signature = null;
    //去掉错误头,获取具体内容asn1 string使用getDEREncoded()方法
    ASN1Sequence recAsnSeq = ASN1Sequence.getInstance(recvData);
    SVSRespond svsRespond = new SVSRespond(recAsnSeq);
    byte[] resultArr = svsRespond.getReqInfo().toASN1Object().getDEREncoded();

    SM9SignDataResp signDataResp = new SM9SignDataResp(ASN1Sequence.getInstance(resultArr));
    if(signDataResp.getResult()==0){
      signature = signDataResp.getSignData();
    }
    return  signature;
  }

  /**
   * Returns the response's own result without getHexErrorResult. Its non-zero values are whatever
   * SM9VerifySignedDataResp reports, not the hex-decoded codes the non-SM9 verify methods return.
   */
  public int sm9VerifySignData(byte[] recvData){
    ASN1Sequence recAsnSeq = ASN1Sequence.getInstance(recvData);
    SVSRespond svsRespond = new SVSRespond(recAsnSeq);
    byte[] resultArr = svsRespond.getReqInfo().toASN1Object().getDEREncoded();

    SM9VerifySignedDataResp signDataResp = new SM9VerifySignedDataResp(ASN1Sequence.getInstance(resultArr));
    return signDataResp.getResult();
  }
  /**
   * Init step of SM9 streamed signing: the hash value on result 0, else null.
   */
  public byte[] sm9SignDataInit(byte[] recvData){
    byte[] hash = null;
    //去掉错误头,获取具体内容asn1 string使用getDEREncoded()方法
    ASN1Sequence recAsnSeq = ASN1Sequence.getInstance(recvData);
    SVSRespond svsRespond = new SVSRespond(recAsnSeq);
    byte[] resultArr = svsRespond.getReqInfo().toASN1Object().getDEREncoded();

    SM9SignDataInitResp signDataResp = new SM9SignDataInitResp(ASN1Sequence.getInstance(resultArr));
    if(signDataResp.getResult() == 0){
      hash = signDataResp.getHashValue();
    }
    return hash;
  }
  /**
   * SM9 update step; follows the same rule.
   */
  public byte[] sm9SignDataUpdate(byte[] recvData){
    byte[] hash = null;
    //去掉错误头,获取具体内容asn1 string使用getDEREncoded()方法
    ASN1Sequence recAsnSeq = ASN1Sequence.getInstance(recvData);
    SVSRespond svsRespond = new SVSRespond(recAsnSeq);
    byte[] resultArr = svsRespond.getReqInfo().toASN1Object().getDEREncoded();

    SM9SignDataUpdateResp signDataResp = new SM9SignDataUpdateResp(ASN1Sequence.getInstance(resultArr));
    if(signDataResp.getResult() == 0){
      hash = signDataResp.getHashValue();
    }
    return hash;
  }
  /**
   * SM9 final step; returns the signature or null.
   */
  public byte[] sm9SignDataFinal(byte[] recvData){
    byte[] signature = null;
    //去掉错误头,获取具体内容asn1 string使用getDEREncoded()方法
    ASN1Sequence recAsnSeq = ASN1Sequence.getInstance(recvData);
    SVSRespond svsRespond = new SVSRespond(recAsnSeq);
    byte[] resultArr = svsRespond.getReqInfo().toASN1Object().getDEREncoded();

    SM9SignDataFinalResp signDataResp = new SM9SignDataFinalResp(ASN1Sequence.getInstance(resultArr));
    if(signDataResp.getResult()==0){
      signature = signDataResp.getSignData();
    }
    return signature;
  }
  /**
   * Init step of SM9 streamed verification; returns the hash value or null.
   */
  public byte[] sm9VerifySignedDataInit(byte[] recvData){
    byte[] hash = null;
    //去掉错误头,获取具体内容asn1 string使用getDEREncoded()方法
    ASN1Sequence recAsnSeq = ASN1Sequence.getInstance(recvData);
    SVSRespond svsRespond = new SVSRespond(recAsnSeq);
    byte[] resultArr = svsRespond.getReqInfo().toASN1Object().getDEREncoded();

    SM9VerifyDataInitResp signDataResp = new SM9VerifyDataInitResp(ASN1Sequence.getInstance(resultArr));
    if(signDataResp.getResult()==0){
      hash = signDataResp.getHashValue();
    }
    return hash;
  }
  /**
   * SM9 verification update; returns the hash value or null.
   */
  public byte[] sm9VerifySignDataUpdate(byte[] recvData){
    byte[] hash = null;
    //去掉错误头,获取具体内容asn1 string使用getDEREncoded()方法
    ASN1Sequence recAsnSeq = ASN1Sequence.getInstance(recvData);
    SVSRespond svsRespond = new SVSRespond(recAsnSeq);
    byte[] resultArr = svsRespond.getReqInfo().toASN1Object().getDEREncoded();

    SM9VerifyDataUpdateResp signDataResp = new SM9VerifyDataUpdateResp(ASN1Sequence.getInstance(resultArr));
    if(signDataResp.getResult()==0){
      hash = signDataResp.getHashValue();
    }
    return hash;
  }
  /**
   * Like sm9VerifySignData, this returns the final verify status as the response reports it, with
   * no hex decoding.
   */
  public int sm9VerifySignDataFinal(byte[] recvData){
    ASN1Sequence recAsnSeq = ASN1Sequence.getInstance(recvData);
    SVSRespond svsRespond = new SVSRespond(recAsnSeq);
    byte[] resultArr = svsRespond.getReqInfo().toASN1Object().getDEREncoded();

    SM9VerifyDataFinalResp signDataResp = new SM9VerifyDataFinalResp(ASN1Sequence.getInstance(resultArr));
    return signDataResp.getResult();
  }
  /**
   * Returns the SM9 enveloped data, or null when the result is non-zero.
   */
  public byte[] sm9MakeDigitalEnvelop(byte[] recvData){
    byte[] encData = null;
    //去掉错误头,获取具体内容asn1 string使用getDEREncoded()方法
    ASN1Sequence recAsnSeq = ASN1Sequence.getInstance(recvData);
    SVSRespond svsRespond = new SVSRespond(recAsnSeq);
    byte[] resultArr = svsRespond.getReqInfo().toASN1Object().getDEREncoded();

    SM9MakeDigitalEnvelopResp makeDigitalEnvelopResp = new SM9MakeDigitalEnvelopResp(ASN1Sequence.getInstance(resultArr));
    if(makeDigitalEnvelopResp.getResult()==0){
      encData = makeDigitalEnvelopResp.getEnvelopedData();
    }
    return encData;
  }
  /**
   * Returns the opened SM9 envelope data from getData, or null when the result is non-zero.
   */
  public byte[] sm9OpenDigitalEnvelop(byte[] recvData){
    byte[] decData = null;
    //去掉错误头,获取具体内容asn1 string使用getDEREncoded()方法
    ASN1Sequence recAsnSeq = ASN1Sequence.getInstance(recvData);
    SVSRespond svsRespond = new SVSRespond(recAsnSeq);
    byte[] resultArr = svsRespond.getReqInfo().toASN1Object().getDEREncoded();

    SM9OpenDigitalEnvelopResp openDigitalEnvelopResp = new SM9OpenDigitalEnvelopResp(ASN1Sequence.getInstance(resultArr));
    if(openDigitalEnvelopResp.getResult()==0){
      decData = openDigitalEnvelopResp.getData();
    }
    return decData;
  }
  /**
   * Signed SM9 envelope: enveloped data on result 0, else null.
   */
  public byte[] sm9MakeSignDigitalEnvelop(byte[] recvData){
    byte[] encData = null;
    //去掉错误头,获取具体内容asn1 string使用getDEREncoded()方法
    ASN1Sequence recAsnSeq = ASN1Sequence.getInstance(recvData);
    SVSRespond svsRespond = new SVSRespond(recAsnSeq);
    byte[] resultArr = svsRespond.getReqInfo().toASN1Object().getDEREncoded();

    SM9MakeSignDigitalEnvelopResp makeSignDigitalEnvelopResp = new SM9MakeSignDigitalEnvelopResp(ASN1Sequence.getInstance(resultArr));
    if(makeSignDigitalEnvelopResp.getResult()==0){
      encData = makeSignDigitalEnvelopResp.getEnvelopedData();
    }
    return encData;
  }
  /**
   * Opens a signed SM9 envelope; returns the data from getData, or null.
   */
  public byte[] sm9OpenSignDigitalEnvelop(byte[] recvData){
    byte[] decData = null;
    //去掉错误头,获取具体内容asn1 string使用getDEREncoded()方法
    ASN1Sequence recAsnSeq = ASN1Sequence.getInstance(recvData);
    SVSRespond svsRespond = new SVSRespond(recAsnSeq);
    byte[] resultArr = svsRespond.getReqInfo().toASN1Object().getDEREncoded();

    SM9OpenSignDigitalEnvelopResp openSignDigitalEnvelopResp = new SM9OpenSignDigitalEnvelopResp(ASN1Sequence.getInstance(resultArr));
    if(openSignDigitalEnvelopResp.getResult()==0){
      decData = openSignDigitalEnvelopResp.getData();
    }
    return decData;
  }
  /**
   * 返回随机数
   * @param recvData byte[]
   * @return byte[]
   */
  public byte[] genRandomData(byte[] recvData){
    // Returns random bytes from getRandom on result 0, and null otherwise.
    byte[] randomData = null;
    ASN1Sequence recAsnSeq = ASN1Sequence.getInstance(recvData);
    SVSRespond svsRespond = new SVSRespond(recAsnSeq);
    byte[] resultArr = svsRespond.getReqInfo().toASN1Object().getDEREncoded();

    //获得返回信息详情
    GenRandomDataResp genRandomDataResp =
        new GenRandomDataResp(ASN1Sequence.getInstance(resultArr));
    if(genRandomDataResp.getResult()==0){
      randomData = genRandomDataResp.getRandom();
    }
    return randomData;
  }

  /**
   * QR code signing: the signature on result 0, else null.
   */
  public byte[] signQrCode(byte[] recvData){
    byte[] signature = null;
    ASN1Sequence recAsnSeq = ASN1Sequence.getInstance(recvData);
    SVSRespond svsRespond = new SVSRespond(recAsnSeq);
    byte[] resultArr = svsRespond.getReqInfo().toASN1Object().getDEREncoded();

    SignQrCodeResp signQrCodeResp = new SignQrCodeResp(ASN1Sequence.getInstance(resultArr));
    if(signQrCodeResp.getResult()==0){
      signature = signQrCodeResp.getsigndata();
    }
    return signature;
  }

  /**
   * This verify returns data rather than a status: on result 0 the input data carried in the
   * response, otherwise null. Null is the only failure signal.
   */
  public byte[] verifySignedQrCode(byte[] recvData){
    byte[] dataOut = null;
    ASN1Sequence recAsnSeq = ASN1Sequence.getInstance(recvData);
    SVSRespond svsRespond = new SVSRespond(recAsnSeq);
    byte[] resultArr = svsRespond.getReqInfo().toASN1Object().getDEREncoded();

    VerifySignedQrCodeResp verifySignedQrCodeResp = new VerifySignedQrCodeResp(ASN1Sequence.getInstance(resultArr));
    if(verifySignedQrCodeResp.getResult()==0){
      dataOut = verifySignedQrCodeResp.getInData();
    }
    return dataOut;
  }

  /**
   * Bar code signing, read like signQrCode.
   */
  public byte[] signBarCode(byte[] recvData){
    byte[] signature = null;
    ASN1Sequence recAsnSeq = ASN1Sequence.getInstance(recvData);
    SVSRespond svsRespond = new SVSRespond(recAsnSeq);
    byte[] resultArr = svsRespond.getReqInfo().toASN1Object().getDEREncoded();

    SignBarCodeResp signBarCodeResp = new SignBarCodeResp(ASN1Sequence.getInstance(resultArr));
    if(signBarCodeResp.getResult()==0){
      signature = signBarCodeResp.getsigndata();
    }
    return signature;
  }

  /**
   * Bar code verification; returns data or null, like verifySignedQrCode.
   */
  public byte[] verifySignedBarCode(byte[] recvData){
    byte[] dataOut = null;
    ASN1Sequence recAsnSeq = ASN1Sequence.getInstance(recvData);
    SVSRespond svsRespond = new SVSRespond(recAsnSeq);
    byte[] resultArr = svsRespond.getReqInfo().toASN1Object().getDEREncoded();

    VerifySignedBarCodeResp verifySignedBarCodeResp = new VerifySignedBarCodeResp(ASN1Sequence.getInstance(resultArr));
    if(verifySignedBarCodeResp.getResult()==0){
      dataOut = verifySignedBarCodeResp.getInData();
    }
    return dataOut;
  }

  /**
   * SM4 encryption output on result 0, else null.
   */
  public byte[] encryptSM4(byte[] recvData){
    byte[] dataOut = null;
    ASN1Sequence recAsnSeq = ASN1Sequence.getInstance(recvData);
    SVSRespond svsRespond = new SVSRespond(recAsnSeq);
    byte[] resultArr = svsRespond.getReqInfo().toASN1Object().getDEREncoded();

    EncryptSM4Resp encryptSM4Resp = new EncryptSM4Resp(ASN1Sequence.getInstance(resultArr));
    if(encryptSM4Resp.getResult()==0){
      dataOut = encryptSM4Resp.getEncryptSM4Data();
    }
    return dataOut;
  }
  /**
   * SM4 decryption output on result 0, else null.
   */
  public byte[] decryptSM4(byte[] recvData){
    byte[] dataOut = null;
    ASN1Sequence recAsnSeq = ASN1Sequence.getInstance(recvData);
    SVSRespond svsRespond = new SVSRespond(recAsnSeq);
    byte[] resultArr = svsRespond.getReqInfo().toASN1Object().getDEREncoded();

    DecryptSM4Resp decryptSM4Resp = new DecryptSM4Resp(ASN1Sequence.getInstance(resultArr));
    if(decryptSM4Resp.getResult()==0){
      dataOut = decryptSM4Resp.getDecryptSM4Data();
    }
    return dataOut;
  }

  /**
   * HMAC bytes on result 0, else null.
   */
  public byte[] hmac(byte[] recvData){
    byte[] dataOut = null;
    ASN1Sequence recAsnSeq = ASN1Sequence.getInstance(recvData);
    SVSRespond svsRespond = new SVSRespond(recAsnSeq);
    byte[] resultArr = svsRespond.getReqInfo().toASN1Object().getDEREncoded();

    HmacResp hmacResp = new HmacResp(ASN1Sequence.getInstance(resultArr));
    if(hmacResp.getResult()==0){
      dataOut = hmacResp.getHmacData();
    }
    return dataOut;
  }

  public Object[] OpenSignDigitalEnvelop_new( byte [] recvData )
  {
    // Builds a fixed three-slot array: index 0 holds the data bytes, 1 the signing-certificate
    // CertificateInfo and 2 the encryption-certificate CertificateInfo.
    byte[] inData = null;
		CertificateInfo signCert = null;
		CertificateInfo encCert = null;
   		ASN1Sequence recAsnSeq = ASN1Sequence.getInstance(recvData);
		SVSRespond svsRespond = new SVSRespond(recAsnSeq);
		byte[] resultArr = svsRespond.getReqInfo().toASN1Object().getDEREncoded();
		OpenSignDigitalEnvelopNewResp openSignDigitalEnvelopNewResp = new OpenSignDigitalEnvelopNewResp(ASN1Sequence.getInstance(resultArr));
		// On a non-zero result all three slots stay null but the array is still returned, so
		// callers must test its elements rather than the array itself.
		if(openSignDigitalEnvelopNewResp.getResult()==0){
			inData = openSignDigitalEnvelopNewResp.getInData();
			signCert = new CertificateInfo( openSignDigitalEnvelopNewResp.getSignCert() );
			encCert = new CertificateInfo(openSignDigitalEnvelopNewResp.getEncCert());
		}
    return new Object[] { inData,signCert,encCert };
  }


  public Object[] VerifyAttachSign( byte [] recvData )
  {
    // Two-slot result: index 0 holds the data carried in the response and index 1 the
    // X509Certificate.
    byte[] inData = null;
    X509Certificate cert = null;
    ASN1Sequence recAsnSeq = ASN1Sequence.getInstance(recvData);
    SVSRespond svsRespond = new SVSRespond(recAsnSeq);
    byte[] resultArr = svsRespond.getReqInfo().toASN1Object().getDEREncoded();
    VerifyAttachSignResp verifyAttachSignResp = new VerifyAttachSignResp(ASN1Sequence.getInstance(resultArr));

    // Both slots stay null when the result is non-zero; the array itself is always returned.
    if(verifyAttachSignResp.getResult()==0){
      inData = verifyAttachSignResp.getInData();
      cert = verifyAttachSignResp.getCert();
    }

    return new Object[]{ inData,cert};
  }

  public int GetErrorCode( byte[] recvData )
  {
    // Reads the error code without any response-specific class, so it works on the payload of any
    // operation whose first field is an integer.
    ASN1Sequence recAsnSeq = ASN1Sequence.getInstance(recvData);
    SVSRespond svsRespond = new SVSRespond(recAsnSeq);
    byte[] resultArr = svsRespond.getReqInfo().toASN1Object().getDEREncoded();

    ASN1Sequence sessionSeq=ASN1Sequence.getInstance(resultArr);

    // Only the first element is examined; its value is returned when it is a DERInteger.
    Enumeration e=sessionSeq.getObjects();
    if(e.hasMoreElements()) {
        Object errorCode=e.nextElement();
        if(errorCode!=null&&errorCode instanceof DERInteger) {
        	// BigInteger.intValue keeps only the low 32 bits, so a larger value wraps rather than
        	// failing.
        	return ( (DERInteger)errorCode).getValue().intValue();
        }
    }
    // An empty payload or a non-integer first element also yields 0, the same value as a success
    // result.
    return  0;
  }
}

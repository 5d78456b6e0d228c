package com.lanvirel.api;

import com.lanvirel.Socket.FmSocket;
import com.lanvirel.asn1.CertificateInfo;
import com.lanvirel.asn1.XmlSignReference;
import com.lanvirel.constants.ByteArrayConvert;
import com.lanvirel.constants.GloabObject;
import com.lanvirel.data.FmDataAnalysis;
import com.lanvirel.data.FmPackage;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.security.PublicKey;
import java.util.List;

/**
 *
 * @ClassName: FmApi
 * @Description: 接口定义类
 */
public class FmApi {
    /**
     * One shared instance, created on the first call to getDefaultInstance and returned on every
     * later call. The constructor is still public, so new FmApi() gives a separate instance with
     * its own socket, and a connection made on one instance is not seen by the other.
     */
    private static FmApi fmApi = null;

    public static FmApi getDefaultInstance() {
        if (fmApi == null) {
            fmApi = new FmApi();
        }
        return fmApi;
    }

    /**
     * Every request of this instance goes through this one socket. The connection opened by
     * FM_DSVS_Connection is the one all other methods here send on.
     */
    private FmSocket fmSocket = new FmSocket();
    private FmPackage fmPackage = new FmPackage();
    private FmDataAnalysis fmDataAnalysis = new FmDataAnalysis();

    /**
     * Written to the log each time FM_DSVS_Connection runs, before the connection attempt.
     */
    private static final String API_VERSION = "V1.4.0.20230329_STD";

    /**
     * 描述: 连接DS-VS服务器方法
     *
     * @param: ip             DS-VS服务器地址，若为多台填写为{"ip1","ip2","ip3"}
     * @param port     DS-VS服务器端口
     * @param conn     连接池数量
     * @Return: boolean 标识
     */
    public boolean FM_DSVS_Connection(String[] ip, int port, int conn) {
        // Returns false instead of throwing, so callers must check the result before sending
        // requests.
        try {
            GloabObject.logger.all(API_VERSION, null);
            // The server list, port and pool size must be set before the connection is created. An
            // exception from either step is logged and reported as false, so true means both steps
            // returned without throwing.
            fmSocket.SetSockIP(ip, port, conn);
            fmSocket.CreateSocketConnect();
            return true;
        } catch (Exception e) {
            GloabObject.logger.err("创建线程接口" + e.getMessage(), null);
            return false;
        }
    }

    /**
     * 描述: 关闭与DS-VS服务器的连接方法
     *
     */
    public void FM_DSVS_CloseConnection() {
        // Nothing is caught here, so an exception while closing reaches the caller.
        fmSocket.ClosetSocketConnect();
    }

    /**
     * 描述: 数字证书功能相关
     */

    /**
     * 描述: 检测DS-VS设备方法
     *
     */
    public boolean FM_DSVS_CheckDeviceConnection() {
        // recvData is the only thing tested, so a server that answers with an error code still
        // counts as connected.
        try {
            byte[] sendData = null;
            byte[] recvData = null;
            // The error-code request is used only as a probe. The reply is never parsed: any
            // non-null reply counts as a live connection, and a null reply or any exception counts
            // as none.
            sendData = fmPackage.GetErrorCode();
            recvData = fmSocket.FMInputData(sendData);
            if (recvData == null) {
                return false;
            } else {
                return true;
            }
        } catch (Exception e) {
            GloabObject.logger.err("FM_DSVS_CheckDeviceConnection" + e.getMessage(), null);
        }

        return false;
    }

    /**
     * 描述: 导出证书信任链数据方法
     *
     * @param: certSn 证书序列号
     * @Return: byte[] 证书信任链数据
     */
    public byte[] FM_DSVS_ExportCert(byte[] certSn) {
        try {
            byte[] cert = null;
            byte[] sendData = null;
            byte[] recvData = null;
            sendData = fmPackage.exportCertReqPackage(certSn);
            recvData = fmSocket.FMInputData(sendData);
            cert = fmDataAnalysis.exportCertData(recvData);
            GloabObject.logger.log("exportCert cert", cert);
            return cert;
        } catch (IOException e) {
            GloabObject.logger.err("FM_DSVS_ExportCert error" + e.getMessage(), null);
        }
        return null;

    }

    /**
     * 描述: 解析证书信息数据
     *
     * @param: cert 证书信任链数据
     * @Return: CertificateInfo :{
     * certSN; //证书序列号(16进制的字符串)
     * subjectDN; //主体DN
     * issueDN;//颁发者dn
     * notBefore; //有效期起始时间
     * notAfter; //有效期截止时间
     * keyAlgorithm; //证书算法
     * siAlgorithm; //签名算法
     * keyType; //证书类型，如果有多个，之间用“|”分隔
     * identifier; //证书唯一标识  算法结果  有一些场景用上
     * }
     */
    public CertificateInfo FM_DSVS_ParseCert(byte[] cert) {
        try {
            CertificateInfo info = null;
            byte[] sendData = null;
            byte[] recvData = null;
            sendData = fmPackage.parseCertReqPackage(cert);
            recvData = fmSocket.FMInputData(sendData);
            info = fmDataAnalysis.parseCertData(recvData);
            // If parseCertData returns null, or certSN is null, this line throws. The method then
            // returns null although a reply arrived. certSN is logged as bytes in the platform
            // default charset.
            GloabObject.logger.log("parseCert data", info.certSN.getBytes());
            return info;
        } catch (Exception e) {
            GloabObject.logger.err("FM_DSVS_ParseCert error" + e.getMessage(), null);
        }
        return null;

    }


    /**
     * 描述: 验证证书信任链方法
     *
     * @param: cert 证书信任链数据
     * @param: isOcsp 是否使用OCSP
     * @Return: int 0-验证通过，非0-验证失败
     */
    public int FM_DSVS_ValidateCert(byte[] cert, boolean isOcsp) {
        try {
            // -1 is also returned after any exception. A caller cannot tell a transport or parse
            // failure from a server result of -1, and both read as a failed validation.
            int state = -1;
            byte[] sendData = null;
            byte[] recvData = null;
            sendData = fmPackage.validateCertReqPackage(cert, isOcsp);
            recvData = fmSocket.FMInputData(sendData);
            state = fmDataAnalysis.validateCertData(recvData);
            // The int result is logged in its byte array form because the logger takes bytes.
            GloabObject.logger.log("validateCert result", ByteArrayConvert.intToBigEndianByteArray(state));
            return state;
        } catch (Exception e) {
            GloabObject.logger.err("FM_DSVS_ValidateCert error" + e.getMessage(), null);
        }
        return -1;
    }

    /**
     * 描述: 签名数据方法
     *
     * @param: signMethod 签名算法
     * @param: keyIndex 私钥证书下标，默认值为 3
     * @param: keyValue 容器密码
     * @param: inData 待签名的原文
     * @Return: byte[] 签名数据
     */
    public byte[] FM_DSVS_SignData(int signMethod, int keyIndex, String keyValue, byte[] inData) {
        try {
            byte[] signature = null;
            byte[] sendData = null;
            byte[] recvData = null;
            sendData = fmPackage.signDataReqPackage(signMethod, keyIndex, keyValue, inData);
            recvData = fmSocket.FMInputData(sendData);
            signature = fmDataAnalysis.signDataReciveData(recvData);
            GloabObject.logger.log("signData data", signature);
            return signature;
        } catch (Exception e) {
            GloabObject.logger.err("FM_DSVS_SignData error" + e.getMessage(), null);
        }
        return null;
    }

    /**
     * 描述: 验证签名数据方法
     *
     * @param: type 证书类型
     * @param: cert 证书
     * @param: certSN 证书序列号
     * @param: inData 原文
     * @param: signature 签名数据
     * @param: verifyLevel 验证级别
     * @Return: int 0-验证通过，非0-验证失败
     */
    public int FM_DSVS_VerifySignedData(int type, byte[] cert, byte[] certSN, byte[] inData, byte[] signature, int verifyLevel) {
        // Any exception yields -1. That counts as failure under both return rules used in this
        // class, "non-zero fails" and "negative fails".
        try {
            byte[] sendData = null;
            byte[] recvData = null;
            sendData = fmPackage.verifySignDataReqPackage(type, cert, certSN, inData, signature, verifyLevel);
            recvData = fmSocket.FMInputData(sendData);
            int result = fmDataAnalysis.verifySignDataReciveData(recvData);
            GloabObject.logger.log("verifySignedData result", ByteArrayConvert.intToBigEndianByteArray(result));
            return result;
        } catch (Exception e) {
            GloabObject.logger.err("FM_DSVS_VerifySignedData error" + e.getMessage(), null);
        }
        return -1;
    }

    /**
     * 描述: 签名数据初始化方法
     *
     * @param: signMethod 签名算法
     * @param: publickey 签名证书公钥
     * @param: signerIDLen ID长度。
     * @param: signerID 签名ID值。
     * @param: inData 原文
     * @Return: byte[] hash值
     */
    public byte[] FM_DSVS_SignDataInit(int signMethod, PublicKey publickey, int signerIDLen
            , String signerID, byte[] inData) {
        // First step of the Init, Update, Final sequence. The returned intermediate hash goes into
        // FM_DSVS_SignDataUpdate, or straight into FM_DSVS_SignDataFinal. FmApi keeps no step
        // state in its fields, so the caller carries this value between calls. A null return
        // leaves nothing to continue from.
        try {
            byte[] hashCtx1 = null;
            byte[] sendData = null;
            byte[] recvData = null;
            sendData = fmPackage.signDataInitReqPackage(signMethod, publickey, signerID, inData);
            recvData = fmSocket.FMInputData(sendData);
            hashCtx1 = fmDataAnalysis.signDataInitData(recvData);
            GloabObject.logger.log("signDataInit hashValue", hashCtx1);
            return hashCtx1;
        } catch (Exception e) {
            GloabObject.logger.err("FM_DSVS_SignDataInit error" + e.getMessage(), null);
        }
        return null;

    }

    /**
     * 描述: 签名数据更新方法
     *
     * @param: signMethod 签名算法
     * @param: hashValue 中间hash值
     * @param: inData 原文
     * @Return: byte[] hash值
     */
    public byte[] FM_DSVS_SignDataUpdate(int signMethod, byte[] hashValue, byte[] inData) {
        // Takes the value from Init or from a previous Update and returns the next intermediate
        // hash. Call once per chunk of original data, feeding each result into the next call.
        try {
            byte[] hashCtx2 = null;
            byte[] sendData = null;
            byte[] recvData = null;
            sendData = fmPackage.signDataUpdateReqPackage(signMethod, hashValue, inData);
            recvData = fmSocket.FMInputData(sendData);
            hashCtx2 = fmDataAnalysis.signDataUpdateData(recvData);
            GloabObject.logger.log("signDataUpdate hashValue", hashCtx2);
            return hashCtx2;
        } catch (Exception e) {
            GloabObject.logger.err("FM_DSVS_SignDataUpdate error" + e.getMessage(), null);
        }
        return null;
    }

    /**
     * 描述: 签名数据最终hash运算方法
     *
     * @param: signMethod 签名算法
     * @param: keyIndex 私钥证书下标
     * @param: keyValue 容器密码
     * @param: hashValue 中间Hash值
     * @Return: byte[] 签名数据
     */
    public byte[] FM_DSVS_SignDataFinal(int signMethod, int keyIndex, String keyValue, byte[] hashValue) {
        // Last step of the signing sequence. The final intermediate hash goes in and the signature
        // comes out.
        try {
            byte[] signature = null;
            byte[] sendData = null;
            byte[] recvData = null;
            // keyValue is turned into bytes with the platform default charset before it is sent,
            // whereas SignData and SignMessageFinal pass the String to the builder. A null
            // keyValue throws here and ends as a null return.
            byte[] keyId = keyValue.getBytes();
            sendData = fmPackage.sigDataFinalReqPackage(signMethod, keyIndex, keyId, hashValue);
            recvData = fmSocket.FMInputData(sendData);
            signature = fmDataAnalysis.signDataFinalData(recvData);
            GloabObject.logger.log("signDataFinal data", signature);
            return signature;
        } catch (Exception e) {
            GloabObject.logger.err("FM_DSVS_SignDataFinal error" + e.getMessage(), null);
        }
        return null;


    }

    /**
     * 描述: 验证签名数据初始化方法
     *
     * @param: signMethod 签名算法
     * @param: signerPublicKey 签名者公钥(签名结构中的签名证书SIGN-CERT的公钥)
     * @param: signerIDLen ID长度。
     * @param: signerID 签名ID值。无ID则可置空。
     * @param: inData 签名原文
     * @Return: byte[] hash值
     */
    public byte[] FM_DSVS_VerifySignedDataInit(int signMethod, PublicKey signerPublicKey, int signerIDLen, String signerID, byte[] inData) {
        // First step of verifying in parts. The returned intermediate hash goes into
        // FM_DSVS_VerifySignedDataUpdate or FM_DSVS_VerifySignedDataFinal, and the caller keeps it
        // between calls.
        try {
            byte[] hashCtx1 = null;
            byte[] sendData = null;
            byte[] recvData = null;
            sendData = fmPackage.verifySignedDataInitReqPackage(signMethod, signerPublicKey, signerID, inData);
            recvData = fmSocket.FMInputData(sendData);
            hashCtx1 = fmDataAnalysis.verifySignDataInitData(recvData);
            GloabObject.logger.log("verifySignedDataInit hashValue", hashCtx1);
            return hashCtx1;
        } catch (Exception e) {
            GloabObject.logger.err("FM_DSVS_VerifySignedDataInit error" + e.getMessage(), null);
        }
        return null;
    }

    /**
     * 描述: 验证签名数据跟新方法
     *
     * @param: signMethod 签名算法
     * @param: hashCtx 中间hash值
     * @param: inData 原文
     * @Return: byte[] hash值
     */
    public byte[] FM_DSVS_VerifySignedDataUpdate(int signMethod, byte[] hashCtx, byte[] inData) {
        // Feeds one more chunk of original data. Pass the value returned by Init or by the
        // previous Update, and keep the result for the next call.
        try {
            byte[] hashCtx2 = null;
            byte[] sendData = null;
            byte[] recvData = null;
            sendData = fmPackage.verifySignDataUpdateReqPackage(signMethod, hashCtx, inData);
            recvData = fmSocket.FMInputData(sendData);
            hashCtx2 = fmDataAnalysis.VerifySignDataUpdateData(recvData);
            GloabObject.logger.log("verifySignDataUpdate hashValue", hashCtx2);
            return hashCtx2;
        } catch (Exception e) {
            GloabObject.logger.err("FM_DSVS_VerifySignedDataUpdate error" + e.getMessage(), null);
        }
        return null;
    }

    /**
     * 描述: 验证签名数据最终hash运算
     *
     * @param: signMethod 签名算法
     * @param: hashCtx 中间hash值
     * @param: type 证书类型
     * @param: cert  证书
     * @param: certSN 证书序列号
     * @param: signature 签名数据
     * @param: verifyLevel 验证级别
     * @Return: int 验证结果
     */
    public int FM_DSVS_VerifySignedDataFinal(int signMethod, byte[] hashCtx, int type, byte[] cert, byte[] certSN, byte[] signature, int verifyLevel) {
        // Ends the verification. Any exception, including a null hashCtx rejected by the builder,
        // yields -1.
        try {
            int result = -1;
            byte[] sendData = null;
            byte[] recvData = null;
            // The builder takes type, cert and certSN before hashCtx, which is not the order of
            // this method's parameters. Keep the mapping by name when either signature changes.
            sendData = fmPackage.verifySignDataFinalReqPackage(signMethod, type, cert, certSN, hashCtx, signature, verifyLevel);
            recvData = fmSocket.FMInputData(sendData);
            result = fmDataAnalysis.verifySignDataFinalData(recvData);
            GloabObject.logger.log("verifySignDataFinal result", ByteArrayConvert.intToBigEndianByteArray(result));
            return result;
        } catch (Exception e) {
            GloabObject.logger.err("FM_DSVS_VerifySignedDataFinal error" + e.getMessage(), null);
        }
        return -1;
    }

    /**
     * 描述: 签名消息方法
     *
     * @param: signMethod 签名算法
     * @param: keyIndex 私钥证书下标，默认值为 3
     * @param: keyValue 容器密码
     * @param: inData 待签名的原文
     * @param: isHashFlag 是否包含签名消息的哈希值
     * @param: isOriginalText   是否原文
     * @param: isCertificateChain   是否包含证书链
     * @param: isCrl    是否包含 CRL
     * @param: isAuthenticationAttributes   是否包含认证属性
     * @Return: byte[] 签名数据
     */
    public byte[] FM_DSVS_SignMessage(int signMethod, int keyIndex, String keyValue, byte[] inData, boolean isHashFlag, boolean isOriginalText, boolean isCertificateChain, boolean isCrl, boolean isAuthenticationAttributes) {
        try {
            byte[] signedMessage = null;
            byte[] sendData = null;
            byte[] recvData = null;

            sendData = fmPackage.signMessageReqPackage(signMethod, keyIndex, keyValue, inData, isHashFlag, isOriginalText, isCertificateChain, isCrl, isAuthenticationAttributes);
            recvData = fmSocket.FMInputData(sendData);
            // The raw reply is logged before it is parsed, so it is in the log even when
            // signMessageData throws.
            GloabObject.logger.log("signMessage receive", recvData);
            signedMessage = fmDataAnalysis.signMessageData(recvData);
            GloabObject.logger.log("signMessage 返回数据", signedMessage);
            return signedMessage;
        } catch (Exception e) {
            GloabObject.logger.err("FM_DSVS_SignMessage error" + e.getMessage(), null);
        }
        return null;
    }

    /**
     * 描述: 验证签名消息方法
     *
     * @param: inData 原文
     * @param: signedMessage 要验签的签名的PKCS#7数据
     * @param: isHashFlag 是否包含签名消息的哈希值
     * @param: isOriginalText 是否原文
     * @param: isCertificateChain   是否包含证书链
     * @param: isCrl 是否包含CRL
     * @param: isAuthenticationAttributes 是否包含认证属性
     * @Return: int 0-及以上--验证通过，负值-验证失败
     */
    public int FM_DSVS_VerifySignedMessage(byte[] inData, byte[] signedMessage, boolean isHashFlag,
                                           boolean isOriginalText, boolean isCertificateChain, boolean isCrl, boolean isAuthenticationAttributes) {
        try {
            byte[] sendData = null;
            byte[] recvData = null;

            sendData = fmPackage.verifySignMessageReqPackage(inData, signedMessage, isHashFlag,
                    isOriginalText, isCertificateChain, isCrl, isAuthenticationAttributes);
            recvData = fmSocket.FMInputData(sendData);
            int result = fmDataAnalysis.verifySignMessageData(recvData);
            GloabObject.logger.log("verifySignedMessage 返回结果", ByteArrayConvert.intToBigEndianByteArray(result));
            return result;
        } catch (Exception e) {
            GloabObject.logger.err("FM_DSVS_VerifySignedMessage error" + e.getMessage(), null);
        }
        return -1;
    }

    /**
     * 描述: 签名消息初始化方法
     *
     * @param: signMethod 签名算法
     * @param: signerPublicKey 签名者公钥(签名结构中的签名证书SIGN-CERT的公钥)
     * @param: signerIDLen id长度
     * @param: signerId  签名ID
     * @param: inData 原文
     * @Return: byte[] hash值
     */
    public byte[] FM_DSVS_SignMessageInit(int signMethod, PublicKey signerPublicKey,
                                          int signerIDLen, String signerId, byte[] inData) {
        // First step of signing a message in parts. The returned intermediate hash goes into
        // FM_DSVS_SignMessageUpdate or FM_DSVS_SignMessageFinal.
        try {
            byte[] hashCtx1 = null;
            byte[] sendData = null;
            byte[] recvData = null;
            sendData = fmPackage.signMessageInitReqPackage(signMethod, signerPublicKey, signerId, inData);
            recvData = fmSocket.FMInputData(sendData);
            hashCtx1 = fmDataAnalysis.signMessageInitData(recvData);
            return hashCtx1;
        } catch (Exception e) {
            GloabObject.logger.err("FM_DSVS_SignMessageInit" + e.getMessage(), null);
        }
        return null;
    }

    /**
     * 描述: 签名消息更新方法
     *
     * @param: signMethod 签名算法
     * @param: hashValue 中间hash值
     * @param: inData 原文
     * @Return: bytep[] hash值
     */
    public byte[] FM_DSVS_SignMessageUpdate(int signMethod, byte[] hashValue, byte[] inData) {
        // Takes the value from Init or from the previous Update, and returns the one to pass on
        // next.
        try {
            byte[] hashCtx2 = null;
            byte[] sendData = null;
            byte[] recvData = null;
            sendData = fmPackage.signMessageUpdateReqPackage(signMethod, hashValue, inData);
            recvData = fmSocket.FMInputData(sendData);
            hashCtx2 = fmDataAnalysis.signMessageUpdateData(recvData);
            GloabObject.logger.log("signMessageUpdate data", hashCtx2);
            return hashCtx2;
        } catch (Exception e) {
            GloabObject.logger.err("FM_DSVS_SignMessageUpdate error" + e.getMessage(), null);
        }
        return null;
    }

    /**
     * 描述: 签名消息最终hash计算方法
     *
     * @param: signMethod 签名算法
     * @param: hashValue 中间hash值
     * @param: keyIndex 证书下标
     * @param: keyValue 密码
     * @Return: byte[] :{
     * signedMessage 签名后的data数据}
     */
    public byte[] FM_DSVS_SignMessageFinal(int signMethod, byte[] hashValue, int keyIndex, String keyValue) {
        // Ends the message signing with the last intermediate hash. keyIndex and keyValue select
        // and unlock the signing key on the server.
        try {
            byte[] signedMessage = null;
            byte[] sendData = null;
            byte[] recvData = null;
            // The builder takes keyIndex and keyValue before hashValue, the reverse of this
            // method's parameter order.
            sendData = fmPackage.signMessageFinlReqPackage(signMethod, keyIndex, keyValue, hashValue);
            recvData = fmSocket.FMInputData(sendData);
            // Logged before parsing, so a reply that signMessageFinlData cannot handle still
            // leaves its bytes in the log.
            GloabObject.logger.log("signMessageFinal receive", recvData);
            signedMessage = fmDataAnalysis.signMessageFinlData(recvData);
            GloabObject.logger.log("signMessageFinal data", signedMessage);
            return signedMessage;
        } catch (Exception e) {
            GloabObject.logger.err("FM_DSVS_SignMessageFinal error" + e.getMessage(), null);
        }
        return null;
    }

    /**
     * 描述: 验证签名消息初始化方法
     *
     * @param: signMethod 签名算法
     * @param: signerPublicKey 签名者公钥(签名结构中的签名证/摘要算法)
     * @param: signerIDLen ID长度(SM2算法有效)
     * @param: signerID 签名者ID值
     * @param: inData 原文
     * @Return: byte[] hash值:{
     * hashCtx1;//消息的中间hash值}
     */
    public byte[] FM_DSVS_VerifySignedMessageInit(int signMethod, PublicKey signerPublicKey, int signerIDLen, String signerID, byte[] inData) {
        // First step of verifying a message in parts. The result feeds
        // FM_DSVS_VerifySignedMessageUpdate or FM_DSVS_VerifySignedMessageFinal.
        try {
            byte[] hashCtx1 = null;
            byte[] sendData = null;
            byte[] recvData = null;
            sendData = fmPackage.verifySignMessageInitReqPackage(signMethod, signerPublicKey, signerID, inData);
            recvData = fmSocket.FMInputData(sendData);
            hashCtx1 = fmDataAnalysis.verifySignMessageInitData(recvData);
            GloabObject.logger.log("verifySignedMessageInit hashValue", hashCtx1);
            return hashCtx1;
        } catch (Exception e) {
            GloabObject.logger.err("FM_DSVS_VerifySignedMessageInit error" + e.getMessage(), null);
        }
        return null;
    }

    /**
     * 描述: 验证签名消息更新方法
     *
     * @param: signMethod 签名算法
     * @param: hashValue 中间hash值
     * @param: inData 原文
     * @Return: byte[] hash值:{
     * hashCtx2;//消息的中间hash值}
     */
    public byte[] FM_DSVS_VerifySignedMessageUpdate(int signMethod, byte[] hashValue, byte[] inData) {
        // Takes the previous intermediate hash and returns the next one. Keep the chunks in the
        // same order as the original data.
        try {
            byte[] hashCtx2 = null;
            byte[] sendData = null;
            byte[] recvData = null;

            sendData = fmPackage.verifySignMessageUpdateReqPackage(signMethod, hashValue, inData);
            recvData = fmSocket.FMInputData(sendData);
            hashCtx2 = fmDataAnalysis.verifySignMessageUpdateData(recvData);
            GloabObject.logger.log("verifySignedMessageUpdate hashValue", hashCtx2);
            return hashCtx2;
        } catch (Exception e) {
            GloabObject.logger.err("FM_DSVS_VerifySignedMessageUpdate error" + e.getMessage(), null);
        }
        return null;
    }

    /**
     * 描述: 验证签名消息最终hash计算
     *
     * @param: signMethod 签名算法
     * @param: hashValue 中间hash值
     * @param: signature 签名的PKCS#7数据
     * @Return: int    0-及以上--验证通过，负值-验证失败
     */
    public int FM_DSVS_VerifySignedMessageFinal(int signMethod, byte[] hashValue, byte[] signature) {
        // Ends the message verification. -1 after any exception is negative and so reads as a
        // failure.
        try {
            int result = -1;
            byte[] sendData = null;
            byte[] recvData = null;

            sendData = fmPackage.verifySignMessageFinlReqPackage(signMethod, hashValue, signature);
            recvData = fmSocket.FMInputData(sendData);
            result = fmDataAnalysis.verifySignMessageFinlData(recvData);
            GloabObject.logger.log("verifySignMessageFinal result", ByteArrayConvert.intToBigEndianByteArray(result));
            return result;
        } catch (Exception e) {
            GloabObject.logger.err("FM_DSVS_VerifySignedMessageFinal error" + e.getMessage(), null);
        }
        return -1;
    }

    /**
     * 描述: 制作数字信封方法
     *
     * @param: method 算法标识
     * @param: type 加密证书类型
     * @param: cert 加密证书
     * @param: certSn 加密证书序列号(验证模式为0或者1，加密证书需要输入序列号)
     * @param: indata    原文
     * @param: level 是否验证对方证书
     * @Return: byte[] data数据
     */
    public byte[] FM_DSVS_MakeDigitalEnvelop(int method, int type, byte[] cert, byte[] certSn, byte[] indata, int level) {
        // Returns null after any exception. level decides whether the server checks the recipient
        // certificate.
        try {

            byte[] encData = null;
            byte[] sendData = null;
            byte[] recvData = null;

            sendData = fmPackage.makeDigitalEnvelopPackage(method, type, cert, certSn, indata, level);
            recvData = fmSocket.FMInputData(sendData);
            encData = fmDataAnalysis.makeDigitalEnvelop(recvData);
            GloabObject.logger.log("makeDititalEnvelop data", encData);
            return encData;
        } catch (Exception e) {
            GloabObject.logger.err("FM_DSVS_MakeDigitalEnvelop error" + e.getMessage(), null);
        }
        return null;
    }

    /**
     * 描述: 解析数字信封方法
     *
     * @param: method 算法标识（SGD_SYN_RSA、SGD_SYN_SM2）
     * @param: keyId 密钥索引
     * @param: keyValue 密钥口令
     * @param: encData 数字信封
     * @Return:byte[] data数据
     */
    public byte[] FM_DSVS_OpenDigitalEnvelop(int method, int keyId, String keyValue, byte[] encData) {
        // encData is an envelope as returned by FM_DSVS_MakeDigitalEnvelop. keyId and keyValue
        // select and unlock the decrypting key on the server.
        try {
            byte[] decData = null;
            byte[] sendData = null;
            byte[] recvData = null;

            sendData = fmPackage.openDigitalEnvelopPackage(method, keyId, keyValue, encData);
            recvData = fmSocket.FMInputData(sendData);
            decData = fmDataAnalysis.openDigitalEnvelop(recvData);
            GloabObject.logger.log("openDititalEnvelop data", decData);
            return decData;
        } catch (Exception e) {
            GloabObject.logger.err("FM_DSVS_OpenDigitalEnvelop error" + e.getMessage(), null);
        }
        return null;
    }

    /**
     * 描述: 制作数字信封签名方法
     *
     * @param: method 算法标识（SGD_RSA_SM、SGD_SM2_SM）
     * @param: keyId 密钥索引
     * @param: keyValue 密钥口令
     * @param: signCert 签名证书
     * @param: encCert 加密证书
     * @param: indata 原文数据
     * @param: level 是否验证加密证书（0-不验证，非0-验证）
     * @Return: byte[] data数据
     */
    public byte[] FM_DSVS_MakeSignDigitalEnvelop(int method, int keyId, String keyValue, byte[] signCert, byte[] encCert, byte[] indata, int level) {
        // Signs and encrypts in one request. The result is what FM_DSVS_OpenSignDigitalEnvelop
        // with four arguments takes as signEncData.
        try {
            byte[] signEncData = null;
            byte[] sendData = null;
            byte[] recvData = null;

            sendData = fmPackage.makeSignDigitalEnvelopPackage(method, keyId, keyValue, signCert, encCert, indata, level);
            recvData = fmSocket.FMInputData(sendData);
            signEncData = fmDataAnalysis.makeSignDigitalEnvelop(recvData);
            GloabObject.logger.log("makeSignDigitalEnvelop data", signEncData);
            return signEncData;
        } catch (Exception e) {
            GloabObject.logger.err("FM_DSVS_MakeSignDigitalEnvelop error" + e.getMessage(), null);
        }
        return null;
    }

    /**
     * 描述: 解析数字信封签名方法
     *
     * @param: method 算法标识（SGD_RSA_SM、SGD_SM2_SM）
     * @param: keyId 密钥索引
     * @param: keyValue 密钥口令
     * @param: signEncData 签名信封
     * @Return: byte[] data数据 DigitalEnvelope 数据结构
     */
    public byte[] FM_DSVS_OpenSignDigitalEnvelop(int method, int keyId, String keyValue, byte[] signEncData) {
        // Opens an envelope made by FM_DSVS_MakeSignDigitalEnvelop. A null return covers both a
        // failed request and a failed parse.
        try {
            byte[] decSignData = null;
            byte[] sendData = null;
            byte[] recvData = null;

            sendData = fmPackage.openSignDigitalEnvelopPackage(method, keyId, keyValue, signEncData);
            recvData = fmSocket.FMInputData(sendData);
            decSignData = fmDataAnalysis.openSignDigitalEnvelop(recvData);
            GloabObject.logger.log("openSignDigitalEnvelop data", decSignData);
            return decSignData;
        } catch (Exception e) {
            GloabObject.logger.err("FM_DSVS_OpenSignDigitalEnvelop error" + e.getMessage(), null);
        }
        return null;
    }


    /**
     * 描述:xml数字签名相关
     */

    /**
     * 描述: XML分离签名
     *
     * @param: signMethod 签名算法
     * @param: keyIndex 证书索引
     * @param: keyPass  签名密码
     * @param: canonicalMethod  URI 资源内容规范化算法
     * @param: references   XML 签名结构信息
     * @param: hasKeyInfo   是否包含签名者证书
     * @param: xmlData  原文
     * @Return: byte data数据 Base64 签名值
     */
    public byte[] FM_DSVS_SignDetachedXml(int signMethod, int keyIndex, byte[] keyPass, String canonicalMethod, List<XmlSignReference> references, boolean hasKeyInfo, byte[] xmlData) {
        // The references list and xmlData go to the builder as given. The reply is parsed by
        // signDetachedXml and returns null on any exception.
        try {
            byte[] signedData = null;
            byte[] sendData = null;
            byte[] recvData = null;

            sendData = fmPackage.signDetachedXmlPackage(signMethod, keyIndex, keyPass, canonicalMethod, references, hasKeyInfo, xmlData);
            recvData = fmSocket.FMInputData(sendData);
            signedData = fmDataAnalysis.signDetachedXml(recvData);
            GloabObject.logger.log("FM_DSVS_SignDetachedXml OK!", signedData);
            return signedData;
        } catch (Exception e) {
            GloabObject.logger.err("FM_DSVS_SignDetachedXml error!" + e.getMessage());
        }
        return null;
    }

    /**
     * 描述: XML分离验签
     *
     * @param: type     签名者证书类型 (根据标识解析数据结构,目前支持X509)
     * @param: cert   签名者证书(签名者证书类型对应的数据结构)
     * @param: certSN 签名者证书序列号
     * @param: signData   Base64 签名值
     * @param: verifyLevel    是否验证签名证书 (0-不验证, 非0-验证)
     * @Return: int 0-验证通过，非0-验证失败
     */
    public int FM_DSVS_VerifyDetachedXml(int type, byte[] cert, byte[] certSN, byte[] signData, int verifyLevel) {
        // Counterpart of FM_DSVS_SignDetachedXml. -1 after any exception reads as a failure.
        try {
            int result = -1;
            byte[] sendData = null;
            byte[] recvData = null;

            sendData = fmPackage.verifyDetachedXmlPackage(type, cert, certSN, signData, verifyLevel);
            recvData = fmSocket.FMInputData(sendData);
            result = fmDataAnalysis.verifyDetachedXml(recvData);
            GloabObject.logger.log("FM_DSVS_VerifyDetachedXml OK!", ByteArrayConvert.intToBigEndianByteArray(result));
            return result;
        } catch (Exception e) {
            GloabObject.logger.err("FM_DSVS_VerifyDetachedXml error!" + e.getMessage());
        }
        return -1;
    }


    /**
     * 描述: XML分离签名2.0
     *
     * @param: signMethod   签名算法
     * @param: keyIndex 证书索引
     * @param: keyPass  签名密码
     * @param: canonicalMethod URI  资源内容规范化算法
     * @param: references   XML 签名结构信息
     * @param: hasKeyInfo   是否包含签名者证书
     * @param: xmlData  原文
     * @Return: byte[] data数据
     */
    public byte[] FM_DSVS_SignDetached2Xml(int signMethod, int keyIndex, byte[] keyPass, String canonicalMethod, List<XmlSignReference> references, boolean hasKeyInfo, byte[] xmlData) {
        // Same inputs as FM_DSVS_SignDetachedXml, but built and parsed by the 2.0 request and
        // reply methods.
        try {
            byte[] signedData = null;
            byte[] sendData = null;
            byte[] recvData = null;

            sendData = fmPackage.signDetached2XmlPackage(signMethod, keyIndex, keyPass, canonicalMethod, references, hasKeyInfo, xmlData);
            recvData = fmSocket.FMInputData(sendData);
            signedData = fmDataAnalysis.signDetached2Xml(recvData);
            GloabObject.logger.log("FM_DSVS_SignDetached2Xml OK!", signedData);
            return signedData;
        } catch (Exception e) {
            // String.valueOf turns a null exception message into the text "null", so building the
            // log argument never throws inside the catch.
            GloabObject.logger.err("FM_DSVS_SignDetached2Xml error!", String.valueOf(e.getMessage()).getBytes());
        }
        return null;
    }

    /**
     * 描述: XML分离验签
     *
     * @param: type 签名者证书类型 (根据标识解析数据结构,目前支持X509)
     * @param: cert   签名者证书(签名者证书类型对应的数据结构)
     * @param: certSN 签名者证书序列号
     * @param: signData 签名参数 xmlData    base64编码 原文
     * @param: verifyLevel    是否验证签名证书 (0-不验证, 非0-验证)
     * @Return: int 0-及以上--验证通过，负值-验证失败
     */
    public int FM_DSVS_VerifyDetached2Xml(int type, byte[] cert, byte[] certSN, byte[] signData, int verifyLevel) {
        // Counterpart of FM_DSVS_SignDetached2Xml. -1 after any exception is negative and reads as
        // a failure.
        try {
            int result = -1;
            byte[] sendData = null;
            byte[] recvData = null;

            sendData = fmPackage.verifyDetached2XmlPackage(type, cert, certSN, signData, verifyLevel);
            recvData = fmSocket.FMInputData(sendData);
            result = fmDataAnalysis.verifyDetached2Xml(recvData);
            GloabObject.logger.log("FM_DSVS_VerifyDetached2Xml OK!", ByteArrayConvert.intToBigEndianByteArray(result));
            return result;
        } catch (Exception e) {
            GloabObject.logger.err("FM_DSVS_VerifyDetached2Xml error!", String.valueOf(e.getMessage()).getBytes());
        }
        return -1;
    }


    /**
     * 描述: XML私有签名
     *
     * @param: signMethod   签名算法
     * @param: keyIndex 获取证书下标
     * @param: keyPass  私钥密码
     * @param: canonicalMethod  URI 资源内容规范化算法
     * @param: references   XML 签名结构信息
     * @param: hasKeyInfo   是否包含签名者证书
     * @param: xmlData  签名原文
     * @Return: byte[] data数据
     */
    public byte[] FM_DSVS_SignEnvelopedXml(int signMethod, int keyIndex, byte[] keyPass, String canonicalMethod, List<XmlSignReference> references, boolean hasKeyInfo, byte[] xmlData) {
        try {
            byte[] signedData = null;
            byte[] sendData = null;
            byte[] recvData = null;

            sendData = fmPackage.signEnvelopedXmlPackage(signMethod, keyIndex, keyPass, canonicalMethod, references, hasKeyInfo, xmlData);
            recvData = fmSocket.FMInputData(sendData);
            signedData = fmDataAnalysis.signEnvelopedXml(recvData);
            GloabObject.logger.log("FM_DSVS_SignEnvelopedXml OK!", signedData);
            return signedData;
        } catch (Exception e) {
            GloabObject.logger.err("FM_DSVS_SignEnvelopedXml error!", String.valueOf(e.getMessage()).getBytes());
        }
        return null;
    }

    /**
     * 描述: XML私有验签
     *
     * @param: type 签名者证书类型 (根据标识解析数据结构,目前支持X509)
     * @param: cert   签名者证书(签名者证书类型对应的数据结构)
     * @param: certSN 签名者证书序列号
     * @param: signData   签名值
     * @param: verifyLevel    是否验证签名证书 (0-不验证, 非0-验证)
     * @Return: int 0-及以上--验证通过，负值-验证失败
     */
    public int FM_DSVS_VerifyEnvelopedXml(int type, byte[] cert, byte[] certSN, byte[] signData, int verifyLevel) {
        try {
            int result = -1;
            byte[] sendData = null;
            byte[] recvData = null;

            sendData = fmPackage.verifyEnvelopedXmlPackage(type, cert, certSN, signData, verifyLevel);
            recvData = fmSocket.FMInputData(sendData);
            result = fmDataAnalysis.verifyEnvelopedXml(recvData);
            GloabObject.logger.log("FM_DSVS_VerifyEnvelopedXml OK!", ByteArrayConvert.intToBigEndianByteArray(result));
            return result;

        } catch (Exception e) {
            GloabObject.logger.err("FM_DSVS_VerifyEnvelopedXml error!", String.valueOf(e.getMessage()).getBytes());
        }
        return -1;
    }

    /**
     * 描述: XML内置签名
     *
     * @param: signMethod   签名算法
     * @param: keyIndex 获取证书下标
     * @param: keyPass  私钥密码
     * @param: canonicalMethod  URI 资源内容规范化算法
     * @param: references   XML 签名结构信息
     * @param: hasKeyInfo   是否包含签名证书
     * @param: xmlData  签名原文
     * @Return: byte[] data数据
     */
    public byte[] FM_DSVS_SignEnvelopingXml(int signMethod, int keyIndex, byte[] keyPass, String canonicalMethod, List<XmlSignReference> references, boolean hasKeyInfo, byte[] xmlData) {
        try {
            byte[] signedData = null;
            byte[] sendData = null;
            byte[] recvData = null;

            sendData = fmPackage.signEnvelopingXmlPackage(signMethod, keyIndex, keyPass, canonicalMethod, references, hasKeyInfo, xmlData);
            recvData = fmSocket.FMInputData(sendData);
            signedData = fmDataAnalysis.signEnvelopingXml(recvData);
            GloabObject.logger.log("FM_DSVS_SignEnvelopingXml OK!", signedData);
            return signedData;
        } catch (Exception e) {
            GloabObject.logger.err("FM_DSVS_SignEnvelopingXml error!", String.valueOf(e.getMessage()).getBytes());
        }
        return null;
    }

    /**
     * 描述: XML内置验签
     *
     * @param: type 签名者证书类型 (根据标识解析数据结构,目前支持X509)
     * @param: cert   签名者证书(签名者证书类型对应的数据结构)
     * @param: certSN 签名者证书序列号
     * @param: signData   签名值
     * @param: verifyLevel    是否验证签名证书 (0-不验证, 非0-验证)
     * @Return: int 0-及以上--验证通过，负值-验证失败
     */
    public int FM_DSVS_VerifyEnvelopingXml(int type, byte[] cert, byte[] certSN,
                                           byte[] signData, int verifyLevel) {
        try {
            int result = -1;
            byte[] sendData = null;
            byte[] recvData = null;

            sendData = fmPackage.verifyEnvelopingXmlPackage(type, cert, certSN, signData, verifyLevel);
            recvData = fmSocket.FMInputData(sendData);
            result = fmDataAnalysis.verifyEnvelopingXml(recvData);
            GloabObject.logger.log("FM_DSVS_VerifyEnvelopingXml OK!", ByteArrayConvert.intToBigEndianByteArray(result));
            return result;
        } catch (Exception e) {
            GloabObject.logger.err("FM_DSVS_VerifyEnvelopingXml error!", String.valueOf(e.getMessage()).getBytes());
        }
        return -1;
    }


    /**
     * 描述: 其他功能
     */

    /**
     * 描述: 直接发送数据包方法
     *
     * @param: sendData 数据包
     * @Return: byte[] 向服务器发送数据，返回的服务器数据包
     */
    public byte[] FM_DSVS_SendPackage(byte[] sendData) {
        try {
            // The bytes go out exactly as given, with no request builder and no reply parser. The
            // caller must supply a complete request and gets back the raw reply, or null after any
            // exception.
            return fmSocket.FMInputData(sendData);
        } catch (Exception e) {
            GloabObject.logger.err("FM_DSVS_SendPackage error!", String.valueOf(e.getMessage()).getBytes());
        }
        return null;
    }

    /**
     * 描述: 业务相关接口 SM9
     */

    /**
     * 描述: SM9签名方法
     *
     * @param: method 算法标识（1-SGD_SM9_SIGN、5-SGD_SM9_SIGN_MAC）
     * @param: keyIndex 外置私钥文件索引
     * @param: keyValue 外置私钥文件加密口令
     * @param: inData 原文
     * @Return: byte[] data数据
     */
    public byte[] FM_DSVS_SM9signData(int method, int keyIndex, String keyValue, byte[] inData) {
        try {
            byte[] signedData = null;
            byte[] sendData = null;
            byte[] recvData = null;

            sendData = fmPackage.sm9SignDataReqPackage(method, keyIndex, keyValue, inData);
            recvData = fmSocket.FMInputData(sendData);
            signedData = fmDataAnalysis.sm9SignData(recvData);
            GloabObject.logger.log("FM_DSVS_SM9signData OK!", signedData);
            return signedData;
        } catch (Exception e) {
            // e.toString() carries the exception class name as well as its message, so the log
            // keeps the type even when the message is null.
            GloabObject.logger.err("FM_DSVS_SM9signData error!", e.toString().getBytes());
        }
        return null;
    }

    /**
     * 描述: SM9验证签名方法
     *
     * @param: userID 用户标识
     * @param: inData 原文
     * @param: signature 签名数据
     * @param: verifyLevel 验证级别
     * @Return: int 0-及以上--验证通过，负值-验证失败
     */
    public int FM_DSVS_SM9VerifySignedData(String userID, byte[] inData, byte[] signature, int verifyLevel) {
        // result starts at -1 and is overwritten only once the reply is parsed. Any exception
        // before that point ends in -1 through the shared return below.
        int result = -1;
        try {
            byte[] sendData = null;
            byte[] recvData = null;

            sendData = fmPackage.sm9VerifySignDataReqPackage(userID, inData, signature, verifyLevel);
            recvData = fmSocket.FMInputData(sendData);
            result = fmDataAnalysis.sm9VerifySignData(recvData);
            GloabObject.logger.log("FM_DSVS_SM9VerifySignedData OK!", ByteArrayConvert.intToBigEndianByteArray(result));
        } catch (Exception e) {
            GloabObject.logger.err("FM_DSVS_SM9VerifySignedData error!", e.toString().getBytes());
        }
        return result;
    }

    /**
     * 描述:  SM9分步签名初始化
     *
     * @param: signMethod 算法标识（1-SGD_SM9_SIGN、5-SGD_SM9_SIGN_MAC）
     * @param: signerID 用户标识 bp256校验 15，bn256校验 16
     * @param: inData 原文
     * @Return: byte[] data数据 返回hash值
     */
    public byte[] FM_DSVS_SM9SignDataInit(int signMethod, String signerID, byte[] inData) {
        // First step of SM9 signing in parts. The returned hash goes into
        // FM_DSVS_SM9SignDataUpdate or FM_DSVS_SM9SignDataFinal.
        try {
            byte[] hashData = null;
            byte[] sendData = null;
            byte[] recvData = null;
            sendData = fmPackage.sm9SignDataInitReqPackage(signMethod, signerID, inData);
            recvData = fmSocket.FMInputData(sendData);
            hashData = fmDataAnalysis.sm9SignDataInit(recvData);
            GloabObject.logger.log("FM_DSVS_SM9SignDataInit OK!", hashData);
            return hashData;
        } catch (Exception e) {
            GloabObject.logger.err("FM_DSVS_SM9SignDataInit error!", e.toString().getBytes());
        }
        return null;
    }

    /**
     * 描述:  SM9分步签名
     *
     * @param: signMethod 算法标识（1-SGD_SM9_SIGN、5-SGD_SM9_SIGN_MAC）
     * @param: hashCtx1 中间hash值
     * @param: inData 原文
     * @Return: byte[] data数据  返回hash值
     */
    public byte[] FM_DSVS_SM9SignDataUpdate(int signMethod, byte[] hashCtx1, byte[] inData) {
        // hashCtx1 is the value from Init or from the previous Update. The result is passed on to
        // the next step.
        try {
            byte[] hashData = null;
            byte[] sendData = null;
            byte[] recvData = null;
            sendData = fmPackage.sm9SignDataUpdateReqPackage(signMethod, hashCtx1, inData);
            recvData = fmSocket.FMInputData(sendData);
            hashData = fmDataAnalysis.sm9SignDataUpdate(recvData);
            GloabObject.logger.log("FM_DSVS_SM9SignDataUpdate OK!", hashData);
            return hashData;
        } catch (Exception e) {
            GloabObject.logger.err("FM_DSVS_SM9SignDataUpdate error!", e.toString().getBytes());
        }
        return null;
    }

    /**
     * 描述: SM9分步签名结束
     *
     * @param: signMethod 算法标识（1-SGD_SM9_SIGN、5-SGD_SM9_SIGN_MAC）
     * @param: keyIndex 外置私钥文件索引
     * @param: keyValue 外置私钥文件加密口令
     * @param: hashCtx 中间hash值
     * @Return: byte[] data数据  签名数据
     */
    public byte[] FM_DSVS_SM9SignDataFinal(int signMethod, int keyIndex, String keyValue, byte[] hashCtx) {
        // Ends SM9 signing. keyIndex and keyValue select and unlock the external private key file.
        try {
            byte[] signedData = null;
            byte[] sendData = null;
            byte[] recvData = null;
            sendData = fmPackage.sm9SignDataFinalReqPackage(signMethod, keyIndex, keyValue, hashCtx);
            recvData = fmSocket.FMInputData(sendData);
            signedData = fmDataAnalysis.sm9SignDataFinal(recvData);
            GloabObject.logger.log("FM_DSVS_SM9SignDataFinal OK!", signedData);
            return signedData;
        } catch (Exception e) {
            GloabObject.logger.err("FM_DSVS_SM9SignDataFinal error!", e.toString().getBytes());
        }
        return null;
    }

    /**
     * 描述: SM9分步验签初始化
     *
     * @param: method 算法标识
     * @param: userID 用户标识
     * @param: inData 原文
     * @Return: byte[] data数据  initData数据
     */
    public byte[] FM_DSVS_SM9VerifyDataInit(int method, String userID, byte[] inData) {
        // First step of SM9 verification in parts. The returned value feeds
        // FM_DSVS_SM9VerifyDataUpdate or FM_DSVS_SM9VerifyDataFinal.
        try {
            byte[] hashData = null;
            byte[] sendData = null;
            byte[] recvData = null;
            sendData = fmPackage.sm9VerifySignedDataInitReqPackage(method, userID, inData);
            recvData = fmSocket.FMInputData(sendData);
            hashData = fmDataAnalysis.sm9VerifySignedDataInit(recvData);
            GloabObject.logger.log("FM_DSVS_SM9VerifyDataInit OK!", hashData);
            return hashData;
        } catch (Exception e) {
            GloabObject.logger.err("FM_DSVS_SM9VerifyDataInit error!", e.toString().getBytes());
        }
        return null;
    }

    /**
     * 描述: SM9分部验签更新
     *
     * @param: signMethod 算法标识
     * @param: hashCtx1 中间hash值
     * @param: inData 原文
     * @Return: byte[] data数据
     */
    public byte[] FM_DSVS_SM9VerifyDataUpdate(int signMethod, byte[] hashCtx1, byte[] inData) {
        // Takes the value from Init or from the previous Update, and returns the next intermediate
        // value.
        try {
            byte[] hashData = null;
            byte[] sendData = null;
            byte[] recvData = null;
            sendData = fmPackage.sm9VerifySignDataUpdateReqPackage(signMethod, hashCtx1, inData);
            recvData = fmSocket.FMInputData(sendData);
            hashData = fmDataAnalysis.sm9VerifySignDataUpdate(recvData);
            GloabObject.logger.log("FM_DSVS_SM9VerifyDataUpdate OK!", hashData);
            return hashData;
        } catch (Exception e) {
            GloabObject.logger.err("FM_DSVS_SM9VerifyDataUpdate error!", e.toString().getBytes());
        }
        return null;
    }

    /**
     * 描述: SM9分部验签结束
     *
     * @param: method 算法标识
     * @param: hashValue 中间hash值
     * @param: userID 用户标识
     * @param: signedData 签名数据
     * @param: verifyLevel 验证级别
     * @Return: int 0-及以上--验证通过，负值-验证失败
     */
    public int FM_DSVS_SM9VerifyDataFinal(int method, byte[] hashValue, String userID, byte[] signedData, int verifyLevel) {
        // As in FM_DSVS_SM9VerifySignedData, result stays -1 unless the reply is parsed, so every
        // exception path returns -1.
        int result = -1;
        try {
            byte[] sendData = null;
            byte[] recvData = null;

            sendData = fmPackage.sm9VerifySignDataFinalReqPackage(method, hashValue, userID, signedData, verifyLevel);
            recvData = fmSocket.FMInputData(sendData);
            result = fmDataAnalysis.sm9VerifySignDataFinal(recvData);
            GloabObject.logger.log("FM_DSVS_SM9VerifyDataFinal OK!", ByteArrayConvert.intToBigEndianByteArray(result));
        } catch (Exception e) {
            GloabObject.logger.err("FM_DSVS_SM9VerifyDataFinal error!", e.toString().getBytes());
        }
        return result;
    }

    /**
     * 描述: SM9制作数字信封
     *
     * @param: method 算法标识（1-SGD_SM9_AGREEMENT、2-SGD_SM9_KEY_ENCAPSULATION、3-SGD_SM9_KEY_TRANSPORT、4-SGD_SM9_ENCRYPT）
     * @param: userID 用户标识
     * @param: inData 原文
     * @Return: byte[] data数据
     */
    public byte[] FM_DSVS_SM9MakeDigitalEnvelop(int method, String userID, byte[] inData) {
        // userID names the recipient, and the result is the envelope for
        // FM_DSVS_SM9OpenDigitalEnvelop.
        try {
            byte[] data = null;
            byte[] sendData = null;
            byte[] recvData = null;
            sendData = fmPackage.sm9MakeDigitalEnvelopPackage(method, userID, inData);
            recvData = fmSocket.FMInputData(sendData);
            data = fmDataAnalysis.sm9MakeDigitalEnvelop(recvData);
            GloabObject.logger.log("FM_DSVS_SM9MakeDigitalEnvelop OK!", data);
            return data;
        } catch (Exception e) {
            GloabObject.logger.err("FM_DSVS_SM9MakeDigitalEnvelop error!", e.toString().getBytes());
        }
        return null;
    }


    /**
     * 描述: SM9打开数字信封
     *
     * @param: method 算法标识（1-SGD_SM9_AGREEMENT、2-SGD_SM9_KEY_ENCAPSULATION、3-SGD_SM9_KEY_TRANSPORT、4-SGD_SM9_ENCRYPT）
     * @param: keyIndex 外置私钥文件索引(4-SGD_SM9_ENCRYPT时为解密donKey的序号，其他方式为外置sign文件序号)
     * @param: keyValue 外置私钥文件加密口令
     * @param: envelopedData 数字信封
     * @Return: byte[] data数据
     */
    public byte[] FM_DSVS_SM9OpenDigitalEnvelop(int method, int keyIndex, String keyValue, byte[] envelopedData) {
        // envelopedData is an envelope from FM_DSVS_SM9MakeDigitalEnvelop. keyIndex and keyValue
        // select and unlock the external key file.
        try {
            byte[] data = null;
            byte[] sendData = null;
            byte[] recvData = null;
            sendData = fmPackage.sm9OpenDigitalEnvelopPackage(method, keyIndex, keyValue, envelopedData);
            recvData = fmSocket.FMInputData(sendData);
            data = fmDataAnalysis.sm9OpenDigitalEnvelop(recvData);
            GloabObject.logger.log("FM_DSVS_SM9OpenDigitalEnvelop OK!", data);
            return data;
        } catch (Exception e) {
            GloabObject.logger.err("FM_DSVS_SM9OpenDigitalEnvelop error!", e.toString().getBytes());
        }
        return null;
    }


    /**
     * 描述: SM9制作数字签名信封
     *
     * @param: method 算法标识（1-SM9_MAC_ENCRYPT、3-SM9_MAC_ENCRYPT__ENABLE_MAC、2-SM9_SIGN_ENCRYPT、4-SM9_SIGN_ENCRYPT_ENABLE_MAC）
     * @param: userID 用户标识
     * @param: keyIndex 外置私钥文件索引
     * @param: keyValue 外置私钥文件加密口令
     * @param: inData 原文
     * @Return: byte[] data数据
     */
    public byte[] FM_DSVS_SM9MakeSignedDigitalEnvelop(int method, String userID, int keyIndex, String keyValue, byte[] inData) {
        try {
            byte[] data = null;
            byte[] sendData = null;
            byte[] recvData = null;
            sendData = fmPackage.sm9MakeSignDigitalEnvelopPackage(method, userID, keyIndex, keyValue, inData);
            recvData = fmSocket.FMInputData(sendData);
            data = fmDataAnalysis.sm9MakeSignDigitalEnvelop(recvData);
            GloabObject.logger.log("FM_DSVS_SM9MakeSignedDigitalEnvelop OK!", data);
            return data;
        } catch (Exception e) {
            GloabObject.logger.err("FM_DSVS_SM9MakeSignedDigitalEnvelop error!", e.toString().getBytes());
        }
        return null;
    }

    /**
     * 描述: SM9打开数字签名信封
     *
     * @param: method 算法标识（1-SM9_MAC_ENCRYPT、3-SM9_MAC_ENCRYPT__ENABLE_MAC、2-SM9_SIGN_ENCRYPT、4-SM9_SIGN_ENCRYPT_ENABLE_MAC）
     * @param: signerID 用户标识
     * @param: keyIndex 外置私钥文件索引
     * @param: keyValue 外置私钥文件加密口令
     * @param: envelopedData 数字信封
     * @Return: byte[] data数据
     */
    public byte[] FM_DSVS_SM9OpenSignedDigitalEnvelop(int method, String signerID, int keyIndex, String keyValue, byte[] envelopedData) {
        try {
            byte[] data = null;
            byte[] sendData = null;
            byte[] recvData = null;
            sendData = fmPackage.sm9OpenSignDigitalEnvelopPackage(method, signerID, keyIndex, keyValue, envelopedData);
            recvData = fmSocket.FMInputData(sendData);
            data = fmDataAnalysis.sm9OpenSignDigitalEnvelop(recvData);
            GloabObject.logger.log("FM_DSVS_SM9OpenSignedDigitalEnvelop OK!", data);
            return data;
        } catch (Exception e) {
            GloabObject.logger.err("FM_DSVS_SM9OpenSignedDigitalEnvelop error!", e.toString().getBytes());
        }
        return null;
    }


    /**
     * 描述:  制作随机数
     *
     * @param: len 随机数长度
     * @Return: byte数据
     */
    public byte[] FM_DSVS_GenRandomData(int len) {
        // len goes into the request as given. This method does no range check, so zero or negative
        // values are left to the server.
        try {
            byte[] data = null;
            byte[] sendData = null;
            byte[] recvData = null;
            sendData = fmPackage.genRandomDataPackage(len);
            recvData = fmSocket.FMInputData(sendData);
            data = fmDataAnalysis.genRandomData(recvData);
            GloabObject.logger.log("FM_DSVS_GenRandomData OK!", data);
            return data;
        } catch (Exception e) {
            GloabObject.logger.err("FM_DSVS_GenRandomData error!", e.toString().getBytes());
        }
        return null;
    }

    /**
     * 描述:PFX 证书签名
     *
     * @param: signMethod 算法标识
     * @param: pfxData pfx证书文件
     * @param: pfxPin pfx证书密码
     * @param: inData 原文
     * @param: hashFlag 哈希标识
     * @param: originalText 是否带原文
     * @Return: byte[] data数据
     */
    public byte[] FM_DSVS_SignMessageWithPfx(int signMethod, byte[] pfxData, String pfxPin, byte[] inData, boolean hashFlag, boolean originalText) {
        try {
            byte[] data = null;
            byte[] sendData = null;
            byte[] recvData = null;
            sendData = fmPackage.signMessageWithPfx(signMethod, pfxData, pfxPin, inData, hashFlag, originalText);
            recvData = fmSocket.FMInputData(sendData);
            data = fmDataAnalysis.sm9OpenSignDigitalEnvelop(recvData);
            GloabObject.logger.log("FM_DSVS_SignMessageWithPfx OK!", data);
            return data;
        } catch (Exception e) {
            GloabObject.logger.err("FM_DSVS_SignMessageWithPfx error!", e.toString().getBytes());
        }
        return null;
    }


    /**
     * 描述:SM9 二维码制作
     *
     * @param: method 算法标识
     * @param: keyId 外置私钥文件的索引
     * @param: keyValue 外置私钥文件的加密口令
     * @param: picOrText 生成二维码形式 0-图片，1-文本
     * @param: inData 原文数据
     * @Return: byte[] data数据
     */
    public byte[] FM_DSVS_SignQrCode(int method, int keyId, String keyValue, int picOrText, byte[] inData) {
        // picOrText selects the output form: 0 for a picture, 1 for text. The value is passed
        // through unchecked.
        try {
            byte[] data = null;
            byte[] sendData = null;
            byte[] recvData = null;
            sendData = fmPackage.signQrCode(method, keyId, keyValue, picOrText, inData);
            recvData = fmSocket.FMInputData(sendData);
            data = fmDataAnalysis.signQrCode(recvData);
            GloabObject.logger.log("FM_DSVS_SignQrCode OK!", data);
            return data;
        } catch (Exception e) {
            GloabObject.logger.err("FM_DSVS_SignQrCode error!", e.toString().getBytes());
        }
        return null;
    }


    /**
     * 描述:SM9 二维码验签
     *
     * @param: signedData 签名数据
     * @Return: byte[] data数据  outData为原文；userID为用户标识；signature为签名数据
     */
    public byte[] FM_DSVS_VerifySignedQrCode(byte[] signedData) {
        // Returns the parsed reply bytes, or null after any exception.
        try {
            byte[] data = null;
            byte[] sendData = null;
            byte[] recvData = null;
            sendData = fmPackage.verifySignedQrCode(signedData);
            recvData = fmSocket.FMInputData(sendData);
            data = fmDataAnalysis.verifySignedQrCode(recvData);
            GloabObject.logger.log("FM_DSVS_VerifySignedQrCode OK!", data);
            return data;
        } catch (Exception e) {
            GloabObject.logger.err("FM_DSVS_VerifySignedQrCode error!", e.toString().getBytes());
        }
        return null;
    }


    /**
     * 描述:SM9 条形码制作
     *
     * @param: method 算法标识
     * @param: keyId 外置私钥文件的索引
     * @param: keyValue 外置私钥文件的加密口令
     * @param: picOrText 生成条形码形式
     * @param: inData 待生成的数据
     * @Return: byte[] data数据
     */
    public byte[] FM_DSVS_SignBarCode(int method, int keyId, String keyValue, int picOrText, byte[] inData) {
        try {
            byte[] data = null;
            byte[] sendData = null;
            byte[] recvData = null;
            sendData = fmPackage.signBarCode(method, keyId, keyValue, picOrText, inData);
            recvData = fmSocket.FMInputData(sendData);
            data = fmDataAnalysis.signBarCode(recvData);
            GloabObject.logger.log("FM_DSVS_SignBarCode OK!", data);
            return data;
        } catch (Exception e) {
            GloabObject.logger.err("FM_DSVS_SignBarCode error!", e.toString().getBytes());
        }
        return null;
    }


    /**
     * 描述:SM9 条形码验签
     *
     * @param: signedData 签名数据
     * @Return: byte[] data  返回数据 outData原文；userID用户名；signature签名
     */
    public byte[] FM_DSVS_VerifySignedBarCode(byte[] signedData) {
        // Returns the parsed reply bytes, or null after any exception.
        try {
            byte[] data = null;
            byte[] sendData = null;
            byte[] recvData = null;
            sendData = fmPackage.verifySignedBarCode(signedData);
            recvData = fmSocket.FMInputData(sendData);
            data = fmDataAnalysis.verifySignedBarCode(recvData);
            GloabObject.logger.log("FM_DSVS_VerifySignedBarCode OK!", data);
            return data;
        } catch (Exception e) {
            GloabObject.logger.err("FM_DSVS_VerifySignedBarCode error!", e.toString().getBytes());
        }
        return null;
    }

    /**
     * 描述:SM4 加密
     *
     * @param: dataIn 待加密的数据
     * @param: keyNum 外置密钥次序
     * @param: mode 加密模式
     * @param: padding 填充方式
     * @Return: 加密后的数据
     */
    public byte[] FM_DSVS_EncryptSM4(byte[] dataIn, int keyNum, String mode, String padding) {
        // mode and padding go to the builder unchanged, and this method does not check them. Use
        // the same keyNum, mode and padding in FM_DSVS_DecryptSM4 to reverse this call.
        try {
            byte[] data = null;
            byte[] sendData = null;
            byte[] recvData = null;
            sendData = fmPackage.EncryptSM4(dataIn, keyNum, mode, padding);
            recvData = fmSocket.FMInputData(sendData);
            data = fmDataAnalysis.encryptSM4(recvData);
            GloabObject.logger.log("FM_DSVS_EncrypySM4 OK!", data);
            return data;
        } catch (Exception e) {
            GloabObject.logger.err("FM_DSVS_EncrypySM4 error!", e.toString().getBytes());
        }
        return null;
    }

    /**
     * 描述:SM4 解密
     *
     * @param: dataIn 待解密的数据
     * @param: keyNum 外置密钥次序
     * @param: mode 加密模式
     * @param: padding 填充方式
     * @Return: 解密后的数据
     */
    public byte[] FM_DSVS_DecryptSM4(byte[] dataIn, int keyNum, String mode, String padding) {
        // Counterpart of FM_DSVS_EncryptSM4. A null return means an exception was caught and
        // logged.
        try {
            byte[] data = null;
            byte[] sendData = null;
            byte[] recvData = null;
            sendData = fmPackage.DecryptSM4(dataIn, keyNum, mode, padding);
            recvData = fmSocket.FMInputData(sendData);
            data = fmDataAnalysis.decryptSM4(recvData);
            GloabObject.logger.log("FM_DSVS_DecrypySM4 OK!", data);
            return data;
        } catch (Exception e) {
            GloabObject.logger.err("FM_DSVS_DecrypySM4 error!", e.toString().getBytes());
        }
        return null;
    }

    /**
     * 描述:HMAC计算
     *
     * @param: dataIn 待计算的数据
     * @param: keyNum 外置密钥次序
     * @param: hash hash算法
     * @Return: HMAC值
     */
    public byte[] FM_DSVS_Hmac(byte[] dataIn, int keyNum, String hash) {
        // The hash name goes to the builder unchanged. A null return means an exception was caught
        // and logged.
        try {
            byte[] data = null;
            byte[] sendData = null;
            byte[] recvData = null;
            sendData = fmPackage.Hmac(dataIn, keyNum, hash);
            recvData = fmSocket.FMInputData(sendData);
            data = fmDataAnalysis.hmac(recvData);
            GloabObject.logger.log("FM_DSVS_Hmac OK!", data);
            return data;
        } catch (Exception e) {
            GloabObject.logger.err("FM_DSVS_Hmac error!", e.toString().getBytes());
        }
        return null;
    }


    /**
     * 描述:新摘要算法数字信封
     *
     * @param: signEncData 签名信封
     * @param: subject 数字签名证书证书序列号
     * @Return: encData encrypted certAlgID 对称加密算法的算法标识；publicKey 公钥信息；encryptedKey 数字信封密钥（被公钥类型的密钥标识信息加密数据）；encryptedData 密文信息（被对称加密算法加密数据）; signer 签名者证书信息;signedData 签名信息;
     */
    public Object[] FM_DSVS_OpenSignDigitalEnvelop(byte[] signEncData, String subject) {
        // This overload shares its name with the four-argument FM_DSVS_OpenSignDigitalEnvelop, but
        // returns the parsed parts as an Object array instead of bytes. It is chosen by calling
        // with (byte[], String).
        try {
            Object[] data = null;
            byte[] sendData = null;
            byte[] recvData = null;
            sendData = fmPackage.OpenSignDigitalEnvelopNew(signEncData, subject);
            recvData = fmSocket.FMInputData(sendData);
            data = fmDataAnalysis.OpenSignDigitalEnvelop_new(recvData);
            // The log call casts data[0] to a byte array. A null or empty result, or a first
            // element of another type, throws at this point. The catch then returns null in place
            // of a reply that was already parsed.
            GloabObject.logger.log("FM_DSVS_OpenSignDigitalEnvelop OK!", (byte[]) data[0]);
            return data;
        } catch (Exception e) {
            GloabObject.logger.err("FM_DSVS_OpenSignDigitalEnvelop error!", e.toString().getBytes());
        }
        return null;
    }


    /**
     * 描述:验证附加签名
     *
     * @param: signature 签名数据
     * @Return: ret返回值；outData返回原下数据
     */
    public Object[] FM_DSVS_VerifyAttachSign(byte[] signature) {
        try {
            Object[] data = null;
            byte[] sendData = null;
            byte[] recvData = null;
            sendData = fmPackage.VerifyAttachSign(signature);
            recvData = fmSocket.FMInputData(sendData);
            data = fmDataAnalysis.VerifyAttachSign(recvData);
            // As in FM_DSVS_OpenSignDigitalEnvelop(byte[], String), the log line casts data[0] to
            // a byte array. A null or empty result, or a first element that is not a byte array,
            // makes the method return null even though the server answered.
            GloabObject.logger.log("FM_DSVS_VerifyAttachSign OK!", (byte[]) data[0]);
            return data;
        } catch (Exception e) {
            GloabObject.logger.err("FM_DSVS_VerifyAttachSign error!", e.toString().getBytes());
        }
        return null;
    }


    /**
     * 描述:获取错误码
     *
     * @Return: 错误码
     */
    public int FM_DSVS_GetErrorCode() {
        try {
            // data starts at 0, and 0 is also returned after any exception. A 0 from this method
            // therefore does not show on its own that the server answered.
            int data = 0;
            byte[] sendData = null;
            byte[] recvData = null;
            sendData = fmPackage.GetErrorCode();
            recvData = fmSocket.FMInputData(sendData);
            data = fmDataAnalysis.GetErrorCode(recvData);
            // ByteBuffer is big-endian by default, so the code is logged most significant byte
            // first. For example 258 is logged as 00 00 01 02.
            GloabObject.logger.log("FM_DSVS_GetErrorCode OK!", ByteBuffer.allocate(4).putInt(data).array());
            return data;
        } catch (Exception e) {
            GloabObject.logger.err("FM_DSVS_GetErrorCode error!", e.toString().getBytes());
        }
        return 0;
    }
}

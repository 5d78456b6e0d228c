/*
 * Defines the integer codes that tell requests apart, in four ranges. 0 to 18 cover certificate
 * export, parsing, validation and the one-shot and staged signing and verifying steps. 102 to 111
 * cover QR-code and barcode signing, SM4, HMAC and related calls. 1101 to 1114 cover envelopes,
 * XML signatures, random data and signing with a PFX, and 2101 to 2112 cover the SM9 versions.
 * Every value appears once, and the values between the ranges, such as 19 to 101, are unused.
 */
package com.lanvirel.asn1;

/**
 * Only static final int constants with literal values are declared, so Java inlines them at
 * compile time into the code that reads them. Changing a value therefore takes effect only after
 * every user is recompiled. Staged operations come as Init, Update and Final triples with
 * consecutive codes, for example 5, 6 and 7 for signing data and 2103, 2104 and 2105 for SM9
 * signing. The ints are not an enum, so nothing in this type limits which int a caller passes as a
 * request code.
 */
public class ReqTypeID {

    /**
     * 导出加密证书
     */
    public static final int ExportCert=0;
    /**
     * 证书信息解析
     */
    public static final int ParseCert=1;
    /**
     * 证书验证
     */
    public static final int ValidateCert=2;
    /**
     *  签名
     */
    public static final int SignData=3;
    /**
     * 验签
     */
    public static final int VerifySignedData=4;
    /**
     * 初始化签名数据
     */
    public static final int SignDataInit=5;
    /**
     * 更新签名数据
     */
    public static final int SignDataUpdate=6;
    /**
     * 签名完成
     */
    public static final int SignDataFinal=7;
    /**
     * 初始化验签数据
     */
    public static final int VerifySignedDataInit=8;
    /**
     * 更新验签数据
     */
    public static final int VerifySignedDataUpdate=9;
    /**
     * 验签完成
     */
    public static final int VerifySignedDataFinal=10;
    /**
     * 对原文做签名
     */
    public static final int SignMessage=11;
    /**
     * 验证签名消息值
     */
    public static final int VerifySignedMessage=12;
    /**
     * 初始化签名消息
     */
    public static final int SignMessageInit=13;
    /**
     * 更新签名消息
     */
    public static final int  SignMessageUpdate=14;
    /**
     * 完成签名消息
     */
    public static final int SignMessageFinal=15;
    /**
     * 验证签名消息初始化
     */
    public static final int VerifySignedMessageInit=16;
    /**
     * 验证签名消息更新
     */
    public static final int VerifySignedMessageUpdate=17;
    /**
     * 验证签名消息完成
     */
    public static final int VerifySignedMessageFinal=18;
    /**
     * 二维码做签名
     */
    public static final int SignQrCode=102;
    /**
     *验证签名二维码
     */
    public static final int VerifySignedQrCode=103;
    /**
     *条码做签名
     */
    public static final int SignBarCode=104;
    /**
     *验证签名条码
     */
    public static final int VerifySignedBarCode=105;
    /**
     *SM4加密
     */
    public static final int EncryptSM4=106;
    /**
     *SM4解密
     */
    public static final int DecryptSM4=107;
    /**
     *HMAC运算
     */
    public static final int Hmac=108;

    /**
     *解开签名加密数字信封
     */
    public static final int OpenSignDigitalEnvelopNew=109;
    /**
     *验证附带原文的签名
     */
    public static final int VerifyAttachSign=110;
    /**
     *获取设备的错误代码
     */
    public static final int GetErrorCode=111;

    /**
     * 计算各个标准的数字信封
     */
    public static final int MakeDigitalEnvelopReq = 1101;
    /**
     * 解开各个标准的数字信封
     */
    public static final int OpenDigitalEnvelopReq = 1102;
    /**
     * 签名加密数字信封
     */
    public static final int MakeSignDigitalEnvelopReq = 1103;
    /**
     * 解开签名加密数字信封
     */
    public static final int OpenSignDigitalEnvelopReq = 1104;
    /**
     * 	 保留XML
     */
    public static final int SignDetachedXml = 1105;
    /**
     * 保留XML验签
     */
    public static final int VerifyDetachedXml = 1106;
    /**
     * 不保留XML
     */
    public static final int SignDetached2Xml = 1107;
    /**
     * 不保留XML验签
     */
    public static final int VerifyDetached2Xml = 1108;

    /**
     * Envelope XML
     */
    public static final int SignEnvelopedXml = 1109;
    /**
     * Envelope XML 验签
     */
    public static final int VerifyEnvelopedXml = 1110;
    /**
     * Envloping XMl
     */
    public static final int SignEnvelopingXml = 1111;
    /**
     * Envloping XMl 验签
     */
    public static final int VerifyEnvelopingXml = 1112;
    /**
     * 获取随机数
     */
    public static final int RandomDataReq = 1113;

    /**
     * 签名消息带证书
     */
    public static final int SignMessageWithPfx = 1114;
    /**
     * SM9用签名私钥对数据进行签名
     */
    public static final int SM9SignData = 2101;
    /**
     * SM9验证签名数据
     */
    public static final int SM9VerifySignedData = 2102;

    /**
     * SM9初始化签名数据
     */
    public static final int SM9SignDataInit = 2103;
    /**
     * SM9更新签名数据
     */
    public static final int SM9SignDataUpdate = 2104;
    /**
     * SM9完成签名
     */
    public static final int SM9SignDataFinal = 2105;
    /**
     * SM9验签数据初始化
     */
    public static final int SM9VerifySignedDataInit = 2106;
    /**
     *SM9验签数据更新
     */
    public static final int SM9VerifySignedDataUpdate = 2107;
    /**
     *SM9验签完成
     */
    public static final int SM9VerifySignedDataFinal = 2108;
    /**
     *SM9计算各个标准的数字信封
     */
    public static final int SM9MakeDigitalEnvelopReq = 2109;
    /**
     *SM9解开各个标准的数字信封
     */
    public static final int SM9OpenDigitalEnvelopReq = 2110;
    /**
     *SM9签名加密数字信封
     */
    public static final int SM9MakeSignDigitalEnvelopReq = 2111;
    /**
     *SM9解开签名加密数字信封
     */
    public static final int SM9OpenSignDigitalEnvelopReq = 2112;

}

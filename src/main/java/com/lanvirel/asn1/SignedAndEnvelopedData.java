package com.lanvirel.asn1;

import fisher.man.asn1.ASN1Encodable;
import fisher.man.asn1.ASN1EncodableVector;
import fisher.man.asn1.ASN1Sequence;
import fisher.man.asn1.ASN1Set;
import fisher.man.asn1.ASN1TaggedObject;
import fisher.man.asn1.DEREncodable;
import fisher.man.asn1.DERInteger;
import fisher.man.asn1.DERObject;
import fisher.man.asn1.DERSequence;
import fisher.man.asn1.DERTaggedObject;
import fisher.man.asn1.cms.EncryptedContentInfo;
import fisher.man.asn1.cms.RecipientInfo;
import fisher.man.asn1.cms.SignerInfo;
import fisher.man.asn1.x509.AlgorithmIdentifier;
import fisher.man.asn1.x509.CertificateList;
import fisher.man.asn1.x509.X509CertificateStructure;

import java.util.Enumeration;

/**
 * <P>数字信封和签名数据</P>
 * 
 * <pre>
 * <code>
 * SignedAndEnvelopedData ::= SEQUENCE{
 *     version MsgVersion,
 *     recipientInfos RecipientInfos,
 *     digestAlgorithms DigestAlgorithmIdentifiers,
 *     encryptedContentInfo EncryptedContentInfo,
 *     certificates 
 *         [0] IMPLICIT ExtendedCertificatesAndCertificates OPTIONAL,
 *     crls 
 *         [1] IMPLICIT CertificateRevocationLists OPTIONAL,
 *     signerInfos SignerInfos
 * }
 * 
 * MsgVersion ::= INTEGER
 * 
 * RecipientInfos ::= 
 *     SET SIZE (1..MAX) OF RecipientInfo
 * 
 * DigestAlgorithmIdentifiers ::=
 *     SET OF DigestAlgorithmIdentifier
 * 
 * ExtendedCertificatesAndCertificates ::=
 *     SET OF ExtendedCertificateOrCertificate
 * 
 * ExtendedCertificateOrCertificate ::= CHOICE {
 *     certificate Certificate, 
 *         -- X.509
 *     extendedCertificate 
 *         [0] IMPLICIT ExtendedCertificate 
 * }
 * 
 * SignerInfos ::= SET SIZE (1..MAX) OF SignerInfo
 * </code>
 * </pre>
 */
public class SignedAndEnvelopedData 
    extends ASN1Encodable {

    /**
     * version
     */
    private DERInteger version;

    /**
     * recipientInfos
     */
    private ASN1Set recipientInfos;

    /**
     * digestAlgorithms
     */
    private ASN1Set digestAlgorithms;

    /**
     * encryptedContentInfo
     */
    private EncryptedContentInfo encryptedContentInfo;

    /**
     * certificates
     */
    private ASN1Set certificates;

    /**
     * crls
     */
    private ASN1Set crls;

    /**
     * signerInfos
     */
    private ASN1Set signerInfos;

    /**
     * <P>构造函数</P>
     * 
     * @param version version
     * @param recipientInfos recipientInfos
     * @param digestAlgorithms digestAlgorithms
     * @param encryptedContentInfo encryptedContentInfo
     * @param certificates certificates
     * @param crls crls
     * @param signerInfos signerInfos
     */
    public SignedAndEnvelopedData(DERInteger version, 
        ASN1Set recipientInfos, ASN1Set digestAlgorithms, 
        EncryptedContentInfo encryptedContentInfo,
        ASN1Set certificates, ASN1Set crls, ASN1Set signerInfos) {
        
        // Nothing is checked here. certificates and crls may be null, and toASN1Object then leaves
        // them out. The other five fields are always written.
        this.version = version;
        this.recipientInfos = recipientInfos;
        this.digestAlgorithms = digestAlgorithms;
        this.encryptedContentInfo = encryptedContentInfo;
        this.certificates = certificates;
        this.crls = crls;
        this.signerInfos = signerInfos;
    }

    /**
     * <P>构造函数</P>
     * 
     * @param seq seq
     * @throws IllegalArgumentException IllegalArgumentException
     */
    public SignedAndEnvelopedData(ASN1Sequence seq) throws IllegalArgumentException {

        // The element count decides the optional fields. 5 means neither certificates nor crls is
        // present, 6 means exactly one of them, and 7 means both. The count is checked before any
        // element is read.
        int size = seq.size();

        if ((size < 5) || (size > 7)) {
            
            throw new IllegalArgumentException("invalid contents");
        }

        // version
        Enumeration e = seq.getObjects();
        // Elements are consumed strictly in schema order, because each nextElement call advances
        // the enumeration. Reordering the reads below would assign elements to the wrong fields.
        Object rst = e.nextElement();
        if ((null == rst) || (!(rst instanceof DERInteger))) {

            throw new IllegalArgumentException("invalid version");
        }
        else {

            this.version = (DERInteger) rst;
        }
        // recipientInfos
        rst = e.nextElement();
        if ((null == rst) || (!(rst instanceof ASN1Set))) {

            throw new IllegalArgumentException("invalid recipientInfos");
        }
        else {

            ASN1Set tmpSet = (ASN1Set) rst;
            
            // RecipientInfos is SIZE (1..MAX), so an empty set is rejected. The check also guards
            // the getObjectAt(0) call below.
            if (tmpSet.size() < 1) {
                
                // no elements in recipientInfos
                throw new IllegalArgumentException(
                    "recipientInfos is empty");
            }
            
            // Only the first member's type is tested. Later members of the set are stored without
            // inspection. A member decoded from bytes is a plain sequence or tagged object.
            DEREncodable obj = tmpSet.getObjectAt(0);
            if (obj instanceof RecipientInfo || obj instanceof ASN1Sequence || obj instanceof ASN1TaggedObject) {

                this.recipientInfos = tmpSet;
            }
            else {

                throw new IllegalArgumentException(
                    "incorrect recipientInfos");
            }
        }
        // digestAlgorithms
        rst = e.nextElement();
        if ((null == rst) || (!(rst instanceof ASN1Set))) {

            throw new IllegalArgumentException("invalid digestAlgorithms");
        }
        else {

            ASN1Set tmpSet = (ASN1Set) rst;
            
            // An empty digestAlgorithms set is rejected here, in the same way as recipientInfos.
            if (tmpSet.size() < 1) {
                
                // no elements in digestAlgorithms
                throw new IllegalArgumentException(
                    "digestAlgorithms is empty");
            }
            
            DEREncodable obj = tmpSet.getObjectAt(0);
            if (obj instanceof AlgorithmIdentifier || obj instanceof ASN1Sequence) {

                this.digestAlgorithms = tmpSet;
            }
            else {

                throw new IllegalArgumentException(
                    "incorrect digestAlgorithms");
            }
        }
        // encryptedContentInfo
        rst = e.nextElement();
        if ((null == rst) || (!(rst instanceof EncryptedContentInfo || rst instanceof ASN1Sequence))) {

            throw new IllegalArgumentException("invalid encryptedContentInfo");
        }
        else {

            this.encryptedContentInfo = EncryptedContentInfo.getInstance(rst);

            // With six elements, the fifth one is classified by its tag, [0] certificates or [1]
            // crls, or, as an untagged set, by the type of its first member. The set lands in
            // exactly one of the two fields; the other stays null.
            if (size == 6) {
                
                // certificates or crls
                rst = e.nextElement();
                int tagNo = (rst instanceof ASN1TaggedObject) ? ((ASN1TaggedObject) rst).getTagNo() : -1;
                if (tagNo >= 0) {
                    rst = ASN1Set.getInstance((ASN1TaggedObject) rst, false);
                }
                
                if ((null == rst) || (!(rst instanceof ASN1Set))) {
                    
                    throw new IllegalArgumentException(
                        "invalid certificates or crls");
                }
                else {
                    
                    ASN1Set tmpSet = (ASN1Set) rst;
                    
                    if (tmpSet.size() < 1) {
                        
                        // no element in certificates or crls
                        throw new IllegalArgumentException(
                            "certificates or crls is empty");
                    }
                    
                    DEREncodable obj = tmpSet.getObjectAt(0);
                    if (tagNo == 0 || obj instanceof X509CertificateStructure) {
                        
                        // certificates
                        this.certificates = tmpSet;
                    }
                    else if (tagNo == 1 || obj instanceof CertificateList) {
                        
                        // crls
                        this.crls = tmpSet;
                    }
                    else {
                        
                        // error
                        throw new IllegalArgumentException(
                            "incorrect certificates or crls");
                    }
                }
            }
            
            // With seven elements the order is fixed: certificates first, then crls, each set
            // tagged or not.
            if (size == 7) {
                
                // certificates
                rst = e.nextElement();
                if (rst instanceof ASN1TaggedObject) {
                    rst = ASN1Set.getInstance((ASN1TaggedObject) rst, false);
                }
                
                if ((null == rst) || (!(rst instanceof ASN1Set))) {
                    
                    throw new IllegalArgumentException(
                        "invalid certificates");
                }
                else {
                    
                    ASN1Set tmpSet = (ASN1Set) rst;
                    
                    if (tmpSet.size() < 1) {
                        
                        // no element in certificates
                        throw new IllegalArgumentException(
                            "certificates is empty");
                    }
                    
                    DEREncodable obj = tmpSet.getObjectAt(0);
                    if (obj instanceof X509CertificateStructure || obj instanceof ASN1Sequence) {
                        
                        this.certificates = tmpSet;
                    }
                    else {

                        throw new IllegalArgumentException(
                            "incorrect certificates");
                    }
                }
                
                // crls
                rst = e.nextElement();
                if (rst instanceof ASN1TaggedObject) {
                    rst = ASN1Set.getInstance((ASN1TaggedObject) rst, false);
                }
                
                if ((null == rst) || (!(rst instanceof ASN1Set))) {
                    
                    throw new IllegalArgumentException(
                        "invalid crls");
                }
                else {
                    
                    ASN1Set tmpSet = (ASN1Set) rst;
                    
                    if (tmpSet.size() < 1) {
                        
                        // no element in crls
                        throw new IllegalArgumentException(
                            "crls is empty");
                    }
                    
                    DEREncodable obj = tmpSet.getObjectAt(0);
                    if (obj instanceof CertificateList || obj instanceof ASN1Sequence) {
                        
                        this.crls = tmpSet;
                    }
                    else {

                        throw new IllegalArgumentException(
                            "incorrect crls");
                    }
                }
            }
                
            // signerInfos
            rst = e.nextElement();
            // signerInfos is always the last element read. For a five-element sequence it follows
            // encryptedContentInfo directly.
            if ((null == rst) || (!(rst instanceof ASN1Set))) {

                throw new IllegalArgumentException("invalid signerInfos");
            }
            else {

                ASN1Set tmpSet = (ASN1Set) rst;
                
                if (tmpSet.size() < 1) {
                    
                    // no element in signerInfos
                    throw new IllegalArgumentException(
                        "signerInfos is empty");
                }

                DEREncodable obj = tmpSet.getObjectAt(0);
                if (obj instanceof SignerInfo || obj instanceof ASN1Sequence) {

                    this.signerInfos = tmpSet;
                }
                else {

                    throw new IllegalArgumentException(
                        "incorrect signerInfos");
                }
            }
        }                        
    }

    /**
     * return the version
     * 
     * @return return the version
     */
    public DERInteger getVersion() {

        return this.version;
    }

    /**
     * return the recipientInfos
     * 
     * @return return the recipientInfos
     */
    public ASN1Set getRecipientInfos() {

        return this.recipientInfos;
    }

    /**
     * return the digestAlgorithms
     * 
     * @return return the digestAlgorithms
     */
    public ASN1Set getDigestAlgorithms() {

        return this.digestAlgorithms;
    }

    /**
     * return the encryptedContentInfo
     * 
     * @return return the encryptedContentInfo
     */
    public EncryptedContentInfo getEncryptedContentInfo() {

        return this.encryptedContentInfo;
    }

    /**
     * return the certificates
     * 
     * @return return the certificates
     */
    public ASN1Set getCertificates() {
        
        return this.certificates;
    }

    /**
     * return the crls
     * 
     * @return return the crls
     */
    public ASN1Set getCrls() {

        return this.crls;
    }

    /**
     * return the signerInfos
     * 
     * @return return the signerInfos
     */
    public ASN1Set getSignerInfos() {

        return this.signerInfos;
    }
    
    /**
     * construct the ASN.1 object
     * 
     * @return return the DER sequence
     */
    public DERObject toASN1Object() {

        // The output order mirrors the schema and the parser. Writing 0, 1 or 2 optional sets
        // gives 5, 6 or 7 elements, which is the range the sequence constructor accepts.
        ASN1EncodableVector v = new ASN1EncodableVector();
        
        v.add(this.version);
        v.add(this.recipientInfos);
        v.add(this.digestAlgorithms);
        v.add(this.encryptedContentInfo);
        
        if (this.certificates != null) {
            
            // false makes the [0] tag implicit, matching IMPLICIT in the schema. crls below uses
            // [1] in the same way.
            v.add(new DERTaggedObject(false, 0, this.certificates));
        }
        
        if (this.crls != null) {
            
            v.add(new DERTaggedObject(false, 1, this.crls));
        }
        
        v.add(this.signerInfos);
        
        return new DERSequence(v);
    }
}

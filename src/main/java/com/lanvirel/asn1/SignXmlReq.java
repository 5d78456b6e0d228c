/*
 * Encodes and decodes an XML signature request: the signing key selection and password, the
 * canonicalization method, a set of references with their transforms and digest methods, a keyInfo
 * flag and the XML to sign. The building constructor flattens the reference and transform objects
 * into nested ASN.1 sequences and sets, and toASN1Object emits the seven fields in a fixed order.
 * The sequence constructor reads those seven back by position with type checks, and keeps the
 * references set in ASN.1 form until getReferences rebuilds objects from it. Which parameter
 * element follows a transform is chosen by comparing its algorithm URI with the same literals on
 * both the encoding and the decoding side.
 */
package com.lanvirel.asn1;

import fisher.man.asn1.ASN1Encodable;
import fisher.man.asn1.ASN1EncodableVector;
import fisher.man.asn1.ASN1OctetString;
import fisher.man.asn1.ASN1Sequence;
import fisher.man.asn1.ASN1Set;
import fisher.man.asn1.BERSet;
import fisher.man.asn1.DERBoolean;
import fisher.man.asn1.DERInteger;
import fisher.man.asn1.DERObject;
import fisher.man.asn1.DEROctetString;
import fisher.man.asn1.DERSequence;
import fisher.man.asn1.DERSet;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import javax.xml.crypto.dsig.spec.XPathType;

public class SignXmlReq extends ASN1Encodable {
	
	//以下为签名时调用的有关配置参数
	private DERInteger signMethod;			//签名方法标识
	private DERInteger keyIndex;			//签名密钥索引
	private ASN1OctetString keyPass;		//签名密钥口令
	
	//以下为Xmlsig的有关配置
	private ASN1OctetString canonicalMethod; //签名时关于C14N的方法选择
	/**
	 * Holds one SEQUENCE per reference: the data URI octets, a SET of transform SEQUENCEs, then
	 * the digest method INTEGER. Each transform SEQUENCE is the algorithm URI octets followed by
	 * at most one parameter element, whose form depends on that URI.
	 */
	private ASN1Set references;				//签名时引用的有关配置信息
	private DERBoolean hasKeyInfo;			//是否额外包含XML-DSign的keyInfo
	private ASN1OctetString xmlData;		//需要签名的xml文件

	public int getSignMethod() {
		return this.signMethod.getValue().intValue();
	}

	public int getKeyIndex() {
		return this.keyIndex.getValue().intValue();
	}

	public byte[] getKeyPass() {
		return this.keyPass.getOctets();
	}

	/**
	 * Bytes become a String with the platform default charset, matching the getBytes() call in the
	 * constructor, so both ends need the same default for non-ASCII method names.
	 */
	public String getCanonicalMethod() {
		return new String(this.canonicalMethod.getOctets());
	}

	/**
	 * Each call decodes the references afresh into new objects, so edits to the returned list do
	 * not change what toASN1Object writes.
	 */
	public List<XmlSignReference> getReferences() {
		if ( null != references) {
			int count = references.size();
			List<XmlSignReference> referenceList = new ArrayList<>();
			XmlSignTransformContent xmlSignTransformContent=null;
				for (int i = 0; i < count; i++) {
					XmlSignReference reference = new XmlSignReference();
					// These casts assume the nested layout written by the building constructor;
					// any other element type raises ClassCastException.
					ASN1Sequence refSequence = (DERSequence)references.getObjectAt(i);
					Enumeration refSeqenceEnum = refSequence.getObjects();
					DEROctetString dataUriDER = (DEROctetString)refSeqenceEnum.nextElement();
					// A null data URI was written as a zero-length octet string, so it comes back
					// as an empty array rather than null.
					reference.setDataUri(Optional.ofNullable(dataUriDER).map(o->o.getOctets()).orElse("".getBytes()));
					DERSet transformSet = (DERSet)refSeqenceEnum.nextElement();
					for (int j = 0; j < transformSet.size(); j++) {
						DERSequence transformDER = (DERSequence)transformSet.getObjectAt(j);
						Enumeration tranformEnum = transformDER.getObjects();
						// The first element of each transform is its algorithm URI. The branches
						// below read the parameter element only for the algorithms that wrote one.
						byte[] transAlg = ((DEROctetString)tranformEnum.nextElement()).getOctets();
						XmlSignTransform xmlSignTransform = new XmlSignTransform();
						xmlSignTransform.setAlg(new String(transAlg));
						// a transform without parameters keeps none from the one before
						xmlSignTransformContent = null;
						xmlSignTransform.setXmlSignTransformContent(xmlSignTransformContent);
						// base64 and enveloped-signature carry no parameter element, so their
						// content stays null. An unlisted algorithm also keeps only its name, with
						// null content.
						if("http://www.w3.org/2000/09/xmldsig#base64".equals(new String(transAlg)) ||
								"http://www.w3.org/2000/09/xmldsig#enveloped-signature".equals(new String(transAlg)) ){
							//无上下文
						}else if("http://www.w3.org/TR/1999/REC-xpath-19991116".equals(new String(transAlg))){
							// XPath parameters are a SEQUENCE holding the expression and, only
							// when namespaces were given, a SET of (key, value) pairs that fill
							// the content's namespace map.
							DERSequence xPathPara = (DERSequence)tranformEnum.nextElement();
							Enumeration xPathEnum = xPathPara.getObjects();
							xmlSignTransformContent = new XmlSignTransformXpath();
							((XmlSignTransformXpath)xmlSignTransformContent).setxPath(new String(((DEROctetString)xPathEnum.nextElement()).getOctets()));
							if(xPathEnum.hasMoreElements()){
								DERSet  nsSet = (DERSet)xPathEnum.nextElement();
								for (int k = 0; k < nsSet.size(); k++) {
									DERSequence nsSeq =  (DERSequence)nsSet.getObjectAt(k);
									Enumeration nsEnum = nsSeq.getObjects();
									((XmlSignTransformXpath)xmlSignTransformContent).getNamespaceMap().put(new String(((DEROctetString)nsEnum.nextElement()).getOctets()),new String(((DEROctetString)nsEnum.nextElement()).getOctets()));
								}
							}
							xmlSignTransform.setXmlSignTransformContent(xmlSignTransformContent);
						}
						else if("http://www.w3.org/2002/06/xmldsig-filter2".equals(new String(transAlg))){
							// XPath Filter 2.0 parameters are a SET holding one SEQUENCE per
							// XPathType: expression, filter name, and an optional namespace SET.
							DERSet xPathParaSet = (DERSet)tranformEnum.nextElement();
							xmlSignTransformContent= new XmlSignTransformXpath2();
							for (int k = 0; k < xPathParaSet.size(); k++) {
								DERSequence xPathPara = (DERSequence)xPathParaSet.getObjectAt(k);
								Enumeration xPathEnum = xPathPara.getObjects();
								String expression = new String(((DEROctetString)xPathEnum.nextElement()).getOctets());
								DEROctetString xPathFilter = (DEROctetString)xPathEnum.nextElement();
								XPathType.Filter filter = null;
								// The filter name is matched against the three constants at the
								// end of the class. An unmatched name leaves filter null when the
								// XPathType is built.
								if(XML_XPATH_FILTER_INTERSECT.equals(new String(xPathFilter.getOctets()))){
									filter = XPathType.Filter.INTERSECT;
								}else if (XML_XPATH_FILTER_SUBTRACT.equals(new String(xPathFilter.getOctets()))){
									filter = XPathType.Filter.SUBTRACT;
								}else if (XML_XPATH_FILTER_UNION.equals(new String(xPathFilter.getOctets()))){
									filter = XPathType.Filter.UNION;
								}
								Map<String, String> nsMap = null;
								if(xPathEnum.hasMoreElements()){
									DERSet  nsSet = (DERSet)xPathEnum.nextElement();
									nsMap = new HashMap<>();
									for (int l = 0; l < nsSet.size(); l++) {
										DERSequence nsSeq =  (DERSequence)nsSet.getObjectAt(l);
										Enumeration nsEnum = nsSeq.getObjects();
										nsMap.put(new String(((DEROctetString)nsEnum.nextElement()).getOctets()),new String(((DEROctetString)nsEnum.nextElement()).getOctets()));
									}
								}
								// When no namespace element is present, the two-argument XPathType
								// constructor is used, which gives an empty namespace map.
								if(null!=nsMap){
									((XmlSignTransformXpath2)xmlSignTransformContent).getxPathTypeList().add(new XPathType(expression ,filter,nsMap));
								}else{
									((XmlSignTransformXpath2)xmlSignTransformContent).getxPathTypeList().add(new XPathType(expression ,filter));
								}
							}
						}else if("http://www.w3.org/TR/1999/REC-xslt-19991116".equals(new String(transAlg))){
							// The XSLT parameter is the stylesheet as a single octet string, kept
							// as raw bytes.
							xmlSignTransformContent = new XmlSignTransformXSLT();
							DEROctetString xsltParam = (DEROctetString)tranformEnum.nextElement();
							((XmlSignTransformXSLT)xmlSignTransformContent).setXslt(xsltParam.getOctets());

						}
						// Sets the content built by whichever branch ran, or the null assigned at
						// the top of the loop.
						xmlSignTransform.setXmlSignTransformContent(xmlSignTransformContent);
						reference.getTransformList().add(xmlSignTransform);
					}
					// The digest method follows the transform set, matching the order in which the
					// constructor fills refVector.
					DERInteger digestMethodDER = (DERInteger) refSeqenceEnum.nextElement();
					reference.setDigestMethod(digestMethodDER.getValue().intValue());
					referenceList.add(reference);
				}
			
			return referenceList;
		}else{
			return null;
		}
	}

	public boolean getHasKeyInfo() {
		return hasKeyInfo.isTrue();
	}
	
	public byte[] getXmlData() {
		return xmlData.getOctets();
	}
	/**
	 * Rejects null for keyPass, canonicalMethod, references and xmlData, then converts the
	 * reference objects into ASN.1 at once, so later changes to the list or its transforms do not
	 * show in the encoding.
	 */
	public SignXmlReq(
            int signMethod,         //签名方法标识
            int keyIndex,           //签名密钥索引
            byte[] keyPass,         //签名密钥口令
            String canonicalMethod, //xml-dsign C14N配置参数
            List<XmlSignReference> references, //各个reference 参数
            boolean hasKeyInfo,    //是否拼接keyInfo
            byte[] xmlData          //待签名的原始xml
    ) throws IllegalArgumentException
    {
        if ( null == keyPass   ||
             null == canonicalMethod ||
             null == references ||
             null == xmlData
            ) {
            throw new IllegalArgumentException("para is null");
        }
        this.signMethod = new DERInteger(signMethod);
        this.keyIndex = new DERInteger(keyIndex);
        this.keyPass = new DEROctetString(keyPass);
        this.canonicalMethod = new DEROctetString(canonicalMethod.getBytes());
        ASN1EncodableVector refsVector = new ASN1EncodableVector();
		ASN1EncodableVector refVector =null;
        for (int i=0; i<references.size(); i++) {
            refVector = new ASN1EncodableVector();
			XmlSignReference xmlSignReference = references.get(i);
			// Writing an empty octet string for a null URI keeps every reference sequence at three
			// elements, which the decoder reads by position.
			refVector.add(new DEROctetString(Optional.ofNullable(xmlSignReference.getDataUri()).orElse("".getBytes())));
			ASN1EncodableVector transformVector = new ASN1EncodableVector();
			XmlSignTransform xmlSignTransform = null;
			for (int j=0; j<xmlSignReference.getTransformList().size(); j++) {
				xmlSignTransform = xmlSignReference.getTransformList().get(j);
				ASN1EncodableVector transformContentVector = new ASN1EncodableVector();
				transformContentVector.add(new DEROctetString(xmlSignTransform.getAlg().getBytes()));
				// The parameter encoding is chosen by the algorithm URI, and the content object is
				// cast to the type that URI implies. Each branch here mirrors a decoding branch in
				// getReferences.
				if("http://www.w3.org/2000/09/xmldsig#base64".equals(xmlSignTransform.getAlg()) ||
						"http://www.w3.org/2000/09/xmldsig#enveloped-signature".equals(xmlSignTransform.getAlg())){
					 //无上下文
				} else if("http://www.w3.org/TR/1999/REC-xpath-19991116".equals(xmlSignTransform.getAlg())){
						XmlSignTransformXpath  xPath= (XmlSignTransformXpath)xmlSignTransform.getXmlSignTransformContent();
						ASN1EncodableVector xPathVector = new ASN1EncodableVector();
						xPathVector.add(new DEROctetString(xPath.getxPath().getBytes()));
						Map<String, String> nsMap = xPath.getNamespaceMap();
						// The namespace SET is added only for a non-empty map, which is why the
						// decoder checks hasMoreElements before reading it.
						if(nsMap.size()>0){
							ASN1EncodableVector nsSetVector = new ASN1EncodableVector();
							for (Map.Entry<String, String> entry : nsMap.entrySet()) {
								ASN1EncodableVector nsVector = new ASN1EncodableVector(); 
								nsVector.add(new DEROctetString(entry.getKey().getBytes()));
								nsVector.add(new DEROctetString(entry.getValue().getBytes()));
								nsSetVector.add(new DERSequence(nsVector));
							}
							xPathVector.add(new DERSet(nsSetVector));
						}	
						transformContentVector.add(new DERSequence(xPathVector));
				} else if("http://www.w3.org/2002/06/xmldsig-filter2".equals(xmlSignTransform.getAlg())){
					XmlSignTransformXpath2 xmlSignTransformXpath2 = (XmlSignTransformXpath2)xmlSignTransform.getXmlSignTransformContent();
					// An empty XPathType list adds no parameter element, so the transform is
					// written as its algorithm alone.
					if(xmlSignTransformXpath2.getxPathTypeList().size()>0){
						ASN1EncodableVector xPathTypeListVect = new ASN1EncodableVector();
						for (XPathType xPathType : xmlSignTransformXpath2.getxPathTypeList()) {
							ASN1EncodableVector xPathTypeVector = new ASN1EncodableVector();
							xPathTypeVector.add(new DEROctetString(xPathType.getExpression().getBytes()));
							XPathType.Filter filter = xPathType.getFilter();
							// Writes Filter.toString(), which for the JDK's INTERSECT, SUBTRACT
							// and UNION is the same text as the XML_XPATH_FILTER constants the
							// decoder compares against.
							xPathTypeVector.add(new DEROctetString(filter.toString().getBytes()));
							Map<String, String> nsMap =xPathType.getNamespaceMap();
							if(nsMap.size()>0){
								ASN1EncodableVector nsSetVector = new ASN1EncodableVector();
								for (Map.Entry<String, String> entry : nsMap.entrySet()) {
									ASN1EncodableVector nsVector = new ASN1EncodableVector(); 
									nsVector.add(new DEROctetString(entry.getKey().getBytes()));
									nsVector.add(new DEROctetString(entry.getValue().getBytes()));
									nsSetVector.add(new DERSequence(nsVector));
								}
								xPathTypeVector.add(new DERSet(nsSetVector));
							}
							xPathTypeListVect.add(new DERSequence(xPathTypeVector));
						}
						transformContentVector.add(new DERSet(xPathTypeListVect));
					}	
				}else if("http://www.w3.org/TR/1999/REC-xslt-19991116".equals(xmlSignTransform.getAlg())){
					XmlSignTransformXSLT xmlSignTransformXSLT = (XmlSignTransformXSLT)xmlSignTransform.getXmlSignTransformContent();
					transformContentVector.add(new DEROctetString(xmlSignTransformXSLT.getXslt()));
					
				}
				transformVector.add(new DERSequence(transformContentVector));
			}
			// A BERSet keeps the given order, which a DERSet would sort away; written by
			// getDEREncoded it is still a definite-length SET.
			refVector.add(new BERSet(transformVector));
			refVector.add(new DERInteger(xmlSignReference.getDigestMethod()));
			refsVector.add(new DERSequence(refVector));
        }
		this.references = new BERSet(refsVector);
        this.hasKeyInfo = new DERBoolean(hasKeyInfo);
        this.xmlData = new DEROctetString(xmlData);
    }
    /**
     * Takes the seven fields in the order toASN1Object writes them and checks each element's type.
     * The size check passes a six-element sequence, but such a sequence is still refused when no
     * xmlData element follows.
     */
    public SignXmlReq(ASN1Sequence seq) throws IllegalArgumentException {
        Enumeration e = seq.getObjects();
        if(seq.size()<6){
        	throw new IllegalArgumentException("param num is not enough!");
        }
        Object signMethod = e.nextElement();
        if (!(signMethod instanceof DERInteger )) {
        	throw new IllegalArgumentException(signMethod.getClass().getName() + "is illegal object, it should be DERInteger");
        }
        this.signMethod = (DERInteger)(signMethod);

        Object keyIndex = e.nextElement();
        if (!( keyIndex instanceof DERInteger )) {
        	throw new IllegalArgumentException(keyIndex.getClass().getName() + "is illegal object, it should be DERInteger");
        }
        this.keyIndex= (DERInteger)(keyIndex);

        Object keyPass = e.nextElement();
        if (!(keyPass instanceof DEROctetString  )) {
        	throw new IllegalArgumentException(keyPass.getClass().getName() + "is illegal object, it should be DEROctetString");
        }
        this.keyPass = (DEROctetString)(keyPass);
       
        Object canonicalMethod = e.nextElement();
        if (! (canonicalMethod instanceof DEROctetString )) {
        	throw new IllegalArgumentException(canonicalMethod.getClass().getName() + "is illegal object, it should be DEROctetString");
        }
        this.canonicalMethod = (DEROctetString)(canonicalMethod);
        
        // The references set is stored undecoded; its inner layout is checked, through casts, only
        // when getReferences runs.
        Object referencesObj = e.nextElement();
        if (!(referencesObj instanceof DERSet )) {
        	throw new IllegalArgumentException(referencesObj.getClass().getName() + "is illegal object, it should be DERSet");
        }
        this.references = (DERSet)referencesObj;
    
        Object hasKeyInfoObj = e.nextElement();
        if (!(hasKeyInfoObj  instanceof DERBoolean)) {
        	throw new IllegalArgumentException(hasKeyInfoObj.getClass().getName() + "is illegal object, it should be DERBoolean");
        }
        this.hasKeyInfo = (DERBoolean)(hasKeyInfoObj);
        if(e.hasMoreElements() ){
            Object xmlData = e.nextElement();
            if ( ! (xmlData  instanceof DEROctetString)) {
                    throw new IllegalArgumentException(xmlData.getClass().getName() + "is illegal object, it should be DEROctetString");
            }
            this.xmlData = (DEROctetString)(xmlData);
        }else
        	throw new IllegalArgumentException("xmlData is null");
     }

     /**
      * Writes seven fields in the order the sequence constructor reads them. references goes out
      * in whatever set form it holds: a BERSet after building, or the received set after decoding.
      */
     public DERObject toASN1Object() {
         ASN1EncodableVector v = new ASN1EncodableVector();
         v.add(this.signMethod);
         v.add(this.keyIndex);
         v.add(this.keyPass);
         v.add(this.canonicalMethod);
         v.add(this.references);
         v.add(this.hasKeyInfo);
         v.add(this.xmlData);
         return new DERSequence(v);
     }
 	/**
 	 * Filter names carried on the wire for XPath Filter 2.0; they must equal the text the encoder
 	 * takes from XPathType.Filter.
 	 */
 	public static final String XML_XPATH_FILTER_INTERSECT = "intersect";
	public static final String XML_XPATH_FILTER_SUBTRACT  = "subtract";
	public static final String XML_XPATH_FILTER_UNION     = "union";
}

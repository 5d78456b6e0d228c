/*
 * Holds an integer result and an optional integer state, converting between Java ints and a DER
 * sequence of one or two integers. The parsing constructor and toASN1Object mirror each other.
 * State is read only when a second element exists and written only when it is non-null. For
 * example, ValidateCertResp(0) encodes as SEQUENCE { 0 }, and ValidateCertResp(0, 3) encodes as
 * SEQUENCE { 0, 3 }.
 */
package com.lanvirel.asn1;

import fisher.man.asn1.ASN1Encodable;
import fisher.man.asn1.ASN1EncodableVector;
import fisher.man.asn1.ASN1Sequence;
import fisher.man.asn1.DERInteger;
import fisher.man.asn1.DERObject;
import fisher.man.asn1.DERSequence;

import java.util.Enumeration;

/**
 * <P>证书校验应答回应</P>
 * <pre>
 * <code>
 * ValidateCertResp ::= SEQUENCE {
 *      rst INTEGER,
 *      state INTEGER OPTIONAL
 * }
 * </code>
 * </pre>
 */
public class ValidateCertResp
    extends ASN1Encodable {

    /**
     * result
     */
    private DERInteger result;

    /**
     * state
     */
    private DERInteger state;

    public ValidateCertResp(int rst, int state) {

        this.result = new DERInteger(rst);
        this.state = new DERInteger(state);
    }
    
    /**
     * Leaves state null, so toASN1Object emits the result alone.
     */
    public ValidateCertResp(int rst) {
        
        this.result = new DERInteger(rst);
    }

    public ValidateCertResp(ASN1Sequence seq) throws IllegalArgumentException {

        Enumeration e = seq.getObjects();

        // get result
        Object rst = e.nextElement();
        // The first element must be an integer. Null and wrong types are reported with separate
        // messages.
        if (rst == null || !(rst instanceof DERInteger)) {

            if (rst == null) {
                
                throw new IllegalArgumentException("result is null");
            }
            else {
                
                throw new IllegalArgumentException(
                    rst.getClass().getName() 
                    + "is illegal object, " 
                    + "it should be DERInteger");
            }
        }

        this.result = (DERInteger) rst;
        
        // get the state of this operation
        if (e.hasMoreElements()) {
            // The second element is optional, but once present it must be a non-null integer.
            Object state = e.nextElement();
            if (state == null || !(state instanceof DERInteger)) {

                if (state == null) {
                
                    throw new IllegalArgumentException("state is null");
                }
                else {
                
                    throw new IllegalArgumentException(
                        state.getClass().getName() 
                        + "is illegal object, " 
                        + "it should be DERInteger");
                }
            }
        
            this.state = (DERInteger) state;
        }
    }
    
    /**
     * @return result
     */
    public int getResult() {

        // Narrows the decoded value to an int through intValue.
        return this.result.getValue().intValue();
    }

    /**
     * @return state
     */
    public int getState() {

        return this.state.getValue().intValue();
    }

    /**
     * construct the ASN.1 object
     *
     * @return return the DER sequence
     */
    public DERObject toASN1Object() {

        ASN1EncodableVector v = new ASN1EncodableVector();
        
        v.add(this.result);
        // State is written only when set. This matches the parser, which leaves state null when
        // there is no second element.
        if (this.state != null) {
            
            v.add(this.state);
        }
        
        return new DERSequence(v);
    }
}

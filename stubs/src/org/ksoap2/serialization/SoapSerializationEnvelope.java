/*
 * A small replacement for ksoap2-android's SoapSerializationEnvelope, written for this project because
 * the library is not served by the package registry. Properties are sent as their text.
 */
package org.ksoap2.serialization;

import org.ksoap2.SoapEnvelope;

public class SoapSerializationEnvelope extends SoapEnvelope {

    public SoapSerializationEnvelope(int version) {
        super(version);
    }

    public void setOutputSoapObject(Object soapObject) {
        bodyOut = soapObject;
    }
}

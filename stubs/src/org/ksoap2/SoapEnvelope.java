/*
 * A small replacement for ksoap2-android's SoapEnvelope, written for this project because the library is
 * not served by the package registry. It writes a SOAP 1.1 request envelope around bodyOut and reads the
 * reply's body element into bodyIn (child elements become properties: text, or nested SoapObjects).
 */
package org.ksoap2;

import org.ksoap2.serialization.SoapObject;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

/**
 * Writes the request and parses the reply itself, whereas in ksoap2 the transport writes the
 * request and parseResponse takes an XmlPullParser rather than a stream.
 */
public class SoapEnvelope {
    public static final int VER11 = 110;
    public static final String ENV = "http://schemas.xmlsoap.org/soap/envelope/";

    public final int version;
    public Object bodyIn;
    public Object bodyOut;
    /** ASMX style: the operation's children are in the operation's (default) namespace. */
    public boolean dotNet;

    public SoapEnvelope(int version) {
        this.version = version;
    }

    public byte[] createRequestData() {
        SoapObject op = (SoapObject) bodyOut;
        StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>")
                .append("<soap:Envelope xmlns:soap=\"").append(ENV).append("\"><soap:Body>")
                .append(dotNet ? "<" + op.getName() + " xmlns=\"" : "<n0:" + op.getName() + " xmlns:n0=\"")
                .append(op.getNamespace()).append("\">");
        for (int i = 0; i < op.getPropertyCount(); i++) {
            String name = op.getPropertyName(i);
            Object value = op.getProperty(i);
            sb.append('<').append(name).append('>').append(value == null ? "" : escape(value.toString()))
                    .append("</").append(name).append('>');
        }
        sb.append(dotNet ? "</" : "</n0:").append(op.getName()).append("></soap:Body></soap:Envelope>");
        return sb.toString().getBytes(StandardCharsets.UTF_8);
    }

    /** Reads the reply; a SOAP fault becomes an IOException with the fault string. */
    public void parseResponse(InputStream in) throws IOException {
        try {
            XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
            factory.setNamespaceAware(true);
            XmlPullParser p = factory.newPullParser();
            p.setInput(in, null);
            for (int e = p.next(); e != XmlPullParser.END_DOCUMENT; e = p.next()) {
                if (e == XmlPullParser.START_TAG && "Body".equals(p.getName())) {
                    p.nextTag();
                    SoapObject body = (SoapObject) read(p, true);
                    if ("Fault".equals(body.getName())) {
                        // ksoap2 stores a SoapFault in bodyIn and throws it; this stub throws a
                        // plain IOException instead.
                        throw new IOException("SOAP fault: " + body.getProperty("faultstring"));
                    }
                    bodyIn = body;
                    return;
                }
            }
            throw new IOException("No SOAP body in the reply");
        } catch (XmlPullParserException | RuntimeException e) {
            throw new IOException("Unreadable SOAP reply: " + e.getMessage(), e);
        }
    }

    private static Object read(XmlPullParser p, boolean asObject) throws IOException, XmlPullParserException {
        SoapObject o = new SoapObject(p.getNamespace(), p.getName());
        for (int i = 0; i < p.getAttributeCount(); i++) {
            o.addAttribute(p.getAttributeName(i), p.getAttributeValue(i));
        }
        StringBuilder text = new StringBuilder();
        for (int e = p.next(); e != XmlPullParser.END_TAG; e = p.next()) {
            if (e == XmlPullParser.START_TAG) {
                o.addProperty(p.getName(), read(p, false));
                asObject = true;
            } else if (e == XmlPullParser.TEXT) {
                text.append(p.getText());
            }
        }
        // Leaf elements come back as a String here, where ksoap2's serialization envelope gives a
        // SoapPrimitive.
        return asObject ? o : text.toString();
    }

    private static String escape(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }
}

// Stand-in for WXPayUtil of the WeChat Pay server SDK (the served 0.0.3 lacks getUUIDStr): nonces,
// the MD5 request signature, and the XML form of request and answer maps.
package com.github.wxpay.sdk;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

import java.io.StringReader;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

public class WXPayUtil {

    private static final String SYMBOLS = "0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz";
    private static final SecureRandom RANDOM = new SecureRandom();

    public static String getUUIDStr() {
        return UUID.randomUUID().toString().replace("-", "");
    }

    public static String generateNonceStr() {
        char[] chars = new char[32];
        for (int i = 0; i < chars.length; i++) {
            chars[i] = SYMBOLS.charAt(RANDOM.nextInt(SYMBOLS.length()));
        }
        return new String(chars);
    }

    /**
     * MD5 signature: non-empty parameters except sign, sorted by name, joined as k=v with &amp;,
     * then &amp;key=KEY; upper-case hex of the MD5 of the UTF-8 bytes.
     */
    public static String generateSignature(Map<String, String> data, String key) throws Exception {
        // Only this MD5 form is offered; the SDK also has an overload that takes a sign type and
        // can sign with HMAC-SHA256.
        List<String> names = new ArrayList<>(data.keySet());
        Collections.sort(names);
        StringBuilder sb = new StringBuilder();
        for (String name : names) {
            String value = data.get(name);
            if (name.equals("sign") || value == null || value.trim().isEmpty()) {
                continue;
            }
            sb.append(name).append('=').append(value).append('&');
        }
        sb.append("key=").append(key);
        byte[] digest = MessageDigest.getInstance("MD5").digest(sb.toString().getBytes(StandardCharsets.UTF_8));
        StringBuilder hex = new StringBuilder();
        for (byte b : digest) {
            hex.append(String.format("%02X", b & 0xff));
        }
        return hex.toString();
    }

    /**
     * Values are written without trimming, whereas the SDK's mapToXml trims each value before
     * adding it.
     */
    public static String mapToXml(Map<String, String> data) throws Exception {
        StringBuilder sb = new StringBuilder("<xml>");
        for (Map.Entry<String, String> entry : data.entrySet()) {
            String value = entry.getValue() == null ? "" : entry.getValue();
            sb.append('<').append(entry.getKey()).append('>')
                    .append(escape(value))
                    .append("</").append(entry.getKey()).append('>');
        }
        return sb.append("</xml>").toString();
    }

    public static Map<String, String> xmlToMap(String xml) throws Exception {
        DocumentBuilder builder = DocumentBuilderFactory.newInstance().newDocumentBuilder();
        Document document = builder.parse(new InputSource(new StringReader(xml.trim())));
        Map<String, String> map = new LinkedHashMap<>();
        NodeList children = document.getDocumentElement().getChildNodes();
        for (int i = 0; i < children.getLength(); i++) {
            Node node = children.item(i);
            if (node.getNodeType() == Node.ELEMENT_NODE) {
                Element element = (Element) node;
                map.put(element.getNodeName(), element.getTextContent());
            }
        }
        return map;
    }

    private static String escape(String value) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < value.length(); i++) {
            char c = value.charAt(i);
            switch (c) {
                case '&':
                    sb.append("&amp;");
                    break;
                case '<':
                    sb.append("&lt;");
                    break;
                case '>':
                    sb.append("&gt;");
                    break;
                default:
                    sb.append(c);
            }
        }
        return sb.toString();
    }
}

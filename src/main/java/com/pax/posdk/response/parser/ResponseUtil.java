package com.pax.posdk.response.parser;

import com.pax.posdk.ResultConstant;
import com.pax.posdk.logging.AmountFormatter;
import com.pax.posdk.util2.TransUtil;
import com.pax.posdk.response.TransactionResponse;

import java.io.ByteArrayOutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class ResponseUtil {

	public static <T extends TransactionResponse> T parseResponse(String responseString, T resultObject) {
		T result = null;

		try {
			JSONObject obj = new JSONObject(responseString);
			String code = obj.optString("code");
			if(code.isEmpty() || code.equals(ResultConstant.CODE_OK)){
				String data = obj.getString("data");
				if (!AmountFormatter.isEmpty(data)) {
					resultObject.unpack(data.substring(0, data.lastIndexOf("\u0003")));
					result = resultObject;
				}
			} else {
				String errorMsg = obj.getString("data");
				resultObject.setResultCode(code);
				resultObject.setResultTxt(errorMsg);

				result = resultObject;
			}
		} catch (JSONException e) {
			e.printStackTrace();
			resultObject.setResultCode(ResultConstant.CODE_UNPACK_RESPONSE_ERROR);
			resultObject.setResultTxt("Unpack Error");
			result = resultObject;
		}

		return result;
	}

	public static <T> void parseList(String responseString, List<T> list) {
		try {
			JSONObject obj = new JSONObject(responseString);
			JSONArray array;

			array = obj.getJSONArray("list");
			for (int i = 0; i < array.length(); i++) {
				T element = (T) array.get(i);
				list.add(element);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public static String[] parseValues(String responseString) {
		String[] result = null;

		try {
			JSONObject obj = new JSONObject(responseString);
			if(obj.has("value2") && !AmountFormatter.isEmpty((String) obj.get("value2"))) {
				result = new String[]{obj.getString("value"), obj.getString("value2")};
			}
			else {
				result = new String[]{obj.getString("value"), ""};
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return result;
	}

	private static final Map<String, String> tagNames = new HashMap<String, String>(){{
		put("TABLE", "TableNum");
		put("GUEST", "GuestNum");
		put("TICKET", "TicketNum");
		put("DISAMT", "DisamtNum");
		put("CHGAMT", "ChgamtNum");
		put("SIGNSTATUS", "SignStatusNum");
		put("FPS", "FPSOffline");
		put("FPSSIGN", "FPSSignStatusNum");
		put("SIGNDATA", "SIGNDATA");
	}};

	public static void appendMappedTag(String tagValue, Element root, Document document) {
		if (AmountFormatter.isEmpty(tagValue) || !tagValue.contains("="))
			return;

		int idx = tagValue.indexOf("=");
		String tagName  = tagValue.substring(0, idx);
		String value    = tagValue.substring(idx + 1);
		String mappedTagName = tagNames.get(tagName);

		tagName = AmountFormatter.isEmpty(mappedTagName) ? tagName : mappedTagName;

		Element element = document.createElement(tagName);
		element.appendChild(document.createTextNode(value));
		root.appendChild(element);
	}

	public static void appendElement(String tag, String value, Element root, Document document) {
		if (AmountFormatter.isEmpty(value))
			return;
		Element element = document.createElement(tag);
		element.appendChild(document.createTextNode(value));
		root.appendChild(element);
	}

    public static TransFields parseTrans(String trans, Element root, Document document) {
        // Extract TransFields from String
        String fields = trans + "\u001f";

        String hostResponse = TransUtil.getNthSegment(fields, 0, "\u001f", true);
        String hostResponseMessage = TransUtil.getNthSegment(fields, 1, "\u001f", true);
        String authCode = TransUtil.getNthSegment(fields, 2, "\u001f", true);
        String hostCode = TransUtil.getNthSegment(fields, 3, "\u001f", true);
        String hostTraceNum = TransUtil.getNthSegment(fields, 4, "\u001f", true);
        String batchNum = TransUtil.getNthSegment(fields, 5, "\u001f", true);

        appendElement("HostTraceNum", hostTraceNum, root, document);
        appendElement("BatchNum", batchNum, root, document);

        return new TransFields(hostResponse, hostResponseMessage, authCode, hostCode, hostTraceNum, batchNum);
    }

	public static String toXmlString(Document xmlDocument) {
		String xmlString = "";
		try {
			Transformer transformer = TransformerFactory.newInstance().newTransformer();
			DOMSource xmlSource = new DOMSource(xmlDocument);
			transformer.setOutputProperty(OutputKeys.INDENT, "no");
			transformer.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, "yes");
			ByteArrayOutputStream resultOutput = new ByteArrayOutputStream(1024);
			PrintWriter printWriter = new PrintWriter(new OutputStreamWriter(resultOutput, "UTF-8"));
			StreamResult result = new StreamResult(printWriter);
			transformer.transform(xmlSource, result);
			xmlString = resultOutput.toString("UTF-8");
		} catch (UnsupportedEncodingException | TransformerException e) {
			e.printStackTrace();
		}

		return xmlString;
	}

	public static void appendEachField(String fields, Element root, Document document) {
		fields += "\u001f";
		int fieldCount = AmountFormatter.countSegments(fields, "\u001f");
		for(int i = 0; i < fieldCount; i++){
			String field = TransUtil.getNthSegment(fields, i, "\u001f", true);
			appendMappedTag(field, root, document);
		}
	}

	public static class TransFields {
        public String hostResponse;
        public String hostResponseMessage;
        public String authCode;
        public String hostCode;
        public String hostTraceNum;
        public String batchNum;

        public TransFields(String hostResponse, String hostResponseMessage, String authCode, String hostCode, String hostTraceNum, String batchNum) {
            this.hostResponse = hostResponse;
            this.hostResponseMessage = hostResponseMessage;
            this.authCode = authCode;
            this.hostCode = hostCode;
            this.hostTraceNum = hostTraceNum;
            this.batchNum = batchNum;
        }
    }

	public static class XmlDocument {
		private Document document = null;
		private Element root;

		public XmlDocument(String tagName) {
			try {
				document = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
			} catch (ParserConfigurationException e) {
				e.printStackTrace();
			}
			root = document.createElement(tagName);
			document.appendChild(root);
		}

		public Document getDocument() {
			return document;
		}

		public Element getRoot() {
			return root;
		}
	}
}

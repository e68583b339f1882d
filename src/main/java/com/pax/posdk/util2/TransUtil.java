package com.pax.posdk.util2;

import com.pax.posdk.logging.FileLogger;

import java.io.ByteArrayInputStream;
import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Lookup tables and string helpers for the IPC request format. Map keys are the exact names
 * callers pass, and lookups are case-sensitive.
 */
public class TransUtil {
    /**
	 * IPC 请求命令
	 */
	public final static Map<String, String> transTypeCodes = new HashMap<String, String>() {
		{
			// pay
			put("CREDIT", "T00"); // Card: Credit
			put("DEBIT", "T02"); // Card: Debit
			put("EBT", "T04"); // Card: EBT
			put("GIFT", "T06"); // Card: Gift
			put("LOYALTY", "T08"); // Card: Loyalty
			put("CASH", "T10"); // Cash

			put("BATCHCLOSE","B00"); // Batch Close
            put("SAFUPLOAD", "B08"); // SAF Upload
            put("DELETESAFFILE", "B10"); // Delete SAF file

			// admin
			put("DO_SETTING", "M00"); // do setting
			put("GET_SETTING", "M02"); // get setting

			put("INIT", "A00");

			put("SETSAFPARAMETERS", "A54"); // Set SAF Parameters
			
			// report
			put("LOCALTOTALREPORT", "R00"); // Local totals report
			put("LOCALDETAILREPORT", "R02"); // Local detail report
			put("HISTORYREPORT", "R08"); // History data download
			put("SAFSUMMARYREPORT", "R10"); // SAF summary report
		}
	};

	/**
	 * IPC 请求参数
	 */
	public final static Map<String, Integer> cardTypeIds = new HashMap<String, Integer>() {
		{
			// "ALL" (0) selects every card type. The remaining ids are the individual card kinds.
			put("ALL", 0); // all types
			put("CREDIT", 1); // Credit
			put("DEBIT", 2); // Debit
			put("EBT", 3); // EBT
			put("GIFT", 4); // Gift
			put("LOYALTY", 5); // Loyalty
			put("CASH", 6); // Cash
		}
	};

	/**
	 * IPC 请求参数
	 */
	public final static Map<String, Integer> transTypeIds = new HashMap<String, Integer>() {
		{
            // The ids are not contiguous: 15, 25 to 27 and 29 to 31 are unused, and REVERSAL is
            // 99.
            put("ALL", 0);               //(All)
            put("SALE", 1);              //(Sale)
            put("RETURN", 2);            //(Credit/Return)
            put("AUTH", 3);              //(Auth)
            put("POSTAUTH", 4);          //(Post Auth)
            put("FORCED", 5);            //(Force)
            put("ADJUST", 6);            //(Adjust)
            put("WITHDRAWAL", 7);        //(EBT Withdrawal)
            put("ACTIVATE", 8);          //(Giftcard/Activate)
            put("ISSUE", 9);             //(Gift Card/Issue)
            put("ADD", 10);             //(Stored Value/Add)
            put("CASHOUT", 11);         //(Stored Value/Cashout)
            put("DEACT", 12);          //(Gift Card/Deactivate)
            put("REPLACE", 13);           //(Gift Card/Replace)
            put("MERGE", 14);              //(Gift Card/Merge)
            put("VOID", 16);             //(Void)
            put("V/SALE", 17);          //(Void Sale)
            put("V/RTRN", 18);          //(Void Credit/Return)
            put("V/AUTH", 19);          //(Void Auth)
            put("V/POST", 20);          //(Void Post Auth)
            put("V/FRCD", 21);          //(Void Force)
            put("V/WITHDRAW", 22);      //(Void EBT Withdrawal)
            put("BALANCE", 23);         //(Balance)
            put("V/ERIFY", 24);         //(Verify)
            put("UNLOAD", 28);          //(Unload)
            put("TOKENIZE", 32);          //(GetToken)
            put("REVERSAL", 99);        //(Reversal)
		}
	};

	/**
	 * parse value according to the keyword in xml data
	 *
	 * @param xml  external data
	 * @param node xml node info
	 * @return data corresponding to node keywords
	 */
	public static String extractXmlValue(String xml, String node) {
		// The result is the empty string for null or empty input, a missing node, or any exception
		// inside the try.
		String value = "";

		if ((xml == null) || (xml.length() == 0)) {
			return value;
		}

		// A single root element lets several top-level fields, such as "<A>1</A><B>2</B>", parse
		// as one document.
		String xmlData = "<extData>" + xml + "</extData>";

		try {
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			// reject DOCTYPE declarations where the parser supports it
			try {
				// Blocks DOCTYPE declarations. A parser lacking this feature carries on without
				// it.
				factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
			} catch (ParserConfigurationException ignored) {
				// feature not supported by this parser
			}
			DocumentBuilder builder = factory.newDocumentBuilder();
			Document document = builder.parse(new ByteArrayInputStream(xmlData.getBytes("UTF-8")));
			NodeList extData = document.getChildNodes();
			for (int k = 0; k < extData.getLength(); k++) {
				Node nowData = extData.item(k);
				NodeList p = nowData.getChildNodes();
				for (int m = 0; m < p.getLength(); m++) {
                    // Only direct children of the root are compared, and the first matching name
                    // wins.
                    if (node.compareTo(p.item(m).getNodeName()) == 0) {
                        // POSEchoData is returned as raw text, including any markup inside it
                        if (node.compareTo("POSEchoData") == 0) {
                            int p1, p2;
                            p1 = xml.indexOf("<POSEchoData>");
                            p2 = xml.indexOf("</POSEchoData>");
                            // 13 is the length of "<POSEchoData>", so the slice begins just after
                            // the opening tag.
                            value = xml.substring(p1 + 13, p2);
                            return value;
                        }

                        // getTextContent joins the text of all descendants and drops any nested
                        // tags.
                        value = p.item(m).getTextContent();
                        return value;
                    }
				}
			}
		} catch (Exception e) {
            e.printStackTrace();
            FileLogger.logException(e);
        }

		return value;
	}

	/**
	 * LRC calculation: XOR of all bytes of the string in ISO-8859-1
	 *
	 * @param lrcString string for lrc calculation
	 * @return lrc
	 */
	public static char computeLrc(String lrcString) {
		// Example: "AB" gives 0x41 ^ 0x42 = 0x03, and an empty string gives 0. The result is
		// always 0 to 255.
		char lrcData = 0;
		byte[] data = null;
		try {
			// ISO-8859-1 is a standard charset on every Java platform, so the catch is not
			// expected to run.
			data = lrcString.getBytes("iso-8859-1");
			for (int i = 0; i < data.length; i++) {
				lrcData ^= (data[i] & 0xFF);
			}
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return lrcData;
	}

	public static String getTransTypeId(String transType) {
		// An unknown name yields the text "null", not a null reference.
		return String.valueOf(transTypeIds.get(transType));
	}

	public static String getTransTypeCode(String transType) {
		// Returns null for an unknown name.
		return transTypeCodes.get(transType);
	}

	/**
	 * Returns segment idx (zero-based) of str split by delim. Example: ("a,b,c", 1, ",", false)
	 * gives "b". The last segment has no trailing delim, so idx 2 gives "c" only when allowRemains
	 * is true, and "" otherwise.
	 */
	public static String getNthSegment(String str, int idx, String delim, boolean allowRemains) {
		int colon = 0;
		while (true) {
			int p = str.indexOf(delim);
			if (p < 0) {
				if (allowRemains) {
					return (idx == colon) ? str : "";
				}
				return "";
			}

			// colon counts the delimiters already consumed, so it equals the index of the segment
			// now at the head of str.
			if (colon == idx) {
				return str.substring(0, p);
			}

			str = str.substring(p + delim.length());
			colon++;
		}
	}
}

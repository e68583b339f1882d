/*
 * Turns a terminal's delimited report strings into a TransReportResponse and child elements under
 * an XML root. unpackTotals reads per-card-type counts and amounts into typed field objects, then
 * stores summed totals and an XML fragment listing every field. The other unpack methods split one
 * separator-delimited section each. They set some values on the result and add the others as XML
 * elements through ResponseUtil.appendElement, which skips empty values.
 */
package com.pax.posdk.response.parser;

import com.pax.posdk.logging.FileLogger;
import com.pax.posdk.util2.TransUtil;
import com.pax.posdk.response.TransReportResponse;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class ReportUnpacker {

	/**
	 * Groups are split on "&" and fields within a group on "="; both are matched by position to
	 * the table below. Example: "3=1500=0=0=1=200=2=800=0=0&..." gives 6 credit transactions and a
	 * credit amount of 1500 - 200 = 1300, because the return amount is negated and the auth amount
	 * is multiplied by 0.
	 */
	public static void unpackTotals(TransReportResponse result, String totals) {
		// The row order (credit, debit, EBT) and the field order within each row must match the
		// order in the incoming string, since parsing is by index only.
		ReportField[][] totFields = {
				{new CountField("CreditSaleCount"), new AmountField( 1, "CreditSaleAmount"),
						new CountField("CreditForcedCount"), new AmountField( 1, "CreditForcedAmount"), 
						new CountField("CreditReturnCount"), new AmountField(-1, "CreditReturnAmount"),
						new CountField("CreditAuthCount"), new AmountField( 0, "CreditAuthAmount"), 
						new CountField("CreditPostAuthCount"), new AmountField( 1, "CreditPostAuthAmount"),
				},
				{new CountField("DebitSaleCount"), new AmountField( 1, "DebitSaleAmount"), 
						new CountField("DebitReturnCount"), new AmountField(-1, "DebitReturnAmount")
				},
				{new CountField("EBTSaleCount"), new AmountField( 1, "EBTSaleAmount"), 
						new CountField("EBTReturnCount"), new AmountField(-1, "EBTReturnAmount"),
						new CountField("EBTWithdrawalCount"), new AmountField( 1, "EBTWithdrawalAmount")
				},
		};

		String byCardType[] = totals.split("&");
		for (int i = 0; i < totFields.length; i++) {
			// Too few "&" groups ends parsing with an error log. Unfilled groups keep their
			// default value of 0, so their totals come out as 0 rather than failing.
			if (i >= byCardType.length) {
				FileLogger.error("ReportUnpacker", "Report does not match BroadPOS");
				break;
			}
			String byTrans[] = byCardType[i].split("=");
			for (int n = 0; n < totFields[i].length; n++) {
				// A short group fills only its leading fields; the rest stay 0.
				if (n >= byTrans.length) {
					FileLogger.error("ReportUnpacker", "Report does not match BroadPOS");
					break;
				}
				// A segment that is not a valid long makes Long.parseLong throw, and the exception
				// leaves this method before any result field is set.
				totFields[i][n].setValue(Long.parseLong(byTrans[n]));
			}
		}

		result.setCreditCount(String.valueOf(sumByType(totFields[0], CountField.class)));
		result.setCreditAmount(String.valueOf(sumByType(totFields[0], AmountField.class)));
		result.setDebitCount(String.valueOf(sumByType(totFields[1], CountField.class)));
		result.setDebitAmount(String.valueOf(sumByType(totFields[1], AmountField.class)));
		result.setEBTCount(String.valueOf(sumByType(totFields[2], CountField.class)));
		result.setEBTAmount(String.valueOf(sumByType(totFields[2], AmountField.class)));

		StringBuilder sb = new StringBuilder();

		for (ReportField[] oneCardType : totFields) {
			for (ReportField f : oneCardType) {
				// Each field is written as <Name>value</Name> using the signed value, so a credit
				// return of 200 appears as <CreditReturnAmount>-200</CreditReturnAmount> and the
				// auth amount appears as 0.
				sb.append(String.format("<%s>%s</%s>", f.getName(), f.getValue(), f.getName()));
			}
		}
		result.setTransTotal(sb.toString());
	}

	/**
	 * Adds the values of the fields whose runtime class is exactly the given type. A subclass of
	 * CountField or AmountField would not be counted.
	 */
	private static int sumByType(ReportField[] array, Class<?> type) {
		int sum = 0;
		for(ReportField field: array) {
			if (field.getClass() == type)
				sum += field.getValue();
		}
		return sum;
	}

	/**
	 * Fields are read by position: approved amount, amount due, tip, cash back, merchant fee, tax,
	 * remaining balance and extra balance. Only three of these go on the result; the others become
	 * XML elements.
	 */
	public static void unpackAmounts(TransReportResponse result, String amounts, Element root, Document document) {
		// Read the FS-separated fields
		String fields = amounts + "\u001f";

		// A separator is appended before splitting so the last field is followed by one like every
		// other field.
		String approvedAmt = TransUtil.getNthSegment(fields, 0, "\u001f", true);
		String amtDue = TransUtil.getNthSegment(fields, 1, "\u001f", true);
		String tipAmt = TransUtil.getNthSegment(fields, 2, "\u001f", true);
		String cashBackAmt = TransUtil.getNthSegment(fields, 3, "\u001f", true);
		String merchantFee = TransUtil.getNthSegment(fields, 4, "\u001f", true);
		String taxAmt = TransUtil.getNthSegment(fields, 5, "\u001f", true);
		String remainingBalance = TransUtil.getNthSegment(fields, 6, "\u001f", true);
		String extraBalance = TransUtil.getNthSegment(fields, 7, "\u001f", true);

		result.setApprovedAmount(approvedAmt);
		result.setRemainingBalance(remainingBalance);
		result.setExtraBalance(extraBalance);

		ResponseUtil.appendElement("AmountDue", amtDue, root, document);
		ResponseUtil.appendElement("TaxAmount", taxAmt, root, document);
		ResponseUtil.appendElement("CashBackAmount", cashBackAmt, root, document);
		ResponseUtil.appendElement("MerchantFee", merchantFee, root, document);
		ResponseUtil.appendElement("TipAmount", tipAmt, root, document);
	}

	/**
	 * Positions: account number, entry mode, expiry, EBT voucher type, voucher number, new account
	 * number, card type, name on card, surcharge flag, CVV message and card-present flag.
	 */
	public static void unpackCardInfo(TransReportResponse result, String cardInfo, Element root, Document document) {
		// Read the FS-separated fields
		String fields = cardInfo + "\u001f";

		String accountNumber = TransUtil.getNthSegment(fields, 0, "\u001f", true);
		String entryMode = TransUtil.getNthSegment(fields, 1, "\u001f", true);
		String expDate = TransUtil.getNthSegment(fields, 2, "\u001f", true);
		String ebtVoucherType = TransUtil.getNthSegment(fields, 3, "\u001f", true);
		String voucherNumber = TransUtil.getNthSegment(fields, 4, "\u001f", true);
		String newAccountNo = TransUtil.getNthSegment(fields, 5, "\u001f", true);
		String cardType = TransUtil.getNthSegment(fields, 6, "\u001f", true);
		String nameOnCard = TransUtil.getNthSegment(fields, 7, "\u001f", true);
		String surchargeFlag = TransUtil.getNthSegment(fields, 8, "\u001f", true);
		String cvvMessage = TransUtil.getNthSegment(fields, 9, "\u001f", true);
		String plCardPresent = TransUtil.getNthSegment(fields, 10, "\u001f", true);

		result.setBogusAccountNum(accountNumber);
		result.setCardType(cardType);

		ResponseUtil.appendElement("ExpDate", expDate, root, document);
		ResponseUtil.appendElement("VoucherNum", voucherNumber, root, document);
		ResponseUtil.appendElement("CVVMessage", cvvMessage, root, document);
		ResponseUtil.appendElement("PLCardPresent", plCardPresent, root, document);
		ResponseUtil.appendElement("PLEntryMode", entryMode, root, document);
		ResponseUtil.appendElement("PLNameOnCard", nameOnCard, root, document);
		// An empty voucher type stays empty, so no element is added. "F" becomes "T", and any
		// other non-empty value becomes "F".
		ResponseUtil.appendElement("EBTFoodStampVoucher", ("".equals(ebtVoucherType)) ? "" : ("F".equals(ebtVoucherType) ? "T" : "F"), root, document);
		ResponseUtil.appendElement("NewAccountNo", newAccountNo, root, document);
	}

	/**
	 * Positions: reference number, ECR reference number, timestamp and invoice number. Only the
	 * ECR number goes into the XML.
	 */
	public static void unpackRefInfo(TransReportResponse result, String refInfo, Element root, Document document) {
		// Read the FS-separated fields
		String fields = refInfo + "\u001f";

		String refNum= TransUtil.getNthSegment(fields, 0, "\u001f", true);
		String ecrRefNum= TransUtil.getNthSegment(fields, 1, "\u001f", true);
		String timestamp= TransUtil.getNthSegment(fields, 2, "\u001f", true);
		String invNum= TransUtil.getNthSegment(fields, 3, "\u001f", true);

		result.setRefNum(refNum);
		result.setTimestamp(timestamp);
		result.setInvNum(invNum);

		ResponseUtil.appendElement("ECRRefNum", ecrRefNum, root, document);
	}

	/**
	 * Seven positions are read, but only the first four are written, all as XML elements.
	 */
	public static void unpackTaxInfo(TransReportResponse result, String taxInfo, Element root, Document document) {
		// Read the FS-separated fields
		String fields = taxInfo + "\u001f";

		String PONumber = TransUtil.getNthSegment(fields, 0, "\u001f", true);
		String custCode = TransUtil.getNthSegment(fields, 1, "\u001f", true);
		String taxExempt = TransUtil.getNthSegment(fields, 2, "\u001f", true);
		String taxExemptID = TransUtil.getNthSegment(fields, 3, "\u001f", true);
		String item2Tax = TransUtil.getNthSegment(fields, 4, "\u001f", true);
		String rateVatVals = TransUtil.getNthSegment(fields, 5, "\u001f", true);
		String adjustedTA = TransUtil.getNthSegment(fields, 6, "\u001f", true);

		ResponseUtil.appendElement("PLPONumber", PONumber, root, document);
		ResponseUtil.appendElement("PLCustCode", custCode, root, document);
		ResponseUtil.appendElement("TaxExempt", taxExempt, root, document);
		ResponseUtil.appendElement("TaxExemptID", taxExemptID, root, document);
	}

	/**
	 * Only the first position, the clerk ID, is stored on the result.
	 */
	public static void unpackClerk(TransReportResponse result, String clerk, Element root, Document document) {
		// Read the FS-separated fields
		String fields = clerk + "\u001f";

		String clerkID= TransUtil.getNthSegment(fields, 0, "\u001f", true);
		String printLine= TransUtil.getNthSegment(fields, 1, "\u001f", true);

		result.setClerkID(clerkID);
	}

	/**
	 * A named value slot in the totals table. Subclasses decide how the stored value is reported,
	 * and sumByType groups fields by their concrete class.
	 */
	private static abstract class ReportField {
		private String name;
		public ReportField(String name) {
			this.name = name;
		}

		public String getName() { return name; }
		public abstract void setValue(long value);
		public abstract long getValue();
	}

	/**
	 * Reports the stored count unchanged.
	 */
	private static class CountField extends ReportField {
		private long count;

		public CountField(String name) {
			super(name);
		}

		@Override
		public long getValue() {
			return count;
		}

		@Override
		public void setValue(long value) {
			this.count = value;
		}
	}

	/**
	 * Reports the stored amount multiplied by its sign, so both the totals and the XML output see
	 * the signed figure.
	 */
	private static class AmountField extends ReportField {
		private long amount;

		/**
		 * This default is always replaced by the constructor argument.
		 */
		private int multiplier = 1;

		public AmountField(int multiplier, String name) {
			super(name);
			this.multiplier = multiplier;
		}

		// The multiplier signs the amount: 1 adds, -1 subtracts, 0 leaves it out of the total

		@Override
		public void setValue(long value) {
			this.amount = value;
		}

		@Override
		public long getValue() {
			// Example: a stored 200 with multiplier -1 returns -200, and with multiplier 0 it
			// returns 0.
			return amount * multiplier;
		}
	}
}

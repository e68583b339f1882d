package com.pax.posdk.request.format;

import com.pax.posdk.logging.AmountFormatter;
import com.pax.posdk.request.TransPaymentRequest;
import com.pax.posdk.util2.TransUtil;

import java.util.HashMap;
import java.util.Map;

public class PaymentRequestFormatter {
    private static final Map<String, String> fieldAliases = new HashMap<String, String>() {{
        put("TableNum", "TABLE");
        put("GuestNum", "GUEST");
        put("SignatureCapture", "SIGN");
        put("TicketNum", "TICKET");
        put("HRefNum", "HREF");
        put("TipRequest", "TIPREQ");
        put("SignUploadFlag", "SIGNUPLOAD");
        put("ReportStatus", "REPORTSTATUS");
        put("Token", "TOKEN");
        put("TokenRequest", "TOKENREQUEST");
        put("CardType", "CARDTYPE");
        put("CardTypeBitmap", "CARDTYPEBITMAP");
        put("PassthruData", "PASSTHRUDATA");
        put("Odometer", "ODOMETER");
        put("VehicleNo", "VEHICLENO");
        put("JobNo", "JOBNO");
        put("DriverID", "DRIVERID");
        put("EmployeeNo", "EMPLOYEENO");
        put("LicenseNo", "LICENSENO");
        put("JobID", "JOBID");
        put("DepartmentNo", "DEPARTMENTNO");
        put("CustomerData", "CUSTOMERDATA");
        put("UserID", "USERID");
        put("VehicleID", "VEHICLEID");
        put("ReturnReason", "RETURNREASON");
        put("OrigTransDate", "ORIGTRANSDATE");
        put("OrigPAN", "ORIGPAN");
        put("OrigExpiryDate", "ORIGEXPIRYDATE");
        put("OrigTransTime", "ORIGTRANSTIME");
        put("DisProgPrompts", "DISPROGPROMPTS");
        put("GatewayID", "GATEWAYID");
        put("EntryModeBitmap", "ENTRYMODEBITMAP");
        put("GetSign", "GETSIGN");
        put("ReceiptPrint", "RECEIPTPRINT");
        put("CPMode", "CPMODE");
        put("Track1Data", "TRACK1DATA");
        put("Track2Data", "TRACK2DATA");
        put("Track3Data", "TRACK3DATA");
        put("DebitNetwork", "DEBITNETWORK");
        put("MM_ID", "MM_ID");
        put("MM_Name", "MM_NAME");
        put("FleetPromptCode", "FLEETPROMPTCODE");
        put("CustomerEnrollmentCode", "CUSTOMERENROLLMENTCODE");
        put("CustomizeData1", "CUSTOMIZEDATA1");
        put("CustomizeData2", "CUSTOMIZEDATA2");
        put("CustomizeData3", "CUSTOMIZEDATA3");
    }};

    public static String format(TransPaymentRequest request, StringBuilder out) {

        //拼接消息体
        StringBuilder body = new StringBuilder();
        String bodyStatus = formatBody(request, body);
        if(!"SUCCESS".equals(bodyStatus)){
            return bodyStatus;
        }
        String sBody = body.toString();

        sBody+="\3";
        char lrc = TransUtil.computeLrc(sBody);
        //拼接 STX + 消息体 + LRC
        out.append("\u0002" + sBody + lrc);
        return "SUCCESS";
    }

    private static String formatBody(TransPaymentRequest request, StringBuilder body){
        if(AmountFormatter.isEmpty(request.getTransType()) || AmountFormatter.isEmpty(request.getTenderType())){
            return "REQUEST_NOT_SET";
        }
        //拼接头， TPN:VersionForPos:TransType
        String header = TransUtil.getTransTypeCode(request.getTenderType());
        if(AmountFormatter.isEmpty(header)){
            return "TENDER_TYPE_ERROR";
        }
        String tenderCode = header;
        header+= "\u001c";
        header+= "1.38";
        header+="\u001c";
        String transType = TransUtil.getTransTypeId(request.getTransType());
        if("null".equals(transType)){
            return "TRANS_TYPE_ERROR";
        }
        header+=transType;
        header+="\u001c";
        String resultPacked = formatByTransCode(tenderCode, request);

        body.append(header + resultPacked);
        return "SUCCESS";
    }

    private static String formatByTransCode(String tenderCode, TransPaymentRequest request){
        String result = "";
        //Amounts
        String amounts = formatAmounts(request);
        //CardData
        String cardData = formatCardData(request);
        //Reference
        String reference = formatReference(request);
        //Address
        String address = formatAddress(request);
        //Clerk
        String clerk = formatClerk(request);
        //PurchaseDetails
        String purchaseDetails = formatPurchaseDetails(request);
        //Ecommerce
        String ecommerce = formatEcommerce(request);
        //AliasFields
        String aliasFields = Packer.Util.joinParams(request.getExtData(), fieldAliases);
        //Check
        String check = formatCheck(request);
        if("T00".equals(tenderCode)){
            result = result + amounts + "\u001c" +
                    cardData + "\u001c" +
                    reference + "\u001c" +
                    address + "\u001c" +
                    clerk + "\u001c" +
                    purchaseDetails + "\u001c" +
                    ecommerce + "\u001c" +
                    aliasFields + "\u001c" +
                    TransUtil.extractXmlValue(request.getExtData(), "POSEchoData");
        }else if("T02".equals(tenderCode)){
            result = result + amounts + "\u001c" +
                    cardData + "\u001c" +
                    reference + "\u001c" +
                    clerk + "\u001c" +
                    aliasFields;
        }else if("T04".equals(tenderCode)){
            result = result + amounts + "\u001c" +
                    cardData + "\u001c" +
                    reference + "\u001c" +
                    clerk + "\u001c" +
                    aliasFields;
        }else if("T06".equals(tenderCode)){
            result = result + amounts + "\u001c" +
                    cardData + "\u001c" +
                    reference + "\u001c" +
                    clerk + "\u001c" +
                    aliasFields;
        }else if("T08".equals(tenderCode)){
            result = result + amounts + "\u001c" +
                    cardData + "\u001c" +
                    reference + "\u001c" +
                    clerk + "\u001c" +
                    aliasFields;
        }else if("T10".equals(tenderCode)){
            result = result + amounts + "\u001c" +
                    reference + "\u001c" +
                    clerk + "\u001c" +
                    aliasFields;
        }else if("T12".equals(tenderCode)){
            result = result + amounts + "\u001c" +
                    check + "\u001c" +
                    reference + "\u001c" +
                    clerk + "\u001c" +
                    aliasFields;
        }else if("T14".equals(tenderCode)){
            result = result + amounts + "\u001c" +
                    cardData + "\u001c" +
                    reference + "\u001c" +
                    address + "\u001c" +
                    clerk + "\u001c" +
                    purchaseDetails + "\u001c" +
                    ecommerce + "\u001c" +
                    aliasFields;
        }


        return result;
    }

    private static String formatAmounts(TransPaymentRequest request){
        //拼接头， AmountAuth:AmountTip:AmountCash:AmountSurcharge:TaxAmount
        String result = "";
        result += request.getAmount()+"\u001f"+
                request.getTipAmt()+"\u001f"+
                request.getCashBackAmt()+"\u001f"+
                request.getSurchargeAmt()+"\u001f"+
                request.getTaxAmt()+"\u001f";

        result = Packer.Util.trimTrailing(result,'\u001F');
        return result;
    }

    private static String formatCardData(TransPaymentRequest request){
        //拼接头，Account:ExpDate:CVV:EBTType:VoucherNum:ForceFlag:FirstName:LastName:CountryCode:StateCode:CityName:EmailAddress
        String result = "";
        result += TransUtil.extractXmlValue(request.getExtData(), "Account") + "\u001f" +
                TransUtil.extractXmlValue(request.getExtData(), "ExpDate") + "\u001f" +
                TransUtil.extractXmlValue(request.getExtData(), "CVV") + "\u001f" +
                getEbtType(request) +"\u001f" +
                TransUtil.extractXmlValue(request.getExtData(), "VoucherNum") + "\u001f" +
                ("T".equals(TransUtil.extractXmlValue(request.getExtData(), "Force")) ? "1" : "") +"\u001f" +
                TransUtil.extractXmlValue(request.getExtData(), "FirstName") + "\u001f" +
                TransUtil.extractXmlValue(request.getExtData(), "LastName") + "\u001f" +
                TransUtil.extractXmlValue(request.getExtData(), "CountryCode") + "\u001f" +
                TransUtil.extractXmlValue(request.getExtData(), "StateCode") + "\u001f" +
                TransUtil.extractXmlValue(request.getExtData(), "CityName") + "\u001f" +
                TransUtil.extractXmlValue(request.getExtData(), "EmailAddress") + "\u001f";

        result = Packer.Util.trimTrailing(result,'\u001F');
        return result;
    }

    private static String formatReference(TransPaymentRequest request){
        //拼接头，ECRRefNum:InvoiceNum:AuthCode:OrigRefNum:TimeStamp，后两项留空
        String result = "";
        result +=""+request.getECRRefNum()+"\u001f"+
                 request.getInvNum()+"\u001f"+
                 request.getAuthCode()+"\u001f"+
                 request.getOrigRefNum()+"\u001f"+
                 TransUtil.extractXmlValue(request.getExtData(), "TimeStamp")+"\u001f"+
                        ""+"\u001f"+
                "";

        result = Packer.Util.trimTrailing(result,'\u001F');
        return result;
    }

    private static String formatAddress(TransPaymentRequest request){
        //拼接头，CustomerZipCode:CustomerStreet
        String result = "";
        result +=""+request.getZip()+"\u001f"+
                request.getStreet();

        result = Packer.Util.trimTrailing(result,'\u001F');
        return result;
    }

    private static String formatClerk(TransPaymentRequest request){
        //拼接头，ClerkID:ShiftID
        String result = "";
        result +=""+request.getClerkID()+"\u001f"+
                TransUtil.extractXmlValue(request.getExtData(), "ShiftID");


        result = Packer.Util.trimTrailing(result,'\u001F');
        return result;
    }

    private static String formatPurchaseDetails(TransPaymentRequest request){
        //拼接头，PONum:CustomerCode:TaxAmount:
        // TaxExemptID:MerchantTaxID:DestinationZipCode:ProductDesc:
        // LocalTax:NationalTax:CustomerTaxID:
        // SummaryCommodityCode:DiscountAmt:FreightAmt:DutyAmt:
        // ShipfromZipCode:VATInvoiceRefNum:OrderDate:VATTaxAmt:
        // VATTaxRate:AlternateTaxAmt:AlternateTaxID
        String result = "";
        result +=""+request.getPONum()+"\u001f"+
                TransUtil.extractXmlValue(request.getExtData(), "CustomerCode")+"\u001f"+
                request.getTaxAmt()+"\u001f"+
                TransUtil.extractXmlValue(request.getExtData(), "TaxExemptID")+"\u001f"+
                TransUtil.extractXmlValue(request.getExtData(), "MerchantTaxID")+"\u001f"+
                TransUtil.extractXmlValue(request.getExtData(), "DestinationZipCode")+"\u001f"+
                TransUtil.extractXmlValue(request.getExtData(), "ProductDescription")+"\u001f"+

                TransUtil.extractXmlValue(request.getExtData(), "LocalTax")+"\u001f"+
                TransUtil.extractXmlValue(request.getExtData(), "NationalTax")+"\u001f"+
                TransUtil.extractXmlValue(request.getExtData(), "CustomerTaxID")+"\u001f"+
                TransUtil.extractXmlValue(request.getExtData(), "SummaryCommodityCode")+"\u001f"+

                TransUtil.extractXmlValue(request.getExtData(), "DiscountAmt")+"\u001f"+
                TransUtil.extractXmlValue(request.getExtData(), "FreightAmt")+"\u001f"+
                TransUtil.extractXmlValue(request.getExtData(), "DutyAmt")+"\u001f"+
                TransUtil.extractXmlValue(request.getExtData(), "ShipFromZipCode")+"\u001f"+

                TransUtil.extractXmlValue(request.getExtData(), "VATInvoiceRefNum")+"\u001f"+
                TransUtil.extractXmlValue(request.getExtData(), "OrderDate")+"\u001f"+
                TransUtil.extractXmlValue(request.getExtData(), "VATTaxAmt")+"\u001f"+
                TransUtil.extractXmlValue(request.getExtData(), "VATTaxRate")+"\u001f"+
                TransUtil.extractXmlValue(request.getExtData(), "AlternateTaxAmt")+"\u001f"+
                TransUtil.extractXmlValue(request.getExtData(), "AlternateTaxID")

        ;

        result = Packer.Util.trimTrailing(result,'\u001F');
        return result;
    }

    private static String formatEcommerce(TransPaymentRequest request){
        //拼接头，MOTOECommerceMode:MOTOECommerceTransType:ECommerceSecureType:MOTOECommerceOrderNum:Installments:CurrentInstallment
        String result = "";
        result +=""+TransUtil.extractXmlValue(request.getExtData(), "MOTOECommerceMode")+"\u001f"+
                TransUtil.extractXmlValue(request.getExtData(), "MOTOECommerceTransType")+"\u001f"+
                TransUtil.extractXmlValue(request.getExtData(), "ECommerceSecureType")+"\u001f"+
                TransUtil.extractXmlValue(request.getExtData(), "MOTOECommerceOrderNum")+"\u001f"+
                TransUtil.extractXmlValue(request.getExtData(), "Installments")+"\u001f"+
                TransUtil.extractXmlValue(request.getExtData(), "CurrentInstallment")


        ;

        result = Packer.Util.trimTrailing(result,'\u001F');
        return result;
    }

    private static String formatCheck(TransPaymentRequest request){
        //拼接头，CheckSaleType:CheckRoutingNum:CheckAccount:CheckNum:CheckType:
        // CheckIDType:CheckIDValue:Birthday:PhoneNum:CustomerZipCode
        String result = "";
        result +=""+TransUtil.extractXmlValue(request.getExtData(), "CheckSaleType")+"\u001f"+
                TransUtil.extractXmlValue(request.getExtData(), "CheckRoutingNum")+"\u001f"+
                TransUtil.extractXmlValue(request.getExtData(), "Account")+"\u001f"+
                TransUtil.extractXmlValue(request.getExtData(), "CheckNum")+"\u001f"+
                TransUtil.extractXmlValue(request.getExtData(), "CheckType")+"\u001f"+
                TransUtil.extractXmlValue(request.getExtData(), "CheckIDType")+"\u001f"+
                TransUtil.extractXmlValue(request.getExtData(), "CheckIDValue")+"\u001f"+
                TransUtil.extractXmlValue(request.getExtData(), "Birth")+"\u001f"+
                TransUtil.extractXmlValue(request.getExtData(), "PhoneNum")+"\u001f"+
                request.getZip()
        ;

        result = Packer.Util.trimTrailing(result,'\u001F');
        return result;
    }

    private static String getEbtType(TransPaymentRequest request){
        String ebtType = "";
        if(request.getTenderType().equals("EBT_CASHBENEFIT")) {
            ebtType = "C";//cash
        }else if(request.getTenderType().equals("EBT_FOODSTAMP")){
            if(TransUtil.extractXmlValue(request.getExtData(), "EBTFoodStampVoucher").compareTo("T")==0){
                ebtType = "V";
            }else{
                ebtType = "F";//food
            }
        }else if(request.getTenderType().equals("EBT")){
            ebtType = TransUtil.extractXmlValue(request.getExtData(), "EBTType");
            if("".equals(ebtType) && TransUtil.extractXmlValue(request.getExtData(), "EBTFoodStampVoucher").compareTo("T")==0){
                ebtType = "V";
            }
        }
        return ebtType;
    }

}

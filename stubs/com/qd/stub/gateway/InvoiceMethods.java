package com.qd.stub.gateway;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the payment gateway's e-invoice service behind the success page: getInvoicesGoods
 * (param MERCHANT_ID, a merchant of the stand-in, else 100007) answers data {parentCode {code,
 * shortName: the merchant's name}, dzfReceiptTaxCategoryList: the goods tax categories of the
 * stand-in's invoice service, [{code, goodsName, taxRateDesc}]}; printInvoices (MERCHANT_ID,
 * realName, receiptAmt, orderId, userId and goodsArray, the JSON text [{itemName, receiptAmt,
 * taxRateValue, taxClassificationCode}] of one of those categories) issues the invoice: it is kept
 * (see {@link #invoices()}) and answered with its invoiceNo; an unknown category is refused 005001.
 */
public class InvoiceMethods {

    /** the goods tax categories invoices are issued under: code, goods name, tax rate */
    private static final String[][] CATEGORIES = {
            {"3070401000000000000", "餐饮服务", "6%"},
            {"1090511000000000000", "日用百货", "13%"},
            {"3040201000000000000", "信息技术服务", "6%"}};

    private final GatewayServer server;
    private final List<JSONObject> invoices = new ArrayList<>();

    InvoiceMethods(GatewayServer server) {
        this.server = server;
        server.register(GatewayServer.TRADE, "getInvoicesGoods", this::goods);
        server.register(GatewayServer.TRADE, "printInvoices", this::issue);
    }

    /** the invoices issued so far: invoiceNo, merchantId, orderId, realName, receiptAmt, goods */
    public synchronized List<JSONObject> invoices() {
        return new ArrayList<>(invoices);
    }

    private JSONObject goods(GatewayCall call) throws GatewayException {
        AccountMethods.Merchant m = server.accounts().merchant(call.param("MERCHANT_ID"));
        if (m == null) {
            throw new GatewayException("100007", "商户不存在");
        }
        JSONObject parent = new JSONObject(true);
        parent.put("code", m.mchNo);
        parent.put("shortName", m.merchantName);
        JSONArray categories = new JSONArray();
        for (String[] c : CATEGORIES) {
            JSONObject category = new JSONObject(true);
            category.put("code", c[0]);
            category.put("goodsName", c[1]);
            category.put("taxRateDesc", c[2]);
            categories.add(category);
        }
        JSONObject data = new JSONObject(true);
        data.put("parentCode", parent);
        data.put("dzfReceiptTaxCategoryList", categories);
        JSONObject out = new JSONObject(true);
        out.put("data", data);
        return out;
    }

    private synchronized JSONObject issue(GatewayCall call) throws GatewayException {
        AccountMethods.Merchant m = server.accounts().merchant(call.param("MERCHANT_ID"));
        if (m == null) {
            throw new GatewayException("100007", "商户不存在");
        }
        JSONArray goods = JSON.parseArray(call.param("goodsArray"));
        for (int i = 0; i < goods.size(); i++) {
            if (!known(goods.getJSONObject(i).getString("taxClassificationCode"))) {
                throw new GatewayException("005001", "参数错误: taxClassificationCode");
            }
        }
        JSONObject invoice = new JSONObject(true);
        invoice.put("invoiceNo", String.format("FP%08d", invoices.size() + 1));
        invoice.put("merchantId", m.mchNo);
        invoice.put("orderId", call.opt("orderId"));
        invoice.put("realName", call.opt("realName"));
        invoice.put("receiptAmt", call.param("receiptAmt"));
        invoice.put("goods", goods);
        invoices.add(invoice);
        server.log("invoice " + invoice.getString("invoiceNo") + " issued for " + m.mchNo + ": " + goods);
        JSONObject out = new JSONObject(true);
        out.put("invoiceNo", invoice.getString("invoiceNo"));
        return out;
    }

    private static boolean known(String code) {
        for (String[] c : CATEGORIES) {
            if (c[0].equals(code)) {
                return true;
            }
        }
        return false;
    }
}

package com.qd.stub.gateway;

import com.alibaba.fastjson.JSONObject;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

import javax.imageio.ImageIO;

/**
 * Stand-in for the payment gateway: its QR orders and the trade methods on them.
 * <ul>
 * <li>createOrderConsume with body "被扫…" (the app's createPassiveConsume): an order of the amount
 * waiting for the customer; the reply gives institutionOrderId, orderId, code_url (the QR's
 * content: the pay link) and code_img_url (a PNG of that QR, served here).</li>
 * <li>queryStatus: mpiOrder {status, pkid, amount, updateDate}, orderPkid, payOrderId and
 * tradeStatus. Status "99" waiting for the customer (processing), "2" paid, "3" cancelled (money
 * back), "4" refunded in full (processSuccess), "1" closed unpaid (processFail).</li>
 * <li>cancel: a paid order is cancelled, an unpaid one closed. refund: a paid order gives back the
 * amount asked, at most what is left.</li>
 * <li>trade / scanCodeByMerchant (the merchant scans the customer's pay code): pays a new order
 * with a code from {@link #newCustomerCode()}; each code pays once.</li>
 * <li>printTicket (transId = pkid or institutionOrderId): the receipt, basicData as the success
 * page shows it and printString as printed.</li>
 * <li>Cash orders ({@link #cashOrder(String, String, String)}, a setting): the order the page's
 * business platform takes before its cashPay, paid in cash; printTicket, cancel and refund answer it
 * as a QR order.</li>
 * </ul>
 * The customer's side: GET /qr/pay/&lt;token&gt; (the QR's content) is what the wallet opens after
 * scanning the QR, and pays the order; {@link #customerPays(String)} does the same for a run.
 */
public class QrOrderMethods {

    public static final String WAITING = "99";
    public static final String PAID = "2";
    public static final String CLOSED = "1";
    public static final String CANCELLED = "3";
    public static final String REFUNDED = "4";

    public static final class Order {
        public String institutionOrderId;
        public String pkid;
        public String token;
        /** fen, as the app sends it */
        public String amount;
        public long refunded;
        public String payChannelId;
        public String merchantId;
        /** the acquirer's merchant code the order was made for */
        public String merId;
        public String institutionId;
        public String thirdOrderId;
        public String authCode;
        /** what the order's last step was: 消费, 撤销 or 退货 */
        public String kind = "消费";
        public volatile long updated = System.currentTimeMillis();
        public volatile String status = WAITING;
    }

    /** orders of every gateway in this process, by institutionOrderId */
    private static final Map<String, Order> ORDERS = new ConcurrentHashMap<>();
    /** pay codes the customers' wallets show and have not used yet */
    private static final Set<String> CUSTOMER_CODES = Collections.newSetFromMap(new ConcurrentHashMap<String, Boolean>());
    private static final SecureRandom RANDOM = new SecureRandom();
    private static final AtomicLong SEQUENCE = new AtomicLong(System.currentTimeMillis() % 1000000L * 1000L);

    private final GatewayServer server;

    QrOrderMethods(GatewayServer server, HttpServer http) {
        this.server = server;
        http.createContext("/qr/", this::serveQr);
        server.register(GatewayServer.TRADE, "createOrderConsume", this::create);
        server.register(GatewayServer.TRADE, "queryStatus", this::status);
        server.register(GatewayServer.TRADE, "cancel", this::cancel);
        server.register(GatewayServer.TRADE, "refund", this::refund);
        server.register(GatewayServer.TRADE, "trade", this::scanPay);
        server.register(GatewayServer.TRADE, "scanCodeByMerchant", this::scanPay);
        server.register(GatewayServer.TRADE, "printTicket", this::ticket);
    }

    /** The pay code a customer's wallet shows (18 digits), good for one payment. */
    public static String newCustomerCode() {
        String code = "13" + String.format("%016d", Math.abs(RANDOM.nextLong()) % 10000000000000000L);
        CUSTOMER_CODES.add(code);
        return code;
    }

    /** The customer scans the QR of the order and pays it; false when it can't be paid. */
    public static boolean customerPays(String institutionOrderId) {
        Order order = ORDERS.get(institutionOrderId);
        return order != null && pay(order);
    }

    private static boolean pay(Order order) {
        synchronized (order) {
            if (!WAITING.equals(order.status)) {
                return false;
            }
            order.status = PAID;
            order.updated = System.currentTimeMillis();
            return true;
        }
    }

    private Order newOrder(GatewayCall call) throws GatewayException {
        String amount = call.param("amount");
        if (!amount.matches("\\d+") || new BigDecimal(amount).signum() <= 0) {
            throw new GatewayException("006002", "金额有误: " + amount);
        }
        Order order = new Order();
        order.amount = amount;
        order.payChannelId = call.opt("payChannelId");
        order.merchantId = call.opt("merchantId");
        order.merId = call.opt("merId");
        order.institutionId = call.opt("institutionId");
        order.thirdOrderId = call.opt("thirdOrderId");
        order.pkid = String.valueOf(SEQUENCE.incrementAndGet());
        String given = call.opt("institutionOrderId");
        order.institutionOrderId = given == null || given.isEmpty() || ORDERS.containsKey(given) ? "QR" + order.pkid : given;
        order.token = UUID.randomUUID().toString().replace("-", "");
        ORDERS.put(order.institutionOrderId, order);
        return order;
    }

    /**
     * A cash order of amount (fen) that the business platform took for the merchant (mchNo) and its
     * acquirer code merId: paid; its institutionOrderId "CASH" + pkid.
     */
    public static Order cashOrder(String amount, String merchantId, String merId) {
        Order order = new Order();
        order.amount = amount;
        order.merchantId = merchantId;
        order.merId = merId;
        order.payChannelId = "cash";
        order.pkid = String.valueOf(SEQUENCE.incrementAndGet());
        order.institutionOrderId = "CASH" + order.pkid;
        order.token = UUID.randomUUID().toString().replace("-", "");
        order.status = PAID;
        ORDERS.put(order.institutionOrderId, order);
        return order;
    }

    private JSONObject create(GatewayCall call) throws GatewayException {
        String body = call.opt("body");
        if (body == null || !body.startsWith("被扫")) {
            throw new GatewayException("004002", "不支持的API方法");
        }
        Order order = newOrder(call);
        String base = "http://127.0.0.1:" + server.getPort() + "/qr/";
        server.log("QR order " + order.institutionOrderId + " of " + order.amount + " fen: the customer pays at " + base + "pay/" + order.token);
        JSONObject out = describe(order);
        out.put("code_url", base + "pay/" + order.token);
        out.put("code_img_url", base + "img/" + order.token + ".png");
        return out;
    }

    private Order find(GatewayCall call) throws GatewayException {
        String id = call.opt("institutionOrderId");
        Order order = id == null ? null : ORDERS.get(id);
        String pkid = call.opt("mallOrderId") != null ? call.opt("mallOrderId") : call.opt("transId");
        if (order == null && pkid != null) {
            for (Order o : ORDERS.values()) {
                if (pkid.equals(o.pkid) || pkid.equals(o.institutionOrderId)) {
                    order = o;
                }
            }
        }
        if (order == null) {
            throw new GatewayException("006001", "订单不存在");
        }
        return order;
    }

    private JSONObject status(GatewayCall call) throws GatewayException {
        Order order = find(call);
        JSONObject out = describe(order);
        out.put("mpiOrder", describe(order));
        out.put("orderPkid", order.pkid);
        return out;
    }

    private JSONObject cancel(GatewayCall call) throws GatewayException {
        Order order = find(call);
        synchronized (order) {
            if (WAITING.equals(order.status)) {
                order.status = CLOSED;
            } else if (PAID.equals(order.status) && order.refunded == 0) {
                order.status = CANCELLED;
                order.kind = "撤销";
            } else {
                throw new GatewayException("006004", "订单状态不允许撤销");
            }
            order.updated = System.currentTimeMillis();
        }
        server.log("QR order " + order.institutionOrderId + " " + (CLOSED.equals(order.status) ? "closed" : "cancelled"));
        JSONObject out = describe(order);
        out.put("tradeStatus", "processSuccess");
        return out;
    }

    private JSONObject refund(GatewayCall call) throws GatewayException {
        Order order = find(call);
        String amount = call.param("amount");
        synchronized (order) {
            long left = Long.parseLong(order.amount) - order.refunded;
            long asked = amount.matches("\\d+") ? Long.parseLong(amount) : -1;
            if (!PAID.equals(order.status) || asked <= 0 || asked > left) {
                throw new GatewayException("006005", PAID.equals(order.status) ? "退款金额有误" : "订单状态不允许退款");
            }
            order.refunded += asked;
            order.kind = "退货";
            order.updated = System.currentTimeMillis();
            if (order.refunded == Long.parseLong(order.amount)) {
                order.status = REFUNDED;
            }
        }
        server.log("QR order " + order.institutionOrderId + " refunded " + amount + " fen");
        JSONObject out = describe(order);
        out.put("refundAmount", amount);
        return out;
    }

    /** the merchant scanned the customer's pay code: a new order, paid with it */
    private JSONObject scanPay(GatewayCall call) throws GatewayException {
        String code = call.param("auth_code").trim();
        if (!CUSTOMER_CODES.remove(code)) {
            throw new GatewayException("006003", "付款码无效或已使用");
        }
        Order order = newOrder(call);
        order.authCode = code;
        pay(order);
        server.log("QR order " + order.institutionOrderId + " paid with the customer's code " + code);
        return describe(order);
    }

    /** the receipt of an order: basicData (JSON text) as the success page shows it, and its printString */
    private JSONObject ticket(GatewayCall call) throws GatewayException {
        Order order = find(call);
        JSONObject basic = new JSONObject(true);
        basic.put("orderNo", order.pkid);
        basic.put("institutionOrderId", order.institutionOrderId);
        AccountMethods.Merchant m = server.accounts().merchant(order.merchantId);
        String merId = m != null ? m.merId : order.merId;
        basic.put("merchantName", m != null ? m.merchantName : "");
        basic.put("STD_SELL_MERCHANT_ID", merId == null ? "" : merId);
        basic.put("merchantCode", merId == null ? "" : merId);
        basic.put("certifyNo", order.pkid);
        basic.put("traceNo", order.pkid);
        basic.put("transType", TradeMethods.transType(order.kind));
        basic.put("cardNo", "");
        basic.put("bankCardType", "cash".equals(order.payChannelId) ? "现金" : order.authCode != null ? "付款码" : "扫码");
        basic.put("STD_BALANCE_TYPE", order.kind);
        basic.put("date", new SimpleDateFormat("MM-dd").format(new Date(order.updated)));
        basic.put("time", new SimpleDateFormat("HH:mm:ss").format(new Date(order.updated)));
        basic.put("amount", new BigDecimal(REFUNDED.equals(order.status) || order.refunded > 0
                ? String.valueOf(order.refunded) : order.amount).movePointLeft(2).toPlainString());
        JSONObject out = new JSONObject(true);
        out.put("payOrderId", order.pkid);
        out.put("basicData", basic.toJSONString());
        out.put("customData", "{}");
        out.put("printString", TradeMethods.receiptText(basic));
        return out;
    }

    private static JSONObject describe(Order order) {
        JSONObject out = new JSONObject();
        out.put("institutionOrderId", order.institutionOrderId);
        out.put("orderId", order.pkid);
        out.put("payOrderId", order.pkid);
        out.put("pkid", order.pkid);
        out.put("status", order.status);
        out.put("tradeStatus", WAITING.equals(order.status) ? "processing" : CLOSED.equals(order.status) ? "processFail" : "processSuccess");
        out.put("updateDate", String.valueOf(order.updated));
        out.put("amount", order.amount);
        out.put("refundAmount", String.valueOf(order.refunded));
        out.put("payChannelId", order.payChannelId == null ? "" : order.payChannelId);
        return out;
    }

    /** GET /qr/img/TOKEN.png: the QR picture; GET /qr/pay/TOKEN: the customer pays */
    private void serveQr(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        Order order = null;
        String token = path.replaceFirst("^/qr/(img|pay)/", "").replaceFirst("\\.png$", "");
        for (Order o : ORDERS.values()) {
            if (o.token.equals(token)) {
                order = o;
            }
        }
        byte[] reply;
        int code = 200;
        String type = "text/plain;charset=UTF-8";
        if (order == null) {
            code = 404;
            reply = "no such order".getBytes(StandardCharsets.UTF_8);
        } else if (path.startsWith("/qr/img/")) {
            type = "image/png";
            reply = png("http://127.0.0.1:" + server.getPort() + "/qr/pay/" + order.token);
        } else if (pay(order)) {
            server.log("QR order " + order.institutionOrderId + " paid by the customer");
            reply = ("支付成功 " + new BigDecimal(order.amount).movePointLeft(2) + " 元").getBytes(StandardCharsets.UTF_8);
        } else {
            code = 409;
            reply = ("订单不能支付: " + order.status).getBytes(StandardCharsets.UTF_8);
        }
        H5HostMethods.send(ex, code, type, reply);
    }

    private static byte[] png(String content) throws IOException {
        Map<EncodeHintType, Object> hints = new HashMap<>();
        hints.put(EncodeHintType.MARGIN, 2);
        BitMatrix matrix;
        try {
            matrix = new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, 300, 300, hints);
        } catch (WriterException e) {
            throw new IOException(e);
        }
        BufferedImage image = new BufferedImage(matrix.getWidth(), matrix.getHeight(), BufferedImage.TYPE_BYTE_GRAY);
        for (int y = 0; y < matrix.getHeight(); y++) {
            for (int x = 0; x < matrix.getWidth(); x++) {
                image.setRGB(x, y, matrix.get(x, y) ? 0xFF000000 : 0xFFFFFFFF);
            }
        }
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        ImageIO.write(image, "png", buf);
        return buf.toByteArray();
    }
}

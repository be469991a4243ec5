/*
 * Stand-in for the maker's pay-centre billing server: the service behind base.UrlMap, the web
 * checkout that StartPayActivity loads, and the plugin APK download hosts (stubs/hosts sends all of
 * their names to this machine). It answers every op with JSON in the shape parser.JsonParser reads.
 *
 * It answers like a user who has not paid: balance 0, quick pay refused with 5002 (balance not
 * enough), third-party result "8001" (not yet paid). Only a test's own call sets another answer.
 * It holds no private key: request bodies are encrypted to the real server's public key and stay
 * unread here, and it cannot sign, so every "sign" it sends is "" and the SDK's checks refuse it.
 */
package com.nearme.paycenter;

import com.nearme.wappay.base.UrlMap;
import com.nearme.wappay.util.Constants;
import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicLong;

public class PayCenterStub {

    /** One POST received on an op's URL. */
    public static class Call {
        public final int op;
        public final Headers headers;
        /** The body as sent: ciphertext, or "" for op 12. */
        public final String body;

        Call(int op, Headers headers, String body) {
            this.op = op;
            this.headers = headers;
            this.body = body;
        }
    }

    private static PayCenterStub instance;

    private final List<HttpServer> servers = new ArrayList<HttpServer>();
    private final Map<String, Integer> opByPath = new HashMap<String, Integer>();
    private final List<Call> calls = new CopyOnWriteArrayList<Call>();
    private final AtomicLong orderSeq = new AtomicLong();

    private volatile long balanceFen = 0;
    private volatile int quickPayResultCode = 5002;
    private volatile String queryErrCode = "8001";
    private volatile byte[] apk;
    private volatile String lastOrder = "";

    /** Starts the server on every port that the URLs name, once; later calls return the same one. */
    public static synchronized PayCenterStub start() {
        if (instance == null) {
            PayCenterStub stub = new PayCenterStub();
            try {
                stub.listen();
            } catch (IOException e) {
                stub.close();
                throw new UncheckedIOException(e);
            }
            instance = stub;
        }
        return instance;
    }

    /** Stops the server; the next start() begins again with the unpaid answers and no calls. */
    public static synchronized void stop() {
        if (instance != null) {
            instance.close();
            instance = null;
        }
    }

    public void setBalance(long fen) {
        balanceFen = fen;
    }

    public void setQuickPayResultCode(int code) {
        quickPayResultCode = code;
    }

    public void setQueryErrCode(String errCode) {
        queryErrCode = errCode;
    }

    /** Bytes served for any GET of a path ending in ".apk"; null gives 404. */
    public void setApk(byte[] bytes) {
        apk = bytes;
    }

    /** The op numbers received, in order. */
    public List<Integer> ops() {
        List<Integer> ops = new ArrayList<Integer>();
        for (Call c : calls) {
            ops.add(c.op);
        }
        return ops;
    }

    public List<Call> calls(int op) {
        List<Call> found = new ArrayList<Call>();
        for (Call c : calls) {
            if (c.op == op) {
                found.add(c);
            }
        }
        return found;
    }

    private void listen() throws IOException {
        Set<Integer> ports = new TreeSet<Integer>();
        for (Map.Entry<Integer, String> e : UrlMap.URLS.entrySet()) {
            URI uri = URI.create(e.getValue());
            opByPath.put(uri.getPath(), e.getKey());
            ports.add(uri.getPort() == -1 ? 80 : uri.getPort());
        }
        ports.add(URI.create(Constants.INSIDEHOST).getPort());
        // The plugin download URLs (cl.tenpay.com, mpay.yeepay.com) use port 80.
        ports.add(80);
        for (int port : ports) {
            HttpServer server;
            try {
                server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
            } catch (IOException e) {
                if (port == 80) {
                    continue; // not allowed here: only the downloads are lost
                }
                throw e;
            }
            server.createContext("/", this::handle);
            server.start();
            servers.add(server);
        }
    }

    private void close() {
        for (HttpServer server : servers) {
            server.stop(0);
        }
        servers.clear();
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            Integer op = opByPath.get(path);
            if (op != null) {
                String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
                Headers headers = new Headers();
                headers.putAll(ex.getRequestHeaders());
                calls.add(new Call(op, headers, body));
                send(ex, 200, "application/json;charset=UTF-8", answer(op));
            } else if (path.endsWith(".apk")) {
                byte[] bytes = apk;
                if (bytes == null) {
                    send(ex, 404, "text/plain", "no apk");
                } else {
                    ex.getResponseHeaders().set("Content-Type", "application/vnd.android.package-archive");
                    ex.sendResponseHeaders(200, bytes.length);
                    ex.getResponseBody().write(bytes);
                }
            } else if (path.equals(pathOf(Constants.CREATE_ORDER_URL))) {
                send(ex, 200, "text/html;charset=UTF-8", checkoutPage());
            } else if (path.equals(pathOf(Constants.PAY_SUCCESS_PAGE))) {
                send(ex, 200, "text/html;charset=UTF-8", page("Paid", "The payment is complete."));
            } else if (path.equals(pathOf(Constants.PAY_FAIL_PAGE))) {
                send(ex, 200, "text/html;charset=UTF-8", page("Not paid", "The payment did not complete."));
            } else {
                send(ex, 404, "text/plain", "not found");
            }
        } finally {
            ex.close();
        }
    }

    private String answer(int op) {
        switch (op) {
        case 11:
            String errCode = queryErrCode;
            return "{\"errCode\":\"" + errCode + "\",\"errMsg\":\"" + ("8888".equals(errCode) ? "success" : "not paid")
                    + "\",\"sign\":\"\",\"sign2\":\"\"}";
        case 12:
            byte[] bytes = apk;
            return "{\"ver\":\"1.0\",\"fn\":\"yeepay.apk\",\"len\":" + (bytes == null ? 0 : bytes.length)
                    + ",\"force\":false}";
        case 13:
            return "{\"url\":\"" + siteOf(Constants.INSIDEHOST) + "/download/alipay.apk\"}";
        case 15:
            return "{\"resultCode\":1001,\"resultMsg\":\"success\",\"balance\":\"" + balanceFen
                    + "\",\"userName\":\"stub-user\",\"attach\":\"\",\"ssoid\":\"stub-ssoid\"}";
        case 16:
            int code = quickPayResultCode;
            return "{\"resultCode\":" + code + ",\"resultMsg\":\"" + (code == 1001 ? "success" : "fail")
                    + "\",\"sign\":\"\"}";
        case 17:
            lastOrder = "SO" + System.currentTimeMillis() + orderSeq.incrementAndGet();
            return "{\"resultCode\":1001,\"resultMsg\":\"success\",\"systemOrder\":\"" + lastOrder
                    + "\",\"callBackUrl\":\"" + Constants.NOTIFY_HOST + "vcNotify\",\"currencyName\":\"可币\""
                    + ",\"rate\":\"1\",\"partnerId\":\"stub-vc-partner\",\"sign\":\"\"}";
        default: // 14: the error report is only taken in
            return "{\"resultCode\":1001,\"resultMsg\":\"success\"}";
        }
    }

    /** The checkout page: one link per channel type, each starting it with this stand-in's own parameters. */
    private String checkoutPage() {
        String order = lastOrder.isEmpty() ? "SO" + System.currentTimeMillis() + orderSeq.incrementAndGet() : lastOrder;
        String[][] channels = {
            {"AlipayPlugin", "out_trade_no=\"" + order + "\"&subject=\"goods\"&total_fee=\"1.00\""},
            {"TenpayPlugin", "{\"resultCode\":\"token-" + order + "\",\"resultMsg\":\"stub-bargainor\"}"},
            {"YeepayPlugin", "{\"customerNumber\":\"stub\",\"requestId\":\"" + order + "\",\"amount\":\"1.00\","
                    + "\"productName\":\"goods\",\"productDesc\":\"goods\",\"support\":\"\",\"time\":\""
                    + System.currentTimeMillis() + "\",\"hmac\":\"\"}"},
            {"UpompPlugin", "<upomp><merchantOrderId>" + order + "</merchantOrderId></upomp>"},
            {"upmp", "msg=tn-" + order + "&code=00&type=0"},
            {"unipay", "appid=stub&cpCode=stub&cpId=stub&company=stub&phone=&game=goods&uid=&channelid=-1"
                    + "&vacCode=stub&props=goods&money=100&oriderid=" + order},
            {"animepay", "mobile=\"106500000000\"&mes=\"" + order + "\"&simCode=\"\"&amount=\"1.00\""},
            {"UpaySmsPlugin", "productName=\"goods\"&point=\"1\"&extraInfo=\"" + order
                    + "\"&description=\"goods\"&upaykey=\"stub\"&simCode=\"\""},
            {"caikepay", "chargepoint=stub&amount=100&orderdate=" + System.currentTimeMillis() + "&smsCenterNumber="},
        };
        StringBuilder params = new StringBuilder();
        StringBuilder links = new StringBuilder();
        for (String[] c : channels) {
            params.append("'").append(c[0]).append("':'").append(c[1]).append("',");
            links.append("<p><a href=\"javascript:pay('").append(c[0]).append("')\">").append(c[0]).append("</a></p>\n");
        }
        return "<html><head><meta charset=\"UTF-8\"><title>Checkout</title><script>\n"
                + "var params = {" + params + "};\n"
                + "function pay(type) { nearmepay.startByPayType(type, encodeURIComponent(params[type]), '" + order + "'); }\n"
                + "function isError() { nearmepay.showToastTips('The channel could not start'); }\n"
                + "</script></head><body>\n" + links
                + "<p><a href=\"javascript:nearmepay.closedPluginApp()\">Back to the game</a></p>\n</body></html>";
    }

    private static String page(String title, String text) {
        return "<html><head><meta charset=\"UTF-8\"><title>" + title + "</title></head><body><p>" + text
                + "</p><p><a href=\"javascript:nearmepay.closedPluginApp()\">Back to the game</a></p></body></html>";
    }

    private static String pathOf(String url) {
        return URI.create(url).getPath();
    }

    private static String siteOf(String url) {
        URI uri = URI.create(url);
        return uri.getScheme() + "://" + uri.getAuthority();
    }

    private static void send(HttpExchange ex, int status, String type, String text) throws IOException {
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, bytes.length);
        OutputStream out = ex.getResponseBody();
        out.write(bytes);
    }
}

// Stands in for the game's server: answers on 127.0.0.1, on a free port, the login and pay requests that
// Login and Pay send. Accounts and balances live in memory; only a test's own call credits a balance.
package gameserver;

import com.hifun.sdk.tools.Rsa;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class GameServer {
    /** The key that the plug-in signs its requests with. */
    private static final String SIGN_KEY = "YOUR_CLIENT_SIGN_KEY";
    private final HttpServer http;
    private final Set<String> accounts = new HashSet<String>();
    private final Map<String, Integer> balances = new HashMap<String, Integer>();

    public GameServer() throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        for (final String path : new String[]{"login", "payAddOrder_zg", "payAddOrder_yxb", "payNotifyUrl"}) {
            http.createContext("/" + path, new HttpHandler() {
                public void handle(HttpExchange exchange) throws IOException {
                    String reply;
                    try {
                        reply = answer(path, new JSONObject(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8))).toString();
                    } catch (JSONException | NumberFormatException e) {
                        reply = "{\"code\":0,\"msg\":\"请求参数错误\"}";
                    }
                    byte[] body = reply.getBytes(StandardCharsets.UTF_8);
                    exchange.sendResponseHeaders(200, body.length);
                    try (OutputStream out = exchange.getResponseBody()) {
                        out.write(body);
                    }
                }
            });
        }
        http.start();
    }

    public String url(String path) {
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/" + path;
    }

    /** Adds yuan to the openid's balance. */
    public synchronized void credit(String openid, int amt) {
        balances.put(openid, balance(openid) + amt);
    }

    public void stop() {
        http.stop(0);
    }

    private int balance(String openid) {
        Integer balance = balances.get(openid);
        return balance == null ? 0 : balance;
    }

    private synchronized JSONObject answer(String path, JSONObject req) throws JSONException {
        JSONObject reply = new JSONObject();
        String openid = req.optString("openid");
        if (!Rsa.getMD5("Timestamp=" + req.optString("Timestamp") + SIGN_KEY).equals(req.optString("ClientSign"))) {
            return reply.put("code", 0).put("msg", "签名错误");
        }
        if (path.equals("login")) {
            if (openid.isEmpty()) {
                return reply.put("code", 0).put("msg", "账号信息为空");
            }
            return reply.put("code", 1).put("account", "ysdk_" + openid).put("pwd", Rsa.getMD5(openid + SIGN_KEY))
                    .put("isReg", accounts.add(openid));
        } else if (path.equals("payAddOrder_zg")) {
            if (req.optString("openkey").isEmpty()) {
                return reply.put("code", -17).put("msg", "登录已过期");
            }
            return reply.put("code", 1).put("url_params", "payitem=" + URLEncoder.encode(req.optString("payitem"), StandardCharsets.UTF_8)
                    + "&amt=" + req.optString("amt") + "&openid=" + openid);
        } else if (path.equals("payAddOrder_yxb")) {
            return reply.put("code", 1).put("balance", String.valueOf(balance(openid)));
        }
        int amt = Integer.parseInt(req.optString("amt"));
        if (balance(openid) < amt) {
            return reply.put("code", 0).put("msg", "余额不足");
        }
        balances.put(openid, balance(openid) - amt);
        return reply.put("code", 1).put("amt", amt);
    }
}

/*
 * 替身：开发方的商城/支付服务（会员价格、权益、优惠券、微信/支付宝 H5 下单、订单查询）。
 * 计费替身：订单一律未支付；只有测试自己调用 markPaid 才变为已支付（并给下单用户开通会员）。
 */
package standin;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import static standin.AccountEndpoints.json;
import static standin.AccountEndpoints.obj;

public class ShopEndpoints {

    /** 一笔订单 */
    static class Order {
        String token;
        String goodsName;
        String payDT;
    }

    private static final Map<String, Order> orders = new ConcurrentHashMap<>();
    /** 用户 id -> 已发放的优惠券 */
    private static final Map<String, List<Object>> userTickets = new ConcurrentHashMap<>();
    private static final AtomicInteger orderNo = new AtomicInteger(1000);

    private static final List<Object> PRICES = Arrays.asList(
            obj("GoodsId", "1", "GoodsName", "月度VIP会员", "GoodsDescription", "月度会员 去除广告", "PriceNow", 9.9, "Price", 19.9),
            obj("GoodsId", "2", "GoodsName", "年度VIP会员", "GoodsDescription", "年度会员 去除广告", "PriceNow", 68.0, "Price", 128.0),
            obj("GoodsId", "3", "GoodsName", "终身VIP会员", "GoodsDescription", "终身会员 去除广告", "PriceNow", 98.0, "Price", 198.0));
    private static final List<Object> PRIVILEGES = Arrays.asList(
            obj("Name", "去除广告", "Description", "开屏、横幅、插屏广告全部关闭"),
            obj("Name", "专属客服", "Description", "会员问题优先处理"));
    private static final Map<String, Object> TICKET = obj("TicketId", "t1", "TicketValue", 5.0, "TrigerMoney", 60.0);

    /** 仅供测试：把订单标为已支付，并给下单用户开通会员 */
    public static void markPaid(String tradeNo) {
        Order order = orders.get(tradeNo);
        long now = System.currentTimeMillis();
        order.payDT = AccountEndpoints.time(now);
        AccountEndpoints.User user = AccountEndpoints.users.get(String.valueOf(order.token));
        if (user != null) {
            long days = order.goodsName.startsWith("终身") ? 365L * 80 : order.goodsName.startsWith("年度") ? 365 : 31;
            user.vipExpired = AccountEndpoints.time(now + days * 24 * 3600 * 1000);
            user.vipLevelName = order.goodsName;
        }
    }

    private static String newOrder(Map<String, String> p, String prefix) {
        Order order = new Order();
        order.token = p.get("token");
        order.goodsName = String.valueOf(p.get("goodsName"));
        String tradeNo = prefix + orderNo.incrementAndGet();
        orders.put(tradeNo, order);
        return tradeNo;
    }

    public static void install(StandInServer s) {
        s.route("/pay/getprices", p -> json("Code", 200, "Detail", PRICES));
        s.route("/vip/GetVIP_DetailByLevelId", p -> json("Code", 200, "Detail", PRIVILEGES));
        s.route("/vip/GetVIP_PermanentDetailByPkgName", p -> json("Code", 200, "Detail", PRIVILEGES));
        s.route("/ticket/GetTicketListByPkgName", p -> json("Code", 200, "Detail", Arrays.asList(TICKET)));
        s.route("/ticket/GetTicketListByUser", p -> json("Code", 200,
                "Detail", userTickets.getOrDefault(String.valueOf(p.get("userId")), new ArrayList<>())));
        s.route("/ticket/InitUserTicket", p -> userTickets.containsKey(String.valueOf(p.get("userid")))
                ? json("Code", 200, "Msg", "已领取过") : json("Code", 200, "Detail", TICKET));
        s.route("/ticket/InsertUserTicket", p -> {
            String validEnd = new SimpleDateFormat("yyyyMMdd HH:mm:ss").format(new Date(System.currentTimeMillis() + 7L * 24 * 3600 * 1000));
            userTickets.computeIfAbsent(String.valueOf(p.get("userid")), k -> new ArrayList<>()).add(obj("Used", false,
                    "Money", Double.parseDouble(p.get("money")), "TicketInfos", obj("TicketId", p.get("ticketId"),
                            "TrigerMoney", TICKET.get("TrigerMoney"), "ValidEnd", validEnd)));
            return json("Code", 200, "Msg", "领取成功");
        });
        s.route("/ticket/ExchangeCode", p -> json("Code", 400, "Msg", "兑换码无效"));
        s.route("/pay/WXVIPPay", p -> {
            String tradeNo = newOrder(p, "WX");
            return json("Code", 200, "TradeNo", tradeNo, "Detail", AccountEndpoints.json(
                    "mweb_url", "https://wx.pay.example/cgi-bin/mmpayweb-bin/checkmweb?prepay_id=" + tradeNo));
        });
        s.route("/pay/AliWapVIPPay", p -> {
            String tradeNo = newOrder(p, "ALI");
            return json("Code", 200, "TradeNo", tradeNo, "Detail",
                    "<form name=\"alipaysubmit\" method=\"post\" action=\"https://alipay.pay.example/gateway?out_trade_no="
                            + tradeNo + "\"></form><script>function alipaysubmit(){document.forms['alipaysubmit'].submit();}</script>");
        });
        s.route("/pay/QueryTran", p -> {
            Order order = orders.get(String.valueOf(p.get("transno")));
            if (order == null) {
                return json("Code", 404, "Msg", "订单不存在");
            }
            return json("Code", 200, "Msg", order.payDT == null ? "未支付" : "已支付", "TradeNo", p.get("transno"),
                    "Detail", obj("PayDT", order.payDT == null ? "" : order.payDT));
        });
    }
}

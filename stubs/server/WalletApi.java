/* Part of the stand-in server (see Server): the my tab's wallet, bills and orders; the state is
 * Wallet (state.area(Wallet.class)), the balance State.User.balance.
 * - user/wallet_balance.json: the balance ("0.00").
 * - pay code: user/check_pay_code.json (1 set, 0 not), user/send_code.json (an SMS code of type
 *   Wallet.PAY_CODE_VERIFY_TYPE to the user's phone), user/verify_code.json ("1" the code is right,
 *   "0" not), user/set_pay_code.json (with that code), user/modify_pay_code.json (with the old pay
 *   code), user/match_pay_code.json (1 right, 2 wrong, 3 locked after 3 wrong tries in a row).
 * - user/recharge.json: an unpaid recharge trade (RechargeBean); user/apply_withdraw.json (pay code,
 *   at least 100, at most the balance); common/wallet_pay.json: pays an order's trade from the balance.
 * - user/trade_list.json, user/trade_info.json; user/event_order_list.json, enroll_order_list.json,
 *   mall_order_list.json (queryMonth "yyyy-M"/"yyyy-MM" or none, page from 1, 10 a page, newest
 *   first), user/event_order_detail.json, enroll_order_detail.json, event_order_cancel.json.
 * - the pay platforms' side (no token): pay/tenpay_prepay.htm (account, trade_no): the WeChat pay
 *   order of an unpaid trade (prepay id, nonce, time, and an MD5 sign of them); pay/alipay_notify.htm
 *   (out_trade_no, total_amount, trade_status TRADE_SUCCESS): Alipay's word that the trade is paid,
 *   answered "success" once the amount matches and the trade is paid. */
package server;

import com.uf.beanlibrary.match.MatchServiceBean;
import com.uf.beanlibrary.my.EnrollOrderBean;
import com.uf.beanlibrary.my.EnrollOrderDetailBean;
import com.uf.beanlibrary.my.EventOrderBean;
import com.uf.beanlibrary.my.EventOrderDetailBean;
import com.uf.beanlibrary.my.RechargeBean;
import com.uf.beanlibrary.my.ShopOrderBean;
import com.uf.beanlibrary.my.TradeBean;
import com.uf.beanlibrary.my.TradeDetailBean;
import com.uf.beanlibrary.my.WechatOrderBean;

import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

final class WalletApi {

    static final int PAGE_SIZE = 10;
    static final BigDecimal MIN_WITHDRAW = new BigDecimal("100");

    private WalletApi() {
    }

    static void install(final Server server) {
        final State state = server.state();
        final Wallet wallet = Wallet.of(state);

        server.postWithToken("user/wallet_balance.json", new Server.Handler() {
            @Override
            public Object handle(Server.Call call) {
                return call.user.balance;
            }
        });

        // ---- pay code

        server.postWithToken("user/check_pay_code.json", new Server.Handler() {
            @Override
            public Object handle(Server.Call call) {
                return wallet.hasPayCode(call.user) ? 1 : 0;
            }
        });

        server.postWithToken("user/send_code.json", new Server.Handler() {
            @Override
            public Object handle(Server.Call call) {
                state.newCode(call.user.phone, Wallet.PAY_CODE_VERIFY_TYPE);
                return null;
            }
        });

        server.postWithToken("user/verify_code.json", new Server.Handler() {
            @Override
            public Object handle(Server.Call call) {
                String code = call.required("verifyCode");
                return state.codeMatches(call.user.phone, Wallet.PAY_CODE_VERIFY_TYPE, code) ? "1" : "0";
            }
        });

        server.postWithToken("user/set_pay_code.json", new Server.Handler() {
            @Override
            public Object handle(Server.Call call) {
                String code = call.required("verifyCode");
                String payCode = payCode(call, "payCode");
                if (!state.codeMatches(call.user.phone, Wallet.PAY_CODE_VERIFY_TYPE, code)) {
                    throw new Server.Fail(Server.REFUSED, "验证码错误");
                }
                state.useCode(call.user.phone, Wallet.PAY_CODE_VERIFY_TYPE);
                wallet.setPayCode(call.user, payCode);
                return null;
            }
        });

        server.postWithToken("user/modify_pay_code.json", new Server.Handler() {
            @Override
            public Object handle(Server.Call call) {
                String oldPayCode = call.required("oldPayCode");
                String newPayCode = payCode(call, "newPayCode");
                wallet.requirePayCode(call.user, oldPayCode);
                wallet.setPayCode(call.user, newPayCode);
                return null;
            }
        });

        server.postWithToken("user/match_pay_code.json", new Server.Handler() {
            @Override
            public Object handle(Server.Call call) {
                return wallet.matchPayCode(call.user, call.required("payCode"));
            }
        });

        // ---- money

        server.postWithToken("user/recharge.json", new Server.Handler() {
            @Override
            public Object handle(Server.Call call) {
                Wallet.Trade trade = wallet.recharge(call.user, amount(call));
                return Beans.make(RechargeBean.class,
                        "tradeId", trade.tradeId,
                        "amount", Wallet.money(trade.amount));
            }
        });

        server.postWithToken("user/apply_withdraw.json", new Server.Handler() {
            @Override
            public Object handle(Server.Call call) {
                BigDecimal amount = amount(call);
                String bankAccount = call.required("bankAccount");
                String bankName = call.required("bankName");
                String payCode = call.required("payCode");
                if (amount.compareTo(MIN_WITHDRAW) < 0) {
                    throw new Server.Fail(Server.REFUSED, "提现金额不能小于100");
                }
                wallet.requirePayCode(call.user, payCode);
                wallet.withdraw(call.user, amount, bankAccount, bankName);
                return null;
            }
        });

        server.postWithToken("common/wallet_pay.json", new Server.Handler() {
            @Override
            public Object handle(Server.Call call) {
                String payCode = call.required("payCode");
                Wallet.Trade trade = wallet.trade(call.required("tradeId"));
                if (trade == null || !trade.userId.equals(call.user.userId)) {
                    throw new Server.Fail(Server.REFUSED, "没有该交易");
                }
                if (trade.type != call.intParam("tradeType", trade.type)) {
                    throw new Server.Fail(Server.BAD_REQUEST, "交易类型不符");
                }
                wallet.requirePayCode(call.user, payCode);
                wallet.payFromBalance(call.user, trade);
                return trade.tradeId;
            }
        });

        // ---- the pay platforms

        server.post("pay/tenpay_prepay.htm", new Server.Handler() {
            @Override
            public Object handle(Server.Call call) {
                String account = call.required("account");
                Wallet.Trade trade = wallet.trade(call.required("trade_no"));
                if (trade == null) {
                    throw new Server.Fail(Server.REFUSED, "没有该交易");
                }
                if (trade.isPaid()) {
                    throw new Server.Fail(Server.REFUSED, "该交易已支付");
                }
                // The prepay id is built here from the trade's create time and trade id. In WeChat
                // Pay, the merchant does not build the prepay id; WeChat's unified order API
                // issues it.
                String prepayId = "wx" + trade.createTime + trade.tradeId;
                String nonceStr = UUID.randomUUID().toString().replace("-", "");
                String timeStamp = String.valueOf(Wallet.now());
                // This sign covers only noncestr, package, partnerid, prepayid and timestamp, and
                // no key is added before hashing. WeChat Pay's APP signing also includes appid in
                // the sorted fields and appends "&key=" plus the merchant's API key before the
                // MD5, so signs made here differ from the ones WeChat computes for the same order.
                String paySign = md5("noncestr=" + nonceStr + "&package=Sign=WXPay&partnerid=" + account
                        + "&prepayid=" + prepayId + "&timestamp=" + timeStamp);
                return Beans.make(WechatOrderBean.class, "prepayId", prepayId, "nonceStr", nonceStr,
                        "timeStamp", timeStamp, "paySign", paySign);
            }
        });

        server.post("pay/alipay_notify.htm", new Server.Handler() {
            @Override
            public Object handle(Server.Call call) {
                Wallet.Trade trade = wallet.trade(call.required("out_trade_no"));
                BigDecimal amount = Wallet.parseAmount(call.required("total_amount"));
                // Alipay's asynchronous notifications carry sign and sign_type parameters for the
                // receiver to verify, but this stub reads no signature. Only the trade, the amount
                // and trade_status decide whether the trade is marked paid.
                if (trade == null || amount == null || amount.compareTo(trade.amount) != 0
                        || !"TRADE_SUCCESS".equals(call.param("trade_status"))) {
                    throw new Server.Fail(Server.REFUSED, "交易不符");
                }
                wallet.paidOutside(trade.tradeId);
                return new Server.Raw("text/plain; charset=utf-8", "success".getBytes(StandardCharsets.UTF_8));
            }
        });

        // ---- bills

        server.postWithToken("user/trade_list.json", new Server.Handler() {
            @Override
            public Object handle(Server.Call call) {
                List<TradeBean> result = new ArrayList<>();
                for (Wallet.Trade trade : Wallet.page(wallet.tradesOf(call.user, call.param("queryMonth")),
                        call.intParam("page", 1), PAGE_SIZE)) {
                    result.add(Beans.make(TradeBean.class,
                            "tradeId", trade.tradeId,
                            "tradeType", trade.type,
                            "amount", Wallet.money(trade.amount),
                            "createDate", trade.createTime));
                }
                return result;
            }
        });

        server.postWithToken("user/trade_info.json", new Server.Handler() {
            @Override
            public Object handle(Server.Call call) {
                Wallet.Trade trade = wallet.trade(call.required("tradeId"));
                if (trade == null || !trade.userId.equals(call.user.userId)) {
                    throw new Server.Fail(Server.REFUSED, "没有该交易");
                }
                return Beans.make(TradeDetailBean.class,
                        "time", trade.createTime,
                        "status", trade.status,
                        "amount", Wallet.money(trade.amount),
                        "tradeType", trade.type,
                        "tradeMemo", trade.memo);
            }
        });

        // ---- orders

        server.postWithToken("user/event_order_list.json", new Server.Handler() {
            @Override
            public Object handle(Server.Call call) {
                List<EventOrderBean> result = new ArrayList<>();
                for (Wallet.EventOrder order : Wallet.page(wallet.eventOrdersOf(call.user, call.param("queryMonth")),
                        call.intParam("page", 1), PAGE_SIZE)) {
                    result.add(Beans.make(EventOrderBean.class,
                            "eventId", order.eventId,
                            "eventOrderName", order.name,
                            "eventType", order.eventType,
                            "amount", Wallet.money(order.amount),
                            "createDate", order.createTime,
                            "status", order.status));
                }
                return result;
            }
        });

        server.postWithToken("user/enroll_order_list.json", new Server.Handler() {
            @Override
            public Object handle(Server.Call call) {
                List<EnrollOrderBean> result = new ArrayList<>();
                for (Wallet.EnrollOrder order : Wallet.page(wallet.enrollOrdersOf(call.user, call.param("queryMonth")),
                        call.intParam("page", 1), PAGE_SIZE)) {
                    result.add(Beans.make(EnrollOrderBean.class,
                            "orderId", order.orderId,
                            "orderName", order.matchName,
                            "amount", Wallet.money(order.amount),
                            "createDate", order.createTime,
                            "status", order.listStatus()));
                }
                return result;
            }
        });

        server.postWithToken("user/mall_order_list.json", new Server.Handler() {
            @Override
            public Object handle(Server.Call call) {
                List<ShopOrderBean> result = new ArrayList<>();
                for (Wallet.MallOrder order : Wallet.page(wallet.mallOrdersOf(call.user, call.param("queryMonth")),
                        call.intParam("page", 1), PAGE_SIZE)) {
                    result.add(Beans.make(ShopOrderBean.class,
                            "orderId", order.orderId,
                            "goodsName", order.goodsName,
                            "goodsCount", order.goodsCount,
                            "amount", Wallet.money(order.amount),
                            "createDate", order.createTime,
                            "status", order.status));
                }
                return result;
            }
        });

        server.postWithToken("user/event_order_detail.json", new Server.Handler() {
            @Override
            public Object handle(Server.Call call) {
                Wallet.EventOrder order = wallet.eventOrder(call.user, call.required("eventId"));
                if (order == null) {
                    throw new Server.Fail(Server.REFUSED, "没有该订单");
                }
                return Beans.make(EventOrderDetailBean.class,
                        "eventId", order.eventId,
                        "payId", order.trade == null ? null : order.trade.tradeId,
                        "eventType", order.eventType,
                        "status", order.status,
                        "amount", Wallet.money(order.amount),
                        "createDate", order.createTime,
                        "beginDate", order.beginDate == 0 ? null : order.beginDate,
                        "siteName", order.siteName,
                        "siteType", order.siteType,
                        "siteFee", order.siteFee,
                        "payStyle", order.payStyle,
                        "homeSiteFee", order.homeSiteFee,
                        "homeServiceFee", order.homeServiceFee,
                        "guestSiteFee", order.guestSiteFee,
                        "guestServiceFee", order.guestServiceFee,
                        "timeLeft", order.unpaid() ? order.timeLeft() : null,
                        "homeTeam", side(order.home),
                        "guestTeam", side(order.guest),
                        "product", Beans.make(MatchServiceBean.class,
                                "name", order.serviceName,
                                "serviceDesc", order.serviceDesc,
                                "salePrice", order.salePrice));
            }
        });

        server.postWithToken("user/enroll_order_detail.json", new Server.Handler() {
            @Override
            public Object handle(Server.Call call) {
                Wallet.EnrollOrder order = wallet.enrollOrder(call.user, call.required("orderId"));
                if (order == null) {
                    throw new Server.Fail(Server.REFUSED, "没有该订单");
                }
                return Beans.make(EnrollOrderDetailBean.class,
                        "enrollId", order.orderId,
                        "payId", order.trade == null ? null : order.trade.tradeId,
                        "enrollFee", Wallet.money(order.amount),
                        "enrollStatus", order.status,
                        "createDate", order.createTime,
                        "teamName", order.teamName,
                        "nickname", order.nickname,
                        "phone", order.phone,
                        "matchName", order.matchName,
                        "matchBegin", order.matchBegin,
                        "matchEnd", order.matchEnd);
            }
        });

        server.postWithToken("user/event_order_cancel.json", new Server.Handler() {
            @Override
            public Object handle(Server.Call call) {
                Wallet.EventOrder order = wallet.eventOrder(call.user, call.required("eventId"));
                if (order == null) {
                    throw new Server.Fail(Server.REFUSED, "没有该订单");
                }
                wallet.cancelEventOrder(order);
                return order.eventId;
            }
        });
    }

    /** A 6-digit pay code field. */
    static String payCode(Server.Call call, String name) {
        String payCode = call.required(name);
        if (!payCode.matches("\\d{6}")) {
            throw new Server.Fail(Server.BAD_REQUEST, "支付密码须为6位数字");
        }
        return payCode;
    }

    static BigDecimal amount(Server.Call call) {
        BigDecimal amount = Wallet.parseAmount(call.required("amount"));
        if (amount == null) {
            throw new Server.Fail(Server.BAD_REQUEST, "金额不正确");
        }
        return amount;
    }

    /** The MD5 of the text, upper-case hex, as WeChat pay signs. */
    static String md5(String text) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02X", b & 0xff));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    static EventOrderDetailBean.TeamBean side(Wallet.Side side) {
        return Beans.make(EventOrderDetailBean.TeamBean.class,
                "teamName", side.teamName,
                "userNickname", side.userNickname,
                "userPhone", side.userPhone,
                "colorName", side.colorName,
                "remark", side.remark);
    }
}

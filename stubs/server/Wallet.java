/* Part of the stand-in server (see Server): the wallet area's state (state.area(Wallet.class)):
 * pay codes, trades and the users' orders. Balances live in State.User.balance.
 *
 * Trades: a recharge (recharge.json) and every order with a price make an unpaid trade; a
 * withdrawal (apply_withdraw.json) takes the money at once and stays "processing". An order's trade
 * id is its payId, the tradeId the cashier pays: common/wallet_pay.json pays it from the balance,
 * paidOutside(..) when paid outside the wallet (Alipay's notify, WalletApi's pay/alipay_notify.htm,
 * or a test's own word). A recharge is paid only from outside.
 *
 * Orders: no call of the wallet area creates event or enroll orders; the areas that do (about-war,
 * accept-war, sign-up) call addEventOrder / addEnrollOrder (addMallOrder for the shop) and fill the
 * returned order's public fields. onPaid / onCancel let them follow their order. */
package server;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class Wallet {

    /** Trade types, as BaseConstant.tradeType names them. */
    public static final int TRADE_RECHARGE = 1;
    public static final int TRADE_WITHDRAW = 2;
    public static final int TRADE_ENROLL = 3;
    public static final int TRADE_ENROLL_REFUND = 4;
    public static final int TRADE_EVENT = 5;
    public static final int TRADE_EVENT_REFUND = 6;
    public static final int TRADE_MALL = 7;
    public static final int TRADE_MALL_REFUND = 8;

    /** Trade states, as trade_info.json reports them (BillDetailFragment.getWalletStatus). */
    public static final int PAID = 1;
    public static final int WITHDRAWN = 2;
    public static final int RECHARGED = 3;
    public static final int REFUNDED = 4;
    public static final int PROCESSING = 5;

    /** Event order states (BaseConstant.eventType / eventDetailType). */
    public static final int EVENT_CANCELLED = -1;
    /** The initiator (eventType 1) has not paid yet. */
    public static final int EVENT_LAUNCH_UNPAID = 1;
    /** The initiator has paid. */
    public static final int EVENT_LAUNCH_PAID = 2;
    public static final int EVENT_LAUNCH_TIMEOUT = 8;
    /** The responder (eventType 2) has not paid yet. */
    public static final int EVENT_ACCEPT_UNPAID = 3;
    public static final int EVENT_ACCEPT_TIMEOUT = 2;
    /** The responder has paid. */
    public static final int EVENT_ACCEPT_PAID = 4;

    /** Enroll order states, as the detail names them (enrollDetailType). */
    public static final int ENROLL_UNPAID = 1;
    public static final int ENROLL_CHECKING = 2;
    public static final int ENROLL_DONE = 3;
    public static final int ENROLL_REFUSED = 4;
    public static final int ENROLL_CLOSED = 5;

    /** Mall order states (shopType). */
    public static final int MALL_UNPAID = 1;
    public static final int MALL_PAID = 2;

    /** Seconds an event order may wait for its payment (the detail's countdown). */
    public static final long EVENT_PAY_SECONDS = 15 * 60;
    /** Wrong pay codes in a row that lock the pay code (match_pay_code.json answers 3). */
    public static final int PAY_CODE_TRIES = 3;
    /** Verify-code type of the pay-code codes (user/send_code.json), apart from the auth types. */
    public static final int PAY_CODE_VERIFY_TYPE = 10;

    public static final class Trade {
        public final String tradeId;
        public final String userId;
        public final int type;
        public final BigDecimal amount;
        /** Seconds, as the app reads createDate/time. */
        public final long createTime;
        public int status = PROCESSING;
        public String memo;
        /** The order this trade pays, or null. */
        Order order;

        Trade(String tradeId, String userId, int type, BigDecimal amount, String memo) {
            this.tradeId = tradeId;
            this.userId = userId;
            this.type = type;
            this.amount = amount;
            this.memo = memo;
            this.createTime = now();
        }

        public boolean isPaid() {
            return status != PROCESSING || type == TRADE_WITHDRAW;
        }
    }

    /** What the three order kinds share. */
    public abstract static class Order {
        public final String orderId;
        public final String userId;
        public final BigDecimal amount;
        public final long createTime = now();
        public int status;
        /** The unpaid or paid trade of this order (null for a free order). */
        public Trade trade;
        /** Run once the order is paid, after its status has changed. */
        public Runnable onPaid;

        Order(String orderId, String userId, BigDecimal amount) {
            this.orderId = orderId;
            this.userId = userId;
            this.amount = amount;
        }

        abstract boolean unpaid();

        abstract void paid();

        /** Closes an unpaid order that has run out of time; false when it has not. */
        boolean expire() {
            return false;
        }
    }

    /** One side (home or guest) of an about-war event, as the order detail shows it. */
    public static final class Side {
        public String teamName;
        public String userNickname;
        public String userPhone;
        public String colorName;
        public String remark;
    }

    /** A user's order for an about-war event: eventType 1 for the initiator, 2 for the responder. */
    public static final class EventOrder extends Order {
        public final String eventId;
        public final int eventType;
        public String name;
        /** Seconds. */
        public long beginDate;
        public String siteName;
        /** 1 the site fee is paid online, 2 or 3 offline. */
        public int siteType = 1;
        public String siteFee = "0";
        /** "1" split (AA), "2" one side pays all. */
        public String payStyle = "1";
        public String homeSiteFee = "0";
        public String homeServiceFee = "0";
        public String guestSiteFee = "0";
        public String guestServiceFee = "0";
        public final Side home = new Side();
        public final Side guest = new Side();
        public String serviceName;
        public String serviceDesc;
        public String salePrice;
        /** Run when the user cancels the unpaid order (event_order_cancel.json). */
        public Runnable onCancel;

        EventOrder(String orderId, String userId, String eventId, int eventType, BigDecimal amount) {
            super(orderId, userId, amount);
            this.eventId = eventId;
            this.eventType = eventType;
            this.status = eventType == 1 ? EVENT_LAUNCH_UNPAID : EVENT_ACCEPT_UNPAID;
        }

        @Override
        boolean unpaid() {
            return status == EVENT_LAUNCH_UNPAID || status == EVENT_ACCEPT_UNPAID;
        }

        @Override
        void paid() {
            status = eventType == 1 ? EVENT_LAUNCH_PAID : EVENT_ACCEPT_PAID;
        }

        /** Seconds left to pay, 0 when the time is up. */
        public long timeLeft() {
            return Math.max(0, createTime + EVENT_PAY_SECONDS - now());
        }

        @Override
        boolean expire() {
            if (unpaid() && timeLeft() == 0) {
                status = eventType == 1 ? EVENT_LAUNCH_TIMEOUT : EVENT_ACCEPT_TIMEOUT;
                return true;
            }
            return false;
        }
    }

    /** A user's enrolment of a team in a match. */
    public static final class EnrollOrder extends Order {
        public String matchName;
        public String teamName;
        public String nickname;
        public String phone;
        /** Seconds. */
        public long matchBegin;
        public long matchEnd;

        EnrollOrder(String orderId, String userId, BigDecimal amount) {
            super(orderId, userId, amount);
            this.status = ENROLL_UNPAID;
        }

        @Override
        boolean unpaid() {
            return status == ENROLL_UNPAID;
        }

        @Override
        void paid() {
            status = ENROLL_CHECKING;
        }

        /** The status as the list names it (enrollType): refused and closed swap numbers there. */
        int listStatus() {
            return status == ENROLL_REFUSED ? 5 : status == ENROLL_CLOSED ? 4 : status;
        }
    }

    public static final class MallOrder extends Order {
        public final String goodsName;
        public final int goodsCount;

        MallOrder(String orderId, String userId, String goodsName, int goodsCount, BigDecimal amount) {
            super(orderId, userId, amount);
            this.goodsName = goodsName;
            this.goodsCount = goodsCount;
            this.status = MALL_UNPAID;
        }

        @Override
        boolean unpaid() {
            return status == MALL_UNPAID;
        }

        @Override
        void paid() {
            status = MALL_PAID;
        }
    }

    private static final class PayCode {
        String code;
        int wrongTries;
    }

    private State state;
    private final Map<String, PayCode> payCodes = new HashMap<>();
    private final Map<String, Trade> trades = new LinkedHashMap<>();
    private final List<EventOrder> eventOrders = new ArrayList<>();
    private final List<EnrollOrder> enrollOrders = new ArrayList<>();
    private final List<MallOrder> mallOrders = new ArrayList<>();

    static long now() {
        return System.currentTimeMillis() / 1000;
    }

    /** The wallet of this state (ids come from the state). */
    public static Wallet of(State state) {
        Wallet wallet = state.area(Wallet.class);
        wallet.state = state;
        return wallet;
    }

    // ---- money

    /** A positive amount with at most two decimals, or null. */
    static BigDecimal parseAmount(String text) {
        try {
            BigDecimal amount = new BigDecimal(text.trim());
            if (amount.signum() <= 0 || amount.scale() > 2) {
                return null;
            }
            return amount.setScale(2, RoundingMode.UNNECESSARY);
        } catch (RuntimeException e) {
            return null;
        }
    }

    static String money(BigDecimal amount) {
        return amount.setScale(2, RoundingMode.HALF_UP).toPlainString();
    }

    public BigDecimal balance(State.User user) {
        return new BigDecimal(user.balance);
    }

    private void setBalance(State.User user, BigDecimal balance) {
        user.balance = money(balance);
    }

    // ---- pay code

    public boolean hasPayCode(State.User user) {
        return payCodes.containsKey(user.userId);
    }

    public boolean payCodeLocked(State.User user) {
        PayCode payCode = payCodes.get(user.userId);
        return payCode != null && payCode.wrongTries >= PAY_CODE_TRIES;
    }

    /** Sets the pay code and lifts a lock. */
    public void setPayCode(State.User user, String code) {
        PayCode payCode = new PayCode();
        payCode.code = code;
        payCodes.put(user.userId, payCode);
    }

    /** 1 the code matches, 2 it does not, 3 the pay code is locked (also by this wrong try). */
    public int matchPayCode(State.User user, String code) {
        PayCode payCode = payCodes.get(user.userId);
        if (payCode == null) {
            throw new Server.Fail(Server.REFUSED, "请先设置支付密码");
        }
        if (payCode.wrongTries >= PAY_CODE_TRIES) {
            return 3;
        }
        if (payCode.code.equals(code)) {
            payCode.wrongTries = 0;
            return 1;
        }
        payCode.wrongTries++;
        return payCode.wrongTries >= PAY_CODE_TRIES ? 3 : 2;
    }

    /** A pay that needs the pay code: refused unless it matches. */
    void requirePayCode(State.User user, String code) {
        int result = matchPayCode(user, code);
        if (result == 3) {
            throw new Server.Fail(Server.REFUSED, "支付密码输入错误3次帐号已锁定");
        }
        if (result != 1) {
            throw new Server.Fail(Server.REFUSED, "支付密码输入有误");
        }
    }

    // ---- trades

    Trade newTrade(State.User user, int type, BigDecimal amount, String memo) {
        Trade trade = new Trade(state.newId(), user.userId, type, amount, memo);
        trades.put(trade.tradeId, trade);
        return trade;
    }

    public Trade trade(String tradeId) {
        return tradeId == null ? null : trades.get(tradeId);
    }

    /** The user's trades of a month ("yyyy-M" or "yyyy-MM"; null or "" for all), newest first. */
    public List<Trade> tradesOf(State.User user, String queryMonth) {
        expireOrders();
        int[] month = parseMonth(queryMonth);
        List<Trade> result = new ArrayList<>();
        for (Trade trade : trades.values()) {
            if (trade.userId.equals(user.userId) && inMonth(trade.createTime, month)) {
                result.add(0, trade);
            }
        }
        return result;
    }

    /** A recharge: an unpaid trade the cashier pays from outside the wallet. */
    public Trade recharge(State.User user, BigDecimal amount) {
        return newTrade(user, TRADE_RECHARGE, amount, "钱包充值");
    }

    /** A withdrawal takes the amount from the balance at once; the trade stays "processing". */
    public Trade withdraw(State.User user, BigDecimal amount, String bankAccount, String bankName) {
        BigDecimal balance = balance(user);
        if (balance.compareTo(amount) < 0) {
            throw new Server.Fail(Server.REFUSED, "钱包余额不足");
        }
        setBalance(user, balance.subtract(amount));
        String tail = bankAccount.length() > 4 ? bankAccount.substring(bankAccount.length() - 4) : bankAccount;
        return newTrade(user, TRADE_WITHDRAW, amount, "提现到" + bankName + "(尾号" + tail + ")");
    }

    /** Pays an order's trade from the user's balance (common/wallet_pay.json). */
    public void payFromBalance(State.User user, Trade trade) {
        if (trade.type == TRADE_RECHARGE) {
            throw new Server.Fail(Server.REFUSED, "充值不能使用钱包余额支付");
        }
        checkPayable(trade);
        BigDecimal balance = balance(user);
        if (balance.compareTo(trade.amount) < 0) {
            throw new Server.Fail(Server.REFUSED, "钱包余额不足");
        }
        setBalance(user, balance.subtract(trade.amount));
        settle(trade);
    }

    /** A payment made outside the wallet (Alipay/WeChat) has arrived for this trade. */
    public void paidOutside(String tradeId) {
        Trade trade = trade(tradeId);
        if (trade == null) {
            throw new Server.Fail(Server.REFUSED, "没有该交易");
        }
        checkPayable(trade);
        if (trade.type == TRADE_RECHARGE) {
            State.User user = state.user(trade.userId);
            setBalance(user, balance(user).add(trade.amount));
        }
        settle(trade);
    }

    private void checkPayable(Trade trade) {
        if (trade.isPaid()) {
            throw new Server.Fail(Server.REFUSED, "该交易已支付");
        }
        if (trade.order != null && trade.order.expire()) {
            trades.remove(trade.tradeId);
            throw new Server.Fail(Server.REFUSED, "订单已超时关闭");
        }
        if (trade.order != null && !trade.order.unpaid()) {
            throw new Server.Fail(Server.REFUSED, "订单不能被支付");
        }
    }

    private void settle(Trade trade) {
        trade.status = trade.type == TRADE_RECHARGE ? RECHARGED : PAID;
        if (trade.order != null) {
            trade.order.paid();
            if (trade.order.onPaid != null) {
                trade.order.onPaid.run();
            }
        }
    }

    // ---- orders

    private <T extends Order> T withTrade(T order, State.User user, int tradeType, String memo) {
        if (order.amount.signum() > 0) {
            order.trade = newTrade(user, tradeType, order.amount, memo);
            order.trade.order = order;
        } else {
            order.paid();
        }
        return order;
    }

    /** A user's order for an event (eventType 1 initiator, 2 responder); amount "0" is paid at once. */
    public EventOrder addEventOrder(State.User user, String eventId, int eventType, String name, String amount) {
        EventOrder order = new EventOrder(state.newId(), user.userId, eventId, eventType, new BigDecimal(amount));
        order.name = name;
        eventOrders.add(order);
        return withTrade(order, user, TRADE_EVENT, name);
    }

    /** A user's enrolment of a team in a match (matchBegin/matchEnd in seconds); fee "0" is paid at once. */
    public EnrollOrder addEnrollOrder(State.User user, String matchName, String teamName, String enrollFee,
                                      long matchBegin, long matchEnd) {
        EnrollOrder order = new EnrollOrder(state.newId(), user.userId, new BigDecimal(enrollFee));
        order.matchName = matchName;
        order.teamName = teamName;
        order.nickname = user.nickname;
        order.phone = user.phone;
        order.matchBegin = matchBegin;
        order.matchEnd = matchEnd;
        enrollOrders.add(order);
        return withTrade(order, user, TRADE_ENROLL, matchName + "报名费");
    }

    public MallOrder addMallOrder(State.User user, String goodsName, int goodsCount, String amount) {
        MallOrder order = new MallOrder(state.newId(), user.userId, goodsName, goodsCount, new BigDecimal(amount));
        mallOrders.add(order);
        return withTrade(order, user, TRADE_MALL, goodsName);
    }

    public EventOrder eventOrder(State.User user, String eventId) {
        expireOrders();
        for (EventOrder order : eventOrders) {
            if (order.userId.equals(user.userId) && order.eventId.equals(eventId)) {
                return order;
            }
        }
        return null;
    }

    public EnrollOrder enrollOrder(State.User user, String orderId) {
        for (EnrollOrder order : enrollOrders) {
            if (order.userId.equals(user.userId) && order.orderId.equals(orderId)) {
                return order;
            }
        }
        return null;
    }

    /** Cancels an unpaid event order; its trade goes with it. */
    public void cancelEventOrder(EventOrder order) {
        if (!order.unpaid()) {
            throw new Server.Fail(Server.REFUSED, "订单不能被取消");
        }
        order.status = EVENT_CANCELLED;
        dropTrade(order);
        if (order.onCancel != null) {
            order.onCancel.run();
        }
    }

    private void dropTrade(Order order) {
        if (order.trade != null) {
            trades.remove(order.trade.tradeId);
        }
    }

    /** Event orders whose pay time ran out are closed, and their unpaid trades dropped. */
    private void expireOrders() {
        for (EventOrder order : eventOrders) {
            if (order.expire()) {
                dropTrade(order);
            }
        }
    }

    public List<EventOrder> eventOrdersOf(State.User user, String queryMonth) {
        expireOrders();
        return ofUser(eventOrders, user, queryMonth);
    }

    public List<EnrollOrder> enrollOrdersOf(State.User user, String queryMonth) {
        return ofUser(enrollOrders, user, queryMonth);
    }

    public List<MallOrder> mallOrdersOf(State.User user, String queryMonth) {
        return ofUser(mallOrders, user, queryMonth);
    }

    private static <T extends Order> List<T> ofUser(List<T> orders, State.User user, String queryMonth) {
        int[] month = parseMonth(queryMonth);
        List<T> result = new ArrayList<>();
        for (T order : orders) {
            if (order.userId.equals(user.userId) && inMonth(order.createTime, month)) {
                result.add(0, order);
            }
        }
        return result;
    }

    // ---- months

    /** {year, month 1-12} of "yyyy-M" / "yyyy-MM", or null for none (null or ""). */
    static int[] parseMonth(String queryMonth) {
        if (queryMonth == null || queryMonth.trim().isEmpty()) {
            return null;
        }
        String text = queryMonth.trim();
        if (!text.matches("\\d{4}-\\d{1,2}")) {
            throw new Server.Fail(Server.BAD_REQUEST, "参数queryMonth格式不对");
        }
        String[] parts = text.split("-");
        int month = Integer.parseInt(parts[1]);
        if (month < 1 || month > 12) {
            throw new Server.Fail(Server.BAD_REQUEST, "参数queryMonth格式不对");
        }
        return new int[]{Integer.parseInt(parts[0]), month};
    }

    static boolean inMonth(long seconds, int[] month) {
        if (month == null) {
            return true;
        }
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(seconds * 1000);
        return calendar.get(Calendar.YEAR) == month[0] && calendar.get(Calendar.MONTH) + 1 == month[1];
    }

    /** One page (from 1) of a list. */
    static <T> List<T> page(List<T> list, int page, int size) {
        int from = Math.max(0, (page - 1) * size);
        return from >= list.size() ? new ArrayList<T>() : new ArrayList<T>(list.subList(from, Math.min(list.size(), from + size)));
    }
}

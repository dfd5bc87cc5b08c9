// Part of the backend stand-in (see BackendServer): the counts the mine tab shows from the shop,
// /app-api/product/user-coupon/getUserCouponNum and /app-api/trade/order/get-user-order-count.
// Coupons come from rewards (UserCenterRoutes.MineState); a user's orders are kept in
// Accounts.User.extra under "orders", each with a "state" named after an OrderCountResp field
// without "Count" (waitPay, waitShipment, stock, deliverying, waitDelivery, ...).
package backend;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public final class ShopMineRoutes implements BackendServer.Routes {
    static final String[] ORDER_STATES = {"waitPay", "waitShipment", "stock", "deliverying",
            "waitDelivery", "waitTake", "finish", "cancel", "refund"};

    @SuppressWarnings("unchecked")
    public static List<Map<String, Object>> orders(Accounts.User user) {
        return (List<Map<String, Object>>) user.extra.computeIfAbsent("orders", k -> new CopyOnWriteArrayList<>());
    }

    @Override
    public void register(BackendServer server) {
        server.get("/app-api/product/user-coupon/getUserCouponNum",
                r -> UserCenterRoutes.state(TenantRoutes.member(server, r)).coupons);
        server.post("/app-api/trade/order/get-user-order-count", r -> {
            Accounts.User user = TenantRoutes.member(server, r);
            Map<String, Object> counts = new LinkedHashMap<>();
            for (String state : ORDER_STATES) {
                counts.put(state + "Count", 0);
            }
            for (Map<String, Object> order : orders(user)) {
                if (r.tenantId().equals(order.get("tenantId"))) {
                    counts.computeIfPresent(order.get("state") + "Count", (k, v) -> (Integer) v + 1);
                }
            }
            return counts;
        });
    }
}

// Part of the backend stand-in (see BackendServer): the shop of each tenant (/app-api/product/**,
// /app-api/trade/**): its pick-up stores with their customer-service agent's page, its products page
// by page, the store a user has bound (Accounts.User.storeId) and the user's orders waiting for
// pickup. A user's orders are kept in Accounts.User.extra under "orders", each with its "tenantId"
// and a "state" ("waitTake": waiting for pickup). Orders are placed on the shop's web pages, outside
// the app; the stand-in places the one a new member of a store gets (the shop's first product) when
// the user binds that store.
package backend;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicLong;

final class ShopRoutes implements BackendServer.Routes {
    static final int STORES_PER_TENANT = 3;
    static final int PRODUCTS_PER_TENANT = 45;
    private static final String[] STORE_NAMES = {"中心店", "东湖店", "西溪店"};
    private static final String[] GOODS = {"有机大米", "土鸡蛋", "纯牛奶", "菜籽油", "手工挂面", "小米", "红枣", "蜂蜜", "核桃"};
    private static final double BASE_LATITUDE = 30.2741;
    private static final double BASE_LONGITUDE = 120.1551;

    private final Map<String, List<Map<String, Object>>> stores = new ConcurrentHashMap<>();
    private final Map<String, List<Map<String, Object>>> products = new ConcurrentHashMap<>();
    private final AtomicLong orderIds = new AtomicLong(9000);

    /** The id of a tenant's store number index (0-based): the tenant's number times 100, plus one. */
    static long storeId(String tenantId, int index) {
        return tenantNumber(tenantId) * 100 + index + 1;
    }

    private static long tenantNumber(String tenantId) {
        try {
            return Long.parseLong(tenantId);
        } catch (NumberFormatException e) {
            return Math.abs((long) tenantId.hashCode()) % 100000;
        }
    }

    @SuppressWarnings("unchecked")
    static List<Map<String, Object>> orders(Accounts.User user) {
        return (List<Map<String, Object>>) user.extra.computeIfAbsent("orders", k -> new CopyOnWriteArrayList<>());
    }

    private BackendServer server;

    @Override
    public void register(BackendServer server) {
        this.server = server;
        server.get("/app-api/product/spu/app/page", this::productPage);
        server.get("/app-api/trade/order/awaitingPickup/list", this::awaitingPickup);
        server.post("/app-api/trade/delivery/pick-up-store/getDestinationDistance", this::storesByDistance);
        server.get("/app-api/trade/delivery/pick-up-store/get", this::store);
        server.post("/app-api/trade/brokerage-user/bindV2", this::bindStore);
    }

    private static String requireTenant(Request request) {
        String tenantId = request.tenantId();
        if (tenantId == null) {
            throw new BackendServer.Failure(400, "tenant-id missing");
        }
        return tenantId;
    }

    private List<Map<String, Object>> storesOf(String tenantId) {
        return stores.computeIfAbsent(tenantId, t -> {
            List<Map<String, Object>> list = new ArrayList<>();
            for (int i = 0; i < STORES_PER_TENANT; i++) {
                Map<String, Object> store = new LinkedHashMap<>();
                store.put("id", storeId(t, i));
                store.put("name", STORE_NAMES[i % STORE_NAMES.length]);
                store.put("managerNickname", "店长" + (i + 1));
                store.put("latitude", BASE_LATITUDE + 0.01 * i);
                store.put("longitude", BASE_LONGITUDE + 0.01 * i);
                store.put("phone", "0571-8800" + (1000 + i));
                store.put("detailAddress", "文一路" + (10 + i) + "号");
                store.put("storeAgentUrl", server.baseUrl() + "/agent/" + t + "/" + storeId(t, i));
                list.add(store);
            }
            return list;
        });
    }

    private Map<String, Object> findStore(String tenantId, long id) {
        for (Map<String, Object> store : storesOf(tenantId)) {
            if (((Long) store.get("id")) == id) {
                return store;
            }
        }
        return null;
    }

    private List<Map<String, Object>> productsOf(String tenantId) {
        return products.computeIfAbsent(tenantId, t -> {
            List<Map<String, Object>> list = new ArrayList<>();
            long base = tenantNumber(t) * 1000;
            for (int i = 0; i < PRODUCTS_PER_TENANT; i++) {
                boolean seckill = i % 5 == 4;
                Map<String, Object> p = new LinkedHashMap<>();
                p.put("id", base + i + 1);
                p.put("name", GOODS[i % GOODS.length] + " " + (i + 1) + "号");
                p.put("introduction", "门店自提");
                p.put("keyword", i % 2 == 0 ? "产地直供,到店自提" : null);
                p.put("categoryId", (long) (i % 3 + 1));
                p.put("picUrl", null);
                p.put("sliderPicUrls", List.of());
                p.put("specType", false);
                p.put("price", 990 + 100 * i);
                p.put("marketPrice", 1290 + 100 * i);
                p.put("vipPrice", null);
                p.put("stock", 100 - i);
                p.put("isSoldOut", 0);
                p.put("status", 1);
                p.put("salesCount", 3 * i);
                p.put("buyLimitNum", null);
                p.put("productType", seckill ? 4 : 0);
                p.put("expectSaleDownTime", seckill ? System.currentTimeMillis() + 3_600_000L * (i + 1) : 0L);
                list.add(p);
            }
            return list;
        });
    }

    private Object productPage(Request request) {
        return PromotionRoutes.page(request, productsOf(requireTenant(request)), product -> product);
    }

    private Object awaitingPickup(Request request) {
        Accounts.User user = request.requireUser();
        String tenantId = requireTenant(request);
        List<Map<String, Object>> waiting = new ArrayList<>();
        for (Map<String, Object> order : orders(user)) {
            if (tenantId.equals(order.get("tenantId")) && "waitTake".equals(order.get("state"))) {
                Map<String, Object> answer = new LinkedHashMap<>(order);
                answer.keySet().removeAll(List.of("tenantId", "state", "storeId"));
                waiting.add(answer);
            }
        }
        return waiting;
    }

    /** Distance in metres between two points (haversine). */
    private static double distance(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLng = Math.toRadians(lng2 - lng1);
        double a = Math.pow(Math.sin(dLat / 2), 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLng / 2), 2);
        return 6_371_000 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    private Object storesByDistance(Request request) {
        String name = request.param("name", "");
        String lat = request.param("latitude");
        String lng = request.param("longitude");
        List<Map<String, Object>> found = new ArrayList<>();
        for (Map<String, Object> store : storesOf(requireTenant(request))) {
            if (!((String) store.get("name")).contains(name)) {
                continue;
            }
            Map<String, Object> answer = new LinkedHashMap<>();
            answer.put("id", store.get("id"));
            answer.put("name", store.get("name"));
            answer.put("managerNickname", store.get("managerNickname"));
            answer.put("longitude", store.get("longitude"));
            answer.put("latitude", store.get("latitude"));
            answer.put("distance", lat == null || lng == null ? null : distance(Double.parseDouble(lat),
                    Double.parseDouble(lng), (Double) store.get("latitude"), (Double) store.get("longitude")));
            found.add(answer);
        }
        found.sort(Comparator.comparing(s -> s.get("distance") == null ? 0 : (Double) s.get("distance")));
        return PromotionRoutes.page(request, found, store -> store);
    }

    private Object store(Request request) {
        Map<String, Object> store = findStore(requireTenant(request), request.longParam("id", 0));
        if (store == null) {
            throw new BackendServer.Failure(404, "门店不存在");
        }
        Map<String, Object> info = new LinkedHashMap<>(store);
        info.remove("managerNickname");
        for (String key : new String[]{"logo", "areaId", "areaName", "distance", "qrCode", "storeFront"}) {
            info.put(key, null);
        }
        info.put("contact", store.get("managerNickname"));
        info.put("status", "0");
        return info;
    }

    private Object bindStore(Request request) {
        Accounts.User user = request.requireUser();
        String tenantId = requireTenant(request);
        long id = request.longParam("storeId", 0);
        Map<String, Object> store = findStore(tenantId, id);
        if (store == null) {
            throw new BackendServer.Failure(1_001, "门店不存在");
        }
        user.storeId = id;
        CommonRoutes.of(server).bind(user.id, tenantId, String.valueOf(id));
        List<Map<String, Object>> mine = orders(user);
        synchronized (mine) {
            if (mine.stream().noneMatch(o -> Long.valueOf(id).equals(o.get("storeId")))) {
                mine.add(order(tenantId, id, productsOf(tenantId).get(0)));
            }
        }
        return true;
    }

    private Map<String, Object> order(String tenantId, long storeId, Map<String, Object> product) {
        Map<String, Object> order = new LinkedHashMap<>();
        long orderId = orderIds.incrementAndGet();
        order.put("id", orderId * 10);
        order.put("orderId", orderId);
        order.put("spuId", product.get("id"));
        order.put("spuName", product.get("name"));
        order.put("skuId", product.get("id"));
        order.put("properties", List.of());
        order.put("picUrl", product.get("picUrl"));
        order.put("count", 1);
        order.put("commentStatus", false);
        order.put("price", product.get("price"));
        order.put("payPrice", 0);
        for (String key : new String[]{"afterSaleId", "afterSaleStatus", "couponTypeId", "couponTypeName", "couponQuantity", "usePoint"}) {
            order.put(key, null);
        }
        order.put("tenantId", tenantId);
        order.put("state", "waitTake");
        order.put("storeId", storeId);
        return order;
    }
}

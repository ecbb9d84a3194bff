package com.velvorix.stubserver;

import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Predicate;
import java.util.stream.Collectors;

/**
 * The second-hand market, seeded from the "products" section: each product's owner (a uid), title,
 * price, description, on-sale and sold flags, collectors (uids), city and area, and pidt (its paging
 * cursor; newer products have larger ones). The user is the request's "uid" field. The user's own and
 * collected products come a page at a time (pidt: the products before that cursor, "-1" from the
 * newest; pnum: how many); the market (home, by city and area; search, by area) lists only products
 * on sale and not sold, newest first. Flags go to the app as "1"/"0".
 */
public class Market {
    /** How many products the market's home shows; the rest are in the search. */
    static final int HOME_SIZE = 10;

    static class Product {
        String id;
        String owner;
        String title;
        String price;
        String description;
        boolean onsale;
        boolean sold;
        Set<String> collectors = new LinkedHashSet<>();
        String city;
        String area;
        long pidt;
    }

    private final List<Product> products;

    public Market(StubServer server) {
        products = StubServer.GSON.fromJson(server.seed("products"), new TypeToken<List<Product>>() { }.getType());
        server.api("secondhand/mine", p -> {
            String uid = uid(p);
            return page(p, x -> x.owner.equals(uid));
        });
        server.api("secondhand/collected", p -> {
            String uid = uid(p);
            return page(p, x -> x.collectors.contains(uid));
        });
        server.api("secondhand/sellout", p -> {
            Product product = unsold(owned(p));
            product.sold = true;
            product.onsale = false;
            return Collections.emptyMap();
        });
        server.api("secondhand/shelf", p -> {
            Product product = unsold(owned(p));
            product.onsale = flag(p.get("type"), "1", "0");
            return Collections.emptyMap();
        });
        server.api("secondhand/delete", p -> {
            products.remove(owned(p));
            return Collections.emptyMap();
        });
        server.api("secondhand/collect", p -> {
            String uid = uid(p);
            Product product = find(p);
            if (flag(p.get("type"), "Y", "N")) {
                product.collectors.add(uid);
            } else {
                product.collectors.remove(uid);
            }
            return Collections.emptyMap();
        });
        server.api("secondhand/home", p -> market(x -> matches(p.get("city"), x.city) && matches(p.get("area"), x.area), HOME_SIZE));
        server.api("secondhand/search", p -> {
            String area = "-1".equals(p.get("areaid")) ? null : p.get("areaid");
            return market(x -> matches(area, x.area), Integer.MAX_VALUE);
        });
        server.api("secondhand/detail", p -> {
            Product x = find(p);
            Map<String, Object> detail = row(x);
            detail.put("description", x.description);
            detail.put("onsale", bit(x.onsale));
            detail.put("issold", bit(x.sold));
            detail.put("iscollected", bit(x.collectors.contains(p.get("uid"))));
            return detail;
        });
        server.api("secondhand/edit", p -> {
            Product product = owned(p);
            String title = p.getOrDefault("title", "").trim();
            if (title.isEmpty()) {
                throw new StubServer.ApiError("请输入标题");
            }
            String price = p.getOrDefault("price", "");
            if (!price.matches("\\d+(\\.\\d{1,2})?")) {
                throw new StubServer.ApiError("请输入正确的价格");
            }
            product.title = title;
            product.price = price;
            product.description = p.getOrDefault("description", "");
            return Collections.emptyMap();
        });
    }

    private static String uid(Map<String, String> p) throws StubServer.ApiError {
        String uid = p.get("uid");
        if (uid == null || uid.isEmpty()) {
            throw new StubServer.ApiError("请先登录");
        }
        return uid;
    }

    private Product find(Map<String, String> p) throws StubServer.ApiError {
        for (Product product : products) {
            if (product.id.equals(p.get("rid"))) {
                return product;
            }
        }
        throw new StubServer.ApiError("商品不存在");
    }

    /** The product "rid" when the user owns it. */
    private Product owned(Map<String, String> p) throws StubServer.ApiError {
        String uid = uid(p);
        Product product = find(p);
        if (!product.owner.equals(uid)) {
            throw new StubServer.ApiError("不是您发布的商品");
        }
        return product;
    }

    private static Product unsold(Product product) throws StubServer.ApiError {
        if (product.sold) {
            throw new StubServer.ApiError("商品已售出");
        }
        return product;
    }

    private static boolean flag(String value, String yes, String no) throws StubServer.ApiError {
        if (!yes.equals(value) && !no.equals(value)) {
            throw new StubServer.ApiError("参数错误");
        }
        return yes.equals(value);
    }

    private static boolean matches(String wanted, String value) {
        return wanted == null || wanted.isEmpty() || wanted.equals(value);
    }

    private static String bit(boolean value) {
        return value ? "1" : "0";
    }

    private List<Product> newestFirst(Predicate<Product> which) {
        return products.stream().filter(which).sorted(Comparator.comparingLong((Product x) -> x.pidt).reversed())
                .collect(Collectors.toList());
    }

    /** A page of the user's products: {"prodlist": [...]}. */
    private Map<String, Object> page(Map<String, String> p, Predicate<Product> which) {
        long before = Long.parseLong(p.getOrDefault("pidt", "-1"));
        int size = Integer.parseInt(p.getOrDefault("pnum", "15"));
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Product x : newestFirst(which.and(y -> before < 0 || y.pidt < before))) {
            if (rows.size() == size) {
                break;
            }
            Map<String, Object> row = new LinkedHashMap<>();
            row.put("rowid", x.id);
            row.put("title", x.title);
            row.put("price", x.price);
            row.put("onsale", bit(x.onsale));
            row.put("issold", bit(x.sold));
            row.put("iscollected", bit(x.collectors.contains(p.get("uid"))));
            row.put("pidt", String.valueOf(x.pidt));
            rows.add(row);
        }
        return Collections.singletonMap("prodlist", rows);
    }

    /** Products on sale: {"list": [...]}. */
    private Map<String, Object> market(Predicate<Product> which, int limit) {
        List<Map<String, Object>> rows = newestFirst(which.and(x -> x.onsale && !x.sold)).stream()
                .limit(limit).map(Market::row).collect(Collectors.toList());
        return Collections.singletonMap("list", rows);
    }

    private static Map<String, Object> row(Product x) {
        Map<String, Object> row = new LinkedHashMap<>();
        row.put("id", x.id);
        row.put("title", x.title);
        row.put("price", x.price);
        row.put("city", x.city);
        row.put("area", x.area);
        return row;
    }
}

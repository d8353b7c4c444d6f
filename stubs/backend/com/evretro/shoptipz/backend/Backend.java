// The small working replacement of the app's REST backend (ServerConsts' jersey/app/... endpoints): the app's
// own protocol classes over the JDK's HttpServer on 127.0.0.1, data in memory, seeded from stubs/backend/seed.json.
package com.evretro.shoptipz.backend;

import com.evretro.shoptipz.common.Common;
import com.evretro.shoptipz.shared.info.LoginInfo;
import com.evretro.shoptipz.shared.info.OpinionInfo;
import com.evretro.shoptipz.shared.info.StatisticsInfo;
import com.evretro.shoptipz.shared.info.product.AbstractProductInfo.SiteInfo;
import com.evretro.shoptipz.shared.info.product.AddProductDataReportInfo;
import com.evretro.shoptipz.shared.info.product.AddedProductDataInfo;
import com.evretro.shoptipz.shared.info.product.ChatDataInfo;
import com.evretro.shoptipz.shared.info.product.ChatOneDataInfo;
import com.evretro.shoptipz.shared.info.product.ChatOneEntryInfo;
import com.evretro.shoptipz.shared.info.product.ChatPullParamsInfo;
import com.evretro.shoptipz.shared.info.product.PriceRangeInfo;
import com.evretro.shoptipz.shared.info.product.ProductCategoryInfo;
import com.evretro.shoptipz.shared.info.product.ProductDataInfo;
import com.evretro.shoptipz.shared.info.product.ProductInfo;
import com.evretro.shoptipz.shared.info.product.ProductVotesDataInfo;
import com.evretro.shoptipz.shared.info.product.RequestedProductDataInfo;
import com.evretro.shoptipz.shared.info.product.SiteProductInfo;
import com.evretro.shoptipz.shared.info.user.SocialUserExtraInfo;
import com.evretro.shoptipz.shared.info.user.SocialUserInfo;
import com.evretro.shoptipz.shared.info.user.UserExtraDataInfo;
import com.evretro.shoptipz.shared.info.user.UserInfo;
import com.evretro.shoptipz.shared.info.user.UserRelationsContextInfo;
import com.evretro.shoptipz.shared.info.user.UserRelationsTypeInfo;
import com.evretro.shoptipz.shared.request.RetrieveCredentialsRequest;
import com.evretro.shoptipz.shared.request.registartion.RegistrationRequest;
import com.evretro.shoptipz.shared.request.synch.AddProductsDataRequest;
import com.evretro.shoptipz.shared.request.synch.AddSiteProductsRequest;
import com.evretro.shoptipz.shared.request.synch.AddUserFeedbackRequest;
import com.evretro.shoptipz.shared.request.synch.GetFilesRequest;
import com.evretro.shoptipz.shared.request.synch.GetProductIdsSynchRequest;
import com.evretro.shoptipz.shared.request.synch.GetProductsDataRequest;
import com.evretro.shoptipz.shared.request.synch.GetSocialUsersDataRequest;
import com.evretro.shoptipz.shared.request.synch.GetUserRelationsRequest;
import com.evretro.shoptipz.shared.request.synch.SynchRequest;
import com.evretro.shoptipz.shared.request.synch.UpdateUserInfoRequest;
import com.evretro.shoptipz.shared.request.synch.UpdateUsersRelationsRequest;
import com.evretro.shoptipz.shared.request.synch.UploadFileRequest;
import com.evretro.shoptipz.shared.response.AddProductsDataResponse;
import com.evretro.shoptipz.shared.response.AddProductsResponse;
import com.evretro.shoptipz.shared.response.GetCategoriesResponse;
import com.evretro.shoptipz.shared.response.GetProductIdsResponse;
import com.evretro.shoptipz.shared.response.GetProductsDataResponse;
import com.evretro.shoptipz.shared.response.GetSocialUsersExtraDataResponse;
import com.evretro.shoptipz.shared.response.GetStatisticsResponse;
import com.evretro.shoptipz.shared.response.GetUserRelationsResponse;
import com.evretro.shoptipz.shared.response.RegisterUserResponse;
import com.evretro.shoptipz.shared.response.Response;
import com.evretro.shoptipz.shared.response.Response.Result;
import com.evretro.shoptipz.shared.response.RetrieveCredentialsResponse;
import com.evretro.shoptipz.shared.response.UpdateUsersRelationsResponse;
import com.evretro.shoptipz.shared.response.UploadFileResponse;
import com.evretro.shoptipz.shared.response.UserDataResponse;
import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.UUID;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

public class Backend {
    private static final Charset UTF8 = Charset.forName("UTF-8");
    private static final Charset LATIN1 = Charset.forName("ISO-8859-1");
    private static final long DAY = 24L * 60 * 60 * 1000;
    private static final String ROOT = "/server-side/", APP = ROOT + "jersey/app/", IMAGE = ROOT + "image/";
    private static final Pattern EMAIL = Pattern.compile("[^@\\s]+@[^@\\s]+\\.[^@\\s]+");
    private static Backend instance;

    public final String baseUrl;
    public final List<ProductCategoryInfo> categories = new ArrayList<>();
    public final Map<String, UserInfo> users = new LinkedHashMap<>();               // by identifier
    public final Map<Integer, ProductInfo> products = new TreeMap<>();             // by id
    public final Map<String, Set<String>> follows = new HashMap<>();               // follower -> followed
    public final Map<Integer, Map<String, OpinionInfo>> opinions = new HashMap<>(); // product -> user -> opinion
    public final Map<String, Set<Integer>> favorites = new HashMap<>();            // user -> products
    public final Map<Integer, List<ChatOneEntryInfo>> comments = new HashMap<>();   // product -> comments, oldest first
    public final List<String[]> feedback = new ArrayList<>();                      // {user, reason, text}
    public final List<String> outbox = new ArrayList<>();                          // addresses credentials were mailed to
    public final Map<String, byte[]> files = new HashMap<>();                      // a user's picture under the user's identifier
    private final Gson gson = Common.getGson();
    private final HttpServer server;
    private int lastUser, lastProduct, lastComment, lastFile;

    /** Starts the replacement once per JVM and points the app at it (before ServerConsts is loaded). */
    public static synchronized Backend startOnce() {
        if (instance == null) {
            try {
                instance = new Backend();
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
            System.setProperty("shoptipz.server", instance.baseUrl);
        }
        return instance;
    }

    private Backend() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        baseUrl = "http://127.0.0.1:" + server.getAddress().getPort() + ROOT;
        seed();
        server.createContext(ROOT, new HttpHandler() {
            @Override
            public void handle(HttpExchange ex) throws IOException {
                try {
                    serve(ex);
                } catch (RuntimeException e) {
                    e.printStackTrace();
                    reply(ex, 500, "text/plain", new byte[0]);
                } finally {
                    ex.close();
                }
            }
        });
        server.start();
    }

    private static class Seed {
        ProductCategoryInfo[] categories;
        UserInfo[] users;
        String[][] follows;
        SeedProduct[] products;
    }

    private static class SeedProduct {
        ProductInfo product;
        String adder;
        int daysAgo;
        String[] likedBy, dislikedBy;
        String[][] comments;
    }

    private void seed() throws IOException {
        Seed seed;
        try (Reader in = new InputStreamReader(new FileInputStream(System.getProperty("shoptipz.seed", "stubs/backend/seed.json")), UTF8)) {
            seed = gson.fromJson(in, Seed.class);
        }
        categories.addAll(Arrays.asList(seed.categories));
        for (UserInfo u : seed.users) {
            users.put(u.getIdentifier(), u);
            files.put(u.getIdentifier(), png(0x3366CC + 0x202000 * users.size()));
        }
        lastUser = users.size();
        for (String[] f : seed.follows) following(f[0]).add(f[1]);
        long now = System.currentTimeMillis();
        for (SeedProduct s : seed.products) {
            ProductInfo p = s.product;
            p.setCategoryInfos(new ProductCategoryInfo[]{category(p.getCategoryInfos()[0].getCode())});
            p.setDateAdded(now - s.daysAgo * DAY);
            p.setAdderInfo(social(users.get(s.adder)));
            files.put("product-" + p.getId(), png(0xCC3333 + 0x001F3F * p.getId()));
            p.setImageUrl(baseUrl + "image/product-" + p.getId());
            products.put(p.getId(), p);
            lastProduct = Math.max(lastProduct, p.getId());
            for (String u : s.likedBy) opinions(p.getId()).put(u, OpinionInfo.LIKE);
            for (String u : s.dislikedBy) opinions(p.getId()).put(u, OpinionInfo.DISLIKE);
            if (s.comments != null)
                for (String[] c : s.comments) comment(p.getId(), users.get(c[0]), c[1], null);
        }
    }

    /** A solid disc of the given colour on white, 64x64. */
    private static byte[] png(int rgb) throws IOException {
        BufferedImage img = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < 64; x++)
            for (int y = 0; y < 64; y++)
                img.setRGB(x, y, (x - 32) * (x - 32) + (y - 32) * (y - 32) < 900 ? rgb & 0xFFFFFF : 0xFFFFFF);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return out.toByteArray();
    }

    private static class Fail extends RuntimeException {
        final Result result;

        Fail(Result result) {
            this.result = result;
        }
    }

    private synchronized void serve(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        String name = path.substring(path.lastIndexOf('/') + 1);
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        InputStream in = ex.getRequestBody();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) body.write(buf, 0, n);
        Object out;
        try {
            out = path.startsWith(IMAGE) ? files.get(name)
                    : path.startsWith(APP) ? answer(name, body.toByteArray(), ex.getRequestHeaders().getFirst("Content-Type")) : null;
        } catch (Fail f) {
            out = new Response(f.result);
        }
        if (out instanceof byte[]) reply(ex, 200, "image/png", (byte[]) out);
        else if (out != null) reply(ex, 200, "application/json; charset=UTF-8", gson.toJson(out).getBytes(UTF8));
        else reply(ex, 404, "text/plain", new byte[0]);
    }

    private static void reply(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        OutputStream out = ex.getResponseBody();
        out.write(body);
        out.close();
    }

    /** The answer of one endpoint: a Response, the bytes of a file, or null for 404. */
    private Object answer(String name, byte[] body, String contentType) {
        String json = new String(body, UTF8);
        switch (name) {
            case "userRegistration":
                return register(gson.fromJson(json, RegistrationRequest.class).getUserInfo());
            case "getUserData":
                return new UserDataResponse(Result.SUCCESS, view(login(gson.fromJson(json, SynchRequest.class))));
            case "updateUserInfo":
                return updateUser(gson.fromJson(json, UpdateUserInfoRequest.class));
            case "retrieveCredentials":
                return retrieveCredentials(gson.fromJson(json, RetrieveCredentialsRequest.class).getEmailAddress());
            case "addUserFeedback": {
                AddUserFeedbackRequest r = gson.fromJson(json, AddUserFeedbackRequest.class);
                feedback.add(new String[]{login(r).getIdentifier(), r.getReason(), r.getText()});
                return new Response(Result.SUCCESS);
            }
            case "getCategories":
                login(gson.fromJson(json, SynchRequest.class));
                return new GetCategoriesResponse(Result.SUCCESS, categories.toArray(new ProductCategoryInfo[0]));
            case "addSiteProducts":
                return addProducts(gson.fromJson(json, AddSiteProductsRequest.class));
            case "productIds":
                return productIds(gson.fromJson(json, GetProductIdsSynchRequest.class));
            case "getProductsData":
                return productsData(gson.fromJson(json, GetProductsDataRequest.class));
            case "addProductsData":
                return addProductsData(gson.fromJson(json, AddProductsDataRequest.class));
            case "getStatistics": {
                login(gson.fromJson(json, SynchRequest.class));
                long now = System.currentTimeMillis();
                return new GetStatisticsResponse(Result.SUCCESS, new StatisticsInfo(best(now - 7 * DAY),
                        best(now - 30 * DAY), best(0), null));
            }
            case "uploadFile":
                return upload(body, contentType);
            case "getFiles": {
                GetFilesRequest r = gson.fromJson(json, GetFilesRequest.class);
                login(r);
                return files.get(r.getIdentifier());
            }
            case "updateUsersRelations":
                return updateRelation(gson.fromJson(json, UpdateUsersRelationsRequest.class));
            case "getUserRelations":
                return relations(login(gson.fromJson(json, GetUserRelationsRequest.class)));
            case "getSocialUsersExtraData": {
                GetSocialUsersDataRequest r = gson.fromJson(json, GetSocialUsersDataRequest.class);
                login(r);
                Map<String, SocialUserExtraInfo> data = new LinkedHashMap<>();
                for (String id : r.getUserIdentifiers())
                    if (users.containsKey(id)) data.put(id, new SocialUserExtraInfo(social(users.get(id)), extra(users.get(id))));
                GetSocialUsersExtraDataResponse response = new GetSocialUsersExtraDataResponse(Result.SUCCESS);
                response.setData(data);
                return response;
            }
            default:
                return null;
        }
    }

    // ---- users

    private UserInfo login(SynchRequest request) {
        LoginInfo li = request.getLoginInfo();
        if (li == null) throw new Fail(Result.FAILED_LOGIN);
        boolean facebook = li.getLoginInfoType() == LoginInfo.LoginInfoType.FACEBOOK_ID;
        for (UserInfo u : users.values()) {
            String key = facebook ? u.getFacebookId() : u.getEmailAddress();
            if (key != null && key.equals(li.getIdentifier()) && u.getPassword() != null && u.getPassword().equals(li.getPassword()))
                return u;
        }
        throw new Fail(Result.FAILED_LOGIN);
    }

    private Response register(UserInfo in) {
        if (in == null) throw new Fail(Result.FAILED_REG_INV_USER);
        UserInfo u = gson.fromJson(gson.toJson(in), UserInfo.class);
        if (in.getUserTypeId() == UserInfo.UserTypeInfo.GUEST) {
            String id = newUserId();
            u.setNickname("Guest-" + id);
            u.setEmailAddress(id + "@guest.shoptipz");
            u.setPassword(UUID.randomUUID().toString());
            return new RegisterUserResponse(Result.SUCCESS, view(add(id, u)));
        }
        u.setUserTypeId(UserInfo.UserTypeInfo.BASIC);
        if (in.getFacebookId() != null) {
            for (UserInfo old : users.values())
                if (in.getFacebookId().equals(old.getFacebookId())) {
                    old.setPassword(in.getPassword());
                    old.setToken(in.getToken());
                    return new RegisterUserResponse(Result.FAILED_REG_FBID_AE, view(old));
                }
            return new RegisterUserResponse(Result.SUCCESS, view(add(newUserId(), u)));
        }
        if (in.getEmailAddress() == null || !EMAIL.matcher(in.getEmailAddress()).matches()) throw new Fail(Result.FAILED_REG_INV_EMAIL);
        if (in.getNickname() == null || in.getNickname().trim().isEmpty()) throw new Fail(Result.FAILED_REG_INV_NICK);
        if (in.getPassword() == null || in.getPassword().isEmpty()) throw new Fail(Result.FAILED_REG_INV_PASSWORD);
        checkTaken(null, in);
        return new RegisterUserResponse(Result.SUCCESS, view(add(newUserId(), u)));
    }

    private String newUserId() {
        String id;
        do id = "u" + ++lastUser; while (users.containsKey(id));
        return id;
    }

    private UserInfo add(String id, UserInfo u) {
        u.setIdentifier(id);
        u.setDateAdded(new Date());
        u.setStatus(UserInfo.UserStatusInfo.ACTIVE);
        users.put(id, u);
        return u;
    }

    /** Refuses the nickname or e-mail of in when a user other than self has it. */
    private void checkTaken(UserInfo self, UserInfo in) {
        for (UserInfo o : users.values()) {
            if (o == self) continue;
            if (in.getEmailAddress() != null && in.getEmailAddress().equalsIgnoreCase(o.getEmailAddress())) throw new Fail(Result.FAILED_REG_EMAIL_AE);
            if (in.getNickname() != null && in.getNickname().equalsIgnoreCase(o.getNickname())) throw new Fail(Result.FAILED_REG_NICK_AE);
        }
    }

    private Response updateUser(UpdateUserInfoRequest r) {
        UserInfo u = login(r), in = r.getUserInfo();
        if (in == null) throw new Fail(Result.FAILED_UPD);
        checkTaken(u, in);
        if (in.getNickname() != null) u.setNickname(in.getNickname());
        if (in.getEmailAddress() != null) u.setEmailAddress(in.getEmailAddress());
        if (in.getPassword() != null) u.setPassword(in.getPassword());
        if (in.getToken() != null) u.setToken(in.getToken());
        return new UserDataResponse(Result.SUCCESS, view(u));
    }

    private Response retrieveCredentials(String email) {
        for (UserInfo u : users.values())
            if (email != null && email.equalsIgnoreCase(u.getEmailAddress())) {
                outbox.add(u.getEmailAddress());
                return new RetrieveCredentialsResponse(Result.SUCCESS);
            }
        return new RetrieveCredentialsResponse(Result.FAILED_LOGIN);
    }

    /** A copy of the user's info with the counts and relations. */
    private UserInfo view(UserInfo u) {
        UserInfo v = gson.fromJson(gson.toJson(u), UserInfo.class);
        v.setExtraDataInfo(extra(u));
        return v;
    }

    private UserExtraDataInfo extra(UserInfo u) {
        return new UserExtraDataInfo(posts(u.getIdentifier()), socials(followers(u.getIdentifier())), socials(following(u.getIdentifier())));
    }

    private SocialUserInfo social(UserInfo u) {
        String id = u.getIdentifier();
        return new SocialUserInfo(id, files.containsKey(id) ? id : null, imageUrl(id), u.getNickname(), u.getStatusText(),
                followers(id).size(), following(id).size(), posts(id));
    }

    private SocialUserInfo[] socials(Set<String> ids) {
        List<SocialUserInfo> out = new ArrayList<>();
        for (String id : ids) out.add(social(users.get(id)));
        return out.toArray(new SocialUserInfo[0]);
    }

    private String imageUrl(String userId) {
        return files.containsKey(userId) ? baseUrl + "image/" + userId : null;
    }

    private int posts(String userId) {
        int n = 0;
        for (ProductInfo p : products.values()) if (userId.equals(p.getAdderInfo().getUserIdentifier())) n++;
        return n;
    }

    // ---- relations

    private Set<String> following(String userId) {
        if (!follows.containsKey(userId)) follows.put(userId, new LinkedHashSet<String>());
        return follows.get(userId);
    }

    private Set<String> followers(String userId) {
        Set<String> out = new LinkedHashSet<>();
        for (Map.Entry<String, Set<String>> e : follows.entrySet()) if (e.getValue().contains(userId)) out.add(e.getKey());
        return out;
    }

    private Response updateRelation(UpdateUsersRelationsRequest r) {
        UserInfo u = login(r);
        String target = r.getTargetUserIdentifier();
        if (!users.containsKey(target) || target.equals(u.getIdentifier()) || r.getType() == null)
            throw new Fail(Result.FAILED_INV_RELATION);
        if (r.getType() == UserRelationsTypeInfo.FOLLOW) following(u.getIdentifier()).add(target);
        else following(u.getIdentifier()).remove(target);
        return new UpdateUsersRelationsResponse(Result.SUCCESS);
    }

    private Response relations(UserInfo u) {
        Map<UserRelationsContextInfo, Set<SocialUserInfo>> follow = new HashMap<>();
        follow.put(UserRelationsContextInfo.TARGET, new LinkedHashSet<>(Arrays.asList(socials(followers(u.getIdentifier())))));
        follow.put(UserRelationsContextInfo.SOURCE, new LinkedHashSet<>(Arrays.asList(socials(following(u.getIdentifier())))));
        Map<UserRelationsTypeInfo, Map<UserRelationsContextInfo, Set<SocialUserInfo>>> map = new HashMap<>();
        // A type the user has no relation of is left out of the map.
        if (!follow.get(UserRelationsContextInfo.TARGET).isEmpty() || !follow.get(UserRelationsContextInfo.SOURCE).isEmpty())
            map.put(UserRelationsTypeInfo.FOLLOW, follow);
        GetUserRelationsResponse response = new GetUserRelationsResponse(Result.SUCCESS);
        response.setRelationTypesMap(map);
        return response;
    }

    // ---- products

    private ProductCategoryInfo category(int code) {
        for (ProductCategoryInfo c : categories) if (c.getCode() == code) return c;
        return null;
    }

    private Map<String, OpinionInfo> opinions(int productId) {
        if (!opinions.containsKey(productId)) opinions.put(productId, new HashMap<String, OpinionInfo>());
        return opinions.get(productId);
    }

    private Set<Integer> favorites(String userId) {
        if (!favorites.containsKey(userId)) favorites.put(userId, new HashSet<Integer>());
        return favorites.get(userId);
    }

    private List<ChatOneEntryInfo> comments(int productId) {
        if (!comments.containsKey(productId)) comments.put(productId, new ArrayList<ChatOneEntryInfo>());
        return comments.get(productId);
    }

    private ChatOneEntryInfo comment(int productId, UserInfo u, String text, String imageIdentifier) {
        ChatOneEntryInfo c = new ChatOneEntryInfo(++lastComment, u.getNickname(), null, text, imageIdentifier, null, new Date(), 0);
        c.setUserIdentifier(u.getIdentifier());
        comments(productId).add(c);
        return c;
    }

    private Response addProducts(AddSiteProductsRequest r) {
        UserInfo u = login(r);
        List<ProductInfo> added = new ArrayList<>();
        for (SiteProductInfo s : r.getProductInfos()) {
            URL url;
            try {
                url = new URL(s.getSiteUrl().trim());
            } catch (Exception e) {
                throw new Fail(Result.FAILED_SITE);
            }
            String host = url.getHost().toLowerCase();
            SiteInfo site = host.contains("amazon.") ? SiteInfo.AMAZON : host.contains("ebay.") ? SiteInfo.EBAY
                    : host.contains("etsy.") ? SiteInfo.ETSY : null;
            if (site == null) throw new Fail(Result.FAILED_UNKNOWN_SITE);
            // the shop's product id is the last path segment with a digit, the header the longest one
            String siteProductId = null, header = "";
            for (String seg : url.getPath().split("/")) {
                if (seg.matches(".*\\d.*")) siteProductId = seg;
                if (seg.length() > header.length()) header = seg;
            }
            if (siteProductId == null) throw new Fail(Result.FAILED_SITE);
            for (ProductInfo p : products.values())
                if (p.getSiteInfo() == site && siteProductId.equals(p.getSiteProductId())) throw new Fail(Result.FAILED_PROD_ADD_AE);
            ProductCategoryInfo chosen = s.getCategoryInfos() == null ? null : s.getCategoryInfos()[0];
            ProductInfo p = new ProductInfo(++lastProduct, site, chosen == null ? null : category(chosen.getCode()), new Date(), social(u),
                    null, header.replace('-', ' '), s.getIntro(), null, null, null, siteProductId, s.getSiteUrl(), s.getSiteUrl());
            products.put(p.getId(), p);
            added.add(p);
        }
        return new AddProductsResponse(Result.SUCCESS, added.toArray(new ProductInfo[0]));
    }

    private Response productIds(GetProductIdsSynchRequest r) {
        UserInfo u = login(r);
        String search = r.getSearchParams() != null ? r.getSearchParams().getSearchString() : r.getSearchString();
        List<Integer> ids = new ArrayList<>();
        for (ProductInfo p : products.values())
            if (passes(p, r, u, search == null ? "" : search.toLowerCase())) ids.add(p.getId());
        if (!Boolean.TRUE.equals(r.getIsOldestFirst())) Collections.reverse(ids);
        if (r.getBucketSize() > 0 && ids.size() > r.getBucketSize()) ids = ids.subList(0, r.getBucketSize());
        return new GetProductIdsResponse(Result.SUCCESS, ids.toArray(new Integer[0]));
    }

    private boolean passes(ProductInfo p, GetProductIdsSynchRequest r, UserInfo u, String search) {
        ProductCategoryInfo c = p.getCategoryInfos()[0];
        if (r.getUserIdentifiers() != null && !r.getUserIdentifiers().contains(p.getAdderInfo().getUserIdentifier())) return false;
        if (r.getCategoryCode() != null && (c == null || c.getCode() != r.getCategoryCode())) return false;
        if (r.getSiteInfo() != null && p.getSiteInfo() != r.getSiteInfo()) return false;
        if (r.getSiteInfos() != null && r.getSiteInfos().length > 0 && !Arrays.asList(r.getSiteInfos()).contains(p.getSiteInfo())) return false;
        if (r.getPriceRangesOnly() != null && !r.getPriceRangesOnly().isEmpty() && !inRange(p, r.getPriceRangesOnly())) return false;
        if (!search.isEmpty() && !(contains(p.getHeader(), search) || contains(p.getIntro(), search) || contains(p.getDescription(), search)))
            return false;
        if (Boolean.TRUE.equals(r.getIsFavoritesOnly()) && !favorites(u.getIdentifier()).contains(p.getId())) return false;
        return r.getMaxProductId() == null || p.getId() < r.getMaxProductId();
    }

    private static boolean inRange(ProductInfo p, Set<PriceRangeInfo> ranges) {
        if (p.getPriceBase() == null) return false;
        double price = p.getPriceBase() + (p.getPriceDelivery() == null ? 0 : p.getPriceDelivery());
        for (PriceRangeInfo range : ranges)
            if ((range.getMinPrice() == null || price >= range.getMinPrice()) && (range.getMaxPrice() == null || price <= range.getMaxPrice()))
                return true;
        return false;
    }

    private static boolean contains(String text, String search) {
        return text != null && text.toLowerCase().contains(search);
    }

    private Response productsData(GetProductsDataRequest r) {
        UserInfo u = login(r);
        List<ProductDataInfo> out = new ArrayList<>();
        for (RequestedProductDataInfo q : r.getRequestedProductDataInfos()) {
            ProductInfo p = q == null ? null : products.get(q.getProductId());
            if (p == null) continue;
            p.setAdderInfo(social(users.get(p.getAdderInfo().getUserIdentifier())));
            Map<String, OpinionInfo> ops = opinions(p.getId());
            OpinionInfo mine = ops.get(u.getIdentifier());
            ChatPullParamsInfo pull = q.getChatPullParamsInfo();
            Integer lastId = pull == null ? null : pull.getLevelOneLastId();
            Integer bucket = pull == null ? null : pull.getLevelOneBucketSize();
            List<ChatOneEntryInfo> all = comments(p.getId()), older = new ArrayList<>();
            for (ChatOneEntryInfo c : all) {
                UserInfo author = users.get(c.getUserIdentifier());
                c.setUserNickname(author.getNickname());
                c.setUserImageUrl(imageUrl(author.getIdentifier()));
                if (lastId == null || c.getId() < lastId) older.add(c);
            }
            if (bucket != null && older.size() > bucket) older = older.subList(older.size() - bucket, older.size());
            ChatOneDataInfo chat = new ChatOneDataInfo(p.getId(), all.isEmpty() ? null : all.get(0).getId(), all.size(),
                    older.toArray(new ChatOneEntryInfo[0]));
            out.add(new ProductDataInfo(p, new ProductVotesDataInfo(Collections.frequency(ops.values(), OpinionInfo.LIKE),
                    Collections.frequency(ops.values(), OpinionInfo.DISLIKE)), mine == null ? OpinionInfo.NO_OPINION : mine,
                    favorites(u.getIdentifier()).contains(p.getId()), new ChatDataInfo(chat, null)));
        }
        return new GetProductsDataResponse(Result.SUCCESS, out.toArray(new ProductDataInfo[0]));
    }

    private Response addProductsData(AddProductsDataRequest r) {
        UserInfo u = login(r);
        List<AddProductDataReportInfo> reports = new ArrayList<>();
        for (AddedProductDataInfo a : r.getAddedProductDataInfos()) {
            Integer id = a.getProductId();
            if (!products.containsKey(id)) throw new Fail(Result.FAILED);
            if (a.getOpinionInfo() == OpinionInfo.NO_OPINION) opinions(id).remove(u.getIdentifier());
            else if (a.getOpinionInfo() != null) opinions(id).put(u.getIdentifier(), a.getOpinionInfo());
            if (Boolean.TRUE.equals(a.getIsFavorite())) favorites(u.getIdentifier()).add(id);
            else if (a.getIsFavorite() != null) favorites(u.getIdentifier()).remove(id);
            ChatDataInfo chat = null;
            if (a.getChatOneEntryInfos() != null) {
                List<ChatOneEntryInfo> added = new ArrayList<>();
                for (ChatOneEntryInfo e : a.getChatOneEntryInfos()) {
                    ChatOneEntryInfo c = comment(id, u, e.getText(), e.getImageIdentifier());
                    c.setOpinion(e.getOpinion());
                    c.setUserImageUrl(imageUrl(u.getIdentifier()));
                    added.add(c);
                }
                List<ChatOneEntryInfo> all = comments(id);
                chat = new ChatDataInfo(new ChatOneDataInfo(id, all.get(0).getId(), all.size(), added.toArray(new ChatOneEntryInfo[0])), null);
            }
            reports.add(new AddProductDataReportInfo(chat));
        }
        return new AddProductsDataResponse(Result.SUCCESS, reports.toArray(new AddProductDataReportInfo[0]));
    }

    /** Ids of liked products added since then, most liked first, at most 10. */
    private Integer[] best(long since) {
        final Map<Integer, Integer> likes = new HashMap<>();
        for (ProductInfo p : products.values()) {
            int n = Collections.frequency(opinions(p.getId()).values(), OpinionInfo.LIKE);
            if (p.getDateAdded() >= since && n > 0)
                likes.put(p.getId(), n);
        }
        List<Integer> ids = new ArrayList<>(likes.keySet());
        Collections.sort(ids, new Comparator<Integer>() {
            @Override
            public int compare(Integer a, Integer b) {
                int byLikes = likes.get(b) - likes.get(a);
                return byLikes != 0 ? byLikes : b - a;
            }
        });
        return ids.subList(0, Math.min(10, ids.size())).toArray(new Integer[0]);
    }

    // ---- files

    /** The multipart body holds the request's JSON and the file; the JSON part is the one starting with '{'. */
    private Response upload(byte[] body, String contentType) {
        String boundary = contentType.substring(contentType.indexOf("boundary=") + 9).split(";")[0].replace("\"", "");
        String json = null;
        byte[] file = null;
        for (String part : new String(body, LATIN1).split(Pattern.quote("--" + boundary))) {
            int start = part.indexOf("\r\n\r\n");
            if (start < 0) continue;
            String content = part.substring(start + 4, part.endsWith("\r\n") ? part.length() - 2 : part.length());
            if (json == null && content.startsWith("{")) json = new String(content.getBytes(LATIN1), UTF8);
            else file = content.getBytes(LATIN1);
        }
        UploadFileRequest r = gson.fromJson(json, UploadFileRequest.class);
        UserInfo u = login(r);
        String id;
        if (r.getType() == UploadFileRequest.Type.REQUESTER_IMAGE) id = u.getIdentifier();
        else if (r.getType() == UploadFileRequest.Type.IDENTIFIED_CHAT_ONE_IMAGE) id = "image-" + ++lastFile;
        else throw new Fail(Result.FAILED);
        if (file == null) throw new Fail(Result.FAILED);
        files.put(id, file);
        return new UploadFileResponse(Result.SUCCESS, id);
    }
}

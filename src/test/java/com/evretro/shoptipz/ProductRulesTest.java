package com.evretro.shoptipz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.evretro.shoptipz.backend.Backend;
import com.evretro.shoptipz.common.Common;
import com.evretro.shoptipz.follow.FollowCache;
import com.evretro.shoptipz.shared.ApiVersion;
import com.evretro.shoptipz.shared.info.LoginInfo;
import com.evretro.shoptipz.shared.info.product.AddedProductDataInfo;
import com.evretro.shoptipz.shared.info.product.ChatOneDataInfo;
import com.evretro.shoptipz.shared.info.product.ChatOneEntryInfo;
import com.evretro.shoptipz.shared.info.user.SocialUserInfo;
import com.evretro.shoptipz.shared.info.user.UserExtraDataInfo;
import com.evretro.shoptipz.shared.info.user.UserInfo;
import com.evretro.shoptipz.shared.info.user.UserRelationsContextInfo;
import com.evretro.shoptipz.shared.info.user.UserRelationsTypeInfo;
import com.evretro.shoptipz.shared.request.synch.AddProductsDataRequest;
import com.evretro.shoptipz.shared.request.synch.GetUserRelationsRequest;
import com.evretro.shoptipz.shared.request.synch.UpdateUsersRelationsRequest;
import com.evretro.shoptipz.shared.response.AddProductsDataResponse;
import com.evretro.shoptipz.shared.response.GetUserRelationsResponse;
import com.evretro.shoptipz.shared.response.Response;
import com.evretro.shoptipz.shared.response.Response.Result;
import com.google.gson.Gson;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.junit.Test;

/** FollowCache updates; the backend's relation and comment checks. (Vote counting: ProductTest's job 15 test.) */
public class ProductRulesTest {

    private static final Backend backend = AppTestSupport.backend;
    private static final Gson gson = Common.getGson();

    @Test
    public void followCacheFollowsOnceUnfollowsAndTakesSignInData() {
        FollowCache cache = FollowCache.getInstance();
        cache.reset();
        cache.updateFollowingUser("a", "A", UserRelationsTypeInfo.FOLLOW);
        cache.updateFollowingUser("a", "A", UserRelationsTypeInfo.FOLLOW);
        assertEquals(1, cache.getFollowing().size());
        cache.updateFollowingUser("a", "A", UserRelationsTypeInfo.UN_FOLLOW);
        assertFalse(cache.isFollowingUser("a"));

        cache.updateFollowingUser("old", "Old", UserRelationsTypeInfo.FOLLOW);
        SocialUserInfo fan = new SocialUserInfo("fan", null, null, "Fan", null, 0, 0, 0);
        SocialUserInfo star = new SocialUserInfo("star", null, null, "Star", null, 0, 0, 0);
        cache.setExtraData(new UserExtraDataInfo(3, new SocialUserInfo[] {fan}, new SocialUserInfo[] {star}));
        assertEquals(fan, cache.getFollowers().get(0));
        assertFalse(cache.isFollowingUser("old"));
        assertTrue(cache.isFollowingUser("star"));
        cache.updateFollowingUser("new", "New", UserRelationsTypeInfo.FOLLOW); // the lists stay editable
        cache.setExtraData(null);
        assertEquals(2, cache.getFollowingIdentifiersSet().size());
        assertEquals(4, cache.productAdded());
    }

    @Test
    public void relationsRefuseOneselfAndNobodyAndTellTheSides() throws IOException {
        UserInfo me = AppTestSupport.newUser("pw");
        UserInfo other = AppTestSupport.newUser("pw");
        UserInfo nobody = new UserInfo();
        assertEquals(Result.FAILED_INV_RELATION, relation(me, me, UserRelationsTypeInfo.FOLLOW));
        assertEquals(Result.FAILED_INV_RELATION, relation(me, nobody, UserRelationsTypeInfo.FOLLOW));
        assertEquals(Result.SUCCESS, relation(me, other, UserRelationsTypeInfo.FOLLOW));
        assertEquals(Collections.singleton(other.getIdentifier()), backend.follows.get(me.getIdentifier()));
        Map<UserRelationsContextInfo, Set<SocialUserInfo>> sides = post("getUserRelations",
                new GetUserRelationsRequest(login(other), UserRelationsTypeInfo.values(), null), GetUserRelationsResponse.class)
                .getRelationTypesMap().get(UserRelationsTypeInfo.FOLLOW);
        assertEquals(me.getIdentifier(), sides.get(UserRelationsContextInfo.TARGET).iterator().next().getUserIdentifier());
        assertTrue(sides.get(UserRelationsContextInfo.SOURCE).isEmpty());
        assertEquals(Result.SUCCESS, relation(me, other, UserRelationsTypeInfo.UN_FOLLOW));
        assertTrue(backend.follows.get(me.getIdentifier()).isEmpty());
    }

    @Test
    public void aCommentIsAnsweredWithItselfFirstAndRefusedOnAnUnknownProduct() throws IOException {
        UserInfo me = AppTestSupport.newUser("pw");
        assertEquals(Result.FAILED, comment(me, -1, "lost").getResult());
        AddProductsDataResponse answer = comment(me, 1, "two");
        ChatOneDataInfo chat = answer.getAddProductDataReportInfos()[0].getChatDataInfo().getChatOnedataInfo();
        List<ChatOneEntryInfo> stored = backend.comments.get(1);
        assertEquals(stored.size(), chat.getTotalEntries().intValue());
        assertEquals(stored.get(stored.size() - 1).getId(), chat.getEntries()[0].getId());
        assertEquals(me.getNickname(), chat.getEntries()[0].getUserNickname());
        stored.remove(stored.size() - 1);
    }

    private static AddProductsDataResponse comment(UserInfo u, int product, String text) throws IOException {
        ChatOneEntryInfo[] entry = {new ChatOneEntryInfo(null, text, null)};
        AddedProductDataInfo[] added = {new AddedProductDataInfo(product, null, null, entry, null)};
        return post("addProductsData", new AddProductsDataRequest(login(u), added), AddProductsDataResponse.class);
    }

    private static Result relation(UserInfo from, UserInfo to, UserRelationsTypeInfo type) throws IOException {
        return post("updateUsersRelations", new UpdateUsersRelationsRequest(login(from), to.getIdentifier(), type), Response.class).getResult();
    }

    private static LoginInfo login(UserInfo u) {
        return new LoginInfo(LoginInfo.LoginInfoType.EMAIL, u.getEmailAddress(), u.getPassword(), ApiVersion.LATEST.toString());
    }

    private static <T> T post(String endpoint, Object request, Class<T> type) throws IOException {
        HttpURLConnection c = (HttpURLConnection) new URL(backend.baseUrl + "jersey/app/" + endpoint).openConnection();
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/json");
        OutputStream out = c.getOutputStream();
        out.write(gson.toJson(request).getBytes("UTF-8"));
        out.close();
        return gson.fromJson(new InputStreamReader(c.getInputStream(), "UTF-8"), type);
    }
}

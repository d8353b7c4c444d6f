/*
 * Binds one product row of a products list to its views and wires up the row's controls.
 * setProductView is the entry point. It fills in the favorite icon, title, intro, price, like and
 * dislike counts, comment count and image, then attaches click handlers for details, shop, share,
 * report, the adder's profile and follow. Most handlers hand their work to
 * UserToProductRequestsHelper, FollowUnFollowTask or the hosting NavigationDrawerActivity. The
 * follow handler instead redraws its own button and adjusts follower counts in the adapter's
 * items. When an adapter is passed in, its list type decides whether the follow button shows, and
 * the adapter is notified after a follow change.
 */
package com.evretro.shoptipz.productslist;

import PicassoBigCache.PicassoBigCache;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evretro.shoptipz.R;
import com.evretro.shoptipz.common.Common;
import com.evretro.shoptipz.common.Logger;
import com.evretro.shoptipz.follow.FollowCache;
import com.evretro.shoptipz.follow.FollowUnFollowListener;
import com.evretro.shoptipz.follow.FollowUnFollowTask;
import com.evretro.shoptipz.navigationdrawer.NavigationDrawerActivity;
import com.evretro.shoptipz.product.CommentsListAdapter;
import com.evretro.shoptipz.product.ProductPopupActivity;
import com.evretro.shoptipz.registration.RegistrationCommon;
import com.evretro.shoptipz.shared.ProductsListType;
import com.evretro.shoptipz.shared.info.LoginInfo;
import com.evretro.shoptipz.shared.info.OpinionInfo;
import com.evretro.shoptipz.shared.info.product.AbstractProductInfo;
import com.evretro.shoptipz.shared.info.product.ChatDataInfo;
import com.evretro.shoptipz.shared.info.product.ProductDataInfo;
import com.evretro.shoptipz.shared.info.product.ProductInfo;
import com.evretro.shoptipz.shared.info.user.SocialUserInfo;
import com.evretro.shoptipz.shared.info.user.UserRelationsTypeInfo;
import com.evretro.shoptipz.shared.request.synch.UpdateUsersRelationsRequest;
import com.evretro.shoptipz.shared.util.Strings;

import java.util.Calendar;

public class ProductsCommon {

    /**
     * Used as the log tag and passed as the request tag to UserToProductRequestsHelper for like,
     * dislike and favorite requests.
     */
    protected static final String TAG = "ProductsCommon";

    /**
     * Counts come from the product's vote data, and the highlight comes from the user's current
     * opinion. Because setProductView calls this on every bind, a recycled row is reset to the new
     * product's state.
     */
    public static void setOpinions(final NavigationDrawerActivity activity, View likesView, View dislikesView, ProductDataInfo product) {
        int pinkColor = activity.getResources().getColor(R.color.pink_heart);
        int blueColor = activity.getResources().getColor(R.color.blue_heart);
        int grayColor = activity.getResources().getColor(R.color.gray_text);

        // Only the row that matches the opinion gets its color (pink for LIKE, blue for DISLIKE),
        // so at most one row is highlighted. With NO_OPINION both rows are gray.
        configOpinionLayout(likesView, product.getProductVotesData().getNumOfLikes(), pinkColor, grayColor, true, product.getUserOpinion());
        configOpinionLayout(dislikesView, product.getProductVotesData().getNumOfDislikes(), blueColor, grayColor, false, product.getUserOpinion());
        setLikeDislikeListeners(activity, product, likesView, dislikesView);

    }


    /**
     * Sets up the like or the dislike row. The row is highlighted in selectedColor only when the
     * user's opinion matches that row.
     */
    private static void configOpinionLayout(View opinionView, int numOfVotes, int selectedColor, int grayColor, boolean isLike, OpinionInfo userOpinion) {
        TextView numRates = (TextView) opinionView.findViewById(R.id.numRates);
        ImageView ratedIcon = (ImageView) opinionView.findViewById(R.id.ratedIcon);
        // Example: 3 votes on the like row shows "3 likes"; 0 votes on the dislike row shows "0
        // dislikes".
        numRates.setText(String.valueOf(numOfVotes) + (isLike ? " likes" : " dislikes"));
        if (isLike) {
            if (userOpinion == OpinionInfo.LIKE) {
                ratedIcon.setImageResource(R.drawable.like_pressed);
                numRates.setTextColor(selectedColor);
            } else {
                ratedIcon.setImageResource(R.drawable.like);
                numRates.setTextColor(grayColor);
            }
        } else {
            if (userOpinion == OpinionInfo.DISLIKE) {
                ratedIcon.setImageResource(R.drawable.dislike_pressed);
                numRates.setTextColor(selectedColor);
            } else {
                ratedIcon.setImageResource(R.drawable.dislike);
                numRates.setTextColor(grayColor);
            }
        }
    }


    /**
     * Both handlers read the product's opinion at click time, not at bind time, so repeated clicks
     * on the same row keep toggling correctly.
     */
    public static void setLikeDislikeListeners(final NavigationDrawerActivity activity, final ProductDataInfo product, final View likesView, final View dislikesView) {
        setOpinionListener(activity, likesView, dislikesView, product);
    }


    /**
     * Both rows pass the same product and both views to the helper, so it can redraw both rows
     * after a change. A click does nothing unless Common.verifyUserLoggedIn passes.
     */
    private static void setOpinionListener(final NavigationDrawerActivity activity, final View likesView, final View dislikesView, final ProductDataInfo product) {

        likesView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Common.verifyUserLoggedIn(activity)) {
                    // Derives the requested opinion from the opinion the product holds now, so a
                    // second click on the same row clears it again.
                    OpinionInfo newOpinion = getOpinion(product.getUserOpinion(), true);
                    UserToProductRequestsHelper userToProductRequestsHelper = new UserToProductRequestsHelper(activity);
                    userToProductRequestsHelper.setOpinion(TAG, product, likesView, dislikesView, newOpinion);
                }
            }
        });

        dislikesView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Common.verifyUserLoggedIn(activity)) {
                    OpinionInfo newOpinion = getOpinion(product.getUserOpinion(), false);
                    UserToProductRequestsHelper userToProductRequestsHelper = new UserToProductRequestsHelper(activity);
                    userToProductRequestsHelper.setOpinion(TAG, product, likesView, dislikesView, newOpinion);
                }
            }
        });
    }

    /**
     * Clicking the row that already holds the user's opinion clears it to NO_OPINION; any other
     * click switches to that row's opinion. Examples: old LIKE with a like click gives NO_OPINION;
     * old LIKE with a dislike click gives DISLIKE; NO_OPINION with a like click gives LIKE.
     */
    private static OpinionInfo getOpinion(OpinionInfo oldOpinion, boolean isLikeView) {
        OpinionInfo newOpinion;
        if ((oldOpinion == OpinionInfo.LIKE && isLikeView) || (oldOpinion == OpinionInfo.DISLIKE && !isLikeView)) {
            newOpinion = OpinionInfo.NO_OPINION;
        } else {
            newOpinion = isLikeView ? OpinionInfo.LIKE : OpinionInfo.DISLIKE;
        }
        return newOpinion;
    }


    /**
     * The text color comes from a color state list, so it follows the view's state (for example
     * pressed) without code. No click handler is set here; ProductsListAdapter attaches that one.
     */
    public static void setCommentsIcon(Context context, View commentsLayout, ProductDataInfo product) {

        Integer numberOfComments = null;
        ChatDataInfo chatDataInfo = product.getChatInfo();
        if (chatDataInfo != null) {
            numberOfComments = chatDataInfo.getChatOnedataInfo().getTotalEntries();
        }

        TextView numRates = (TextView) commentsLayout.findViewById(R.id.numRates);
        // A missing chat or a null entry total both print "0 comments".
        numRates.setText(String.valueOf(numberOfComments == null ? 0 : numberOfComments.intValue()) + " comments");
        numRates.setTextColor(context.getResources().getColorStateList(R.color.comments_text_color_states));

        ImageView ratedIcon = (ImageView) commentsLayout.findViewById(R.id.ratedIcon);
        Drawable drawable = context.getResources().getDrawable(R.drawable.comments_btn);
        ratedIcon.setImageDrawable(drawable);

    }


    /**
     * ProductsListAdapter.getView calls this for each row, passing itself. When
     * productsListAdapter is null, type stays null and a follow change redraws only its own
     * button. The favorite is bound before the ProductInfo null check, so a product without
     * ProductInfo still gets its favorite icon and handler, but everything else in the row is left
     * untouched.
     */
    public static void setProductView(final NavigationDrawerActivity activity, View convertView, final ProductDataInfo product, ProductsListAdapter productsListAdapter) {

        ImageView favoriteImage = (ImageView) convertView.findViewById(R.id.favorite);
        setFavorite(activity, product, favoriteImage);

        final ProductInfo productInfo = product.getProduct();
        if (productInfo == null) {
            Logger.log(TAG, "ProductInfo is null!");
            return;
        }

        TextView productDescriptionTitle = (TextView) convertView.findViewById(R.id.productDescriptionTitle);
        // The header is first decoded with Common.decodeUTF8 and then passed through
        // Strings.avoidSpecialChars before display.
        productDescriptionTitle.setText(Strings.avoidSpecialChars(Common.decodeUTF8(productInfo.getHeader())));

        TextView productDescription = (TextView) convertView.findViewById(R.id.productIntro);
        String productDescriptionText = productInfo.getIntro();
        // A null or empty intro uses GONE so the view takes no space. The other branch sets
        // VISIBLE again because a recycled row may have been hidden.
        if (productDescriptionText == null || productDescriptionText.length() == 0) {
            productDescription.setVisibility(View.GONE);
        } else {
            productDescription.setText(Strings.avoidSpecialChars(Common.decodeUTF8(productDescriptionText)));
            productDescription.setVisibility(View.VISIBLE);
        }

        final TextView price = (TextView) convertView.findViewById(R.id.price);
        double priceValue = getPrice(product);
        // A zero total, which includes a product with no base price, leaves the price blank
        // instead of showing 0.00.
        if (priceValue == 0) {
            price.setText("");
        } else {
            // Formats with two decimals into the priceTag string. Example: base 19.5 plus delivery
            // 4.99 gives "24.49" inserted into the template.
            String priceText = activity.getApplicationContext().getString(R.string.priceTag, String.format("%.2f", priceValue));
            price.setText(priceText);
        }

        View likesLayout = convertView.findViewById(R.id.likesLayout);
        View dislikesLayout = convertView.findViewById(R.id.dislikesLayout);
        setOpinions(activity, likesLayout, dislikesLayout, product);

        RelativeLayout commentsLayout = (RelativeLayout) convertView.findViewById(R.id.commentsLayout);
        setCommentsIcon(activity, commentsLayout, product);

        View opinionBar = convertView.findViewById(R.id.opinionBar);
        // Removes any click handler from the opinion bar container itself.
        opinionBar.setOnClickListener(null);

        //load image
        final ImageView mainProductImage = (ImageView) convertView.findViewById(R.id.productImage);
        // Spaces are stripped from the URL with Common.getSpaceLessString before loading. fit()
        // scales the image to the view's size, and the noproduct drawable is shown if the load
        // fails.
        PicassoBigCache.INSTANCE.getPicassoBigCache(activity).load(Common.getSpaceLessString(productInfo.getImageUrl())).fit().error(R.drawable.noproduct).into(mainProductImage);


        //set on click listeners
        setProductInfoListeners(activity, convertView, product);
        setShareIconListener(activity, convertView, product);
        setReportIconListener(activity, convertView, product);

        // Without an adapter, type stays null. Null matches neither ADDED_BY_SOME_USER nor
        // MY_POSTS, so the follow button shows whenever an adder exists.
        ProductsListType type = null;
        if (productsListAdapter != null) {
            type = productsListAdapter.getType();
        }

        setProductAddedBy(activity, convertView, product, type, productsListAdapter);
        setFollowButtonsListeners(activity, convertView, product, productsListAdapter, type);
    }


    /**
     * Sets the on or off icon from the product's current favorite flag, then sets the handler that
     * toggles it.
     */
    private static void setFavorite(NavigationDrawerActivity activity, ProductDataInfo product, ImageView favoriteImage) {
        setFavoriteImage(activity, favoriteImage, product.getIsUserFavorite(), R.drawable.favorite_on, R.drawable.favorite_off);
        setFavoritesOnClickListerner(activity, favoriteImage, product);
    }


    /**
     * The checks run in this order. If the current user added the product, the button is
     * INVISIBLE, so its space is kept. Otherwise, if there is no adder, it is also INVISIBLE.
     * Otherwise, for the ADDED_BY_SOME_USER and MY_POSTS list types, it is GONE. In all other
     * cases it is shown with the cached follow state and a toggle handler.
     */
    private static void setFollowButtonsListeners(final NavigationDrawerActivity activity, View convertView, ProductDataInfo product, ArrayAdapter list, ProductsListType type) {

        final ImageView followInProduct = (ImageView) convertView.findViewById(R.id.followButtonInProduct);

        if (productAddedByCurrentUser(activity, product)) {
            //product added by current user, no need for follow
            followInProduct.setVisibility(View.INVISIBLE);

        } else {
            followInProduct.setVisibility(View.VISIBLE);

            SocialUserInfo socialUserInfo = product.getProduct().getAdderInfo();

            if (socialUserInfo != null) {
                final String userIdentifier = socialUserInfo.getUserIdentifier();
                final String userNickname = socialUserInfo.getUserNickname();
                // The starting icon comes from FollowCache, not from the product data.
                final boolean amIFollowing = FollowCache.getInstance().isFollowingUser(userIdentifier);

                final View.OnClickListener followInProductClickListener = getFollowOnClickListener(activity, list, followInProduct, userIdentifier, userNickname);

                if (type == ProductsListType.ADDED_BY_SOME_USER || type == ProductsListType.MY_POSTS) {
                    followInProduct.setVisibility(View.GONE);
                } else {
                    followInProduct.setVisibility(View.VISIBLE);
                    updateFollowButton(amIFollowing, followInProduct);
                    followInProduct.setOnClickListener(followInProductClickListener);
                }
            } else {
                followInProduct.setVisibility(View.INVISIBLE);

            }
        }

    }


    /**
     * Compares the identifier in the stored credentials with the adder's identifier. A product
     * with no adder counts as not added by the current user.
     */
    private static boolean productAddedByCurrentUser(NavigationDrawerActivity activity, ProductDataInfo product) {
        SocialUserInfo adderInfo = product.getProduct().getAdderInfo();
        if (adderInfo == null) {
            return false;
        }
        return RegistrationCommon.loadUserCredentials(activity).getIdentifier().equals(adderInfo.getUserIdentifier());
    }


    @NonNull
    public static View.OnClickListener getFollowOnClickListener(final Context context, final ArrayAdapter list, final ImageView follow, final String userIdentifier, final String userNickname) {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (Common.isGuestMode(context)) {
                    Common.showGuestErrorMessage(context);
                } else {

                    LoginInfo loginInfo = RegistrationCommon.loadLoginInfo(context);
                    // Read here rather than captured at bind time, so the request direction
                    // matches the cache even if another row changed it since this one was bound.
                    boolean amIFollowing = FollowCache.getInstance().isFollowingUser(userIdentifier);

                    UpdateUsersRelationsRequest request = new UpdateUsersRelationsRequest(loginInfo, userIdentifier, amIFollowing ? UserRelationsTypeInfo.UN_FOLLOW : UserRelationsTypeInfo.FOLLOW);

                    new FollowUnFollowTask(new FollowUnFollowListener() {
                        @Override
                        public Context getContext() {
                            return context;
                        }

                        @Override
                        public void followUpdated(Boolean isFollowing) {

                            // A null result means the update failed: a toast is shown and neither
                            // the button nor the counts change.
                            if (isFollowing != null) {
                                updateFollowButton(isFollowing, follow);

                                //update all products with  a specific userIdentifier:
                                updateAllProducts(userIdentifier, isFollowing);

                                // With an adapter, notifyDataSetChanged rebinds every visible row,
                                // so other rows by the same user re-read their follow state and
                                // updated counts. Without an adapter, only this button is redrawn.
                                if (list != null) {
                                    list.notifyDataSetChanged();
                                } else {
                                    follow.invalidate();
                                    follow.postInvalidate();
                                }

                            } else {
                                Common.toast(context, "Failed to update follow status...");
                            }
                        }

                        // Adds 1 to the follower count on follow, or subtracts 1 on unfollow, for
                        // every item whose adder matches userIdentifier. Example: 10 followers
                        // becomes 11. Items are cast to ProductDataInfo, so the adapter must hold
                        // that type.
                        private void updateAllProducts(String userIdentifier, Boolean isFollowing) {
                            if (list != null) {
                                for (int i = 0; i < list.getCount(); i++) {
                                    ProductDataInfo productDataInfo = (ProductDataInfo) list.getItem(i);
                                    SocialUserInfo socialUserInfo = productDataInfo.getProduct().getAdderInfo();
                                    if (socialUserInfo != null && socialUserInfo.getUserIdentifier().equals(userIdentifier)) {
                                        int followers = socialUserInfo.getFollowers();
                                        socialUserInfo.setFollowers(followers + (isFollowing ? 1 : -1));
                                    }
                                }
                            }

                            // Runs even when no list was given, so cached list request results are
                            // dropped after any successful follow change.
                            ListRequestsCache.getInstance().clearMaps();
                        }
                    }, userNickname).execute(request);
                }
            }
        };
    }


    /**
     * Shows the "following" icon when following and the "follow" icon otherwise; the button's
     * visibility is left as it is.
     */
    public static void updateFollowButton(boolean amIFollowing, ImageView follow) {
        follow.setImageResource(amIFollowing ? R.drawable.following : R.drawable.follow);
    }


    /**
     * Shows the published-by block only when the product has an adder; otherwise it is hidden with
     * GONE.
     */
    private static void setProductAddedBy(final NavigationDrawerActivity activity, View convertView, final ProductDataInfo product, ProductsListType type, ProductsListAdapter productsListAdapter) {
        View publishedByLayout = convertView.findViewById(R.id.publishedByLayout);
        final SocialUserInfo socialUserInfo = product.getProduct().getAdderInfo();
        if (socialUserInfo != null) {
            publishedByLayout.setVisibility(View.VISIBLE);

            TextView timeAdded = (TextView) convertView.findViewById(R.id.timeAdded);
            // The added date is turned into a GMT calendar and shown as relative time by
            // Common.getPrettyTime.
            Calendar calendar = Common.getGmtCalendar(product.getProduct().getDateAdded());
            timeAdded.setText(Common.getPrettyTime(calendar));


            TextView addedBy = (TextView) convertView.findViewById(R.id.addedBy);
            addedBy.setText(socialUserInfo.getUserNickname());

            final ImageView adderProfilePic = (ImageView) convertView.findViewById(R.id.adderProfilePic);

            // The placeholder is set first so a recycled row does not show the previous adder's
            // photo while loading, or when the URL is null.
            adderProfilePic.setImageResource(R.drawable.follower_incognito);

            // Facebook URLs are loaded through CommentsListAdapter.loadFacebookUserImage. Other
            // non-null URLs go through the Picasso cache, with myprofile_incognito shown on error.
            // A null URL keeps the placeholder.
            if (!CommentsListAdapter.isFacebookUrl(socialUserInfo.getUserImageUrl())) {

                if (socialUserInfo.getUserImageUrl() != null) {
                    String imageUrl = socialUserInfo.getUserImageUrl();
                    PicassoBigCache.INSTANCE.getPicassoBigCache(activity).load(imageUrl).fit().error(R.drawable.myprofile_incognito).into(adderProfilePic);
                }

            } else {
                CommentsListAdapter.loadFacebookUserImage(socialUserInfo.getUserImageUrl(), adderProfilePic, activity, socialUserInfo.getUserIdentifier(), socialUserInfo.getUserNickname());
            }

            setAdderProfilePicClickListener(activity, addedBy, adderProfilePic, socialUserInfo, product);


        } else {
            publishedByLayout.setVisibility(View.GONE);
        }
    }


    /**
     * The nickname and the photo share one handler. Ownership is checked at click time: the user's
     * own product opens their profile; otherwise the activity is given the adder's identifier and
     * nickname.
     */
    private static void setAdderProfilePicClickListener(final NavigationDrawerActivity activity, TextView addedBy, ImageView adderProfilePic, final SocialUserInfo socialUserInfo, final ProductDataInfo product) {

        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (productAddedByCurrentUser(activity, product)) {
                    activity.startMyProfileFragment();
                } else {
                    activity.onAddedByClicked(socialUserInfo.getUserIdentifier(), socialUserInfo.getUserNickname());
                }
            }
        };
        addedBy.setOnClickListener(onClickListener);
        adderProfilePic.setOnClickListener(onClickListener);


    }


    private static void setReportIconListener(NavigationDrawerActivity activity, View convertView, final ProductDataInfo product) {
        //report icon
        View reportProduct = convertView.findViewById(R.id.reportProduct);
        setReportProductListenerFor(activity, product, reportProduct);
    }


    /**
     * The product's rover URL is written under the "ContactUsFragment.productUrl" property before
     * startContactUsFragment is called, so the value is stored by the time the fragment starts.
     */
    private static void setReportProductListenerFor(final NavigationDrawerActivity activity, final ProductDataInfo product, View reportProduct) {
        reportProduct.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Common.writePropertyString(activity, "ContactUsFragment.productUrl", product.getProduct().getUrlRover());
                activity.startContactUsFragment();
            }
        });
    }


    /**
     * The delivery charge is added only when a base price exists. Examples: base 10 with null
     * delivery gives 10; a null base gives 0 even if delivery is 5.
     */
    private static double getPrice(ProductDataInfo productDataInfo) {
        ProductInfo productInfo = productDataInfo.getProduct();
        Double priceBase = productInfo.getPriceBase();
        double price = 0;
        if (priceBase != null) {
            price = priceBase.doubleValue();
            if (productInfo.getPriceDelivery() != null ) {
                price += productInfo.getPriceDelivery();
            }
        }
        return price;
    }




    //////////////////////////////////////////////////////////////////////////////////////
    ////////////////////SHARING START/////////////////////
    //////////////////////////////////////////////////////////////////////////////////////

    private static void setShareIconListener(Context context, View convertView, ProductDataInfo product) {
        View shareIcon = convertView.findViewById(R.id.shareIcon);
        setShareIconListenerFor(context, product, shareIcon);
    }

    /**
     * Sends a plain-text ACTION_SEND intent with a fixed subject and the product's rover URL in
     * the body, started directly through the given context.
     */
    private static void setShareIconListenerFor(final Context context, final ProductDataInfo product, View shareIcon) {
        shareIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent sendIntent = new Intent();
                sendIntent.setAction(Intent.ACTION_SEND);
                sendIntent.putExtra(Intent.EXTRA_SUBJECT, "I think you might like this product, check it out");
                sendIntent.putExtra(Intent.EXTRA_TEXT, "Shared via ShopTipz: " + product.getProduct().getUrlRover());
                sendIntent.setType("text/plain");
                context.startActivity(sendIntent);
            }
        });
    }

    //////////////////////////////////////////////////////////////////////////////////////
    ////////////////////SHARING END/////////////////////////
    //////////////////////////////////////////////////////////////////////////////////////



    private static void setProductInfoListeners(final Context context, View convertView, final ProductDataInfo product) {
        // The site is read once at bind time and used for the detail intent, the shop button text
        // and the tag label and icon.
        final AbstractProductInfo.SiteInfo siteInfo = product.getProduct().getSiteInfo();

        View.OnClickListener productInfoClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The popup gets the raw header and intro, without the UTF-8 decoding and
                // special-character filtering applied to the row's text.
                Intent i = new Intent(context, ProductPopupActivity.class);
                i.putExtra("image", product.getProduct().getImageUrl());
                i.putExtra("url", product.getProduct().getUrlRover());
                i.putExtra("title", product.getProduct().getHeader());
                i.putExtra("intro", product.getProduct().getIntro());
                // siteInfo is read at bind time and used here by name; a missing site sends none.
                i.putExtra("siteInfoName", siteInfo == null ? null : siteInfo.name());
                context.startActivity(i);
            }
        };

        View.OnClickListener openProductLinkClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The shop button opens the rover URL through openRoverLink as an ACTION_VIEW
                // intent.
                openRoverLink(context, product.getProduct().getUrlRover());
            }
        };


        RelativeLayout relativeLayout = (RelativeLayout) convertView.findViewById(R.id.relativeLayout1);
        relativeLayout.setOnClickListener(productInfoClickListener);

        Button  shopNow = (Button) convertView.findViewById(R.id.shopButton);
        shopNow.setOnClickListener(openProductLinkClickListener);

        TextView shopNowText = (TextView) convertView.findViewById(R.id.shopNowText);
        shopNowText.setText(getTextByAffiliate(siteInfo));

        TextView tag = (TextView) convertView.findViewById(R.id.tag);
        // Any site other than AMAZON or EBAY, including null, is labeled Etsy and gets the Etsy
        // icon.
        tag.setText(siteInfo == AbstractProductInfo.SiteInfo.AMAZON ? "Amazon" : (siteInfo == AbstractProductInfo.SiteInfo.EBAY ? "eBay" : "Etsy"));
        Drawable tagIcon = context.getResources().getDrawable(siteInfo == AbstractProductInfo.SiteInfo.AMAZON ? R.drawable.tag_amazon : (siteInfo == AbstractProductInfo.SiteInfo.EBAY ? R.drawable.tag_ebay : R.drawable.tag_etsy));
        tag.setCompoundDrawablesWithIntrinsicBounds(tagIcon, null, null, null);
    }

    /**
     * Returns null for a null or unknown site. Unlike the tag label in setProductInfoListeners,
     * only ETSY maps to the Etsy text.
     */
    public static String getTextByAffiliate(AbstractProductInfo.SiteInfo siteInfo) {
        return siteInfo == AbstractProductInfo.SiteInfo.AMAZON ? "Go to Amazon" : (siteInfo == AbstractProductInfo.SiteInfo.EBAY ? "Go to eBay" : (siteInfo == AbstractProductInfo.SiteInfo.ETSY ? "Go to Etsy" : null));
    }


    /**
     * Requests the opposite of the product's favorite flag as it stands at click time. The image
     * view is passed along so the helper can update it. Nothing happens unless
     * Common.verifyUserLoggedIn passes.
     */
    private static void setFavoritesOnClickListerner(final NavigationDrawerActivity activity, final ImageView favorite, final ProductDataInfo product) {
        favorite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Common.verifyUserLoggedIn(activity)) {
                    UserToProductRequestsHelper userToProductRequestsHelper = new UserToProductRequestsHelper(activity);
                    userToProductRequestsHelper.setIsFavorite(TAG, product, favorite, !product.getIsUserFavorite());
                }
            }
        });
    }


    /**
     * Loads the on or off drawable resource according to isFavorite.
     */
    private static void setFavoriteImage(Context context, ImageView favorite, boolean isFavorite, int onIcon, int offIcon) {
        if (isFavorite) {
            favorite.setImageDrawable(context.getResources().getDrawable(onIcon));
        } else {
            favorite.setImageDrawable(context.getResources().getDrawable(offIcon));
        }
    }


    /**
     * Parses the link into a Uri and starts an ACTION_VIEW intent for it.
     */
    public static void openRoverLink(Context context, String roverLink) {
        Intent i = new Intent(Intent.ACTION_VIEW);
        i.setData(Uri.parse(roverLink));
        context.startActivity(i);
    }





}

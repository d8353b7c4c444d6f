/*
 * Drives product features through the UI against the shared test backend. It covers liking,
 * disliking and clearing an opinion, including the sign-up prompt for guests, favourites, the
 * product screen with its older-comment fetch and a comment posted with a picture. It also covers
 * the popup, shop, share and report actions, a product with no shop, and a comment picture shown
 * full screen. Tests put users, products and comments straight into the backend, then check both
 * the views and the backend's maps. ProductTestSupport adds the products, removes them after each
 * test, and supplies the waits and the row lookup.
 */
package com.evretro.shoptipz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.Fragment;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.view.View;
import android.view.View.MeasureSpec;
import android.widget.ImageView;
import android.widget.ListView;

import com.evretro.shoptipz.common.Common;
import com.evretro.shoptipz.common.Constants;
import com.evretro.shoptipz.contactus.ContactUsFragment;
import com.evretro.shoptipz.navigationdrawer.NavigationDrawerActivity;
import com.evretro.shoptipz.product.ProductPopupActivity;
import com.evretro.shoptipz.product.SingleImagePopupActivity;
import com.evretro.shoptipz.shared.info.OpinionInfo;
import com.evretro.shoptipz.shared.info.product.AbstractProductInfo.SiteInfo;
import com.evretro.shoptipz.shared.info.product.ChatOneEntryInfo;
import com.evretro.shoptipz.shared.info.product.ProductDataInfo;
import com.evretro.shoptipz.shared.info.product.ProductInfo;
import com.evretro.shoptipz.shared.info.user.SocialUserInfo;
import com.evretro.shoptipz.shared.info.user.UserInfo;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Callable;

import javax.imageio.ImageIO;

import org.junit.After;
import org.junit.Test;
import org.robolectric.fakes.BaseCursor;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Opinions, favourites, the product screen, popup / shop / share / report, a comment's image. */
public class ProductTest extends ProductTestSupport {

    @Test
    public void likeDislikeAndClearOpinion() {
        UserInfo me = newUser("pw");
        // The product is added just before the wall loads, and each test takes it as the wall's
        // first row.
        ProductInfo p = addProduct(newUser("pw"));
        NavigationDrawerActivity guest = enterAsGuest();
        // A guest's tap on like only shows the sign-up dialog. OK on that dialog starts
        // MainActivity, and no opinion is stored.
        click(row(wallList(guest), 0), R.id.likesLayout);
        Dialog signUp = ShadowDialog.getLatestDialog();
        assertEquals("Only signed up users can do this. Sign up now?", message(signUp));
        signUp.findViewById(R.id.ok).performClick();
        assertEquals(MainActivity.class.getName(), shadowOf(guest).getNextStartedActivity().getComponent().getClassName());
        assertTrue(backend.opinions.get(p.getId()).isEmpty());

        NavigationDrawerActivity wall = signIn(me);
        View row = row(wallList(wall), 0);
        click(row, R.id.likesLayout);
        // The counts are waited for, since the new numbers show only after background work
        // finishes on the looper.
        waitText("1 likes", row, R.id.likesLayout, R.id.numRates);
        assertEquals(OpinionInfo.LIKE, backend.opinions.get(p.getId()).get(me.getIdentifier()));
        // Disliking a liked product moves the vote: dislikes go to 1 and likes go back to 0.
        click(row, R.id.dislikesLayout);
        waitText("1 dislikes", row, R.id.dislikesLayout, R.id.numRates);
        assertEquals("0 likes", text(row, R.id.likesLayout, R.id.numRates));
        assertEquals(OpinionInfo.DISLIKE, backend.opinions.get(p.getId()).get(me.getIdentifier()));
        // Tapping dislike again clears the opinion, which leaves the product's opinion map empty.
        click(row, R.id.dislikesLayout);
        waitText("0 dislikes", row, R.id.dislikesLayout, R.id.numRates);
        assertTrue(backend.opinions.get(p.getId()).isEmpty());
    }

    @Test
    public void favouriteToggleAndFavoritesList() {
        UserInfo me = newUser("pw");
        ProductInfo p = addProduct(newUser("pw"));
        NavigationDrawerActivity wall = signIn(me);
        View row = row(wallList(wall), 0);
        assertEquals(R.drawable.favorite_off, drawable(row.findViewById(R.id.favorite)));
        click(row, R.id.favorite);
        waitIcon(R.drawable.favorite_on, row.findViewById(R.id.favorite));
        assertTrue(backend.favorites.get(me.getIdentifier()).contains(p.getId()));

        // The favourites screen lists only this product. Un-favouriting it there turns the icon
        // off and removes the id from the user's set in the backend.
        drawer(wall, R.string.favorites);
        ListView favorites = wallList(wall);
        assertEquals(1, favorites.getCount());
        assertEquals(p.getId(), ((ProductDataInfo) favorites.getItemAtPosition(0)).getProduct().getId());
        click(row(favorites, 0), R.id.favorite);
        waitIcon(R.drawable.favorite_off, row(favorites, 0).findViewById(R.id.favorite));
        assertFalse(backend.favorites.get(me.getIdentifier()).contains(p.getId()));
    }

    @Test
    public void productScreenCommentsOlderCommentsAndPostingWithImage() throws Exception {
        UserInfo other = newUser("pw");
        ProductInfo p = addProduct(other);
        // Adds NUM_COMMENTS_TO_FETCH + 1 comments with c0 first, one more than a single fetch
        // returns, so c0 is loaded only by the older-comments fetch. The counts 101 and 102 below
        // match a fetch size of 100.
        for (int i = 0; i <= Constants.NUM_COMMENTS_TO_FETCH; i++) {
            comment(p, other, "c" + i, null);
        }
        NavigationDrawerActivity wall = signIn(newUser("pw"));
        click(row(wallList(wall), 0), R.id.commentsLayout);
        View screen = top(wall).getView();
        ListView comments = (ListView) screen.findViewById(R.id.commentsList);
        assertEquals("c1", text(row(comments, 0), R.id.commentText)); // scrolled to the top: the older one is fetched
        waitCount(101, comments);
        assertEquals("c0", text(row(comments, 0), R.id.commentText));

        // Posting with an empty input only shows the toast and sends nothing.
        click(screen, R.id.postCommentButton);
        assertEquals("Please write a comment first", ShadowToast.getTextOfLatestToast());
        ImageView attach = (ImageView) screen.findViewById(R.id.addImageButton);
        // The attach button's current drawable is kept so waitImage can tell when the picked
        // picture replaces it.
        Drawable gallery = attach.getDrawable();
        click(screen, R.id.addImageButton);
        pickImage(wall);
        waitImage(attach, gallery);
        type(screen, R.id.commentInput, "Nice lamp");
        click(screen, R.id.postCommentButton);
        waitCount(102, comments);
        // Index 101 is the 102nd comment, the one just posted. Its text is stored URL-encoded, and
        // its picture is stored in the backend's files.
        ChatOneEntryInfo posted = backend.comments.get(p.getId()).get(101);
        assertEquals("Nice lamp", Common.decodeUTF8(posted.getText()));
        assertTrue(backend.files.containsKey(posted.getImageIdentifier()));
        assertEquals("Nice lamp", text(row(comments, 101), R.id.commentText));
        // The header's comment count follows the new total, and the input is cleared after
        // posting.
        assertEquals("102 comments", text(screen, R.id.productItem, R.id.commentsLayout, R.id.numRates));
        assertEquals("", text(screen, R.id.commentInput));
    }

    @Test
    public void popupShopLinkShareAndReport() {
        ProductInfo p = addProduct(newUser("pw"));
        NavigationDrawerActivity wall = signIn(newUser("pw"));
        View row = row(wallList(wall), 0);
        // Tapping the row's main layout opens the popup, whose shop button starts an activity for
        // the product's rover URL.
        click(row, R.id.relativeLayout1);
        ProductPopupActivity popup = next(wall, ProductPopupActivity.class);
        assertEquals(p.getHeader(), text(popup.findViewById(R.id.productDescriptionTitle)));
        assertEquals("Go to Amazon", text(popup.findViewById(R.id.shopButton)));
        popup.findViewById(R.id.shopButton).performClick();
        assertEquals(p.getUrlRover(), shadowOf(popup).getNextStartedActivity().getDataString());

        // The row's own buttons: shop opens the same URL, share sends a text intent containing it,
        // and report opens Contact us with the URL at the end of the reason field.
        click(row, R.id.shopButton);
        assertEquals(p.getUrlRover(), shadowOf(wall).getNextStartedActivity().getDataString());
        click(row, R.id.shareIcon);
        Intent share = shadowOf(wall).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("Shared via ShopTipz: " + p.getUrlRover(), share.getStringExtra(Intent.EXTRA_TEXT));
        click(row, R.id.reportProduct);
        assertTrue(top(wall) instanceof ContactUsFragment);
        assertTrue(text(top(wall).getView(), R.id.reasonField).endsWith(p.getUrlRover()));
    }

    @Test
    public void popupOfAProductWithNoShop() {
        ProductInfo p = addProduct(newUser("pw"));
        // The backend keeps this same instance, so clearing its site info here makes the popup
        // leave the shop button's text empty.
        p.setSiteInfo(null);
        NavigationDrawerActivity wall = signIn(newUser("pw"));
        click(row(wallList(wall), 0), R.id.relativeLayout1);
        ProductPopupActivity popup = next(wall, ProductPopupActivity.class);
        assertEquals(p.getHeader(), text(popup.findViewById(R.id.productDescriptionTitle)));
        assertEquals("", text(popup.findViewById(R.id.shopButton)));
    }

    @Test
    public void commentImageFullScreen() throws Exception {
        UserInfo other = newUser("pw");
        ProductInfo p = addProduct(other);
        // A unique key for the picture in the backend's files, so it can't clash with files from
        // other tests.
        String image = unique("image-pt");
        backend.files.put(image, png());
        comment(p, other, "See this", image);
        NavigationDrawerActivity wall = signIn(newUser("pw"));
        click(row(wallList(wall), 0), R.id.commentsLayout);
        click(row((ListView) top(wall).getView().findViewById(R.id.commentsList), 0), R.id.image1);
        SingleImagePopupActivity popup = next(wall, SingleImagePopupActivity.class);
        ImageView full = (ImageView) popup.findViewById(R.id.image1);
        // With null as the old drawable, any picture counts. A tap on the full-screen image then
        // closes the popup.
        waitImage(full, null);
        full.performClick();
        assertTrue(popup.isFinishing());
    }

    /**
     * Shared by all tests in the run. Each call to comment pre-increments it, so the first id is
     * -999999 and ids never repeat.
     */
    private static int commentIds = -1000000;

    /** A comment straight in the backend, with an id below those the backend gives. */
    private static void comment(ProductInfo p, UserInfo u, String text, String image) {
        ChatOneEntryInfo c = new ChatOneEntryInfo(++commentIds, u.getNickname(), null, text, image, null, new Date(), 0);
        c.setUserIdentifier(u.getIdentifier());
        synchronized (backend) {
            // A product's first comment creates its list, and later ones append, so the list
            // follows the order of the calls.
            if (!backend.comments.containsKey(p.getId())) {
                backend.comments.put(p.getId(), new ArrayList<ChatOneEntryInfo>());
            }
            backend.comments.get(p.getId()).add(c);
        }
    }
}

/** Steps shared by ProductTest and SocialTest. */
abstract class ProductTestSupport extends AppTestSupport {

    /**
     * Ids of the products this instance added. JUnit makes a new instance for each test, so the
     * list holds only the current test's products.
     */
    private final List<Integer> added = new ArrayList<Integer>();

    /** A product of the adder, newer than all others; taken out of the backend after the test. */
    protected ProductInfo addProduct(UserInfo adder) {
        synchronized (backend) {
            // The next id is one above the largest in the store, e.g. 57 when the highest is 56.
            // Collections.max throws on an empty key set, so the store must already hold a
            // product.
            int id = Collections.max(backend.products.keySet()) + 1;
            // The id goes into the link and the site product id, so every added product has its
            // own link.
            String url = "https://www.amazon.com/Test-Lamp/dp/B0PT" + id;
            ProductInfo p = new ProductInfo(id, SiteInfo.AMAZON, backend.categories.get(0), new Date(),
                    new SocialUserInfo(adder.getIdentifier(), null, null, adder.getNickname(), null, 0, 0, 0), null,
                    "Test Lamp " + id, "Bright", "A lamp", 12.0, 0.0, "B0PT" + id, url, url);
            backend.products.put(id, p);
            added.add(id);
            return p;
        }
    }

    @After
    public void removeProducts() {
        synchronized (backend) {
            // Takes each added product out of the products, opinions and comments maps and out of
            // every user's favourites, since the backend keeps its data for the whole run.
            for (Integer id : added) {
                backend.products.remove(id);
                backend.opinions.remove(id);
                backend.comments.remove(id);
                for (Set<Integer> favorites : backend.favorites.values()) {
                    favorites.remove(id);
                }
            }
        }
    }

    /** The fragment on top of the drawer activity's container. */
    protected static Fragment top(Activity a) {
        // Pending fragment transactions run first, so a fragment put in place by a click just
        // before is the one returned.
        a.getFragmentManager().executePendingTransactions();
        return a.getFragmentManager().findFragmentById(R.id.container);
    }

    /** The products list of the fragment on top, once it holds products. */
    protected static ListView wallList(final Activity a) {
        waitUntil("a products list", new Callable<Boolean>() {
            public Boolean call() {
                View v = top(a).getView();
                // An empty list counts as not ready, so callers wait until products have arrived
                // from the backend.
                return v != null && ((ListView) v.findViewById(R.id.productsListView)).getCount() > 0;
            }
        });
        return (ListView) top(a).getView().findViewById(R.id.productsListView);
    }

    /** The row at the position, laid out as on a screen, scrolled to if out of sight. */
    protected static View row(ListView lv, int position) {
        // Waits until the list holds the position, then lays it out so it has child views. If the
        // row is outside the visible range, setSelection scrolls to it. Children are indexed from
        // the first visible position, e.g. position 12 with 10 first visible is child 2.
        waitCount(position + 1, lv);
        layout(lv);
        if (position < lv.getFirstVisiblePosition() || position > lv.getLastVisiblePosition()) {
            lv.setSelection(position);
            layout(lv);
        }
        return lv.getChildAt(position - lv.getFirstVisiblePosition());
    }

    private static void layout(View v) {
        // An exact fixed size lets measuring and layout work without a real screen; at 2000 pixels
        // tall, many rows are laid out at once.
        v.measure(MeasureSpec.makeMeasureSpec(480, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(2000, MeasureSpec.EXACTLY));
        v.layout(0, 0, 480, 2000);
    }

    protected static int drawable(View image) {
        // The resource id the drawable was made from, as recorded by Robolectric's shadow, so
        // icons are compared by id.
        return shadowOf(((ImageView) image).getDrawable()).getCreatedFromResId();
    }

    protected static void waitText(final String expected, final View v, final int... ids) {
        waitUntil(expected, new Callable<Boolean>() {
            public Boolean call() {
                return expected.equals(text(v, ids));
            }
        });
    }

    /** Waits for at least that many items, footers not counted. */
    protected static void waitCount(final int count, final ListView lv) {
        waitUntil(count + " items", new Callable<Boolean>() {
            public Boolean call() {
                // Footer views are subtracted so they aren't counted as items.
                return lv.getCount() - lv.getFooterViewsCount() >= count;
            }
        });
    }

    protected static void waitIcon(final int icon, final View image) {
        waitUntil("icon " + icon, new Callable<Boolean>() {
            public Boolean call() {
                return drawable(image) == icon;
            }
        });
    }

    /** Waits for the image view to show a picture other than the one it had. */
    protected static void waitImage(final ImageView image, final Drawable had) {
        waitUntil("a picture", new Callable<Boolean>() {
            public Boolean call() {
                // The drawables are compared by reference, so when had is null any drawable
                // passes.
                return image.getDrawable() != null && image.getDrawable() != had;
            }
        });
    }

    /** A picture chosen in the picker that the app started for a result. */
    protected static void pickImage(Activity a) throws IOException {
        // Registers a cursor and a PNG stream under a made-up content URI. It then answers the
        // activity the app started for a result with that URI as its data.
        Uri uri = Uri.parse("content://pt/picked.png");
        shadowOf(a.getContentResolver()).setCursor(uri, new BaseCursor() {
            // moveToFirst reports a row so a reader can go on; close does nothing.
            public boolean moveToFirst() {
                return true;
            }

            public void close() {
            }
        });
        shadowOf(a.getContentResolver()).registerInputStream(uri, new ByteArrayInputStream(png()));
        // The app must already have started the picker for a result, or there is no intent to
        // answer.
        Intent picker = shadowOf(a).getNextStartedActivityForResult().intent;
        shadowOf(a).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(uri));
    }

    protected static byte[] png() throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // A 16x16 RGB image, all black by default, written as PNG bytes for picked and stored
        // pictures.
        ImageIO.write(new BufferedImage(16, 16, BufferedImage.TYPE_INT_RGB), "png", out);
        return out.toByteArray();
    }
}

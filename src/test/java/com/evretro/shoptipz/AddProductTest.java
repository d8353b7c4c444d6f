/*
 * Drives the add-product screen end to end against the shared test backend: a new user signs up,
 * opens the screen from the drawer and submits links. The test checks the toast for a missing
 * category, the stored product and the cleared field after a good submit, the duplicate message on
 * a resubmit, and the refusal of a link from another shop.
 */
package com.evretro.shoptipz;

import static org.junit.Assert.assertEquals;

import android.app.Dialog;
import android.view.View;
import android.widget.Spinner;

import com.evretro.shoptipz.addProduct.AddProductFragment;
import com.evretro.shoptipz.navigationdrawer.NavigationDrawerActivity;
import com.evretro.shoptipz.shared.info.product.ProductInfo;

import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Add product; no category chosen, an unknown shop and the same product twice are refused. */
public class AddProductTest extends AppTestSupport {

    private View form;

    @Test
    public void addsProductAndRefusesMistakes() {
        String nick = unique("adder");
        final NavigationDrawerActivity a = signUp(nick + "@example.com", nick, "secret1");
        drawer(a, R.string.addProduct);
        // Waits until the add-product fragment is on top and its spinner has an adapter, because
        // submit picks the category from the spinner's items.
        waitUntil("the categories", new Callable<Boolean>() {
            public Boolean call() {
                Object top = a.getFragmentManager().findFragmentById(R.id.container);
                return top instanceof AddProductFragment && ((Spinner) ((AddProductFragment) top).getView()
                        .findViewById(R.id.spinner)).getAdapter() != null;
            }
        });
        form = fragment(a, R.id.container);
        // The product id in the link ends with the unique nickname, so each run adds a product the
        // backend hasn't seen, and the loop below finds it again by site product id.
        String link = "https://www.amazon.com/Walltests-Reading-Lamp/dp/B0" + nick;

        type(form, R.id.productLink, link);
        click(form, R.id.btnSubmit);
        assertEquals("Please choose category...", ShadowToast.getTextOfLatestToast());

        submit(link, "Books", "Product added !");
        ProductInfo added = null;
        synchronized (backend) {
            for (ProductInfo p : backend.products.values())
                if (("B0" + nick).equals(p.getSiteProductId())) added = p;
        }
        assertEquals(nick, added.getAdderInfo().getUserNickname());
        assertEquals(5, added.getCategoryInfos()[0].getCode());
        assertEquals("", text(form, R.id.productLink));

        submit(link, "Books", "This product already exists!");
        submit("https://www.example.com/item/123", "Other",
                "Please add products only from Amazon.com (There is no support for UK, India and others yet)");
    }

    /** Fills the form, chooses the category, submits and waits for the dialog with the given message. */
    private void submit(String link, String category, String message) {
        type(form, R.id.productLink, link);
        Spinner spinner = (Spinner) form.findViewById(R.id.spinner);
        // The loop starts at 1, so position 0 is never chosen. setSelection with animate false
        // applies the choice at once.
        for (int i = 1; i < spinner.getCount(); i++)
            if (category.equals(spinner.getItemAtPosition(i))) spinner.setSelection(i, false);
        // The dialog on top is noted before the click, so waitDialog waits for a new dialog rather
        // than matching an earlier one with the same message.
        Dialog before = ShadowDialog.getLatestDialog();
        click(form, R.id.btnSubmit);
        waitDialog(before, message);
    }
}

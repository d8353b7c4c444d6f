package com.evretro.shoptipz;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import com.evretro.shoptipz.addProduct.AddProductFragment;
import com.evretro.shoptipz.navigationdrawer.NavigationDrawerActivity;
import com.evretro.shoptipz.shared.info.product.ProductInfo;

import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Job 14: add product; no category chosen, an unknown shop and the same product twice are refused. */
public class AddProductTest extends AppTestSupport {

    private View form;

    @Test
    public void addsProductAndRefusesMistakes() {
        String nick = unique("adder");
        final NavigationDrawerActivity a = signUp(nick, nick + "@example.com");
        WallTest.drawer(a, R.string.addProduct);
        waitUntil("the categories", new Callable<Boolean>() {
            public Boolean call() {
                Object top = a.getFragmentManager().findFragmentById(R.id.container);
                return top instanceof AddProductFragment && ((Spinner) ((AddProductFragment) top).getView()
                        .findViewById(R.id.spinner)).getAdapter() != null;
            }
        });
        form = a.getFragmentManager().findFragmentById(R.id.container).getView();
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
        assertEquals("", ((TextView) form.findViewById(R.id.productLink)).getText().toString());

        submit(link, "Books", "This product already exists!");
        submit("https://www.example.com/item/123", "Other",
                "Please add products only from Amazon.com (There is no support for UK, India and others yet)");
    }

    /** Fills the form, chooses the category, submits and waits for the dialog with the given message. */
    private void submit(String link, String category, final String message) {
        type(form, R.id.productLink, link);
        Spinner spinner = (Spinner) form.findViewById(R.id.spinner);
        for (int i = 1; i < spinner.getCount(); i++)
            if (category.equals(spinner.getItemAtPosition(i))) spinner.setSelection(i, false);
        final Dialog before = ShadowDialog.getLatestDialog();
        click(form, R.id.btnSubmit);
        waitUntil(message, new Callable<Boolean>() {
            public Boolean call() {
                Dialog d = ShadowDialog.getLatestDialog();
                return d != before && d.findViewById(R.id.message) != null
                        && message.equals(((TextView) d.findViewById(R.id.message)).getText().toString());
            }
        });
    }

    /** Sign up by e-mail from the welcome screen, to the home wall. */
    static NavigationDrawerActivity signUp(String nickname, String email) {
        MainActivity main = startMain(null);
        main.switchToSignUp();
        shadowOf(Looper.getMainLooper()).idle();
        View root = main.getFragmentManager().findFragmentById(R.id.sign_up_fragment).getView();
        type(root, R.id.username, nickname);
        type(root, R.id.email, email);
        type(root, R.id.password, "secret1");
        click(root, R.id.signUp);
        return next(main, NavigationDrawerActivity.class);
    }
}

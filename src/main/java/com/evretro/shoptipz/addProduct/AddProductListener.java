/*
 * Lets AddProductTask get a context for its dialogs and report success.
 */
package com.evretro.shoptipz.addProduct;

import android.content.Context;

public interface AddProductListener {
    public void productAdded();
    public Context getContext();

}

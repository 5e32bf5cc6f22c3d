/*
 * Callback for lowering or raising a product row's quantity, identified by list position.
 */
package com.app.merabanda;

public interface OnProductQuantityClickListener {

    void onMinusClicked(int position);
    void onPlusClicked(int position);

}

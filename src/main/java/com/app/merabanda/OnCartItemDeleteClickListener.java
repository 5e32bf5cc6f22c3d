/*
 * Callback fired when a cart row's delete control is tapped, by position.
 */
package com.app.merabanda;

public interface OnCartItemDeleteClickListener {

    void onCartItemDeleteClicked(int position);

}

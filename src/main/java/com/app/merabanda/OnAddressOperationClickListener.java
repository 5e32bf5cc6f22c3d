/*
 * Callback for a row's delete and edit taps, identified by list position.
 */
package com.app.merabanda;

public interface OnAddressOperationClickListener {

    void onAddressDeleteClicked(int position);
    void onAddressEditClicked(int position);

}

/*
 * Click callback that reports only the clicked item's int position.
 */
package com.zenrotor.sdkmaster.model;

public interface ItemClickListener {
    void onItemClick(int position);
}

/*
 * Click callback: an adapter position plus an action string such as THUMBNAIL.
 */
package com.ixralor.vilayattu2018.util;

public class Interfaces {

    public interface onVideoItemClickListener {
        void onItemClicked(int position, String action);
    }
}

/*
 * Holds the title text and image views of one list row.
 */
package com.solvofen.app.ui;

import android.widget.ImageView;
import android.widget.TextView;

class ViewHolder {
	public TextView title;
	public ImageView image;
}

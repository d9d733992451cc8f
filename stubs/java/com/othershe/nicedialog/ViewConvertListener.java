// Stand-in for NiceDialog (com.othershe.nicedialog): the caller's code that fills a NiceDialog's views.
package com.othershe.nicedialog;

/** Fills the dialog's views each time its layout is created. */
public abstract class ViewConvertListener {

    protected abstract void convertView(ViewHolder holder, BaseNiceDialog dialog);
}

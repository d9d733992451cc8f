// Stand-in for NiceDialog (com.othershe.nicedialog): the dialog built from a layout id and a ViewConvertListener.
package com.othershe.nicedialog;

/** A BaseNiceDialog over the given layout, whose views the given listener fills. */
public class NiceDialog extends BaseNiceDialog {

    /**
     * Not kept across recreation here, unlike NiceDialog.
     */
    private int layoutId;
    private ViewConvertListener convertListener;

    public static NiceDialog init() {
        return new NiceDialog();
    }

    @Override
    public int intLayoutId() {
        return layoutId;
    }

    @Override
    public void convertView(ViewHolder holder, BaseNiceDialog dialog) {
        if (convertListener != null) convertListener.convertView(holder, dialog);
    }

    public NiceDialog setLayoutId(int layoutId) {
        this.layoutId = layoutId;
        return this;
    }

    public NiceDialog setConvertListener(ViewConvertListener convertListener) {
        this.convertListener = convertListener;
        return this;
    }
}

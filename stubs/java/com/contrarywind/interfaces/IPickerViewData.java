// Stand-in for Android-PickerView (com.contrarywind): an item that names itself on a picker wheel.
package com.contrarywind.interfaces;

public interface IPickerViewData {
    String getPickerViewText();
}
